/*
 * tickWaves runs the same active-and-gap wave cycle as SimpleMode. After the last wave it checks
 * whether all creeps have finished, and on every tick it checks whether the turrets are dead.
 * Unlike the other modes, it never calls the base tickWaves. getStars starts at two, loses one
 * after more than two rounds and gains one when every turret is at full health. reset revives the
 * turrets and release frees their sprites.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import game.level.Scene;

/**
 * Wave manager with turrets to defend. Clearing all waves and the path wins, and losing every
 * turret loses.
 */
public final class TurretMode extends WaveManager {
   public TurretMode(PlayScene parent, Scene data, int gameMode) {
      super(parent, data, gameMode);
      this.turretGroup = new TurretGroup(parent);
   }

   @Override
   public final int getStars() {
      // For example, round 3 with every turret at full health gives 2 - 1 + 1 = 2 stars, and round
      // 1 with a damaged turret also gives 2.
      int stars = 2;
      if(this.scene.getRound() > 2) {
         --stars;
      }

      boolean full = true;

      for(int i = 0; i < this.turretGroup.turrets.length; ++i) {
         if(!this.turretGroup.turrets[i].isFullHealth()) {
            full = false;
         }
      }

      if(full) {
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
      TurretGroup turret = this.turretGroup;

      for(int i = 0; i < turret.turrets.length; ++i) {
         turret.turrets[i].setPaused(pause);
      }

   }

   @Override
   public final void removeAllCreeps() {
      super.removeAllCreeps();
   }

   @Override
   public final void reset() {
      super.reset();

      for(int i = 0; i < this.turretGroup.turrets.length; ++i) {
         this.turretGroup.turrets[i].revive();
      }

   }

   @Override
   public final void tickWaves() {
      // A negative currentWave skips the tick, including the turret loss check below.
      if(this.currentWave < 0) {
         return;
      }
      if(!this.finished) {
         if(!this.paused) {
            int i;
            for(i = 0; i < this.spawners.length; ++i) {
               this.spawners[i].spawn();
            }

            if(super.isAllDone()) {
               this.paused = true;
               this.startTime = this.waveClock.getTime();
            }
         } else {
            this.endTime = this.waveClock.getTime();
            if(this.endTime - this.startTime >= this.waveGaps[this.currentWave]) {
               this.paused = false;
               if(this.currentWave < this.waveTotal - 1) {
                  ++this.currentWave;
                  super.startWave(this.currentWave);
               } else {
                  this.finished = true;
               }
            }
         }
      } else {
         boolean done = this.creeps.allFinished();
         if(done) {
            this.endTime = this.waveClock.getTime();
         }

         if(!this.scene.isGameWon() && done) {
            this.scene.winDispatcher.dispatch(this.scene);
            // Returning right after a win skips the loss check, so a tick that wins cannot also
            // lose.
            return;
         }
      }

      // With zero turrets allDead stays true, so a game that is not lost dispatches the lose event
      // at once.
      boolean allDead = true;

      for(int i = 0; i < this.turretGroup.turrets.length; ++i) {
         if(!this.turretGroup.turrets[i].isDead()) {
            allDead = false;
         }
      }

      // The isGameLost check keeps the lose event from being sent again once the game counts as
      // lost.
      if(!this.scene.isGameLost() && allDead) {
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
      TurretGroup turret = this.turretGroup;

      for(int i = 0; i < turret.sprites.length; ++i) {
         // Only the sprites are freed; the turret Enemy objects stay referenced in turrets.
         turret.sprites[i].destroy();
         turret.sprites[i] = null;
      }

      turret.sprites = null;
   }
}
