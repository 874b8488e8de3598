package yc.hsjsshoot.appsms;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import org.aldatro.engine.J2Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game in its host, Robolectric, and follows the steps given in -Dplay, e.g.
 * "wait 4000; shot splash; tap 320 200; wait 800; shot menu". Not a test: run it with
 * mvn -q test -Dtest=Play -Dplay="...". It does the host's part only: a 640x384 display, the
 * media that MediaPlayer asks about, and a surface whose frames it keeps for screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h384dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    /**
     * The game thread draws into frame. Each post copies it into shown under shown's lock, so a
     * screenshot never catches a half-drawn frame.
     */
    private static final Bitmap frame = Bitmap.createBitmap(640, 384, Bitmap.Config.ARGB_8888);
    private static final Bitmap shown = Bitmap.createBitmap(640, 384, Bitmap.Config.ARGB_8888);

    /** Builds the activity, as the launcher would, on a surface that keeps each drawn frame. */
    public static J2Engine start() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The real launcher activity is used, so the game creates the engine as it does on a
        // device.
        Robolectric.buildActivity(shootActivity.class).setup();
        J2Engine engine = J2Engine.getInstance();
        Canvas canvas = new Canvas(frame);
        // Only the holder is replaced: lockCanvas hands out the one canvas on frame, and
        // unlockCanvasAndPost copies it to shown.
        engine.surfaceHolder = (SurfaceHolder) Proxy.newProxyInstance(Play.class.getClassLoader(),
                new Class[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        return canvas;
                    }
                    if (method.getName().equals("unlockCanvasAndPost")) {
                        synchronized (shown) {
                            new Canvas(shown).drawBitmap(frame, 0, 0, null);
                        }
                    }
                    // Other methods do nothing: boolean ones give false, the rest null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        return engine;
    }

    public static void waitFor(long ms) throws InterruptedException {
        // Real time passes, since the game thread runs on its own. The main looper is idled every
        // 20 ms so work posted to it still runs.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A tap at logical coordinates, as real down and up events on the bound view. */
    public static void tap(float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share down time t. Logical coordinates are scaled by the engine's scale
            // to screen pixels.
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action,
                    x * J2Engine.scaleX, y * J2Engine.scaleY, 0);
            J2Engine.getInstance().getSurfaceView().dispatchTouchEvent(e);
            e.recycle();
            waitFor(100);
        }
    }

    public static String shot(String name) throws Exception {
        // The path is relative to the working directory. An existing shot of the same name is
        // overwritten.
        File file = new File("target/play/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            synchronized (shown) {
                shown.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return J2Engine.getInstance().getCurrentScreen().getClass().getName();
    }

    @Test
    public void play() throws Exception {
        start();
        // The default is "wait 4000; shot start". Steps split on ';' and words on whitespace; an
        // unknown word is skipped, and a missing number throws.
        for (String step : System.getProperty("play", "wait 4000; shot start").split(";")) {
            String[] w = step.trim().split("\\s+");
            if (w[0].equals("wait")) {
                waitFor(Long.parseLong(w[1]));
            } else if (w[0].equals("tap")) {
                tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            } else if (w[0].equals("shot")) {
                System.out.println(w[1] + ": " + shot(w[1]));
            }
        }
    }
}
