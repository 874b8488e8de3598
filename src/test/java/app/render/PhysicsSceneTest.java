package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jbox2d.common.Vec2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.game.actor.BomberEnemy;
import app.game.actor.Bullet;
import app.game.actor.Creep;
import shoot.game.GameProgress;
import shoot.game.Host;

/** Contacts in the physics world as PlayScene builds it (PhysicsScene's filter and listener). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h384dp-land")
public class PhysicsSceneTest {
    @Before
    public void setUp() {
        // Same statics as BattleTest: 100 coins, 3 of each item, no upgrades.
        BattleTest.freshGame();
    }

    @Test
    public void playerBulletPassingACreepHurtsItOnce() {
        PlayScene p = BattleTest.play(0, 2);
        Host.until(() -> BattleTest.creepIn(p, 1) != null && BattleTest.creepIn(p, 1).getY() > 60, 300);
        Creep c = BattleTest.creepIn(p, 1);
        float hp = c.stats[12];
        Host.tap(c.getX(), c.getY());
        Bullet b = BattleTest.bullet(p);
        Host.until(() -> !b.isVisible(), 100); // through the creep to the wall, which spends it
        // Passing through counts once, so health drops by exactly one attack.
        assertEquals(hp - p.player.turret.getWeapon().getAttack(), c.stats[12], 0.01f);
    }

    @Test
    public void fireBulletSetsTheUpgradedBurnWhicheverBodyTheWorldReportsFirst() {
        // All slots open, so gun 2, the fire gun, can be selected.
        GameProgress.difficultyUnlocked = new boolean[] {true, true, true, true};
        GameProgress.upgradeLevels[5] = 1; // burn damage 35 a second
        PlayScene p = BattleTest.play(0, 2);
        p.player.turret.selectWeapon(2); // the fire gun
        Host.until(() -> p.waveManager.creeps.entries.size() >= 2, 300);
        Object[] cs = p.waveManager.creeps.entries.values().toArray();
        Creep c1 = (Creep) cs[0], c2 = (Creep) cs[1];
        Host.tap(320, 100);
        Bullet b = BattleTest.bullet(p);
        // The creep first here and the bullet first below: both orders must set the burn.
        p.world.shouldCollide(c1.body.getShapeList(), b.body.getShapeList());
        p.world.shouldCollide(b.body.getShapeList(), c2.body.getShapeList());
        assertEquals(35, c1.burnDamage);
        assertEquals(35, c2.burnDamage);
    }

    @Test
    public void bulletBouncesOffTheWallsAndRetiresAtItsHitLimit() {
        GameProgress.upgradeLevels[0] = 1; // one more hit: gun 0's bullet takes 2
        PlayScene p = BattleTest.play(0, 2);
        Host.tap(0, 60); // at the left wall, from the turret near the bottom
        Bullet b = BattleTest.bullet(p);
        assertEquals(2, b.hitLimit);
        // Horizontal speed before the bounce; afterwards it must be reversed.
        float vx = b.body.getLinearVelocity().x;
        Host.until(() -> b.hitCount == 1, 100);
        assertTrue(b.isVisible());
        assertEquals(-vx, b.body.getLinearVelocity().x, 0.01f); // bounced back off the left wall
        Host.until(() -> b.hitCount == 2, 100); // then the top wall
        // One more frame for the spent bullet to be hidden.
        Host.frames(1);
        assertFalse(b.isVisible());
        assertFalse(p.pendingBodies.contains(b.body)); // its body left the world
    }

    @Test
    public void enemyBombFallingBesideTheWallCentreIsSpentOnTheWall() {
        PlayScene p = BattleTest.play(0, 2);
        Bullet b = new Bullet(); // as the boss drops one, 20 px left of the wall's centre (320, 384)
        b.fromPlayer = false;
        b.hitLimit = 1;
        b.body = p.world.physics.createCircleBody(300, 250, 3, 0, 1, 0);
        b.body.setUserData(b);
        p.addChild(b);
        p.world.physics.setBodyVelocity(b.body, new Vec2(0, 30));
        Host.until(() -> !b.isVisible(), 100);
        assertTrue(b.getY() < 340); // on the wall's round body, not down at the screen's bottom edge
    }

    @Test
    public void bossBombReachingTheWallDamagesIt() {
        PlayScene p = BattleTest.play(1, 14); // world 2's boss (boss 1) drops two bombs a volley
        BomberEnemy boss = ((ShieldMode) p.waveManager).bossHolder.boss;
        // Up to 300 frames, each checked on its own.
        for (int f = 0; f < 300; f++) {
            Bullet bomb = BattleTest.bullet(p);
            float hp = p.player.stats.stats[1];
            int state = boss.getCurrentState();
            Host.frames(1);
            boolean volleyEnded = state == 1 && boss.getCurrentState() != 1; // the boss's own hit
            // A spent enemy bomb and a wall drop of more than half the boss's power in the same
            // frame. A frame where the volley ends is skipped, since the boss's own hit could
            // cause that drop.
            if (bomb != null && !bomb.fromPlayer && bomb.hitCount == bomb.hitLimit && !volleyEnded
                    && hp - p.player.stats.stats[1] > boss.getPower() / 2) {
                return; // the frame a bomb is spent on the wall's body, the wall loses its power
            }
        }
        throw new AssertionError("no bomb damaged the wall");
    }
}
