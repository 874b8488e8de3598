/*
 * Reads a level's wave schedule, enemy data and paths, and keeps one UnitSpawner per path plus a
 * map of live creeps. PlayScene builds a mode-specific subclass of it, then calls startWave to arm
 * the spawners, setWavesPaused to freeze or resume them, tickWaves every unpaused frame, and
 * release on teardown. Several methods return 0 or do nothing in this class.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Enumeration;

import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.sprite.Sprite;

import app.game.actor.Creep;
import app.game.tower.pool.EnemyMap;
import game.level.EnemyData;
import game.level.Point;
import game.level.Scene;
import app.text.FloatingText;

public class WaveManager 
{
	public TurretGroup turretGroup;
    public Scene level;
    public Sprite spriteFrames[][];
    public EnemyMap creeps;
    public RobotGroup robotGroup;
    public ArmyPool armyPool;
    public int enemyTypeCount, battleDifficulty;
    public int enemyIds[];
    public EnemyData spawnData[];
    /**
     * currentWave stays -1 until the first startWave call.
     */
    public int waveTotal, currentWave;
    public int spawnCounts[];
    public int spawnIntervals[];
    public int waveGaps[];
    long startTime, endTime;
    public float waveDifficulty[];
    public int pathCount, pathLength;
    public Point pathPoints[][];
    public int spawnIndex;
    public UnitSpawner spawners[];
    Clock waveClock;
    public boolean paused;
    public int mode;
    /**
     * bonusTime and bonusCount are refilled by PlayScene.nextRound, to 10 in mode 1 and 5 in mode
     * 2.
     */
    public int bonusTime;
    public boolean finished;
    public int bonusCount;
    public int interceptedMissiles;
    PlayScene scene;

    /**
     * currentWave is set to -1 before init, so no wave counts as running yet.
     */
    public WaveManager(PlayScene scene, Scene level, int mode)  
    { 
        currentWave = -1; 
        this.level = level; 
        this.scene = scene; 
        this.mode = mode; 
        init(); 
    }

    /**
     * The wave arrays are the level's own arrays, assigned by reference. One spawner is created
     * per path, so the spawner array's length equals pathCount.
     */
    private void init()  
    { 
        spriteFrames = level.enemies; 
        creeps = new EnemyMap(); 
        waveTotal = level.waves.waveCount; 
        spawnCounts = level.waves.waveEnemyCount; 
        spawnIntervals = level.waves.waveEnemyTimeSpace; 
        waveGaps = level.waves.waveTimeSpace; 
        waveDifficulty = level.waves.waveDif; 
        battleDifficulty = level.sceneInfo.battleDifficulty; 
        enemyTypeCount = level.sceneInfo.enemyTypeCount; 
        enemyIds = level.sceneInfo.enemyIds; 
        spawnData = level.enemyData; 
        pathCount = level.path.pathCount; 
        pathLength = level.path.pointCount; 
        pathPoints = level.path.points; 
        spawners = new UnitSpawner[pathCount]; 
        for (int i = 0; i < spawners.length; i++) spawners[i] = new UnitSpawner(this, i); 
        waveClock = Clock.create(); 
        waveClock.reset(); 
        paused = false; 
    }

    /**
     * Each path's spawner gets that wave's interval, difficulty and its own path. The enemy count
     * is split by integer division with a floor of 1, so 10 enemies on 3 paths give 3 each and 2
     * enemies on 3 paths give 1 each. lastSpawn is backdated by 10000000 timer units.
     */
    public void startWave(int wave)  
    { 
        for (int i = 0; i < spawners.length; i++)  
        { 
            UnitSpawner spawner = spawners[i]; 
            spawner.spawnDelay = spawnIntervals[wave]; 
            int spawnTotal = spawnCounts[wave] / spawners.length; 
            if (spawnTotal == 0) spawnTotal = 1; 
            spawner.spawnsLeft = spawnTotal; 
            spawner.pathLength = pathLength; 
            spawner.path = pathPoints[i]; 
            spawner.difficulty = waveDifficulty[wave]; 
            spawner.paused = false; 
            spawner.lastSpawn = spawner.timer.getTime() - 10000000; 
        } 

// Mode 0 announces the wave number. Mode 3 announces how many waves remain: with 5 waves, wave 3
// leaves 1, and the last wave leaves 0, which picks the final-wave message.
FloatingText.setFontSize(24);
        if (PlayScene.mapMode == 0)  
        { 
            String message = "第" + (wave+1) + "波僵尸来袭！！"; 
            FloatingText.spawn(message, J2Engine.getInstance().getLogicalWidth() / 2, 150, 0xffff0000); 
        } 
        if (PlayScene.mapMode == 3)  
        { 
            int left = waveTotal - wave - 1; 
            String message;
            if (left == 0) message = "最后一波僵尸来袭";
            else message = "还剩下" + left + "波僵尸";
FloatingText.spawn(message, J2Engine.getInstance().getLogicalWidth() / 2, 150, 0xffff0000);
        } 
        // Storing the wave index moves currentWave off its initial -1, which tickWaves treats as no
        // wave started.
        currentWave = wave; 
    }

    /**
     * Always 0 in this class; PlayScene shows it on the win menu.
     */
    public int getStars() {
        return 0;
    }

    /**
     * Debug view: each path is drawn in blue as connected segments, with a radius-3 circle at
     * every point.
     */
    public void drawPaths(Canvas canvas, Paint paint)  
    { 
        for (int i = 0; i < spawners.length; i++)  
        { 
            UnitSpawner spawner = spawners[i]; 
            // Paths are drawn only for spawners that have been handed a path.
            if (spawner.path != null)  
            { 
                paint.setColor(0xff0000ff); 
                paint.setStyle(Paint.Style.STROKE); 
                for (int j = 0; j < spawner.path.length; j++)  
                { 
                    if (j < spawner.path.length - 1)  
                    { 
                        canvas.drawLine(spawner.path[j].x, spawner.path[j].y, spawner.path[j + 1].x, spawner.path[j + 1].y, paint); 
                    } 
                    canvas.drawCircle(spawner.path[j].x, spawner.path[j].y, 3, paint); 
                } 
            } 
        } 
    }

    /**
     * Pauses or resumes every creep and each spawner's timer together.
     */
    public void setWavesPaused(boolean pause)  
    { 
        creeps.setAllPaused(pause); 
        for (int i = 0; i < spawners.length; i++)  
        { 
            if (pause)  
            { 
                spawners[i].timer.pause(); 
            } else  
            { 
                spawners[i].timer.resume(); 
            } 
        } 
    }

    /**
     * Each creep is removed by cache id and told to escape, and the map is then cleared.
     */
    public void removeAllCreeps()  
    {
        EnemyMap creepLayer = creeps; 
        Enumeration creeping = creepLayer.entries.elements(); 
        while (creeping.hasMoreElements())  
        { 
            Creep c = (Creep)creeping.nextElement(); 
            creepLayer.remove(c.getCacheId()); 
            c.escape(); 
        } 
        creepLayer.clear(); 
    }

    public void reset()  
    { 
        paused = false; 
        finished = false; 
    }

    public int getTotalCharge() {
        return 0;
    }

    public final void countInterceptedMissile() { 
        interceptedMissiles++; 
    }

    public int getBombDamage() {
        return 0;
    }

    public int getTotalMaxCharge() {
        return 0;
    }

    /**
     * Returns at once until startWave has stored a wave index.
     */
    public void tickWaves()  
    { 
        if (currentWave < 0) return; 
    }

    /**
     * True when every spawner is paused, and also true when there are no spawners.
     */
    public boolean isAllDone()  
    { 
        boolean allDone = true; 
        for (int i = 0; i < spawners.length; i++)  
        { 
            if (!spawners[i].paused) allDone = false; 
        } 
        return allDone; 
    }

    public void fireMissiles() {
    }
    public void sendTanks() {
    }
    /**
     * Clears the creep map and releases the wave clock; the clock field is null afterwards.
     */
    public void release() { 
        creeps.clear(); 
      waveClock.release(); 
        waveClock = null;
    }
}
