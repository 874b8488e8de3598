package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Enumeration;

import app.game.actor.Tank;
import game.level.Scene;

/**
 * Wave manager with robots (Tower) that get tanks. Charging every robot wins. Running out of tank
 * charges with no tanks left and no robot with a spare tank loses.
 */
public final class ManagedMode extends WaveManager {
   public ManagedMode(PlayScene parent, Scene data, int gameMode) {
      super(parent, data, gameMode);
      this.robotGroup = new RobotGroup(parent);
      this.bonusCount = 5;
   }

   @Override
   public final int getStars() {
      int stars = 1;
      if(this.robotGroup.getTankCount() <= 10) {
         ++stars;
      }

      if(this.interceptedMissiles <= 2) {
         ++stars;
      }

      return stars;
   }

   @Override
   public final void startWave(int index) {
      super.startWave(index);
   }

   @Override
   public final void drawPaths(Canvas canvas, Paint paint) {
      super.drawPaths(canvas, paint);
   }

   @Override
   public final void setWavesPaused(boolean pause) {
      super.setWavesPaused(pause);
      RobotGroup robot = this.robotGroup;

      int i;
      for(i = 0; i < robot.robots.length; ++i) {
         robot.robots[i].setPaused(pause);
      }

      Enumeration entries = robot.cache.entries.elements();

      while(entries.hasMoreElements()) {
         ((Tank)entries.nextElement()).setPaused(pause);
      }

   }

   @Override
   public final void removeAllCreeps() {
      super.removeAllCreeps();
   }

   @Override
   public final void reset() {
      super.reset();
      RobotGroup robot = this.robotGroup;
      robot.cache.clear();

      for(int i = 0; i < robot.robots.length; ++i) {
         robot.robots[i].resetForMode();
      }

      robot.owner.towerLayer.bonusPanel.clearCooldown();
      this.bonusCount = 5;
   }

   @Override
   public final void tickWaves() {
      super.tickWaves();

      for(int i = 0; i < this.spawners.length; ++i) {
         this.spawners[i].spawn();
      }

      // Only the last idle robot and the last robot with a spare tank found are kept, so at most
      // one tank is handed over per tick.
      int idleIndex = -1;
      int spareTankIndex = -1;

      for(int i = 0; i < this.robotGroup.robots.length; ++i) {
         if(this.robotGroup.robots[i].isIdle()) {
            idleIndex = i;
         }

         if(this.robotGroup.robots[i].hasSpareTank()) {
            spareTankIndex = i;
         }
      }

      // hand the spare tank over to the idle robot
      if(idleIndex != -1 && spareTankIndex != -1) {
         // The order matters: the tank is pointed at the idle robot before the giving robot's
         // reference is cleared, since it is read through getTarget().
         this.robotGroup.robots[spareTankIndex].getTarget().setTarget(this.robotGroup.robots[idleIndex]);
         this.robotGroup.robots[idleIndex].setTarget(this.robotGroup.robots[spareTankIndex].getTarget());
         this.robotGroup.robots[spareTankIndex].setTarget(null);
      }

      boolean allCharged = true;

      for(int i = 0; i < this.robotGroup.robots.length; ++i) {
         if(!this.robotGroup.robots[i].isCharged()) {
            allCharged = false;
         }
      }

      if(!this.scene.isGameWon() && allCharged) {
         this.scene.winDispatcher.dispatch(this.scene);
      } else if(this.bonusCount == 0 && spareTankIndex == -1 && this.robotGroup.cache.entries.isEmpty() && !this.scene.isGameLost()) {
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
      this.robotGroup.cache.clear();
      RobotGroup robot = this.robotGroup;

      int i;
      for(i = 0; i < robot.robotSprites.length; ++i) {
         robot.robotSprites[i].destroy();
         robot.robotSprites[i] = null;
      }

      robot.robotSprites = null;

      for(i = 0; i < robot.tankSprites.length; ++i) {
         robot.tankSprites[i].destroy();
         robot.tankSprites[i] = null;
      }

      robot.tankSprites = null;
   }

   @Override
   public final void sendTanks() {
      super.sendTanks();
      // A charge is used only when addTanks() actually placed a tank.
      if(this.bonusCount > 0 && this.robotGroup.addTanks()) {
         --this.bonusCount;
      }

   }

   @Override
   public final int getTotalCharge() {
      int total = 0;

      for(int i = 0; i < this.robotGroup.robots.length; ++i) {
         total += this.robotGroup.robots[i].getCharge();
      }

      return total;
   }

   @Override
   public final int getTotalMaxCharge() {
      return this.robotGroup.totalMaxCharge;
   }
}
