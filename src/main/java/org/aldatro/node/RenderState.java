package org.aldatro.node;

import android.graphics.Paint;

/**
 * A node's geometry for the frame being drawn, taken once before it draws, and the paint it fills
 * with.
 */
public final class RenderState {

    private final Node owner;

    public int x, y;

    public float anchorX, anchorY, absoluteX, absoluteY, screenLeft, screenTop, width, height;

    public Paint fillPaint;

    /**
     * The byte argument is not read.
     */
    RenderState(Node owner, byte unused) {
        this.owner = owner;
    }

    /**
     * Children are drawn without prepareDraw, so their geometry is taken here before each draw. The
     * parent's state (null for the root) is not read: the owner's position goes through its parent.
     */
    public void inherit(RenderState parent) {
        // The cast truncates toward zero, so 12.9 becomes 12 and -1.7 becomes -1.
        x = (int) owner.x;
        y = (int) owner.y;
        anchorX = owner.getAnchoredX();
        anchorY = owner.getAnchoredY();
        absoluteX = owner.getAbsoluteX();
        absoluteY = owner.getAbsoluteY();
        screenLeft = owner.getScreenLeft();
        screenTop = owner.getScreenTop();
        width = owner.width;
        height = owner.height;
    }
}
