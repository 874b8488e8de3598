/*
 * Loads three turret sprites and builds one Enemy per defense box with the level's box hp and max
 * hp, adding each to the scene. TurretMode pauses, revives, scores and releases them.
 */
package app.render;

import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import app.game.actor.Enemy;

public final class TurretGroup {
   PlayScene owner;
   Sprite[] sprites;
   public Enemy[] turrets;

   public TurretGroup(PlayScene scene) {
      this.owner = scene;
      this.sprites = new Sprite[3];

      int i;
      for(i = 0; i < this.sprites.length; ++i) {
         this.sprites[i] = SpriteFactory.createMigSprite(47, i);
      }

      this.turrets = new Enemy[scene.level.defense.getBoxCount()];

      for(i = 0; i < this.turrets.length; ++i) {
         this.turrets[i] = new Enemy(this.sprites, scene.level.defense.boxes[i], scene.level.defense.getBoxHp(), scene.level.defense.getBoxMaxHp());
         scene.addNode(this.turrets[i]);
      }

   }
}
