package org.aldatro.engine.ui;

import java.io.DataInputStream;
import java.io.IOException;

import org.aldatro.engine.J2Engine;
import org.aldatro.sprite2.LayoutTable;

/**
 * 界面布局文件加载
 */
public final class UiFormLoader {
	/**
	 * The file is big-endian: a short form count, then per form a short rectangle count and that
	 * many rectangles of four shorts x, y, w, h.
	 */
	public static void load(String path) {
		DataInputStream inputStream = null;
		try {
			inputStream = new DataInputStream(J2Engine.getInstance().openAsset(path));
			// Example layout: 1 form with 2 rectangles takes 2 + 2 + 2 × 8 = 20 bytes.
			short[][][] forms = new short[inputStream.readShort()][][];
			for (int i = 0; i < forms.length; i++) {
				forms[i] = new short[inputStream.readShort()][4];
				for (int j = 0; j < forms[i].length; j++) {
					for (int k = 0; k < 4; k++) {
						forms[i][j][k] = inputStream.readShort();
					}
				}
			}
			// The table is replaced only after the whole file is read. A short file ends in an
			// IOException and keeps the previous table.
			LayoutTable.forms = forms;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
}
