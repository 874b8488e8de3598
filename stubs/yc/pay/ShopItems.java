package yc.pay;

import android.graphics.Color;

import org.aldatro.engine.J2Engine;
import app.text.FloatingText;

/**
 * Stand-in for the real-money shop (the billing SDK behind the item shop, revive, skill and hp
 * refills and the full game), which can't be had here. No payment is ever made: buyItem grants
 * nothing and only tells the player so. Only a test's own code may set bought[i].
 */
public final class ShopItems {
    /** One flag per item-shop good 0-8; its length is part of the shoot.sav layout. */
    public static boolean[] bought = new boolean[9];

    /** Item 5 is the permanent steel wall (tower skin 4, +2000 hp). */
    public static boolean isItemFiveBought() {
        return bought[5];
    }

    /** Answers unpaid: nothing is granted and the dialog that asked stays as it is. */
    public static void buyItem(int item, int mode) {
        FloatingText.spawn("支付未开通，购买失败！", J2Engine.getInstance().getLogicalWidth() / 2, 150, Color.RED);
    }
}
