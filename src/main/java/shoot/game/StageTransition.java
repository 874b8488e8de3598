package shoot.game;

import app.render.PlayScene;

import org.aldatro.engine.J2Engine;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.FadeOutTransition;

/**
 * Works with LoadingScreen: onLeave runs on the loading thread and tears down and rebuilds
 * screens, then onEnter runs from the loading screen's update and opens the target.
 */
public final class StageTransition implements ScreenCallback {
    final Game game;
    int stage;

    public StageTransition(final Game game, final int stage) {
        this.game = game;
        this.stage = stage;
    }

    @Override
    public final void onLeave() {
        // Music is stopped and released before screens are dropped, and the field is nulled so a
        // released player is never used again.
        if (SoundManager.bgMusic != null) {
            SoundManager.bgMusic.stop();
            SoundManager.bgMusic.release();
            SoundManager.bgMusic = null;
            SoundManager.bgMusic = null;
        }
        // Each existing screen has register() called and is then set to null, so a rebuild starts
        // fresh.
        if (Game.mainScreen != null) {
            Game.mainScreen.register();
            Game.mainScreen = null;
        }
        if (Game.gameScreen != null) {
            Game.gameScreen.register();
            Game.gameScreen = null;
        }
        if (Game.menuScreen != null) {
            Game.menuScreen.register();
            Game.menuScreen = null;
        }
        if (Game.resultScreen != null) {
            Game.resultScreen.register();
            Game.resultScreen = null;
        }
        if (Game.shopScreen != null) {
            Game.shopScreen.register();
            Game.shopScreen = null;
        }
        if (Game.helpScreen != null) {
            Game.helpScreen.register();
            Game.helpScreen = null;
        }
        if (Game.battleScreen != null) {
            Game.battleScreen.register();
            Game.battleScreen = null;
        }
        // Stages 0 to 2 rebuild all menu screens; stage 3 builds only the battle scene for the
        // current stage and level. Any other value leaves every screen null.
        switch(stage) {
            case 0:
            case 1:
            case 2:
            	Game.initGameScreen();
            	Game.initShopScreen();
            	Game.initHelpScreen();
            	Game.initMenuScreen();
            	Game.initResultScreen();
            	Game.initOptionsScreen();
            	Game.initSettingsScreen();
            	break;
            case 3:
                Game.battleScreen = new PlayScene(GameProgress.stage, GameProgress.level);
                // The scene listens to its own win and restart (lose) events.
                Game.battleScreen.winDispatcher.addListener(Game.battleScreen);
                Game.battleScreen.restartEvent.addListener(Game.battleScreen);
                break;
        }
    }

    @Override
    public final void onEnter() {
        // Stays null for a stage outside 0 to 3, and the transition is then given null.
        Widget battleScreen = null;
        switch(stage) {
            case 0:
                battleScreen = Game.gameScreen;
                SoundManager.playMenuMusic();
            	break;
            case 1:
                battleScreen = Game.helpScreen;
                SoundManager.playMenuMusic();
            	break;
            case 2:
                battleScreen = Game.shopScreen;
                SoundManager.playMenuMusic();
                break;
            case 3:
                // No menu music here; bgMusic was released in onLeave.
                battleScreen = Game.battleScreen;
                break;
        }
        J2Engine.getInstance().setNextScreen(new FadeOutTransition(battleScreen));
        System.gc();
    }
}
