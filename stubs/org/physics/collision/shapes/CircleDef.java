/*
 * Stands in for the Box2D 2.0 API (CircleDef of JBox2D 2.0.1) over JBox2D 2.2.1.1.
 */
package org.physics.collision.shapes;

public class CircleDef extends ShapeDef {
    public float radius = 1.0f;
}
