/*
 * Stands in for the Box2D 2.0 API (Joint of JBox2D 2.0.1) over JBox2D 2.2.1.1: wraps a 2.2 Joint.
 */
package org.physics.dynamics;

public class Joint {
    final org.jbox2d.dynamics.joints.Joint joint;

    public Joint(org.jbox2d.dynamics.joints.Joint joint) {
        this.joint = joint;
    }
}
