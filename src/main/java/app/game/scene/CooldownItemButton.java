/*
 * Item button whose tap makes the wave manager send its tanks and reports a skill use, plus a
 * 5-second cooldown that callers start with tryStartCooldown and check with isCooling. onUpdate
 * ends the cooldown once 5000 ms have passed since cooldownStart. drawOverlay uses that same
 * elapsed time to widen a clipped cooldown image across the button. drawOverlay also prints the
 * wave manager's bonusCount and draws a charge bar with a marker under the button. The tap handler
 * neither checks nor starts the cooldown.
 */
package app.game.scene;

import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.sprite2.TouchConsumer;
import app.render.PlayScene;
import app.text.FloatingText;
import app.text.GameUtils;
import app.text.NumberRenderer;
import shoot.game.Haptics;

/**
 * Item button with the same 5-second cooldown as SkillButton, plus a bar of the robots' total
 * charge.
 */
public final class CooldownItemButton extends Node implements EventListener {
    
    Clock cooldownTimer;

    boolean cooling;

    long cooldownStart;

    public TouchConsumer itemButton;
    
    /**
     * While cooling this returns false and shows a red floating message; otherwise it starts the
     * cooldown from the current timer time and returns true, so a caller can gate its action on
     * the result.
     */
    public boolean tryStartCooldown() {
    	if(this.cooling) {
    		FloatingText.spawn("技能CD中", J2Engine.getInstance().getLogicalWidth() / 2, 150, Color.RED);
    		return false;
    	} else {
    		this.cooling = true;
    		this.cooldownStart = this.cooldownTimer.getTime();
    		return true;
    	}
    }
    
	@Override
	public void onEvent(EventDispatcher dispatcher) {
		// Only a touch-up whose source is the owner's bonusPanel item button is handled; any other
		// event is left untouched and keeps propagating.
		if((dispatcher.getType() == TOUCH_UP) && (dispatcher.getSource() == this.owner.bonusPanel.itemButton)) {
			Haptics.playSound(10);
			dispatcher.propagating = false;
            PlayScene.getInstance().waveManager.sendTanks();
            SkillEvents.onSkillUsed();
		}
	}

    public boolean isCooling() {
		return this.cooling;
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
		if(this.cooling && this.cooldownTimer.getTime() - this.cooldownStart >= 5000L) {
			this.cooling = false;
		}
	}

	public void clearCooldown() {
		this.cooling = false;
	}

	@Override
	protected void onInit() {
		super.onInit();
	    this.cooldownTimer = Clock.create();
	    this.cooldownTimer.start();
	    this.cooldownStart = this.cooldownTimer.getTime();
	    this.cooling = false;
	}

	@Override
	protected void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);
	}

	@Override
	protected void drawOverlay(Canvas canvas) {
		super.drawOverlay(canvas);
		short[] indices;
		int startX, startY, transX, transY;
		long delta;
			NumberRenderer.drawNumberAt(
				canvas,
			    this.paint,
			    NumberRenderer.appImage,
			    String.valueOf(PlayScene.getInstance().waveManager.bonusCount),
			    0, 
			    10, 
			    23.0f, 
			    35.0f, 
			    0x11
			);
		    indices = LayoutTable.getRect(0, 10);
		    startX = indices[0] + 4;
		    startY = indices[1] + 2;
		    transX = indices[2];
		    transY = indices[3];
		    canvas.save();
		    if(this.cooling) {
		        // Clip width grows with elapsed cooldown: width 60 at 2500 ms of 5000 gives 30, so
		        // the image fills in left to right; when not cooling it is drawn full width.
		        delta = transX * (this.cooldownTimer.getTime() - this.cooldownStart) / 5000L;
			    canvas.clipRect(startX, startY, startX + delta, startY + transY);
		    } else {
		        canvas.clipRect(startX, startY, startX + transX, startY + transY);
		    }
		    canvas.drawBitmap(this.owner.cdBitmap, startX, startY - 0.5f, paint);
		    canvas.restore();
		    // progress bar below the item button
		    indices = LayoutTable.getRect(0, 26);
		    canvas.drawBitmap(this.owner.progressFrameBitmap, indices[0], indices[1] - 0.5f, paint);
		    startX = indices[0];
		    startY = indices[1] + 8;
		    // Fill width is total charge over total max charge: width 80, charge 30, max 60 gives 40;
		    // getTotalMaxCharge must not be 0.
		    transX = this.owner.progressFillBitmap.getWidth() * this.owner.game.waveManager.getTotalCharge() / this.owner.game.waveManager.getTotalMaxCharge();
		    transX += startX;
		    transY = startY + this.owner.progressFillBitmap.getHeight();
		    canvas.save();
		    // Clipping from startX to the computed end shows only the charged share of the fill
		    // bitmap; the marker is then centered on that end.
		    canvas.clipRect(startX, startY, transX, transY);
		    canvas.drawBitmap(this.owner.progressFillBitmap, startX, startY, paint);
		    canvas.restore();
            canvas.drawBitmap(this.owner.progressMarkerBitmap, transX - this.owner.progressMarkerBitmap.getWidth() / 2, startY - 1, paint);
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		// The null check lets release run more than once, since the timer is nulled after the
		// first call.
		if(this.cooldownTimer != null) {
			this.cooldownTimer.release();
			this.cooldownTimer = null;
		}
	}

	public CooldownItemButton(GameLevelScene owner) {
		this.owner = owner;
		// Built here, after the owner is stored: Node() runs onInit() before this constructor body.
	    short[] indices = LayoutTable.getRect(0, 10);
	    this.itemButton = GameUtils.createPairNode(this.owner.sprites[9], this.owner.sprites[9], 20, indices[0], indices[1]);
	    this.addChild(this.itemButton);
	    this.itemButton.touchUpHandler.addListener(this);
	}
	
	final GameLevelScene owner;
}
