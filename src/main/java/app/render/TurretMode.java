package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import game.level.Scene;

/**
 * Wave manager with turrets to defend. Clearing all waves and the path wins, and losing every
 * turret restarts.
 */
public final class TurretMode extends WaveManager {
   public TurretMode(PlayScene parent, Scene data, int gameMode) {
      super(parent, data, gameMode);
      this.enemies = new TurretGroup(parent);
   }

   @Override
   public final int getBonus() {
      super.getBonus();
      int money = 2;
      if(this.scene.getRound() > 2) {
         --money;
      }

      boolean full = true;

      for(int i = 0; i < this.enemies.turrets.length; ++i) {
         if(!this.enemies.turrets[i].isFullHealth()) {
            full = false;
         }
      }

      if(full) {
         ++money;
      }

      return money;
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
      TurretGroup turret = this.enemies;

      for(int i = 0; i < turret.turrets.length; ++i) {
         turret.turrets[i].setPaused(active);
      }

   }

   @Override
   public final void updateWaves() {
      super.updateWaves();
   }

   @Override
   public final void reset() {
      super.reset();

      for(int i = 0; i < this.enemies.turrets.length; ++i) {
         this.enemies.turrets[i].revive();
      }

   }

   @Override
   public final void tickWaves() {
      if(this.waveSpeed < 0) {
         return;
      }
      if(!this.finished) {
         if(!this.paused) {
            int elapsed;
            for(elapsed = 0; elapsed < this.spawners.length; ++elapsed) {
               this.spawners[elapsed].spawn();
            }

            if(super.isAllDone()) {
               this.paused = true;
               this.startTime = this.soundPlayer.getTime();
            }
         } else {
            this.endTime = this.soundPlayer.getTime();
            if(this.endTime - this.startTime >= (long)this.spawnDelays[this.waveSpeed]) {
               this.paused = false;
               if(this.waveSpeed < this.waveTotal - 1) {
                  ++this.waveSpeed;
                  super.startWave(this.waveSpeed);
               } else {
                  this.finished = true;
               }
            }
         }
      } else {
         // After the last wave, the path must empty before the win fires. Returning right after
         // the win skips the loss check for that tick.
         boolean done = this.pathLayer.allFinished();
         if(done) {
            this.endTime = this.soundPlayer.getTime();
         }

         if(!this.scene.isGameWon() && done) {
            this.scene.winDispatcher.dispatch(this.scene);
            return;
         }
      }

      // With zero turrets allDead stays true, so a game that is not lost restarts at once.
      boolean allDead = true;

      for(int i = 0; i < this.enemies.turrets.length; ++i) {
         if(!this.enemies.turrets[i].isDead()) {
            allDead = false;
         }
      }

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
      TurretGroup turret = this.enemies;

      for(int i = 0; i < turret.slots.length; ++i) {
         turret.slots[i].destroy();
         turret.slots[i] = null;
      }

      turret.slots = null;
   }
}
