/*
 * Stands in for the Box2D 2.0 API (Body of JBox2D 2.0.1) over JBox2D 2.2.1.1: wraps a 2.2 Body,
 * whose user data points back here; the game's user data is kept in this wrapper.
 */
package org.physics.dynamics;

import java.util.List;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.physics.collision.shapes.CircleDef;
import org.physics.collision.shapes.CircleShape;
import org.physics.collision.shapes.PolygonDef;
import org.physics.collision.shapes.PolygonShape;
import org.physics.collision.shapes.Shape;
import org.physics.collision.shapes.ShapeDef;

public class Body {
    final org.jbox2d.dynamics.Body body;
    private final World world;
    private Object userData;
    /**
     * Only the shape made last is kept here. A Box2D 2.0 body's shape list holds every shape
     * attached to it, with the newest at its head.
     */
    private Shape shapeList;
    boolean destroyed;

    Body(World world, org.jbox2d.dynamics.Body body) {
        this.world = world;
        this.body = body;
        body.setUserData(this);
    }

    public Shape createShape(ShapeDef def) {
        final FixtureDef fd = new FixtureDef();
        fd.density = def.density;
        fd.friction = def.friction;
        fd.restitution = def.restitution;
        fd.filter.set(def.filter);
        if (def instanceof CircleDef) {
            fd.shape = new org.jbox2d.collision.shapes.CircleShape();
            fd.shape.m_radius = ((CircleDef) def).radius;
        } else {
            final List<Vec2> vertices = ((PolygonDef) def).vertices;
            final org.jbox2d.collision.shapes.PolygonShape polygon = new org.jbox2d.collision.shapes.PolygonShape();
            polygon.set(vertices.toArray(new org.jbox2d.common.Vec2[0]), vertices.size());
            fd.shape = polygon;
        }
        final Fixture fixture = body.createFixture(fd);
        shapeList = def instanceof CircleDef ? new CircleShape(this, fixture) : new PolygonShape(this, fixture);
        return shapeList;
    }

    /** As 2.0 setMassFromShapes: the body is static while its mass is 0, else dynamic. */
    public void updateMass() {
        boolean massive = false;
        for (Fixture f = body.getFixtureList(); f != null; f = f.getNext()) {
            massive |= f.getDensity() > 0;
        }
        body.setType(massive ? BodyType.DYNAMIC : BodyType.STATIC);
        body.resetMassData();
    }

    /** In metres per second; a static body keeps still. */
    public void setLinearVelocity(Vec2 v) {
        body.setLinearVelocity(v);
    }

    public Vec2 getLinearVelocity() {
        return copy(body.getLinearVelocity());
    }

    /** Moves the origin to p (metres), keeping the angle (2.0 setXForm(p, getAngle())). */
    public void setPosition(Vec2 p) {
        body.setTransform(p, body.getAngle());
    }

    public Vec2 getPosition() {
        return copy(body.getPosition());
    }

    public Vec2 getWorldCenter() {
        return copy(body.getWorldCenter());
    }

    public float getAngle() {
        return body.getAngle();
    }

    public Shape getShapeList() {
        return shapeList;
    }

    public Body getNext() {
        return body.getNext() == null ? null : (Body) body.getNext().getUserData();
    }

    public void setUserData(Object data) {
        userData = data;
    }

    public Object getUserData() {
        return userData;
    }

    public World getWorld() {
        return world;
    }

    private static Vec2 copy(org.jbox2d.common.Vec2 v) {
        return new Vec2(v.x, v.y);
    }
}
