package app.game.scene;

import app.zombie.text.GameStrings;
import org.aldatro.sprite2.TouchConsumer;

/**
 * "Buy the full game" dialog (shop item 11): the message dialog with its text, a buy and a cancel
 * button. The owner listens to both buttons and makes the purchase through ShopItems.
 */
public final class BuyGameScene extends LabelScene
{
	public TouchConsumer buyButton;
	public TouchConsumer cancelButton;

	public BuyGameScene()
	{
		// Sprite set 40: 3 is the buy button and 2 the cancel button.
		super(3, 2);
		// secondButton shows part 3 and thirdButton part 2, as passed to super(3, 2).
		buyButton = secondButton;
		cancelButton = thirdButton;
		// The text is set once and stays. setLabel(null) would hide it.
		setLabel(GameStrings.shopItems[11][1]);
	}
}
