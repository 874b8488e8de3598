package app.game.scene;

import android.graphics.Canvas;
import android.graphics.Color;

import app.text.GameUtils;
import org.aldatro.node.Node;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.sprite2.TouchConsumer;

/**
 * Message dialog: panel, wrapped text, a confirm (secondButton) and a cancel (thirdButton) button,
 * laid out by form 2. The owner listens to both buttons and shows or hides the dialog itself.
 */
public class LabelScene extends Node {

	/** Dialog parts, sprite set 40: 0 panel, 1 confirm, 2 cancel, 3 buy, 4 retry, 5 back, 6 title. */
	Sprite[] frames;

	public TouchConsumer secondButton, thirdButton;

	String label;

	public LabelScene() {
		// By default, part 1 (confirm) is secondButton and part 2 (cancel) is thirdButton.
		this(1, 2);
	}

	/**
	 * Builds the panel (form 2 index 0) and the two buttons (indexes 2 and 3) from the given parts.
	 * Built here rather than in onInit(), which Node() runs before the parts are known.
	 */
	LabelScene(int second, int third) {
		// All seven parts are loaded for every dialog, so subclasses can use any of them, as
		// GameMenuScene does with frames[6].
		frames = new Sprite[7];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = SpriteFactory.createMigSprite(40, i);
		}

		short[] position = LayoutTable.getRect(2, 0);
		addChild(GameUtils.createImageNode(frames[0], 20, position[0], position[1]));

		position = LayoutTable.getRect(2, 2);
		// second and third must be indexes 0..6 into frames. The same sprite is given for both
		// states.
		secondButton = GameUtils.createPairNode(frames[second], frames[second], 20, position[0], position[1]);
		addChild(secondButton);

		position = LayoutTable.getRect(2, 3);
		thirdButton = GameUtils.createPairNode(frames[third], frames[third], 20, position[0], position[1]);
		addChild(thirdButton);
	}

	/**
	 * Text shown in the box; '&' breaks the line. Owners pass null when they hide the dialog, and
	 * then nothing is drawn.
	 */
	public final void setLabel(String label) {
		// null hides the text only; the panel and buttons stay drawn.
		this.label = label;
	}

	@Override
	protected final void drawOverlay(Canvas canvas) {
		super.drawOverlay(canvas);
		if (label != null) {
			// Slot 1 is the text box: x, top y and wrap width. The baseline goes one text size lower.
			paint.setTextSize(16.0F);
			short[] position = LayoutTable.getRect(2, 1);
			// For example, a slot top of 100 with size 16 puts the baseline at 116. Lines wrap at
			// slot width position[2].
			GameUtils.drawShadowedText(canvas, paint, label, position[0],
					(int) (position[1] + paint.getTextSize()), position[2], paint.getTextSize(),
					Color.CYAN, Color.BLACK);
		}
	}

	@Override
	protected final void onRelease() {
		super.onRelease();
		// All seven parts are destroyed, including the ones the buttons show.
		for (int i = 0; i < frames.length; i++) {
			frames[i].destroy();
			frames[i] = null;
		}
		frames = null;
	}
}
