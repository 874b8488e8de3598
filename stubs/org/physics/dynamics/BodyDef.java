/*
 * Stands in for the Box2D 2.0 API (BodyDef of JBox2D 2.0.1) over JBox2D 2.2.1.1.
 */
package org.physics.dynamics;

import org.jbox2d.common.Vec2;

public class BodyDef {
    public final Vec2 position = new Vec2();
    public float angle;
}
