package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.aldatro.node.Node;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.game.actor.Bullet;
import app.game.actor.Creep;
import app.game.actor.Soldier;
import app.game.actor.Tower;
import app.game.effect.ControlPoint;
import app.game.effect.Effect;
import shoot.game.GameProgress;
import shoot.game.Host;

/** Battle jobs through PlayScene as the level grid loads it (Host.battle), frames stepped by hand. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h384dp-land")
public class BattleTest {
    @Before
    public void setUp() {
        freshGame();
    }

    /** A fresh Game and the progress state these tests assume (statics outlive each test). */
    static void freshGame() {
        // Every static these tests read is set here: 100 coins, 3 of each item and no upgrades.
        // Only difficultyUnlocked[0] is set, and that array also opens the gun slots (see the
        // weapon tests).
        Host.start();
        GameProgress.finished = false;
        GameProgress.coins = 100;
        GameProgress.ammo = new int[] {3, 3, 3};
        GameProgress.difficultyUnlocked = new boolean[] {true, false, false, false};
        GameProgress.upgradeLevels = new int[9];
    }

    /** Opens the level (indexes) and closes its upgrade shop, which starts the first wave. */
    static PlayScene play(int stage, int level) {
        GameProgress.pendingTips[stage][level] = false; // no tutorial guide first
        PlayScene p = Host.battle(stage, level);
        // The shop opens first with the battle paused; cancelling starts the first wave.
        Host.tap(p.shopMenu.cancelButton);
        assertFalse(p.paused);
        return p;
    }

    /** The first creep found in the given state (1 walking, 2 attacking the wall), or null. */
    static Creep creepIn(PlayScene p, int state) {
        for (Object c : p.waveManager.creeps.entries.values()) {
            if (((Creep) c).getCurrentState() == state) {
                return (Creep) c;
            }
        }
        return null;
    }

    /** The scene's first bullet (bullets are the scene's own children), or null. */
    static Bullet bullet(PlayScene p) {
        // children is private to Node, so it is read by reflection.
        for (Object n : (Vector<?>) field(p, Node.class, "children")) {
            if (n instanceof Bullet) {
                return (Bullet) n;
            }
        }
        return null;
    }

    @Test
    public void waveCreepsWalkTheirPathAndAttackTheWall() {
        PlayScene p = play(0, 2);
        // wave 0 of level 1-3: 4 creeps over its 2 paths, 1.5 s apart
        Host.until(() -> p.waveManager.creeps.nextId == 4, 100);
        // nextId has reached 4, so all four are out. Any walking one will do.
        Creep c = creepIn(p, 1);
        float hp = p.player.stats.stats[1];
        Host.until(() -> c.getCurrentState() == 2, 900);
        assertTrue(c.getY() > 290); // at the wall, the last point of its path
        Host.until(() -> p.player.stats.stats[1] < hp, 200);
    }

    @Test
    public void tappedCreepIsShotDeadAndEachKillPaysACoin() {
        GameProgress.upgradeLevels[1] = 1; // attack +300: one hit kills
        PlayScene p = play(0, 2);
        Host.until(() -> creepIn(p, 1) != null && creepIn(p, 1).getY() > 60, 300);
        Creep c = creepIn(p, 1);
        int coins = GameProgress.coins;
        int kills = GameProgress.kills;
        Host.tap(c.getX(), c.getY());
        assertEquals(coins - 1, GameProgress.coins); // gun 0 costs 1 a shot
        // State 6 is the dying state.
        Host.until(() -> c.getCurrentState() == 6, 60);
        // a dead creep leaves the map when its death ends; its coin trail pays 1 on arrival (the
        // bullet may pierce and kill others on its line: each pays too)
        Host.until(() -> !p.waveManager.creeps.entries.containsValue(c)
                && GameProgress.coins == coins - 1 + GameProgress.kills - kills, 200);
        // the coin flew straight from the creep to the counter: each point of its path on that line
        for (Object e : (Object[]) field(null, Effect.class, "pool")) {
            // Only trail effects have a path.
            Object[] path = (Object[]) field(e, Effect.class, "path");
            if (path == null) {
                continue; // not a trail
            }
            float[] a = xy(path[0]), b = xy(path[path.length - 1]);
            for (Object point : path) {
                float[] m = xy(point);
                // This is the cross product of (m - a) and (b - a); divided by |b - a|, it gives
                // m's distance from line ab. For a (0,0), b (10,0) and m (5,1): off is -10, and
                // the distance is 1 px, which is within the tolerance.
                float off = (m[0] - a[0]) * (b[1] - a[1]) - (m[1] - a[1]) * (b[0] - a[0]);
                assertEquals(0, off / (float) Math.hypot(b[0] - a[0], b[1] - a[1]), 1f); // px
            }
        }
    }

    static float[] xy(Object point) {
        return new float[] {(Float) field(point, ControlPoint.class, "pointX"), (Float) field(point, ControlPoint.class, "pointY")};
    }

    @Test
    public void anUnlockedWeaponSlotChangesTheNextBullet() {
        // Opens slot 1 for this test only, since setUp resets it.
        GameProgress.difficultyUnlocked[1] = true;
        PlayScene p = play(0, 2);
        Host.tap(p.towerLayer.weaponPanel.weaponUnlockedButtons[1]);
        int coins = GameProgress.coins;
        Host.tap(320, 150);
        Bullet b = bullet(p);
        assertEquals(p.player.turret.bulletFrames[1], b.image);
        assertEquals(2, b.hitLimit); // gun 1: 2 hits, 2 coins a shot
        assertEquals(coins - 2, GameProgress.coins);
    }

    @Test
    public void bombKillsTheCreepsWhenItsAnimationEnds() {
        PlayScene p = play(0, 2);
        // At least two creeps, so the bomb is seen to kill more than one.
        Host.until(() -> p.waveManager.creeps.entries.size() >= 2, 100);
        // A snapshot taken before the bomb, because dead creeps leave entries.
        List<Object> creeps = new ArrayList<>(p.waveManager.creeps.entries.values());
        Host.tap(p.towerLayer.itemBar.bombButton);
        // The bomb stock goes from 3 to 2.
        assertEquals(2, GameProgress.ammo[0]);
        assertTrue(p.itemManager.active[0]);
        Host.until(() -> !p.itemManager.active[0], 300);
        for (Object c : creeps) {
            // stats[12] is a creep's health.
            assertEquals(0f, ((Creep) c).stats[12], 0f);
            assertFalse(p.waveManager.creeps.entries.containsValue(c));
        }
    }

    @Test
    public void shieldBlocksWallDamageForFiveSeconds() {
        PlayScene p = play(1, 14); // world 2's boss hits the wall every 2 s
        Host.tap(p.towerLayer.itemBar.shieldButton);
        assertEquals(2, GameProgress.ammo[1]);
        // The five seconds are checked against the wall clock. 4900 ms allows 100 ms of slack.
        long start = System.currentTimeMillis();
        float hp = p.player.stats.stats[1];
        Host.until(() -> {
            // Checked every frame: nothing may lower the wall while the shield is up.
            assertTrue(p.player.stats.stats[1] >= hp);
            return !p.itemManager.active[1];
        }, 300);
        assertTrue(System.currentTimeMillis() - start >= 4900);
        float after = p.player.stats.stats[1];
        // Once the shield ends, the boss's next hit must get through.
        Host.until(() -> p.player.stats.stats[1] < after, 300);
    }

    @Test
    public void freezeStopsTheCreepsForFiveSeconds() {
        PlayScene p = play(0, 2);
        Host.until(() -> creepIn(p, 1) != null && creepIn(p, 1).getY() > 30, 200);
        Creep c = creepIn(p, 1);
        Host.tap(p.towerLayer.itemBar.freezeButton);
        assertEquals(2, GameProgress.ammo[2]);
        long start = System.currentTimeMillis();
        float x = c.getX(), y = c.getY();
        Host.until(() -> {
            // The exact same position on every frame while frozen.
            assertTrue(c.getX() == x && c.getY() == y);
            return !p.itemManager.active[2];
        }, 300);
        assertTrue(System.currentTimeMillis() - start >= 4900);
        Host.until(() -> c.getY() != y, 30);
    }

    @Test
    public void mode1SkillSendsAMissileToEachNest() {
        PlayScene p = play(0, 6);
        assertEquals(1, PlayScene.mapMode);
        ArmyPool nests = p.waveManager.armyPool;
        // the wave's creeps leave the nests first (a creep in a missile's way stops it)
        Host.until(() -> p.waveManager.isAllDone() && creepsBelow(p, 150), 600);
        Host.tap(p.towerLayer.skillButton.skillButton);
        assertEquals(9, p.waveManager.bonusTime);
        // One missile per nest is in flight right after the skill.
        assertEquals(nests.units.length, nests.cache.entries.size());
        int[] ammo = new int[nests.units.length];
        for (int i = 0; i < ammo.length; i++) {
            // ammo is private to Soldier.
            ammo[i] = (Integer) field(nests.units[i], Soldier.class, "ammo");
        }
        // The cache empties once every missile has arrived.
        Host.until(() -> nests.cache.entries.isEmpty(), 600);
        for (int i = 0; i < ammo.length; i++) {
            assertEquals(ammo[i] - 1, field(nests.units[i], Soldier.class, "ammo")); // one hit per nest
        }
    }

    @Test
    public void mode2SkillSendsATankToEachRobotAndChargesIt() {
        PlayScene p = play(0, 1);
        assertEquals(2, PlayScene.mapMode);
        RobotGroup robots = p.waveManager.robotGroup;
        Host.tap(p.towerLayer.bonusPanel.itemButton);
        assertEquals(4, p.waveManager.bonusCount);
        assertEquals(robots.robots.length, robots.cache.entries.size());
        Host.tap(p.towerLayer.bonusPanel.itemButton); // cooling down for 5 s: no second use
        assertEquals(4, p.waveManager.bonusCount);
        assertEquals(robots.robots.length, robots.cache.entries.size());
        // Each robot is charged when its tank arrives.
        Host.until(() -> {
            for (Tower r : robots.robots) {
                if (r.getCharge() == 0) {
                    return false;
                }
            }
            return true;
        }, 300);
    }

    @Test
    public void withoutCoinsOrChargesNothingIsFiredOrUsed() {
        PlayScene p = play(0, 2);
        // Emptied after the battle opens, so only the shot and the bomb see nothing left.
        GameProgress.coins = 0;
        GameProgress.ammo[0] = 0;
        Host.tap(320, 150);
        assertEquals(null, bullet(p));
        assertEquals(0, GameProgress.coins);
        Host.tap(p.towerLayer.itemBar.bombButton);
        assertFalse(p.itemManager.active[0]);
        assertEquals(0, GameProgress.ammo[0]);
    }

    /**
     * True when every creep is at y or further down, toward the wall; also true with no creeps.
     */
    private static boolean creepsBelow(PlayScene p, float y) {
        for (Object c : p.waveManager.creeps.entries.values()) {
            if (((Creep) c).getY() < y) {
                return false;
            }
        }
        return true;
    }

    /** A private field of the game's, as drawn (a node's children, a nest's hits left). */
    static Object field(Object o, Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Thrown as AssertionError, so a renamed field fails the test instead of erroring it.
            throw new AssertionError(e);
        }
    }
}
