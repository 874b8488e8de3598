/*
 * Stands in for the Box2D 2.0 API (World of JBox2D 2.0.1) over JBox2D 2.2.1.1, keeping the 2.0
 * behaviours the game rests on:
 * - the contact filter decides a pair once, when the two bounding boxes come to overlap, and its
 *   answer holds until they part (2.2 would ask again on every step for a pair it rejected). Every
 *   pair is given a 2.2 contact, which 2.2 keeps exactly while the boxes overlap; a rejected pair's
 *   contact is disabled before solving and never reaches the listener;
 * - step(iterations) advances one fixed time step;
 * - destroying a body twice is harmless.
 * 2.2 has no world bounds: the AABB is only kept for getWorldAABB().
 */
package org.physics.dynamics;

import java.util.HashSet;
import java.util.Set;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.WorldManifold;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Fixture;
import org.physics.collision.AABB;
import org.physics.collision.shapes.Shape;
import org.physics.dynamics.contacts.ContactPoint;
import org.physics.dynamics.joints.JointNode;

public class World {
    /** Seconds of simulated time per step. */
    public static final float TIME_STEP = 1.0f / 60.0f;

    private final org.jbox2d.dynamics.World world;
    private final AABB bounds;
    private ContactFilter filter;
    private ContactListener listener;
    /** Pairs of shape ids the filter rejected. */
    private final Set<Long> rejected = new HashSet<Long>();
    private final WorldManifold manifold = new WorldManifold();

    public World(AABB bounds, Vec2 gravity) {
        // Bodies that leave these bounds are never frozen here, unlike Box2D 2.0.
        this.bounds = bounds;
        world = new org.jbox2d.dynamics.World(gravity);
        world.setContactFilter(new org.jbox2d.callbacks.ContactFilter() {
            @Override
            public boolean shouldCollide(Fixture a, Fixture b) {
                if (filter == null) {
                    return super.shouldCollide(a, b);
                }
                if (filter.shouldCollide((Shape) a.getUserData(), (Shape) b.getUserData())) {
                    rejected.remove(pair(a, b));
                } else {
                    rejected.add(pair(a, b));
                }
                return true;
            }
        });
        world.setContactListener(new org.jbox2d.callbacks.ContactListener() {
            @Override
            public void beginContact(org.jbox2d.dynamics.contacts.Contact c) {
                if (listener == null || rejected.contains(pair(c.getFixtureA(), c.getFixtureB()))) {
                    return;
                }
                c.getWorldManifold(manifold);
                for (int i = 0; i < c.getManifold().pointCount; i++) {
                    final ContactPoint point = new ContactPoint();
                    point.shape1 = (Shape) c.getFixtureA().getUserData();
                    point.shape2 = (Shape) c.getFixtureB().getUserData();
                    point.position.set(manifold.points[i]);
                    listener.add(point);
                }
            }

            @Override
            public void preSolve(org.jbox2d.dynamics.contacts.Contact c, Manifold oldManifold) {
                if (rejected.contains(pair(c.getFixtureA(), c.getFixtureB()))) {
                    c.setEnabled(false);
                }
            }

            @Override
            public void endContact(org.jbox2d.dynamics.contacts.Contact c) {
            }

            @Override
            public void postSolve(org.jbox2d.dynamics.contacts.Contact c, ContactImpulse impulse) {
            }
        });
    }

    private static long pair(Fixture a, Fixture b) {
        final long i = ((Shape) a.getUserData()).id;
        final long j = ((Shape) b.getUserData()).id;
        return i < j ? i << 32 | j : j << 32 | i;
    }

    public void setContactFilter(ContactFilter filter) {
        this.filter = filter;
    }

    public void setContactListener(ContactListener listener) {
        this.listener = listener;
    }

    /** The body is static until it gets mass (Body.updateMass). */
    public Body createBody(BodyDef def) {
        final org.jbox2d.dynamics.BodyDef bd = new org.jbox2d.dynamics.BodyDef();
        bd.position.set(def.position);
        bd.angle = def.angle;
        return new Body(this, world.createBody(bd));
    }

    public void destroyBody(Body body) {
        if (body.destroyed) {
            return;
        }
        body.destroyed = true;
        for (Fixture f = body.body.getFixtureList(); f != null; f = f.getNext()) {
            final long id = ((Shape) f.getUserData()).id;
            rejected.removeIf(p -> p >>> 32 == id || (p & 0xffffffffL) == id);
        }
        world.destroyBody(body.body);
    }

    public void destroyJoint(Joint joint) {
        world.destroyJoint(joint.joint);
    }

    public void destroyContact(Contact contact) {
        if (contact != null) {
            world.getContactManager().destroy(contact.contact);
        }
    }

    public Body getBodyList() {
        return world.getBodyList() == null ? null : (Body) world.getBodyList().getUserData();
    }

    public Contact getContactList() {
        return world.getContactList() == null ? null : new Contact(world.getContactList());
    }

    public JointNode getJointList() {
        return world.getJointList() == null ? null : new JointNode(this, world.getJointList());
    }

    public AABB getWorldAABB() {
        return bounds;
    }

    /**
     * This always steps TIME_STEP, with the same count for velocity and position, unlike Box2D
     * 2.0, whose step takes the time step.
     */
    public void step(int iterations) {
        world.step(TIME_STEP, iterations, iterations);
    }

    /** Detaches the game's filter and listener. */
    public void dispose() {
        filter = null;
        listener = null;
        rejected.clear();
    }
}
