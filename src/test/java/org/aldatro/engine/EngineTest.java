/*
 * Tests J2Engine by stepping runFrame by hand after setUp creates the engine for a Robolectric
 * activity, sets its resolution and binds a SurfaceView for touch input. frames sleeps briefly
 * before each step so clocks advance, then draws the current screen. The Screen subclass counts
 * onShow calls and records onRelease so tests can see what the engine did to each screen. The
 * tests cover screen switching and transitions, touch delivery to a button's listener, a play-once
 * animation, and a paused Clock.
 */
package org.aldatro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceView;

import org.aldatro.sprite.SpriteDefiner;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.AnimatedButton;
import org.aldatro.sprite2.TouchConsumer;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.FadeOutTransition;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The engine driven frame by frame, as its game thread does (runFrame); the current screen is then
 * drawn as a screenshot is, since the test host gives no surface canvas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h384dp-land")
public class EngineTest {
	static class Screen extends Widget {
		int shown;
		boolean released;

		@Override
		public void onShow() {
			shown++;
		}

		/**
		 * super.onRelease runs first so Widget's own release still happens. The test checks that
		 * through isInitialized after a switch.
		 */
		@Override
		protected void onRelease() {
			super.onRelease();
			released = true;
		}
	}

	private J2Engine engine;
	/**
	 * The canvas matches the 640 by 384 size of the config qualifiers.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(640, 384, Bitmap.Config.ARGB_8888));

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// create must come before getInstance. The bound SurfaceView is the one the touch test
		// dispatches events to.
		J2Engine.create(activity);
		engine = J2Engine.getInstance();
		engine.initResolution();
		engine.bindSurface(new SurfaceView(activity));
	}

	private void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			// The short sleep lets real time pass between frames. The running clock in the clock
			// test is expected to read above 0 after three frames.
			Thread.sleep(2);
			engine.runFrame();
			engine.getCurrentScreen().prepareDraw(canvas);
		}
	}

	private void show(Widget screen) throws InterruptedException {
		// A plain widget becomes current on the next runFrame, so one frame is enough, and the
		// assertion confirms it.
		engine.setNextScreen(screen);
		frames(1);
		assertSame(screen, engine.getCurrentScreen());
	}

	@Test
	public void switchingScreensReleasesTheOldAndTransitionsEndOnTheTarget() throws Exception {
		Screen first = new Screen(), second = new Screen(), third = new Screen();
		show(first);
		show(second);
		assertTrue(first.released);
		assertFalse(first.isInitialized());
		assertTrue(second.isInitialized());
		assertEquals(1, second.shown);

		// A transition takes several frames; after 15, its target must be current and shown only
		// once.
		engine.setNextScreen(new FadeOutTransition(third));
		frames(15);
		assertSame(third, engine.getCurrentScreen());
		assertEquals(1, third.shown);
	}

	@Test
	public void touchReachesTheButtonsTouchUpListener() throws Exception {
		Screen screen = new Screen();
		TouchConsumer button = new TouchConsumer();
		// The button covers x 100 to 160 and y 100 to 140, so the down and up events at (120, 110)
		// fall inside it.
		button.setX(100);
		button.setY(100);
		button.setWidth(60);
		button.setHeight(40);
		screen.addChild(button);
		Object[] source = new Object[1];
		button.touchUpHandler.addListener(e -> source[0] = e.getSource());
		show(screen);

		engine.getSurfaceView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 110, 0));
		engine.getSurfaceView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 120, 110, 0));
		assertSame(button, source[0]);
	}

	@Test
	public void playOnceAnimatorFinishes() throws Exception {
		SpriteDefiner definer = new SpriteDefiner();
		definer.frameWidth = 10;
		definer.frameHeight = 10;
		AnimatedButton button = new AnimatedButton();
		// The 40 by 10 bitmap cut into 10 by 10 frames gives four frames, and false asks for no
		// looping. Eight engine frames are then allowed for it to finish and signal.
		button.setDefaultFrameAndLoop(SpriteFactory.createSprite(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888), definer), false);
		boolean[] done = new boolean[1];
		button.animationDoneSignal.addListener(e -> done[0] = true);
		Screen screen = new Screen();
		screen.addChild(button);
		show(screen);

		frames(8);
		assertTrue(button.animator.isFinished());
		assertTrue(done[0]);
	}

	@Test
	public void pausedClockDoesNotAdvance() throws Exception {
		Clock running = Clock.create(), paused = Clock.create();
		// The clock paused right after creation must still read 0 after three frames, while the
		// other has advanced.
		paused.pause();
		show(new Screen());
		frames(3);
		assertTrue(running.getTime() > 0);
		assertEquals(0, paused.getTime());
	}
}
