/*
 * Moves an enemy creep along a waypoint path, then attacks what lies at the end of it: a turret
 * when PlayScene.mapMode is 3, the nearest tank when it is 2, otherwise the wall. The constructor
 * copies the path, adds one final point chosen by type, fills the stats array and builds a physics
 * box body. Each frame, onUpdate steps the position by clock time, lets the physics world correct
 * it, and runs a small state machine (1 walk, 2 attack, 6 die) driven through enterState, which
 * also picks sprites via updateSprite. Damage arrives through loseHealth or burn ticks. At zero
 * health the creep either dies at once via die or plays its death animation and is removed in
 * state 6. Each removal path hides the creep, takes it out of the wave manager's creep table,
 * queues its body in pendingBodies and detaches it from its parent.
 */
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
	/**
	 * Nearest live tank the creep chases in tank mode; refreshed by updateTankTarget and consulted
	 * each time an attack animation ends.
	 */
	Tank tank;
	/**
	 * Set while a tank is being chased, so that losing every tank triggers a single retarget to a
	 * random stage position instead of one per frame.
	 */
	boolean hasTarget;
	/**
	 * Turret this creep attacks in turret mode; replaced by retargetTurret once it is null or
	 * dead.
	 */
	Enemy turret;
	
	public static int MAX_WAYPOINTS = 15;

	/**
	 * Appends one extra waypoint after the given path, so points must hold at least two entries:
	 * indexes 0 and 1 are read below as the start and the first target. Type 3 aims the extra
	 * point at the nearest live turret, type 2 at the nearest live tank, any other type at a random
	 * stage position.
	 */
	public Creep(PhysicsModel physics, Point[] points, Sprite[] sprites, float[] baseStats, int type, float scale)
	{
       	if(type == 3)
       	{
	       	// The array holds the caller's own Point objects by reference; only the extra last
	       	// slot gets a new Point. waypoints is filled before the search because
	       	// findNearestTurret measures distance from waypoints[0].
	       	waypoints = new Point[points.length+1];
    		for(int i = 0; i < points.length; i++)
    			waypoints[i] = points[i];
    		
    		waypoints[waypoints.length-1] = new Point();
    		
    		turret = findNearestTurret();
    		// With no live turret the extra point is left as it was created.
    		if(turret != null)
    		{
	    		// Provisional corner beside the turret, overwritten just below; the random offset
	    		// keeps creeps from stacking on one pixel.
	    		waypoints[waypoints.length-1].x = (turret.getScreenLeft()-turret.getWidth()/2)+GameUtils.randomSigned(-4, 5);
	    		waypoints[waypoints.length-1].y = (turret.getScreenTop()-turret.getHeight()/2)+GameUtils.randomSigned(-4, 5);
	    		
	    		// The side comes from the last given waypoint: approaching from the left aims at
	    		// the turret's left edge (screen left is treated as its centre, hence minus half
	    		// the width), otherwise at its right edge. For example, a turret at x 200 with
	    		// width 40 gives about 180 or 220, plus jitter.
	    		if(waypoints[waypoints.length-2].x < turret.getScreenLeft())
	    			waypoints[waypoints.length-1].x = (turret.getScreenLeft()-turret.getWidth()/2)+GameUtils.randomSigned(-14, 15);
	    		else 
	    			waypoints[waypoints.length-1].x = (turret.getScreenLeft()+turret.getWidth()/2)+GameUtils.randomSigned(-4, 5);
	    		// Same rule vertically, using the top and half the height.
	    		if(waypoints[waypoints.length-2].y < turret.getScreenTop())
	    			waypoints[waypoints.length-1].y = (turret.getScreenTop()-turret.getHeight()/2)+GameUtils.randomSigned(-14, 15);
	    		else 
	    			waypoints[waypoints.length-1].y = (turret.getScreenTop()+turret.getHeight()/2)+GameUtils.randomSigned(-4, 5);
    		}
       	} else
       	if(type == 2)
       	{
	       	waypoints = new Point[points.length+1];
    		for(int i = 0; i < points.length; i++)
    			waypoints[i] = points[i];
    		
    		waypoints[waypoints.length-1] = new Point();
    		
    		// Measured from waypoints[0], so this is the tank nearest the spawn point, not nearest
    		// the creep's later position.
    		tank = findNearestTank();
    		
    		if(tank != null)
    		{
    			// Same side choice as the turret case, but against the nearest tank's bounds.
    			if(waypoints[waypoints.length-2].x < tank.getScreenLeft())
	    			waypoints[waypoints.length-1].x = (tank.getScreenLeft()-tank.getWidth()/2)+GameUtils.randomSigned(-14, 15);
	    		else 
	    			waypoints[waypoints.length-1].x = (tank.getScreenLeft()+tank.getWidth()/2)+GameUtils.randomSigned(-4, 5);
    			
    			if(waypoints[waypoints.length-2].y < tank.getScreenTop())
	    			waypoints[waypoints.length-1].y = (tank.getScreenTop()-tank.getHeight()/2)+GameUtils.randomSigned(-14, 15);
	    		else 
	    			waypoints[waypoints.length-1].y = (tank.getScreenTop()+tank.getHeight()/2)+GameUtils.randomSigned(-4, 5);
    		
    		}else
    		{	
	    		// No live tank: fall back to a random entry of StageData.positions with a few
	    		// pixels of jitter, exactly as the default type does.
	    		int index = GameUtils.randomInt(0,StageData.positions.length-1);
	    		waypoints[waypoints.length-1].x = StageData.positions[index][0]+GameUtils.randomSigned(-4, 5);
	    		waypoints[waypoints.length-1].y = StageData.positions[index][1]+GameUtils.randomSigned(-4, 5);
    		}
       	}else
       	{
			waypoints = new Point[points.length+1];
    		for(int i = 0; i < points.length; i++)
    			waypoints[i] = points[i];
    		
    		int index = GameUtils.randomInt(0,StageData.positions.length-1);
    			
    		waypoints[waypoints.length-1] = new Point();    			
    		waypoints[waypoints.length-1].x = StageData.positions[index][0]+GameUtils.randomSigned(-4, 5);
			waypoints[waypoints.length-1].y = StageData.positions[index][1]+GameUtils.randomSigned(-4, 5);
       	}
		this.sprites = sprites;
		world = physics;
		this.scale = scale;
		// Fixed length 15 because slots 12 to 14 are written below, so the given baseStats may hold
		// at most 15 values. Slot 12 is current health, 13 is max health, 14 is damage per hit;
		// for example stats[1]=10 at scale 1.5 gives 15 health.
		this.stats = new float[15];
		
		for(int i = 0; i < baseStats.length; i++)
			this.stats[i] = baseStats[i];

        this.stats[12] = this.stats[13] = this.stats[1]*this.scale;
        this.stats[14] = this.stats[4]*this.scale;

        waypointIndex = 0;

        // currentX/currentY hold the current position and targetX/targetY the current target point.
        currentX = waypoints[0].x;
        currentY = waypoints[0].y;

        targetX = waypoints[1].x;
        targetY = waypoints[1].y;

        // Node size used for the health bar width and placement; it is independent of the physics
        // box size taken from stats[5] and stats[6].
        setWidth(34);
        setHeight(70);
        
        // For example, stats[5]=20 gives a half-width of 10.
        float halfwidth = this.stats[5] / 2.0f;
        float halfheight = this.stats[6] / 2.0f;

        // The body is created at the first waypoint with half of stats[5]/stats[6] as its
        // half-extents, and its user data points back to this creep.
        body = world.createBoxBody(currentX, currentY, halfwidth, halfheight, 0.0f, 1,1);
        body.setUserData(this);
        setX(currentX); setY(currentY);
        
        bodyAnim = new Animator();
        // State 1 is the walking state; it also chooses the facing sprite.
        enterState(1);
        bodyAnim.start();
        
        // The slow overlay plays once per slow, while the burn overlay loops for as long as
        // burning lasts.
        slowAnim = new Animator();
        slowAnim.setSprite(sprites[10]);
        slowAnim.setPlayOnce(true);
        
        burnAnim = new Animator();
        burnAnim.setSprite(sprites[9]);
        burnAnim.setPlayOnce(false);
        
        // This clock times the movement steps and the burn and slow timers. lastMoveTime starts at
        // the reset time, so the first step is measured from construction.
        clock = Clock.create();
		clock.reset();
		lastMoveTime = clock.getTime();
		
		// mode keeps the constructor's type.
		mode = type;
	}
	
	private void showEffect()
	{
		// Spawns a trail effect from 20 px below the creep's anchor toward a point offset from the
		// tower layer's alert badge. It runs on each kill, from die and from both damage paths.
		Effect.spawn(null,  Effect.TYPE_TRAIL, 1, (int)getScreenLeft(), (int)getScreenTop()+20, (int)PlayScene.getInstance().towerLayer.alertBadge.getScreenLeft()+23, (int)PlayScene.getInstance().towerLayer.alertBadge.getScreenTop()+16, 128, PlayScene.getInstance());
	}
	
	// Find the nearest live tank
	private Tank findNearestTank()
    {
		// Linear scan over the robot group's cache: every entry is cast to Tank, dead ones are
		// skipped, and the strict less-than keeps the first of equally near tanks. A tank 10000 or
		// more away is never chosen, so the result can be null.
		Tank found = null;
		float shortest = 10000;
        float length = 0;
        float x1 = 0;
        float x2 = 0;
        float y1 = 0;
        float y2 = 0;
        
        Tank candidate;
        
        Enumeration e = PlayScene.getInstance().waveManager.robotGroup.cache.entries.elements();
        while(e.hasMoreElements())
	   {
        	candidate = (Tank)e.nextElement();
        	
            if (!candidate.isDead())
            {
                x1 = waypoints[0].x;
                x2 = candidate.getScreenLeft();
                y1 = waypoints[0].y;
                y2 = candidate.getScreenTop();
              
                // Straight-line distance from the first waypoint; for example, a start at (0,0)
                // and a tank at (30,40) gives 50.
                length = (float)Math.sqrt(Math.abs((x2 - x1) * (x2 - x1)) + Math.abs((y2 - y1) * (y2 - y1)));

                if (length < shortest)
                {
                    shortest = length;
                    found = candidate;
                }
            }
        }

        return found;
    }

	private Enemy findNearestTurret()
    {
        float shortest = 10000;
        // -1 marks that no turret was found; turrets is walked by index, and the first of equally
        // near turrets wins.
        int found = -1;
        float length = 0;
        float x1 = 0;
        float x2 = 0;
        float y1 = 0;
        float y2 = 0;

        int size = PlayScene.getInstance().waveManager.turretGroup.turrets.length;

        for (int j = 0; j < size; j++)
        {
        	// Dead turrets are skipped, so null means no live turret lies within 10000.
        	if(PlayScene.getInstance().waveManager.turretGroup.turrets[j].dead) continue;
        	
                x1 = waypoints[0].x;
                x2 = PlayScene.getInstance().waveManager.turretGroup.turrets[j].getScreenLeft();
                y1 = waypoints[0].y;
                y2 = PlayScene.getInstance().waveManager.turretGroup.turrets[j].getScreenTop();
              
                length = (float)Math.sqrt(Math.abs((x2 - x1) * (x2 - x1)) + Math.abs((y2 - y1) * (y2 - y1)));

                if (length < shortest)
                {
                    shortest = length;
                    found = j;
                }
        }

        if (found == -1) return null;

        // return the closest turret
        return PlayScene.getInstance().waveManager.turretGroup.turrets[found];
    }
	
	/**
	 * When a live turret is found, steps waypointIndex back one so that reaching this new target
	 * advances the index onto the same slot again, then sets a target beside the turret on the side
	 * the creep approaches from.
	 */
	private void retargetTurret()
	{
        // Called from the walk state when the current turret is null or dead, and from the attack
        // state after the turret has died.
        turret = findNearestTurret();
        // With no live turret the search is simply repeated, and the target and waypoint index
        // stay as they were.
        if(turret == null || turret.dead)
        {	    				
        	turret = findNearestTurret();		
		} else
        {
       	   if(turret != null)
       	   {	
            	waypointIndex--;
            	arrived = false;
            	// For example, a creep at x 100 and a turret at x 200 with width 40 aims near x
            	// 180; a creep at x 250 aims near x 220.
            	if(currentX < turret.getScreenLeft())
            		targetX = (turret.getScreenLeft()-turret.getWidth()/2)+GameUtils.randomSigned(-10, 10);
            	else 
            		targetX = (turret.getScreenLeft()+turret.getWidth()/2)+GameUtils.randomSigned(-4, 5);
            	
            	if(currentY < turret.getScreenTop())
            		targetY = (turret.getScreenTop()-turret.getHeight()/2)+GameUtils.randomSigned(-10, 15);
            	else 
            		targetY = (turret.getScreenTop()+turret.getHeight()/2)+GameUtils.randomSigned(-4, 5);
            	
            	// Re-entering the walk state refreshes the sprite so the facing matches the new
            	// target.
            	enterState(1);
       	   }
        }
	}

	private boolean isNearGoal()
	{
        // The goal box is wider than it is tall: 15 px left and 4 px above counts as near, but 6
        // px above does not.
        if (Math.abs(currentX - targetX) <= 20 &&
            Math.abs(currentY - targetY) <= 5 )
        {
            return true;
        }else
        	return false;
	}
	
	private void updateTankTarget()
	{
        // Runs every walking frame and after each hit in tank mode, so the creep keeps chasing
        // whichever live tank is nearest its spawn point.
        tank = findNearestTank();

        if (tank != null)
        {
        	hasTarget = true;
        	
            // Within 20 px on both axes of the tank's anchor the creep switches to its attack
            // state; otherwise it heads straight for that anchor.
            if (Math.abs(currentX - tank.getScreenLeft()) <= 20 &&
                Math.abs(currentY - tank.getScreenTop()) <= 20 )
            {
            	enterState(2);
            } else
            {
            	targetX = tank.getScreenLeft();
            	targetY = tank.getScreenTop();
                
            	arrived = false;
            	
            	if(currentState != 1)	
            		enterState(1);
            }
        }
        else
        {
        	// Only the first frame after losing the tank replaces the final waypoint; clearing
        	// hasTarget lets later frames keep heading to that position.
        	if (hasTarget)
        	{
        		// the target is gone: head for a random stage position
        		int index = GameUtils.randomInt(0,StageData.positions.length-1);
        		waypoints[waypoints.length-1] = new Point();    			
        		waypoints[waypoints.length-1].x = StageData.positions[index][0]+GameUtils.randomSigned(-4, 5);
        		waypoints[waypoints.length-1].y = StageData.positions[index][1]+GameUtils.randomSigned(-4, 5);
        		
                targetX = waypoints[waypoints.length-1].x;
                targetY = waypoints[waypoints.length-1].y;

                hasTarget = false;
        	}
            arrived = false;

            if(currentState != 1)
            	enterState(1);

            // Once the fallback position is reached the creep attacks, and in tank mode the attack
            // state then hits the wall while no tank exists.
            if(isNearGoal())
            {
            	if(currentState != 2)
            		enterState(2);
            	
            }
        }
        
        // Face the target: a target to the left flips the sprite with scale -1, while right or
        // straight above or below keeps scale 1.
        int side = computeFacing();
        
        if(side == 2)
        	setScale(1.0f);
        else
        if(side == 0)
        {
        	setScale(-1.0f);
        }else
        if(side == 1)
        {
        	setScale(1.0f);
        }
	}
	
	private int computeFacing()
	{
		int side;
		
		 // Only x is compared: 1 means the target is to the right, 0 to the left, and 2 directly
		 // above or below. The result is also stored in facing for updateSprite.
		 if (currentX < targetX) {
	            side = 1;
	        } else
	        if (currentX > targetX) {
	            side = 0;
	        } else {
	            side = 2;
	        }
		facing = side;
		
		return facing;
	}

	/**
	 * Burn damage path; mirrors loseHealth but plays the sound only when health reaches 0.
	 */
	private void tickHealth(int value)
	{
		// Already at zero health: finish dying unless already in the death state 6.
		// itemManager.active[2] chooses instant removal over the death animation.
		if(stats[12] <= 0.0f)
		{	
			if(currentState != 6)
			{
				if(PlayScene.getInstance().itemManager.active[2])
				{
					die();
				}else
				{
					enterState(6);
					
					PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
					
					showEffect();
				}
			}
		} else
		{	    	
			// Subtract, then clamp at zero. For example, 3 health and a burn of 5 gives 0, which
			// starts the death handling in the same call.
			stats[12] -= value;	

			if(stats[12] <= 0)
				stats[12] = 0;	
		
			if(stats[12] == 0)
			{	
				// On this path the sound plays only on the killing tick.
				Haptics.playSound(4);
				
				if(PlayScene.getInstance().itemManager.active[2])
				{
					die();
				} else
				{
					showEffect();
					
					PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
					
					enterState(6);
				}		
			}
		}
	}

	/**
	 * Leaves the field without the death effect and without paying a reward; queues its body for
	 * removal.
	 */
	public final void escape()
	{
		// Hiding first makes this check fail on any later call, so the removal steps run only
		// once.
		if(isVisible())
		{
			setTouchable(false);
			setVisible(false);
			
			((PlayScene)getParent()).waveManager.creeps.remove(cacheId);
			
			// The body is queued on pendingBodies rather than removed from the physics world here.
			PlayScene.getInstance().pendingBodies.add(body);
			getParent().removeChild(this);
			
			register();
		}
	}
	
	@Override
	protected final void onUpdate()
	{
		super.onUpdate();
		// Logic runs only while not paused.
		if(!paused)
		{
			// Z order grows toward the bottom of the screen; for example, a top of 240 on a
			// logical height of 480 gives z 50.
			setZOrder((int)((getScreenTop()*100)/J2Engine.getInstance().getLogicalHeight()));
			
			switch (currentState) {
			case 0: {
				break;
			}
			case 1:
				// arrived stops all movement once the path is finished.
				if(!arrived)
				{
					// Turret mode retargets only when the current turret is gone, while tank mode
					// picks the nearest tank again on every walking frame.
					if(PlayScene.mapMode == 3 && (turret == null || turret.dead))
						retargetTurret();
					if(PlayScene.mapMode == 2)
						updateTankTarget();
					
					// Heading in radians from the current position to the target; the round trip
					// through degrees leaves the value unchanged.
					float angle = (float)Math.toRadians((float)Math.toDegrees(Math.atan2(targetY - currentY, targetX - currentX)));
					double speed;
					// A slow cuts speed by slowPercent percent; for example, stats[3]=4 with
					// slowPercent 25 gives 3.
					if(isSlowed())
						speed = stats[3] - stats[3] * slowPercent / 100.0f;
					else
						speed = stats[3];
					
					double step;
					// Step length from clock time. Under 50 units it is proportional, so speed 4
					// after 25 moves 2 px. At 50 or more it is fixed at 30/40 of the speed, which
					// is 3 px for speed 4. lastMoveTime is updated in both branches, so the next
					// frame measures from now.
					if(clock.getTime() - lastMoveTime >= 50L)
					{
						step = speed * 30.0 / 40.0;
						lastMoveTime = clock.getTime();
					} else
					{
						step = speed * (clock.getTime() - lastMoveTime) / 50.0;
						lastMoveTime = clock.getTime();
					}
					// Split the step along the heading; a step of 3 at angle 0 moves 3 px right.
					float stepX = (float)(Math.cos(angle) * step);
					float stepY = (float)(step * Math.sin(angle));
					float nextX = getX() + stepX;
					float nextY = getY() + stepY;
					setX(nextX);
					setY(nextY);
					
					position.x = getX();
					position.y = getY();
					// The node moves first, then the body is placed there and the node takes the
					// body's position back, so the physics world decides the final position.
					if(body != null)
					{
						// let the physics body correct the position
						world.setBodyPosition(body, position);
						float bodyX = world.getBodyX(body);
						float bodyY = world.getBodyY(body);
						setX(bodyX);
						setY(bodyY);
					}
					
					// Tank mode skips waypoint advancing; there the target comes from
					// updateTankTarget instead.
					if(PlayScene.mapMode != 2)
					{
						// waypoint reached: head for the next one
						if(Math.abs(currentX - targetX) <= 2.0f && Math.abs(currentY - targetY) <= 2.0f && waypointIndex < waypoints.length)
						{
							waypointIndex++;
							currentX = targetX;
							currentY = targetY;
							if(waypointIndex < waypoints.length)
							{
								targetX = waypoints[waypointIndex].x;
								targetY = waypoints[waypointIndex].y;
							}
							enterState(1);
						}
						// Once the index runs past the last waypoint, the creep stops walking and
						// starts its attack state.
						if(waypointIndex == waypoints.length)
						{
							arrived = true;
							enterState(2);
						}
					}
				}
				break;
			case 2:
				if(PlayScene.mapMode == 3)
				{
					// Attack sprites play once, so each finished animation is one hit, and
					// re-entering state 2 restarts the animation for the next hit.
					if(bodyAnim.isFinished())
					{
						if(turret != null && !turret.dead)
						{
							// Damage is passed negated; for example, stats[14]=6 is sent as -6.
							turret.applyDamage((int)-stats[14]);
							enterState(2);
							break;
						}
						retargetTurret();
					}
					break;
				}
				if(PlayScene.mapMode == 2)
				{
					if(bodyAnim.isFinished())
					{
						// After hitting a tank the target is refreshed. If the creep is still
						// inside the goal box it keeps attacking; otherwise updateTankTarget runs
						// again and may switch it back to walking.
						if(tank != null)
						{
							tank.takeDamage((int)-stats[14]);
							updateTankTarget();
							if(isNearGoal())
							{
								enterState(2);
								break;
							}
							updateTankTarget();
							break;
						}
						// No tank is held, so search again; only when none is left does the creep
						// strike the wall once it sits near its goal.
						tank = findNearestTank();
						if(tank != null)
						{
							updateTankTarget();
							break;
						}
						if(isNearGoal())
						{
							PlayScene.getInstance().damageWall((int)-stats[14]);
							enterState(2);
						}
					}
					break;
				}
				// In other modes, every finished attack hits the wall.
				if(bodyAnim.isFinished())
				{
					enterState(2);
					((PlayScene)getParent()).damageWall((int)-stats[14]);
				}
				break;
			case 6:
				// Removal waits for the death animation to finish and for health to read exactly
				// zero.
				if(bodyAnim.isFinished() && stats[12] == 0.0f && body != null)
				{
					FlashEffect.spawn(PlayScene.getInstance().bloodSprite, FlashEffect.TYPE_FADE,  (int)getAnchoredX(), (int)getAnchoredY(), ((PlayScene)getParent()).scene);
					Haptics.playSound(4);
					stats[12] = 0;
					((PlayScene)getParent()).waveManager.creeps.remove(cacheId);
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
			
			// Position is resynced from the node every frame, so currentX/currentY always reflect where
			// the creep really is.
			currentX = getX();
			currentY = getY();
			
			// The slow ends once slowDuration of clock time has passed since slowStartTime.
			if(isSlowed() && clock.getTime() - slowStartTime >= slowDuration)
				setSlowed(false);
			
			if(isBurning())
			{
				long now = clock.getTime();
				// One burn tick per 1000 clock units since the last tick. When burnDuration has
				// passed since burnStartTime, burning stops with one last tick, which can fall in
				// the same frame as a regular tick.
				if(now - lastBurnTickTime >= 1000L)
				{
					lastBurnTickTime = now;
					tickHealth(burnDamage);
				}
				if(now - burnStartTime >= burnDuration)
				{
					setBurning(false);
					tickHealth(burnDamage);
				}
			}
		}
	}
	
	public final void die()
	{
		// Same once-only guard as escape; unlike escape, this path plays the blood effect, sound
		// and trail, and raises the combo.
		if(isVisible())
		{
			setTouchable(false);
			setVisible(false);
			FlashEffect.spawn(PlayScene.getInstance().bloodSprite, FlashEffect.TYPE_FADE,  (int)getAnchoredX(), (int)getAnchoredY(), ((PlayScene)getParent()).scene);
			
			Haptics.playSound(4);
			
			// Health is forced to zero so the health bar and other health checks see a dead creep.
			stats[12] = 0;
			
			showEffect();
			
			PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
			
			((PlayScene)getParent()).waveManager.creeps.remove(cacheId);
			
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
    	// Layer order: the body animation first, then the slow and burn overlays, then the health
    	// bar.
    	if(bodyAnim != null)    		
    		bodyAnim.draw(canvas, paint, getScreenLeft(), getScreenTop());
    	
    	if(this.isSlowed())
    	{
    		if(slowAnim != null)
    			slowAnim.draw(canvas, paint, getScreenLeft(), getScreenTop());
    		else Log.d("no slow", "no slow");
    	}
    	if(this.isBurning())
    	{
    		if(burnAnim != null)
    			burnAnim.draw(canvas, paint, getScreenLeft(), getScreenTop());
    		else Log.d("no fire", "no fire");
    	}

		if(currentState != 6)
		{
			// Рисуем шкалу жизни 
			float posX = getScreenLeft() -  getWidth() / 2.0f;
			float posY = getScreenTop() - getHeight() / 2.0f ;
			float barSize = getWidth();
            
			paint.setColor(0xffff0000);
			paint.setStyle(Paint.Style.FILL); 
			canvas.drawRect(posX, posY, posX+stats[12]/stats[13] * barSize, posY+5, paint);
			
			paint.setColor(0xffffffff);
			paint.setStyle(Paint.Style.STROKE); 
			canvas.drawRect(posX, posY, posX+barSize, posY+5, paint);
    	}
    }
    
    @Override
    protected final void drawOverlay(Canvas canvas)
    {
    	super.drawOverlay(canvas);
    	// Debug mode marks the anchor point with a 3 px circle.
    	if(PlayScene.showDebug)
    	{
    		// actor information
			paint.setColor(0xffff0000);
			paint.setStyle(Paint.Style.STROKE); 
			canvas.drawCircle(getScreenLeft(), getScreenTop(), 3, paint);
    	}
    }
    
    public final void setPaused(boolean isPaused)
    {
    	paused = isPaused;
    	
    	// Pausing both the animation and the clock freezes movement timing and the burn and slow
    	// timers, since all of them read clock time.
    	if(paused)
    	{
    		if(bodyAnim.getState() == AnimState.Playing)
	    		bodyAnim.pause();
	    	clock.pause();
    	}else
    	{
    		if(bodyAnim.getState() != AnimState.Playing)
	    		bodyAnim.resume();
	    	clock.resume();
    	}
    }
    
	@Override
	protected final void onRelease()
	{
		super.onRelease();
		
		// The clock is released and cleared; it is created only in the constructor.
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
	public final void enterState(int newState)
	{
		super.enterState(newState);
		
		// Idle and walk loop, while attack and death play once, so isFinished in onUpdate can
		// detect the end of one hit or of the death animation.
		switch (newState) {
		case 0: {
			updateSprite(newState);

	        bodyAnim.setPlayOnce(false);
			break;
		}
		case 1: {
			updateSprite(newState);

	        bodyAnim.setPlayOnce(false);
			break;
		}
		case 2: {
			updateSprite(newState);
			
	        bodyAnim.setPlayOnce(true);
			break;
		}
		case 6: {
			updateSprite(newState);

	        bodyAnim.setPlayOnce(true);
			break;
		}
		default:
			break;
		}
		// Keeps the previous state in previousState before switching to the new one.
		previousState = currentState;
		// updateSprite runs before this assignment, so it still sees the old currentState.
		currentState = newState;
	}
    
	@Override
	public final void updateSprite(int newState)
	{
		super.updateSprite(newState);
        
		// Facing is recomputed from the current target before a sprite is chosen.
		int side = computeFacing();
		
        // sprites layout: index 0 or 1 is the side-facing sprite for the state, newState+3 is the
        // front-facing one, 9 and 10 are burn and slow overlays, and death adds a random 0..2 to
        // indexTable[6].
        switch (newState) {
        case 0:
        case 1: {
			// Side 2 uses the front-facing sprite at newState+3; left uses the side sprite
			// mirrored by scale -1, and right uses the same sprite unflipped.
			if(side == 2)
			{
				setScale(1.0f);
				bodyAnim.setSprite(sprites[newState+3]);
			} else
			if(side == 0)
			{
				setScale(-1.0f);
				bodyAnim.setSprite(sprites[newState]);
			}else
			if(side == 1)
			{
				setScale(1.0f);
				bodyAnim.setSprite(sprites[newState]);
			}
			break;
		}
		case 2: {
            // In turret mode the facing follows the turret's x instead of the move target; with no
            // turret the last facing value is kept.
            if (PlayScene.mapMode == 3)
            {
        		if(turret != null)
        		{
	                if (currentX < turret.getScreenLeft())
	                	facing = 1;
	                else
	                if (currentX > turret.getScreenLeft())
	                	facing = 0;
	                else
	                    facing = 2;
        		}
                
    			if(facing == 2)
    			{
    				setScale(1.0f);
    				bodyAnim.setSprite(sprites[newState+3]);
    			} else
    			if(facing == 0)
    			{
    				setScale(-1.0f);
    				bodyAnim.setSprite(sprites[newState]);
    			}else
    			if(facing == 1)
    			{
    				setScale(1.0f);
    				bodyAnim.setSprite(sprites[newState]);
    			}
            }else
            {
				// Outside turret mode the attack always uses the front-facing sprite.
				setScale(1.0f);
				bodyAnim.setSprite(sprites[newState+3]);
            }
            break;
        }
		case 6: {
			int indx = GameUtils.randomInt(0, 2);
			bodyAnim.setSprite(sprites[indx+indexTable[newState]]);
			break;
		}
		default:
			break;
		}
		// lastFacing records the facing used for this sprite.
		lastFacing = facing;
	}
	
	/**
	 * Hit damage path. It plays the hit sound on every hit and clamps health at zero. On reaching
	 * zero it either removes the creep at once when itemManager.active[2] is set, or enters death
	 * state 6 with the trail effect and a combo increase. A hit on a creep already at zero only
	 * finishes the death, and only if state 6 has not started.
	 */
	public final void loseHealth(int value)
	{
		if(stats[12] <= 0.0f)
		{	
			if(currentState != 6)
			{
				if(PlayScene.getInstance().itemManager.active[2])
				{
					die();
				}else
				{
					enterState(6);
					
					PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
					
					showEffect();
				}
			}
		} else
		{	    	
			// For example, 15 health and a hit of 20 leaves 0 and starts the death in the same
			// call.
			stats[12] -= value;	
			
			Haptics.playSound(4);
			
			if(stats[12] <= 0)
				stats[12] = 0;	
		
			if(stats[12] == 0)
			{	
				if(PlayScene.getInstance().itemManager.active[2])
				{
					die();
				} else
				{
					showEffect();
					PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
					
					enterState(6);
				}		
			}
		}
	}
}
