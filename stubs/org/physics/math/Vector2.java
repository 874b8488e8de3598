/*
 * Stands in for the Box2D 2.0 API over JBox2D 2.2.1.1: the project's second name for Vec2.
 */
package org.physics.math;

public class Vector2 extends org.physics.common.Vec2 {
}
