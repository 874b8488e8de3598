/*
 * Reads one wall's stats from an XML resource into a nine-slot float array, then raises its
 * current and maximum hp by the wall upgrade bonus and a shop item bonus. Slots 7 and 8 keep the
 * base hp values from the XML. applyBonus always recomputes slots 1 and 2 from them, so calling it
 * again after an upgrade or purchase refreshes the totals instead of adding onto them.
 */
package shoot.game;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.aldatro.engine.J2Engine;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import yc.pay.ShopItems;

public final class WallStats {
    public float[] stats;

    public static float[] parseWall(final int xmlId) {
        // Layout is 0 id, 1 hp, 2 maxhp, 3 def, 4 sp, 5 dx, 6 resume, 7 base hp, 8 base maxhp. All
        // slots stay 0 if no wall tag is found or parsing fails first.
        final float[] array = new float[9];
        final XmlResourceParser xml = J2Engine.getInstance().getContext().getResources().getXml(xmlId);
        try {
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                // Each wall tag overwrites the slots, so the last one wins. A missing attribute
                // makes Float.parseFloat throw a NullPointerException, which is not caught.
                if (xml.getEventType() == XmlPullParser.START_TAG && xml.getName().equals("wall")) {
                    final String id = xml.getAttributeValue(null, "id");
                    final String hp = xml.getAttributeValue(null, "hp");
                    final String maxHp = xml.getAttributeValue(null, "maxhp");
                    final String def = xml.getAttributeValue(null, "def");
                    final String sp = xml.getAttributeValue(null, "sp");
                    final String dx = xml.getAttributeValue(null, "dx");
                    final String resume = xml.getAttributeValue(null, "resume");
                    array[0] = Float.parseFloat(id);
                    array[1] = Float.parseFloat(hp);
                    array[2] = Float.parseFloat(maxHp);
                    // indices 7 and 8 keep the base hp values
                    array[7] = Float.parseFloat(hp);
                    array[8] = Float.parseFloat(maxHp);
                    array[3] = Float.parseFloat(def);
                    array[4] = Float.parseFloat(sp);
                    array[5] = Float.parseFloat(dx);
                    array[6] = Float.parseFloat(resume);
                }
                xml.next();
            }
            xml.close();
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return array;
    }

    /**
     * stats must be set first, as StageData.load does. Base values are truncated to int before
     * adding; for example, base hp 5000 with upgrade row 6 value 300 and item five bought gives
     * 5000 + 300 + 2000 = 7300.
     */
    public final void applyBonus() {
        final float[] stats = this.stats;
        final int n = (int)this.stats[7];
        final int n2 = GameProgress.upgradeValues[6][GameProgress.upgradeLevels[6]];
        final int n3 = 1;
        int n4;
        if (ShopItems.isItemFiveBought()) {
            n4 = n + n2 + 2000;
        } else {
            n4 = n + n2;
        }
        stats[n3] = (float)n4;
        final float[] stats2 = this.stats;
        final int n5 = 2;
        final int n6 = (int)this.stats[8];
        final int n7 = GameProgress.upgradeValues[6][GameProgress.upgradeLevels[6]];
        int n8;
        // The shop check runs again here, so hp and max hp receive the same 2000 bonus.
        if (ShopItems.isItemFiveBought()) {
            n8 = n6 + n7 + 2000;
        } else {
            n8 = n6 + n7;
        }
        stats2[n5] = (float)n8;
    }
}
