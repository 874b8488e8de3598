/*
 * Skill button with a 5-second cooldown. A tap makes the wave manager fire missiles and reports
 * the use through SkillEvents. Separately, callers start the cooldown with tryStartCooldown, and
 * clearCooldown ends it at once. onUpdate ends it 5000 ms after cooldownStart. drawOverlay shows
 * the cooldown as an image whose clip grows with elapsed time, alongside the wave manager's
 * bonusTime.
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

public final class SkillButton extends Node implements EventListener {
    
	Clock cooldownTimer;

    boolean cooling;

    long cooldownStart;

    public TouchConsumer skillButton;
    
    /**
     * While cooling this returns false with a red floating message; otherwise it records the start
     * time and returns true.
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
		if(dispatcher.getType() == TOUCH_UP) {
			if(dispatcher.getSource() == this.skillButton) {
				Haptics.playSound(10);
				dispatcher.propagating = false;
                // The tap itself does not check cooldown (fireMissiles does); it has the wave
                // manager fire its missiles and reports the skill use.
                PlayScene.getInstance().waveManager.fireMissiles();
                SkillEvents.onSkillUsed();
			}
		}
	}

    public boolean isCooling() {
		return this.cooling;
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
		// The comparison is >=, so the cooldown ends on the first update at or after 5000 ms.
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
	    // cooling is left at its default false, so a newly built button starts ready.
	    this.cooldownStart = this.cooldownTimer.getTime();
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
			// The bonusTime number is drawn at layout rect 11, the same rect the button uses.
			NumberRenderer.drawNumberAt(
				canvas,
			    this.paint,
			    NumberRenderer.appImage,
			    String.valueOf(PlayScene.getInstance().waveManager.bonusTime),
			    0, 
			    11, 
			    23.0f, 
			    35.0f, 
			    0x11
			);
		    indices = LayoutTable.getRect(0, 11);
		    startX = indices[0] + 4;
		    startY = indices[1] + 2;
		    transX = indices[2];
		    transY = indices[3];
		    canvas.save();
		    if(this.cooling) {
		        // With width 80 at 1250 ms of 5000 the clip is 20 wide; once onUpdate clears
		        // cooling the full width is drawn.
		        delta = transX * (this.cooldownTimer.getTime() - this.cooldownStart) / 5000L;
			    canvas.clipRect(startX, startY, startX + delta, startY + transY);
		    } else {
		        canvas.clipRect(startX, startY, startX + transX, startY + transY);
		    }
		    canvas.drawBitmap(this.owner.cdBitmap, startX, startY - 0.5f, paint);
		    canvas.restore();
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		// The null check allows a second release after the timer has been released and nulled.
		if(this.cooldownTimer != null) {
			this.cooldownTimer.release();
			this.cooldownTimer = null;
		}
	}
	
	public SkillButton(GameLevelScene owner) {
		this.owner = owner;
		// Built here, after the owner is stored: Node() runs onInit() before this constructor body.
	    short[] indices = LayoutTable.getRect(0, 11);
	    this.skillButton = GameUtils.createPairNode(this.owner.sprites[8], this.owner.sprites[8], 20, indices[0], indices[1]);
	    this.addChild(this.skillButton);
	    this.skillButton.touchUpHandler.addListener(this);
	}

	final GameLevelScene owner;
}
