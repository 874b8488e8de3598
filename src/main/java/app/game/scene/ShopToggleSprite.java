package app.game.scene;

import app.text.GameUtils;

/**
 * Overlay child of a shop item button that is visible only while its parent button reports the
 * active state.
 */
final class ShopToggleSprite extends org.aldatro.a.c.b {

	final ShopScene shop;

	ShopToggleSprite(ShopScene game) {
		shop = game;
	}

	@Override
	protected final void b() {
		super.b();
		// B() is cast to the button type, so this sprite must only be attached to an
		// org.aldatro.a.g.h.
		if (((org.aldatro.a.g.h) B()).a()) {
			c(true);
		} else {
			c(false);
		}
	}

	@Override
	protected final void d() {
		super.d();
		a(GameUtils.createImageNode(shop.icons[12],
				20, 0.0F, 0.0F));
		c(false);
	}
}
