/*
 * Draws the player's health each frame as a clipped bitmap, beside the frame image added in the
 * constructor. The same drawOverlay call also drives the hit effect.
 */
package app.game.scene;

import android.graphics.Canvas;

import org.aldatro.node.Node;
import org.aldatro.sprite.AnimState;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite2.AnimatedButton;
import org.aldatro.sprite2.LayoutTable;
import app.game.actor.Tower2;
import app.render.PlayScene;
import app.text.GameUtils;

/**
 * Health bar plus a hit effect that plays once while Tower2.damaged is set.
 */
final class GaugeBar extends Node {
	
	Animator effectAnim;

	AnimatedButton barFrame;

	@Override
	protected void onInit() {
		super.onInit();
	}

	@Override
	protected void drawOverlay(Canvas canvas) {
		super.drawOverlay(canvas);
		short[] indices = LayoutTable.getRect(0, 17);
	    short startX = indices[0];
	    short startY = indices[1];
	    int srcWidth = this.owner.hpBitmap.getWidth();
	    int srcHeight = this.owner.hpBitmap.getHeight();
	    canvas.save();
	    // The right clip edge removes the missing-health share of the width: bitmap width 100, max
	    // health 200 and stats[1] at 150 give 100 - 100*50/200 = 75 pixels shown. getMaxHealth
	    // must not return 0.
	    canvas.clipRect(
    		startX, 
    		startY,
    		(startX + srcWidth) - srcWidth * (PlayScene.getInstance().player.getMaxHealth() - (int)PlayScene.getInstance().player.stats.stats[1]) / PlayScene.getInstance().player.getMaxHealth(), 
    		startY + srcHeight
    	);
	    canvas.drawBitmap(this.owner.hpBitmap, indices[0], indices[1], paint);
	    canvas.restore();
	    if(Tower2.damaged) {
	    	// Starting only when not Playing keeps the effect from restarting every frame while
	    	// the flag stays set.
	    	if(this.effectAnim.getState() != AnimState.Playing) {
	    		this.effectAnim.start();
	    		this.effectAnim.setPlayOnce(true);
	    	}
	    	indices = LayoutTable.getRect(0, 2);
	    	this.effectAnim.draw(canvas, this.paint, indices[0] + 31, indices[1] + 27);
	    	// Clearing the shared flag here ends the effect once the animation reports finished.
	    	if(this.effectAnim.isFinished()) {
	    		Tower2.damaged = false;
	    		this.effectAnim.reset();
	    	}
	    }
	}

	GaugeBar(GameLevelScene owner) {
		this.owner = owner;
		// Built here, after the owner is stored: Node() runs onInit() before this constructor body.
		short[] indices = LayoutTable.getRect(0, 2);
	    this.barFrame = GameUtils.createImageNode(this.owner.sprites[0], 20, indices[0], indices[1]);
	    this.addChild(this.barFrame);
	    // The animator is not added as a child; it is drawn only from drawOverlay, at a fixed
	    // offset from layout rect 2.
	    this.effectAnim = new Animator();
	    this.effectAnim.setSprite(this.owner.sprites[18]);
	}

	@Override
	protected void onRelease() {
		super.onRelease();
	}
	
	final GameLevelScene owner;
}
