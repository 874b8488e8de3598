package app.game.scene;

import org.aldatro.node.Node;
import org.aldatro.sprite2.TouchConsumer;

import app.text.GameUtils;

/**
 * Overlay child of a shop item button that is visible only while its parent button reports the
 * active state.
 */
final class ShopToggleSprite extends Node {

	final ShopScene shop;

	ShopToggleSprite(ShopScene shop) {
		this.shop = shop;
		// Added here, after shop is stored: Node() runs onInit() before this constructor body.
		addChild(GameUtils.createImageNode(shop.icons[12],
				20, 0.0F, 0.0F));
	}

	@Override
	protected final void onUpdate() {
		super.onUpdate();
		// getParent() is cast to the button type, so this sprite must only be attached to a
		// TouchConsumer.
		if (((TouchConsumer) getParent()).isChecked()) {
			setVisible(true);
		} else {
			setVisible(false);
		}
	}

	@Override
	protected final void onInit() {
		super.onInit();
		setVisible(false);
	}
}
