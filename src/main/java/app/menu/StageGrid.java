/*
 * Builds the 15-button level grid for the current stage and starts the chosen level. The
 * constructor loads unlock flags, best scores and stage marks from GameProgress into the owning
 * screen's arrays, which LevelStars, onEvent and drawOverlay all read. It also needs the screen's
 * frames to be loaded already. A touch-up on an unlocked button either opens the screen's purchase
 * dialog or hands a StageTransition to the loading screen.
 */
package app.menu;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.text.GameUtils;
import app.text.NumberRenderer;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite2.AnimatedButton;
import org.aldatro.sprite2.TouchConsumer;
import shoot.game.Game;
import shoot.game.GameProgress;
import shoot.game.Haptics;
import shoot.game.StageTransition;
import app.game.effect.Effect;

final class StageGrid extends Node implements EventListener
{
	final StageSelectScreen screen;
	
	public StageGrid(StageSelectScreen screen)
	{
		this.screen = screen;
		
		this.screen.unlocked = GameProgress.getLevelUnlocked();
		this.screen.starCounts = GameProgress.getBestScores();
		this.screen.iconIndices = GameProgress.getStageMarks();

		Node container = new Node();
		super.addChild(container);

		AnimatedButton panel = GameUtils.createImageNode(this.screen.frames[0], 3, J2Engine.getLogicalWidth() / 2, J2Engine.getLogicalHeight() / 2);
		container.addChild(panel);
		
		// The header frame is chosen by the current stage, counting from frames[9].
		Node tab = GameUtils.createImageNode(this.screen.frames[9 + GameProgress.stage], 3, panel.getWidth() / 2, 35.0f);
		panel.addChild(tab);

		this.screen.levelButtons = new TouchConsumer[15];
		for (int i = 0; i < 15; i++)
		{
			if (this.screen.unlocked[i])
			{
				// The grid has five columns and three rows: button 7 is column 2, row 1, so it
				// sits at x 2 * 89 + 60 = 238, y 210.
				this.screen.levelButtons[i] = GameUtils.createPairNode(this.screen.frames[2], this.screen.frames[2], 3, ((i % 5) * 89) + 60, (i / 5) * 100 + 110);
				
				// Add the level's mark and stars to the button
				Node starGraphics = new LevelStars(this.screen, i);
				starGraphics.setX(this.screen.levelButtons[i].getWidth() / 2.0f);
				starGraphics.setY(-10.0f);
				this.screen.levelButtons[i].addChild(starGraphics);
			} else
			{
				this.screen.levelButtons[i] = GameUtils.createPairNode(this.screen.frames[1], this.screen.frames[1], 3, ((i % 5) * 90) + 60, (i / 5) * 100 + 110);
			}
			
			// Locked buttons get the listener too; onEvent still plays the sound and effect for
			// them and stops propagation, but starts only unlocked levels.
			this.screen.levelButtons[i].touchUpHandler.addListener(this);
			panel.addChild(this.screen.levelButtons[i]);
		}
	}

	@Override
	public final void onEvent(EventDispatcher dispatcher)
	{
		if (dispatcher.getType() == TOUCH_UP)
		{
			for (int i = 0; i < this.screen.starCounts.length; i++)
			{
				if (dispatcher.getSource() == this.screen.levelButtons[i])
				{
					Haptics.playSound(10);
					MotionEvent event = (MotionEvent) dispatcher.args[0];
					Effect.spawn(null, Effect.TYPE_LOOP, 1, (int) (event.getX() / J2Engine.scaleX), (int) (event.getY() / J2Engine.scaleY), 0, 0, 0, null);
					dispatcher.propagating = false;
					
					if (this.screen.unlocked[i])
					{
						// The level is stored before the check, so it stays set even when the
						// dialog is shown instead.
						GameProgress.level = i;
						
						// Show the purchase dialog instead of starting this level
						if(!GameProgress.finished && GameProgress.level == 2){
							this.screen.setDialogShown(true);
						}
						else{
							// The loading screen is refreshed and given the transition as its
							// callback before it becomes the next screen.
							Game.loadingScreen.refresh();
							
							StageTransition transition = new StageTransition(Game.instance, 3);
							Game.loadingScreen.setCallback(transition);
							J2Engine.getInstance().setNextScreen(Game.loadingScreen);
						}
					}
				}
			}
		}
	}

	@Override
	protected final void drawOverlay(Canvas canvas)
	{
		super.drawOverlay(canvas);

		if (this.screen.levelButtons != null)
		{
			for (int i = 0; i < 15; i++)
			{
				// Level numbers are shown 1-based and drawn at each unlocked button's absolute
				// position, with the grid's own Y added.
				if (this.screen.unlocked[i])
				{
					// Draw level number
					NumberRenderer.drawNumber(canvas, paint, NumberRenderer.levelImage, (i + 1) + "", this.screen.levelButtons[i].getAbsoluteX(), this.getY() + this.screen.levelButtons[i].getAbsoluteY(), 3);
				}
			}
		}
	}
}
