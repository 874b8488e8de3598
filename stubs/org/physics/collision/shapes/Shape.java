/*
 * Stands in for the Box2D 2.0 API (Shape of JBox2D 2.0.1) over JBox2D 2.2.1.1: wraps a 2.2 Fixture,
 * whose user data points back here.
 */
package org.physics.collision.shapes;

import org.jbox2d.dynamics.Fixture;
import org.physics.dynamics.Body;

public abstract class Shape {
    private static int count;

    /** Names the shape in the world's pair records. */
    public final int id = ++count;
    protected final Fixture fixture;
    private final Body body;

    protected Shape(Body body, Fixture fixture) {
        this.body = body;
        this.fixture = fixture;
        fixture.setUserData(this);
    }

    public Body getBody() {
        return body;
    }

    public float getDensity() {
        return fixture.getDensity();
    }
}
