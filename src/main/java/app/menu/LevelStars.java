/*
 * Draws the decoration for one unlocked level: a mark icon with a row of star images, one per
 * counted star. It reads the screen's iconIndices, starCounts and frames arrays, so StageGrid must
 * fill those before it builds each instance. The lifecycle overrides only defer to Node.
 */
package app.menu;

import android.graphics.Canvas;

import app.text.GameUtils;
import org.aldatro.node.Node;
import org.aldatro.sprite2.AnimatedButton;

final class LevelStars extends Node
{
	final StageSelectScreen screen;
	int levelIndex;
	int iconIndex;
	int starCount;

	public LevelStars(StageSelectScreen screen, int levelIndex)
	{
		this.screen = screen;
		// The level this instance represents
		this.levelIndex = levelIndex;
		// Mark icon of the level
		this.iconIndex = this.screen.iconIndices[this.levelIndex];
		// Number of stars
		this.starCount = this.screen.starCounts[this.levelIndex];

		// Icon frames start at index 4, so mark index 2 uses frames[6]. Stars are children of the
		// icon so they move with it, each 20 units right of the last: three stars sit at x 14, 34
		// and 54.
		AnimatedButton starsAndIcon = GameUtils.createImageNode(this.screen.frames[4 + this.iconIndex], 3, 0.0f, 0.0f);
		for (int i = 0; i < this.starCount; i++)
		{
			starsAndIcon.addChild(GameUtils.createImageNode(this.screen.frames[3], 3, i * 20 + 14, 12.0f));
		}
		addChild(starsAndIcon);
	}
	

	@Override
	protected final void onUpdate()
	{
		super.onUpdate();
	}

	@Override
	protected final void onInit()
	{
		super.onInit();
	}

	@Override
	protected final void drawForeground(Canvas canvas)
	{
		super.drawForeground(canvas);
	}

	@Override
	protected final void onLateUpdate()
	{
		super.onLateUpdate();
	}

	@Override
	protected final void onAttach()
	{
		super.onAttach();
	}

	@Override
	protected final void onRelease()
	{
		super.onRelease();
	}

	@Override
	protected final void onDetach()
	{
		super.onDetach();
	}
}
