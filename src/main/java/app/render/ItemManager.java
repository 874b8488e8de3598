/*
 * Runs three power-up items, numbered 0 to 2, each with its own sprite animation drawn at a fixed
 * spot. useItem starts an item that is idle and has ammo: it applies the item's effect to the
 * scene and records the start time from a shared clock. drawEffects, called every frame, draws the
 * active items and ends each one when its animation finishes (item 0) or its duration runs out
 * (items 1 and 2), then undoes the scene effect. setPaused stops the clock and the animations
 * together, so paused time does not count toward a duration.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.engine.effect.Effects;
import org.aldatro.sprite.AnimState;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;

import app.text.FloatingText;
import shoot.game.GameProgress;
import shoot.game.SoundManager;

public final class ItemManager {
	/**
	 * Length of each item in clock time, compared with now minus its start time; entry 0 is never
	 * read, since item 0 ends with its animation.
	 */
	public static final int durations[] = { 5000, 5000, 5000 };
	/**
	 * Draw position {x, y} for each item's animation, indexed like active.
	 */
	public static final int positions[][] = { { 320, 150 }, { 320, 300 },
			{ 320, 120 } };
	/**
	 * While true, drawEffects still draws active items but skips every end check.
	 */
	public boolean paused;
	public boolean[] active;
	Sprite[] effects;
	/**
	 * Clock time at which each item was last used, read only for items 1 and 2.
	 */
	public long[] startTimes;
	public PlayScene scene;
	public ItemManager(PlayScene scene) {
		this.scene = scene;
		this.active = new boolean[3];
		this.startTimes = new long[3];
		this.effects = new Sprite[3];
		for (int i = 0; i < effects.length; i++) {
			this.effects[i] = SpriteFactory.createMigSprite(59, i);
		}
		this.animators = new Animator[3];
		for (int i = 0; i < animators.length; i++) {
			this.animators[i] = new Animator();
			this.animators[i].setSprite(effects[i]);
			this.animators[i].start();
		}
		this.clock = Clock.create();
		this.clock.start();
	}

	/**
	 * Returns 0 when the item is already active and nothing happens, 1 when it has no ammo, and 2
	 * when it started. For example, with ammo 1 a first call returns 2 and leaves 0 ammo, a call
	 * while it runs returns 0, and a call after it ends returns 1.
	 */
	public final int useItem(int item) {
		int result = 0;
		if (!active[item]) {
			if(GameProgress.getAmmo(item) > 0){
				switch (item) {
				case 0:
					// Item 0 plays its animation once and ends when the animation finishes; items
					// 1 and 2 end by elapsed time.
					animators[item].armTrigger();
					animators[item].setPlayOnce(true);
					SoundManager.playSfx(0);
					break;
				case 1:
					scene.setWallShielded(true);
					animators[item].setPlayOnce(false);
					SoundManager.playSfx(1);
					break;
				case 2:
					scene.freezeCreeps();
					animators[item].setPlayOnce(false);
					SoundManager.playSfx(2);
					break;
				}
				scene.towerLayer.itemBar.clipActive[item] = true;
				startTimes[item] = clock.getTime();
				active[item] = true;
				// Reset before start so the animation plays from its first frame, which item 0
				// needs because it ends on isFinished.
				animators[item].reset();
				animators[item].start();
				GameProgress.addAmmo(item, -1);
				result = 2;
			}else{
				// Red floating message at the horizontal centre of the screen, 150 down.
				FloatingText.spawn("道具数量不足！", J2Engine.getInstance().getLogicalWidth()/2, 150, 0xFFff0000);
				result = 1;
			}
		}
		return result;
	}

	/**
	 * Replaces the flag arrays with new all-false ones and undoes the shield and freeze directly,
	 * so item 0 ends here without killing creeps; start times and animators are left as they are.
	 */
	public final void reset() {
		this.active = new boolean[3];
		this.scene.towerLayer.itemBar.clipActive = new boolean[3];
		this.scene.unfreezeCreeps();
		this.scene.setWallShielded(false);
	}

	/**
	 * Each active item is drawn before its end check, so it still shows on the frame in which it
	 * ends.
	 */
	public final void drawEffects(Canvas canvas, Paint paint) {
		for (int i = 0; i < active.length; i++) {
			if (active[i]) {
				animators[i].draw(canvas, paint, positions[i][0], positions[i][1]);
				if (paused) {
					continue;
				}
				long now = clock.getTime();
				if (i == 0) {
					if (animators[i].isFinished()) {
						active[i] = false;
						scene.towerLayer.itemBar.clipActive[i] = false;
						// When item 0 finishes, every creep is killed.
						scene.killAllCreeps();
						SoundManager.sfxPlaying[i] = false;
					}
					if (animators[i].isTriggered()) {
						animators[i].clearTrigger();
						Effects.play(10);
					}
				} else if (i == 1) {
					if (now - startTimes[i] >= durations[i]) {
						active[i] = false;
						scene.towerLayer.itemBar.clipActive[i] = false;
						// Clears the shield by writing the field, whereas useItem sets it through
						// setWallShielded.
						scene.wallShielded = false;
						SoundManager.sfxPlaying[i] = false;
					}
				} else if (i == 2) {
					if (now - startTimes[i] >= durations[i]) {
						active[i] = false;
						scene.towerLayer.itemBar.clipActive[i] = false;
						scene.unfreezeCreeps();
						SoundManager.sfxPlaying[i] = false;
					}
				}
			}
		}
	}

	public final void setPaused(boolean value) {
		this.paused = value;
		if (value) {
			// Pausing touches only animators that are playing, but resuming calls resume on every
			// animator that is not playing, finished ones included.
			for (int i = 0; i < animators.length; i++) {
				if (animators[i].getState() == AnimState.Playing)
					animators[i].pause();
			}
			clock.pause();

		} else {

			for (int i = 0; i < animators.length; i++) {
				if (animators[i].getState() != AnimState.Playing)
					animators[i].resume();
			}
			clock.resume();

		}

		// On resume, the sound of each still-active item is restarted; on pause, all effect sounds
		// are paused at once.
		if (!value) {
			for (int i = 0; i < active.length; i++) {
				if (active[i]) {
					SoundManager.startSfx(i);
				}
			}
		} else {
			SoundManager.pauseSfx();
		}
	}

	Animator[] animators;
	public Clock clock;

	/**
	 * After this the clock is null, so useItem, drawEffects or setPaused would throw; the
	 * animators are not released here.
	 */
	public final void release() {
		clock.release();
		clock = null;
		for (int i = 0; i < effects.length; i++) {
			effects[i].destroy();
			effects[i] = null;
		}
		effects = null;
	}
}
