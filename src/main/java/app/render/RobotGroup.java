package app.render;

import org.aldatro.engine.J2Engine;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import app.game.actor.Tank;
import app.game.actor.Tower;
import app.game.tower.pool.ActorMap;
import yc.physics.PhysicsModel;
import app.text.FloatingText;

/**
 * Robots placed on the defense boxes, plus a cache of tanks keyed by id. totalCost adds the Y
 * offset once per robot.
 */
public final class RobotGroup {
   private int robotCount;
   PlayScene owner;
   public ActorMap cache;
   Sprite[] unitTypes;
   Sprite[] unitTypesAlt;
   Tower[] robots;
   public int totalCost;

   public RobotGroup(PlayScene scene) {
      this.owner = scene;
      this.cache = new ActorMap();
      this.unitTypes = new Sprite[2];

      int i;
      for(i = 0; i < this.unitTypes.length; ++i) {
         this.unitTypes[i] = SpriteFactory.createMigSprite(22, i);
      }

      this.unitTypesAlt = new Sprite[3];

      for(i = 0; i < this.unitTypesAlt.length; ++i) {
         this.unitTypesAlt[i] = SpriteFactory.createMigSprite(13, i);
      }

      this.robots = new Tower[scene.level.defense.getBoxCount()];

      for(i = 0; i < this.robots.length; ++i) {
         PhysicsModel physics = scene.world.physics;
         this.robots[i] = new Tower(this.unitTypes, scene.level.defense.boxes[i], scene.level.defense.getBoxHp(), scene.level.defense.getBoxMaxHp());
         scene.addNode(this.robots[i]);
         this.totalCost += scene.level.defense.getBoxMaxHp();
      }

   }

   public final int getRobotCount() {
      return this.robotCount;
   }

   /**
    * Returns true only when the cooldown was clear and at least one tank was placed. The cooldown
    * starts only in that case.
    */
   public final boolean addRobot() {
      boolean added = false;
      if(!this.owner.towerLayer.bonusPanel.isCooling()) {
         boolean fired = false;

         // a tank for every free robot that has no tank yet
         for(int i = 0; i < this.robots.length; ++i) {
            if(!this.robots[i].isFired() && this.robots[i].getTarget() == null && this.robots[i].isIdle()) {
               ActorMap cache = this.cache;
               Tank tank = new Tank(this.owner.world.physics, this.unitTypesAlt, this.robots[i], this.owner.level.robot);
               // The tank's reward field holds its cache id.
               tank.setReward(cache.nextId);
               cache.entries.put(cache.nextId, tank);
               ++cache.nextId;
               this.robots[i].setTarget(tank);
               this.owner.addNode(tank);
               ++this.robotCount;
               fired = true;
            }
         }

         if(!fired) {
            FloatingText.spawn("机器人正在工作！", J2Engine.getInstance().getLogicalWidth() / 2, 150, -65536);
            return added;
         }

         this.owner.towerLayer.bonusPanel.tryStartCooldown();
         return true;
      } else {
         FloatingText.spawn("技能CD中", J2Engine.getInstance().getLogicalWidth() / 2, 150, -65536);
         return added;
      }
   }
}
