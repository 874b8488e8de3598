package yc.hsjsshoot.appsms;

import static org.junit.Assert.assertTrue;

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
        assertTrue(showsWithin(StoryScreen.class, 30000));
        Play.tap(610, 364); // the story's skip button
        assertTrue(showsWithin(MainMenuScene.class, 3000));
    }

    @After
    public void stopGameThread() {
        J2Engine.getInstance().toggleRunning();
    }
}
