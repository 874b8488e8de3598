/*
 * Shows the achievements of one page at a time as a grid of up to 15 toggle buttons, and keeps the
 * owner's currentPage, pageCount, selectedIndex and title text in step with it. The constructor
 * adds the header and the two arrow buttons, then calls showPage, which rebuilds the grid in a
 * fresh child group. In onEvent, checking a button unchecks the one checked before and puts its
 * achievement's name in the owner's label, and the arrows move one page and clear the selection.
 * All images come from the owner's animFrames, which must already be loaded.
 */
package app.menu;

import android.view.MotionEvent;

import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.sprite2.TouchConsumer;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import shoot.game.GameProgress;
import shoot.game.Haptics;
import app.game.effect.Effect;
import app.game.scene.Achievement;
import app.text.GameUtils;

/**
 * Paged grid of up to 15 achievement buttons per page. It shares paging and selection state with its
 * owning menu.
 */
final class LevelSelector extends Node implements EventListener {

    Node pageGroup;
    TouchConsumer[] achievementButtons;

    TouchConsumer prevButton;
    TouchConsumer nextButton;

    /**
     * Button checked last. onEvent resets it when a different button is checked, so at most one
     * stays checked.
     */
    TouchConsumer selectedButton;

    final MainMenuScreen owner;

    public LevelSelector(final MainMenuScreen owner) {
        super();
        this.owner = owner;
        // The header and arrows are built here, once owner is set: Node() runs onInit before this
        // constructor's body.
        indices = LayoutTable.getRect(7, 3);
        addChild(GameUtils.createImageNode(owner.animFrames[0], 20,
                indices[0], indices[1]));

        indices = LayoutTable.getRect(7, 4);
        prevButton = GameUtils.createPairNode(owner.animFrames[1],
                owner.animFrames[1], 0x14, indices[0], indices[1]);

        indices = LayoutTable.getRect(7, 5);
        nextButton = GameUtils.createPairNode(owner.animFrames[2],
                owner.animFrames[2], 0x14, indices[0], indices[1]);

        prevButton.setZOrder(5);
        nextButton.setZOrder(5);

        addChild(prevButton);
        addChild(nextButton);

        prevButton.touchUpHandler.addListener(this);
        nextButton.touchUpHandler.addListener(this);
        // Ceiling of the achievement count over 15: 32 achievements give 32 / 15 + 1 = 3 pages, 30
        // give exactly 2, and none gives 0.
        owner.pageCount = GameProgress.achievements.length % 15 == 0 ?
                GameProgress.achievements.length / 15 :
                GameProgress.achievements.length / 15 + 1;
        // A new selector starts on page 0, so the owner's page (read for the names) starts there too.
        owner.currentPage = 0;
        showPage(0);
    }

    /**
     * Slot i shows achievement page * 15 + i with frame page * 15 + 3 + i, which skips the header
     * and arrow frames 0 to 2, at layout rect i + 7. For page 1, slot 4 is achievement 19, frame
     * 22 and rect 11.
     */
    final private void showPage(final int page) {
        if (pageGroup != null) {
            pageGroup.removeAllChildren();
            pageGroup = null;
        }

        pageGroup = new Node();
        addChild(pageGroup);

        achievementButtons = new TouchConsumer[15];
        for (int i = 0; i < achievementButtons.length; i++) {
            indices = LayoutTable.getRect(7, i + 7);
            // Slots past the last achievement stay null, so every loop over achievementButtons must
            // check for null.
            if (page * 15 + i < GameProgress.achievements.length) {
                achievementButtons[i] = GameUtils.createPairNode(
                        owner.animFrames[page * 15 + 3 + i],
                        owner.animFrames[page * 15 + 3 + i], 20, indices[0],
                        indices[1]);
                achievementButtons[i].addChild(new LevelSelectorPanel(this));
                achievementButtons[i].touchUpHandler.addListener(this);
                achievementButtons[i].enableReset();
                achievementButtons[i].forceCheck();
                achievementButtons[i].checkedSignal.addListener(this);
                achievementButtons[i].uncheckedSignal.addListener(this);

                // clickable is set only for achievements whose GameProgress flag is false.
                if (!GameProgress.achievements[page * 15 + i]) {
                    achievementButtons[i].clickable = true;
                }

                achievementButtons[i].setZOrder(5);
                pageGroup.addChild(achievementButtons[i]);
            } else {
                achievementButtons[i] = null;
            }
        }
    }

    @Override
    public final void onEvent(final EventDispatcher event) {
        if (event.getType() == TouchConsumer.checkedId) {

            Haptics.playSound(10);

            event.propagating = false;
            if (selectedButton != null && selectedButton != event.getSource()) {
                selectedButton.reset();
            }

            selectedButton = (TouchConsumer) event.getSource();
            // The label text uses the global index, so slot 4 on page 1 reads achievement 4 + 1 *
            // 15 = 19.
            for (int i = 0; i < achievementButtons.length; i++) {
                if (achievementButtons[i] != null && achievementButtons[i].isTouchable()) {
                    if (event.getSource() == achievementButtons[i]) {
                        owner.selectedIndex = i;
                        owner.titleLabel.labelText = Achievement
                                .getAchievementName(owner.selectedIndex
                                        + owner.currentPage * 15);
                    }
                }
            }
        } else if (event.getType() == TouchConsumer.uncheckedId) {
        }

        else if (event.getType() == TOUCH_UP) {
            // Every touch-up from an arrow or an achievement button plays the sound and spawns an
            // effect at the touch point. Dividing by the engine scale turns screen pixels into
            // logical units, so with scaleX 2 an x of 400 becomes 200. Touch-ups from achievement
            // buttons are left propagating.
            Haptics.playSound(10);
            MotionEvent motionEvent = (MotionEvent) event.args[0];

            Effect.spawn(null, Effect.TYPE_LOOP, 1,
                    (int) (motionEvent.getX() / J2Engine.scaleX),
                    (int) (motionEvent.getY() / J2Engine.scaleY), 0, 0, 0, null);

            if (event.getSource() == prevButton) {
                event.propagating = false;
                // Moves stop at the ends, so prev on page 0 and next on the last page do nothing.
                // A selectedIndex of -1 hides the label until a button on the new page is checked.
                if (owner.currentPage > 0) {
                    owner.currentPage--;
                    owner.selectedIndex = -1;
                    showPage(owner.currentPage);
                }
            } else if (event.getSource() == nextButton) {
                event.propagating = false;
                if (owner.currentPage < owner.pageCount - 1) {
                    owner.currentPage++;
                    owner.selectedIndex = -1;
                    showPage(owner.currentPage);
                }
            }
        }

    }

    @Override
    protected final void onRelease() {
        super.onRelease();
    }

    @Override
    protected final void onLateUpdate() {
        super.onLateUpdate();
    }
}
