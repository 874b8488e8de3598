/*
 * Stands in for the Box2D 2.0 API (org.jbox2d.common.Vec2 of JBox2D 2.0.1) over JBox2D 2.2.1.1:
 * it is a JBox2D vector, so it goes straight into JBox2D calls.
 */
package org.physics.common;

public class Vec2 extends org.jbox2d.common.Vec2 {
    public Vec2() {
    }

    public Vec2(float x, float y) {
        super(x, y);
    }
}
