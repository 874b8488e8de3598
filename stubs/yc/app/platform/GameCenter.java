package yc.app.platform;

import android.graphics.Color;

import org.aldatro.engine.J2Engine;
import app.text.FloatingText;

/**
 * Stand-in for the platform SDK's "more games" link (the main menu's more-games button), which
 * can't be had here: it opens nothing and tells the player so.
 */
public final class GameCenter {
    public static void openWebGame() {
        FloatingText.spawn("更多游戏暂未开放！", J2Engine.getInstance().getLogicalWidth() / 2, 150, Color.RED);
    }
}
