package app.render;

import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import app.game.actor.Enemy;
import yc.physics.PhysicsModel;

/**
 * Builds one Enemy turret per defense box, all sharing three sprites.
 */
public final class TurretGroup {
   PlayScene owner;
   Sprite[] slots;
   public Enemy[] turrets;

   public TurretGroup(PlayScene scene) {
      this.owner = scene;
      this.slots = new Sprite[3];

      int i;
      for(i = 0; i < this.slots.length; ++i) {
         this.slots[i] = SpriteFactory.createMigSprite(47, i);
      }

      this.turrets = new Enemy[scene.level.defense.getBoxCount()];

      for(i = 0; i < this.turrets.length; ++i) {
         PhysicsModel physics = scene.world.physics;
         this.turrets[i] = new Enemy(this.slots, scene.level.defense.boxes[i], scene.level.defense.getBoxHp(), scene.level.defense.getBoxMaxHp());
         scene.addNode(this.turrets[i]);
      }

   }
}
