/*
 * Tests the static GameProgress state that the menus rely on. The first test sets one field in
 * each part of the save file, saves, clears those fields, loads, and expects each value back. The
 * second test feeds two counters to Achievement.checkAchievements and expects exactly the
 * achievements whose thresholds those counters reach. The state is static and shared across tests
 * in a run, so each test first sets or clears what it reads.
 */
package shoot.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.game.scene.Achievement;
import yc.pay.ShopItems;

/** The rules the menus rest on: the shoot.sav layout and the achievement thresholds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h384dp-land")
public class GameProgressTest {
    @Test
    public void saveThenLoadGivesBackEveryPartOfTheFile() {
        // Sets up the engine and a fresh Game before save and load run.
        Host.start();
        GameProgress.finished = false;
        GameProgress.initialized = true;
        // Each part of the file gets a non-default value, so a part that is dropped or shifted in
        // the layout reads back as 0 or false.
        GameProgress.coins = 4321;
        GameProgress.upgradeLevels[8] = 7;
        GameProgress.levelUnlocked[3][14] = true;
        GameProgress.bestScores[2][7] = 3;
        GameProgress.pendingTips[0][14] = true;
        GameProgress.shots = 99;
        GameProgress.achievements[41] = true;
        ShopItems.bought[8] = true;
        GameProgress.ammo[2] = 12;
        GameProgress.save();

        GameProgress.initialized = false;
        // Everything that was set is cleared, so the assertions pass only if load restores each
        // value.
        GameProgress.coins = GameProgress.upgradeLevels[8] = GameProgress.bestScores[2][7] = 0;
        GameProgress.shots = GameProgress.ammo[2] = 0;
        GameProgress.levelUnlocked[3][14] = GameProgress.achievements[41] = ShopItems.bought[8] = false;
        GameProgress.pendingTips[0][14] = false;
        GameProgress.load();
        boolean bought = ShopItems.bought[8];
        // Reset before the assertions, so a failing check does not leave it set for later tests in
        // the run.
        ShopItems.bought[8] = false;

        assertTrue(GameProgress.initialized);
        assertEquals(4321, GameProgress.coins);
        assertEquals(7, GameProgress.upgradeLevels[8]);
        assertTrue(GameProgress.levelUnlocked[3][14]);
        assertEquals(3, GameProgress.bestScores[2][7]);
        assertTrue(GameProgress.pendingTips[0][14]);
        assertEquals(99, GameProgress.shots);
        assertTrue(GameProgress.achievements[41]);
        assertTrue(bought);
        // finished was false when saved and is not cleared, so this checks that load does not set
        // it.
        assertFalse(GameProgress.finished);
        assertEquals(12, GameProgress.ammo[2]);
    }

    @Test
    public void achievementsOfAKindAreEarnedUpToItsCounter() {
        // Cleared because an earlier test in the run may have earned some.
        java.util.Arrays.fill(GameProgress.achievements, false);
        GameProgress.wins = 10;
        Achievement.checkAchievements((byte) 5);
        for (int[] row : GameProgress.bestScores) {
            java.util.Arrays.fill(row, 0);
        }
        // All rows are zeroed first, so this one entry makes the star total 30.
        GameProgress.bestScores[1][4] = 30;
        Achievement.checkAchievements((byte) 7);

        // Of the 42 achievements, only the kind-5 ones reached by 10 wins (27 and 28) and the
        // kind-7 ones reached by 30 stars (36 and 37) may be earned. The names below confirm that
        // 28 is the 10-win one and 37 the 30-star one.
        for (int i = 0; i < 42; i++) {
            assertEquals("achievement " + i, i == 27 || i == 28 || i == 36 || i == 37, GameProgress.achievements[i]);
        }
        assertTrue(Achievement.getAchievementName(28).endsWith("胜利10次"));
        assertTrue(Achievement.getAchievementName(37).endsWith("30颗星"));
    }
}
