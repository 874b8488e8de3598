/*
 * Stands in for the Box2D 2.0 API (Contact of JBox2D 2.0.1) over JBox2D 2.2.1.1: wraps a 2.2 Contact.
 */
package org.physics.dynamics;

public class Contact {
    final org.jbox2d.dynamics.contacts.Contact contact;

    Contact(org.jbox2d.dynamics.contacts.Contact contact) {
        this.contact = contact;
    }
}
