package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Enumeration;

import app.game.actor.Tank;
import game.level.Scene;

/**
 * Wave manager with robots (Tower) that get tanks. Charging every robot wins. Running out of tank
 * charges with no tanks left and no slowed robot restarts.
 */
public final class ManagedMode extends WaveManager {
   public ManagedMode(PlayScene parent, Scene data, int gameMode) {
      super(parent, data, gameMode);
      this.towers = new RobotGroup(parent);
      this.bonusCount = 5;
   }

   @Override
   public final int getBonus() {
      super.getBonus();
      int count = 1;
      if(this.towers.getRobotCount() <= 10) {
         ++count;
      }

      if(this.killCount <= 2) {
         ++count;
      }

      return count;
   }

   @Override
   public final void startWave(int index) {
      super.startWave(index);
   }

   @Override
   public final void drawPaths(Canvas g, Paint p) {
      super.drawPaths(g, p);
   }

   @Override
   public final void setWaveActive(boolean active) {
      super.setWaveActive(active);
      RobotGroup robot = this.towers;

      int i;
      for(i = 0; i < robot.robots.length; ++i) {
         robot.robots[i].setActive(active);
      }

      Enumeration entries = robot.cache.entries.elements();

      while(entries.hasMoreElements()) {
         ((Tank)entries.nextElement()).setPaused(active);
      }

   }

   @Override
   public final void updateWaves() {
      super.updateWaves();
   }

   @Override
   public final void reset() {
      super.reset();
      RobotGroup robot = this.towers;
      robot.cache.clear();

      for(int i = 0; i < robot.robots.length; ++i) {
         robot.robots[i].resetForMode();
      }

      robot.owner.towerLayer.bonusPanel.clearCooldown();
      WaveManager current = PlayScene.getInstance().waveManager;
      this.bonusCount = 5;
   }

   @Override
   public final void tickWaves() {
      super.tickWaves();

      for(int i = 0; i < this.spawners.length; ++i) {
         this.spawners[i].spawn();
      }

      // Only the last idle and the last slowed robot found are kept, so at most one tank is handed
      // over per tick.
      int idleIndex = -1;
      int slowedIndex = -1;

      for(int i = 0; i < this.towers.robots.length; ++i) {
         if(this.towers.robots[i].isIdle()) {
            idleIndex = i;
         }

         if(this.towers.robots[i].isSlowed()) {
            slowedIndex = i;
         }
      }

      // hand the tank of the slowed robot over to the idle one
      if(idleIndex != -1 && slowedIndex != -1) {
         // The order matters: the tank is pointed at the idle robot before the slowed robot's
         // reference is cleared, since it is read through getTarget().
         this.towers.robots[slowedIndex].getTarget().setTarget(this.towers.robots[idleIndex]);
         this.towers.robots[idleIndex].setTarget(this.towers.robots[slowedIndex].getTarget());
         this.towers.robots[slowedIndex].setTarget((Tank)null);
      }

      int allCharged = 1;

      for(int i = 0; i < this.towers.robots.length; ++i) {
         if(!this.towers.robots[i].isCharged()) {
            allCharged = 0;
         }
      }

      if(!this.scene.isGameWon() && allCharged != 0) {
         this.scene.winDispatcher.dispatch(this.scene);
      } else if(this.bonusCount == 0 && slowedIndex == -1 && this.towers.cache.entries.isEmpty() && !this.scene.isGameLost()) {
         this.scene.loseDispatcher.dispatch(this.scene);
      }

   }

   @Override
   public final boolean isAllDone() {
      return super.isAllDone();
   }

   @Override
   public final void release() {
      super.release();
      this.towers.cache.clear();
      RobotGroup robot = this.towers;

      int i;
      for(i = 0; i < robot.unitTypes.length; ++i) {
         robot.unitTypes[i].destroy();
         robot.unitTypes[i] = null;
      }

      robot.unitTypes = null;

      for(i = 0; i < robot.unitTypesAlt.length; ++i) {
         robot.unitTypesAlt[i].destroy();
         robot.unitTypesAlt[i] = null;
      }

      robot.unitTypesAlt = null;
   }

   @Override
   public final void onEnd() {
      super.onEnd();
      // A charge is used only when addRobot() actually placed a tank.
      if(this.bonusCount > 0 && this.towers.addRobot()) {
         --this.bonusCount;
      }

   }

   @Override
   public final int getTimeLeft() {
      int count = 0;

      for(int i = 0; i < this.towers.robots.length; ++i) {
         count += this.towers.robots[i].getCharge();
      }

      return count;
   }

   @Override
   public final int getSpeed() {
      return this.towers.totalCost;
   }
}
