/*
 * Calls payment.show() on a new thread after preparing a Looper, then keeps that thread looping.
 */
package app.menu;

import android.os.Looper;

import yc.hsjsshoot.appsms.shootActivity;

final class ShootThread extends Thread {
	
	final MainMenuScene scene;

	ShootThread(MainMenuScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		// 该调用需要在带 Looper 的线程上执行
		Looper.prepare();
		shootActivity.payment.show();
		Looper.loop();
	}

}
