/*
 * Stands in for the Box2D 2.0 API (org.jbox2d.collision.AABB of JBox2D 2.0.1) over JBox2D 2.2.1.1:
 * the world bounds given to World.
 */
package org.physics.collision;

import org.jbox2d.common.Vec2;

public class AABB {
    public final Vec2 lowerBound = new Vec2();
    public final Vec2 upperBound = new Vec2();
}
