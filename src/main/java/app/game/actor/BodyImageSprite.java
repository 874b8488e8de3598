/*
 * Draws a bitmap on a node whose position and rotation follow a physics body. Each update reads
 * the body's coordinates from the parent PlayScene's physics and feeds them into setX, setY and
 * setRotation; when synced is true and a body is set, setX and setY also write the node position
 * back into the body. The parent must be a PlayScene, and body must be assigned before the first
 * update.
 */
package app.game.actor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.render.PlayScene;
import org.aldatro.engine.Clock;
import org.aldatro.node.Node;

public final class BodyImageSprite extends Node {
    /**
     * Shared by every instance; setX and setY fill it and pass it straight to the physics, so its
     * contents matter only within that call.
     */
    private static org.jbox2d.common.Vec2 scratchVector = new org.jbox2d.common.Vec2();
    public org.physics.dynamics.Body body;
    Clock clock;
    protected Bitmap image;
    public ShapeType shape;
    protected float scale;
    public boolean synced;

    public BodyImageSprite() {
    }

    public BodyImageSprite(Bitmap img, ShapeType shape, float zoom) {
        image = img;
        this.shape = shape;
        scale = zoom;
        if (image == null) {
            System.gc();
        }
        setWidth(image.getWidth());
        setHeight(image.getHeight());
        clock = Clock.create();
    }

    @Override
    public final void setX(float value) {
        super.setX(value);
        if (body != null && synced) {
            PlayScene scene = (PlayScene) getParent();
            scratchVector.x = getX();
            scratchVector.y = getY();
            scene.world.physics.setBodyPosition(body, scratchVector);
        }
    }

    @Override
    protected final void onUpdate() {
        super.onUpdate();
        float x = ((PlayScene) getParent()).world.physics.getBodyX(body);
        float y = ((PlayScene) getParent()).world.physics.getBodyY(body);
        setX(x);
        setY(y);
        setRotation(body.getAngle());
    }

    @Override
    public final void setY(float value) {
        super.setY(value);
        if (body != null && synced) {
            PlayScene scene = (PlayScene) getParent();
            scratchVector.x = getX();
            scratchVector.y = getY();
            scene.world.physics.setBodyPosition(body, scratchVector);
        }
    }

    @Override
    protected final void drawForeground(Canvas canvas) {
        super.drawForeground(canvas);
        // The bitmap's top-left corner sits at the screen point, with no offset for the bitmap's
        // size.
        canvas.drawBitmap(image, getScreenLeft(), getScreenTop(), paint);
    }

    @Override
    protected final void onRelease() {
        super.onRelease();
        if (clock != null) {
            clock.release();
            clock = null;
        }
        body = null;
    }
}
