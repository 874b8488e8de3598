/*
 * Stands in for the Box2D 2.0 API over JBox2D 2.2.1.1: one entry of World.getJointList().
 */
package org.physics.dynamics.joints;

import org.physics.dynamics.Joint;
import org.physics.dynamics.World;

public class JointNode {
    private final World world;
    private final org.jbox2d.dynamics.joints.Joint joint;

    public JointNode(World world, org.jbox2d.dynamics.joints.Joint joint) {
        this.world = world;
        this.joint = joint;
    }

    public JointNode getNext() {
        // Fresh wrapper per call, unlike Box2D.
        return joint.getNext() == null ? null : new JointNode(world, joint.getNext());
    }

    public void destroy() {
        world.destroyJoint(new Joint(joint));
    }
}
