/*
 * Outline kinds for a body: a box or a circle.
 */
package app.game.actor;

public enum ShapeType {
    Rectangle,
    Circle
}
