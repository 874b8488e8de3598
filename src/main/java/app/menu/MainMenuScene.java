/*
 * Builds the main menu from a background and three sprite panels holding seven buttons, and routes
 * each button tap to a screen change, a web call or a background thread. onInit loads twelve
 * sprites, parks each panel off screen and prepares an entry tween and a back tween per panel,
 * with this scene as listener. onLateUpdate starts the entry tweens and onDetach starts the back
 * tweens, so the panels slide in while shown and out on leaving. onEvent matches the touch-up
 * source by identity, spawns a touch effect, consumes the event and acts on it.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.game.effect.Effect;
import shoot.game.Game;
import shoot.game.SoundManager;
import shoot.game.Haptics;
import yc.app.platform.GameCenter;
import app.text.GameUtils;
import org.aldatro.engine.J2Engine;
import org.aldatro.action.ActionSequence;
import org.aldatro.action.MoveAction;
import org.aldatro.node.Node;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.AnimatedButton;
import org.aldatro.sprite2.BitmapSprite;
import org.aldatro.sprite2.TouchConsumer;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.FadeOutTransition;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;

/**
 * 主菜单Scene
 * 
 */
public final class MainMenuScene extends Widget implements EventListener {

	private Node layer;
	private Bitmap background;
	/**
	 * Twelve sprites from set 34. Indices 0, 1 and 9 are the panel frames, and others supply the
	 * button images.
	 */
	Sprite[] frames;
	
		/**
		 * Each button is matched by reference in onEvent, so the field must hold the same object
		 * whose touchUpHandler got this listener.
		 */
		TouchConsumer startButton;
	TouchConsumer achievementsButton;
	TouchConsumer settingsButton;
	TouchConsumer creditsButton;
	TouchConsumer moreGamesButton;
	TouchConsumer helpButton;
	
	TouchConsumer musicButton;

	@Override
	protected final void drawBackground(Canvas canvas)
	{
		super.drawBackground(canvas);
		// Drawing is skipped while background is null, as it is after onRelease.
		if (background != null)
		{
			canvas.drawBitmap(background, 0, 0, paint);
		}
	}

	/**
	 * One entry tween and one back tween per panel, all built in onInit and started by
	 * onLateUpdate and onDetach.
	 */
	ActionSequence leftPanelTween;
	ActionSequence leftPanelBackTween;
	ActionSequence rightPanelTween;
	ActionSequence rightPanelBackTween;
	ActionSequence topPanelTween;
	ActionSequence topPanelBackTween;
	
	@Override
	protected final void onInit()
	{
		super.onInit();
		// Loaded through the engine bitmap cache with this scene as owner; onRelease returns it
		// the same way.
		background = J2Engine.getInstance().bitmapCache
				.loadBitmap(this,
						"mainmenu/mainmenu.jpg");
		frames = new Sprite[12];
		for(int i= 0; i < frames.length; i++)
		{
			frames[i] = SpriteFactory.createMigSprite(34, i);
		}
		BitmapSprite backgroundSprite = new BitmapSprite();
		backgroundSprite.setBitmap(background);
		backgroundSprite.setAnchor(3);
		backgroundSprite.setX(J2Engine.getInstance().getLogicalWidth() / 2);
		backgroundSprite.setY(J2Engine.getInstance().getLogicalHeight() / 2);
		addChild(backgroundSprite);

		// 三个面板都挂在同一个父节点下
		Node parent = new Node();
		{
			// Left panel holding the start, settings, achievements and music buttons, stacked at x
			// 105 with y 104, 173, 238 and 305.
			AnimatedButton panel = new AnimatedButton();
			panel.invalidateLayout();
			panel.setDefaultFrame(frames[0]);
			panel.setX(204);
			panel.setY(J2Engine.getLogicalHeight());
			panel.setAnchor(36);
			parent.addChild(panel);

			startButton = GameUtils.createPairNode(frames[4], frames[4], 3, 105, 104);
			startButton.touchUpHandler.addListener(this);
			panel.addChild(startButton);
			
			settingsButton = GameUtils.createPairNode(frames[7], frames[7], 3, 105, 173);
			settingsButton.touchUpHandler.addListener(this);
			panel.addChild(settingsButton);
			
			achievementsButton = GameUtils.createPairNode(frames[6], frames[6], 3, 105, 238);
			achievementsButton.touchUpHandler.addListener(this);
			panel.addChild(achievementsButton);
			
			musicButton = GameUtils.createPairNode(frames[10], frames[10], 3, 105, 305);
			musicButton.touchUpHandler.addListener(this);
			panel.addChild(musicButton);
			
			// The sequence runs its moves in order, so the jump comes first and the slide starts
			// from the jump's Y.
			leftPanelTween = new ActionSequence(panel);
			{
				MoveAction jumpToStart = new MoveAction();
				// The entry sequence snaps the panel to -getHeight() and then slides it down
				// linearly to Y 0.
				jumpToStart.setFixedY(-getHeight());
				jumpToStart.reset();
				
				MoveAction slideIn = new MoveAction();
				slideIn.linearToY(0);
				
				leftPanelTween.addChild(jumpToStart);
				leftPanelTween.addChild(slideIn);
				leftPanelTween.finishedSignal.addListener(this);
			}
			
			leftPanelBackTween = new ActionSequence(panel);
			{
				MoveAction action = new MoveAction();
				// The back tween slides the panel to -getHeight(), the same Y the entry jump uses,
				// so a later entry begins where the exit ended.
				action.linearToY(-getHeight());
				
				leftPanelBackTween.addChild(action);
				leftPanelBackTween.finishedSignal.addListener(this);
			}
			
			addChild(leftPanelTween);
			addChild(leftPanelBackTween);
			
			// These anchor, X and Y values replace the ones set before the tweens. The panel waits
			// at -getHeight() - 100, and the entry jump then moves it 100 down to -getHeight().
			panel.setAnchor(20);
			panel.setX(10);
			panel.setY(-getHeight() - 100);
			panel.markHandled();
		}
		
		{
			// Right panel holding the credits, help and more-games buttons at x 70 to 74 and y 45,
			// 93 and 142.
			AnimatedButton panel = new AnimatedButton();
			panel.invalidateLayout();
			panel.setDefaultFrame(frames[1]);
			panel.setX(J2Engine.getLogicalWidth() - 30);
			panel.setY(J2Engine.getLogicalHeight());
			panel.setAnchor(40);
			parent.addChild(panel);
			
			creditsButton = GameUtils.createPairNode(frames[8], frames[8], 3, 70, 45);
			creditsButton.touchUpHandler.addListener(this);
			panel.addChild(creditsButton);

			helpButton = GameUtils.createPairNode(frames[2], frames[2], 3, 74, 93);
			helpButton.touchUpHandler.addListener(this);
			panel.addChild(helpButton);

			
			moreGamesButton = GameUtils.createPairNode(frames[11], frames[11], 3, 74, 142);
			moreGamesButton.touchUpHandler.addListener(this);
			panel.addChild(moreGamesButton);
			
			rightPanelTween = new ActionSequence(panel);
			{
				MoveAction jumpToStart = new MoveAction();
				// The right panel enters from below. It starts at getHeight() + 1500 and slides
				// up to the game height, where anchor 40 rests it.
				jumpToStart.setFixedY(getHeight() + 1500);
				jumpToStart.reset();
				
				MoveAction slideIn = new MoveAction();
				slideIn.linearToY(J2Engine.getLogicalHeight());
				
				rightPanelTween.addChild(jumpToStart);
				rightPanelTween.addChild(slideIn);
				rightPanelTween.finishedSignal.addListener(this);
			}
			
			rightPanelBackTween = new ActionSequence(panel);
			{
				MoveAction action = new MoveAction();
				// Leaving sends the panel back to getHeight() + 1500, the entry start, so the next
				// entry needs no jump.
				action.linearToY(getHeight() + 1500);
				
				rightPanelBackTween.addChild(action);
				rightPanelBackTween.finishedSignal.addListener(this);
			}
			
			addChild(rightPanelTween);
			addChild(rightPanelBackTween);
			
			panel.setAnchor(40);
			panel.setX(J2Engine.getLogicalWidth() - 30);
			// The start Y must match jumpToStart's fixed Y, or the panel jumps when the tween begins.
			panel.setY(getHeight() + 1500);
			panel.markHandled();
			
		}
		
		{
			// Top panel: frame 9 on its own with no buttons, placed 30 in from the right edge.
			AnimatedButton panel = new AnimatedButton();
			panel.invalidateLayout();
			panel.setDefaultFrame(frames[9]);
			panel.setX(J2Engine.getLogicalWidth() - 30);
			panel.setY(30);
			panel.setAnchor(24);
			parent.addChild(panel);

			topPanelTween = new ActionSequence(panel);
			{
				MoveAction jumpToStart = new MoveAction();
				// The entry begins at -getHeight() - 500, while the resting Y at the end of the
				// block is -getHeight() - 1500. The first step therefore moves the panel 1000
				// down at once.
				jumpToStart.setFixedY(-getHeight() - 500);
				jumpToStart.reset();
				
				MoveAction slideIn = new MoveAction();
				// The slide ends at Y 30, the position this panel had before it was moved off
				// screen.
				slideIn.linearToY(30);
				
				topPanelTween.addChild(jumpToStart);
				topPanelTween.addChild(slideIn);
				topPanelTween.finishedSignal.addListener(this);
			}
			
			topPanelBackTween = new ActionSequence(panel);
			{
				MoveAction action = new MoveAction();
				// The exit returns the panel to -getHeight() - 500, the entry jump Y, not to the
				// initial -getHeight() - 1500.
				action.linearToY(-getHeight() - 500);
				
				topPanelBackTween.addChild(action);
				topPanelBackTween.finishedSignal.addListener(this);
			}
			
			addChild(topPanelTween);
			addChild(topPanelBackTween);
			
			panel.setAnchor(24);
			panel.setX(J2Engine.getLogicalWidth() - 30);
			panel.setY(-getHeight() - 1500);
			panel.markHandled();
		}
		// All three panels share this one layer node, which is added to the scene last in onInit.
		this.layer = parent;
		addChild(layer);
	}

	@Override
	protected final void drawForeground(Canvas canvas)
	{
		super.drawForeground(canvas);
	}
	
	@Override
	protected final void drawOverlay(Canvas canvas) 
	{
		super.drawOverlay(canvas);
		// Touch effects are drawn after the overlay from super.
		Effect.drawAll(canvas);
	}
	
	@Override
	protected final boolean dispatchTouchEnter(MotionEvent event) 
	{
		// Any touch entering the scene spawns an effect at its logical point, in addition to the
		// effect each button spawns in onEvent.
		Effect.spawn(null, Effect.TYPE_LOOP, 1, (int)(event.getX() / J2Engine.scaleX), (int)(event.getY() / J2Engine.scaleY), 0, 0, 0, null);
		return super.dispatchTouchEnter(event);
	}
	
	@Override
	protected final void onLateUpdate() 
	{
		super.onLateUpdate();
		// Entry tweens are started from the late-update hook, and onDetach starts the matching
		// back tweens.
		leftPanelTween.start();
		rightPanelTween.start();
		topPanelTween.start();
	}
	
	@Override
	public final void onEvent(EventDispatcher evt)
	{
		// Only TOUCH_UP events act; each branch compares the source with one button field by
		// reference.
		if(evt.getType() == TOUCH_UP) {
			if(evt.getSource() == startButton) {
				Haptics.playSound(10);
				MotionEvent motionEvent = (MotionEvent) evt.args[0];
				Effect.spawn(null, Effect.TYPE_LOOP, 1, (int)(motionEvent.getX() / J2Engine.scaleX), (int)(motionEvent.getY() / J2Engine.scaleY), 0, 0, 0, null);
				// Clearing propagating keeps this touch from being handled further once a button has
				// consumed it.
				evt.propagating = false;
				J2Engine.getInstance().setNextScreen(new FadeOutTransition(Game.worldSelectScreen));
			}
			else if(evt.getSource() == achievementsButton) {
				Haptics.playSound(10);
				MotionEvent motionEvent = (MotionEvent) evt.args[0];
				Effect.spawn(null, Effect.TYPE_LOOP, 1, (int)(motionEvent.getX() / J2Engine.scaleX), (int)(motionEvent.getY() / J2Engine.scaleY), 0, 0, 0, null);
				evt.propagating = false;
				J2Engine.getInstance().setNextScreen(new FadeOutTransition(Game.achievementsScreen));
			}
			// From here the checks are separate if statements rather than else-if, but a source
			// only matches the branch of its own button as long as the buttons are distinct
			// objects.
			if(evt.getSource() == creditsButton) {
				Haptics.playSound(10);
				MotionEvent motionEvent = (MotionEvent) evt.args[0];
				Effect.spawn(null, Effect.TYPE_LOOP, 1, (int)(motionEvent.getX() / J2Engine.scaleX), (int)(motionEvent.getY() / J2Engine.scaleY), 0, 0, 0, null);
				evt.propagating = false;
				J2Engine.getInstance().setNextScreen(new FadeOutTransition(Game.creditsScreen));
			}
			if(evt.getSource() == helpButton) {
				Haptics.playSound(10);
				MotionEvent motionEvent = (MotionEvent) evt.args[0];
				Effect.spawn(null, Effect.TYPE_LOOP, 1, (int)(motionEvent.getX() / J2Engine.scaleX), (int)(motionEvent.getY() / J2Engine.scaleY), 0, 0, 0, null);
				evt.propagating = false;
				J2Engine.getInstance().setNextScreen(new FadeOutTransition(Game.helpScreen));
			}
			if(evt.getSource() == moreGamesButton) {
				Haptics.playSound(10);
				MotionEvent motionEvent = (MotionEvent) evt.args[0];
				Effect.spawn(null, Effect.TYPE_LOOP, 1, (int)(motionEvent.getX() / J2Engine.scaleX), (int)(motionEvent.getY() / J2Engine.scaleY), 0, 0, 0, null);
				evt.propagating = false;
				// Unlike the other branches, this one sets no next screen, so the menu stays
				// shown.
				GameCenter.openWebGame();
			}
			if(evt.getSource() == musicButton) {
				Haptics.playSound(10);
				MotionEvent motionEvent = (MotionEvent) evt.args[0];
				Effect.spawn(null, Effect.TYPE_LOOP, 1, (int)(motionEvent.getX() / J2Engine.scaleX), (int)(motionEvent.getY() / J2Engine.scaleY), 0, 0, 0, null);
				evt.propagating = false;
				// No next screen is set here either; a ShootThread is started, and it prepares its
				// own Looper before calling show on the payment object.
				new ShootThread(this).start();
			}
			if(evt.getSource() == settingsButton) {
				Haptics.playSound(10);
				MotionEvent motionEvent = (MotionEvent) evt.args[0];
				Effect.spawn(null, Effect.TYPE_LOOP, 1, (int)(motionEvent.getX() / J2Engine.scaleX), (int)(motionEvent.getY() / J2Engine.scaleY), 0, 0, 0, null);
				evt.propagating = false;
				J2Engine.getInstance().setNextScreen(new FadeOutTransition(Game.settingsScreen));
			}
		}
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
		// Returns the background to the engine cache with this scene as owner. The field is then
		// cleared, which makes drawBackground skip it.
		J2Engine.getInstance().bitmapCache.cacheBitmap(this, background);
		background = null;
		// Each sprite is destroyed, and then the whole array reference is dropped.
		for (int i = 0; i < frames.length; i++)
		{
			frames[i].destroy();
		}
		frames = null;
	}

	@Override
	protected final void onDetach()
	{
		super.onDetach();
		// Leaving the screen slides each panel back to its entry start position.
		leftPanelBackTween.start();
		rightPanelBackTween.start();
		topPanelBackTween.start();
	}
	
	@Override
	protected final void onResume()
	{
		super.onResume();
		// Music resumes each time this scene resumes.
		SoundManager.resumeMusic();
	}
}
