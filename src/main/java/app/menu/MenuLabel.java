package app.menu;

import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.node.NodeListener;
import org.aldatro.node.RenderState;
import org.aldatro.sprite2.LayoutTable;
import app.text.GameUtils;

/**
 * Draws the name of the selected achievement in layout slot 6, with a shadow.
 */
final class MenuLabel extends NodeListener {
    public String labelText;

    final MainMenuScreen owner;

    MenuLabel(final MainMenuScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final void onDrawOverlay(final Canvas canvas, final RenderState state) {
        super.onDrawOverlay(canvas, state);
        // Shown only while an achievement is selected. Until then, labelText may still be unset.
        if (owner.selectedIndex != -1) {
            owner.paint.setTextSize(16);
            owner.labelPos = LayoutTable.getRect(7, 6);
            GameUtils.drawShadowedText(canvas, owner.paint, labelText,
                    owner.labelPos[0], (int) (owner.labelPos[1] + owner.paint
                    .getTextSize()), owner.labelPos[2],
                    owner.paint.getTextSize(), Color.CYAN,
                    Color.BLACK);
        }

    }
}
