/*
 * Builds the shop in onInit() and answers its touches in onEvent(...). Picking an unbought item
 * buys it at once, except item 5, which first opens the modal info panel, whose confirm button
 * buys it. The chosen item lives in the static selectedIndex and the last checked button in
 * selected, and reset() clears both. refreshBought() re-syncs the badges with ShopItems.bought,
 * and drawOverlay(...) draws the coin count, floating texts and effects.
 */
package app.game.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.aldatro.engine.J2Engine;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.node.Node;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.AnimatedButton;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.sprite2.TouchConsumer;

import shoot.game.GameProgress;
import shoot.game.Haptics;
import app.game.effect.Effect;
import app.render.PlayScene;
import yc.pay.ShopItems;
import app.zombie.text.GameStrings;
import app.text.FloatingText;
import app.text.GameUtils;
import app.text.NumberRenderer;

/**
 * Shop screen: nine item buttons with bought badges, a close button, a back button and a modal
 * info panel.
 */
public final class ShopScene extends Node implements EventListener {

	/**
	 * Parent of every shop node except the info panel; togglePanel(...) switches touch for its
	 * whole subtree.
	 */
	Node panel;

	TouchConsumer[] items;

	/**
	 * Fourteen sprites of set 44: 0 and 1 are plain images, 2 is the button at slot (5, 14), 3 to
	 * 11 are the item buttons, 12 is the checked overlay read by ShopToggleSprite and 13 is the
	 * bought badge.
	 */
	Sprite[] icons;

	TouchConsumer selected;

	Animator effect;

	public ButtonScene robotSprite;

	LabelScene infoPanel;

	TouchConsumer closeButton;

	short[] coords;

	/**
	 * Index into items, ShopItems.bought and GameStrings.shopItems, or -1 for no choice; being
	 * static, it is shared by every ShopScene.
	 */
	public static int selectedIndex = -1;

	AnimatedButton[] badges;

	/**
	 * Must run after onInit(), since it reads items and badges; call it whenever ShopItems.bought
	 * changes.
	 */
	public final void refreshBought() {
		for (int i = 0; i < items.length; i++) {
			if (ShopItems.bought[i]) {
				badges[i].setVisible(true);
			} else {
				badges[i].setVisible(false);
			}
		}
	}

	private void togglePanel(boolean enable, String message) {
		infoPanel.setTouchable(enable);
		infoPanel.setVisible(enable);
		infoPanel.setLabel(message);
		if (enable) {
			// The info panel is a sibling of panel, so disabling panel's subtree leaves only the
			// info panel's buttons live.
			panel.setTouchableRecursive(false);
		} else {
			panel.setTouchableRecursive(true);
		}
	}

	@Override
	public final void onEvent(EventDispatcher dispatcher) {
		if (dispatcher.getType() == TouchConsumer.checkedId) {
			Haptics.playSound(10);
			dispatcher.propagating = false;
			// Unchecking the previous button keeps one item checked at a time.
			if (selected != null && selected != dispatcher.getSource()) {
				selected.reset();
			}
			selected = (TouchConsumer) dispatcher.getSource();
			for (int i = 0; i < items.length; i++) {
				if (items[i].isTouchable() && dispatcher.getSource() == items[i]) {
					// While the info panel is open, checks on items change nothing.
					if (infoPanel.isTouchable()) {
						dispatcher.propagating = false;
						return;
					}
					selectedIndex = i;
					if (ShopItems.bought[selectedIndex]) {
						FloatingText.spawn("\u5df2\u7ecf\u8d2d\u4e70\uff01",
								J2Engine.getInstance().getLogicalWidthValue() / 2, J2Engine.getInstance().getLogicalHeightValue() / 2 - 20, -65536);
						return;
					}
					// Item 5 shows its text from GameStrings.shopItems[5][1] in the info panel
					// first. The other items are bought directly with second argument 1, while the
					// panel's confirm button buys with 0.
					if (selectedIndex != 5) {
						ShopItems.buyItem(selectedIndex, 1);
					} else {
						togglePanel(true, GameStrings.shopItems[selectedIndex][1]);
					}
				}
			}
		} else if (dispatcher.getType() != TouchConsumer.uncheckedId && dispatcher.getType() == TOUCH_UP) {
			if (dispatcher.getSource() == closeButton) {
				Haptics.playSound(10);
				{
					// args[0] must be the MotionEvent; dividing by the scale turns screen pixels
					// into logical ones, so x 960 at scaleX 1.5 spawns the effect at 640.
					Effect.spawn(null, Effect.TYPE_LOOP, 1,
							(int) (((MotionEvent) dispatcher.args[0]).getX() / J2Engine.scaleX),
							(int) (((MotionEvent) dispatcher.args[0]).getY() / J2Engine.scaleY),
							0, 0, 0, null);
				}
				dispatcher.propagating = false;
				// With nothing chosen, the info panel stays closed.
				if (selectedIndex == -1) {
					return;
				}
				togglePanel(true, GameStrings.shopItems[selectedIndex][1]);
			} else if (dispatcher.getSource() == infoPanel.secondButton) {
				Haptics.playSound(10);
				{
					Effect.spawn(null, Effect.TYPE_LOOP, 1,
							(int) (((MotionEvent) dispatcher.args[0]).getX() / J2Engine.scaleX),
							(int) (((MotionEvent) dispatcher.args[0]).getY() / J2Engine.scaleY),
							0, 0, 0, null);
				}
				dispatcher.propagating = false;
				togglePanel(false, null);
				// In this class the panel only opens once selectedIndex is set, so the confirm
				// buys the chosen item.
				ShopItems.buyItem(selectedIndex, 0);
			} else if (dispatcher.getSource() == infoPanel.thirdButton) {
				Haptics.playSound(10);
				{
					Effect.spawn(null, Effect.TYPE_LOOP, 1,
							(int) (((MotionEvent) dispatcher.args[0]).getX() / J2Engine.scaleX),
							(int) (((MotionEvent) dispatcher.args[0]).getY() / J2Engine.scaleY),
							0, 0, 0, null);
				}
				dispatcher.propagating = false;
				togglePanel(false, null);
			} else if (dispatcher.getSource() == robotSprite.button) {
				Haptics.playSound(10);
				{
					Effect.spawn(null, Effect.TYPE_LOOP, 1,
							(int) (((MotionEvent) dispatcher.args[0]).getX() / J2Engine.scaleX),
							(int) (((MotionEvent) dispatcher.args[0]).getY() / J2Engine.scaleY),
							0, 0, 0, null);
				}
				dispatcher.propagating = false;
				PlayScene.getInstance().showWinMenu(false);
				// The flag is cleared before the upgrade shop opens, so it opens once per pending
				// reward.
				if (PlayScene.getInstance().rewardPending) {
					PlayScene.getInstance().rewardPending = false;
					{
						PlayScene.getInstance().showUpgradeShop(true);
					}
				}
			}
		}
	}



	@Override
	protected final void onUpdate() {
		super.onUpdate();
	}

	@Override
	protected final void onInit() {
		super.onInit();
		icons = new Sprite[14];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = SpriteFactory.createMigSprite(44, i);
		}

		panel = new Node();
		addChild(panel);
		{
			Node content = new Node();
			coords = LayoutTable.getRect(5, 1);
			content.addChild(GameUtils.createImageNode(icons[0],
					20, coords[0], coords[1]));
			items = new TouchConsumer[9];
			badges = new AnimatedButton[9];

			for (int i = 0; i < items.length; ++i) {
				coords = LayoutTable.getRect(5, i + 2);
				items[i] = GameUtils.createPairNode(
						icons[i + 3], icons[i + 3],
						20, coords[0], coords[1]);
				content.addChild(items[i]);
				// ShopToggleSprite reads icons[12] in its constructor, so icons must be loaded
				// before this loop.
				items[i].addChild(new ShopToggleSprite(this));
				items[i].touchUpHandler.addListener(this);

				items[i].enableReset();
				items[i].forceCheck();

				items[i].checkedSignal.addListener(this);
				items[i].uncheckedSignal.addListener(this);

				// 已购买角标
				badges[i] = GameUtils.createImageNode(icons[13],
						3, 38.0F, 52.0F);
				items[i].addChild(badges[i]);
				if (ShopItems.bought[i]) {
					badges[i].setVisible(true);
				} else {
					badges[i].setVisible(false);
				}
			}
			coords = LayoutTable.getRect(5, 11);
			robotSprite = new ButtonScene();
			content.addChild(robotSprite);
			robotSprite.button.touchUpHandler.addListener(this);

			coords = LayoutTable.getRect(5, 13);
			content.addChild(GameUtils.createImageNode(icons[1],
					20, coords[0], coords[1]));
			coords = LayoutTable.getRect(5, 14);
			closeButton = GameUtils.createPairNode(
					icons[2], icons[2],
					20, coords[0], coords[1]);
			content.addChild(closeButton);
			closeButton.touchUpHandler.addListener(this);

			panel.addChild(content);
			// Added to this node rather than to panel, drawn above it at z-order 100, and hidden
			// until togglePanel(...) shows it.
			infoPanel = new LabelScene();
			infoPanel.setZOrder(100);
			infoPanel.setTouchable(false);
			infoPanel.setVisible(false);
			infoPanel.secondButton.touchUpHandler.addListener(this);
			infoPanel.thirdButton.touchUpHandler.addListener(this);
			addChild(infoPanel);
		}

		effect = new Animator();
		effect.setSprite(icons[3]);
		effect.start();
	}

	@Override
	protected final void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);
	}

	@Override
	protected final void drawOverlay(Canvas canvas) {
		super.drawOverlay(canvas);

		// GameProgress.coins is redrawn on each overlay pass, so a purchase shows at once.
		NumberRenderer.drawNumberAt(
				canvas,
				paint,
				NumberRenderer.unmImage, 
				String.valueOf(GameProgress.coins),
				5,
				16,
				0.0F,
				0.0F,
				20); 

		FloatingText.drawAll(canvas);
		Effect.drawAll(canvas);


	}

	@Override
	protected final boolean dispatchTouchEnter(MotionEvent event) {
		Effect.spawn(null, Effect.TYPE_LOOP, 1,
				(int) (event.getX() / J2Engine.scaleX),
				(int) (event.getY() / J2Engine.scaleY),
				0, 0, 0, null);
		return super.dispatchTouchEnter(event);
	}

	/**
	 * Clears the static choice and unchecks the last checked button; selected keeps its reference.
	 */
	public final void reset() {
		selectedIndex = -1;
		if (selected != null) {
			selected.reset();
		}
	}

	@Override
	protected final void onRelease() {
		super.onRelease();
	}
}
