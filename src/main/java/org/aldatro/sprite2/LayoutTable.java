package org.aldatro.sprite2;

/**
 * 界面布局表：每个界面(form)的控件矩形 {x, y, w, h}，由 UiFormLoader 从 anim/uiform.bin 读入
 */
public final class LayoutTable {
	/**
	 * This stays null until UiFormLoader.load succeeds. Any getRect before then throws
	 * NullPointerException.
	 */
	public static short[][][] forms;

	/**
	 * Returns a fresh copy each call, because callers move the rectangle in place.
	 */
	public static short[] getRect(int form, int index) {
		return forms[form][index].clone();
	}
}
