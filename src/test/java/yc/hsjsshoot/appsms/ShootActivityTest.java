/*
 * Starts the real launcher through Play.start, with its game thread running, and drives it as a
 * player would. showsWithin polls the current screen until the wanted class shows, and press sends
 * a key down and up through the activity. After each test the game thread is stopped and replaced,
 * so that the next Play.start can run the same engine again.
 */
package yc.hsjsshoot.appsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.aldatro.engine.J2Engine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.menu.MainMenuScene;
import app.menu.SplashScene;
import app.menu.StoryScreen;

/** The launcher started as the Play runner starts it, with the game thread running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h384dp-land")
public class ShootActivityTest {
    private static boolean showsWithin(Class<?> screen, long ms) throws InterruptedException {
        // Polls every 250 ms, including at ms itself, so 1000 ms gives five checks. Play.waitFor
        // also idles the main looper, so posted work runs between checks.
        for (long waited = 0; waited <= ms; waited += 250) {
            if (screen.isInstance(J2Engine.getInstance().getCurrentScreen())) {
                return true;
            }
            Play.waitFor(250);
        }
        return false;
    }

    @Test
    public void splashHandsOverToTheStoryThenTheMainMenu() throws Exception {
        Play.start();
        assertTrue(showsWithin(SplashScene.class, 1000));
        // The splash may take up to 30 s to hand over to the story.
        assertTrue(showsWithin(StoryScreen.class, 30000));
        // Logical coordinates near the bottom-right of the 640x384 screen; Play.tap scales them to
        // screen pixels.
        Play.tap(610, 364); // the story's skip button
        assertTrue(showsWithin(MainMenuScene.class, 3000));
    }

    private static boolean press(Activity activity, int keycode) {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
        // The down result is kept first so that the up event is still sent when the down is not
        // handled. The result is true only if both are handled.
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode)) && handled;
    }

    @Test
    public void volumeKeysSetTheMusicVolumeAndBackStaysInTheGame() throws Exception {
        Play.start();
        Activity activity = (Activity) J2Engine.getInstance().getSurfaceView().getContext();
        AudioManager audio = (AudioManager) J2Engine.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        // Starting at 7 lets both steps show: up gives 8 and down gives 7 again.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0); // the host raises nothing from 0
        assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(press(activity, KeyEvent.KEYCODE_BACK));
        // Back is reported as handled, and the activity must not start finishing.
        assertFalse(activity.isFinishing());
    }

    @After
    public void stopGameThread() throws InterruptedException {
        J2Engine engine = J2Engine.getInstance();
        Thread game = engine.gameThread;
        // Stops the loop, and join waits for that frame to end before the thread is replaced.
        engine.toggleRunning(); // its loop ends after the current frame
        game.join();
        // A Java Thread can be started only once, so a fresh one over the same engine is needed
        // for the next test's start.
        engine.gameThread = new Thread(engine); // the engine lives on in this run; a thread starts once
    }
}
