/*
 * Reads one enemy type's twelve numeric stats from a compiled XML resource. Scene calls loadStats
 * once per enemy type and keeps the returned array in the stats field of a new EnemyData.
 */
package game.level;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.aldatro.engine.J2Engine;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class EnemyData {
	public float[] stats;

	/**
	 * Each "enemy" start tag overwrites all twelve slots, so the last such tag wins; a resource
	 * without one yields all zeros. The slot order is hp, maxhp, def, speed, att, width, height
	 * and money, then a, b, c and d in slots 8-11.
	 */
	public static float[] loadStats(int id) {
		float[] result = new float[12];
		Resources res = J2Engine.getInstance().getContext().getResources();
		XmlResourceParser parser = res.getXml(id); // 获得XML对象
		try {
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					if (tagName.equals("enemy")) {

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

						// A missing attribute makes parseFloat throw NullPointerException, and bad
						// number text throws NumberFormatException. Both escape this method,
						// because only parser and I/O exceptions are caught below.
						result[0] = Float.parseFloat(strHP);
						result[1] = Float.parseFloat(strMAXHP);
						result[2] = Float.parseFloat(strDef);
						result[3] = Float.parseFloat(strSpeed);
						result[4] = Float.parseFloat(strAtt);
						result[5] = Float.parseFloat(strWidth);
						result[6] = Float.parseFloat(strHeight);
						result[7] = Float.parseFloat(strMoney);
						result[8] = Float.parseFloat(strA);
						result[9] = Float.parseFloat(strB);
						result[10] = Float.parseFloat(strC);
						result[11] = Float.parseFloat(strD);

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

		return result;
	}
}
