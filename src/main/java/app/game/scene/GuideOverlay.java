package app.game.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.aldatro.engine.b_2;
import org.aldatro.sprite2.LayoutTable;

import shoot.game.GameProgress;
import shoot.game.Haptics;
import app.render.PlayScene;
import app.zombie.text.GameStrings;
import app.text.GameUtils;

/**
 * Tutorial overlay. Static state means only one guide can run at a time, and start() ignores calls
 * while one is active.
 */
public final class GuideOverlay extends org.aldatro.g.a {

	/**
	 * Each row maps to a guide number, with -1 meaning no guide. Row 0 uses guides 0 to 6.
	 */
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

	public static void start(final int type) {
		if (b_3) return;
		q = false;
		b_3 = true;
		a_3 = type;
		c = 0;

		// The type must be a valid stepTable index (0 to 6), otherwise this throws.
		i_2 = stepTable[a_3];

		j_2 = new int[stepTable[a_3].length];
		for (int i = 0; i < stepTable[a_3].length; i++) {
			j_2[i] = stepTable[a_3][i][2];
		}


		k = GameStrings.tutorialHints[a_3];

		h = 0;
		e = true;
		if (m == null) {
			// Pointer sprites from set 56 are loaded once and reused by later guides.
			m = new org.aldatro.a.e.e[3];
			for (int i = 0; i < m.length; i++) {
				m[i] = org.aldatro.a.e.f.a(56, i);
			}
		}
		n = j_2[0];
		l = new org.aldatro.a.e.a();
		l.a(m[j_2[0]]);
		l.g();
	}

	public static void draw(Canvas canvas, Paint paint) {
		if (!b_3) return;

		if (p) {
			p = false;
			Haptics.vibrate(10);
		}

		// The guide ends when every step is done or q is set. It clears the hint and starts the
		// first wave exactly once, because b_3 turns false.
		if (!(c < i_2.length) || q) {
			b_3 = false;
			GameProgress.clearHint();
			{
				PlayScene.getInstance().startFirstWave();
			}
			return;
		}

		f_2 = LayoutTable.getRect(i_2[c][0], i_2[c][1]);

		if (!e) {
			// dim everything around the highlighted area
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setAlpha(170);
			// Four rectangles dim the screen around the target rectangle (x, y, w, h) and leave
			// the target itself undimmed.
			canvas.drawRect(
					0.0F,
					0.0F,
					b_2.o(),
					f_2[1],
					paint);
			canvas.drawRect(
					0.0F,
					f_2[1] + f_2[3],
					b_2.o(),
					b_2.p(),
					paint);
			canvas.drawRect(
					0.0F,
					f_2[1],
					f_2[0],
					f_2[1] + f_2[3],
					paint);
			canvas.drawRect(
					f_2[0] + f_2[2],
					f_2[1],
					b_2.o(),
					f_2[1] + f_2[3],
					paint);
			paint.reset();

			h++;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.RED);
			canvas.drawRect(
					f_2[0],
					f_2[1],
					f_2[0] + f_2[2],
					f_2[1] + f_2[3],
					paint);
			canvas.drawRect(
					f_2[0] - 1,
					f_2[1] - 1,
					f_2[0] + f_2[2] + 1,
					f_2[1] + f_2[3] + 1,
					paint);
			// A third outline is added every fifth frame to make the border pulse.
			if (h % 5 == 0) {
				canvas.drawRect(
						f_2[0] - 2,
						f_2[1] - 2,
						f_2[0] + f_2[2] + 2,
						f_2[1] + f_2[3] + 2,
						paint);
			}

			paint.setTextSize(26.0F);
			f_2[1] += 3;

			if (!(c < i_2.length) || q) {
				b_3 = false;
				GameProgress.clearHint();
				{
					PlayScene.getInstance().startFirstWave();
				}
				return;
			}

			// If the hint text is estimated to fit to the right, the anchor moves below the
			// target, or to its right when near the bottom edge.
			if (!(f_2[0] >= b_2.f().n() - k[c].length() * paint.getTextSize())) {
				if (f_2[1] < b_2.p() - 40 - f_2[3]) {
					f_2[1] += f_2[3];
				} else {
					f_2[0] += f_2[2];
				}
			}

			if (!(c < i_2.length) || q) {
				b_3 = false;
				GameProgress.clearHint();
				{
					PlayScene.getInstance().startFirstWave();
				}
				return;
			}

			String label = k[c];

			GameUtils.drawShadowedText(canvas, paint, label,
					150, 200,
					400, paint.getTextSize(),
					0xff0da1ff, 0xff0840f5);

		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setAlpha(170);
			// While the pointer is moving (e true) the whole screen is dimmed.
			canvas.drawRect(
					0.0F,
					0.0F,
					b_2.o(),
					b_2.p(),
					paint);
			paint.reset();
		}

		if (e) {
			if (!(c < i_2.length) || q) {
				b_3 = false;
				GameProgress.clearHint();
				{
					PlayScene.getInstance().startFirstWave();
				}
				return;
			}

			short[] next = LayoutTable.getRect(i_2[c][0], i_2[c][1]);
			next[0] += next[2] / 2;
			next[1] += next[3] / 2;

			// move the pointer a quarter of the remaining distance toward the target center
			int dx = next[0] - g[0];
			int dy = next[1] - g[1];

			// Adding 3 before the arithmetic shift rounds away from zero, so the pointer always
			// moves. For example dx=10 moves 3 and dx=-10 moves -4.
			g[0] += dx > 0 ? dx + 3 >> 2 : dx - 3 >> 2;
			g[1] += dy > 0 ? dy + 3 >> 2 : dy - 3 >> 2;

			// Within 5 units the pointer snaps to the target, which guarantees it arrives and ends
			// the move phase.
			if (Math.abs(next[0] - g[0]) <= 5) {
				g[0] = next[0];
			}
			if (Math.abs(next[1] - g[1]) <= 5) {
				g[1] = next[1];
			}

			if (g[0] == next[0] && g[1] == next[1]) {
				d = c;
				g = next;
				e = false;
				h = 0;
			}
		}

		l.a(canvas, paint, g[0], g[1]);
	}
}
