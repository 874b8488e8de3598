/*
 * Runs plain waves. While a wave is active the spawners run until isAllDone holds; the wave then
 * pauses for waveGaps[currentWave] on the wave clock before the next wave starts. After the last
 * wave, finished is set and the game is won once every creep has finished. The stars are one base
 * star, plus one for full player health and one for needing no more than two rounds.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import game.level.Scene;

public final class SimpleMode extends WaveManager {
   public SimpleMode(PlayScene parent, Scene data, int gameMode) {
      super(parent, data, gameMode);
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
   }

   @Override
   public final void removeAllCreeps() {
      super.removeAllCreeps();
   }

   @Override
   public final void reset() {
      super.reset();
   }

   @Override
   public final void tickWaves() {
      super.tickWaves();
      // A negative currentWave skips the whole tick, so there is no spawning and no win check.
      if(this.currentWave < 0) {
         return;
      }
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
            // For example, with a gap of 5000 and a startTime of 1000, the next wave starts at
            // wave clock 6000 or later.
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
            // endTime is updated on each tick while all creeps are finished, even after the win
            // has been dispatched.
            this.endTime = this.waveClock.getTime();
         }

         if(!this.scene.isGameWon() && done) {
            this.scene.winDispatcher.dispatch(this.scene);
         }
      }

   }

   @Override
   public final void release() {
      super.release();
   }
}
