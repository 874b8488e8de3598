package app.game.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.aldatro.engine.b_2;
import org.aldatro.sprite2.LayoutTable;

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
 * Shop screen: nine item buttons with bought badges, a close button, a robot button and a modal
 * info panel.
 */
public final class ShopScene extends org.aldatro.a.c.b implements org.aldatro.b.a {

	org.aldatro.a.c.b panel;

	org.aldatro.a.g.h[] items;

	org.aldatro.a.e.e[] icons;

	org.aldatro.a.g.h selected;

	org.aldatro.a.e.a effect;

	public ButtonScene robotSprite;

	LabelScene infoPanel;

	org.aldatro.a.g.h closeButton;

	short[] coords;

	/**
	 * Static, so the chosen slot survives across shop instances. -1 means no item is selected and
	 * makes the close button do nothing.
	 */
	public static int selectedIndex = -1;

	org.aldatro.a.g.g[] badges;

	/**
	 * Called after a purchase so badge visibility follows ShopItems.bought. It assumes bought has
	 * at least items.length entries.
	 */
	public final void refreshBought() {
		for (int i = 0; i < items.length; i++) {
			if (ShopItems.bought[i]) {
				badges[i].c(true);
			} else {
				badges[i].c(false);
			}
		}
	}

	/**
	 * The info panel and the item panel are mutually exclusive: showing one disables input on the
	 * other.
	 */
	private void togglePanel(boolean enable, String message) {
		infoPanel.d(enable);
		infoPanel.c(enable);
		infoPanel.setLabel(message);
		if (enable) {
			panel.a(false);
		} else {
			panel.a(true);
		}
	}

	@Override
	public final void a(org.aldatro.b.b dispatcher) {
		if (dispatcher.b() == org.aldatro.a.g.h.aa) {
			Haptics.vibrate(10);
			dispatcher.a = false;
			// Only one item stays in the pressed state; the previous one is reset before the new
			// press is recorded.
			if (selected != null && selected != dispatcher.a()) {
				selected.O();
			}
			selected = (org.aldatro.a.g.h) dispatcher.a();
			for (int i = 0; i < items.length; i++) {
				if (items[i].s() && dispatcher.a() == items[i]) {
					// While the info panel is open, item taps are swallowed so a second purchase
					// cannot start underneath it.
					if (infoPanel.s()) {
						dispatcher.a = false;
						return;
					}
					selectedIndex = i;
					// Already-bought items only show a red floating notice (-65536 is 0xFFFF0000)
					// and are not bought again.
					if (ShopItems.bought[selectedIndex]) {
						FloatingText.spawn("\u5df2\u7ecf\u8d2d\u4e70\uff01",
								b_2.f().n() / 2, b_2.f().q() / 2 - 20, -65536);
						return;
					}
					// Item 5 needs confirmation through the info panel. All other items are bought
					// directly with mode 1.
					if (selectedIndex != 5) {
						ShopItems.buyItem(selectedIndex, 1);
					} else {
						togglePanel(true, GameStrings.shopItems[selectedIndex][1]);
					}
				}
			}
		} else if (dispatcher.b() != org.aldatro.a.g.h.ac && dispatcher.b() == F) {
			if (dispatcher.a() == closeButton) {
				Haptics.vibrate(10);
				{
					// Touch coordinates are divided by the engine scale factors to turn screen
					// pixels into logical layout units.
					Effect.spawn(null, Effect.TYPE_LOOP, 1,
							(int) (((MotionEvent) dispatcher.b[0]).getX() / b_2.a_3),
							(int) (((MotionEvent) dispatcher.b[0]).getY() / b_2.b_3),
							0, 0, 0, null);
				}
				dispatcher.a = false;
				// The close button opens the info panel for the current item, so it does nothing
				// until an item is chosen.
				if (selectedIndex == -1) {
					return;
				}
				togglePanel(true, GameStrings.shopItems[selectedIndex][1]);
			} else if (dispatcher.a() == infoPanel.secondButton) {
				Haptics.vibrate(10);
				{
					Effect.spawn(null, Effect.TYPE_LOOP, 1,
							(int) (((MotionEvent) dispatcher.b[0]).getX() / b_2.a_3),
							(int) (((MotionEvent) dispatcher.b[0]).getY() / b_2.b_3),
							0, 0, 0, null);
				}
				dispatcher.a = false;
				togglePanel(false, null);
				// The panel's second button confirms the pending item with mode 0; the third
				// button only dismisses the panel.
				ShopItems.buyItem(selectedIndex, 0);
			} else if (dispatcher.a() == infoPanel.thirdButton) {
				Haptics.vibrate(10);
				{
					Effect.spawn(null, Effect.TYPE_LOOP, 1,
							(int) (((MotionEvent) dispatcher.b[0]).getX() / b_2.a_3),
							(int) (((MotionEvent) dispatcher.b[0]).getY() / b_2.b_3),
							0, 0, 0, null);
				}
				dispatcher.a = false;
				togglePanel(false, null);
			} else if (dispatcher.a() == robotSprite.button) {
				Haptics.vibrate(10);
				{
					Effect.spawn(null, Effect.TYPE_LOOP, 1,
							(int) (((MotionEvent) dispatcher.b[0]).getX() / b_2.a_3),
							(int) (((MotionEvent) dispatcher.b[0]).getY() / b_2.b_3),
							0, 0, 0, null);
				}
				dispatcher.a = false;
				PlayScene.getInstance().showWinMenu(false);
				// A pending reward is consumed once here, then the menu is reopened.
				if (PlayScene.getInstance().rewardPending) {
					PlayScene.getInstance().rewardPending = false;
					{
						PlayScene.getInstance().showMenu(true);
					}
				}
			}
		}
	}



	@Override
	protected final void b() {
		super.b();
	}

	@Override
	protected final void d() {
		super.d();
		// Set 44 holds 14 sprites: 0 is the background, 1 and 2 are the frame and close button, 3
		// to 11 are items, 12 is the toggle overlay and 13 is the bought badge.
		icons = new org.aldatro.a.e.e[14];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = org.aldatro.a.e.f.a(44, i);
		}

		panel = new org.aldatro.a.c.b();
		a(panel);
		{
			org.aldatro.a.c.b migScene = new org.aldatro.a.c.b();
			coords = LayoutTable.getRect(5, 1);
			migScene.a(GameUtils.createImageNode(icons[0],
					20, coords[0], coords[1]));
			items = new org.aldatro.a.g.h[9];
			badges = new org.aldatro.a.g.g[9];

			for (int i = 0; i < items.length; ++i) {
				// Item i uses layout slot i+2 and icon i+3, so with nine items slots 2 to 10 and
				// icons 3 to 11 are used.
				coords = LayoutTable.getRect(5, i + 2);
				items[i] = GameUtils.createPairNode(
						icons[i + 3], icons[i + 3],
						20, coords[0], coords[1]);
				migScene.a(items[i]);
				items[i].a(new ShopToggleSprite(this));
				items[i].G.a(this);

				items[i].c();
				items[i].N();

				items[i].ab.a(this);
				items[i].ad.a(this);

				// 已购买角标
				badges[i] = GameUtils.createImageNode(icons[13],
						3, 38.0F, 52.0F);
				items[i].a(badges[i]);
				if (ShopItems.bought[i]) {
					badges[i].c(true);
				} else {
					badges[i].c(false);
				}
			}
			coords = LayoutTable.getRect(5, 11);
			robotSprite = new ButtonScene();
			migScene.a(robotSprite);
			robotSprite.button.G.a(this);

			coords = LayoutTable.getRect(5, 13);
			GameUtils.createImageNode(icons[1],
					20, coords[0], coords[1]);
			coords = LayoutTable.getRect(5, 14);
			closeButton = GameUtils.createPairNode(
					icons[2], icons[2],
					20, coords[0], coords[1]);

			panel.a(migScene);
			infoPanel = new LabelScene();
			// A high z-order keeps the info panel above the item panel. It starts hidden and takes
			// no input.
			infoPanel.setZOrder(100);
			infoPanel.d(false);
			infoPanel.c(false);
			infoPanel.secondButton.G.a(this);
			infoPanel.thirdButton.G.a(this);
			a(infoPanel);
		}

		effect = new org.aldatro.a.e.a();
		effect.a(icons[3]);
		effect.g();
	}

	@Override
	protected final void d(Canvas canvas) {
		super.d(canvas);
	}

	@Override
	protected final void e(Canvas canvas) {
		super.e(canvas);

		NumberRenderer.drawNumberAt(
				canvas,
				o_2,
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

	/**
	 * Every touch in the shop spawns a tap effect before normal dispatch.
	 */
	@Override
	protected final boolean e(MotionEvent event) {
		Effect.spawn(null, Effect.TYPE_LOOP, 1,
				(int) (event.getX() / b_2.a_3),
				(int) (event.getY() / b_2.b_3),
				0, 0, 0, null);
		return super.e(event);
	}

	public final void reset() {
		selectedIndex = -1;
		if (selected != null) {
			selected.O();
		}
	}

	@Override
	protected final void j() {
		super.j();
	}
}
