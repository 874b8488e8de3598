/*
 * onInit loads three sprite sets and builds a content root with a background, retry and play
 * buttons, and three option images. It adds two move sequences for that root, a hidden selector,
 * and a normal and a pressed Animator for each of three stars. onAttach starts the slide-in; its
 * finish event sets initialized, which turns on the star logic in drawOverlay. Touch-ups are
 * swallowed until finished is set. After that, retry and play each hand a StageTransition to the
 * loading screen. setStarCount must run before the overlay does.
 */
package app.game.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Objects;

import shoot.game.Game;
import shoot.game.GameProgress;
import shoot.game.SoundManager;
import shoot.game.StageTransition;
import app.game.effect.Effect;
import app.text.FloatingText;
import app.text.GameUtils;
import org.aldatro.engine.J2Engine;
import org.aldatro.action.ActionSequence;
import org.aldatro.action.MoveAction;
import org.aldatro.node.Node;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.AnimatedButton;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.sprite2.TouchConsumer;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;

/**
 * Stage result screen: slides a panel in, plays one animation per star earned, records progress
 * once the last star's animation finishes, then lets retry or play start a stage transition.
 */
public final class StageSelectScene extends Node
  implements EventListener {
  /**
   * Sprites of set 38: 0 is the background, 6 the play button, 7 the selector and 11 the option
   * images.
   */
  Sprite[] frames;
  /**
   * Sprite from set 45, used for both retry button frames and destroyed separately in onRelease.
   */
  Sprite buyFrame;
  Node root;
  ActionSequence panelIn;
  ActionSequence panelOut;
  public TouchConsumer retryButton;
  public TouchConsumer playButton;
  /**
   * Sprites of set 17: 0 to 2 feed the normal star animators, and 3 to 5 the pressed ones.
   */
  Sprite[] buttonFrames;
  AnimatedButton selector;
  /**
   * Set once by the completion block in drawOverlay; until then, retry and play do nothing.
   */
  private boolean finished;
  private int starCount;
  /**
   * Highest star index allowed to draw; it starts at 0, so star 0 is drawn first.
   */
  private int maxReached;
  /**
   * Per star, whether its sound has played; it also switches drawing to the pressed animator.
   */
  private boolean[] pressedShown;
  short[] position;
  /**
   * False until panelIn finishes; drawOverlay skips all star logic while it is false.
   */
  private boolean initialized;
  AnimatedButton[] optionButtons;
  private Animator[] normalButtons;
  private Animator[] pressedButtons;
  /**
   * Each of these flags makes one option image visible in onLateUpdate while it is true.
   */
  private boolean firstOptionDown;
  private boolean secondOptionDown;
  private boolean thirdOptionDown;

  @Override
  protected final void onInit() {
    super.onInit();

    this.frames = new Sprite[12];
    for (int i = 0; i < this.frames.length; i++) {
      this.frames[i] = SpriteFactory.createMigSprite(38, i);
    }

    this.buttonFrames = new Sprite[6];
    for (int i = 0; i < this.buttonFrames.length; i++) {
      this.buttonFrames[i] = SpriteFactory.createMigSprite(17, i);
    }

    this.pressedShown = new boolean[3];

    Node content = new Node();

    this.position = LayoutTable.getRect(1, 1);
    content.addChild(GameUtils.createImageNode(this.frames[0], 20, this.position[0], this.position[1]));

    this.buyFrame = SpriteFactory.createMigSprite(45, 1);
    this.position = LayoutTable.getRect(1, 3);
    this.retryButton = GameUtils.createPairNode(this.buyFrame, this.buyFrame, 20, this.position[0], this.position[1]);
    content.addChild(this.retryButton);

    this.position = LayoutTable.getRect(1, 6);
    this.playButton = GameUtils.createPairNode(this.frames[6], this.frames[6], 20, this.position[0], this.position[1]);
    content.addChild(this.playButton);

    this.panelIn = new ActionSequence(content);

    MoveAction snapAbove = new MoveAction();
    // The fixed y of -500 with reset places the content above the screen before slideIn moves it
    // to 0.
    snapAbove.setFixedY(-500.0F);
    snapAbove.reset();

    MoveAction slideIn = new MoveAction();
    slideIn.linearToY(0.0F);

    this.panelIn.addChild(snapAbove);
    this.panelIn.addChild(slideIn);
    this.panelIn.finishedSignal.addListener(this);

    this.panelOut = new ActionSequence(content);

    MoveAction slideOut = new MoveAction();

    // getHeight is read during onInit, so the exit target uses the height at that moment.
    slideOut.linearToY(getHeight() + 500.0F);
    this.panelOut.addChild(slideOut);
    this.panelOut.finishedSignal.addListener(this);

    addChild(this.panelIn);
    addChild(this.panelOut);

    content.setAnchor(36);
    content.setX(0.0F);
    // Starting at -500 matches snapAbove, so the panel does not jump when panelIn starts.
    content.setY(-500.0F);
    content.markHandled();

    this.playButton.touchUpHandler.addListener(this);
    this.retryButton.touchUpHandler.addListener(this);

    this.root = content;

    addChild(this.root);

    this.position = LayoutTable.getRect(1, 4);
    this.selector = new AnimatedButton();
    this.selector.invalidateLayout();
    this.selector.setDefaultFrameAndLoop(this.frames[7], false);
    // The selector is offset from rect 4 by -150 and -140, and stays hidden and untouchable until
    // panelIn finishes.
    this.selector.setX(this.position[0] - 150);
    this.selector.setY(this.position[1] - 140);
    this.selector.setAnchor(20);
    this.selector.setTouchable(false);
    this.selector.setVisible(false);
    addChild(this.selector);

    this.optionButtons = new AnimatedButton[3];
    for (int i = 0; i < this.optionButtons.length; i++) {
      this.position = LayoutTable.getRect(1, i + 10);
      // Option images sit 10 above rects 10 to 12; they are children of root, so they move with
      // the panel.
      this.optionButtons[i] = GameUtils.createImageNode(this.frames[11], 20, this.position[0], this.position[1] - 10);
      this.root.addChild(this.optionButtons[i]);
    }

    this.normalButtons = new Animator[3];
    for (int i = 0; i < this.normalButtons.length; i++) {
      this.normalButtons[i] = new Animator();
      this.normalButtons[i].setSprite(this.buttonFrames[i]);
      this.normalButtons[i].setPlayOnce(true);
      // Started here; drawOverlay only polls isFinished to decide sound, drawing and progress.
      this.normalButtons[i].start();
    }

    this.pressedButtons = new Animator[3];
    for (int i = 0; i < this.pressedButtons.length; i++) {
      this.pressedButtons[i] = new Animator();
      this.pressedButtons[i].setSprite(this.buttonFrames[(i + 3)]);
      this.pressedButtons[i].setPlayOnce(true);
      this.pressedButtons[i].start();
    }

    this.initialized = false;
  }

  @Override
  protected final void onAttach() {
    super.onAttach();
    // Runs on every attach, so each attach replays the slide from above.
    this.panelIn.start();
  }

  @Override
  public final void onEvent(EventDispatcher dispatcher) {
    if (dispatcher.getType() == ActionSequence.actionOverTrace) {
      if (dispatcher.getSource() == this.panelIn) {
        dispatcher.propagating = false;
        this.selector.setTouchable(true);
        this.selector.setVisible(true);
        this.initialized = true;
      } else if (dispatcher.getSource() == this.panelOut) {
        dispatcher.propagating = false;
      }
    }

    // A separate check, not an else branch: a single event is tested against both types.
    if (dispatcher.getType() == TOUCH_UP) {
      if (this.finished) {
        if (dispatcher.getSource() == this.retryButton) {
          MotionEvent e = (MotionEvent)dispatcher.args[0];

          int x = (int)(e.getX() / J2Engine.scaleX);
          int y = (int)(e.getY() / J2Engine.scaleY);

          Effect.spawn(null, Effect.TYPE_LOOP, 1, x, y, 0, 0, 0, null);

          dispatcher.propagating = false;
          Game.loadingScreen.refresh();
          // Retry and play do the same thing: refresh the loading screen, give it a
          // StageTransition with 1, and switch to it. requireNonNull throws if Game.instance is
          // null.
          Game.loadingScreen.setCallback(new StageTransition(Objects.requireNonNull(Game.instance), 1));
          J2Engine.getInstance().setNextScreen(Game.loadingScreen);
        }
        else if (dispatcher.getSource() == this.playButton) {
          MotionEvent e = (MotionEvent)dispatcher.args[0];

          int x = (int)(e.getX() / J2Engine.scaleX);
          int y = (int)(e.getY() / J2Engine.scaleY);

          Effect.spawn(null, Effect.TYPE_LOOP, 1, x, y, 0, 0, 0, null);

          dispatcher.propagating = false;
          Game.loadingScreen.refresh();
          Game.loadingScreen.setCallback(new StageTransition(Objects.requireNonNull(Game.instance), 1));
          J2Engine.getInstance().setNextScreen(Game.loadingScreen);
        }
      }
      else
        dispatcher.propagating = false;
    }
  }

  @Override
  protected final void drawBackground(Canvas canvas)
  {
    super.drawBackground(canvas);
  }

  @Override
  protected final void onUpdate()
  {
    super.onUpdate();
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

    if (this.initialized) {
      // The first pass plays each star's sound once, and only stars whose pressed animator has
      // finished can raise maxReached.
      for (int i = 0; i < this.normalButtons.length; i++) {
        // Each star plays its sound at most once: the pressedShown flag set here also switches
        // drawing to the pressed animator.
        if ((this.normalButtons[i].isFinished()) && (!this.pressedShown[i])) {
          this.pressedShown[i] = true;
          SoundManager.sfxPool.play(9);
        }
        if (this.pressedButtons[i].isFinished()) {
          if (!this.pressedShown[i]) {
            this.pressedShown[i] = true;
            SoundManager.sfxPool.play(9);
          }
          // Only the indices whose pressed animator has finished raise the marker, and it is set
          // to i + 1, not incremented; with starCount 3 the marker stops growing once it reaches
          // 2.
          if (this.maxReached < this.starCount - 1) {
            this.maxReached = (i + 1);
          }
        }
      }

      for (int i = 0; i < this.normalButtons.length; i++) {
        // Stars beyond the marker and any index at or past starCount are not drawn; with
        // starCount 0 nothing is drawn at all.
        if ((this.maxReached < i) || (this.maxReached >= this.starCount))
          continue;
        // The rect is offset in place below; getRect returns a fresh copy, so offsets don't add up.
        this.position = LayoutTable.getRect(1, i + 7);

        // The per-star nudges are fixed: star 1 takes rect 8 shifted by 30 and 74.
        if (i == 0) {
          this.position[0] += 52;
          this.position[1] += 48;
        } else if (i == 1) {
          this.position[0] += 30;
          this.position[1] += 74;
        } else if (i == 2) {
          this.position[0] += 5;
          this.position[1] += 53;
        }
        // Until pressedShown is set, the normal animator is drawn; after that, the pressed one.
        if (!this.pressedShown[i])
          this.normalButtons[i].draw(canvas, this.paint, this.position[0], this.position[1]);
        else
          this.pressedButtons[i].draw(canvas, this.paint, this.position[0], this.position[1]);
      }
      // Completion fires once: it needs the marker at the last star, that star's pressed
      // animator finished, and the finished flag still clear, so progress is recorded and saved a
      // single time.
      if ((this.maxReached == this.starCount - 1) && 
        (this.pressedButtons[this.maxReached].isFinished()) && (!this.finished)) {
        // With starCount 2, maxReached goes from 0 to 1 when star 0's pressed animator finishes;
        // this block then runs at the first overlay where star 1's pressed animator has also
        // finished.
        this.finished = true;
        GameProgress.recordScore(this.starCount);
        GameProgress.markCompleted();
        GameProgress.unlockNext();
        // Save runs last, so it stores the score, completion and unlock made just before.
        GameProgress.save();
      }

    }

    // Floating text is drawn every frame, even before initialized is set.
    FloatingText.drawAll(canvas);
  }

  @Override
  protected final boolean dispatchTouchEnter(MotionEvent event)
  {
    int x = (int)(event.getX() / J2Engine.scaleX);
    int y = (int)(event.getY() / J2Engine.scaleY);

    // Every touch that enters the scene spawns an effect in scene units before normal dispatch.
    Effect.spawn(null, Effect.TYPE_LOOP, 1, x, y, 0, 0, 0, null);

    return super.dispatchTouchEnter(event);
  }

  @Override
  protected final void onRelease() {
    super.onRelease();
    // The sprites are destroyed, and then the arrays and buyFrame are nulled; nothing may draw
    // them after release.
    for (int i = 0; i < this.frames.length; i++) {
      this.frames[i].destroy();
    }
    this.frames = null;

    for (int i = 0; i < this.buttonFrames.length; i++) {
      this.buttonFrames[i].destroy();
    }
    this.buttonFrames = null;

    this.buyFrame.destroy();
    this.buyFrame = null;
  }

  /**
   * Takes the stars earned. Must be set before the overlay runs; 0 means no star is drawn and
   * completion can only match a marker of -1.
   */
  public final void setStarCount(int starCount) {
    this.starCount = starCount;
  }

  @Override
  protected final void onLateUpdate() {
    super.onLateUpdate();

    // These calls only show the option images; nothing here hides them again.
    if (this.secondOptionDown) {
      this.optionButtons[1].setVisible(true);
    }
    if (this.firstOptionDown) {
      this.optionButtons[0].setVisible(true);
    }
    if (this.thirdOptionDown)
      this.optionButtons[2].setVisible(true);
  }
}
