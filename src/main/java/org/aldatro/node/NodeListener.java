package org.aldatro.node;

import android.graphics.Canvas;

/**
 * A node that draws through two hooks: given to Node.setListener it draws on that node (after its
 * foreground and after its overlay); added as a child it draws on its own turn.
 */
public abstract class NodeListener extends Node {

    protected void onDrawForeground(Canvas canvas) {
    }

    protected void onDrawOverlay(Canvas canvas, RenderState state) {
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        // The node's own drawing comes first, so the hook draws on top of it.
        super.drawForeground(canvas);
        onDrawForeground(canvas);
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
        // The hook runs after the node's overlay, so it draws on top of it.
        onDrawOverlay(canvas, state);
    }
}
