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
	public final Hero spawn(PhysicsModel level, Point[] tiles, Sprite[] sprites, float[] imageIndices, int length, float angle) {
		Hero enemyPiece = new Creep(level,tiles,sprites,imageIndices,length,angle);
		enemyPiece.setCacheId(nextId);
		entries.put(nextId,enemyPiece);
		nextId++;
		return enemyPiece;
	}
	/**
	 * Resetting nextId means ids are reused after a clear.
	 */
	public final void clear() {
		this.nextId = 0;
		this.entries.clear();
	}
	public final void remove(int i) {
		this.entries.remove(Integer.valueOf(i));
	}
	/**
	 * The flag is passed straight to each creep's setPaused.
	 */
	public final void setAllEnabled(boolean b) {
		Enumeration enumeration = entries.elements();
		while(enumeration.hasMoreElements()) {
			Creep piece = (Creep)enumeration.nextElement();
			piece.setPaused(b);
		}
	}
	/**
	 * True when every creep is in state 6, and also when the table is empty.
	 */
	public final boolean allFinished() {
		Enumeration enumeration = entries.elements();
		boolean flag = true;
		while(enumeration.hasMoreElements()) {
			Creep piece = (Creep)enumeration.nextElement();
			if(piece.getCurrentState() != 6) {
				flag = false;
			}
		}
		return flag;
	}
}
