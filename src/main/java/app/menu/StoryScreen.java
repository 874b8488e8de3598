/*
 * Plays an intro sequence of ten images in two groups of five, timed by a clock that onUpdate
 * checks. onInit loads CG-1 to CG-10 and places images 0 to 4 in group A and 5 to 9 in group B,
 * each under a fade-out overlay. It also builds a hidden control group and a skip button. onAttach
 * starts the clock, and onLateUpdate resets the stage and starts the looping menu music. Each time
 * the clock passes nextEventTime, onUpdate advances one stage: group A's images are revealed one
 * by one, group B replaces it and its images are revealed, and stage 12 hides both groups and
 * shows the controls. Back and skip both fade to nextScene in white when it is set.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.animation.Animation;
import org.aldatro.animation.FadeAnimation;
import org.aldatro.animation.FadeDirection;
import org.aldatro.node.Node;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.AnimatedButton;
import org.aldatro.sprite2.BitmapSprite;
import org.aldatro.sprite2.ToggleButton;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.ColorFadeTransition;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.sound.SoundLoader;
import shoot.game.GameProgress;
import shoot.game.SoundManager;
import shoot.game.Haptics;
import app.text.GameUtils;
import yc.hsjsshoot.appsms.R;

public final class StoryScreen extends Widget implements EventListener {

    Sprite frameSprite;
    Sprite cornerSprite;



    /*
     * static or internal Data structures
     */

    public static int thumbOffsetsA[][] = {
            { 0, 0 }, { 270, 0 }, { 432, 0 }, { 0, 209 }, { 417, 209 }
    };

    public static int thumbOffsetsB[][] = {
            { 0, 0 }, { 316, 0 }, { 421, 0 }, { 0, 194 }, { 163, 194 }
    };

    public static int thumbCount = 5 * 2;

    FadeAnimation[] cgSprites;
    Bitmap[] cgBitmaps;
    /**
     * Sequence step. onLateUpdate sets it to 0, onUpdate advances it, and stage 12 ends the
     * sequence.
     */
    int stage;

    Node cgGroupA;
    Node cgGroupB;
    Node controlGroup;

    AnimatedButton backButton;
    ToggleButton skipButton;

    FadeAnimation introFade;
    FadeAnimation midFade;
    FadeAnimation endFade;

    Clock timer;

    /**
     * Clock time at which onUpdate takes the next step. It is static, so every StoryScreen
     * instance shares it.
     */
    public static long nextEventTime = 500;

    // event handler
    @Override
    public final void onEvent(final EventDispatcher event) {

        // user controls
        if (event.getType() == TOUCH_UP) {
            if (event.getSource() == backButton) {
                Haptics.playSound(10);
                event.propagating = false;
                switchToNextScene();

            } else if (event.getSource() == skipButton) {
                Haptics.playSound(10);
                event.propagating = false;
                switchToNextScene();
            }
        }

    }

    private final void switchToNextScene() {
        // With no nextScene set, the tap does nothing. Otherwise GameProgress.initialized is set
        // before the white fade to nextScene starts.
        if (nextScene != null) {
            GameProgress.initialized = true;
            J2Engine.getInstance().setNextScreen(
                    new ColorFadeTransition(nextScene, Color.WHITE));
        }
    }

    @Override
    protected final void onUpdate() {
        super.onUpdate();
        // Stages 0 to 4 start overlays 0 to 4. Stage 5 starts introFade, and stage 6 shows group B
        // and starts midFade; each of these two adds 500 to the previous threshold. Stages 7 to 11
        // start overlays 5 to 9, and stage 12 ends the sequence. Later stages only count up.
        if (timer.getTime() > nextEventTime) {
            if (stage == 5) {
                // switch cgA to cgB
                introFade.start();
                nextEventTime += 500;
                stage++;
            } else if (stage == 6) {
                // show cgB
                cgGroupB.setVisible(true);
                midFade.start();
                nextEventTime += 500;
                stage++;
            } else {
                // end
                if (stage == 12) {
                    midFade.start();
                    cgGroupA.setVisible(false);
                    cgGroupB.setVisible(false);
                    controlGroup.setVisible(true);
                    controlGroup.setTouchableRecursive(true);
                    endFade.start();
                }

                // inside cg stage
                if (stage < 12) {
                    // group A
                    if (stage < 5) {
                        cgSprites[stage].start();
                    }
                    // group B
                    else {
                        // Group B's overlays sit at indices 5 to 9, but its stages run 7 to 11
                        // because stages 5 and 6 handle the switch between groups, hence the
                        // offset of 2.
                        cgSprites[stage - 2].start();
                    }
                }

                stage++;
                // Regular stages wait 1500 counted from the current time. A step taken at 2100
                // schedules the next one at 3600.
                nextEventTime = timer.getTime() + 1500;
            }

        }

    }

    @Override
    protected final void onInit() {

        super.onInit();

        frameSprite = SpriteFactory.createMigSprite(31, 0);
        cornerSprite = SpriteFactory.createMigSprite(30, 0);

        // load bitmaps
        cgBitmaps = new Bitmap[thumbCount];
        for (int i = 0; i < cgBitmaps.length; i++) {
            // Image i is file CG-(i + 1), so indices 0 to 9 load CG-1 to CG-10.
            cgBitmaps[i] = J2Engine.getInstance().bitmapCache.loadBitmap(this,
                    "cg/" + "CG-" + (i + 1) + ".jpg");
        }

        // setup resources
        cgSprites = new FadeAnimation[thumbCount];
        BitmapSprite[] thumbs = new BitmapSprite[thumbCount];

        cgGroupA = new Animation();
        for (int i = 0; i < thumbOffsetsA.length; i++) {
            thumbs[i] = new BitmapSprite();
            thumbs[i].setBitmap(cgBitmaps[i]);
            thumbs[i].invalidateLayout();
            thumbs[i].setX(thumbOffsetsA[i][0]);
            thumbs[i].setY(thumbOffsetsA[i][1]);
            cgGroupA.addChild(thumbs[i]);

            // Each image gets a fade-out overlay (duration 300) sized to that bitmap. The overlay
            // reveals the image when it is started.
            cgSprites[i] = new FadeAnimation(FadeDirection.FadeOut);
            cgSprites[i].setDuration(300);
            cgSprites[i].setWidth(cgBitmaps[i].getWidth());
            cgSprites[i].setHeight(cgBitmaps[i].getHeight());
            thumbs[i].addChild(cgSprites[i]);
        }

        cgGroupB = new Animation();
        // The thumbs array is reused for group B. Group A's sprites are already children of
        // cgGroupA, so overwriting the array entries leaves them in place.
        for (int i = 0; i < thumbOffsetsA.length; i++) {
            thumbs[i] = new BitmapSprite();
            thumbs[i].setBitmap(cgBitmaps[i + 5]);
            thumbs[i].invalidateLayout();
            thumbs[i].setX(thumbOffsetsB[i][0]);
            thumbs[i].setY(thumbOffsetsB[i][1]);
            cgGroupB.addChild(thumbs[i]);

            cgSprites[i + 5] = new FadeAnimation(FadeDirection.FadeOut);
            cgSprites[i + 5].setDuration(300);
            cgSprites[i + 5].setWidth(cgBitmaps[i + 5].getWidth());
            cgSprites[i + 5].setHeight(cgBitmaps[i + 5].getHeight());
            thumbs[i].addChild(cgSprites[i + 5]);
        }

        // buttons
        controlGroup = new Animation();
        // Controls start hidden and untouchable, so the back button cannot be pressed before stage
        // 12 turns them on.
        controlGroup.setVisible(false);
        controlGroup.setTouchableRecursive(false);

        AnimatedButton cornerButton = new AnimatedButton();
        cornerButton.setDefaultFrameAndLoop(cornerSprite, false);
        cornerButton.setAnchor(0x3);
        cornerButton.setX(320);
        cornerButton.setY(192);
        controlGroup.addChild(cornerButton);

        backButton = new AnimatedButton();
        backButton.setDefaultFrame(frameSprite);
        backButton.invalidateLayout();
        backButton.setX(130);
        backButton.setY(340);
        backButton.setAnchor(0x3);
        backButton.touchUpHandler.addListener(this);
        controlGroup.addChild(backButton);

        setColor(0xff000000);

        // add stuff to root
        addChild(cgGroupA);
        addChild(cgGroupB);
        addChild(controlGroup);

        // setup transitions
        introFade = new FadeAnimation(FadeDirection.FadeIn);
        introFade.setDuration(500);
        introFade.setWidth(J2Engine.getInstance().getLogicalWidth());
        introFade.setHeight(J2Engine.getInstance().getLogicalHeight());
        cgGroupA.addChild(introFade);

        midFade = new FadeAnimation(FadeDirection.FadeOut);
        midFade.setDuration(500);
        midFade.setWidth(J2Engine.getInstance().getLogicalWidth());
        midFade.setHeight(J2Engine.getInstance().getLogicalHeight());
        cgGroupB.addChild(midFade);

        endFade = new FadeAnimation(FadeDirection.FadeOut);
        endFade.setDuration(500);
        endFade.setWidth(J2Engine.getInstance().getLogicalWidth());
        endFade.setHeight(J2Engine.getInstance().getLogicalHeight());
        controlGroup.addChild(endFade);

        // Created here but started only in onAttach, then paused and resumed with the screen, so
        // the sequence holds still while the screen is paused.
        timer = Clock.create();

        skipButton = GameUtils.createButton("跳过");
        skipButton.setWidth(100);
        skipButton.setHeight(50);
        skipButton.setAnchor(0x3);
        skipButton.setX(610);
        skipButton.setY(364);
        skipButton.setZOrder(100);
        skipButton.touchUpHandler.addListener(this);
        addChild(skipButton);
    }

    public Widget nextScene;

    @Override
    protected final void onLateUpdate() {
        super.onLateUpdate();
        cgGroupA.setVisible(true);
        cgGroupB.setVisible(false);
        stage = 0;

        // The menu music is loaded once, shared through SoundManager and set to loop. It is
        // started only when it is not already playing, so coming back to this screen does not
        // restart it.
        if (SoundManager.bgMusic == null) {
            SoundManager.bgMusic = SoundLoader.load(J2Engine.getInstance()
                    .getContext(), R.raw.sound_menu);
            SoundManager.bgMusic.setLooping(true);
        }

        if (!SoundManager.bgMusic.isPlaying()) {
            SoundManager.bgMusic.start();
        }
    }

    @Override
    protected final void onAttach() {
        super.onAttach();
        timer.start();
    }

    @Override
    protected final void onRelease() {

        for (int i = 0; i < cgBitmaps.length; i++) {
            J2Engine.getInstance().bitmapCache.cacheBitmap(this, cgBitmaps[i]);
            cgBitmaps[i] = null;
        }

        cgBitmaps = null;

        frameSprite.destroy();
        cornerSprite.destroy();

        if (timer != null) timer.release();
        timer = null;

    }

    @Override
    protected final void onPause() {
        super.onPause();
        timer.pause();
        SoundManager.pauseAll();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        timer.resume();
        SoundManager.resumeMusic();
    }

}
