package org.aldatro.node;

/**
 * Offset by which a node's children are scrolled. Nothing in the tree gives a node a scroller yet,
 * so it stays at 0,0.
 */
final class Scroller {

    float offsetX() {
        return 0;
    }

    float offsetY() {
        return 0;
    }

    void update() {
    }
}
