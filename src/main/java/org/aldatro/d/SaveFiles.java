package org.aldatro.d;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.aldatro.engine.J2Engine;

/**
 * Save files in the app's private files: openInput(name) reads one, openOutput(name) writes one (the
 * bytes are on disk as written, no close needed), exists(name) tells whether it exists. A file that
 * can't be opened gives null.
 */
public final class SaveFiles {

	public static DataInputStream openInput(String name) {
		try {
			// A missing file throws FileNotFoundException, an IOException, so the result is null.
			return new DataInputStream(J2Engine.getInstance().getContext().openFileInput(name));
		} catch (IOException x) {
			Log.v("aldatro", "SaveFiles.openInput()-cannot read " + name);
			return null;
		}
	}

	public static DataOutputStream openOutput(String name) {
		try {
			// MODE_PRIVATE replaces any earlier content of the file.
			return new DataOutputStream(J2Engine.getInstance().getContext().openFileOutput(name, Context.MODE_PRIVATE));
		} catch (IOException x) {
			Log.v("aldatro", "SaveFiles.openOutput()-cannot write " + name);
			return null;
		}
	}

	public static boolean exists(String name) {
		// This is the same files directory that openFileInput and openFileOutput use.
		return J2Engine.getInstance().getContext().getFileStreamPath(name).exists();
	}
}
