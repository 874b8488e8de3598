/*
 * Runs the robot game mode, which has an ArmyPool of soldiers, one per path, and missiles fired
 * from them as a limited skill. fireMissiles spends one of the bonusTime charges to create a
 * Missile for each unfinished soldier and to start the skill cooldown. tickWaves acts only when
 * PlayScene.mapMode is 1. It runs the spawners, wins when every soldier has finished, and loses
 * when the charges are gone and no missile is left in the cache. reset clears the missiles,
 * soldiers, cooldown and charges, and release frees the sprites.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Enumeration;

import org.aldatro.engine.J2Engine;
import app.game.actor.Missile;
import app.game.tower.pool.IdMap;
import game.level.Scene;
import app.game.scene.HintOverlay;
import app.text.FloatingText;

public final class RobotMode extends WaveManager {
   public RobotMode(PlayScene parent, Scene data, int gameMode) {
      super(parent, data, gameMode);
      this.armyPool = new ArmyPool(parent);
      this.bonusTime = 10;
   }

   @Override
   public final int getStars() {
      int stars = 1;
      // cache.nextId counts the missiles fired since the last reset, because reset sets it back to
      // 0. Ten or fewer earns a star.
      if(this.armyPool.cache.nextId <= 10) {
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
      ArmyPool spawner = this.armyPool;

      int i;
      for(i = 0; i < spawner.units.length; ++i) {
         spawner.units[i].setPaused(pause);
      }

      Enumeration entries = spawner.cache.entries.elements();

      while(entries.hasMoreElements()) {
         ((Missile)entries.nextElement()).setPaused(pause);
      }

   }

   @Override
   public final void removeAllCreeps() {
      super.removeAllCreeps();
   }

   @Override
   public final void reset() {
      super.reset();
      ArmyPool spawner = this.armyPool;
      IdMap cache = spawner.cache;
      Enumeration entries = cache.entries.elements();

      while(entries.hasMoreElements()) {
         Missile missile = (Missile)entries.nextElement();
         cache.remove(missile.getCacheId());
         missile.destroy();
      }

      // Once each missile is destroyed, the counter and map are reset. The next missile then gets
      // id 0 again, and getStars starts from a fresh count.
      cache.nextId = 0;
      cache.entries.clear();

      for(int i = 0; i < spawner.units.length; ++i) {
         spawner.units[i].reset();
      }

      // The charges go back to 10 and the skill cooldown is cleared, so the skill can be used
      // right after a reset.
      spawner.owner.towerLayer.skillButton.clearCooldown();
      this.bonusTime = 10;
   }

   @Override
   public final void tickWaves() {
      super.tickWaves();
      // In any other map mode, this override neither spawns nor checks for a win or a loss.
      if(PlayScene.mapMode == 1) {
         for(int i = 0; i < this.spawners.length; ++i) {
            this.spawners[i].spawn();
         }

         // Stays true only if every soldier has finished. With zero soldiers this wins on the first
         // tick.
         boolean allFinished = true;

         for(int i = 0; i < this.armyPool.units.length; ++i) {
            if(!this.armyPool.units[i].isFinished()) {
               allFinished = false;
            }
         }

         if(!this.scene.isGameWon() && allFinished) {
            this.scene.winDispatcher.dispatch(this.scene);
         } else if(this.bonusTime == 0) {
            if(this.armyPool.cache.entries.isEmpty() && !this.scene.isGameLost()) {
               this.scene.loseDispatcher.dispatch(this.scene);
            }
         } else {
            // Arms the hint once while charges remain and the skill is not cooling down.
            if(!HintOverlay.pending && !this.armyPool.owner.towerLayer.skillButton.isCooling()) {
               HintOverlay.arm();
            }
         }
      }

   }

   @Override
   public final void release() {
      super.release();
      ArmyPool spawner = this.armyPool;

      int i;
      for(i = 0; i < spawner.soldierSprites.length; ++i) {
         spawner.soldierSprites[i].destroy();
         spawner.soldierSprites[i] = null;
      }

      spawner.soldierSprites = null;

      for(i = 0; i < spawner.missileSprites.length; ++i) {
         spawner.missileSprites[i].destroy();
         spawner.missileSprites[i] = null;
      }

      spawner.missileSprites = null;
   }

   @Override
   public final void fireMissiles() {
      // With bonusTime at 0 the call does nothing, and it does not even show the cooldown message.
      if(this.bonusTime > 0) {
         boolean fired = false;
         ArmyPool spawner = this.armyPool;
         if(!spawner.owner.towerLayer.skillButton.isCooling()) {
            // one missile for every soldier that is still going
            for(int i = 0; i < spawner.units.length; ++i) {
               if(!spawner.units[i].isFinished()) {
                  Missile missile = new Missile(spawner.owner.world.physics, spawner.missileSprites, spawner.units[i]);
                  // The missile's cacheId is the key that reset() uses when removing it.
                  missile.setCacheId(spawner.cache.nextId);
                  spawner.cache.entries.put(spawner.cache.nextId, missile);
                  ++spawner.cache.nextId;
                  spawner.owner.addNode(missile);
               }
            }

            spawner.owner.towerLayer.skillButton.tryStartCooldown();
            // A charge is spent whenever the cooldown allowed firing, even if every soldier has
            // finished and no missile was made. For example, bonusTime drops from 10 to 9.
            fired = true;
         } else {
            FloatingText.spawn("技能CD中", J2Engine.getInstance().getLogicalWidth() / 2, 150, Color.RED);
         }

         if(fired) {
            --this.bonusTime;
         }

      }
   }

}
