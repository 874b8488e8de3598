/*
 * Implements the two-step screen switch for a loading screen. onLeave, run off the UI thread,
 * stops the background music and releases every existing screen before building the ones the
 * target needs. onEnter then fades to the chosen screen. target selects the destination: 0 main
 * menu, 1 level select, 2 world select, 3 battle.
 */
package shoot.game;

import app.render.PlayScene;

import org.aldatro.engine.J2Engine;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.FadeOutTransition;

public final class StageTransition implements ScreenCallback {
    final Game game;
    int target;

    public StageTransition(final Game game, final int target) {
        this.game = game;
        this.target = target;
    }

    @Override
    public final void onLeave() {
        // The music is stopped and released before the screens go, then nulled so this check skips
        // it on the next transition.
        if (SoundManager.bgMusic != null) {
            SoundManager.bgMusic.stop();
            SoundManager.bgMusic.release();
            SoundManager.bgMusic = null;
        }
        if (Game.splashScreen != null) {
            // Each screen calls register and its field is nulled, so on a repeated transition
            // these null checks skip screens already dropped.
            Game.splashScreen.register();
            Game.splashScreen = null;
        }
        if (Game.mainMenuScreen != null) {
            Game.mainMenuScreen.register();
            Game.mainMenuScreen = null;
        }
        if (Game.achievementsScreen != null) {
            Game.achievementsScreen.register();
            Game.achievementsScreen = null;
        }
        if (Game.settingsScreen != null) {
            Game.settingsScreen.register();
            Game.settingsScreen = null;
        }
        if (Game.worldSelectScreen != null) {
            Game.worldSelectScreen.register();
            Game.worldSelectScreen = null;
        }
        if (Game.levelSelectScreen != null) {
            Game.levelSelectScreen.register();
            Game.levelSelectScreen = null;
        }
        if (Game.battleScreen != null) {
            Game.battleScreen.register();
            Game.battleScreen = null;
        }
        // Targets 0 to 2 rebuild all menu screens; target 3 builds only the battle scene for the
        // current stage and level. Any other value leaves every screen null.
        switch(target) {
            case 0:
            case 1:
            case 2:
            	Game.initMainMenuScreen();
            	Game.initWorldSelectScreen();
            	Game.initLevelSelectScreen();
            	Game.initAchievementsScreen();
            	Game.initSettingsScreen();
            	Game.initCreditsScreen();
            	Game.initHelpScreen();
            	break;
            case 3:
                // Uses the stage and level held in GameProgress at the moment onLeave runs.
                Game.battleScreen = new PlayScene(GameProgress.stage, GameProgress.level);
                // The scene listens to its own win and restart (lose) events.
                Game.battleScreen.winDispatcher.addListener(Game.battleScreen);
                Game.battleScreen.loseDispatcher.addListener(Game.battleScreen);
                break;
        }
    }

    @Override
    public final void onEnter() {
        // Stays null for a target outside 0 to 3, and the transition is then given null.
        Widget nextScreen = null;
        switch(target) {
            case 0:
                nextScreen = Game.mainMenuScreen;
                // Only menu targets start menu music; the battle target starts none here, since
                // onLeave stopped the old music.
                SoundManager.playMenuMusic();
            	break;
            case 1:
                nextScreen = Game.levelSelectScreen;
                SoundManager.playMenuMusic();
            	break;
            case 2:
                nextScreen = Game.worldSelectScreen;
                SoundManager.playMenuMusic();
                break;
            case 3:
                nextScreen = Game.battleScreen;
                break;
        }
        // The transition wraps the screen built in onLeave, so onEnter must follow onLeave for the
        // same target.
        J2Engine.getInstance().setNextScreen(new FadeOutTransition(nextScreen));
        System.gc();
    }
}
