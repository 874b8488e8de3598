/*
 * Root of the node tree, the one node addChild refuses to take and setAnchor refuses to change.
 * Its draw() calls inherit(null) because no parent state exists, and the other overrides only
 * forward to Node while marking the methods final.
 */
package org.aldatro.node;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 作为根节点负责接收事件，更新渲染对象.
 */

public final class RootNode extends Node {

    /**
     * The scene's root and the layer that holds the current screen: both are this node.
     */
    public final Node root = this, layer = this;

    /**
     * Here x, y, width and height are still 0 and the anchor is 20, so every snapshot value is 0.
     */
    public RootNode() {
        state.x = (int) x;
        state.y = (int) y;
        state.anchorX = getAnchoredX();
        state.anchorY = getAnchoredY();
        state.absoluteX = getAbsoluteX();
        state.absoluteY = getAbsoluteY();
        state.screenLeft = getScreenLeft();
        state.screenTop = getScreenTop();
        state.width = width;
        state.height = height;
    }

    @Override
    public final void draw(Canvas canvas) {
        state.inherit(null);
        super.draw(canvas);
    }

    @Override
    public final boolean dispatchKey(KeyEvent e) {
        return super.dispatchKey(e);
    }

    @Override
    public final boolean dispatchTouch(MotionEvent e) {
        return super.dispatchTouch(e);
    }

    @Override
    public final void tick() {
        super.tick();
    }
}
