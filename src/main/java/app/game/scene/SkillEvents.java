package app.game.scene;

import shoot.game.GameProgress;

/**
 * Called right after a skill tap (missiles in SkillButton, tanks in CooldownItemButton); the use
 * is counted as a GameProgress reload, which also checks achievement kind 3.
 */
public final class SkillEvents {
    public static void onSkillUsed() {
        GameProgress.recordReload();
    }
}
