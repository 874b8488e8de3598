/*
 * Runs a single-instance Android game engine. create(Activity) reads the display metrics and
 * builds the root scene, and bindSurface hooks a SurfaceView for drawing and input. toggleRunning
 * then starts a thread that calls runFrame in a loop paced to about 33 ms per frame. Each frame
 * ticks the clock, swaps in any pending screen, updates scripts and the scene, and drains posted
 * events to their listeners. It then draws the scene, a pause screen or overlays onto the locked
 * surface canvas. Static fields hold the screen size, offsets and fixed-resolution scaling that
 * these paths share.
 */
package org.aldatro.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedList;

import org.aldatro.cache.BitmapCache;
import org.aldatro.engine.effect.Effects;
import org.aldatro.engine.effect.Layer;
import org.aldatro.node.Node;
import org.aldatro.node.RootNode;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.Transition;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.game.Sequencer;
import org.aldatro.graphics.BitmapRenderer;
import org.aldatro.graphics.ScreenBuffer;
import org.aldatro.script.ScriptRunner;

/**
 * The object is the key and touch listener for the bound view and the Runnable of its own game
 * thread, so input, the loop and drawing all go through it.
 */
public final class J2Engine implements View.OnKeyListener, View.OnTouchListener, Runnable {
	/**
	 * system screen params
	 */
	private static float screenDensity;
	/**
	 * Read once in create; openAsset picks its density subfolder from it.
	 */
	private static int screenDensityDpi;
	/**
	 * The canvas is translated by these offsets in frame, and onTouch subtracts them from touch
	 * points, so drawing and touches share one coordinate space.
	 */
	public static int offsetX,  offsetY;
	public static int screenWidth,  screenHeight;
	/**use fixed resolution**/
	public static boolean useFixedResolution = false;
	/**
	 * Physical size over logical size, set only by initResolution; a 1280x768 screen over 640x384
	 * gives 2.0 on both axes.
	 */
	public static float scaleX,  scaleY;
	/*if use fixed resolution,use ScreenBuffer*/
	protected static ScreenBuffer screenBuffer;
	public static byte stateFlag = 2;
	/**
	 * Ids are String.hashCode values, so the same name yields the same id on every run.
	 */
	public static final int SCENE_CHANGE_EVENT = hashOf("engine.scenechangeevent");
	public static final int SET_SCENE_EVENT = hashOf("engine.setsceneevent");
	public Node sceneRoot,  sceneLayer;
	/**
	 * When set, onTouch refuses touches outside this node's anchored bounds, and while a script
	 * indicator exists the screen is dimmed around the node.
	 */
	public Node focusSprite;
	/**
	 * The indicator is drawn at the camera position, which eases toward the target position each
	 * frame.
	 */
	public int cameraX,  cameraY,  targetX,  targetY;
	/*pause overlay*/
	Overlay pauseOverlay;
	/**
	 * singleton
	 */
	private static J2Engine instance;
	/**
	 * Built in create and not replaced in the shown code; onKey, onTouch and frame use it without
	 * a null check.
	 */
	private RootNode scene;
	/**
	 * These start as the physical screen size and become 640x384 after initResolution.
	 */
	private int logicalWidth,  logicalHeight;
	/*draw paint*/
	private Paint paint=new Paint();
	public int backgroundColor=Color.BLACK;
	/**
	 * Reused each frame by the fixed-resolution blit, so no rectangles are allocated per frame.
	 */
	Rect srcRect = new Rect();
	Rect dstRect = new Rect();
	public Clock timer = Clock.getInstance();
	private boolean running;
	/**
	 * private event queue
	 */
	private LinkedList eventQueue = new LinkedList();
	/**
	 * Counts frames in which the camera has settled and drives the indicator's up-and-down step.
	 */
	private int blinkCounter;
	/**
	 * memory cache of bitmaps
	 */
	public BitmapCache bitmapCache = new BitmapCache();
	/**
	 * event dispatcher,predefined events
	 */
	public final EventDispatcher sceneChangeEvent = new EventDispatcher(SCENE_CHANGE_EVENT);
	public final EventDispatcher setSceneEvent = new EventDispatcher(SET_SCENE_EVENT);
	/**
	 * game state
	 */
	public static int gameState,  previousState;
	/**
	 * debug info
	 */
	private String debugText;
	/**
	 * game Thread's runnable
	 */
	public Thread gameThread = new Thread(this);
	/**
	 * Start of the current one-second window for the FPS counter.
	 */
	private long fpsTimestamp;
	/** one frame lasts 33 ms, the engine time of one MIG frame tick (SpriteFactory) */
	private long frameDelay = 33;
	private int fps;
	private int frameCount;

	private J2Engine() {
	}

	public static Bitmap loadBitmap(Object owner, String path) {
		return getInstance().bitmapCache.loadBitmap(owner, path);
	}

	/**
	 * Records the old state, stops the script runner when leaving state 2 and starts it when
	 * entering state 2; calling with 2 while already in 2 stops and restarts it. frame calls
	 * ScriptRunner.update only in state 1.
	 */
	public static void setState(int state) {
		previousState = gameState;
		switch (gameState) {
			case 2:
				ScriptRunner.stop();
				break;
		}
		gameState = state;
		switch (state) {
			case 2:
				ScriptRunner.start();
				break;
		}
	}

	/**
	 * Must run before anything that goes through getInstance, which returns null until then. A
	 * second call only logs an error and keeps the first instance and its metrics.
	 */
	public static void create(Activity context) {
		//if already has a instance,out error message
		if (instance != null) {
			Log.e("aldatro", "J2Engine.create():already has a instance of j2engine!");
			return;
		}
		instance = new J2Engine();
		instance.activity = context;
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDensity = metrics.density;
		screenDensityDpi = metrics.densityDpi;
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Unless initResolution is called, logical size equals physical size and no scaling is
		// used.
		instance.logicalWidth = screenWidth;
		instance.logicalHeight = screenHeight;
		//default scene
		instance.scene = new RootNode();
		//default layer
		instance.sceneLayer = instance.scene.layer;
		instance.sceneRoot = instance.scene.root;
		EventDispatcher.init();
		Layer.init();
	}

	public static void cacheBitmap(Object owner, Bitmap bitmap) {
		getInstance().bitmapCache.cacheBitmap(owner, bitmap);
	}

	public static int getNegativeOffsetX() {
		return -offsetX;
	}

	public static final int hashOf(String str) {
		return str.hashCode();
	}

	public static int getNegativeOffsetY() {
		return -offsetY;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static J2Engine getInstance() {
		return instance;
	}

	public static int getLogicalWidth() {
		return getInstance().logicalWidth;
	}

	public static int getLogicalHeight() {
		return getInstance().logicalHeight;
	}
	/**
	 * return input stream by name
	 * support device resolution filter
	 */
	public final InputStream openAsset(String name) {
		// Tries the density folder, then common/, then the bare name; each try sits inside the
		// next, so a failure falls through. At 240 dpi, a.png is tried as large/a.png, then
		// common/a.png, then a.png.
		InputStream stream = null;
		String densityPath = "";
		try {
			try {
				try {
					// Any density other than 120, 160, 240 or 320 leaves densityPath as an empty
					// string. Opening that fails, and the lookup falls through to the common
					// folder.
					switch (screenDensityDpi) {
						//small
						case 120:
							densityPath = "small/" + name;
							break;
						//normal	
						case 160:
							densityPath = "normal/" + name;
							break;
						//large	
						case 240:
							densityPath = "large/" + name;
							break;
						//xlarge	
						case 320:
							densityPath = "xlarge/" + name;
							break;
					}
					stream = activity.getAssets().open(densityPath);
				} catch (IOException x) {
					//common resolution
					stream = activity.getAssets().open("common/" + name);
				}
			} catch (IOException x) {
				//plain path
				stream = activity.getAssets().open(name);
			}
		} catch (IOException x) {
			//not found
			Log.v("aldatro", "J2Engine.getAssetsStream()-File not found! Path=" + name);
		}
		// Null when all three opens fail, so callers must check it.
		return stream;
	}

	/**
	 * Call after create, since it reads screenWidth and resizes scene. Afterwards frames draw the
	 * current screen into screenBuffer at 640x384 and stretch it over the whole screen.
	 */
	public final void initResolution() {
		getInstance().logicalWidth = 640;
		getInstance().logicalHeight = 384;
		scene.setWidth(640.0F);
		scene.setHeight(384.0F);
		useFixedResolution = true;
		// An 800x480 screen gives 1.25 on both axes; a screen of another aspect ratio gets unequal
		// scales and is stretched, not letterboxed.
		scaleX = (float) screenWidth / getInstance().logicalWidth;
		scaleY = (float) screenHeight / getInstance().logicalHeight;
		screenBuffer = new ScreenBuffer(getInstance().logicalWidth, getInstance().logicalHeight);
	}
	/**
	 * bind game view
	 * set listener
	 */
	public SurfaceView surfaceView;
	/**
	 * frame skips rendering while surfaceHolder is null, and the input callbacks ignore events
	 * from any view other than this one.
	 */
	public final void bindSurface(SurfaceView container) {
		surfaceView = container;
		surfaceHolder = container.getHolder();
		surfaceView.setOnTouchListener(this);
		surfaceView.setOnKeyListener(this);
	}

	protected Widget currentScreen, nextScreen;
	/**
	 * Only records the request; frame does the swap at its next start, so a later call before then
	 * replaces this one. Null and the screen already shown are ignored.
	 */
	public final void setNextScreen(Widget screen) {
		if (screen == null) {
			return;
		}
		if (currentScreen == screen) {
			return;
		}
		nextScreen = screen;
	}

	/**
	 * frame delivers queued events in posting order after the scene tick. Events that a listener
	 * posts during delivery go out in the same frame, because the loop runs until the queue is
	 * empty.
	 */
	public final void postEvent(EventDispatcher e) {
		if (e == null) {
			return;
		}
		eventQueue.offer(e);
	}
	public Activity activity;
	public SurfaceHolder surfaceHolder;
	public Canvas canvas;

	/**
	 * stop or start this game
	 */
	public final void toggleRunning() {
		// A live thread is stopped only by clearing the flag; run then finishes its frame and
		// kills the process. Otherwise the clock starts with a 70 ms interval and the thread is
		// launched.
		if (gameThread.isAlive()) {
			running = false;
		} else {
			running = true;
			timer.paused = false;
			timer.interval = 70L;
			timer.start();
			gameThread.start();
		}
	}

	/**
	 * pause this game
	 */
	public final void pause() {
		// Sets both paused and stopped, which is what makes frame draw the pause screen; releasing
		// a tap in onTouch clears them both.
		paused = true;
		timer.pause();
		suspend();
		if (scene != null) {
			scene.pauseAll();
		}
	}

	/**
	 * Sets only stopped, so the scene freezes but is still drawn and touches still reach it.
	 */
	public final void suspend() {
		stopped = true;
		timer.pause();
		if (scene != null) {
			scene.pauseAll();
		}
	}

	/**
	 * Leaves paused and stopped unchanged, so a paused game keeps its pause screen until it is
	 * tapped.
	 */
	public final void onResume() {
		timer.resume();
		if (scene != null) {
			scene.resumeAll();
		}
	}

	public final void resumeTimer() {
		timer.resume();
	}
	boolean paused,  stopped;

	public final SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public final Context getContext() {
		return activity;
	}

	public final int getLogicalWidthValue() {
		return logicalWidth;
	}

	/**
	 * handle user input,keyboard event
	 */
	@Override
	public final synchronized boolean onKey(View view, int keycode, KeyEvent event) {
		if (view != surfaceView) {
			return false;
		}
		// The scene sees each key first; only keys it does not consume reach the checks below.
		if (scene.dispatchKey(event)) {
			return true;
		}
		// Back presses are consumed, so the system does not handle them.
		if (keycode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		// Every key is consumed by this listener, so the volume keys are handled here; the music
		// stream is changed with the system volume bar and a feedback sound.
		if (keycode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
			((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		if (keycode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
			((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		return true;
	}
	public boolean messageVisible;
	public String message;
	/**
	 * show game pause text
	 */
	boolean showPauseText;
	/**
	 * handle user input,touch event
	 */
	@Override
	public final synchronized boolean onTouch(View view, MotionEvent event) {
		if (view != surfaceView) {
			return false;
		}
		// While a message is shown, the engine does not handle touches at all.
		if (messageVisible) {
			return false;
		}
		//konw the touch position
		event.offsetLocation(-offsetX, -offsetY);
		// While paused, every touch is consumed. Only a release resumes the scene, so the tap that
		// ends the pause reaches no node.
		if (paused) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				paused = false;
				stopped = false;
				if (scene != null) {
					scene.resumeAll();
				}
			}
			return true;
		}
		//dispatch the event to which be touched sprite
		if (focusSprite != null) {
			float touchX = event.getX();
			float touchY = event.getY();
			// The bounds are inclusive, so a touch exactly on the right or bottom edge counts as
			// inside.
			if (touchX < focusSprite.getAnchoredX() || touchX > (focusSprite.getAnchoredX() + focusSprite.getWidth())) {
				return false;
			}
			if (touchY < focusSprite.getAnchoredY() || touchY > (focusSprite.getAnchoredY() + focusSprite.getHeight())) {
				return false;
			}
			// The touch still goes to the whole scene; the focus check only filters by position.
			scene.dispatchTouch(event);
			return true;
		}
		//if active sequencer is running,just advance this sequencer
		//don't dispatch event
		if (Sequencer.running) {
			// A touch only advances the running sequence and is reported to the view as unhandled.
			Sequencer.advance();
			return false;
		}
		//dispatch the touch event to root scene
		scene.dispatchTouch(event);
		return true;
	}

	public final int getLogicalHeightValue() {
		return logicalHeight;
	}

	public final Widget getCurrentScreen() {
		return currentScreen;
	}
	public boolean showFps;
	/*optimization*/
	private boolean drawFilterSet;
	private PaintFlagsDrawFilter drawFilter;

	public final void enableDrawFilter() {
		drawFilterSet = true;
		// Clears no flags and adds antialiasing and bitmap filtering to every draw. Until this is
		// called, frame sets a null filter, which leaves paints unchanged.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}
	/**
	 * game main loop
	 */
	@Override
	public final void run() {
		// toggleRunning clears running from another thread to end this loop.
		while (running) {
			runFrame();
		}
		Log.v("aldatro", "engine destroyed!");
		// Ending the loop ends the whole process, not just this thread.
		Process.killProcess(Process.myPid());
	}

	/**
	 * one pass of the main loop: clocks, screen switch, update, posted events, drawing
	 */
	public final void runFrame() {
		long loopDelta = System.currentTimeMillis();
		// A frame and a tap's or key's handling (onTouch, onKey, on the UI thread) never run at
		// the same time: both change the scene, the creeps and the physics world.
		synchronized (this) {
			frame();
		}
		//fps control
		loopDelta = System.currentTimeMillis() - loopDelta;
		// Sleeps away the rest of the 33 ms budget. A 20 ms frame sleeps 13 ms; a 40 ms frame does
		// not sleep, so the rate falls below about 30 frames per second.
		if (loopDelta < frameDelay) {
			try {
				Thread.sleep(frameDelay - loopDelta);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The order matters. The screen swap comes first, so a new screen ticks and draws in its first
	 * frame; events are delivered after the scene tick; Node.releaseAll runs last, after all
	 * drawing.
	 */
	private void frame() {
		//update game timer
		Clock.tick();
		if (nextScreen != null) {
			// A Transition takes over without the outgoing screen being released and without being
			// initialized here.
			if (nextScreen instanceof Transition) {
				scene.removeChild(currentScreen);
			} else {
				if (currentScreen != null) {
					scene.removeChild(currentScreen);
					// Only initialized screens are released.
					if (currentScreen.isInitialized()) {
						currentScreen.release();
					}
				}
				//currentScreen is not transition
				if (!(currentScreen instanceof Transition)) {
					// When the outgoing screen was a Transition, the incoming one is attached
					// without initialize being called here.
					nextScreen.initialize();
				}
			}
			currentScreen = nextScreen;
			scene.addChild(currentScreen);
			currentScreen.attach();
			currentScreen.onShow();
			nextScreen = null;
		}
		switch (gameState) {
			case 1:
				ScriptRunner.update();
				break;
		}
		//update root node,will be update all it's children,layers,sprites
		scene.tick();

		//dispatch event to the which listen it
		while (eventQueue.size() > 0) {
			EventDispatcher e = (EventDispatcher) eventQueue.poll();
			// Each event is recycled after delivery even when it has no listeners, so a posted
			// event must not be used afterwards.
			if (e.getListeners() != null) {
				for (Enumeration en = e.getListeners().elements(); en.hasMoreElements();) {
					EventListener listener = (EventListener) en.nextElement();
					//skip nodes that are not touchable
					if ((listener instanceof Node) && !(((Node) listener).isTouchable())) {
						continue;
					}
					listener.onEvent(e);
					if (!e.propagating) {
						break;
					}
				}
			}
			//recycle event dispatcher
			e.recycle();
		}

		//render graphics
		if (surfaceHolder != null) {
			//lock the canvas
			canvas = surfaceHolder.lockCanvas();
			// lockCanvas returns null when the surface is not ready. That frame then draws
			// nothing, although the scene has already been updated.
			if (canvas != null) {
				// Set again every frame, so enableDrawFilter takes effect from the next frame on.
				canvas.setDrawFilter(drawFilter);
				//clear paint
				paint.reset();
				//clear screen
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				//if screen offset has value,canvas translate
				canvas.translate(offsetX, offsetY);
				// suspend sets only stopped, so only pause brings up this screen. When
				// pauseOverlay is set, nothing is drawn here and the cleared canvas is posted.
				if (paused && stopped) {
					if (pauseOverlay == null) {
						int maxWidth,  maxHeight;
						// In fixed mode this canvas is the physical surface, so the physical size
						// is used; otherwise the logical and physical sizes are equal anyway.
						if (useFixedResolution) {
							maxWidth = getInstance().screenWidth;
							maxHeight = getInstance().screenHeight;
						} else {
							maxWidth = getInstance().logicalWidth;
							maxHeight = getInstance().logicalHeight;
						}
						paint.setColor(Color.WHITE);
						canvas.drawRect(0, 0, maxWidth, maxHeight, paint);
						paint.setColor(Color.BLACK);
						paint.setAntiAlias(true);
						paint.setTextSize(32);
						paint.setTextAlign(Paint.Align.CENTER);
						if (showPauseText) {
							canvas.drawText("Game Pause", maxWidth / 2, maxHeight / 2, paint);
							paint.setTextSize(22);
							canvas.drawText("Tap To Continue", maxWidth / 2, maxHeight / 2 + 50, paint);
						} else {
							canvas.drawText("游戏暂停", maxWidth / 2, maxHeight / 2, paint);
							paint.setTextSize(22);
							canvas.drawText("点击屏幕继续", maxWidth / 2, maxHeight / 2 + 50, paint);
						}
					}
				} else {
					//draw scene background
					paint.setStyle(Paint.Style.FILL);
					//fill background color,black
					paint.setColor(Color.BLACK);
					canvas.drawRect(0, 0, screenWidth, screenHeight, paint);
					//if has a active screen
					if (currentScreen != null) {
						if (useFixedResolution) {
							screenBuffer.clear();
							paint.reset();
							// In fixed mode the current screen draws itself into the offscreen
							// buffer at logical size, in place of scene.draw on the surface.
							currentScreen.prepareDraw(screenBuffer.getCanvas());
							Bitmap bitmap = screenBuffer.getBitmap();
							srcRect.left = 0;
							srcRect.top = 0;
							srcRect.right = getInstance().logicalWidth;
							srcRect.bottom = getInstance().logicalHeight;
							dstRect.top = 0;
							dstRect.left = 0;
							dstRect.right = getInstance().screenWidth;
							dstRect.bottom = getInstance().screenHeight;
							// Stretches the 640x384 source over the full physical screen, so each
							// logical pixel covers scaleX by scaleY physical pixels.
							canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
						} else {
							scene.draw(this.canvas);
						}
					}

					//highlight the focus sprite
					if (ScriptRunner.indicator != null && focusSprite != null) {
						// Four translucent rectangles cover everything outside the focus node's
						// anchored bounds, and a stroked outline then marks those bounds.
						paint.setColor(Color.BLACK);
						paint.setAlpha(80);
						//up
						canvas.drawRect(0, 0, 800, focusSprite.getAnchoredY(), paint);
						//down
						canvas.drawRect(0, focusSprite.getAnchoredY() + focusSprite.getHeight(), 800, 480, paint);
						//left
						canvas.drawRect(0, focusSprite.getAnchoredY(), focusSprite.getAnchoredX(), focusSprite.getAnchoredY() + focusSprite.getHeight(), paint);
						//right
						canvas.drawRect(focusSprite.getAnchoredX() + focusSprite.getWidth(), focusSprite.getAnchoredY(), 800, focusSprite.getAnchoredY() + focusSprite.getHeight(), paint);
						//rect sprite
						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(0xFFCDAD17);
						canvas.drawRect(focusSprite.getAnchoredX(), focusSprite.getAnchoredY(), focusSprite.getAnchoredX() + focusSprite.getWidth(), focusSprite.getAnchoredY() + focusSprite.getHeight(), paint);
						paint.reset();


						if (cameraX != targetX) {
							// Moves a quarter of the remaining distance, rounded away from zero,
							// so each step is at least one pixel and never overshoots; the shift
							// applies after the addition. From 0 toward 10 the camera goes 3, 5,
							// 7, 8, 9, 10.
							cameraX += cameraX < targetX ? (targetX - cameraX + 3 >> 2) : (targetX - cameraX - 3 >> 2);
						}
						if (cameraY != targetY) {
							cameraY += cameraY < targetY ? (targetY - cameraY + 3 >> 2) : (targetY - cameraY - 3 >> 2);
						}
						// The indicator blinks only once the camera has settled. For counter
						// values 15 to 25 it is drawn 10 pixels higher; at 25 the counter goes
						// back to 0, so one cycle lasts 25 frames.
						if (cameraX == targetX && cameraY == targetY) {
							blinkCounter++;
							if (blinkCounter >= 15) {
								BitmapRenderer.draw(ScriptRunner.indicator, canvas, paint, cameraX, cameraY - 10);
								if (blinkCounter >= 25) {
									blinkCounter = 0;
								}
							} else {
								BitmapRenderer.draw(ScriptRunner.indicator, canvas, paint, cameraX, cameraY);
							}
						} else {
							BitmapRenderer.draw(ScriptRunner.indicator, canvas, paint, cameraX, cameraY);
						}
					}
					// Global effects update and draw on top of the scene, but not on the pause
					// screen.
					Effects.update();
					//游戏后效果global effect
					Effects.draw(canvas, paint);
				}
				//fps display
				if (showFps) {
					// Counts drawn frames; once more than a second has passed, the count becomes
					// the shown rate and starts again.
					frameCount++;
					if (System.currentTimeMillis() - fpsTimestamp > 1000) {
						fps = frameCount;
						frameCount = 0;
						fpsTimestamp = System.currentTimeMillis();
					}
					paint.setColor(Color.RED);
					canvas.drawText("FPS:" + fps, 0, 20, paint);
				}
				if (debugText != null) {
					paint.setTextSize(12);
					paint.setColor(Color.RED);
					// Drawn at the same spot as the FPS text, so the two overlap when both are on.
					canvas.drawText(debugText, 0, 20, paint);
				}
				//render overlay message
				if (messageVisible && message != null) {
					int maxWidth,  maxHeight;
					if (useFixedResolution) {
						maxWidth = getInstance().screenWidth;
						maxHeight = getInstance().screenHeight;
					} else {
						maxWidth = getInstance().logicalWidth;
						maxHeight = getInstance().logicalHeight;
					}
					paint.reset();
					paint.setColor(Color.TRANSPARENT);
					// Color.TRANSPARENT has no color in its channels, so alpha 138 of 255 gives a
					// black veil of about 54 percent under the white message.
					paint.setAlpha(138);
					canvas.drawRect(0, 0, maxWidth, maxHeight, paint);
					paint.reset();
					paint.setTextSize(30f);
					paint.setColor(Color.WHITE);
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(message, maxWidth / 2, maxHeight / 2, paint);
				}
				//unlock canvas
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
		//end of frame
		Node.releaseAll();
	}
}
