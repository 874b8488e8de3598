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
	public PhysicsModel physics;

	/**
	 * Safe to call again: any previous world is destroyed first so its bodies and listeners are
	 * not left running beside the new one.
	 */
	public final void initWorld() {
		if (physics != null) {
			physics.destroy();
		}
		// The world is 200 units wider and taller than the game area, leaving room around the
		// edges for bodies that cross the boundary walls.
		physics = new PhysicsModel(J2Engine.getLogicalWidth() + 200,
				J2Engine.getLogicalHeight() + 200, new org.physics.common.Vec2(0, 0));
		physics.resetIterations();

		physics.setContactListener(this);
		physics.setContactFilter(this);

		// Each wall gets its own BodySprite as user data, so the contact filter sees it as a
		// BodySprite and applies the wall rules to bullets.
		BodySprite sprites[] = new BodySprite[4];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new BodySprite();
		}
		int pw = J2Engine.getInstance().getLogicalWidth();
		int ph = J2Engine.getInstance().getLogicalHeight();

		// Boundary bodies along the four edges of the logical screen
		Body s0 = physics.createBoxBody(0, 0, 2, ph, 0, 0, 0);
		s0.setUserData(sprites[0]);
		sprites[0].body = s0;

		Body s1 = physics.createBoxBody(0, 0, pw, 2, 0, 0, 0);
		s1.setUserData(sprites[1]);
		sprites[1].body = s1;

		Body s2 = physics.createBoxBody(pw, 0, 2, ph, 0, 0, 0);
		s2.setUserData(sprites[2]);
		sprites[2].body = s2;

		Body s3 = physics.createBoxBody(0, ph, pw, 2, 0, 0, 0);
		s3.setUserData(sprites[3]);
		sprites[3].body = s3;

	}

	public final void draw(Canvas canvas) {
		physics.draw(canvas);
	}

	@Override
	public final void add(org.physics.dynamics.contacts.ContactPoint contact) {
		// Node lookup goes through the body's user data; fixtures whose body carries no Node are
		// ignored by both checks below.
		Node node1 = (Node) contact.shape1.getBody().getUserData();
		Node node2 = (Node) contact.shape2.getBody().getUserData();
		if (node1 != null && node2 != null) {

			// Only matches when the bullet class is itself a BodySprite or BodyImageSprite, since
			// node1 must be both at once.
			if ((node1 instanceof BodySprite || node1 instanceof BodyImageSprite)
					&& node1 instanceof Bullet) {

				float x = contact.shape1.getBody().getLinearVelocity().x;
				float y = contact.shape1.getBody().getLinearVelocity().y;
				Bullet bullet = (Bullet) node1;
				// A bullet below its hit limit is re-aimed along its velocity, with a spark at the
				// contact point in pixels.
				if (bullet.shotCount < bullet.hitLimit) {
					bullet.fireAt(x, y, (int) (contact.position.x * 10),
							(int) (contact.position.y * 10));
				} else {
					bullet.shotCount = bullet.hitLimit;
				}
			}
			if ((node1 instanceof BodySprite || node1 instanceof BodyImageSprite)
					&& node2 instanceof Bullet) {

				float x = contact.shape2.getBody().getLinearVelocity().x;
				float y = contact.shape2.getBody().getLinearVelocity().y;
				Bullet bullet = (Bullet) node2;
				if (bullet.shotCount < bullet.hitLimit) {
					bullet.fireAt(x, y, (int) (contact.position.x * 10),
							(int) (contact.position.y * 10));
				} else {
					bullet.shotCount = bullet.hitLimit;
				}
			}

			// Creep contact positions are read here but nothing is done with them.
			if (node1 instanceof BodyImageSprite && node2 instanceof Creep) {

				float x = contact.shape2.getBody().getLinearVelocity().x;
				float y = contact.shape2.getBody().getLinearVelocity().y;

			}
		}
	}


	@Override
	public final boolean shouldCollide(org.physics.collision.shapes.Shape first, org.physics.collision.shapes.Shape second) {
		Node node1 = (Node) first.getBody().getUserData();
		Node node2 = (Node) second.getBody().getUserData();
		if (node1 != null && node2 != null) {

			// A bullet hitting a wall turns its heading to pi/2 minus its rotation plus pi and
			// counts one hit; Bullet.onUpdate then retires it once shotCount reaches hitLimit.
			if (node2 instanceof BodySprite && node1 instanceof Bullet) {

				Bullet bullet = (Bullet) node1;

				bullet.setRotation((float) (Math.PI / 2 - (bullet.getRotation())
						+ Math.PI));
				bullet.shotCount++;
				return true;
			}

			if (node1 instanceof BodySprite && node2 instanceof Bullet) {
				return true;
			}
			if (node2 instanceof BodyImageSprite && node1 instanceof Bullet) {
				return true;
			}
			if (node1 instanceof BodyImageSprite && node2 instanceof Bullet) {
				return true;
			}
			if (node1 instanceof BodyImageSprite && node2 instanceof Creep) {
				return false;
			}

			// Only player bullets hurt creeps. Special code 1 slows and 2 stuns; any other code
			// applies damage only.
			if (node1 instanceof Creep && node2 instanceof Bullet) {
				Creep creep = ((Creep) node1);
				Bullet bullet = ((Bullet) node2);
				if(bullet.fromPlayer){
					creep.loseHealth((((Bullet) node2).getTurretLevel()));
					switch (bullet.getTurret().getWeapon().getSp()) {
					case 1:
						creep.setLeftOn(true);
						creep.setStartTime(bullet.getTurret().getWeapon().getSlowTime());
						creep.setArmor(bullet.getTurret().getWeapon().getSlowPercent());
						break;
					case 2:
						creep.setRightOn(true);
						creep.setLastTime(bullet.getTurret().getWeapon().getFireTime());
						creep.setHealth(bullet.getTurret().getWeapon().getBurnDamage());
						break;
					}
				}
				return false;
			}
			if (node1 instanceof Bullet && node2 instanceof Creep) {
				Creep creep = ((Creep) node2);
				Bullet bullet = ((Bullet) node1);
				if(bullet.fromPlayer){
					creep.loseHealth((((Bullet) node1).getTurretLevel()));
					switch (bullet.getTurret().getWeapon().getSp()) {
					case 1:
						creep.setLeftOn(true);
						creep.setStartTime(bullet.getTurret().getWeapon().getSlowTime());
						creep.setArmor(bullet.getTurret().getWeapon().getSlowPercent());
						break;
					case 2:
						creep.setRightOn(true);
						creep.setLastTime(bullet.getTurret().getWeapon().getFireTime());
						creep.setHealth(bullet.getTurret().getWeapon().getBurnDamage());
						break;
					}
				}
				return false;
			}
			if (node1 instanceof Creep && node2 instanceof Creep) {
				return false;
			}

			if (node1 instanceof Soldier && node2 instanceof Missile) {
				Missile missile = ((Missile) node2);
				missile.markArrived();
				missile.setState((byte) 2);
				return false;
			}
			if (node1 instanceof Missile && node2 instanceof Soldier) {

				((Missile) node1).markArrived();
				((Missile) node1).setState((byte) 2);
				return false;
			}
			// A missile stopped by a creep is counted by countKill, which getBonus reads back.
			if (node1 instanceof Missile && node2 instanceof Creep) {
				((Missile) node1).setState((byte) 2);
				PlayScene.getInstance().waveManager.countKill();
				return false;
			}
			if (node1 instanceof Creep && node2 instanceof Missile) {
				((Missile) node2).setState((byte) 2);
				PlayScene.getInstance().waveManager.countKill();
				return false;
			}
			// BOMBER VS BULLET
			if (node1 instanceof BomberEnemy && node2 instanceof Bullet) {
				BomberEnemy e = (BomberEnemy) node1;
				Bullet b = (Bullet) node2;
				if (b.fromPlayer) {
					e.takeDamage(b.getTurretLevel());
				}
				return false;
			}
			if (node1 instanceof Bullet && node2 instanceof BomberEnemy) {
				BomberEnemy e = (BomberEnemy) node2;
				Bullet b = (Bullet) node1;
				if (b.fromPlayer) {
					e.takeDamage(b.getTurretLevel());
				}
				return false;
			}
			// BULLET VS BULLET
			if (node1 instanceof Bullet && node2 instanceof Bullet) {
				Bullet bullet1 = (Bullet) node1;
				Bullet bullet2 = (Bullet) node2;

				if (bullet1.fromPlayer && !bullet2.fromPlayer) {
					bullet2.shotCount = bullet2.hitLimit;
				}

				if (!bullet1.fromPlayer && bullet2.fromPlayer) {
					bullet1.shotCount = bullet1.hitLimit;
				}

				return false;
			}

			// BULLET VS TOWER
			if (node1 instanceof Bullet && node2 instanceof Tower2) {
				Bullet b = (Bullet) node1;
				if(!b.fromPlayer){
					b.shotCount = b.hitLimit;
					PlayScene.getInstance().scrollBy(- PlayScene.getInstance().waveManager.getDelay());
				}
				return false;
			}

			if (node1 instanceof Tower2 && node2 instanceof Bullet) {
				Bullet b = (Bullet) node2;
				if(!b.fromPlayer){
					b.shotCount = b.hitLimit;
					PlayScene.getInstance().scrollBy(- PlayScene.getInstance().waveManager.getDelay());
				}
				return false;
			}
		}
		// Pairs not matched above, or with a missing Node, never collide.
		return false;
	}

	public final void resume() {
		this.physics.step();
	}

	/**
	 * Clears the reference after destroy, so draw or resume called afterwards would fail until
	 * initWorld runs again.
	 */
	public final void dispose() {
		this.physics.destroy();
		this.physics = null;
	}
}
