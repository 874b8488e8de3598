package app.game.scene;

import app.text.GameUtils;
import org.aldatro.node.Node;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.sprite2.TouchConsumer;

/**
 * Back/close button ("返回") of the menu screens and the item shop: sprite 39/0 at layout form 4
 * index 0. The owner listens to button.touchUpHandler and decides where it goes.
 */
public final class ButtonScene extends Node
{
	Sprite frame;
	public TouchConsumer button;

	@Override
	protected final void onInit()
	{
		super.onInit();
		frame = SpriteFactory.createMigSprite(39, 0);
		// getRect hands back a copy, so the layout table itself is not changed.
		short[] position = LayoutTable.getRect(4, 0);
		// Both arguments are the same sprite, which this node owns.
		button = GameUtils.createPairNode(frame, frame, 20, position[0], position[1]);
		addChild(button);
	}

	@Override
	protected final void onRelease()
	{
		super.onRelease();
		// The sprite made in onInit is destroyed here and only here.
		frame.destroy();
		frame = null;
	}
}
