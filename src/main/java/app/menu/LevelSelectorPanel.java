package app.menu;

import org.aldatro.node.Node;
import org.aldatro.sprite2.TouchConsumer;
import app.text.GameUtils;

/**
 * Check-mark overlay attached to one achievement button. It is shown only while that button is checked.
 */
final class LevelSelectorPanel extends Node {

    final LevelSelector owner;

    LevelSelectorPanel(final LevelSelector owner) {
        super();
        this.owner = owner;
        // Built here, once owner is set: Node() runs onInit before this constructor's body.
        addChild(GameUtils.createImageNode(
                owner.owner.animFrames[0x2d], 0x14, -2, -5));
        setVisible(false);
    }

    @Override
    protected final void onUpdate() {
        super.onUpdate();
        // The parent must be a TouchConsumer, otherwise this cast throws.
        if (((TouchConsumer) getParent()).isChecked()) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }
}
