/*
 * Stands in for the Box2D 2.0 API (CircleShape of JBox2D 2.0.1) over JBox2D 2.2.1.1.
 */
package org.physics.collision.shapes;

import org.jbox2d.dynamics.Fixture;
import org.physics.dynamics.Body;

public class CircleShape extends Shape {
    public CircleShape(Body body, Fixture fixture) {
        super(body, fixture);
    }

    /** In metres. */
    public float getRadius() {
        return fixture.getShape().m_radius;
    }
}
