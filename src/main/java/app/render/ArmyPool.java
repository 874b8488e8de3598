/*
 * Loads three soldier sprites and three missile sprites, then creates one Soldier per level path
 * and adds each one to the scene. The missile sprites and the id-keyed cache are filled only by
 * RobotMode, which fires missiles from these soldiers and later releases the sprites.
 */
package app.render;

import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import app.game.actor.Soldier;
import app.game.tower.pool.IdMap;

public final class ArmyPool {
   PlayScene owner;
   /**
    * Holds the missiles that RobotMode fires, keyed by the cache's nextId counter.
    */
   public IdMap cache;
   Sprite[] soldierSprites;
   Sprite[] missileSprites;
   Soldier[] units;

   public ArmyPool(PlayScene scene) {
      this.owner = scene;
      this.cache = new IdMap();
      this.soldierSprites = new Sprite[3];

      int i;
      for(i = 0; i < this.soldierSprites.length; ++i) {
         this.soldierSprites[i] = SpriteFactory.createMigSprite(46, i);
      }

      this.missileSprites = new Sprite[3];

      for(i = 0; i < this.missileSprites.length; ++i) {
         this.missileSprites[i] = SpriteFactory.createMigSprite(14, i);
      }

      this.units = new Soldier[scene.level.path.pathCount];

      for(i = 0; i < this.units.length; ++i) {
         // Each soldier starts at the first point of its own path, one soldier per path.
         this.units[i] = new Soldier(scene.world.physics, this.soldierSprites, scene.level.path.points[i][0]);
         scene.addNode(this.units[i]);
      }

   }
}
