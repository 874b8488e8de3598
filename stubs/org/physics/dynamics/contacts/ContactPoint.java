/*
 * Stands in for the Box2D 2.0 API (ContactPoint of JBox2D 2.0.1) over JBox2D 2.2.1.1.
 */
package org.physics.dynamics.contacts;

import org.jbox2d.common.Vec2;
import org.physics.collision.shapes.Shape;

public class ContactPoint {
    public Shape shape1;
    public Shape shape2;
    /** In world metres. */
    public final Vec2 position = new Vec2();
}
