/*
 * Robolectric tests drive the menu screens held as shared instances on Game by tapping their
 * buttons through Host and polling frames with Host.until until the current screen or a flag
 * changes. setUp resets the GameProgress statics these tests read, relocks worlds and levels, and
 * shows the splash screen so every fade starts from the same place. open and showMainMenu bring a
 * screen up the way the menus do. shownText renders the current screen onto a bitmap and reads
 * back the texts Robolectric's ShadowCanvas recorded, so assertions can check what the player
 * would see.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.FadeOutTransition;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import app.game.scene.Achievement;
import app.game.scene.ButtonScene;
import shoot.game.Game;
import shoot.game.GameProgress;
import shoot.game.Host;
import shoot.game.SoundManager;
import yc.pay.ShopItems;

/** The menu screens as Game builds them, driven by taps on their own buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h384dp-land")
public class MenuTest {
    @Before
    public void setUp() {
        Host.start(); // loads shoot.sav, which earlier tests in the run may have saved
        // The loaded save may hold any progress, so the stage, level and finished flag are reset
        // to the first world's first level.
        GameProgress.finished = false;
        GameProgress.stage = 0;
        GameProgress.level = 0;
        // in place: screens built earlier in the run hold these arrays
        java.util.Arrays.fill(GameProgress.worldUnlocked, 1, 4, false);
        // Arrays.fill's end index is exclusive, so worlds 1 to 3 and levels 1 to 14 of world 0 are
        // locked, while world 0 and level 0 keep their loaded value.
        java.util.Arrays.fill(GameProgress.levelUnlocked[0], 1, 15, false);
        Host.show(Game.splashScreen); // the first screen, as the launcher shows it; fades start from it
    }

    /** The texts the current screen draws now, as the player would read them. */
    private static String shownText() {
        // The canvas is 640 by 384, the size set by the config qualifiers. A new canvas each call
        // means its shadow's text history holds only this draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(640, 384, Bitmap.Config.ARGB_8888));
        J2Engine.getInstance().getCurrentScreen().prepareDraw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        StringBuilder texts = new StringBuilder();
        // Each recorded text is appended in draw order on its own line, so the contains checks
        // below match text from any single draw call.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.append(shadow.getDrawnTextEvent(i).text).append('\n');
        }
        return texts.toString();
    }

    private static Widget current() {
        return J2Engine.getInstance().getCurrentScreen();
    }

    /** Opens the screen as the menus do, through a FadeOutTransition (which refreshes it). */
    private static <T extends Widget> T open(T screen) {
        J2Engine.getInstance().setNextScreen(new FadeOutTransition(screen));
        // The transition needs several frames to finish, so this polls until the engine reports
        // the target as current.
        Host.until(() -> current() == screen, 300);
        // The same screen is returned so a caller can open it and keep a typed reference in one
        // step, as the trial test does.
        return screen;
    }

    /** Opens the main menu and waits until its sliding panels have come to rest. */
    private static void showMainMenu() {
        MainMenuScene menu = open(Game.mainMenuScreen);
        // The menu panels slide in after the screen opens. Waiting until the start panel is at 0
        // and the credits panel at the logical height keeps the taps off moving buttons.
        Host.until(() -> menu.startButton.getParent().getY() == 0
                && menu.creditsButton.getParent().getY() == J2Engine.getLogicalHeight(), 300);
    }

    @Test
    public void mainMenuButtonsOpenTheirScreensAndBackReturns() {
        MainMenuScene menu = Game.mainMenuScreen;
        Node[] buttons = {menu.startButton, menu.settingsButton, menu.achievementsButton, menu.creditsButton, menu.helpButton};
        Widget[] screens = {Game.worldSelectScreen, Game.settingsScreen, Game.achievementsScreen, Game.creditsScreen, Game.helpScreen};
        ButtonScene[] backs = {Game.worldSelectScreen.backButton, Game.settingsScreen.backButton, Game.achievementsScreen.backButton,
                Game.creditsScreen.backButton, Game.helpScreen.backButton};
        // The four arrays are parallel: index i pairs a menu button with the screen it opens and
        // that screen's back button, so their orders must match.
        for (int i = 0; i < buttons.length; i++) {
            // Back returns to the menu, whose panels slide in again, so the menu is reopened and
            // left to settle on every pass.
            showMainMenu();
            Host.tap(buttons[i]);
            Widget screen = screens[i];
            // The element is copied to a local because a lambda may only capture an effectively
            // final variable, and i changes.
            Host.until(() -> current() == screen, 300);
            Host.tap(backs[i].button);
            Host.until(() -> current() == menu, 300);
        }
    }

    @Test
    public void musicPairFlipsMusicAndEffectsPairFlipsEffects() {
        SettingsScene settings = Game.settingsScreen;
        open(settings);
        // The starting states come from the save, so each tap and assertion is chosen from them.
        // The button tapped is the one matching the current state. It must flip only its own
        // setting and bring up the opposite button.
        boolean music = SoundManager.isAudioOn();
        boolean effects = SoundManager.isEffectsEnabled();

        Host.tap(music ? settings.musicOnButton : settings.musicOffButton);
        assertEquals(!music, SoundManager.isAudioOn());
        assertEquals(effects, SoundManager.isEffectsEnabled());
        assertTrue((music ? settings.musicOffButton : settings.musicOnButton).isVisible());

        Host.tap(effects ? settings.effectsOnButton : settings.effectsOffButton);
        assertEquals(!effects, SoundManager.isEffectsEnabled());
        assertEquals(!music, SoundManager.isAudioOn());
        assertTrue((effects ? settings.effectsOffButton : settings.effectsOnButton).isVisible());
    }

    @Test
    public void achievementsPageAndTappedOneShowsItsName() {
        MainMenuScreen screen = Game.achievementsScreen;
        open(screen);
        LevelSelector selector = screen.achievementGrid;
        // Two next taps and one prev tap move the page to 2 and back to 1.
        Host.tap(selector.nextButton);
        Host.tap(selector.nextButton);
        assertEquals(2, screen.currentPage);
        Host.tap(selector.prevButton);
        assertEquals(1, screen.currentPage);

        // On page 1 the third button stands for achievement 17, the index the assertions compare
        // against.
        Host.tap(selector.achievementButtons[2]);
        String name = Achievement.getAchievementName(17);
        assertEquals(name, screen.titleLabel.labelText);
        // Only the part before the first '&' is looked for in the drawn text. substring throws if
        // the name has no '&'.
        assertTrue(shownText().contains(name.substring(0, name.indexOf('&'))));
    }

    @Test
    public void helpTabsSwitchTheirPanels() {
        MainMenuScreen2 help = Game.helpScreen;
        open(help);
        // Tabs are tapped from 3 down to 0, so each tap switches away from the panel shown before.
        // After every tap, exactly the tapped panel of the four is visible.
        for (int tab = 3; tab >= 0; tab--) {
            Host.tap(help.tabButtons[tab]);
            for (int i = 0; i < 4; i++) {
                assertEquals(i == tab, help.tabPanels[i].isVisible());
            }
        }
    }

    @Test
    public void lockedWorldSaysSoAndLockedLevelDoesNothing() {
        LevelSelectScene worlds = Game.worldSelectScreen;
        open(worlds);
        // World 1 was locked in setUp, so tapping it leaves the world screen current and the stage
        // at 0, and the lock message is drawn instead.
        Host.tap(worlds.worldButtons[1]);
        Host.frames(2);
        assertSame(worlds, current());
        assertEquals(0, GameProgress.stage);
        assertTrue(shownText().contains("关卡尚未开启"));

        StageSelectScreen levels = Game.levelSelectScreen;
        Host.tap(worlds.worldButtons[0]);
        Host.until(() -> current() == levels, 300);
        // Level 1 is locked too. Ten frames give any screen change or dialog time to appear, and
        // none may.
        Host.tap(levels.levelButtons[1]);
        Host.frames(10);
        assertSame(levels, current());
        assertEquals(0, GameProgress.level);
        assertFalse(levels.dialogPanel.isVisible());
    }

    @Test
    public void thirdLevelOfTrialAsksToBuyWhichAnswersUnpaidAndCancelCloses() {
        GameProgress.levelUnlocked[0][1] = true;
        GameProgress.levelUnlocked[0][2] = true;
        // The purchase flags are cloned. Comparing the live array with itself afterwards would
        // always pass.
        boolean[] bought = ShopItems.bought.clone();
        StageSelectScreen levels = open(Game.levelSelectScreen);

        // On the third level the buy dialog opens, and the level panel stops taking touches behind
        // it.
        Host.tap(levels.levelButtons[2]);
        assertTrue(levels.dialogPanel.isVisible());
        assertFalse(levels.levelPanel.isTouchable());
        // Buying answers that payment is not open. The dialog closes, no purchase flag changes,
        // and progress is not marked finished.
        Host.tap(levels.dialogButtons.buyButton);
        Host.frames(2);
        assertFalse(GameProgress.finished);
        assertTrue(java.util.Arrays.equals(bought, ShopItems.bought));
        assertFalse(levels.dialogPanel.isVisible());
        assertTrue(shownText().contains("支付未开通"));

        Host.tap(levels.levelButtons[2]);
        // Cancel must close the dialog, make the level panel touchable again and stay on the level
        // list.
        Host.tap(levels.dialogButtons.cancelButton);
        Host.frames(10);
        assertFalse(levels.dialogPanel.isVisible());
        assertTrue(levels.levelPanel.isTouchable());
        assertSame(levels, current());
    }
}
