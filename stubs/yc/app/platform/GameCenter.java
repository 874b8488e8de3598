package yc.app.platform;

import android.widget.Toast;

import org.aldatro.engine.J2Engine;

/**
 * Stand-in for the platform SDK's "more games" link (the main menu's more-games button), which
 * can't be had here: it opens nothing and tells the player so, in a Toast (the menu draws no
 * floating texts). It runs on the UI thread, from the touch.
 */
public final class GameCenter {
    public static void openWebGame() {
        Toast.makeText(J2Engine.getInstance().getContext(), "更多游戏暂未开放！", Toast.LENGTH_SHORT).show();
    }
}
