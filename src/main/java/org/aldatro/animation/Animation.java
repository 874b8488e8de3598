package org.aldatro.animation;

import org.aldatro.node.Node;

/**
 * A group of nodes that covers its parent: once added, it takes the parent's size at 0,0.
 */
public class Animation extends Node {
}
