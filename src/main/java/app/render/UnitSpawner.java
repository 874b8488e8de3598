package app.render;

import org.aldatro.engine.Clock;
import game.level.Point;
import app.text.GameUtils;

/**
 * Spawns units for one lane on a timer and hands each new unit to the scene; spawning stops once
 * shotsLeft is used up or the path already holds 40 entries.
 */
final class UnitSpawner {
   final WaveManager waveManager;
   long now;
   long lastSpawn;
   Clock timer;
   int spawnDelay;
   float speed;
   int shotsLeft;
   public boolean paused;
   public int unitCount;
   public Point[] units;
   private int laneIndex;

   public UnitSpawner(WaveManager mgr, int laneIndex) {
      this.waveManager = mgr;
      this.timer = Clock.create();
      this.timer.start();
      // Backdates the last spawn by 1,000,000 time units so that the first call to spawn() passes
      // the delay check right away, unless spawnDelay is larger than that.
      this.lastSpawn = this.timer.getTime() - 1000000L;
      this.laneIndex = laneIndex;
   }

   public final void spawn() {
      // The cap of 40 path entries is checked before anything else, so a full path skips the whole
      // tick, including the pause check below.
      if(this.waveManager.creeps.entries.size() < 40) {
         // Once paused is set here it is never cleared in this class, so an exhausted spawner
         // stays silent until other code resets it.
         if(this.shotsLeft <= 0) {
            this.paused = true;
         }

         this.now = this.timer.getTime();
         if(this.now - this.lastSpawn >= (long)this.spawnDelay && !this.paused) {
            // The row is picked at random from 0 to enemyTypeCount - 1, so spawnData and
            // spriteFrames must both have at least enemyTypeCount entries.
            int laneNo = GameUtils.randomInt(0, this.waveManager.enemyTypeCount - 1);
            // Each spawn gets its own copy of the row's values, so spawn can change spawnCount
            // without touching spawnData.
            float[] spawnCount = new float[this.waveManager.spawnData[laneNo].stats.length];
            System.arraycopy(this.waveManager.spawnData[laneNo].stats, 0, spawnCount, 0, this.waveManager.spawnData[laneNo].stats.length);
            Point[] soldiers = this.units;
            if(PlayScene.mapMode == 1) {
               // In map mode 1, a lane spawns only while the bonus soldier with the same laneIndex
               // is still unfinished. If it has finished, lastSpawn is not advanced, so the delay
               // check passes again on the next tick.
               if(!this.waveManager.scene.waveManager.armyPool.units[this.laneIndex].isFinished()) {
                  this.waveManager.scene.addNode(this.waveManager.creeps.spawn(this.waveManager.scene.world.physics, this.units, this.waveManager.spriteFrames[laneNo], spawnCount, this.waveManager.mode, this.speed));
                  --this.shotsLeft;
                  this.lastSpawn = this.timer.getTime();
               }
            } else if(PlayScene.mapMode == 3) {
               this.waveManager.scene.addNode(this.waveManager.creeps.spawn(this.waveManager.scene.world.physics, this.units, this.waveManager.spriteFrames[laneNo], spawnCount, this.waveManager.mode, this.speed));
               --this.shotsLeft;
               this.lastSpawn = this.timer.getTime();
            } else if(PlayScene.mapMode == 2) {
               this.waveManager.scene.addNode(this.waveManager.creeps.spawn(this.waveManager.scene.world.physics, this.units, this.waveManager.spriteFrames[laneNo], spawnCount, this.waveManager.mode, this.speed));
               this.lastSpawn = this.timer.getTime();
            } else if(PlayScene.mapMode == 0) {
               this.waveManager.scene.addNode(this.waveManager.creeps.spawn(this.waveManager.scene.world.physics, this.units, this.waveManager.spriteFrames[laneNo], spawnCount, this.waveManager.mode, this.speed));
               --this.shotsLeft;
               this.lastSpawn = this.timer.getTime();
            } else if(PlayScene.mapMode == 4) {
               this.waveManager.scene.addNode(this.waveManager.creeps.spawn(this.waveManager.scene.world.physics, this.units, this.waveManager.spriteFrames[laneNo], spawnCount, this.waveManager.mode, this.speed));
               --this.shotsLeft;
               this.lastSpawn = this.timer.getTime();
            }

         }
      }
   }
}
