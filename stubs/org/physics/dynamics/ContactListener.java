/*
 * Stands in for the Box2D 2.0 API (ContactListener of JBox2D 2.0.1) over JBox2D 2.2.1.1.
 */
package org.physics.dynamics;

import org.physics.dynamics.contacts.ContactPoint;

public interface ContactListener {
    /** A new contact point of a pair the filter let collide. */
    void add(ContactPoint point);
}
