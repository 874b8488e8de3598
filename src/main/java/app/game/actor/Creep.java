package app.game.actor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.Enumeration;

import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.AnimState;
import org.aldatro.sprite.Sprite;

import app.game.effect.Effect;
import app.game.effect.FlashEffect;
import game.level.Point;
import yc.physics.PhysicsModel;
import app.render.PlayScene;
import shoot.game.GameProgress;
import shoot.game.StageData;
import shoot.game.Haptics;
import app.text.GameUtils;

public final class Creep extends Hero
{
	Tank creep;
	boolean hasTarget;
	Enemy tower;
	
	public static int MAX_WAYPOINTS = 15;

	/**
	 * Appends one extra waypoint after the given path, so points must hold at least two entries:
	 * indexes 0 and 1 are read below as the start and the first target. Type 3 aims the extra
	 * point at the nearest live tower, type 2 at the nearest live tank, any other type at a random
	 * stage position.
	 */
	public Creep(PhysicsModel pPhysics, Point[] points, Sprite[] bullets, float[] offsets, int type, float scale)
	{
       	if(type == 3)
       	{
	       	spawnPoints = new Point[points.length+1];
    		for(int i = 0; i < points.length; i++)
    			spawnPoints[i] = points[i];
    		
    		spawnPoints[spawnPoints.length-1] = new Point();
    		
    		tower = findNearestTower();
    		if(tower != null)
    		{
	    		// Provisional corner beside the tower, overwritten just below; the random offset
	    		// keeps creeps from stacking on one pixel.
	    		spawnPoints[spawnPoints.length-1].x = (tower.getScreenLeft()-tower.getWidth()/2)+GameUtils.randomSigned(-4, 5);
	    		spawnPoints[spawnPoints.length-1].y = (tower.getScreenTop()-tower.getHeight()/2)+GameUtils.randomSigned(-4, 5);
	    		
	    		// Compares with the last given waypoint to pick the side the creep arrives from.
	    		// Approaching from the left uses the left edge with a wider spread (-14..15);
	    		// otherwise the right edge with -4..5.
	    		if(spawnPoints[spawnPoints.length-2].x < tower.getScreenLeft())
	    			spawnPoints[spawnPoints.length-1].x = (tower.getScreenLeft()-tower.getWidth()/2)+GameUtils.randomSigned(-14, 15);
	    		else 
	    			spawnPoints[spawnPoints.length-1].x = (tower.getScreenLeft()+tower.getWidth()/2)+GameUtils.randomSigned(-4, 5);
	    		if(spawnPoints[spawnPoints.length-2].y < tower.getScreenTop())
	    			spawnPoints[spawnPoints.length-1].y = (tower.getScreenTop()-tower.getHeight()/2)+GameUtils.randomSigned(-14, 15);
	    		else 
	    			spawnPoints[spawnPoints.length-1].y = (tower.getScreenTop()+tower.getHeight()/2)+GameUtils.randomSigned(-4, 5);
    		}
       	} else
       	if(type == 2)
       	{
	       	spawnPoints = new Point[points.length+1];
    		for(int i = 0; i < points.length; i++)
    			spawnPoints[i] = points[i];
    		
    		spawnPoints[spawnPoints.length-1] = new Point();
    		
    		creep = findNearestCreep();
    		
    		if(creep != null)
    		{
    			// Same side choice as the tower case, but against the nearest tank's bounds.
    			if(spawnPoints[spawnPoints.length-2].x < creep.getScreenLeft())
	    			spawnPoints[spawnPoints.length-1].x = (creep.getScreenLeft()-creep.getWidth()/2)+GameUtils.randomSigned(-14, 15);
	    		else 
	    			spawnPoints[spawnPoints.length-1].x = (creep.getScreenLeft()+creep.getWidth()/2)+GameUtils.randomSigned(-4, 5);
    			
    			if(spawnPoints[spawnPoints.length-2].y < creep.getScreenTop())
	    			spawnPoints[spawnPoints.length-1].y = (creep.getScreenTop()-creep.getHeight()/2)+GameUtils.randomSigned(-14, 15);
	    		else 
	    			spawnPoints[spawnPoints.length-1].y = (creep.getScreenTop()+creep.getHeight()/2)+GameUtils.randomSigned(-4, 5);
    		
    		}else
    		{	
	    		// With no live tank, a random stage position is the goal instead, so
	    		// StageData.positions must not be empty.
	    		int index = GameUtils.randomInt(0,StageData.positions.length-1);
	    		spawnPoints[spawnPoints.length-1].x = StageData.positions[index][0]+GameUtils.randomSigned(-4, 5);
	    		spawnPoints[spawnPoints.length-1].y = StageData.positions[index][1]+GameUtils.randomSigned(-4, 5);
    		}
       	}else
       	{
			spawnPoints = new Point[points.length+1];
    		for(int i = 0; i < points.length; i++)
    			spawnPoints[i] = points[i];
    		
    		int index = GameUtils.randomInt(0,StageData.positions.length-1);
    			
    		spawnPoints[spawnPoints.length-1] = new Point();    			
    		spawnPoints[spawnPoints.length-1].x = StageData.positions[index][0]+GameUtils.randomSigned(-4, 5);
			spawnPoints[spawnPoints.length-1].y = StageData.positions[index][1]+GameUtils.randomSigned(-4, 5);
       	}
		this.bullets = bullets;
		world = pPhysics;
		this.scale = scale;
		// Fixed length 15 because slots 12 to 14 are written below, so the given offsets may hold
		// at most 15 values. Slot 12 is current health, 13 is max health, 14 is damage per hit;
		// for example offsets[1]=10 at scale 1.5 gives 15 health.
		this.offsets = new float[15];
		
		for(int i = 0; i < offsets.length; i++)
			this.offsets[i] = offsets[i];

        this.offsets[12] = this.offsets[13] = this.offsets[1]*this.scale;
        this.offsets[14] = this.offsets[4]*this.scale;

        spawnIndex = 0;

        // velX/velY hold the current position despite their names, and targetX/targetY the
        // current target point; the movement code treats them that way.
        velX = spawnPoints[0].x;
        velY = spawnPoints[0].y;

        targetX = spawnPoints[1].x;
        targetY = spawnPoints[1].y;

        setWidth(34);
        setHeight(70);
        
        float halfwidth = this.offsets[5] / 2.0f;
        float halfheight = this.offsets[6] / 2.0f;

        // The body is created at the first waypoint with half of offsets[5]/offsets[6] as its
        // half-extents, and its user data points back to this creep.
        body = world.createBoxBody(velX, velY, halfwidth, halfheight, 0.0f, 1,1);
        body.setUserData(this);
        setX(velX); setY(velY);
        
        idleAnim = new Animator();
        // Slot 1 is the walking state; it also chooses the facing sprite.
        onSlotSelected(1);
        idleAnim.start();
        
        leftAnim = new Animator();
        leftAnim.setSprite(bullets[10]);
        leftAnim.setPlayOnce(true);
        
        rightAnim = new Animator();
        rightAnim.setSprite(bullets[9]);
        rightAnim.setPlayOnce(false);
        
        clock = Clock.create();
		clock.reset();
		// Seeds the frame timer used to scale movement steps in onUpdate.
		lastHitTime = clock.getTime();
		
		level = type;
	}
	
	private void showEffect()
	{
		// Trail from the creep to a fixed offset on the castle; the +20/+23/+16 values are pixel
		// offsets that align the ends.
		Effect.spawn(null,  Effect.TYPE_TRAIL, 1, (int)getScreenLeft(), (int)getScreenTop()+20, (int)PlayScene.getInstance().towerLayer.alertBadge.getScreenLeft()+23, (int)PlayScene.getInstance().towerLayer.alertBadge.getScreenTop()+16, 128, PlayScene.getInstance());
	}
	
	// Find Nearest Creep
	private Tank findNearestCreep()
    {
		Tank found = null;
		// 10000 caps the search radius, so a tank farther than that is never chosen.
		float shortest = 10000;
        float length = 0;
        float x1 = 0;
        float x2 = 0;
        float y1 = 0;
        float y2 = 0;
        
        Tank creep;
        
        Enumeration e = PlayScene.getInstance().waveManager.robotGroup.cache.entries.elements();
        while(e.hasMoreElements())
	   {
        	creep = (Tank)e.nextElement();
        	
            // Called for every tank and its result ignored; kept in place because it runs before
            // the dead check.
            creep.getCacheId();
            
            if (!creep.isDead())
            {
                x1 = spawnPoints[0].x;
                x2 = creep.getScreenLeft();
                y1 = spawnPoints[0].y;
                y2 = creep.getScreenTop();
              
                // Plain Euclidean distance measured from the first waypoint, not from the current
                // position. Math.abs has no effect on the squares.
                length = (float)Math.sqrt(Math.abs((x2 - x1) * (x2 - x1)) + Math.abs((y2 - y1) * (y2 - y1)));

                if (length < shortest)
                {
                    shortest = length;
                    found = creep;
                }
            }
        }

        return found;
    }

	private Enemy findNearestTower()
    {
        float shortest = 10000;
        int found = -1;
        float length = 0;
        float x1 = 0;
        float x2 = 0;
        float y1 = 0;
        float y2 = 0;

        int size = PlayScene.getInstance().waveManager.turretGroup.turrets.length;

        for (int j = 0; j < size; j++)
        {
        	// Dead towers are skipped, so null means no live tower lies within 10000.
        	if(PlayScene.getInstance().waveManager.turretGroup.turrets[j].dead) continue;
        	
                x1 = spawnPoints[0].x;
                x2 = PlayScene.getInstance().waveManager.turretGroup.turrets[j].getScreenLeft();
                y1 = spawnPoints[0].y;
                y2 = PlayScene.getInstance().waveManager.turretGroup.turrets[j].getScreenTop();
              
                length = (float)Math.sqrt(Math.abs((x2 - x1) * (x2 - x1)) + Math.abs((y2 - y1) * (y2 - y1)));

                if (length < shortest)
                {
                    shortest = length;
                    found = j;
                }
        }

        if (found == -1) return null;

        // return the closest tower
        return PlayScene.getInstance().waveManager.turretGroup.turrets[found];
    }
	
	/**
	 * When a live tower is found, steps spawnIndex back one so that reaching this new target
	 * advances the index onto the same slot again, then sets a target beside the tower on the side
	 * the creep approaches from.
	 */
	private void retargetTower()
	{
        tower = findNearestTower();
        if(tower == null || tower.dead == true)
        {	    				
        	tower = findNearestTower();		
		} else
        {
       	   if(tower != null)
       	   {	
            	spawnIndex--;
            	ready = false;
            	if(velX < tower.getScreenLeft())
            		targetX = (tower.getScreenLeft()-tower.getWidth()/2)+GameUtils.randomSigned(-10, 10);
            	else 
            		targetX = (tower.getScreenLeft()+tower.getWidth()/2)+GameUtils.randomSigned(-4, 5);
            	
            	if(velY < tower.getScreenTop())
            		targetY = (tower.getScreenTop()-tower.getHeight()/2)+GameUtils.randomSigned(-10, 15);
            	else 
            		targetY = (tower.getScreenTop()+tower.getHeight()/2)+GameUtils.randomSigned(-4, 5);
            	
            	onSlotSelected(1);
       	   }
        }
	}

	/**
	 * The goal box is wider in x (20) than in y (5).
	 */
	private boolean isNearGoal()
	{
        if (Math.abs(velX - targetX) <= 20 &&
            Math.abs(velY - targetY) <= 5 )
        {
            return true;
        }else
        	return false;
	}
	
	/**
	 * mapMode 2 logic: chase the nearest tank and attack it when within 20 px on both axes. Once
	 * the last tank is gone, pick one random stage position and head there, attacking on arrival.
	 */
	private void updateCreepTarget()
	{
        creep = findNearestCreep();

        if (creep != null)
        {
        	hasTarget = true;
        	
            if (Math.abs(velX - creep.getScreenLeft()) <= 20 &&
                Math.abs(velY - creep.getScreenTop()) <= 20 )
            {
            	onSlotSelected(2);
            } else
            {
            	if(velX < creep.getScreenLeft())
            		;
            	else 
            		;
            	targetX = creep.getScreenLeft();
            	targetY = creep.getScreenTop();
                
            	ready = false;
            	
            	if(cursor != 1)	
            		onSlotSelected(1);
            }
        }
        else
        {
        	// hasTarget makes sure the random fallback goal is chosen only once after losing a
        	// tank, not on every frame.
        	if (hasTarget == true)
        	{
        		// the target is gone: head for a random stage position
        		int index = GameUtils.randomInt(0,StageData.positions.length-1);
        		spawnPoints[spawnPoints.length-1] = new Point();    			
        		spawnPoints[spawnPoints.length-1].x = StageData.positions[index][0]+GameUtils.randomSigned(-4, 5);
        		spawnPoints[spawnPoints.length-1].y = StageData.positions[index][1]+GameUtils.randomSigned(-4, 5);
        		
                targetX = spawnPoints[spawnPoints.length-1].x;
                targetY = spawnPoints[spawnPoints.length-1].y;

                hasTarget = false;
        	}
            ready = false;

            if(cursor != 1)
            	onSlotSelected(1);

            if(isNearGoal())
            {
            	if(cursor != 2)
            		onSlotSelected(2);
            	
            }
        }
        
        int rr = computeFacing();
        
        if(rr == 2)
        	setScale(1.0f);
        else
        if(rr == 0)
        {
        	setScale(-1.0f);
        }else
        if(rr == 1)
        {
        	setScale(1.0f);
        }
	}
	
	/**
	 * Returns and stores 1 when the target lies to the right, 0 when it lies left (the sprite gets
	 * mirrored), and 2 when vertically aligned.
	 */
	private int computeFacing()
	{
		int state;
		
		 if (velX < targetX) {
	            state = 1;
	        } else
	        if (velX > targetX) {
	            state = 0;
	        } else {
	            state = 2;
	        }
		ammo = state;
		
		return ammo;
	}

	/**
	 * Burn damage path; mirrors loseHealth but without the vibration on each hit.
	 */
	private void tickHealth(int value)
	{
		// Already at zero health: finish dying unless already in the death state 6. flags[2]
		// chooses instant removal over the death animation.
		if(offsets[12] <= 0.0f)
		{	
			if(cursor != 6 && cursor != 6)
			{
				if(PlayScene.getInstance().itemManager.active[2])
				{
					die();
				}else
				{
					onSlotSelected(6);
					
					PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
					
					showEffect();
				}
			}
		} else
		{	    	
			offsets[12] -= value;	

			// Clamps at zero so the health bar width never goes negative.
			if(offsets[12] <= 0)
				offsets[12] = 0;	
		
			if(offsets[12] == 0)
			{	
				Haptics.playSound(4);
				
				if(PlayScene.getInstance().itemManager.active[2])
				{
					die();
				} else
				{
					showEffect();
					
					PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
					
					onSlotSelected(6);
				}		
			}
		}
	}

	/**
	 * Leaves the field without the death effect; the creep still pays its reward and queues its
	 * body for removal.
	 */
	public final void escape()
	{
		if(isVisible())
		{
			setTouchable(false);
			setVisible(false);
			
			((PlayScene)getParent()).waveManager.creeps.remove(rank);
			
			// Bodies are queued instead of destroyed now, presumably because the physics step may
			// still be running.
			PlayScene.getInstance().pendingBodies.add(body);
			getParent().removeChild(this);
			
			register();
		}
	}
	
	@Override
	protected final void onUpdate()
	{
		super.onUpdate();
		// alive is actually the pause flag set by setPaused; logic runs only while it is false.
		if(!alive)
		{
			// Draw order follows screen y scaled to 0..100, so lower creeps are drawn in front.
			setZOrder((int)((getScreenTop()*100)/J2Engine.getInstance().getLogicalHeight()));
			
			switch (cursor) {
			case 0: {
				idleAnim.isFinished();
				break;
			}
			case 1:
				if(!ready)
				{
					if(PlayScene.mapMode == 3 && (tower == null || tower.dead))
						retargetTower();
					if(PlayScene.mapMode == 2)
						updateCreepTarget();
					
					// The degree round trip leaves the angle unchanged; it is the heading from the
					// current position toward the target.
					float angle = (float)Math.toRadians((float)Math.toDegrees(Math.atan2(targetY - velY, targetX - velX)));
					double speed;
					if(isLeftOn())
						speed = offsets[3] - offsets[3] * armor / 100.0f;
					else
						speed = offsets[3];
					
					double step;
					// Step length scales with elapsed time. A gap of 50 ms or more is capped at
					// 0.75·speed; for example 25 ms gives speed·0.5.
					if(clock.getTime() - lastHitTime >= 50L)
					{
						step = speed * 30.0 / 40.0;
						lastHitTime = clock.getTime();
					} else
					{
						step = speed * (clock.getTime() - lastHitTime) / 50.0;
						lastHitTime = clock.getTime();
					}
					float stepX = (float)(Math.cos(angle) * step);
					float stepY = (float)(step * Math.sin(angle));
					float nextX = getX() + stepX;
					float nextY = getY() + stepY;
					setX(nextX);
					setY(nextY);
					
					position.x = getX();
					position.y = getY();
					if(body != null)
					{
						// let the physics body correct the position
						world.setBodyPosition(body, position);
						float bodyX = world.getBodyX(body);
						float bodyY = world.getBodyY(body);
						setX(bodyX);
						setY(bodyY);
					}
					
					if(PlayScene.mapMode != 2)
					{
						// waypoint reached: head for the next one
						if(Math.abs(velX - targetX) <= 2.0f && Math.abs(velY - targetY) <= 2.0f && spawnIndex < spawnPoints.length)
						{
							spawnIndex++;
							velX = targetX;
							velY = targetY;
							if(spawnIndex < spawnPoints.length)
							{
								targetX = spawnPoints[spawnIndex].x;
								targetY = spawnPoints[spawnIndex].y;
							}
							onSlotSelected(1);
						}
						if(spawnIndex == spawnPoints.length)
						{
							ready = true;
							onSlotSelected(2);
						}
					}
				}
				break;
			case 2:
				if(PlayScene.mapMode == 3)
				{
					if(idleAnim.isFinished())
					{
						if(tower != null && !tower.dead)
						{
							// Hits once per finished attack animation; re-selecting state 2
							// restarts that animation.
							tower.applyDamage((int)-offsets[14]);
							onSlotSelected(2);
							break;
						}
						retargetTower();
					}
					break;
				}
				if(PlayScene.mapMode == 2)
				{
					if(idleAnim.isFinished())
					{
						if(creep != null)
						{
							creep.takeDamage((int)-offsets[14]);
							updateCreepTarget();
							if(isNearGoal())
							{
								onSlotSelected(2);
								break;
							}
							updateCreepTarget();
							break;
						}
						creep = findNearestCreep();
						if(creep != null)
						{
							updateCreepTarget();
							break;
						}
						if(isNearGoal())
						{
							PlayScene.getInstance().damageWall((int)-offsets[14]);
							onSlotSelected(2);
						}
					}
					break;
				}
				if(idleAnim.isFinished())
				{
					onSlotSelected(2);
					((PlayScene)getParent()).damageWall((int)-offsets[14]);
				}
				break;
			case 6:
				// Runs only once: removing itself from the parent stops further updates.
				if(idleAnim.isFinished() && offsets[12] == 0.0f && body != null)
				{
					FlashEffect.spawn(PlayScene.getInstance().bloodSprite, FlashEffect.TYPE_FADE,  (int)getAnchoredX(), (int)getAnchoredY(), ((PlayScene)getParent()).scene);
					Haptics.playSound(4);
					offsets[12] = 0;
					((PlayScene)getParent()).waveManager.creeps.remove(rank);
					PlayScene.getInstance().pendingBodies.add(body);
					getParent().removeChild(this);
					register();
					GameProgress.recordKill();
					setTouchable(false);
					setVisible(false);
				}
				break;
			default:
				break;
			}
			
			// Position is resynced from the node every frame, so velX/velY always reflect where
			// the creep really is.
			velX = getX();
			velY = getY();
			
			if(isLeftOn() && clock.getTime() - leftStartTime >= startTime)
				setLeftOn(false);
			
			if(isRightOn())
			{
				long now = clock.getTime();
				// Burn ticks once a second and deals one final tick when the burn expires.
				if(now - rightEndTime >= 1000L)
				{
					rightEndTime = now;
					tickHealth(health);
				}
				if(now - rightStartTime >= lastTime)
				{
					setRightOn(false);
					tickHealth(health);
				}
			}
		}
	}
	
	/**
	 * Instant death with effects; the visibility check keeps a second call from paying the reward
	 * twice.
	 */
	public final void die()
	{
		if(isVisible())
		{
			setTouchable(false);
			setVisible(false);
			FlashEffect.spawn(PlayScene.getInstance().bloodSprite, FlashEffect.TYPE_FADE,  (int)getAnchoredX(), (int)getAnchoredY(), ((PlayScene)getParent()).scene);
			
			Haptics.playSound(4);
			
			offsets[12] = 0;
			
			showEffect();
			
			PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
			
			((PlayScene)getParent()).waveManager.creeps.remove(rank);
			
			PlayScene.getInstance().pendingBodies.add(body);
		
			getParent().removeChild(this);
			
			register();
		}
	}
	
    @Override
    protected final void drawBackground(Canvas canvas)
    {
    	super.drawBackground(canvas);
    }
    
    @Override
    protected final void onInit()
    {
    	super.onInit();
    	
    	this.invalidateLayout();
    }

    @Override
    protected final void drawForeground(Canvas canvas)
    {
    	super.drawForeground(canvas);
    	if(idleAnim != null)    		
    		idleAnim.draw(canvas, paint, getScreenLeft(), getScreenTop());
    	
    	if(this.isLeftOn())
    	{
    		if(leftAnim != null)
    			leftAnim.draw(canvas, paint, getScreenLeft(), getScreenTop());
    		else Log.d("no slow", "no slow");
    	}
    	if(this.isRightOn())
    	{
    		if(rightAnim != null)
    			rightAnim.draw(canvas, paint, getScreenLeft(), getScreenTop());
    		else Log.d("no fire", "no fire");
    	}

		if(cursor != 6)
		{
			// Рисуем шкалу жизни 
			float posX = getScreenLeft() -  getWidth() / 2.0f;
			float posY = getScreenTop() - getHeight() / 2.0f ;
			float barSize = getWidth();
            
			paint.setColor(0xffff0000);
			paint.setStyle(Paint.Style.FILL); 
			// Fill width is current over max health; a max of 0 would make this division
			// undefined.
			canvas.drawRect(posX, posY, posX+(float)(offsets[12]/offsets[13] * barSize), posY+5, paint);
			
			paint.setColor(0xffffffff);
			paint.setStyle(Paint.Style.STROKE); 
			canvas.drawRect(posX, posY, posX+barSize, posY+5, paint);
    	}
    }
    
    @Override
    protected final void drawOverlay(Canvas canvas)
    {
    	super.drawOverlay(canvas);
    	if(PlayScene.showDebug)
    	{
    		// actor information
			paint.setColor(0xffff0000);
			paint.setStyle(Paint.Style.STROKE); 
			canvas.drawCircle(getScreenLeft(), getScreenTop(), 3, paint);
    	}
    }
    
    /**
     * Passing true pauses: the animation and the clock stop, so no movement time builds up.
     */
    public final void setPaused(boolean isPaused)
    {
    	alive = isPaused;
    	
    	if(alive)
    	{
    		if(idleAnim.getState() == AnimState.Playing)
	    		idleAnim.pause();
	    	clock.pause();
    	}else
    	{
    		if(idleAnim.getState() != AnimState.Playing)
	    		idleAnim.resume();
	    	clock.resume();
    	}
    }
    
	@Override
	protected final void onRelease()
	{
		super.onRelease();
		
		clock.release();
		clock = null;
	}
	
	@Override
	protected final void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected final void onResume()
	{
		super.onResume();
	}
	
    @Override
	public final void onSlotSelected(int param)
	{
		super.onSlotSelected(param);
		
		switch (param) {
		case 0: {
			onWeaponFired(param);

	        idleAnim.setPlayOnce(false);
			break;
		}
		case 1: {
			onWeaponFired(param);

	        idleAnim.setPlayOnce(false);
			break;
		}
		case 2: {
			onWeaponFired(param);
			
	        idleAnim.setPlayOnce(true);
			break;
		}
		case 6: {
			onWeaponFired(param);

	        idleAnim.setPlayOnce(true);
			break;
		}
		default:
			break;
		}
		// Keeps the previous state in capacity before switching to the new one.
		capacity = cursor;
		cursor = param;
	}
    
	@Override
	public final void onWeaponFired(int param)
	{
		super.onWeaponFired(param);
        
		int rr = computeFacing();
		
        // bullets layout: index 0 or 1 is the side-facing sprite for the state, param+3 is the
        // front-facing one, 9 and 10 are burn and slow overlays, and death adds a random 0..2 to
        // indexTable[6].
        switch (param) {
        case 0:
        case 1: {
			if(rr == 2)
			{
				setScale(1.0f);
				idleAnim.setSprite(bullets[param+3]);
			} else
			if(rr == 0)
			{
				setScale(-1.0f);
				idleAnim.setSprite(bullets[param]);
			}else
			if(rr == 1)
			{
				setScale(1.0f);
				idleAnim.setSprite(bullets[param]);
			}
			break;
		}
		case 2: {
            // In tower mode the facing follows the tower's x instead of the move target; with no
            // tower the last ammo value is kept.
            if (PlayScene.mapMode == 3)
            {
        		if(tower != null)
        		{
	                if (velX < tower.getScreenLeft())
	                	ammo = 1;
	                else
	                if (velX > tower.getScreenLeft())
	                	ammo = 0;
	                else
	                    ammo = 2;
        		}
                
    			if(ammo == 2)
    			{
    				setScale(1.0f);
    				idleAnim.setSprite(bullets[param+3]);
    			} else
    			if(ammo == 0)
    			{
    				setScale(-1.0f);
    				idleAnim.setSprite(bullets[param]);
    			}else
    			if(ammo == 1)
    			{
    				setScale(1.0f);
    				idleAnim.setSprite(bullets[param]);
    			}
            }else
            {
				setScale(1.0f);
				idleAnim.setSprite(bullets[param+3]);
            }
            break;
        }
		case 6: {
			int indx = GameUtils.randomInt(0, 2);
			idleAnim.setSprite(bullets[indx+indexTable[param]]);
			break;
		}
		default:
			break;
		}
		stage = ammo;
	}
	
	public final void loseHealth(int value)
	{
		if(offsets[12] <= 0.0f)
		{	
			if(cursor != 6)
			{
				if(PlayScene.getInstance().itemManager.active[2])
				{
					die();
				}else
				{
					onSlotSelected(6);
					
					PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
					
					showEffect();
				}
			}
		} else
		{	    	
			offsets[12] -= value;	
			
			Haptics.playSound(4);
			
			if(offsets[12] <= 0)
				offsets[12] = 0;	
		
			if(offsets[12] == 0)
			{	
				if(PlayScene.getInstance().itemManager.active[2])
				{
					die();
				} else
				{
					showEffect();
					PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
					
					onSlotSelected(6);
				}		
			}
		}
	}
}
