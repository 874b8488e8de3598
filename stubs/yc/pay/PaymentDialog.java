package yc.pay;

import android.graphics.Color;

import org.aldatro.engine.J2Engine;
import app.text.FloatingText;

/**
 * Stand-in for the billing SDK's payment dialog held in shootActivity.payment, which
 * app.menu.ShootThread shows on a thread with a prepared Looper. The SDK can't be had here:
 * show() opens nothing, grants nothing and tells the player the payment is unavailable.
 */
public final class PaymentDialog {
    public void show() {
        FloatingText.spawn("支付未开通，购买失败！", J2Engine.getInstance().getLogicalWidth() / 2, 150, Color.RED);
    }
}
