/*
 * Keeps a node aligned with a physics body and draws an optional bitmap there. On each update with
 * a body set, it reads the body's x and y through the parent scene's physics helper and copies the
 * body's angle as rotation.
 */
package app.game.actor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.node.Node;

import app.render.PlayScene;

public final class BodySprite extends Node {
	private Bitmap bitmap;
	public org.physics.dynamics.Body body;
	@Override
	protected final void onInit() {
		super.onInit();
	}
	@Override
	protected final void onUpdate() {
		super.onUpdate();
		// follow the physics body's position and angle
		if(this.body != null) {
			// The parent must be a PlayScene, or this cast throws ClassCastException.
			float bodyX = ((PlayScene)getParent()).world.physics.getBodyX(body);
			float bodyY = ((PlayScene)getParent()).world.physics.getBodyY(body);
			this.setX(bodyX);
			this.setY(bodyY);
			this.setRotation(body.getAngle());
		}
	}
	@Override
	protected final void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);
		if(bitmap != null) {
			canvas.drawBitmap(bitmap, getScreenLeft(), getScreenTop(), paint);
		}
	}
	@Override
	protected final void onRelease() {
		super.onRelease();
	}
}
