package game.level;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.aldatro.engine.J2Engine;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds one boss's id and the stat array read for it by loadStats.
 */
public final class BossData {
	public int bossId;
	public float[] stats;

	/**
	 * Reads the "enemy" tag of the XML resource into a fixed 12-slot array, in order hp, maxhp,
	 * def, speed, att, width, height, money, a, b, c, d. If several "enemy" tags exist, the last
	 * one wins; if none exists, all slots stay 0.
	 */
	public static float[] loadStats(int id) {
		float[] r = new float[12];
		Resources res = J2Engine.getInstance().getContext().getResources();
		XmlResourceParser parser = res.getXml(id); // 获得XML对象
		try {
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String atributeName = parser.getName();
					if (atributeName.equals("enemy")) {

						String strHP = parser.getAttributeValue(null, "hp");
						String strMAXHP = parser.getAttributeValue(null,
								"maxhp");
						String strDef = parser.getAttributeValue(null, "def");
						String strSpeed = parser.getAttributeValue(null,
								"speed");
						String strAtt = parser.getAttributeValue(null, "att");
						String strWidth = parser
								.getAttributeValue(null, "width");
						String strHeight = parser.getAttributeValue(null,
								"height");
						String strMoney = parser
								.getAttributeValue(null, "money");
						String strA = parser.getAttributeValue(null, "a");
						String strB = parser.getAttributeValue(null, "b");
						String strC = parser.getAttributeValue(null, "c");
						String strD = parser.getAttributeValue(null, "d");

						// A missing attribute makes parseFloat throw, and that exception is not
						// caught here, so it escapes to the caller.
						r[0] = Float.parseFloat(strHP);
						r[1] = Float.parseFloat(strMAXHP);
						r[2] = Float.parseFloat(strDef);
						r[3] = Float.parseFloat(strSpeed);
						r[4] = Float.parseFloat(strAtt);
						r[5] = Float.parseFloat(strWidth);
						r[6] = Float.parseFloat(strHeight);
						r[7] = Float.parseFloat(strMoney);
						r[8] = Float.parseFloat(strA);
						r[9] = Float.parseFloat(strB);
						r[10] = Float.parseFloat(strC);
						r[11] = Float.parseFloat(strD);

					}
				}

				parser.next();
			}
			parser.close(); // 关闭文档
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return r;
	}
}
