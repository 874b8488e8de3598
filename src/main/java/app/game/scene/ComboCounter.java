/*
 * Counts consecutive hits and shows the count on screen. increaseCombo bumps the count, records
 * any new best through GameProgress.setMaxCombo and stamps the hit time from the timer. onUpdate
 * hides the combo and zeroes the count once more than 5000 ms pass without a hit. drawOverlay
 * draws the combo image with the number placed right after its width.
 */
package app.game.scene;

import android.graphics.Canvas;

import org.aldatro.engine.Clock;
import org.aldatro.node.Node;
import org.aldatro.sprite2.LayoutTable;
import app.text.NumberRenderer;
import shoot.game.GameProgress;

public final class ComboCounter extends Node {
	
    Clock timer;

    int comboCount;

    int maxCombo;

    boolean showCombo;

    long lastTick;
    
    public void increaseCombo() {
    	this.comboCount++;
    	if(this.comboCount > this.maxCombo) {
    		this.maxCombo = this.comboCount;
            GameProgress.setMaxCombo(this.maxCombo);
    	}
    	this.lastTick = timer.getTime();
    }

	@Override
	protected void onUpdate() {
		super.onUpdate();
		// the combo stays visible for 5 seconds after the last hit
		long elapsed = this.timer.getTime() - this.lastTick;
		if(elapsed <= 5000L) {
			this.showCombo = true;
		} else {
			this.showCombo = false;
			this.comboCount = 0;
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		this.timer = Clock.create();
		this.timer.start();
		// Backdating the last hit by 10 seconds makes the first onUpdate see the window as already
		// expired, so nothing shows before the first hit.
		this.lastTick = this.timer.getTime() - 10000L;
		this.comboCount = 0;
	}

	@Override
	protected void drawOverlay(Canvas canvas) {
		super.drawOverlay(canvas);
		if(this.showCombo && this.comboCount > 0) {
			short[] indices = LayoutTable.getRect(0, 25);
		    canvas.drawBitmap(this.owner.comboBitmap, indices[0], indices[1], this.paint);
			NumberRenderer.drawNumber(
				canvas,
				this.paint,
				NumberRenderer.comboImage,
				String.valueOf(this.comboCount),
				indices[0] + this.owner.comboBitmap.getWidth(),
				indices[1],
				0x14
			);
		}
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		// The clock is made via create, so it is handed back here; timer is null after release.
		this.timer.release();
		this.timer = null;
	}
	
	public ComboCounter(GameLevelScene owner) {
		this.owner = owner;
	}

	final GameLevelScene owner;
}
