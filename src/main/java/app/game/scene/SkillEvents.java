package app.game.scene;

import shoot.game.GameProgress;

/**
 * Called right after a skill tap (missiles in SkillButton, tanks in CooldownItemButton); the use
 * is counted in GameProgress.skillUses, which also checks achievement kind 3.
 */
public final class SkillEvents {
    public static void onSkillUsed() {
        // Each call counts one use, so call it once per tap.
        GameProgress.recordSkillUse();
    }
}
