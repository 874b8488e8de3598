/*
 * Stands in for the Box2D 2.0 API (ShapeDef of JBox2D 2.0.1) over JBox2D 2.2.1.1, with the 2.0
 * defaults. The 2.2 Filter holds the same fields as the 2.0 FilterData.
 */
package org.physics.collision.shapes;

import org.jbox2d.dynamics.Filter;

public abstract class ShapeDef {
    public float density = 0.0f;
    public float friction = 0.2f;
    public float restitution = 0.0f;
    public final Filter filter = new Filter();
}
