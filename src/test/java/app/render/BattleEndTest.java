package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.game.actor.Creep;
import app.game.actor.Soldier;
import shoot.game.Game;
import shoot.game.GameProgress;
import shoot.game.Host;

/** How a battle ends: win and its save, lose with the revive offer, the pause menu, every map mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h384dp-land")
public class BattleEndTest {
    @Before
    public void setUp() {
        Host.start();
        // Known stocks: no pending tutorials (all false), five of each item and 1000 coins, so a
        // battle can bomb its last wave.
        GameProgress.finished = false;
        GameProgress.pendingTips = new boolean[4][15];
        GameProgress.ammo = new int[] {5, 5, 5};
        GameProgress.coins = 1000;
    }

    /** Waits for the last wave to be out, then bombs every creep (bomb item). */
    private static void clearLastWave(PlayScene p) {
        // The last wave has index waveTotal - 1. Once it is fully out, one bomb reaches every
        // creep still on the map.
        Host.until(() -> p.waveManager.currentWave == p.waveManager.waveTotal - 1 && p.waveManager.isAllDone(), 600);
        Host.tap(p.towerLayer.itemBar.bombButton);
    }

    private static void showsLevelList() {
        Host.until(() -> Host.engine.getCurrentScreen() == Game.levelSelectScreen, 300);
    }

    /** Hits the wall as creeps do until it is down (a hit may be blocked). */
    private static void breakWall(PlayScene p) {
        Host.until(() -> {
            // The hit is repeated each frame because one may be blocked. The start buttons show
            // once the wall is down.
            p.damageWall(-100000);
            return p.startButtons.isVisible();
        }, 100);
        // stats[1] is the wall's health, and it must end at exactly 0.
        assertEquals(0, p.player.stats.stats[1], 0);
    }

    @Test
    public void clearingTheLastWaveWinsAndTheSaveHoldsStarsAndTheNextLevel() {
        // Clears the first level's saved results so the win has something to set.
        GameProgress.levelUnlocked[0][1] = false;
        GameProgress.levelCompleted[0][0] = false;
        GameProgress.bestScores[0][0] = 0;
        PlayScene p = BattleTest.play(0, 0);
        int wins = GameProgress.wins, deaths = GameProgress.deaths;
        clearLastWave(p);
        Host.until(p::isGameWon, 300);
        assertEquals(wins + 1, GameProgress.wins);
        assertEquals(deaths, GameProgress.deaths);
        assertTrue(p.winOverlay.isVisible());
        Host.until(() -> GameProgress.levelUnlocked[0][1], 300); // saved once the stars are drawn

        // Wiped in memory only, so only the save file can bring them back on load.
        GameProgress.levelUnlocked[0][1] = false;
        GameProgress.levelCompleted[0][0] = false;
        GameProgress.bestScores[0][0] = 0;
        GameProgress.load();
        assertTrue(GameProgress.levelUnlocked[0][1]);
        assertTrue(GameProgress.levelCompleted[0][0]);
        assertEquals(3, GameProgress.bestScores[0][0]); // full wall, no revive
        Host.tap(p.winMenu.playButton);
        showsLevelList();
    }

    @Test
    public void wallDownOffersAnUnpaidReviveThenTheLoseOverlayRetriesOrGoesBack() {
        PlayScene p = BattleTest.play(1, 0);
        int wins = GameProgress.wins, deaths = GameProgress.deaths;
        breakWall(p);
        assertEquals(wins, GameProgress.wins);
        assertEquals(deaths + 1, GameProgress.deaths);
        Host.tap(p.startMenu.secondButton); // 确定: buyItem(9, 0) answers unpaid
        // An unpaid revive leaves the offer up, the round at 0 and the wall at 0.
        assertTrue(p.startButtons.isVisible());
        assertEquals(0, p.getRound());
        assertEquals(0, p.player.stats.stats[1], 0);
        Host.tap(p.startMenu.thirdButton); // 取消
        assertTrue(p.isGameLost());
        assertTrue(p.loseOverlay.isVisible());

        Host.tap(p.loseMenu.secondButton); // 重试
        assertFalse(p.isGameLost());
        assertFalse(p.loseOverlay.isVisible());
        assertFalse(p.paused);
        assertTrue(p.player.isFullHealth());

        breakWall(p);
        // The revive is declined again before the lose menu can be used.
        Host.tap(p.startMenu.thirdButton);
        Host.tap(p.loseMenu.thirdButton); // 返回
        showsLevelList();
    }

    @Test
    public void pauseMenuResumesRestartsAndQuitsToTheLevelList() {
        PlayScene p = BattleTest.play(1, 0);
        Host.until(() -> !p.waveManager.creeps.entries.isEmpty(), 100);
        Creep creep = (Creep) p.waveManager.creeps.entries.elements().nextElement();
        Host.tap(p.towerLayer.itemBar.pauseButton); // 暂停
        assertTrue(p.pauseOverlay.isVisible());
        float y = creep.getY();
        Host.frames(5);
        assertEquals(y, creep.getY(), 0); // the creep stands still
        Host.tap(p.pauseMenu.resumeButton); // 继续游戏
        assertFalse(p.pauseOverlay.isVisible());
        // Resuming must set it moving again within ten frames.
        Host.until(() -> creep.getY() != y, 10);

        // The wall drops to 1 so the restart is seen to refill it.
        p.player.stats.stats[1] = 1;
        Host.tap(p.towerLayer.itemBar.pauseButton);
        Host.tap(p.pauseMenu.restartButton); // 重新开始
        assertFalse(p.pauseOverlay.isVisible());
        assertFalse(p.paused);
        assertTrue(p.player.isFullHealth());
        assertFalse(p.waveManager.creeps.entries.contains(creep));

        Host.tap(p.towerLayer.itemBar.pauseButton);
        Host.tap(p.pauseMenu.quitButton); // 返回选关
        showsLevelList();
    }

    /** Mode 0 is won in the first test; here modes 1-4, each by its own rule (level index -> mode). */
    @Test
    public void everyOtherMapModeCanBeWon() {
        // Pairs of {level index, expected mode}: index 6 gives mode 1, 3 gives 3, 14 gives 4 and 1
        // gives 2.
        int[][] levels = {{6, 1}, {3, 3}, {14, 4}, {1, 2}};
        PlayScene p = null;
        for (int[] level : levels) {
            // scene is a fresh name per round for the lambdas, while p outlives the loop.
            PlayScene scene = p = BattleTest.play(0, level[0]);
            assertEquals(level[1], PlayScene.mapMode);
            if (level[1] == 1) { // a volley of missiles; every nest is finished by five arrivals
                Host.tap(scene.towerLayer.skillButton.skillButton);
                assertEquals(9, scene.waveManager.bonusTime);
                for (Soldier nest : scene.waveManager.armyPool.units) {
                    for (int i = 0; i < 5; i++) nest.useAmmo();
                }
            } else if (level[1] == 2) { // tanks charge every robot
                Host.tap(scene.towerLayer.bonusPanel.itemButton);
            } else if (level[1] == 3) {
                clearLastWave(scene);
            } else { // shoot the boss down
                Host.until(() -> {
                    Host.tap(((ShieldMode) scene.waveManager).bossHolder.boss.getScreenLeft(),
                            ((ShieldMode) scene.waveManager).bossHolder.boss.getScreenTop());
                    return scene.isGameWon();
                }, 200);
            }
            Host.until(scene::isGameWon, 400);
            assertTrue(scene.winOverlay.isVisible());
        }
        PlayScene last = p;
        // Index 1 is the mode 2 level won last. It is written once its stars are drawn.
        Host.until(() -> GameProgress.levelCompleted[0][1], 300);
        Host.tap(last.winMenu.playButton);
        showsLevelList();
    }

    @Test
    public void starsFollowEachModesRules() {
        PlayScene p = Host.battle(0, 2); // mode 0: 1, +1 full wall, +1 at most two revives
        assertEquals(3, p.waveManager.getStars());
        // Three revives is more than two, so that star is lost. The refilled wall keeps the
        // full-wall star: 1 + 1 = 2.
        for (int i = 0; i < 3; i++) p.nextRound(); // a revive also refills the wall
        assertEquals(2, p.waveManager.getStars());
        // One below full loses the full-wall star, leaving 1.
        p.player.stats.stats[1] -= 1;
        assertEquals(1, p.waveManager.getStars());

        p = Host.battle(0, 3); // mode 3: 2, -1 after two revives, +1 every turret whole
        // 2 base + 1 with every turret whole = 3.
        assertEquals(3, p.waveManager.getStars());
        p.waveManager.turretGroup.turrets[0].applyDamage(-1);
        // One damaged turret loses its star: 2.
        assertEquals(2, p.waveManager.getStars());
        for (int i = 0; i < 3; i++) p.nextRound(); // a revive also mends the turrets
        // Three revives cost 1 but mend the turrets for +1, which stays at 2.
        assertEquals(2, p.waveManager.getStars());

        p = Host.battle(0, 6); // mode 1: 1, +1 at most ten missiles, +1 at most two intercepted
        // 1 + 1 (ten or fewer missiles) + 1 (two or fewer intercepted) = 3.
        assertEquals(3, p.waveManager.getStars());
        p.waveManager.interceptedMissiles = 3;
        // Three intercepted is more than two: 2.
        assertEquals(2, p.waveManager.getStars());
        p.waveManager.armyPool.cache.nextId = 11;
        // Eleven missiles is more than ten: 1.
        assertEquals(1, p.waveManager.getStars());
    }
}
