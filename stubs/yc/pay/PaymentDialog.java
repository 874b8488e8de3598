package yc.pay;

import android.widget.Toast;

import org.aldatro.engine.J2Engine;

/**
 * Stand-in for the billing SDK's payment dialog held in shootActivity.payment, which
 * app.menu.ShootThread shows on a thread with a prepared Looper. The SDK can't be had here:
 * show() opens nothing, grants nothing and tells the player the payment is unavailable, in a
 * Toast on that thread (the main menu draws no floating texts).
 */
public final class PaymentDialog {
    public void show() {
        Toast.makeText(J2Engine.getInstance().getContext(), "支付未开通，购买失败！", Toast.LENGTH_SHORT).show();
    }
}
