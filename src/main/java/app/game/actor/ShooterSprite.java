package app.game.actor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.render.PlayScene;
import app.game.effect.Effect;
import org.aldatro.node.Node;
import shoot.game.Haptics;

public class ShooterSprite extends Node {
    public int hitCount;
    public boolean fromPlayer;
    org.jbox2d.common.Vec2 velocity = new org.jbox2d.common.Vec2();
    public Turret turret;
    public int hitLimit = 4;
    public org.physics.dynamics.Body body;
    public Bitmap image;

    public final int getAttack() {
        return turret.getWeapon().getAttack();
    }

    public final org.jbox2d.common.Vec2 getVelocity() {
        return velocity;
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
    }

    public final void bounce(float velX, float velY, int sparkX, int sparkY) {
        // Adds a quarter turn so an upward-facing image points along (velX, velY), then keeps the
        // angle under one full turn. For example, velX=1 and velY=0 gives about 1.5708 radians.
        setRotation((float) (((float) Math.atan2(velY, velX) + Math.PI / 2) % (2 * Math.PI)));
        Haptics.playSound(0);
        // The parent must be a PlayScene. The effect is placed at (sparkX, sparkY), not at this
        // sprite's position.
        Effect.spawn(((PlayScene) getParent()).explosionSprite, Effect.TYPE_ANIMATED, 0, sparkX, sparkY, 0, 0, 0, null);
        // Bullet.onUpdate retires the sprite once hitCount reaches hitLimit.
        this.hitCount++;
    }

    public final Turret getTurret() {
        return this.turret;
    }

    @Override
    protected final void onInit() {
        super.onInit();
    }

    @Override
    protected final void drawForeground(Canvas canvas) {
        super.drawForeground(canvas);
        if (this.image != null) {
            // Centred horizontally on the screen anchor and raised by the image width.
            canvas.drawBitmap(this.image, getScreenLeft() - (this.image.getWidth() / 2), getScreenTop() - this.image.getWidth(), this.paint);
        }
    }

    @Override
    protected final void onRelease() {
        super.onRelease();
    }
}
