/*
 * Runs one tutorial guide at a time over the play screen through static state. start(type) loads a
 * row of stepTable with its hint strings and pointer sprite. Each draw(...) call then does one of
 * two things: it glides the pointer toward the current step's layout slot with the whole screen
 * dimmed, or, once the pointer has arrived, it dims all but that slot, outlines it and draws the
 * step's hint. When step reaches the row count or exhausted is set, draw(...) stops the guide and
 * starts the first wave.
 */
package app.game.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.aldatro.engine.J2Engine;
import org.aldatro.game.Sequencer;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.LayoutTable;

import shoot.game.GameProgress;
import shoot.game.Haptics;
import app.render.PlayScene;
import app.zombie.text.GameStrings;
import app.text.GameUtils;

public final class GuideOverlay extends Sequencer {

	public static final int[][] stepTypes = new int[][] {
		{ 0, 1, 2, 3, 4, -1, 5, -1, -1, -1, -1, -1, -1, -1, 6 },
		{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
		{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
		{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 } };

	// Per guide: { layout group, layout index, pointer sprite }
	public static final int[][][] stepTable = new int[][][] {
		{ 
			{ 0,27,1 },
			{ 0,2,0 },
			{ 0,22,0 },
			{ 0,3,0 },
			{ 0,9,1 },
			{ 0,31,1 },
		},

		{
			{ 0,28,1 },
			{ 0,10,1 },
			{ 0,26,1 },
			{ 0,24,0 },
			{ 0,34,1 },
		},

		{
			{ 0,16,0 },
			{ 0,13,0 },
			{ 0,14,0 },
			{ 0,15,0 },
			{ 0,22,0 },
		},

		{
			{ 0,29,1 },
			{ 0,6,1 },
			{ 0,7,1 },
			{ 0,8,1 },
		},

		{
			{ 0,12,1 },
			{ 0,32,1 },
			{ 0,33,1 },
			{ 0,34,1 },
			{ 0,31,1 },
		},

		{
			{ 0,30,1 },
			{ 0,11,1 },
			{ 0,24,0 },
		},

		{
			{ 0,27,1 },
		}
	};

	/**
	 * type must be a row of both stepTable (0 to 6) and GameStrings.tutorialHints; a call while a
	 * guide is running is ignored.
	 */
	public static void start(final int type) {
		if (running) return;
		exhausted = false;
		running = true;
		mode = type;
		step = 0;

		sequences = stepTable[mode];

		// order keeps each step's third column, an index into entries; start uses order[0] to pick
		// the first pointer.
		order = new int[stepTable[mode].length];
		for (int i = 0; i < stepTable[mode].length; i++) {
			order[i] = stepTable[mode][i][2];
		}


		labels = GameStrings.tutorialHints[mode];

		count = 0;
		pending = true;
		// entries is built on the first start and reused by every later guide.
		if (entries == null) {
			entries = new Sprite[3];
			for (int i = 0; i < entries.length; i++) {
				entries[i] = SpriteFactory.createMigSprite(56, i);
			}
		}
		current = order[0];
		pointerAnimator = new Animator();
		pointerAnimator.setSprite(entries[order[0]]);
		pointerAnimator.start();
	}

	public static void draw(Canvas canvas, Paint paint) {
		if (!running) return;

		// The flag is consumed here, so the sound plays once each time it is set.
		if (complete) {
			complete = false;
			Haptics.playSound(10);
		}

		// The guide ends when every step is done or exhausted is set. It clears the hint and starts
		// the first wave exactly once, because running turns false.
		if (step >= sequences.length || exhausted) {
			running = false;
			GameProgress.clearHint();
			PlayScene.getInstance().startFirstWave();
			return;
		}

		targetRect = LayoutTable.getRect(sequences[step][0], sequences[step][1]);

		if (!pending) {
			// dim everything around the highlighted area
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setAlpha(170);
			// The slot is read as {x, y, width, height}. The four bands don't overlap: full-width
			// strips above and below the slot, and side strips only as tall as the slot. A slot
			// (100, 50, 80, 40) leaves rows 50 to 90 between columns 100 and 180 undimmed.
			canvas.drawRect(
					0.0F,
					0.0F,
					J2Engine.getLogicalWidth(),
					targetRect[1],
					paint);
			canvas.drawRect(
					0.0F,
					targetRect[1] + targetRect[3],
					J2Engine.getLogicalWidth(),
					J2Engine.getLogicalHeight(),
					paint);
			canvas.drawRect(
					0.0F,
					targetRect[1],
					targetRect[0],
					targetRect[1] + targetRect[3],
					paint);
			canvas.drawRect(
					targetRect[0] + targetRect[2],
					targetRect[1],
					J2Engine.getLogicalWidth(),
					targetRect[1] + targetRect[3],
					paint);
			paint.reset();

			// count rises each highlight frame and restarts on arrival; every fifth frame adds a
			// third outline two pixels out, so the frame flickers.
			count++;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.RED);
			canvas.drawRect(
					targetRect[0],
					targetRect[1],
					targetRect[0] + targetRect[2],
					targetRect[1] + targetRect[3],
					paint);
			canvas.drawRect(
					targetRect[0] - 1,
					targetRect[1] - 1,
					targetRect[0] + targetRect[2] + 1,
					targetRect[1] + targetRect[3] + 1,
					paint);
			if (count % 5 == 0) {
				canvas.drawRect(
						targetRect[0] - 2,
						targetRect[1] - 2,
						targetRect[0] + targetRect[2] + 2,
						targetRect[1] + targetRect[3] + 2,
						paint);
			}

			paint.setTextSize(26.0F);
			targetRect[1] += 3;

			if (step >= sequences.length || exhausted) {
				running = false;
				GameProgress.clearHint();
				PlayScene.getInstance().startFirstWave();
				return;
			}

			if (targetRect[0] < J2Engine.getInstance().getLogicalWidthValue() - labels[step].length() * paint.getTextSize()) {
				if (targetRect[1] < J2Engine.getLogicalHeight() - 40 - targetRect[3]) {
					targetRect[1] += targetRect[3];
				} else {
					targetRect[0] += targetRect[2];
				}
			}

			if (step >= sequences.length || exhausted) {
				running = false;
				GameProgress.clearHint();
				PlayScene.getInstance().startFirstWave();
				return;
			}

			String label = labels[step];

			GameUtils.drawShadowedText(canvas, paint, label,
					150, 200,
					400, paint.getTextSize(),
					0xff0da1ff, 0xff0840f5);

		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setAlpha(170);
			// While the pointer is moving (pending true) the whole screen is dimmed.
			canvas.drawRect(
					0.0F,
					0.0F,
					J2Engine.getLogicalWidth(),
					J2Engine.getLogicalHeight(),
					paint);
			paint.reset();
		}

		if (pending) {
			if (step >= sequences.length || exhausted) {
				running = false;
				GameProgress.clearHint();
				PlayScene.getInstance().startFirstWave();
				return;
			}

			// The target is the slot's center, written into the returned array: (100, 50, 80, 40)
			// gives (140, 70).
			short[] next = LayoutTable.getRect(sequences[step][0], sequences[step][1]);
			next[0] += next[2] / 2;
			next[1] += next[3] / 2;

			// move the pointer a quarter of the remaining distance toward the target center
			int dx = next[0] - pointerPos[0];
			int dy = next[1] - pointerPos[1];

			// Each move is a quarter of the gap, rounded away from zero: dx 100 gives 103 >> 2 =
			// 25, dx -100 gives -26, and dx 0 takes the else branch and gives -1.
			pointerPos[0] += dx > 0 ? dx + 3 >> 2 : dx - 3 >> 2;
			pointerPos[1] += dy > 0 ? dy + 3 >> 2 : dy - 3 >> 2;

			// The 5-pixel snap finishes the approach and undoes the -1 move on an axis that was
			// already aligned.
			if (Math.abs(next[0] - pointerPos[0]) <= 5) {
				pointerPos[0] = next[0];
			}
			if (Math.abs(next[1] - pointerPos[1]) <= 5) {
				pointerPos[1] = next[1];
			}

			// On arrival pointerPos becomes the target array, pending turns false so later calls
			// draw the highlight, and count restarts.
			if (pointerPos[0] == next[0] && pointerPos[1] == next[1]) {
				previous = step;
				pointerPos = next;
				pending = false;
				count = 0;
			}
		}

		pointerAnimator.draw(canvas, paint, pointerPos[0], pointerPos[1]);
	}
}
