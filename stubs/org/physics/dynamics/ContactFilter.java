/*
 * Stands in for the Box2D 2.0 API (ContactFilter of JBox2D 2.0.1) over JBox2D 2.2.1.1.
 */
package org.physics.dynamics;

import org.physics.collision.shapes.Shape;

public interface ContactFilter {
    /** Asked once when two shapes' bounding boxes come to overlap; the answer holds until they part. */
    boolean shouldCollide(Shape shape1, Shape shape2);
}
