/*
 * Shows the coin count from GameProgress and, while GameProgress.scored is set, plays a one-shot
 * alert animation at a fixed offset from layout rect 3. The animation runs across frames inside
 * drawOverlay. It starts when it is not playing and is drawn every frame. Once it reports
 * finished, the shared scored flag is cleared and the animator reset, so setting scored again
 * replays it from the start.
 */
package app.game.scene;

import android.graphics.Canvas;

import org.aldatro.node.Node;
import org.aldatro.sprite.AnimState;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite2.LayoutTable;
import app.text.GameUtils;
import app.text.NumberRenderer;
import shoot.game.GameProgress;

public final class AlertBadge extends Node {
	
	Animator alertAnim;

	@Override
	protected void onUpdate() {
		super.onUpdate();
	}

	@Override
	protected void onInit() {
		super.onInit();
	}

	@Override
	protected void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);
	}

	@Override
	protected void drawOverlay(Canvas canvas) {
		super.drawOverlay(canvas);
		NumberRenderer.drawNumberAt(
			canvas, 
			this.paint, 
			NumberRenderer.unmImage, 
			String.valueOf(GameProgress.coins), 
			0, 
			20, 
			0.0f, 
			0.0f, 
			0x14
		);
		if(GameProgress.scored) {
			// Starting only when the state is not Playing keeps each frame from restarting the
			// animation midway.
			if(this.alertAnim.getState() != AnimState.Playing) {
				this.alertAnim.start();
				this.alertAnim.setPlayOnce(true);
			}
			short[] indices = LayoutTable.getRect(0, 3);
		    this.alertAnim.draw(canvas, this.paint, indices[0] + 20, indices[1] + 16);
		    if(this.alertAnim.isFinished()) {
				GameProgress.scored = false;
		    	this.alertAnim.reset();
		    }
		}
	}

	@Override
	protected void onRelease() {
		super.onRelease();
	}
	
	public AlertBadge(GameLevelScene owner) {
		this.owner = owner;
		// Built here, after the owner is stored: Node() runs onInit() before this constructor body.
		short[] indices = LayoutTable.getRect(0, 3);
		this.addChild(GameUtils.createImageNode(this.owner.sprites[2], 20, 0.0f, 0.0f));
		this.alertAnim = new Animator();
		this.alertAnim.setSprite(this.owner.sprites[16]);
		this.invalidateLayout();
		this.setX(indices[0]);
		this.setY(indices[1]);
	}

	final GameLevelScene owner;
}
