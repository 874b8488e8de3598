package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import game.level.Scene;

/**
 * Wave manager whose win condition is the bossHolder's BomberEnemy exploding, checked on every
 * tick after the wave steps.
 */
public final class ShieldMode extends WaveManager {
   public WeaponHolder bossHolder;

   public ShieldMode(PlayScene parent, Scene data, int gameMode) {
      super(parent, data, gameMode);
      this.bossHolder = new WeaponHolder(parent);
   }

   @Override
   public final int getStars() {
      int stars = 1;
      if(this.scene.player.isFullHealth()) {
         ++stars;
      }

      if(this.scene.getRound() <= 2) {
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
      this.bossHolder.setBossPaused(pause);
   }

   @Override
   public final void removeAllCreeps() {
      super.removeAllCreeps();
   }

   @Override
   public final void reset() {
      super.reset();
      this.bossHolder.resetBoss();
   }

   @Override
   public final void tickWaves() {
      super.tickWaves();
      if(this.currentWave < 0) {
         return;
      }
      // Waves alternate between two phases. First the spawners run until all are done, then a gap
      // of waveGaps[currentWave] on the wave clock passes before the next wave. After the last
      // wave, finished stops the cycle.
      if(!this.finished) {
         if(!this.paused) {
            int i;
            for(i = 0; i < this.spawners.length; ++i) {
               this.spawners[i].spawn();
            }

            if(this.isAllDone()) {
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
      }

      // The explosion win check runs even after the waves have finished, so the game can be won at
      // any time.
      boolean exploded = this.bossHolder.boss.exploded;
      if(exploded) {
         this.endTime = this.waveClock.getTime();
      }

      if(!this.scene.isGameWon() && exploded) {
         this.scene.winDispatcher.dispatch(this.scene);
      }

   }

   @Override
   public final void release() {
      super.release();
   }

   @Override
   public final int getBombDamage() {
      return this.bossHolder.getBossPower();
   }
}
