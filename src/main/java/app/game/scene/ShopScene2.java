/*
 * Shop screen node. onInit loads 26 sprites and builds a root holding the background, nine upgrade
 * slot buttons with highlight children, buy and cancel buttons and the description text, with a
 * hidden notice panel beside that root. onEvent keeps one slot checked at a time, records
 * selectedIndex and refreshes the description. A buy touch-up goes to the selected slot's
 * onPurchase, and the notice's third button hides the notice. showNotice moves touch between the
 * root and the panel. The frames, paint and positions fields are shared with the helper node
 * classes.
 */
package app.game.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;

import shoot.game.GameProgress;
import shoot.game.SoundManager;
import app.game.effect.Effect;
import app.text.FloatingText;
import app.text.GameUtils;
import app.text.NumberRenderer;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.sprite2.TouchConsumer;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;

public final class ShopScene2 extends Node
  implements EventListener {
  /**
   * Indexed by the helpers: slot faces use 5 to 13, the highlight uses 14, and icons use 15 to 25;
   * released in onRelease.
   */
  Sprite[] frames;
  ShopSlotButton[] slots;
  TouchConsumer buyButton;
  public TouchConsumer cancelButton;
  /**
   * The slot that last reported checked; it is reset when a different one becomes checked, so only
   * one stays checked.
   */
  TouchConsumer focusedButton;
  /**
   * Stays -1 until the first slot check; while it is -1, buy only plays its sound and effect.
   */
  public int selectedIndex = -1;
  Node root;
  /**
   * Scratch rect that each layout step overwrites, and that ShopDescriptionText overwrites on
   * every draw.
   */
  short[] positions;
  ShopDescriptionText descriptionText;
  public LabelScene infoPanel;

  @Override
  protected final void onInit() {
    super.onInit();

    this.frames = new Sprite[26];
    for (int i = 0; i < this.frames.length; i++) {
      this.frames[i] = SpriteFactory.createMigSprite(43, i);
    }

    Node content = new Node();

    this.positions = LayoutTable.getRect(3, 1);
    content.addChild(GameUtils.createImageNode(this.frames[0], 20, this.positions[0], this.positions[1]));

    this.slots = new ShopSlotButton[9];
    for (int i = 0; i < this.slots.length; i++) {
      // Slot i takes layout rect i + 7, so the nine slots use rects 7 to 15.
      this.positions = LayoutTable.getRect(3, i + 7);

      this.slots[i] = new ShopSlotButton(this, i);
      // The default and pressed frames are the same, so the checked look comes only from the
      // ShopHighlight child.
      this.slots[i].setDefaultFrame(this.frames[(i + 5)]);
      this.slots[i].setPressedFrame(this.frames[(i + 5)]);

      this.slots[i].invalidateLayout();
      this.slots[i].setAnchor(20);
      this.slots[i].setX(this.positions[0]);
      this.slots[i].setY(this.positions[1]);
      this.slots[i].touchUpHandler.addListener(this);
      this.slots[i].addChild(new ShopHighlight(this));

      this.slots[i].enableReset();
      this.slots[i].forceCheck();
      // Both the checked and the unchecked signals reach onEvent, but only checkedId is acted on.
      this.slots[i].checkedSignal.addListener(this);
      this.slots[i].uncheckedSignal.addListener(this);

      content.addChild(this.slots[i]);
    }

    this.positions = LayoutTable.getRect(3, 2);
    this.buyButton = GameUtils.createPairNode(this.frames[1], this.frames[1], 20, this.positions[0], this.positions[1]);
    this.buyButton.touchUpHandler.addListener(this);
    content.addChild(this.buyButton);

    this.positions = LayoutTable.getRect(3, 5);
    content.addChild(GameUtils.createImageNode(this.frames[3], 20, this.positions[0], this.positions[1]));

    this.positions = LayoutTable.getRect(3, 6);
    this.cancelButton = GameUtils.createPairNode(this.frames[4], this.frames[4], 20, this.positions[0], this.positions[1]);

    content.addChild(this.cancelButton);

    // Everything under root can be disabled in one call by showNotice; infoPanel sits outside
    // root, so it keeps its own touch state.
    this.root = content;
    this.descriptionText = new ShopDescriptionText(this);
    this.root.addChild(this.descriptionText);

    addChild(this.root);

    // Starts hidden and untouchable; touch-ups from its third button come back to onEvent.
    this.infoPanel = new LabelScene();
    this.infoPanel.thirdButton.touchUpHandler.addListener(this);
    this.infoPanel.setTouchable(false);
    this.infoPanel.setVisible(false);

    addChild(this.infoPanel);
  }

  @Override
  protected final void onAttach() {
    super.onAttach();
  }

  @Override
  public final void onEvent(EventDispatcher dispatcher) {
    if (dispatcher.getType() == TouchConsumer.checkedId) {
      // Stops propagation so that parent nodes do not also handle the check.
      dispatcher.propagating = false;

      if ((this.focusedButton != null) && (this.focusedButton != dispatcher.getSource())) {
        this.focusedButton.reset();
      }

      this.focusedButton = ((TouchConsumer)dispatcher.getSource());

      for (int i = 0; i < this.slots.length; i++) {
        // While the notice is shown, root is untouchable, so slot checks are skipped and
        // selectedIndex stays the same.
        if ((this.slots[i].isTouchable()) && (dispatcher.getSource() == this.slots[i])) {
          SoundManager.sfxPool.play(10);
          this.selectedIndex = i;
          this.descriptionText.updateText(this.selectedIndex);
        }
      }
    } else if (dispatcher.getType() == TOUCH_UP) {
        if (dispatcher.getSource() == this.buyButton) {
          SoundManager.sfxPool.play(10);

          MotionEvent e = (MotionEvent)dispatcher.args[0];

          // Raw touch coordinates are divided by the engine scale to get scene units: x 540 at
          // scaleX 1.5 gives 360.
          int x = (int)(e.getX() / J2Engine.scaleX);
          int y = (int)(e.getY() / J2Engine.scaleY);

          Effect.spawn(null, Effect.TYPE_LOOP, 1, x, y, 0, 0, 0, null);

          dispatcher.propagating = false;
          if (this.selectedIndex != -1)
            this.slots[this.selectedIndex].onPurchase();
        }
        else if (dispatcher.getSource() == this.infoPanel.thirdButton) {
          SoundManager.sfxPool.play(10);

          MotionEvent e = (MotionEvent)dispatcher.args[0];

          int x = (int)(e.getX() / J2Engine.scaleX);
          int y = (int)(e.getY() / J2Engine.scaleY);

          Effect.spawn(null, Effect.TYPE_LOOP, 1, x, y, 0, 0, 0, null);

          dispatcher.propagating = false;
          // Hides the notice and gives touch back to root; the label is set to null.
          showNotice(false, null);
        }
    }
  }

  @Override
  protected final void drawBackground(Canvas canvas)
  {
    super.drawBackground(canvas);
  }

  @Override
  protected final void drawForeground(Canvas canvas)
  {
    super.drawForeground(canvas);
  }

  @Override
  protected final void drawOverlay(Canvas canvas)
  {
    super.drawOverlay(canvas);
    // The coin count is drawn after the children so it sits on top of them; floating text and
    // effects are drawn after it, on top of everything.
    NumberRenderer.drawNumberAt(canvas, this.paint, NumberRenderer.unmImage, String.valueOf(GameProgress.coins), 3, 16, 0.0F, 0.0F, 20);

    FloatingText.drawAll(canvas);
    Effect.drawAll(canvas);
  }

  @Override
  protected final boolean dispatchTouchEnter(MotionEvent event)
  {
    int x = (int)(event.getX() / J2Engine.scaleX);
    int y = (int)(event.getY() / J2Engine.scaleY);

    // Every touch that enters the scene spawns an effect before normal dispatch goes on.
    Effect.spawn(null, Effect.TYPE_LOOP, 1, x, y, 0, 0, 0, null);

    return super.dispatchTouchEnter(event);
  }

  @Override
  protected final void onRelease()
  {
    super.onRelease();
    // Each sprite is destroyed and nulled, so helper nodes must not touch frames after release.
    for (int i = 0; i < this.frames.length; i++) {
      this.frames[i].destroy();
      this.frames[i] = null;
    }
    this.frames = null;
  }

  /**
   * true disables root and enables the panel, and false does the reverse; the label is set either
   * way, so callers that hide it pass null.
   */
  public final void showNotice(boolean shown, String description)
  {
    if (shown) {
      this.root.setTouchableRecursive(false);
    }
    else {
      this.root.setTouchableRecursive(true);
    }
    this.infoPanel.setTouchable(shown);
    this.infoPanel.setTouchableRecursive(shown);
    this.infoPanel.setVisible(shown);
    this.infoPanel.setVisibleRecursive(shown);
    this.infoPanel.setLabel(description);
  }
}
