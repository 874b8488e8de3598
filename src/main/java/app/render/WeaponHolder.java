package app.render;

import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import app.game.actor.BomberEnemy;

/**
 * Owns the bomber and its sprites. The boss id picks the sprite count and sprite set.
 */
public final class WeaponHolder {
   public static final int[] spriteCounts = new int[]{4, 5, 5, 5};
   public static final int[] levelSizes = new int[]{4, 5, 5, 5};
   PlayScene owner;
   Sprite[] sprites;
   public BomberEnemy boss;

   public WeaponHolder(PlayScene parent) {
      this.owner = parent;
      int bossId = parent.level.boss.bossId;
      // The boss id indexes spriteCounts, so it must be from 0 to 3. It gives 4 or 5 sprites.
      this.sprites = new Sprite[spriteCounts[bossId]];

      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i] = SpriteFactory.createMigSprite(bossId + 51, i);
      }

      this.boss = new BomberEnemy(parent.world.physics, this.sprites, parent.level.boss.stats, PlayScene.mapMode, bossId);
      parent.addNode(this.boss);
   }

   public final void resetBoss() {
      this.boss.removeSelf();
      this.boss = null;
      // The replacement bomber is built with 1.0F in place of the boss id used by the constructor,
      // and it reuses the same sprites.
      this.boss = new BomberEnemy(this.owner.world.physics, this.sprites, this.owner.level.boss.stats, PlayScene.mapMode, 1.0F);
      this.owner.addNode(this.boss);
   }

   public final void setBossPaused(boolean pause) {
      this.boss.setPaused(pause);
   }

   public final int getBossPower() {
      return this.boss.getPower();
   }
}
