package app.game.scene;

import shoot.game.GameProgress;

/**
 * The 42 achievements of GameProgress.achievements. Each kind has its own thresholds on one
 * GameProgress counter; flags are numbered kind after kind in THRESHOLDS order.
 */
public final class Achievement {

    /**
     * Kinds: 0 best combo (maxCombo), 1 kills, 2 coins, 3 skill uses, 4 deaths, 5 wins, 6 shots
     * (GameProgress.shots, which only PlayScene.nextRound raises), 7 stars (sum of bestScores).
     */
    static final int[][] THRESHOLDS = {
        { 10, 20, 30, 50, 80, 100 },
        { 100, 500, 1000, 3000, 5000, 10000 },
        { 5000, 10000, 50000, 100000, 500000 },
        { 1, 10, 50, 100, 300 },
        { 1, 10, 50, 100, 200 },
        { 1, 10, 30, 60, 100 },
        { 100, 1000, 5000, 10000 },
        { 10, 30, 60, 100, 150, 180 }
    };

    /**
     * One entry per flag, in THRESHOLDS order (6+6+5+5+5+5+4+6 = 42 entries). Each entry is two
     * parts joined by '&'.
     */
    static final String[] NAMES = {
        "连击新手&单局连击10次", "连击好手&单局连击20次", "连击高手&单局连击30次",
        "连击达人&单局连击50次", "连击大师&单局连击80次", "连击之王&单局连击100次",
        "初战告捷&消灭僵尸100次", "小有所成&消灭僵尸500次", "百步穿杨&消灭僵尸1000次",
        "神枪手&消灭僵尸3000次", "狙击精英&消灭僵尸5000次", "僵尸克星&消灭僵尸10000次",
        "小有积蓄&拥有5000金币", "家境殷实&拥有10000金币", "富甲一方&拥有50000金币",
        "腰缠万贯&拥有100000金币", "富可敌国&拥有500000金币",
        "初试身手&使用技能1次", "技能熟练&使用技能10次", "技能高手&使用技能50次",
        "技能达人&使用技能100次", "技能大师&使用技能300次",
        "出师不利&失败1次", "屡败屡战&失败10次", "百折不挠&失败50次",
        "越挫越勇&失败100次", "永不言弃&失败200次",
        "首战告捷&胜利1次", "连战连胜&胜利10次", "百战老兵&胜利30次",
        "常胜将军&胜利60次", "战无不胜&胜利100次",
        "枪声不断&射击100次", "弹如雨下&射击1000次", "火力全开&射击5000次",
        "枪林弹雨&射击10000次",
        "初露锋芒&获得10颗星", "崭露头角&获得30颗星", "星光闪耀&获得60颗星",
        "群星璀璨&获得100颗星", "摘星能手&获得150颗星", "满天星斗&获得180颗星"
    };

    /**
     * index is a flag number from 0 to 41. Anything else throws ArrayIndexOutOfBoundsException.
     */
    public static String getAchievementName(int index) {
        return NAMES[index];
    }

    /**
     * Sets every flag of this kind whose threshold the kind's counter has reached; flags are never
     * cleared.
     */
    public static void checkAchievements(byte kind) {
        int value = 0;
        switch (kind) {
            case 0: value = GameProgress.maxCombo; break;
            case 1: value = GameProgress.kills; break;
            case 2: value = GameProgress.coins; break;
            case 3: value = GameProgress.skillUses; break;
            case 4: value = GameProgress.deaths; break;
            case 5: value = GameProgress.wins; break;
            case 6: value = GameProgress.shots; break;
            // Every kind not matched above sums bestScores. Only 7 also has a THRESHOLDS row, so
            // kind must be 0..7.
            default:
                for (int i = 0; i < GameProgress.bestScores.length; i++) {
                    for (int j = 0; j < GameProgress.bestScores[i].length; j++) {
                        value += GameProgress.bestScores[i][j];
                    }
                }
        }
        // The first flag of a kind is the total length of the rows before it. For example, kind 2
        // starts at 6 + 6 = 12.
        int first = 0;
        for (int k = 0; k < kind; k++) {
            first += THRESHOLDS[k].length;
        }
        for (int i = 0; i < THRESHOLDS[kind].length; i++) {
            // Each row rises, so a value also sets every lower flag of its kind. For example,
            // maxCombo 35 sets flags 0, 1 and 2.
            if (value >= THRESHOLDS[kind][i]) {
                GameProgress.achievements[first + i] = true;
            }
        }
    }
}
