package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import game.level.Scene;

public final class SimpleMode extends WaveManager {
   public SimpleMode(PlayScene parent, Scene data, int gameMode) {
      super(parent, data, gameMode);
   }

   @Override
   public final int getBonus() {
      super.getBonus();
      int money = 1;
      if(this.scene.player.isFullHealth()) {
         ++money;
      }

      if(this.scene.getRound() <= 2) {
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
   }

   @Override
   public final void updateWaves() {
      super.updateWaves();
   }

   @Override
   public final void reset() {
      super.reset();
   }

   @Override
   public final void tickWaves() {
      super.tickWaves();
      if(this.waveSpeed < 0) {
         return;
      }
      if(!this.finished) {
         if(!this.paused) {
            int elapsed;
            for(elapsed = 0; elapsed < this.spawners.length; ++elapsed) {
               this.spawners[elapsed].spawn();
            }

            if(this.isAllDone()) {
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
         boolean done = this.pathLayer.allFinished();
         if(done) {
            this.endTime = this.soundPlayer.getTime();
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
