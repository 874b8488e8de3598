/*
 * Reads one gun's base stats from an XML resource into a ten-slot float array and returns them
 * through getters. Several getters add the player's current upgrade bonus from GameProgress at
 * call time, so a changed upgrade level takes effect without reloading.
 */
package shoot.game;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.aldatro.engine.J2Engine;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class GunStats {
    private float[] stats;

    /**
     * index selects the XML id from StageData.gunIds, so it must be within 0 to 3.
     */
    public static GunStats fromResource(final int index) {
        final GunStats gunStats = new GunStats();
        gunStats.stats = parseGunXml(StageData.gunIds[index]);
        return gunStats;
    }

    private static float[] parseGunXml(final int xmlId) {
        // Slot layout is 0 id, 1 att, 2 speed, 3 count, 4 sp, 5 price, 6 slowTime, 7 fireTime, 8
        // slowSpeed, 9 fireAtt. Slots stay 0 if no gun tag is found or the parser fails before
        // reaching one.
        final float[] array = new float[10];
        final XmlResourceParser xml = J2Engine.getInstance().getContext().getResources().getXml(xmlId);
        try {
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                // Every matching gun tag overwrites all ten slots, so with several tags the last
                // one wins. An absent attribute gives null, and Float.parseFloat(null) throws a
                // NullPointerException that these catch clauses do not handle.
                if (xml.getEventType() == XmlPullParser.START_TAG && xml.getName().equals("gun")) {
                    final String id = xml.getAttributeValue(null, "id");
                    final String att = xml.getAttributeValue(null, "att");
                    final String speed = xml.getAttributeValue(null, "speed");
                    final String count = xml.getAttributeValue(null, "count");
                    final String sp = xml.getAttributeValue(null, "sp");
                    final String price = xml.getAttributeValue(null, "price");
                    final String slowTime = xml.getAttributeValue(null, "slowTime");
                    final String fireTime = xml.getAttributeValue(null, "fireTime");
                    final String slowSpeed = xml.getAttributeValue(null, "slowSpeed");
                    final String fireAtt = xml.getAttributeValue(null, "fireAtt");
                    array[0] = Float.parseFloat(id);
                    array[1] = Float.parseFloat(att);
                    array[2] = Float.parseFloat(speed);
                    array[3] = Float.parseFloat(count);
                    array[4] = Float.parseFloat(sp);
                    array[5] = Float.parseFloat(price);
                    array[6] = Float.parseFloat(slowTime);
                    array[7] = Float.parseFloat(fireTime);
                    array[8] = Float.parseFloat(slowSpeed);
                    array[9] = Float.parseFloat(fireAtt);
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

    public final int getId() {
        return (int)this.stats[0];
    }

    public final int getAttack() {
        // Upgrade row 1 is indexed by its current level; for example, base 12.7 plus bonus 3 is
        // 15.7, truncated to 15.
        return (int)(this.stats[1] + GameProgress.upgradeValues[1][GameProgress.upgradeLevels[1]]);
    }

    public final float getSpeed() {
        return this.stats[2];
    }

    public final int getCount() {
        // Row 0 of the upgrade table holds the count bonus.
        return (int)(this.stats[3] + GameProgress.upgradeValues[0][GameProgress.upgradeLevels[0]]);
    }

    public final int getSp() {
        return (int)this.stats[4];
    }

    public final int getPrice() {
        return (int)this.stats[5];
    }

    public final int getSlowTime() {
        // Only the base is cast before adding, and the row 2 bonus is multiplied by 1000, so base
        // 2000 with bonus 1 gives 3000.
        return (int)this.stats[6] + GameProgress.upgradeValues[2][GameProgress.upgradeLevels[2]] * 1000;
    }

    public final int getFireTime() {
        // The row 4 bonus times 1000 is added in float before the sum is truncated.
        return (int)(this.stats[7] + GameProgress.upgradeValues[4][GameProgress.upgradeLevels[4]] * 1000);
    }

    /**
     * Static because burn damage and slow percent come only from upgrade rows 5 and 3, not from
     * any gun's XML.
     */
    public static int getBurnDamage() {
        return GameProgress.upgradeValues[5][GameProgress.upgradeLevels[5]];
    }

    public static int getSlowPercent() {
        return GameProgress.upgradeValues[3][GameProgress.upgradeLevels[3]];
    }
}
