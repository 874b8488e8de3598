package app.game.tower.pool;

import java.util.Enumeration;
import java.util.Hashtable;

import app.game.actor.Tank;

public final class ActorMap {
	public Hashtable entries;
	public int nextId;
	ActorMap self;
	public ActorMap() {
		self = this;
		entries = new Hashtable();
	}
	/**
	 * Destroys every tank, then empties the table. Each entry is removed under the key returned by
	 * getCacheId.
	 */
	public final void clear() {
		Enumeration enumeration = entries.elements();
		while(enumeration.hasMoreElements()) {
			Tank piece = (Tank)enumeration.nextElement();
			this.remove(piece.getCacheId());
			piece.destroy();
		}
		// Ids restart at 0 after a clear.
		this.nextId = 0;
		this.entries.clear();
	}
	public final void remove(int i) {
		this.entries.remove(Integer.valueOf(i));
	}
}
