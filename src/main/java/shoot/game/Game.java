/*
 * Builds the game's shared resources and every menu screen once at startup, and keeps each screen
 * in a static field for other code to switch to. As a listener on the splash scene's event, it
 * also chooses where play begins when the splash ends. The static init methods rebuild a single
 * screen after it has been dropped, and StageTransition calls them after releasing the menu
 * screens.
 */
package shoot.game;

import app.menu.LevelSelectScene;
import app.menu.MainMenuScene;
import app.menu.MainMenuScreen;
import app.menu.MainMenuScreen2;
import app.menu.MainMenuScreen3;
import app.menu.SettingsScene;
import app.menu.SplashScene;
import app.menu.StageSelectScreen;
import app.menu.StoryScreen;
import app.render.PlayScene;

import android.graphics.Color;
import org.aldatro.engine.J2Engine;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.engine.ui.UiFormLoader;
import org.aldatro.widget.transition.ColorFadeTransition;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;

public final class Game implements EventListener {
    public static SplashScene splashScreen;
    public static LoadingScreen loadingScreen;
    public static PlayScene battleScreen;
    public static LevelSelectScene worldSelectScreen;
    public static MainMenuScreen2 helpScreen;
    public static MainMenuScreen3 creditsScreen;
    public static MainMenuScene mainMenuScreen;
    public static SettingsScene settingsScreen;
    public static MainMenuScreen achievementsScreen;
    public static StageSelectScreen levelSelectScreen;
    public static Game instance;

    /**
     * Load order matters here: GameProgress.load runs before StageData.load because building the
     * wall stats reads the upgrade tables from GameProgress.
     */
    public Game() {
        SpriteFactory.load("anim/data.bin", "anim/pic.bin");
        UiFormLoader.load("anim/uiform.bin");
        SoundManager.loadEffects();
        GameProgress.load();
        StageData.load();
        SoundManager.setAllSoundEnabled(true);
        Game.splashScreen = new SplashScene();
        // Registering here makes onEvent run when the splash scene dispatches its event.
        Game.splashScreen.splashEvent.addListener(this);
        Game.loadingScreen = new LoadingScreen();
        Game.loadingScreen.setColor(0);
        initMainMenuScreen();
        initWorldSelectScreen();
        initLevelSelectScreen();
        initSettingsScreen();
        initAchievementsScreen();
        initCreditsScreen();
        initHelpScreen();
        // Assigned only after every step above has finished.
        Game.instance = this;
    }

    /**
     * Each init method replaces its field with a fresh screen, discarding whatever the field held.
     */
    public static void initMainMenuScreen() {
        Game.mainMenuScreen = new MainMenuScene();
    }

    public static void initWorldSelectScreen() {
        Game.worldSelectScreen = new LevelSelectScene();
    }

    public static void initLevelSelectScreen() {
        Game.levelSelectScreen = new StageSelectScreen();
    }

    public static void initSettingsScreen() {
        Game.settingsScreen = new SettingsScene();
    }

    public static void initAchievementsScreen() {
        Game.achievementsScreen = new MainMenuScreen();
    }

    public static void initCreditsScreen() {
        Game.creditsScreen = new MainMenuScreen3();
    }

    public static void initHelpScreen() {
        Game.helpScreen = new MainMenuScreen2();
    }

    @Override
    public final void onEvent(final EventDispatcher eventDispatcher) {
        // Any other event type reaching this listener is ignored.
        if (eventDispatcher.getType() == SplashScene.splashOverEventId) {
            // When progress is initialized, the story screen plays first and then hands over to
            // mainMenuScreen, with a fade from black. Otherwise mainMenuScreen opens directly with a fade
            // from white.
            if (GameProgress.initialized) {
                final StoryScreen storyScreen = new StoryScreen();
                storyScreen.nextScene = Game.mainMenuScreen;
                storyScreen.markReady();
                J2Engine.getInstance().setNextScreen(new ColorFadeTransition(storyScreen, Color.BLACK));
            } else {
                J2Engine.getInstance().setNextScreen(new ColorFadeTransition(Game.mainMenuScreen, Color.WHITE));
            }
        }
    }
}
