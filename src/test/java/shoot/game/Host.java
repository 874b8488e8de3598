package shoot.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.function.BooleanSupplier;

import org.aldatro.engine.J2Engine;
import org.aldatro.graphics.ScreenBuffer;
import org.aldatro.node.Node;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.Transition;

import app.render.PlayScene;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The test host: the engine and the game built as shootActivity builds them, but stepped frame by
 * frame here instead of on the game thread. Each frame the current screen is drawn, as the surface
 * would draw it (transitions and coin trails advance only when drawn). Run tests with
 * {@code @Config(qualifiers = "w640dp-h384dp-land")}, so logical and screen pixels are the same.
 */
public final class Host {
    /** Made anew by start(): Robolectric drops native canvases between tests. */
    public static Canvas canvas;
    public static J2Engine engine;

    /** A fresh Game on the engine (created once per run), showing nothing yet. */
    public static Game start() {
        canvas = new Canvas(Bitmap.createBitmap(640, 384, Bitmap.Config.ARGB_8888));
        // Every media source is given a 1000 ms duration and no preparation delay, since
        // Robolectric's MediaPlayer needs media info for each source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        J2Engine.create(activity);
        engine = J2Engine.getInstance();
        engine.initResolution();
        engine.bindSurface(new SurfaceView(activity));
        Transition.buffer = new ScreenBuffer(640, 384); // the transitions' canvas, dropped likewise
        Game game = new Game();
        if (Game.battleScreen != null) {
            // an earlier test's battle is released here, as leaving it for a menu would, and not
            // by the next battle's loading thread while that builds the new scene
            Game.battleScreen.register();
            Game.battleScreen = null;
            // This waits until a plain widget is current, so the released battle is off screen
            // before the new Game is returned.
            show(new Widget());
        }
        return game;
    }

    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            engine.runFrame();
            if (engine.getCurrentScreen() != null) {
                engine.getCurrentScreen().prepareDraw(canvas);
            }
        }
    }

    /** Steps frames until the condition holds; fails after the given number of frames. */
    public static void until(BooleanSupplier condition, int maxFrames) {
        // The condition is tested before each frame, so one already true costs no frame. It fails
        // only after maxFrames frames have been stepped.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == maxFrames) {
                throw new AssertionError("not reached in " + maxFrames + " frames");
            }
            frames(1);
        }
    }

    /** Switches to the screen and steps until it, or the end of a transition to it, shows. */
    public static void show(Widget screen) {
        engine.setNextScreen(screen);
        until(() -> engine.getCurrentScreen() == screen, 300);
    }

    /**
     * Loads the level as the level grid does (loading screen, StageTransition 3) and steps until
     * its battle shows, with the upgrade shop open before the first wave.
     */
    public static PlayScene battle(int stage, int level) {
        // The previous battle is kept so the wait below ends only on a newly built one, not one
        // left from an earlier call or test.
        PlayScene old = Game.battleScreen;
        GameProgress.stage = stage;
        GameProgress.level = level;
        Game.loadingScreen.refresh();
        Game.loadingScreen.setCallback(new StageTransition(Game.instance, 3));
        engine.setNextScreen(Game.loadingScreen);
        // Both must hold: the new battle exists, and it, not the loading screen, is current.
        until(() -> Game.battleScreen != old && engine.getCurrentScreen() == Game.battleScreen, 600);
        return Game.battleScreen;
    }

    /** A tap at logical coordinates, as real down and up events on the bound view, then a frame. */
    public static void tap(float x, float y) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events have down time 0. Logical and screen pixels match under the test
            // qualifiers, so x and y are not scaled, unlike Play.tap.
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            engine.getSurfaceView().dispatchTouchEvent(e);
            e.recycle();
        }
        frames(1);
    }

    /** A tap on the middle of the node, wherever it is on screen. */
    public static void tap(Node node) {
        // The node's screen position is used, so a nested node is tapped where it is drawn.
        tap(node.getScreenLeft() + node.getWidth() / 2, node.getScreenTop() + node.getHeight() / 2);
    }
}
