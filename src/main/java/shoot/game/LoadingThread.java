/*
 * Runs the loading screen's callback onLeave on its own thread, then waits out any pause before
 * setting finished, which lets the screen's update call onEnter.
 */
package shoot.game;

final class LoadingThread extends Thread {
    final LoadingScreen screen;

    LoadingThread(final LoadingScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        if (this.screen.callback != null) {
            this.screen.callback.onLeave();
        }
        while (this.screen.paused) {
            Thread.yield();
        }
        this.screen.finished = true;
    }
}
