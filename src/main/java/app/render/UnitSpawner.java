package app.render;

import org.aldatro.engine.Clock;
import game.level.Point;
import app.text.GameUtils;

/**
 * Spawns units for one lane on a timer and hands each new unit to the scene; spawning stops once
 * spawnsLeft is used up or 40 creeps are already alive.
 */
final class UnitSpawner {
   final WaveManager waveManager;
   long now;
   long lastSpawn;
   Clock timer;
   int spawnDelay;
   float difficulty;
   int spawnsLeft;
   public boolean paused;
   public int pathLength;
   public Point[] path;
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
      // The cap of 40 live creeps is checked before anything else, so a full creep map skips the
      // whole tick, including the pause check below.
      if(this.waveManager.creeps.entries.size() < 40) {
         // Once paused is set here it is never cleared in this class, so an exhausted spawner
         // stays silent until other code resets it.
         if(this.spawnsLeft <= 0) {
            this.paused = true;
         }

         this.now = this.timer.getTime();
         if(this.now - this.lastSpawn >= this.spawnDelay && !this.paused) {
            // The enemy type is picked at random from 0 to enemyTypeCount - 1, so spawnData and
            // spriteFrames must both have at least enemyTypeCount entries.
            int enemyType = GameUtils.randomInt(0, this.waveManager.enemyTypeCount - 1);
            // Each spawn gets its own copy of the enemy type's stats, so spawn can change stats
            // without touching spawnData.
            float[] stats = new float[this.waveManager.spawnData[enemyType].stats.length];
            System.arraycopy(this.waveManager.spawnData[enemyType].stats, 0, stats, 0, this.waveManager.spawnData[enemyType].stats.length);
            if(PlayScene.mapMode == 1) {
               // In map mode 1, a lane spawns only while the armyPool soldier with the same
               // laneIndex is still unfinished. If it has finished, lastSpawn is not advanced, so
               // the delay check passes again on the next tick.
               if(!this.waveManager.armyPool.units[this.laneIndex].isFinished()) {
                  this.waveManager.scene.addNode(this.waveManager.creeps.spawn(this.waveManager.scene.world.physics, this.path, this.waveManager.spriteFrames[enemyType], stats, this.waveManager.mode, this.difficulty));
                  --this.spawnsLeft;
                  this.lastSpawn = this.timer.getTime();
               }
            } else if(PlayScene.mapMode == 3) {
               this.waveManager.scene.addNode(this.waveManager.creeps.spawn(this.waveManager.scene.world.physics, this.path, this.waveManager.spriteFrames[enemyType], stats, this.waveManager.mode, this.difficulty));
               --this.spawnsLeft;
               this.lastSpawn = this.timer.getTime();
            } else if(PlayScene.mapMode == 2) {
               this.waveManager.scene.addNode(this.waveManager.creeps.spawn(this.waveManager.scene.world.physics, this.path, this.waveManager.spriteFrames[enemyType], stats, this.waveManager.mode, this.difficulty));
               this.lastSpawn = this.timer.getTime();
            } else if(PlayScene.mapMode == 0) {
               this.waveManager.scene.addNode(this.waveManager.creeps.spawn(this.waveManager.scene.world.physics, this.path, this.waveManager.spriteFrames[enemyType], stats, this.waveManager.mode, this.difficulty));
               --this.spawnsLeft;
               this.lastSpawn = this.timer.getTime();
            } else if(PlayScene.mapMode == 4) {
               this.waveManager.scene.addNode(this.waveManager.creeps.spawn(this.waveManager.scene.world.physics, this.path, this.waveManager.spriteFrames[enemyType], stats, this.waveManager.mode, this.difficulty));
               --this.spawnsLeft;
               this.lastSpawn = this.timer.getTime();
            }

         }
      }
   }
}
