/*
 * Wraps a physics world whose units are meters, converting to and from pixels at 10 pixels per
 * meter. The constructor sizes the world bounds from a pixel width and height. The create methods
 * turn pixel positions and sizes into bodies with one box or circle shape, and the getters and
 * setBodyPosition convert between the two units. step advances the world by the iteration count
 * that resetIterations sets. draw renders bodies and bounds onto a Canvas, and destroy tears down
 * joints, bodies and contacts and drops the world.
 */
package yc.physics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import org.jbox2d.common.Vec2;
import org.physics.collision.AABB;
import org.physics.collision.shapes.CircleDef;
import org.physics.collision.shapes.CircleShape;
import org.physics.collision.shapes.PolygonDef;
import org.physics.collision.shapes.PolygonShape;
import org.physics.collision.shapes.Shape;
import org.physics.dynamics.Body;
import org.physics.dynamics.BodyDef;
import org.physics.dynamics.Contact;
import org.physics.dynamics.ContactFilter;
import org.physics.dynamics.ContactListener;
import org.physics.dynamics.Joint;
import org.physics.dynamics.World;
import org.physics.dynamics.joints.JointNode;

public final class PhysicsModel {

    /**
     * The lower bound is fixed at -10 meters, which is -100 pixels, on both axes. The upper bound
     * is the given size in meters, so a 480 by 320 area reaches 48 by 32.
     */
    public PhysicsModel(final float width, final float height, final Vec2 gravity) {
        final AABB worldAABB = new AABB();
        worldAABB.lowerBound.x = -10;
        worldAABB.lowerBound.y = -10;
        worldAABB.upperBound.x = width / pixelsPerMeter;
        worldAABB.upperBound.y = height / pixelsPerMeter;
        world = new World(worldAABB, gravity);
    }

    /**
     * x, y, halfWidth and halfHeight are pixels and are divided by pixelsPerMeter, while angle is
     * passed on unchanged. The call (100, 50, 20, 10) puts the center at (10, 5) meters with half
     * extents (2, 1). Restitution is fixed at 1 whatever the arguments.
     */
    public final Body createBoxBody(float x, float y, float halfWidth,
                                    float halfHeight, float angle, float density,
                                    float friction) {
        final PolygonDef boxShape = new PolygonDef();
        // Every box gets filter group -1; circles from createCircleBody keep the default filter.
        boxShape.filter.groupIndex = -1;
        boxShape.density = density;
        boxShape.friction = friction;
        boxShape.restitution = 1.0f;

        final float hx = halfWidth / pixelsPerMeter;
        final float hy = halfHeight / pixelsPerMeter;
        boxShape.vertices.clear();
        boxShape.vertices.add(new Vec2(-hx, -hy));
        boxShape.vertices.add(new Vec2(hx, -hy));
        boxShape.vertices.add(new Vec2(hx, hy));
        boxShape.vertices.add(new Vec2(-hx, hy));

        final BodyDef bd = new BodyDef();
        bd.position.set(x / pixelsPerMeter, y / pixelsPerMeter);
        bd.angle = angle;
        final Body body = world.createBody(bd);
        body.createShape(boxShape);
        body.updateMass();

        return body;
    }

    /**
     * Launches the body: v is its velocity in pixels per step.
     */
    public static void setBodyVelocity(final Body body,
                                       final Vec2 v) {
        // Dividing by pixelsPerMeter gives meters per step, and dividing again by World.TIME_STEP
        // turns that into meters per unit of time. A v.x of 20 pixels becomes 2 meters per step,
        // then 2 / TIME_STEP.
        body.setLinearVelocity(new Vec2(v.x / pixelsPerMeter / World.TIME_STEP,
                v.y / pixelsPerMeter / World.TIME_STEP));
    }

    public final void draw(final Canvas canvas) {
        Body body = world.getBodyList();

        if (paint == null) {
            paint = new Paint();
        }
        paint.reset();

        while (body != null) {
            // Only the first shape in each body's list is drawn.
            final Shape shape = body.getShapeList();
            if (shape instanceof CircleShape) {
                final CircleShape circle = (CircleShape) shape;
                final float x = body.getPosition().x;
                final float y = body.getPosition().y;

                // draw a circle
                paint.reset();
                // Density zero draws filled and any other density draws an outline. Circles are
                // yellow here, and polygons are red in drawPolygon.
                if (circle.getDensity() == 0.0) {
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                } else {
                    paint.setStyle(Paint.Style.STROKE);
                }

                paint.setColor(0xffffff00);
                final float pixelRadius = circle.getRadius() * pixelsPerMeter;
                canvas.drawCircle(x * pixelsPerMeter, y * pixelsPerMeter,
                        pixelRadius, paint);
            } else if (shape instanceof PolygonShape) {
                final PolygonShape polygon = (PolygonShape) shape;
                final float x = body.getPosition().x;
                final float y = body.getPosition().y;

                // draw a polygon
                canvas.save();
                // The canvas turns by the body angle around the body position in pixels.
                // drawPolygon can then offset the unrotated local vertices by that position and
                // still show the rotation. restore undoes it for the next body.
                canvas.rotate((float) Math.toDegrees(body.getAngle()), x
                        * pixelsPerMeter, y * pixelsPerMeter);
                drawPolygon(canvas, polygon, x, y);
                canvas.restore();
            }

            body = body.getNext();
        }

        // draw world bounding box
        final AABB worldAABB = world.getWorldAABB();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(worldAABB.lowerBound.x * pixelsPerMeter, worldAABB.lowerBound.y
                * pixelsPerMeter, worldAABB.upperBound.x * pixelsPerMeter,
                worldAABB.upperBound.y * pixelsPerMeter, paint);
    }

    private final void drawPolygon(final Canvas canvas,
                                   final PolygonShape shape, final float x, final float y) {
        paint.reset();
        if (shape.getDensity() == 0.0) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }

        paint.setColor(0xffff0000);

        final Vec2[] vertices = shape.getVertices();
        final Path path = new Path();
        for (int index = 0; index < vertices.length; index++) {
            if (index == 0) {
                path.moveTo((vertices[index].x + x) * pixelsPerMeter,
                        (vertices[index].y + y) * pixelsPerMeter);
            } else {
                path.lineTo((vertices[index].x + x) * pixelsPerMeter,
                        (vertices[index].y + y) * pixelsPerMeter);
            }
        }

        path.close();
        canvas.drawPath(path, paint);
    }

    Paint paint;

    private World world;

    private Vec2 tempVector = new Vec2();

    /**
     * Passed to world.step. It stays 0 until resetIterations sets it to 10.
     */
    private int iterations = 0;

    public final void resetIterations() {
        iterations = 10;
    }

    final public void step() {
        world.step(iterations);
    }

    public final void setContactListener(final ContactListener listener) {
        world.setContactListener(listener);
    }

    public final void setContactFilter(final ContactFilter filter) {
        world.setContactFilter(filter);
    }

    /**
     * Uses the world center, not the body origin, converted to pixels.
     */
    final public float getBodyX(final Body body) {
        return body.getWorldCenter().x * pixelsPerMeter;
    }

    final public float getBodyY(final Body body) {
        return body.getWorldCenter().y * pixelsPerMeter;
    }

    /**
     * Shared by every PhysicsModel, and read by the static setBodyVelocity as well as by the
     * instance conversions.
     */
    static float pixelsPerMeter = 10.0f;

    final public Body createCircleBody(float x, float y, float radius,
                                       float angle, float density, float friction) {
        final CircleDef circle = new CircleDef();
        circle.density = density;
        circle.friction = friction;
        circle.restitution = 1.0f;
        // The radius is converted to meters, as createBoxBody does with its half extents.
        circle.radius = radius / pixelsPerMeter;

        final BodyDef bd = new BodyDef();
        bd.position.set(x / pixelsPerMeter, y / pixelsPerMeter);
        bd.angle = angle;
        final Body body = world.createBody(bd);
        body.createShape(circle);
        body.updateMass();

        return body;

    }

    final public void destroyJoint(Joint joint) {
        world.destroyJoint(joint);
    }

    final public void destroyBody(final Body body) {
        world.destroyBody(body);
    }

    final public void destroyContact(final Contact contact) {
        world.destroyContact(contact);
    }

    final public void destroy() {
        // The next joint is saved before the current one is destroyed, so the walk never reads a
        // link from a destroyed node. Bodies are walked the same way below.
        for (JointNode joint = world.getJointList(); joint != null;) {
            final JointNode nextJoint = joint.getNext();
            joint.destroy();
            joint = nextJoint;
        }

        for (Body body = world.getBodyList(); body != null;) {
            final Body nextBody = body.getNext();
            world.destroyBody(body);
            body = nextBody;
        }

        world.destroyContact(world.getContactList());

        world.dispose();
        // world is null afterwards, so any later call that uses it throws NullPointerException.
        world = null;
        System.gc();
        Log.v("PhysicsModel", "destroy world!");
    }

    final public void setBodyPosition(final Body body, final Vec2 vector) {
        // The pixel position is converted into the reused tempVector, so no vector is allocated
        // per call.
        tempVector.x = vector.x / pixelsPerMeter;
        tempVector.y = vector.y / pixelsPerMeter;
        body.setPosition(tempVector);
    }
}
