package org.aldatro.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import org.aldatro.engine.J2Engine;

/**
 * Bitmaps loaded from the assets, one per path, with the bitmaps each owner holds. A bitmap handed
 * back stays cached for the next load of its path; it is not recycled.
 */
public final class BitmapCache {

	/**
	 * This maps path to decoded bitmap. Entries are never removed here.
	 */
	private final HashMap bitmaps = new HashMap();

	/**
	 * This maps owner to a Vector with one entry per load. If an owner loads a path twice, it must
	 * hand the bitmap back twice.
	 */
	private final HashMap owners = new HashMap();

	public synchronized Bitmap loadBitmap(Object owner, String path) {
		Bitmap bitmap = (Bitmap) bitmaps.get(path);
		// A cached bitmap that has been recycled is decoded again from the asset.
		if (bitmap == null || bitmap.isRecycled()) {
			InputStream stream = J2Engine.getInstance().openAsset(path);
			// A missing asset returns null and records nothing for the owner.
			if (stream == null) {
				return null;
			}
			bitmap = BitmapFactory.decodeStream(stream);
			try {
				stream.close();
			} catch (IOException x) {
				// A failed close is only logged; the decoded bitmap is still used.
				Log.v("aldatro", "BitmapCache.loadBitmap():" + x);
			}
			if (bitmap == null) {
				return null;
			}
			bitmaps.put(path, bitmap);
		}
		Vector held = (Vector) owners.get(owner);
		if (held == null) {
			held = new Vector();
			owners.put(owner, held);
		}
		held.addElement(bitmap);
		return bitmap;
	}

	/**
	 * Hands a bitmap back from its owner (the one that loaded it). A null bitmap, or one handed back
	 * twice, changes nothing.
	 */
	public synchronized void cacheBitmap(Object owner, Bitmap bitmap) {
		Vector held = (Vector) owners.get(owner);
		if (held != null) {
			// removeElement drops only the first matching entry.
			held.removeElement(bitmap);
			if (held.isEmpty()) {
				// Owners with nothing left are removed, so the map does not keep them.
				owners.remove(owner);
			}
		}
	}
}
