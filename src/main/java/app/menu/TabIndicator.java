package app.menu;

import app.text.GameUtils;
import org.aldatro.node.Node;
import org.aldatro.sprite2.TouchConsumer;

/**
 * Is shown only while its parent tab button is checked.
 */
final class TabIndicator extends Node
{
	final MainMenuScreen2 screen;
	TabIndicator(MainMenuScreen2 screen)
	{
		this.screen = screen;
		// Built here, once screen is set: Node() runs onInit before this constructor's body. Needs
		// screen.frames to be filled already, which onInit of the screen does before it builds the
		// tabs.
		addChild(GameUtils.createImageNode(this.screen.frames[16], 20, 115.0f, 9.0f));
		this.setVisible(false);
	}
	
	@Override
	protected final void onUpdate()
	{
		super.onUpdate();
		// The parent must be a TouchConsumer; it is added only to tab buttons.
		if (((TouchConsumer) getParent()).isChecked())
			this.setVisible(true);
		else
			this.setVisible(false);
	}
}
