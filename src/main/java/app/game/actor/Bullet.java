/*
 * A projectile that follows its physics body each update and retires itself once hitCount reaches
 * hitLimit: it hides, queues its body on pendingBodies and leaves its parent. A bullet not from
 * the player also leaves a fade effect. create(turret) marks a bullet as the player's.
 */
package app.game.actor;

import app.game.effect.Effect;
import app.render.PlayScene;
import org.aldatro.engine.J2Engine;

public final class Bullet extends ShooterSprite {
    public Bullet() {
    }

    private Bullet(Turret turret) {
        this.turret = turret;
    }

    public static Bullet create(Turret turret) {
        Bullet bullet = new Bullet(turret);
        bullet.fromPlayer = true;
        return bullet;
    }

    @Override
    protected final void onUpdate() {
        super.onUpdate();
        if (this.fromPlayer) {
            // Player bullets sort by height: a top of 400 on a logical height of 800 gives 50 + 3
            // = 53.
            setZOrder((int) (getScreenTop() * 100.0f / J2Engine.getInstance().getLogicalHeight()) + 3);
        } else {
            setZOrder(150);
        }
        if (this.body != null) {
            float x = ((PlayScene) getParent()).world.physics.getBodyX(this.body);
            float y = ((PlayScene) getParent()).world.physics.getBodyY(this.body);
            setX(x);
            setY(y);
        }
        if (this.hitCount >= this.hitLimit && isTouchable()) {
            setTouchable(false);
            setVisible(false);
            PlayScene.getInstance().pendingBodies.add(this.body);
            getParent().removeChild(this);
            register();
            if (!this.fromPlayer) {
                Effect.spawn(PlayScene.getInstance().extraSprite, Effect.TYPE_FADE, 1, (int) getAnchoredX(), (int) getAnchoredY(), 0, 0, 0, PlayScene.getInstance());
            }
        }
    }
}
