/*
 * Builds the achievements screen. onInit loads the background, 48 sprite frames, the back button
 * and the name label, and onLateUpdate puts a new LevelSelector in place of any earlier one. The
 * grid and the label read animFrames, selectedIndex, currentPage and titleLabel from this screen,
 * so these fields are the state the menu classes share. Touches spawn TYPE_LOOP effects, which
 * drawOverlay paints after the superclass overlay, and the back button fades to
 * Game.mainMenuScreen. onRelease returns the background to the engine cache and destroys the
 * frames.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.aldatro.engine.J2Engine;
import org.aldatro.animation.Animation;
import org.aldatro.node.Node;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.BitmapSprite;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.FadeOutTransition;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import shoot.game.Game;
import shoot.game.Haptics;
import app.game.effect.Effect;
import app.game.scene.ButtonScene;

/**
 * Achievements screen with a background, a back button, a paged achievement grid and the name
 * of the selected achievement. It owns the sprite frames the grid uses.
 */
public final class MainMenuScreen extends Widget implements EventListener {

    Bitmap background;
    /*
     * achievement images
     */

    Sprite[] animFrames;

    MenuLabel titleLabel;
    /*
     * internal variables
     */

    int pageCount;
    int currentPage;
    /**
     * -1 means no achievement is selected. MenuLabel draws nothing in that state.
     */
    int selectedIndex = -1;


    @Override
    protected final void onInit() {
        super.onInit();

        /*
         * load background
         */

        background = J2Engine.loadBitmap(this, "mainmenu/mainmenu.jpg");
        final BitmapSprite backgroundSprite = new BitmapSprite();
        backgroundSprite.setBitmap(background);
        // Positioned at the midpoint of the logical screen with anchor 3.
        backgroundSprite.setAnchor(3);
        backgroundSprite.setX(J2Engine.getInstance().getLogicalWidth() / 2);
        backgroundSprite.setY(J2Engine.getInstance().getLogicalHeight() / 2);

        addChild(backgroundSprite);

        // 48 frames from sprite set 55. LevelSelector uses indices 0 to 2 for the header and the
        // arrows, 3 onward for achievement buttons, and 0x2d for the check mark.
        animFrames = new Sprite[0x30];
        for (int i = 0; i < animFrames.length; i++) {

            animFrames[i] = SpriteFactory.createMigSprite(55, i);

        }

        /*
         * back button
         */

        buttonGroup = new Animation();
        addChild(buttonGroup);
        buttonGroup.setZOrder(10);
        // Only the inner button of the ButtonScene is listened to, which is why onEvent compares
        // the event source with backButton.button.
        backButton = new ButtonScene();
        backButton.button.touchUpHandler.addListener(this);
        backButton.setZOrder(100);
        buttonGroup.addChild(backButton);

        /*
         * label panel
         */

        titleLabel = new MenuLabel(this);
        addChild(titleLabel);


    }

    ButtonScene backButton;

    Node buttonGroup;

    @Override
    protected final void onUpdate() {
        super.onUpdate();
    }

    @Override
    protected final void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);
    }

    LevelSelector achievementGrid;
    /**
     * Rect of layout slot 6, rewritten by MenuLabel each time it draws.
     */
    short[] labelPos;




    @Override
    protected final void drawForeground(Canvas canvas) {
        super.drawForeground(canvas);
    }

    @Override
    protected final void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
        // Effects are drawn after the superclass overlay, so they appear over it.
        Effect.drawAll(canvas);
    }

    @Override
    protected final boolean dispatchTouchEnter(MotionEvent event) {
        Effect.spawn(null, Effect.TYPE_LOOP, 1,
                (int) (event.getX() / J2Engine.scaleX),
                (int) (event.getY() / J2Engine.scaleY), 0, 0, 0, null);
        return super.dispatchTouchEnter(event);
    }

    @Override
    protected final void onLateUpdate() {
        super.onLateUpdate();
        // Any earlier grid is removed first, so at most one LevelSelector is a child at a time.
        // The new one resets currentPage to 0.
        if (achievementGrid != null) {
            removeChild(achievementGrid);
            achievementGrid = null;
        }

        achievementGrid = new LevelSelector(this);
        addChild(achievementGrid);
    }

    @Override
    protected final void onAttach() {
        super.onAttach();

    }

    @Override
    protected final void onRelease() {
        super.onRelease();

        // The background goes back to the engine bitmap cache and each frame is destroyed. Once
        // animFrames is null, a new LevelSelector can no longer be built.
        J2Engine.cacheBitmap(this, background);
        background = null;

        for (int i = 0; i < animFrames.length; i++) {
            animFrames[i].destroy();
            animFrames[i] = null;
        }

        animFrames = null;

    }

    @Override
    protected final void onDetach() {
        super.onDetach();
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    @Override
    public final void onEvent(final EventDispatcher event) {

        if (event.getType() == TOUCH_UP) {

            // back to the main menu
            if (event.getSource() == backButton.button) {

                Haptics.playSound(10);

                event.propagating = false;
                // The touch point is divided by the engine scale to place the effect in logical
                // units. With scaleY 2, a y of 300 lands at 150.
                MotionEvent motionEvent = (MotionEvent) event.args[0];

                Effect.spawn(null, Effect.TYPE_LOOP, 1,
                        (int) (motionEvent.getX() / J2Engine.scaleX),
                        (int) (motionEvent.getY() / J2Engine.scaleY), 0, 0, 0, null);

                J2Engine.getInstance().setNextScreen(
                        new FadeOutTransition(Game.mainMenuScreen));
            }

        }
    }
}
