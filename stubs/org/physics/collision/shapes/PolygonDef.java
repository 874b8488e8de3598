/*
 * Stands in for the Box2D 2.0 API (PolygonDef of JBox2D 2.0.1) over JBox2D 2.2.1.1.
 */
package org.physics.collision.shapes;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.common.Vec2;

public class PolygonDef extends ShapeDef {
    /** Counter-clockwise, in body-local metres. */
    public final List<Vec2> vertices = new ArrayList<Vec2>();
}
