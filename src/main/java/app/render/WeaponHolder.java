package app.render;

import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import app.game.actor.BomberEnemy;

/**
 * Owns the bomber and its sprites. The level index picks the sprite count and sprite set.
 */
public final class WeaponHolder {
   public static final int[] levelCounts = new int[]{4, 5, 5, 5};
   public static final int[] levelSizes = new int[]{4, 5, 5, 5};
   PlayScene owner;
   Sprite[] slots;
   public BomberEnemy weapon;

   public WeaponHolder(PlayScene parent) {
      this.owner = parent;
      int level = parent.level.boss.bossId;
      // The boss level indexes levelCounts, so it must be from 0 to 3. It gives 4 or 5 slots.
      this.slots = new Sprite[levelCounts[level]];

      for(int i = 0; i < this.slots.length; ++i) {
         this.slots[i] = SpriteFactory.createMigSprite(level + 51, i);
      }

      this.weapon = new BomberEnemy(parent.world.physics, this.slots, parent.level.boss.stats, PlayScene.mapMode, level);
      parent.addNode(this.weapon);
   }

   public final void resetWeapon() {
      this.weapon.removeSelf();
      this.weapon = null;
      // The replacement bomber is built with 1.0F in place of the level used by the constructor,
      // and it reuses the same slot sprites.
      this.weapon = new BomberEnemy(this.owner.world.physics, this.slots, this.owner.level.boss.stats, PlayScene.mapMode, 1.0F);
      this.owner.addNode(this.weapon);
   }

   public final void setWeaponActive(boolean active) {
      this.weapon.setPaused(active);
   }

   public final int weaponCount() {
      return this.weapon.getPower();
   }
}
