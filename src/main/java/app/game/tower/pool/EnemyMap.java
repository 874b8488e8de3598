/*
 * Tracks live enemies in a Hashtable keyed by a sequential integer id. The scene can spawn creeps,
 * remove them by id, pause them together and test whether every one is in state 6. clear resets
 * the counter, so ids restart from 0.
 */
package app.game.tower.pool;

import java.util.Enumeration;
import java.util.Hashtable;

import org.aldatro.sprite.Sprite;

import app.game.actor.Creep;
import app.game.actor.Hero;
import game.level.Point;
import yc.physics.PhysicsModel;

public final class EnemyMap {
	public Hashtable entries;
	public int nextId;
	EnemyMap self;
	public EnemyMap() {
		self = this;
		entries = new Hashtable();
	}
	/**
	 * Creates a Creep under the next sequential id and gives it that id as its cacheId.
	 */
	public final Hero spawn(PhysicsModel physics, Point[] points, Sprite[] sprites, float[] baseStats, int mode, float scale) {
		Hero enemyPiece = new Creep(physics,points,sprites,baseStats,mode,scale);
		enemyPiece.setCacheId(nextId);
		// The int key autoboxes to Integer, matching the Integer.valueOf key that remove uses.
		entries.put(nextId,enemyPiece);
		nextId++;
		return enemyPiece;
	}
	public final void clear() {
		this.nextId = 0;
		this.entries.clear();
	}
	public final void remove(int i) {
		this.entries.remove(Integer.valueOf(i));
	}
	public final void setAllPaused(boolean paused) {
		Enumeration enumeration = entries.elements();
		while(enumeration.hasMoreElements()) {
			// Every entry is cast to Creep, so only creeps may be stored here.
			Creep piece = (Creep)enumeration.nextElement();
			piece.setPaused(paused);
		}
	}
	public final boolean allFinished() {
		Enumeration enumeration = entries.elements();
		// An empty table returns true, since the loop never clears the flag.
		boolean allDying = true;
		while(enumeration.hasMoreElements()) {
			Creep piece = (Creep)enumeration.nextElement();
			if(piece.getCurrentState() != 6) {
				allDying = false;
			}
		}
		return allDying;
	}
}
