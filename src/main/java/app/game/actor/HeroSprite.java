/*
 * Shows the hero image: on init it loads the bitmap through the engine's bitmap cache and adds it
 * as a child sprite at 0,0, which does the drawing.
 */
package app.game.actor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.text.GameUtils;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;

public final class HeroSprite extends Node {
    Bitmap heroImage;

    @Override
    protected final void onInit() {
        super.onInit();
        this.heroImage = J2Engine.getInstance().bitmapCache.loadBitmap(this, "gamerun/hero.png");
        addChild(GameUtils.createBitmapSprite(this.heroImage, 0.0f, 0.0f));
    }

    @Override
    protected final void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
    }

    @Override
    protected final void onRelease() {
        super.onRelease();
    }
}
