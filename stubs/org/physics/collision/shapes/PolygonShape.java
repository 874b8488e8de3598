/*
 * Stands in for the Box2D 2.0 API (PolygonShape of JBox2D 2.0.1) over JBox2D 2.2.1.1.
 */
package org.physics.collision.shapes;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Fixture;
import org.physics.dynamics.Body;

public class PolygonShape extends Shape {
    public PolygonShape(Body body, Fixture fixture) {
        super(body, fixture);
    }

    /** Copies of the vertices, in body-local metres. */
    public Vec2[] getVertices() {
        final org.jbox2d.collision.shapes.PolygonShape polygon =
                (org.jbox2d.collision.shapes.PolygonShape) fixture.getShape();
        final Vec2[] vertices = new Vec2[polygon.m_count];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = new Vec2(polygon.m_vertices[i].x, polygon.m_vertices[i].y);
        }
        return vertices;
    }
}
