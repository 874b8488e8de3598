/*
 * Displays a loading background while a separate thread does the heavy work, tracking a progress
 * counter each frame. Once the thread reports it is finished, it hands control to the callback's
 * onEnter. paused and finished are volatile because LoadingThread reads paused and writes finished
 * from another thread.
 */
package shoot.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;

import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.widget.Widget;

/**
 * Shown while LoadingThread runs the callback's onLeave. Once the thread sets finished, the update
 * calls onEnter.
 */
public final class LoadingScreen extends Widget {
    ScreenCallback callback;
    MediaPlayer music;
    volatile boolean finished;
    Clock clock;
    private Bitmap background;
    private int progress;
    volatile boolean paused;
    private byte phase;

    public final void clearBackground() {
        this.background = null;
    }

    public final void setCallback(final ScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onUpdate() {
        // While paused nothing advances, which also holds back onEnter.
        if (!this.paused) {
            ++this.progress;
            // The counter climbs by one per update but stops at 99 until the work is finished;
            // after 150 updates it still reads 99.
            if (this.progress >= 100) {
                this.progress = 99;
            }
            if (this.finished) {
                this.progress = 100;
            }
            // onEnter runs on each unpaused update while finished stays true, and finished is
            // cleared only in onLateUpdate.
            if (this.finished) {
                if (this.callback != null) {
                    this.callback.onEnter();
                }
                System.gc();
            }
        }
    }

    @Override
    protected final void onInit() {
        super.onInit();
        this.background = J2Engine.getInstance().bitmapCache.loadBitmap(this, "loading/background.png");
        this.clock = Clock.create();
    }

    @Override
    public final void drawForeground(final Canvas canvas) {
        if (this.background != null) {
            canvas.drawBitmap(this.background, 0.0f, 0.0f, this.paint);
        }
    }

    @Override
    protected final void onLateUpdate() {
        super.onLateUpdate();
        // Resets every counter and flag so the screen can be reused for the next load.
        this.progress = 0;
        this.phase = 0;
        this.clock.reset();
        this.finished = false;
        this.paused = false;
    }

    @Override
    public final void onAttach() {
        // Each attach starts a new loading thread that runs callback.onLeave.
        new LoadingThread(this).start();
    }

    @Override
    protected final void onRelease() {
        super.onRelease();
        // The bitmap goes back to the engine cache and the clock is released; the clock is
        // recreated only in onInit.
        J2Engine.getInstance().bitmapCache.cacheBitmap(this, this.background);
        this.background = null;
        this.clock.release();
        this.clock = null;
    }

    @Override
    protected final void onPause() {
        super.onPause();
        if (!this.paused) {
            // LoadingThread spins on paused, so it does not set finished while the screen is
            // paused.
            this.paused = true;
            this.music = null;
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        this.paused = false;
        if (this.music != null) {
            this.music.start();
        }
    }
}
