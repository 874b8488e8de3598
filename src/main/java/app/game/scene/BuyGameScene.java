package app.game.scene;

import android.graphics.Canvas;
import android.graphics.Color;

import app.text.GameUtils;
import app.zombie.text.GameStrings;
import org.aldatro.node.Node;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.sprite2.TouchConsumer;

/**
 * "Buy the full game" dialog (shop item 11): panel, text and a buy and a cancel button, laid out by
 * form 2. The owner listens to both buttons and makes the purchase through ShopItems.
 */
public final class BuyGameScene extends Node
{
	Sprite[] frames;
	public TouchConsumer buyButton;
	public TouchConsumer cancelButton;

	@Override
	protected final void onInit()
	{
		super.onInit();
		// Sprite set 40: 0 is the panel, 2 the cancel button and 3 the buy button.
		frames = new Sprite[4];
		for (int i = 0; i < frames.length; i++)
		{
			frames[i] = SpriteFactory.createMigSprite(40, i);
		}

		short[] position = LayoutTable.getRect(2, 0);
		addChild(GameUtils.createImageNode(frames[0], 20, position[0], position[1]));

		position = LayoutTable.getRect(2, 2);
		buyButton = GameUtils.createPairNode(frames[3], frames[3], 20, position[0], position[1]);
		addChild(buyButton);

		position = LayoutTable.getRect(2, 3);
		cancelButton = GameUtils.createPairNode(frames[2], frames[2], 20, position[0], position[1]);
		addChild(cancelButton);
	}

	@Override
	protected final void drawOverlay(Canvas canvas)
	{
		super.drawOverlay(canvas);
		// Slot 1 is the text box: x, top y and wrap width. The baseline goes one text size lower.
		paint.setTextSize(16);
		short[] position = LayoutTable.getRect(2, 1);
		GameUtils.drawShadowedText(canvas, paint, GameStrings.shopItems[11][1], position[0],
				(int) (position[1] + paint.getTextSize()), position[2], paint.getTextSize(),
				Color.CYAN, Color.BLACK);
	}

	@Override
	protected final void onRelease()
	{
		super.onRelease();
		for (int i = 0; i < frames.length; i++)
		{
			frames[i].destroy();
			frames[i] = null;
		}
		frames = null;
	}
}
