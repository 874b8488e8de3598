/*
 * Static table of XML resource ids for stage scenes, enemies, bosses, guns and walls, plus the gun
 * and wall stat objects built from them. load must run after GameProgress has loaded, because each
 * wall's hp bonus is applied from the upgrade tables at load time. Gun bonuses are read later, on
 * each getter call.
 */
package shoot.game;

import yc.hsjsshoot.appsms.R;

public final class StageData {
    public static final int[][] positions = {{246, 319}, {262, 320}, {280, 302}, {328, 303}, {314, 297}, {348, 298}, {391, 310}, {407, 325}};
    /**
     * Indexed as scenes[stage][level]: four stages of fifteen scene XML ids each.
     */
    public static final int[][] scenes = { { R.xml.scene_1_1, R.xml.scene_1_2, R.xml.scene_1_3, R.xml.scene_1_4, R.xml.scene_1_5, R.xml.scene_1_6, R.xml.scene_1_7, R.xml.scene_1_8, R.xml.scene_1_9, R.xml.scene_1_10, R.xml.scene_1_11, R.xml.scene_1_12, R.xml.scene_1_13, R.xml.scene_1_14, R.xml.scene_1_15}, { R.xml.scene_2_1, R.xml.scene_2_2, R.xml.scene_2_3, R.xml.scene_2_4, R.xml.scene_2_5, R.xml.scene_2_6, R.xml.scene_2_7, R.xml.scene_2_8, R.xml.scene_2_9, R.xml.scene_2_10, R.xml.scene_2_11, R.xml.scene_2_12, R.xml.scene_2_13, R.xml.scene_2_14, R.xml.scene_2_15}, { R.xml.scene_3_1, R.xml.scene_3_2, R.xml.scene_3_3, R.xml.scene_3_4, R.xml.scene_3_5, R.xml.scene_3_6, R.xml.scene_3_7, R.xml.scene_3_8, R.xml.scene_3_9, R.xml.scene_3_10, R.xml.scene_3_11, R.xml.scene_3_12, R.xml.scene_3_13, R.xml.scene_3_14, R.xml.scene_3_15}, { R.xml.scene_4_1, R.xml.scene_4_2, R.xml.scene_4_3, R.xml.scene_4_4, R.xml.scene_4_5, R.xml.scene_4_6, R.xml.scene_4_7, R.xml.scene_4_8, R.xml.scene_4_9, R.xml.scene_4_10, R.xml.scene_4_11, R.xml.scene_4_12, R.xml.scene_4_13, R.xml.scene_4_14, R.xml.scene_4_15}};
    public static final int[] enemyIds = new int[] {R.xml.enemy0, R.xml.enemy1, R.xml.enemy2, R.xml.enemy3, R.xml.enemy4, R.xml.enemy5, R.xml.enemy6, R.xml.enemy7, R.xml.enemy8, R.xml.enemy9, R.xml.enemy10, R.xml.enemy11, R.xml.enemy12};
    public static final int[] bossIds = new int[] {R.xml.boss0, R.xml.boss1, R.xml.boss2, R.xml.boss3};
    /**
     * Four gun ids and five wall ids, matching gunCount and wallCount. load indexes these arrays
     * by position, so a count larger than its array throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] gunIds = new int[] {R.xml.gun0, R.xml.gun1, R.xml.gun2, R.xml.gun3};
    public static final int[] wallIds = new int[] {R.xml.wall0, R.xml.wall1, R.xml.wall2, R.xml.wall3, R.xml.wall4};
    public static GunStats[] guns;
    public static WallStats[] walls;
    public static byte gunCount;
    public static byte wallCount;

    static {
        StageData.gunCount = 4;
        StageData.wallCount = 5;
    }

    /**
     * Calling load again replaces both arrays with fresh objects. Wall hp is recomputed from the
     * base values, so bonuses do not stack.
     */
    public static void load() {
        StageData.guns = new GunStats[StageData.gunCount];
        StageData.walls = new WallStats[StageData.wallCount];
        for (int i = 0; i < StageData.guns.length; ++i) {
            StageData.guns[i] = GunStats.fromResource(i);
        }
        for (int j = 0; j < StageData.walls.length; ++j) {
            final WallStats wallStats = new WallStats();
            // stats must be set before applyBonus, which reads its base slots 7 and 8.
            wallStats.stats = WallStats.parseWall(StageData.wallIds[j]);
            wallStats.applyBonus();
            StageData.walls[j] = wallStats;
        }
    }
}
