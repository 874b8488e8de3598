/*
 * Builds and owns a zero-gravity physics world slightly larger than the logical screen, fenced by
 * four thin static boundary bodies. The class acts as the world's contact filter and contact
 * listener, so game rules run inside each physics step. shouldCollide reads the game node stored
 * as each body's user data and applies the effects of a contact: damage, slowing and burning on
 * creeps, missile arrival, bullet retirement and wall damage. It lets only bullet–boundary pairs
 * collide physically, and add bounces those bullets. initWorld must run before draw or step, and
 * dispose ends the world.
 */
package app.render;

import android.graphics.Canvas;

import org.physics.dynamics.Body;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;

import app.game.actor.BodyImageSprite;
import app.game.actor.BodySprite;
import app.game.actor.BomberEnemy;
import app.game.actor.Bullet;
import app.game.actor.Creep;
import app.game.actor.Missile;
import app.game.actor.Soldier;
import app.game.actor.Tower2;
import yc.physics.PhysicsModel;

/**
 * Receives both the contact callback and the contact filter of the world it builds, so every body
 * pair passes through shouldCollide and add.
 */
public final class PhysicsScene implements org.physics.dynamics.ContactFilter, org.physics.dynamics.ContactListener {
	/**
	 * Null until initWorld runs and again after dispose.
	 */
	public PhysicsModel physics;

	/**
	 * Any earlier world is destroyed first, so calling this again rebuilds everything from
	 * scratch. The world is 200 units wider and taller than the logical screen, and its zero
	 * gravity vector means bodies move only by the velocities they are given.
	 */
	public final void initWorld() {
		if (physics != null) {
			physics.destroy();
		}
		physics = new PhysicsModel(J2Engine.getLogicalWidth() + 200,
				J2Engine.getLogicalHeight() + 200, new org.jbox2d.common.Vec2(0, 0));
		physics.resetIterations();

		physics.setContactListener(this);
		physics.setContactFilter(this);

		// Plain BodySprite instances serve as user data for the four boundary bodies;
		// shouldCollide and add recognise boundaries only by this type.
		BodySprite sprites[] = new BodySprite[4];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new BodySprite();
		}
		int pw = J2Engine.getInstance().getLogicalWidth();
		int ph = J2Engine.getInstance().getLogicalHeight();

		// Boundary bodies along the four edges of the logical screen
		Body leftWall = physics.createBoxBody(0, 0, 2, ph, 0, 0, 0);
		leftWall.setUserData(sprites[0]);
		sprites[0].body = leftWall;

		Body topWall = physics.createBoxBody(0, 0, pw, 2, 0, 0, 0);
		topWall.setUserData(sprites[1]);
		sprites[1].body = topWall;

		// For a 480 by 800 logical screen, the right boundary starts at x 480 and the bottom one
		// at y 800, each 2 units thick.
		Body rightWall = physics.createBoxBody(pw, 0, 2, ph, 0, 0, 0);
		rightWall.setUserData(sprites[2]);
		sprites[2].body = rightWall;

		Body bottomWall = physics.createBoxBody(0, ph, pw, 2, 0, 0, 0);
		bottomWall.setUserData(sprites[3]);
		sprites[3].body = bottomWall;

	}

	public final void draw(Canvas canvas) {
		physics.draw(canvas);
	}

	@Override
	public final void add(org.physics.dynamics.contacts.ContactPoint contact) {
		Node firstNode = (Node) contact.shape1.getBody().getUserData();
		Node secondNode = (Node) contact.shape2.getBody().getUserData();
		if (firstNode != null && secondNode != null) {

			// Only matches when the bullet class is itself a BodySprite or BodyImageSprite, since
			// firstNode must be both at once.
			if ((firstNode instanceof BodySprite || firstNode instanceof BodyImageSprite)
					&& firstNode instanceof Bullet) {

				// The velocity is read from the bullet's own body, so the bounce follows the
				// bullet's motion, not the boundary's.
				float x = contact.shape1.getBody().getLinearVelocity().x;
				float y = contact.shape1.getBody().getLinearVelocity().y;
				Bullet bullet = (Bullet) firstNode;
				// A bullet below its hit limit is re-aimed along its velocity, with a spark at the
				// contact point in pixels.
				if (bullet.hitCount < bullet.hitLimit) {
					// The contact position is scaled by 10 and truncated, for example 12.37
					// becomes 123.
					bullet.bounce(x, y, (int) (contact.position.x * 10),
							(int) (contact.position.y * 10));
				} else {
					// A bullet already at or past its limit is clamped to exactly hitLimit.
					bullet.hitCount = bullet.hitLimit;
				}
			}
			// Mirror case with the boundary as the first body and the bullet as the second.
			if ((firstNode instanceof BodySprite || firstNode instanceof BodyImageSprite)
					&& secondNode instanceof Bullet) {

				float x = contact.shape2.getBody().getLinearVelocity().x;
				float y = contact.shape2.getBody().getLinearVelocity().y;
				Bullet bullet = (Bullet) secondNode;
				if (bullet.hitCount < bullet.hitLimit) {
					bullet.bounce(x, y, (int) (contact.position.x * 10),
							(int) (contact.position.y * 10));
				} else {
					bullet.hitCount = bullet.hitLimit;
				}
			}
		}
	}


	@Override
	public final boolean shouldCollide(org.physics.collision.shapes.Shape first, org.physics.collision.shapes.Shape second) {
		Node firstNode = (Node) first.getBody().getUserData();
		Node secondNode = (Node) second.getBody().getUserData();
		if (firstNode != null && secondNode != null) {

			// A bullet hitting a wall turns its heading to pi/2 minus its rotation plus pi and
			// counts one hit; Bullet.onUpdate then retires it once hitCount reaches hitLimit.
			if (secondNode instanceof BodySprite && firstNode instanceof Bullet) {

				Bullet bullet = (Bullet) firstNode;

				bullet.setRotation((float) (Math.PI / 2 - (bullet.getRotation())
						+ Math.PI));
				bullet.hitCount++;
				return true;
			}

			// Bullets hitting a boundary in this order are allowed to collide, but their heading
			// and hit count are left unchanged.
			if (firstNode instanceof BodySprite && secondNode instanceof Bullet) {
				return true;
			}
			if (secondNode instanceof BodyImageSprite && firstNode instanceof Bullet) {
				return true;
			}
			if (firstNode instanceof BodyImageSprite && secondNode instanceof Bullet) {
				return true;
			}
			if (firstNode instanceof BodyImageSprite && secondNode instanceof Creep) {
				return false;
			}

			// Only player bullets hurt creeps. Special code 1 slows and 2 sets the creep burning; any
			// other code applies damage only.
			if (firstNode instanceof Creep && secondNode instanceof Bullet) {
				Creep creep = (Creep) firstNode;
				Bullet bullet = (Bullet) secondNode;
				if(bullet.fromPlayer){
					creep.loseHealth(bullet.getAttack());
					// The special code comes from the weapon of the bullet's turret, so every
					// player bullet that reaches a creep needs a turret.
					switch (bullet.getTurret().getWeapon().getSp()) {
					case 1:
						creep.setSlowed(true);
						creep.setSlowDuration(bullet.getTurret().getWeapon().getSlowTime());
						creep.setSlowPercent(bullet.getTurret().getWeapon().getSlowPercent());
						break;
					case 2:
						creep.setBurning(true);
						creep.setBurnDuration(bullet.getTurret().getWeapon().getFireTime());
						creep.setBurnDamage(bullet.getTurret().getWeapon().getBurnDamage());
						break;
					}
				}
				return false;
			}
			if (firstNode instanceof Bullet && secondNode instanceof Creep) {
				Creep creep = (Creep) secondNode;
				Bullet bullet = (Bullet) firstNode;
				if(bullet.fromPlayer){
					creep.loseHealth(bullet.getAttack());
					switch (bullet.getTurret().getWeapon().getSp()) {
					case 1:
						creep.setSlowed(true);
						creep.setSlowDuration(bullet.getTurret().getWeapon().getSlowTime());
						creep.setSlowPercent(bullet.getTurret().getWeapon().getSlowPercent());
						break;
					case 2:
						creep.setBurning(true);
						creep.setBurnDuration(bullet.getTurret().getWeapon().getFireTime());
						creep.setBurnDamage(bullet.getTurret().getWeapon().getBurnDamage());
						break;
					}
				}
				return false;
			}
			if (firstNode instanceof Creep && secondNode instanceof Creep) {
				return false;
			}

			// A missile touching a soldier is marked as arrived and switched to state 2, in either
			// order of the pair.
			if (firstNode instanceof Soldier && secondNode instanceof Missile) {
				Missile missile = (Missile) secondNode;
				missile.markArrived();
				missile.setState((byte) 2);
				return false;
			}
			if (firstNode instanceof Missile && secondNode instanceof Soldier) {

				((Missile) firstNode).markArrived();
				((Missile) firstNode).setState((byte) 2);
				return false;
			}
			// A missile stopped by a creep is counted by countInterceptedMissile, which getStars reads back.
			if (firstNode instanceof Missile && secondNode instanceof Creep) {
				((Missile) firstNode).setState((byte) 2);
				PlayScene.getInstance().waveManager.countInterceptedMissile();
				return false;
			}
			if (firstNode instanceof Creep && secondNode instanceof Missile) {
				((Missile) secondNode).setState((byte) 2);
				PlayScene.getInstance().waveManager.countInterceptedMissile();
				return false;
			}
			// BOMBER VS BULLET
			if (firstNode instanceof BomberEnemy && secondNode instanceof Bullet) {
				BomberEnemy bomber = (BomberEnemy) firstNode;
				Bullet bullet = (Bullet) secondNode;
				if (bullet.fromPlayer) {
					bomber.takeDamage(bullet.getAttack());
				}
				return false;
			}
			if (firstNode instanceof Bullet && secondNode instanceof BomberEnemy) {
				BomberEnemy bomber = (BomberEnemy) secondNode;
				Bullet bullet = (Bullet) firstNode;
				if (bullet.fromPlayer) {
					bomber.takeDamage(bullet.getAttack());
				}
				return false;
			}
			// BULLET VS BULLET
			if (firstNode instanceof Bullet && secondNode instanceof Bullet) {
				Bullet firstBullet = (Bullet) firstNode;
				Bullet secondBullet = (Bullet) secondNode;

				if (firstBullet.fromPlayer && !secondBullet.fromPlayer) {
					secondBullet.hitCount = secondBullet.hitLimit;
				}

				if (!firstBullet.fromPlayer && secondBullet.fromPlayer) {
					firstBullet.hitCount = firstBullet.hitLimit;
				}

				return false;
			}

			// BULLET VS TOWER
			if (firstNode instanceof Bullet && secondNode instanceof Tower2) {
				Bullet bullet = (Bullet) firstNode;
				if(!bullet.fromPlayer){
					bullet.hitCount = bullet.hitLimit;
					PlayScene.getInstance().damageWall(- PlayScene.getInstance().waveManager.getBombDamage());
				}
				return false;
			}

			if (firstNode instanceof Tower2 && secondNode instanceof Bullet) {
				Bullet bullet = (Bullet) secondNode;
				if(!bullet.fromPlayer){
					bullet.hitCount = bullet.hitLimit;
					PlayScene.getInstance().damageWall(- PlayScene.getInstance().waveManager.getBombDamage());
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Filter and listener callbacks fire inside this call, so scene, creep and bullet state can
	 * change during the step.
	 */
	public final void step() {
		this.physics.step();
	}

	/**
	 * Clears the reference after destroy, so draw or step called afterwards would fail until
	 * initWorld runs again.
	 */
	public final void dispose() {
		this.physics.destroy();
		this.physics = null;
	}
}
