/*
 * Creates two robot sprites, three tank sprites and one Tower per defense box, adding each Tower
 * to the scene. addTanks is the skill action. It runs only while the bonus panel is not cooling,
 * and it gives a new tank to each robot that is unfired, idle and without a target. Each tank is
 * stored in the cache under the next id, and the cooldown starts only if at least one tank was
 * placed.
 */
package app.render;

import android.graphics.Color;

import org.aldatro.engine.J2Engine;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import app.game.actor.Tank;
import app.game.actor.Tower;
import app.game.tower.pool.ActorMap;
import app.text.FloatingText;

/**
 * Robots placed on the defense boxes, plus a cache of tanks keyed by id. totalMaxCharge sums every
 * robot's maximum charge (the box max hp).
 */
public final class RobotGroup {
   /**
    * Counts every tank that addTanks has created. Nothing shown here lowers it, and ManagedMode
    * grants a star while it is at most 10.
    */
   private int tankCount;
   PlayScene owner;
   public ActorMap cache;
   Sprite[] robotSprites;
   Sprite[] tankSprites;
   Tower[] robots;
   public int totalMaxCharge;

   public RobotGroup(PlayScene scene) {
      this.owner = scene;
      this.cache = new ActorMap();
      this.robotSprites = new Sprite[2];

      int i;
      for(i = 0; i < this.robotSprites.length; ++i) {
         this.robotSprites[i] = SpriteFactory.createMigSprite(22, i);
      }

      this.tankSprites = new Sprite[3];

      for(i = 0; i < this.tankSprites.length; ++i) {
         this.tankSprites[i] = SpriteFactory.createMigSprite(13, i);
      }

      this.robots = new Tower[scene.level.defense.getBoxCount()];

      for(i = 0; i < this.robots.length; ++i) {
         this.robots[i] = new Tower(this.robotSprites, scene.level.defense.boxes[i], scene.level.defense.getBoxHp(), scene.level.defense.getBoxMaxHp());
         scene.addNode(this.robots[i]);
         // Each box adds its max hp, so three boxes with max hp 100 give a totalMaxCharge of 300.
         this.totalMaxCharge += scene.level.defense.getBoxMaxHp();
      }

   }

   public final int getTankCount() {
      return this.tankCount;
   }

   public final boolean addTanks() {
      // While the panel is cooling, no tank is made and false is returned after the cooldown text
      // is shown.
      if(!this.owner.towerLayer.bonusPanel.isCooling()) {
         boolean placed = false;

         // a tank for every free robot that has no tank yet
         for(int i = 0; i < this.robots.length; ++i) {
            if(!this.robots[i].isFired() && this.robots[i].getTarget() == null && this.robots[i].isIdle()) {
               Tank tank = new Tank(this.owner.world.physics, this.tankSprites, this.robots[i], this.owner.level.robot);
               // The tank is kept in the cache under its cacheId.
               tank.setCacheId(this.cache.nextId);
               this.cache.entries.put(this.cache.nextId, tank);
               ++this.cache.nextId;
               this.robots[i].setTarget(tank);
               this.owner.addNode(tank);
               ++this.tankCount;
               placed = true;
            }
         }

         // No robot qualified, so a warning text is shown, the cooldown is not started and the
         // false result lets ManagedMode keep its charge.
         if(!placed) {
            FloatingText.spawn("机器人正在工作！", J2Engine.getInstance().getLogicalWidth() / 2, 150, Color.RED);
            return false;
         }

         this.owner.towerLayer.bonusPanel.tryStartCooldown();
         return true;
      } else {
         FloatingText.spawn("技能CD中", J2Engine.getInstance().getLogicalWidth() / 2, 150, Color.RED);
         return false;
      }
   }
}
