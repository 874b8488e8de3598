/*
 * Holds the player's persistent progress as static state: coins, upgrade levels, world and level
 * unlock grids, completion flags, best scores, counters and achievement flags. The per-level grids
 * are indexed first by stage (world, 0–3) and then by level (0–14), and the per-level methods read
 * and write the cell picked by the current stage and level. Each counter or setter updates its
 * field and then calls Achievement.checkAchievements with a byte code for that counter, so
 * achievements are re-checked after every change. save and load stream the persistent fields to
 * and from "shoot.sav" in one fixed order, so a field added to one must be added at the same
 * position in the other.
 */
package shoot.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.aldatro.engine.J2Engine;
import yc.pay.ShopItems;
import app.render.PlayScene;
import app.game.scene.Achievement;
import app.zombie.text.GameStrings;
import app.text.FloatingText;

public final class GameProgress {
    /**
     * When true, isEarlyLevel and isSecondLevel both return false whatever the stage and level
     * are.
     */
    public static boolean finished = false;
    /**
     * Persisted, and lowered by useCredit with no check against going below zero.
     */
    public static int credits = 0;
    public static int maxCombo = 0;
    public static int kills = 0;
    public static int skillUses = 0;
    public static int deaths = 0;
    public static int wins = 0;
    public static int shots = 0;
    public static boolean scored = false;
    /**
     * stage and level select the cell used by clearHint, recordScore, markCompleted and
     * unlockNext; neither is range-checked, so values outside 0–3 and 0–14 throw
     * ArrayIndexOutOfBoundsException there.
     */
    public static int stage = 0;
    public static int level = 0;
    /**
     * Three counters read by getAmmo and changed by addAmmo, which simply adds, so a negative
     * amount subtracts with no floor.
     */
    public static int[] ammo = new int[3];
    /**
     * Only the first entry starts true, so a fresh profile has just the first difficulty and first
     * world open.
     */
    public static boolean[] difficultyUnlocked = {true, false, false, false};
    public static boolean[] worldUnlocked = {true, false, false, false};
    /**
     * On a fresh profile only level 0 of each world is open; unlockNext opens the rest one at a
     * time.
     */
    public static boolean[][] levelUnlocked = {
        {true, false, false, false, false, false, false, false, false, false, false, false, false, false, false},
        {true, false, false, false, false, false, false, false, false, false, false, false, false, false, false},
        {true, false, false, false, false, false, false, false, false, false, false, false, false, false, false},
        {true, false, false, false, false, false, false, false, false, false, false, false, false, false, false}
    };
    public static boolean[][] levelCompleted = {
        new boolean[15],
        new boolean[15],
        new boolean[15],
        new boolean[15]
    };
    public static int[][] bestScores = {
        new int[15],
        new int[15],
        new int[15],
        new int[15]
    };
    /**
     * Starting balance for a fresh profile; load overwrites it when a save file exists.
     */
    public static int coins = 1000;
    /**
     * Fixed at 42 entries, and that length sets how many flags save writes and load reads.
     */
    public static boolean[] achievements = new boolean[42];
    /**
     * Only world 0 starts with flags set; clearHint turns off the flag for the current stage and
     * level.
     */
    public static boolean[][] pendingTips = {
        {true, true, true, true, true, false, true, false, false, false, false, false, false, false, true},
        new boolean[15],
        new boolean[15],
        new boolean[15]
    };
    /**
     * One level per upgrade, from 0 up to upgradeMax[i], used as the column index into
     * upgradeValues and upgradeCosts.
     */
    public static int[] upgradeLevels = new int[9];
    /**
     * Each row of upgradeValues and upgradeCosts has upgradeMax[i] + 1 entries, so every level
     * from 0 to the maximum is a valid column (max 5 gives 6 entries, max 10 gives 11).
     */
    public static final int[] upgradeMax = {5, 10, 5, 10, 5, 10, 10, 10, 10};
    /**
     * Row i holds upgrade i's value at each level, for example row 3 gives 20 at level 0 and 45 at
     * level 2.
     */
    public static final int[][] upgradeValues = {
        {0, 1, 2, 3, 4, 5},
        {0, 300, 500, 800, 1500, 2450, 3600, 4950, 5740, 6600, 7450},
        {0, 3, 5, 7, 9, 11},
        {20, 40, 45, 50, 55, 60, 65, 70, 75, 80, 85},
        {0, 3, 5, 7, 9, 11},
        {0, 35, 60, 95, 140, 180, 210, 250, 290, 320, 350},
        {0, 400, 900, 1500, 2200, 3000, 3900, 4900, 6000, 7200, 8500},
        {0, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55},
        {0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20}
    };
    /**
     * Entry [i][n] is the price of raising upgrade i from level n - 1 to n, so column 0 is never
     * charged; upgrade 1 costs 300, then 760, then 1240.
     */
    public static final int[][] upgradeCosts = {
        {0, 760, 2600, 4666, 6220, 8600},
        {0, 300, 760, 1240, 2140, 2800, 3480, 4546, 5486, 6680, 7400},
        {0, 620, 1880, 3280, 4393, 6220},
        {0, 420, 1000, 1720, 2420, 3080, 4133, 5146, 5860, 6880, 7600},
        {0, 860, 2240, 3793, 5606, 7120},
        {0, 300, 760, 1240, 1960, 3000, 3993, 5146, 6100, 6980, 7960},
        {0, 180, 420, 1000, 1380, 2140, 3080, 4133, 5436, 6880, 8320},
        {0, 300, 860, 1580, 2240, 3480, 4313, 5486, 6480, 7120, 7800},
        {0, 180, 620, 1380, 1880, 2600, 3993, 4906, 5860, 6780, 7240}
    };
    /**
     * The four rows are identical, one value per level, and getStageMarks returns the row for the
     * current stage.
     */
    public static final int[][] stageMarks = {
        {0, 2, 0, 3, 0, 0, 1, 0, 2, 0, 0, 3, 0, 1, 4},
        {0, 2, 0, 3, 0, 0, 1, 0, 2, 0, 0, 3, 0, 1, 4},
        {0, 2, 0, 3, 0, 0, 1, 0, 2, 0, 0, 3, 0, 1, 4},
        {0, 2, 0, 3, 0, 0, 1, 0, 2, 0, 0, 3, 0, 1, 4}
    };
    /**
     * Written first by save and read back first by load.
     */
    public static boolean initialized = true;

    public static int getAmmo(int index) {
        return ammo[index];
    }

    public static void addAmmo(int index, int amount) {
        ammo[index] = ammo[index] + amount;
    }

    /**
     * True only for levels 0 and 1 of world 0 while the game is not finished.
     */
    public static boolean isEarlyLevel() {
        return !finished && stage == 0 && (level == 0 || level == 1);
    }

    /**
     * Any nonzero amount changes the balance, but only a gain sets scored; achievement code 2 is
     * checked either way.
     */
    public static void addCoins(int amount) {
        coins += amount;
        if (amount > 0) {
            scored = true;
        }
        Achievement.checkAchievements((byte) 2);
    }

    public static boolean isSecondLevel() {
        return !finished && stage == 0 && level == 1;
    }

    public static void clearHint() {
        pendingTips[stage][level] = false;
    }

    public static void setMaxCombo(int combo) {
        maxCombo = combo;
        Achievement.checkAchievements((byte) 0);
    }

    // Returns 0 when already at the maximum level, 1 when upgraded, 2 when coins are short
    public static int upgrade(int i) {
        int i2 = 0;
        if (upgradeLevels[i] + 1 > upgradeMax[i]) {
            upgradeLevels[i] = upgradeMax[i];
            FloatingText.spawn(GameStrings.statusMessages[0], J2Engine.getInstance().getLogicalWidthValue() / 2, 150, -16776961);
        } else if (coins >= upgradeCosts[i][upgradeLevels[i] + 1]) {
            upgradeLevels[i]++;
            coins -= upgradeCosts[i][upgradeLevels[i]];
            save();
            FloatingText.spawn(GameStrings.statusMessages[1], J2Engine.getInstance().getLogicalWidthValue() / 2, 150, -16776961);
            // Upgrade 6 also refreshes the player's image in the play scene.
            if (i == 6) {
                PlayScene.getInstance().player.reloadImage();
            }
            i2 = 1;
        } else {
            i2 = 2;
        }
        return i2;
    }

    public static void recordKill() {
        kills++;
        Achievement.checkAchievements((byte) 1);
    }

    public static void recordSkillUse() {
        skillUses++;
        Achievement.checkAchievements((byte) 3);
    }

    public static boolean isMaxed(int index) {
        return upgradeLevels[index] >= upgradeMax[index];
    }

    public static void recordDeath() {
        deaths++;
        Achievement.checkAchievements((byte) 4);
    }

    public static void recordScore(int score) {
        if (score > bestScores[stage][level]) {
            bestScores[stage][level] = score;
        }
        Achievement.checkAchievements((byte) 7);
    }

    public static void recordWin() {
        wins++;
        Achievement.checkAchievements((byte) 5);
    }

    public static void setStage(int stage) {
        GameProgress.stage = stage;
    }

    public static void recordShot() {
        shots++;
        Achievement.checkAchievements((byte) 6);
    }

    /**
     * Maps upgrade 6's level to a tier: levels 0–2 give 0, 3–5 give 1, 6–9 give 2, and 10 gives 3;
     * a level above 10 matches no branch and gives 0.
     */
    public static int getRankTier() {
        int tier = 0;
        int wallLevel = upgradeLevels[6];
        if (wallLevel >= 3) {
            if (wallLevel < 6) {
                tier = 1;
            } else if (wallLevel >= 6 && wallLevel < 10) {
                tier = 2;
            } else if (wallLevel == 10) {
                tier = 3;
            }
        }
        return tier;
    }

    public static void useCredit() {
        credits--;
    }

    /**
     * Returns the live row for the current stage, not a copy, so a caller writing into it changes
     * the saved progress; the same holds for the other array getters below.
     */
    public static int[] getBestScores() {
        return bestScores[stage];
    }

    public static boolean[] getWorldUnlocked() {
        return worldUnlocked;
    }

    public static int[] getStageMarks() {
        return stageMarks[stage];
    }

    public static boolean[] getLevelUnlocked() {
        return levelUnlocked[stage];
    }

    // Unlocks the next level, or the next world after the last level
    public static void unlockNext() {
        if (level + 1 < levelUnlocked[stage].length) {
            levelUnlocked[stage][level + 1] = true;
        } else {
            int nextStage = stage + 1;
            if (nextStage < worldUnlocked.length) {
                worldUnlocked[nextStage] = true;
            }
        }
    }

    public static void markCompleted() {
        levelCompleted[stage][level] = true;
    }

    /**
     * Write order is part of the file format and must match load exactly. The number of shop flags
     * written depends on ShopItems.bought's length. An IOException is only printed, so callers
     * such as upgrade carry on with the in-memory state even if the file was not written.
     */
    public static void save() {
        DataOutputStream dos = org.aldatro.d.SaveFiles.openOutput("shoot.sav");
        try {
            dos.writeBoolean(initialized);
            dos.writeInt(coins);
            dos.writeInt(credits);
            for (int i = 0; i < upgradeLevels.length; i++) {
                dos.writeInt(upgradeLevels[i]);
            }
            for (int i = 0; i < worldUnlocked.length; i++) {
                dos.writeBoolean(worldUnlocked[i]);
            }
            for (int i = 0; i < levelUnlocked.length; i++) {
                for (int j = 0; j < levelUnlocked[i].length; j++) {
                    dos.writeBoolean(levelUnlocked[i][j]);
                }
            }
            for (int i = 0; i < levelCompleted.length; i++) {
                for (int j = 0; j < levelCompleted[i].length; j++) {
                    dos.writeBoolean(levelCompleted[i][j]);
                }
            }
            for (int i = 0; i < bestScores.length; i++) {
                for (int j = 0; j < bestScores[i].length; j++) {
                    dos.writeInt(bestScores[i][j]);
                }
            }
            for (int i = 0; i < pendingTips.length; i++) {
                for (int j = 0; j < pendingTips[i].length; j++) {
                    dos.writeBoolean(pendingTips[i][j]);
                }
            }
            dos.writeInt(kills);
            dos.writeInt(skillUses);
            dos.writeInt(deaths);
            dos.writeInt(wins);
            dos.writeInt(shots);
            for (int i = 0; i < achievements.length; i++) {
                dos.writeBoolean(achievements[i]);
            }
            for (int i = 0; i < difficultyUnlocked.length; i++) {
                dos.writeBoolean(difficultyUnlocked[i]);
            }
            for (int i = 0; i < ShopItems.bought.length; i++) {
                dos.writeBoolean(ShopItems.bought[i]);
            }
            dos.writeBoolean(finished);
            for (int i = 0; i < ammo.length; i++) {
                dos.writeInt(ammo[i]);
            }
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a save file, every field keeps its default. A short or corrupt file raises an
     * IOException (EOFException at end of data) partway through, which is printed; the fields read
     * before that point keep their loaded values and the rest keep their previous ones.
     */
    public static void load() {
        if (org.aldatro.d.SaveFiles.exists("shoot.sav")) {
            DataInputStream dis = org.aldatro.d.SaveFiles.openInput("shoot.sav");
            try {
                initialized = dis.readBoolean();
                coins = dis.readInt();
                credits = dis.readInt();
                for (int i = 0; i < upgradeLevels.length; i++) {
                    upgradeLevels[i] = dis.readInt();
                }
                for (int i = 0; i < worldUnlocked.length; i++) {
                    worldUnlocked[i] = dis.readBoolean();
                }
                for (int i = 0; i < levelUnlocked.length; i++) {
                    for (int j = 0; j < levelUnlocked[i].length; j++) {
                        levelUnlocked[i][j] = dis.readBoolean();
                    }
                }
                for (int i = 0; i < levelCompleted.length; i++) {
                    for (int j = 0; j < levelCompleted[i].length; j++) {
                        levelCompleted[i][j] = dis.readBoolean();
                    }
                }
                for (int i = 0; i < bestScores.length; i++) {
                    for (int j = 0; j < bestScores[i].length; j++) {
                        bestScores[i][j] = dis.readInt();
                    }
                }
                for (int i = 0; i < pendingTips.length; i++) {
                    for (int j = 0; j < pendingTips[i].length; j++) {
                        pendingTips[i][j] = dis.readBoolean();
                    }
                }
                kills = dis.readInt();
                skillUses = dis.readInt();
                deaths = dis.readInt();
                wins = dis.readInt();
                shots = dis.readInt();
                for (int i = 0; i < achievements.length; i++) {
                    achievements[i] = dis.readBoolean();
                }
                for (int i = 0; i < difficultyUnlocked.length; i++) {
                    difficultyUnlocked[i] = dis.readBoolean();
                }
                for (int i = 0; i < ShopItems.bought.length; i++) {
                    ShopItems.bought[i] = dis.readBoolean();
                }
                finished = dis.readBoolean();
                for (int i = 0; i < ammo.length; i++) {
                    ammo[i] = dis.readInt();
                }
                dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
