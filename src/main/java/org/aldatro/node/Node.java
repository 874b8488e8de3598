/*
 * Scene-graph node that keeps its children, position, size, anchor, z-order and one event
 * dispatcher per event id. Each frame tick() updates children before the node's own onUpdate, and
 * prepareDraw() snapshots geometry into the render state before draw() paints background, children
 * with negative z, foreground, children with z from 0, then overlay. Key and touch events go to
 * children from last added to first and reach this node only when none reports them consumed.
 * register() and releaseAll() share a static registry; a released node is marked removed and
 * dropped from z-sorting and drawing.
 */
package org.aldatro.node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Enumeration;
import java.util.Vector;

import org.aldatro.animation.Animation;
import org.aldatro.event.EventDispatcher;
import org.aldatro.engine.J2Engine;
import org.aldatro.engine.graphics.Layer;

/**
 * 渲染中的每个对象都称之为一个Node对象, 这些对象按层次添加到RootNode之下.
 */
public class Node {

    /**
     * Registry shared by every node: register() appends to it and releaseAll() empties it.
     */
    private static Vector allNodes = new Vector();
    /**
     * Event ids hashed from fixed strings; each backs one EventDispatcher field below.
     */
    public static final int KEY_DOWN = J2Engine.hashOf("engine.node.keydown");
    public static final int KEY_UP = J2Engine.hashOf("engine.node.keyup");
    public static final int TOUCH_ENTER = J2Engine.hashOf("engine.node.touchenter");
    public static final int TOUCH_LEAVE = J2Engine.hashOf("engine.node.touchleave");
    public static final int TOUCH_DOWN = J2Engine.hashOf("engine.node.touchdown");
    public static final int TOUCH_MOVE = J2Engine.hashOf("engine.node.touchmove");
    public static final int TOUCH_UP = J2Engine.hashOf("engine.node.touchup");
    public static final int MAINCITY_SELECTED = J2Engine.hashOf("aldatro.maincity.slected");
    float rotation;
    public short indices[];
    private boolean attached;
    private boolean removed;

    private NodeListener listener;
    private boolean clipContent;
    private Node parent;

    private float anchorOffsetX;
    private float anchorOffsetY;
    private Scroller scroller;
    boolean pressed;

    /**
     * Returned by the touch dispatch methods so a handler can claim the event by calling
     * markHandled().
     */
    protected boolean handled;

    public boolean focusable;
    public boolean clickable;
    Layer cacheLayer;

    /**
     * 对象的坐标和尺寸.
     */
    float x, y, width, height;

    /**
     * Children with zOrder below 0 draw under this node's foreground, others above it.
     */
    int zOrder;

    boolean layoutInvalid;
    int groupId = -1;

    /**
     * Geometry snapshot used by draw() for clipping and the background; filled by prepareDraw() or
     * passed to inherit() with the parent's state.
     */
    protected RenderState state = new RenderState(this, (byte) 0);

    private boolean visible = true;            //是否可见
    
    /**
     * tempChildren holds a per-draw copy of children that sortByZOrder reorders in place;
     * sortedChildren is the sort's scratch list.
     */
    Vector tempChildren = new Vector();
    Vector sortedChildren = new Vector();
    private boolean touchable = true;    //是否可触摸
    private int alpha = 255;
    /**
     * White doubles as no background: drawBackground paints only for other colors.
     */
    private int color = Color.WHITE;
    public Paint paint = new Paint();

    /**
     * 锚点.
     */
    int anchor = 20;

    /**
     * 子系节点.
     */
    protected Vector children = new Vector();

    /**
     * 边界
     */
    protected Rect bounds = new Rect();

    public final EventDispatcher keyDownHandler = new EventDispatcher(KEY_DOWN);
    public final EventDispatcher keyUpHandler = new EventDispatcher(KEY_UP);
    public final EventDispatcher touchEnterHandler = new EventDispatcher(TOUCH_ENTER);
    public final EventDispatcher touchLeaveHandler = new EventDispatcher(TOUCH_LEAVE);
    public final EventDispatcher touchDownHandler = new EventDispatcher(TOUCH_DOWN);
    public final EventDispatcher touchMoveHandler = new EventDispatcher(TOUCH_MOVE);
    public final EventDispatcher touchUpHandler = new EventDispatcher(TOUCH_UP);
    public final EventDispatcher mainCitySelectedHandler = new EventDispatcher(MAINCITY_SELECTED);
    float scaleX = 1.0f;
    float scaleY = 1.0f;

    /**
     * Constructs a new node.
     */
    public Node() {
        // onInit runs inside this constructor, before a subclass's own field initialisers and
        // constructor body.
        onInit();
    }

    /**
     * Orders nodes by ascending zOrder with a selection sort: each pass picks the highest
     * remaining zOrder, using >= so the last of equal values wins, then the picks are written back
     * in reverse. Example: A z2, B z0, C z2 are picked C, A, B and returned B, A, C, so ties keep
     * insertion order. Null and removed nodes are dropped, and the passed vector itself is
     * cleared, refilled and returned.
     */
    private synchronized Vector sortByZOrder(Vector nodes) {
        Vector remaining = new Vector();
        int count = nodes.size();
        for (int i = 0; i < count; i++) {
            Node object = (Node) nodes.elementAt(i);
            remaining.add(object);
        }
        // Sentinel start value: a node whose zOrder is below -10000 is never picked, so it drops
        // out of the result.
        int highestZ = -10000;
        Node highest = null;
        try {
            sortedChildren.clear();
            count = remaining.size();
            for (int i = 0; i < count; i++) {
                highestZ = -10000;
                highest = null;
                for (int j = 0; j < remaining.size(); j++) {
                    if ((remaining.elementAt(j) != null) && !((Node) remaining.elementAt(j)).removed && (((Node) remaining.elementAt(j)).zOrder >= highestZ)) {
                        highestZ = ((Node) remaining.elementAt(j)).zOrder;
                        highest = ((Node) remaining.elementAt(j));
                    }
                }
                if (highest != null) {
                    sortedChildren.add(highest);
                    remaining.remove(highest);
                }
            }
            nodes.clear();
            for (int i = sortedChildren.size() - 1; i >= 0; i--) {
                if ((sortedChildren.elementAt(i) != null) && !((Node) sortedChildren.elementAt(i)).removed) {
                    nodes.add(sortedChildren.elementAt(i));
                }
            }
        }
        catch (Exception e) {
            // On an exception the vector keeps whatever had been written back by then.
            Log.d("排序", "排序");
        }
        return nodes;
    }

    private void setParent(Node node) {
        parent = node;
        // An Animation child is stretched to cover its parent: origin 0,0, the parent's size and
        // anchor 20; clearing the parent with null changes nothing else.
        if (this instanceof Animation && parent != null) {
            x = 0;
            y = 0;
            width = parent.width;
            height = parent.height;
            setAnchor(20);
        }
    }

    /**
     * Calls onRelease on each registered node, which by default marks it removed, then forgets
     * them all.
     */
    public static void releaseAll() {
        Node node;
        Enumeration e = allNodes.elements();
        while (e.hasMoreElements()) {
            node = (Node) e.nextElement();
            node.onRelease();
        }
        allNodes.removeAllElements();
    }

    public final int getColor() {
        return color;
    }

    public final Node getParent() {
        return parent;
    }

    /**
     * Parent's screen left edge plus own x; a parentless node returns x.
     */
    public final float getAbsoluteX() {
        if (parent != null) {
            return parent.getScreenLeft() + x;
        }
        else {
            return x;
        }
    }

    public final float getAbsoluteY() {
        if (parent != null) {
            return parent.getScreenTop() + y;
        }
        else {
            return y;
        }
    }

    /**
     * Equals the parent's left edge plus the anchored x, since absolute x minus x cancels.
     * Example: parent left 100, x 50, width 40, anchor 17 give anchored x 30 and screen left 130.
     */
    public final float getScreenLeft() {
        return (getAbsoluteX() + (getAnchoredX() - getX()));
    }

    /**
     * Turns x into the left edge by anchor code: 3, 17 and 33 treat x as the horizontal centre,
     * 10, 24 and 40 as the right edge, 6, 20 and 36 as the left edge, 0 subtracts anchorOffsetX,
     * and any other code leaves x.
     */
    public final float getAnchoredX() {
        float ax = x;
        switch (anchor) {
        case 3:
        case 17:
        case 33:
            ax = x - width / 2;
            break;

        case 10:
        case 24:
        case 40:
            ax = x - width;
            break;

        case 0:
            ax = x - anchorOffsetX;
            break;

        case 6:
        case 20:
        case 36:
            ax = x;
            break;
        }
        return ax;
    }

    public final float getScreenTop() {
        return (getAbsoluteY() + (getAnchoredY() - getY()));
    }

    /**
     * Same scheme for y: 3, 6 and 10 centre vertically, 17, 20 and 24 treat y as the top, 33, 36
     * and 40 as the bottom, 0 subtracts anchorOffsetY, other codes leave y.
     */
    public final float getAnchoredY() {
        switch (anchor) {
        case 3:
        case 6:
        case 10:
            return y - height / 2;

        case 0:
            return y - anchorOffsetY;

        case 17:
        case 20:
        case 24:
            return y;

        case 33:
        case 36:
        case 40:
            return y - height;
        }
        return y;
    }

    public final void removeAllChildren() {
        Node node;
        // The for update clears each child's parent after its onDetach runs.
        for (Enumeration e = children.elements(); e.hasMoreElements(); node.setParent(null)) {
            node = (Node) e.nextElement();
            node.onDetach();
        }
        children.removeAllElements();
        if (layoutInvalid) {
            layout();
        }
    }

    /**
     * Nothing in this class sets layoutInvalid back to false, so every later addChild or
     * removeChild re-runs layout.
     */
    public final void invalidateLayout() {
        layoutInvalid = true;
        layout();
    }

    public final boolean isLayoutInvalid() {
        return layoutInvalid;
    }


    protected final void layout() {
        // Unions this node's own 0,0,width,height box with the children's anchored boxes; width
        // and height become the union's size, and if the union starts off the origin every child
        // is shifted so it starts at 0,0. Example: 100 by 50 node, child box at -10,5 sized 20 by
        // 20: union -10..100 by 0..50, width 110, children moved 10 right.
        RectF rect = computeBounds(0, 0, width, height);
        width = rect.right - rect.left;
        height = rect.bottom - rect.top;

        float offsetX = rect.left;
        float offsetY = rect.top;
        if (offsetX != 0 || offsetY != 0) {
            Node node;
            for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
                node = (Node) e.nextElement();
                node.x -= offsetX;
                node.y -= offsetY;
            }
        }
    }

    public final float getRotation() {
        return rotation;
    }

    /**
     * Grows the given box to cover each child's anchored rectangle. While all four bounds are
     * still 0 the next child's rectangle replaces them instead of being merged, so a zero-sized
     * node's bounds fit its children alone and need not include the origin.
     */
    protected RectF computeBounds(float left, float top, float right, float bottom) {

        RectF rect = new RectF();
        for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
            Node node = (Node) e.nextElement();
            if (left == 0 && right == 0 && top == 0 && bottom == 0) {
                left = node.getAnchoredX();
                top = node.getAnchoredY();
                right = (node.getAnchoredX() + node.width);
                bottom = (node.getAnchoredY() + node.height);
                continue;
            }
            if (node.getAnchoredX() < left) {
                left = node.getAnchoredX();
            }
            if (node.getAnchoredX() + node.width > right) {
                right = (node.getAnchoredX()
                         + node.width);
            }
            if (node.getAnchoredY() < top) {
                top = node.getAnchoredY();
            }
            if (node.getAnchoredY() + node.height > bottom) {
                bottom = (node.getAnchoredY()
                          + node.height);
            }
        }
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
        return rect;
    }

    public void setX(float x) {
        this.x = x;
    }

    public final void setZOrder(int z) {
        this.zOrder = z;
    }


    /**
     * 更新渲染状态.
     */

    public final void prepareDraw(Canvas canvas) {
        // Copies the current geometry into state, which draw() reads for clip and background,
        // before drawing.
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
        draw(canvas);
    }

    /**
     * 添加子结点.
     */
    public final void addChild(Node node) {
        // Rejects null, a node that already has a parent, a RootNode and a duplicate, each with
        // IllegalArgumentException.
        if (node == null) {
            throw new IllegalArgumentException(
                    "J2Node.addChild() - child is null!");
        }
        if (node.parent != null) {
            throw new IllegalArgumentException(
                    "J2Node.addChild() - child already have parent!");
        }
        if (node instanceof RootNode) {
            throw new IllegalArgumentException(
                    "J2Node.addChild() - child is instance of J2NodeRoot!");
        }
        if (children.contains(node)) {
            throw new IllegalArgumentException(
                    "J2Node.addChild() - child already exis!");
        }

        // A child added under an attached tree is attached, with its subtree, before being linked
        // here.
        if (attached) {
            if (!node.attached) {
                node.attach();
            }
        }

        // The child is appended, so it draws last among equal z and is offered events first.
        node.setParent(this);
        children.add(node);
        if (layoutInvalid) {
            layout();
        }
    }

    public final void setListener(NodeListener listener) {
        this.listener = listener;
    }

    public final void setTouchableRecursive(boolean touchable) {
        Node node;
        for (Enumeration e = children.elements(); e.hasMoreElements(); node
                .setTouchableRecursive(touchable)) {
            node = (Node) e.nextElement();
        }
        setTouchable(touchable);
    }

    /**
     * Always returns false, so a key never counts as consumed.
     */
    protected boolean dispatchKeyDown(KeyEvent e) {
        keyDownHandler.args[0] = e;
        keyDownHandler.dispatch(this);
        return false;
    }

    protected boolean dispatchTouchDown(MotionEvent e) {
        touchDownHandler.args[0] = e;
        touchDownHandler.dispatch(this);
        return handled;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Clamps to 0..255: 300 becomes 255, -5 becomes 0.
     */
    public final void setAlpha(int value) {
        alpha = value;
        if (alpha < 0)
            alpha = 0;
        else if (alpha >= 256)
            alpha = 255;
    }

    /**
     * 绘制结点及其子结点.
     */
    protected void draw(Canvas canvas) {
        // 不可视则跳过渲染
        if (!visible) {
            return;
        }
        //如果没有设置绘制参数则使用默认
        if (state.fillPaint == null) {
            // A state without a fill paint falls back to this node's own paint.
            state.fillPaint = paint;
        }
        Canvas canvasLayer;
        // With a cache layer the whole subtree draws to the layer's canvas, which is flushed and
        // swapped at the end and dropped once finished.
        if (cacheLayer != null) {
            canvasLayer = cacheLayer.getCanvas();
        }
        else {
            canvasLayer = canvas;
        }
        // This save pairs with the final restore, undoing the rotate, scale and clip for the
        // caller.
        canvasLayer.save();
        // rotation is kept in radians; both rotate and scale pivot on the absolute position, not
        // the anchored corner.
        canvasLayer.rotate((float) Math.toDegrees(rotation), getAbsoluteX(), getAbsoluteY());
        canvasLayer.scale(scaleX, scaleY, getAbsoluteX(), getAbsoluteY());
        if (clipContent) {
            canvasLayer.clipRect(state.screenLeft, state.screenTop, state.screenLeft + state.width, state.screenTop + state.height, Region.Op.INTERSECT);
        }
        // 绘制背景
        drawBackground(canvasLayer);
        // 收集子结点
        tempChildren.clear();
        // Sorting a copy leaves children in insertion order, which the event dispatch loops depend
        // on.
        for (int i = 0; i < children.size(); i++) {
            Node node = (Node) children.elementAt(i);
            tempChildren.add(node);
        }
        //按z顺序排列tempChildren列表
        tempChildren = sortByZOrder(tempChildren);
        //容器
        if (scroller != null) {
            // The scroll offset moves only the children; background, foreground and overlay stay
            // fixed.
            canvasLayer.save();
            canvasLayer.translate(-scroller.offsetX(), -scroller.offsetY());
        }
        // 绘制背景上的节点（Z小于0的结点）
        for (Enumeration enumeration = tempChildren.elements(); enumeration
                .hasMoreElements(); ) {
            Node node = (Node) enumeration.nextElement();
            if (node != null && !node.removed && (node.zOrder < 0)) {
                // Each child gets this node's state through inherit() before drawing, since
                // children get no prepareDraw call here.
                node.state.inherit(state);
                node.draw(canvasLayer);
            }
        }
        // Restored before the foreground so the foreground is not scrolled.
        if (scroller != null) {
            canvasLayer.restore();
        }
        // 绘制前景（结点可视）
        drawForeground(canvasLayer);
        if (listener != null) {
            listener.onDrawForeground(canvasLayer);
        }
        //容器
        if (scroller != null) {
            canvasLayer.save();
            canvasLayer.translate(-scroller.offsetX(), -scroller.offsetY());
        }
        // 绘制前景之上的节点（Z大于等于0的结点）
        for (Enumeration enumeration = tempChildren.elements(); enumeration
                .hasMoreElements(); ) {
            Node node = (Node) enumeration.nextElement();
            if (node != null && !node.removed && (node.zOrder >= 0)) {
                node.state.inherit(state);
                node.draw(canvasLayer);
            }
        }
        //容器
        if (scroller != null) {
            canvasLayer.restore();
        }
        // Overlay and the listener's overlay hook paint above every child.
        drawOverlay(canvasLayer);
        if (listener != null) {
            listener.onDrawOverlay(canvasLayer, state);
        }
        // 还原画布.
        canvasLayer.restore();
        //清理图层
        if (cacheLayer != null) {
            cacheLayer.flush();
            cacheLayer.swap();
            if (cacheLayer.isFinished()) {
                cacheLayer = null;
            }
        }
    }

    /**
     * 删除子结点.
     */
    public final void removeChild(Node node) {
        // A null or foreign node is ignored; a child is detached, unparented and removed, then
        // layout re-runs if enabled.
        if (node == null) {
            return;
        }

        if (children.contains(node)) {
            node.onDetach();
            node.setParent(null);
            children.remove(node);
            if (layoutInvalid) {
                layout();
            }
        }
    }

    /**
     * Children first, then this node; setVisible alone leaves children untouched.
     */
    public final void setVisibleRecursive(boolean visible) {
        Node node;
        for (Enumeration e = children.elements(); e.hasMoreElements(); node
                .setVisibleRecursive(visible)) {
            node = (Node) e.nextElement();
        }
        this.visible = visible;
    }

    protected boolean dispatchKeyUp(KeyEvent e) {
        keyUpHandler.args[0] = e;
        keyUpHandler.dispatch(this);
        return false;
    }

    protected boolean dispatchTouchMove(MotionEvent e) {
        touchMoveHandler.args[0] = e;
        touchMoveHandler.dispatch(this);
        return handled;
    }

    public final void setWidth(float width) {
        this.width = width;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    protected void drawBackground(Canvas canvas) {
        // Uses width and height directly rather than state's copies, with the paint reset so only
        // color and alpha apply.
        if (color != Color.WHITE) {
            paint.reset();
            paint.setColor(color);
            paint.setAlpha(alpha);
            canvas.drawRect(state.screenLeft,
                            state.screenTop,
                            state.screenLeft + width,
                            state.screenTop + height, paint);
        }
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    protected boolean dispatchKey(KeyEvent e) {
        // A non-touchable node takes no key events, and its subtree is skipped.
        if (!touchable) {
            return false;
        }
        else {
            // Offers the key to children from last to first and stops at the first that consumes
            // it; only when all decline does the node fire its own down or up dispatcher.
            int i = children.size() - 1;
            do {
                if (i < 0) {
                    switch (e.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        return dispatchKeyDown(e);
                    case KeyEvent.ACTION_UP:
                        return dispatchKeyUp(e);
                    default:
                        return false;
                    }
                }
                Node node = (Node) children.elementAt(i);
                if (node.dispatchKey(e)) {
                    return true;
                }
                i--;
            }
            while (true);
        }
    }

    protected boolean dispatchTouchUp(MotionEvent e) {
        touchUpHandler.args[0] = e;
        touchUpHandler.dispatch(this);
        // Every touch up also fires the main-city-selected dispatcher with the same event.
        mainCitySelectedHandler.args[0] = e;
        mainCitySelectedHandler.dispatch(this);
        return handled;
    }

    protected void onInit() {
    }

    public final void setHeight(float height) {
        this.height = height;
    }

    public final void setAnchor(int anchor) {
        // The root keeps the default anchor 20, so its anchored position is its x and y.
        if (this instanceof RootNode) {
            throw new RuntimeException("J2Node.setAnchor():J2NodeRoot cannot set anchor point!");
        }
        this.anchor = anchor;
    }

    protected void drawForeground(Canvas canvas) {
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean dispatchTouch(MotionEvent e) {
        if (!touchable) {
            return false;
        }
        float x = e.getX();
        float y = e.getY();
        // Children see the event shifted by the scroll offset; the original point is put back only
        // when no child consumed it.
        if (scroller != null) {
            e.setLocation(x + scroller.offsetX(), y + scroller.offsetY());
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            Node node = (Node) children.elementAt(i);
            if (node.dispatchTouch(e)) {
                return true;
            }
        }

        if (scroller != null) {
            e.setLocation(x, y);
        }
        // Divides by the engine scale to compare in node units; edges count as inside. Example:
        // scale 2 and raw x 300 give 150, inside a node whose left is 100 and width 60.
        float ax = e.getX() / J2Engine.scaleX;
        float ay = e.getY() / J2Engine.scaleY;
        if ((ax < getScreenLeft()) || (ax > getScreenLeft() + width) || (ay < getScreenTop()) || (ay > getScreenTop() + height)) {
            // Leaving the box after being inside fires touch leave once and resets pressed.
            if (pressed) {
                pressed = false;
                dispatchTouchLeave(e);
            }
            return false;
        }
        // The first inside event of a gesture fires touch enter before the action dispatch.
        if (!pressed) {
            pressed = true;
            dispatchTouchEnter(e);
        }
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            return dispatchTouchDown(e);
        case MotionEvent.ACTION_UP:
            // On release, leave fires before up, and pressed resets for the next press.
            pressed = false;
            dispatchTouchLeave(e);
            return dispatchTouchUp(e);
        case MotionEvent.ACTION_MOVE:
            return dispatchTouchMove(e);
        default:
            return false;
        }
    }

    /**
     * 刷新本结点及子结点.
     */
    public final void refresh() {
        Node node;
        for (Enumeration e = children.elements(); e.hasMoreElements(); node
                .refresh()) {
            node = (Node) e.nextElement();
        }
        onLateUpdate();
    }

    protected void drawOverlay(Canvas canvas) {
    }

    protected boolean dispatchTouchEnter(MotionEvent e) {
        touchEnterHandler.args[0] = e;
        touchEnterHandler.dispatch(this);
        return handled;
    }

    public final void setLeft(float left) {
        // Shifts x by the gap so the screen left edge lands on left; for example a screen left of
        // 130 and a target of 100 lower x by 30.
        x = (x + (left - getScreenLeft()));
    }

    protected void onLateUpdate() {
    }

    protected boolean dispatchTouchLeave(MotionEvent e) {
        touchLeaveHandler.args[0] = e;
        touchLeaveHandler.dispatch(this);
        return handled;
    }

    public final void setTop(float top) {
        y = (y + (top - getScreenTop()));
    }

    //从根节点一路附加到末端节点
    public final void attach() {
        // The flag is set before recursion, and children run onAttach before their parent.
        attached = true;
        for (Enumeration enumeration = children.elements(); enumeration
                .hasMoreElements(); ((Node) enumeration.nextElement()).attach()) {
        }
        onAttach();
    }

    public final void setScale(float s) {
        // Sets only horizontal scale; scaleY is forced to 1.
        scaleX = s;
        scaleY = 1;
    }

    /**
     * 附加.
     */

    protected void onAttach() {
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public final void register() {
        // A removed node registers neither itself nor its subtree; children are added before the
        // parent, and each call appends again with no duplicate check.
        if (removed) {
            return;
        }
        Node node;
        for (Enumeration e = children.elements(); e.hasMoreElements(); node
                .register()) {
            node = (Node) e.nextElement();
        }

        allNodes.addElement(this);
    }

    protected void onRelease() {
        // Marking removed hides the node from sorting and drawing and blocks register().
        removed = true;
    }

    protected void onDetach() {
    }

    public final void pauseAll() {
        Node node;
        // Children pause before the parent; resumeAll uses the same order.
        for (Enumeration e = children.elements(); e.hasMoreElements(); node
                .pauseAll()) {
            node = (Node) e.nextElement();
        }
        onPause();
    }

    public final void resumeAll() {
        Node node;
        for (Enumeration e = children.elements(); e.hasMoreElements(); node
                .resumeAll()) {
            node = (Node) e.nextElement();
        }
        onResume();
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    public final void markHandled() {
        handled = true;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isTouchable() {
        return touchable;
    }

    /**
     * 更新本结点及子结点的状态.
     */
    protected void tick() {
        // A non-touchable node freezes its whole subtree: no child ticks, no onUpdate and no
        // scroller update.
        if (!touchable) {
            return;
        }
        // Children update before this node's onUpdate, and the scroller last.
        updateChildren();
        onUpdate();
        if (scroller != null) {
            scroller.update();
        }
    }

    /**
     * 更新子结点.
     */
    protected void updateChildren() {
        Node node;
        for (Enumeration e = children.elements(); e.hasMoreElements(); node
                .tick()) {
            node = (Node) e.nextElement();
        }
    }

    /**
     * 更新状态.
     */
    protected void onUpdate() {
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public final float getWidth() {
        return width;
    }

    public final float getHeight() {
        return height;
    }

    public final int getAlpha() {
        return alpha;
    }
}
