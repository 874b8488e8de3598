/*
 * Draws a help caption for a menu button in cyan with a black shadow. It places the text using the
 * first three values of its bounds row and draws with the owning screen's shared paint, which it
 * first sets to size 18.
 */
package app.menu;

import android.graphics.Canvas;

import app.text.GameUtils;
import org.aldatro.node.NodeListener;

final class TextLabel extends NodeListener
{
	final MainMenuScreen2 screen;
	public String label;
	public short[] bounds;

	public TextLabel(MainMenuScreen2 screen, String label, short[] bounds)
	{
		this.screen = screen;
		this.label = label;
		this.bounds = bounds;
	}

	@Override
	protected final void onDrawForeground(Canvas canvas)
	{
		this.screen.paint.setTextSize(18);

		GameUtils.drawShadowedText(
				canvas,
				this.screen.paint,
				this.label,
				bounds[0], bounds[1], bounds[2], this.screen.paint.getTextSize(),
				0xFF00FFFF,
				0xFF000000);
	}
}
