/*
 * Robolectric tests of the upgrade shop that opens each battle and of the item shop reached from
 * it. Each test starts a battle through Host, taps nodes as a player would, and checks
 * GameProgress counters, panel visibility and labels. setUp gives every test the same start: nine
 * upgrade levels at 0 and 1000 coins.
 */
package app.game.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.render.PlayScene;
import app.zombie.text.GameStrings;
import shoot.game.GameProgress;
import shoot.game.Host;
import yc.pay.ShopItems;

/** The upgrade shop that opens each battle, and the item shop behind its not-enough-coins notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h384dp-land")
public class UpgradeShopTest {
    @Before
    public void setUp() {
        Host.start();
        GameProgress.finished = false;
        // A new array, so no test sees the levels a previous test bought.
        GameProgress.upgradeLevels = new int[9];
        GameProgress.coins = 1000;
    }

    @Test
    public void upgradeSpendsCoinsOrSendsToTheUnpaidItemShop() {
        PlayScene p = Host.battle(1, 0);
        ShopScene2 shop = p.shopMenu;
        Host.tap(shop.slots[1]); // 攻击
        Host.tap(shop.buyButton); // 升级: 300 coins
        assertEquals(1, GameProgress.upgradeLevels[1]);
        assertEquals(700, GameProgress.coins);

        // 760 is more than the 700 left, so nothing is bought and the notice opens instead.
        Host.tap(shop.buyButton); // the next level costs 760
        assertEquals(1, GameProgress.upgradeLevels[1]);
        assertEquals(700, GameProgress.coins);
        assertTrue(shop.infoPanel.isVisible());
        assertEquals("金钱不足！是否到商城购买！", shop.infoPanel.label);

        Host.tap(shop.infoPanel.secondButton); // 确定 -> item shop
        ShopScene items = p.sellMenu;
        // Opening the item shop hides the upgrade shop's buttons; going back shows them again.
        assertFalse(p.shopButtons.isVisible());
        assertTrue(items.getParent().isVisible());
        Host.tap(items.items[0]); // bought at once, unpaid
        Host.tap(items.closeButton); // shows the chosen item's text
        assertEquals(GameStrings.shopItems[0][1], items.infoPanel.label);
        Host.tap(items.infoPanel.thirdButton);
        Host.tap(items.items[5]); // 城墙: asks first
        assertTrue(items.infoPanel.isVisible());
        Host.tap(items.infoPanel.secondButton);
        assertFalse(items.infoPanel.isVisible());
        // Neither item is recorded as bought and no coins are spent.
        assertFalse(ShopItems.bought[0] || ShopItems.bought[5]);
        assertEquals(700, GameProgress.coins);

        Host.tap(items.robotSprite.button); // 返回 -> back to the upgrade shop
        assertFalse(items.getParent().isVisible());
        assertTrue(p.shopButtons.isVisible());
    }

    @Test
    public void upgradeStopsAtTheTopLevelAndTheWallUpgradeRaisesItsMaximum() {
        PlayScene p = Host.battle(1, 0);
        // Out of range on purpose: upgrade must clamp the level to 5, return 0 and charge nothing.
        GameProgress.upgradeLevels[0] = 7; // beyond the top level 5
        assertEquals(0, GameProgress.upgrade(0));
        assertEquals(5, GameProgress.upgradeLevels[0]);
        assertEquals(1000, GameProgress.coins);

        int max = p.player.getMaxHealth();
        // Stat 1 is set so the check below shows the wall upgrade leaves it alone while the
        // maximum grows by 400.
        p.player.stats.stats[1] = 100;
        assertEquals(1, GameProgress.upgrade(6));
        // The wall's first upgrade level costs 180 coins.
        assertEquals(1000 - 180, GameProgress.coins);
        assertEquals(max + 400, p.player.getMaxHealth());
        assertEquals(100, p.player.stats.stats[1], 0);
    }
}
