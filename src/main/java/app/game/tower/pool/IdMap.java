/*
 * Keeps a Hashtable keyed by boxed integer ids with a counter; remove deletes one id.
 */
package app.game.tower.pool;

import java.util.Hashtable;

public final class IdMap {
	public Hashtable entries;
	public int nextId;
	IdMap self;
	public IdMap() {
		self = this;
		entries = new Hashtable();
	}
	public final void remove(int i) {
		entries.remove(Integer.valueOf(i));
	}
}
