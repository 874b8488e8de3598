/*
 * Shows a tower that charges up and tracks a tank target, drawing a charge bar above itself and a
 * looping sprite animation over it. chargeUp raises the charge in steps of 5 until maxCharge, then
 * marks the tower charged with a spare tank and switches it to state 0. resetForMode returns it to
 * state 0 and either empties the charge (mapMode 2) or fills it (mapMode 3). In tank mode onUpdate
 * drops a dead target and derives idle from the charged flag and the target, while state 2 sets
 * fired whenever its animation reports finished.
 */
package app.game.actor;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.AnimState;
import org.aldatro.sprite.Sprite;

import game.level.Box;
import app.render.PlayScene;

public final class Tower extends Node
{
	/**
	 * Current and full charge; their ratio sizes the blue bar.
	 */
	private int maxCharge = 0; 
	private int charge = 0; 
	/**
	 * Set on full charge, and cleared whenever the target is set to null.
	 */
	boolean tankSpare = false;
	/**
	 * In tank mode this is recomputed every frame: the tower is idle only while uncharged with no
	 * target.
	 */
	boolean idle = true;

	public	Clock timer;
	
	boolean paused;
	boolean fired = false;

	public Tower(Sprite[] frames, Box box, int charge, int maxcharge)
	{
		super();
		
		this.animations = frames;
		this.charge = charge;
		this.maxCharge = maxcharge;
		
		setX(box.getX());
		setY(box.getY());
		
		this.animation = new Animator();
		// currentState starts at 0, so this goes straight to the sprite at index 1.
		setState(1);
		this.animation.start();
		
		this.setWidth(60);
		this.setHeight(40);
	}

	Animator animation;
    Sprite[] animations;
    public int currentState;
	
    private void setState(int pState)
    {
    	// Repeated requests for state 1 or 2 return early, so the running animation is not
    	// replaced; state 0 has no such guard and sets its sprite every time.
    	if(currentState == 2 && pState == 2) return;
    	if(currentState == 1 && pState == 1) return;

    	// Each state loops the frame at its own index, so frames needs entries 0 to 2.
    	switch (pState) {
        case 0:{
            animation.setSprite(animations[pState]);
            animation.setPlayOnce(false);
            break;
        }
        case 1:{
            animation.setSprite(animations[pState]);
            animation.setPlayOnce(false);
            break;
        }
        case 2:{
            animation.setSprite(animations[pState]);
            animation.setPlayOnce(false);
            break;
        }
    	}
    	
    	currentState = pState;
    }
    
    boolean charged = false;
    public final boolean isCharged()
    {
    	return charged;
    }
    public final boolean isFired()
    {
    	return fired;
    }
    public final boolean hasSpareTank()
    {
    	return tankSpare;
    }
    public final boolean isIdle()
    {
    	return idle;
    }

	public final void resetForMode()
	{
		if(PlayScene.mapMode == 2)
		{
			target = null;
			charge = 0;
			fired = false;
			// setTarget(null) also clears tankSpare, which the mode 3 branch does not do.
			this.setTarget(null);
			setState(0);
		}
		if(PlayScene.mapMode == 3)
		{
			target = null;
			charge = maxCharge;
			fired = false;
			
			setState(0);
		}
	}

	public final void chargeUp()
	{
		// A full tower ignores further calls. For example, maxCharge 12 and charge 10 goes to 15,
		// is clamped to 12, and marks the tower charged with a spare tank.
		if(charge != maxCharge)
		{
			charge += 5;
			
			if(charge >= maxCharge)
			{
				charge = maxCharge;
				idle = false;
				charged = true;
				tankSpare = true;
				setState(0);
			}
			
		}
	}
	
	public final int getCharge()
	{
		return charge;
	}
	
    Tank target;
    public final void setTarget(Tank target)
    {
    	this.target = target;
    	// Clearing the target also clears the spare-tank flag.
    	if(target == null)
    	{
    		tankSpare = false;
    	}
    }
    public final Tank getTarget()
    {
    	return	target;
    }
    
	@Override
	protected final void onUpdate()
	{
		super.onUpdate();
		
		this.setZOrder((int)((this.getScreenTop()*100)/J2Engine.getInstance().getLogicalHeight()));
		
		if(PlayScene.mapMode == 2)
        {
        	// A dead target is dropped before idle is worked out.
        	if(target != null && target.isDead() )
        		target = null;
			
			if(!charged && target == null)
			{
				idle = true;
			}else
			{
				idle = false;
			}
			
			if(charged)
				idle = false;
        }
		
		switch(currentState)
		{
		case 2:{
			// Each finished pass of the state 2 animation sets fired and rewinds the animation.
			if(animation.isFinished())
			{
				fired = true;
	            animation.reset();
				animation.setPlayOnce(false);
			}
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected final void onInit()
	{
		super.onInit();
	}
	
    @Override
    protected final void drawForeground(Canvas canvas)
    {
    	super.drawForeground(canvas);
		float posX = getScreenLeft() -  getWidth() / 2.0f;
		// The bar sits 25 px above the top edge; for example, a charge of 30 of 60 on width 60
		// fills 30 px. The float casts keep the ratio from rounding down to zero.
		float posY = getScreenTop() - getHeight() / 2.0f - 25;
		float barSize = getWidth();

		paint.setColor(0xff0000ff);
		paint.setStyle(Paint.Style.FILL); 
		canvas.drawRect(posX, posY, posX+(float)charge/(float)maxCharge * barSize, posY+5, paint);
		
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.STROKE); 
		canvas.drawRect(posX, posY, posX+barSize, posY+5, paint);
    }
    
    @Override
    protected final void drawOverlay(Canvas canvas)
    {
    	super.drawOverlay(canvas);
    	
        if (animation != null)
        	animation.draw(canvas, paint, this.getScreenLeft(), this.getScreenTop());
    }

    public final void setPaused(boolean pause)
    {
    	paused = pause;
    	
    	// true pauses the animation and false resumes it.
    	if(paused)
    	{
    		if(animation.getState() == AnimState.Playing)
    			animation.pause();
    	}else
    	{
    		if(animation.getState() != AnimState.Playing)
    			animation.resume();
    	}
    }

	@Override
	protected final void onAttach()
	{
		super.onAttach();
	}

	@Override
	protected final void onRelease()
	{
		super.onRelease();
		
		// timer is released only when it has been set.
		if(timer != null)
		{
			timer.release();
			timer = null;
		}
	}
}
