/*
 * Checks that the shipped sprite and layout data load, that every sprite action the game creates
 * has frames and a non-empty bounds box, and that every layout rect fits the 640x384 screen. The
 * engine is created first, then both loads run, and only then can createMigSprite and getRect be
 * called. Enemy anims 0..12 and the ANIMS table go through check, and the FORMS table goes through
 * the bounds loop. The test ends by checking that changing a rect returned by getRect does not
 * change the table.
 */
package org.aldatro.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.aldatro.engine.J2Engine;
import org.aldatro.engine.ui.UiFormLoader;
import org.aldatro.sprite2.LayoutTable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The shipped anim/*.bin hold every sprite and layout rect the code asks for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteDataTest {
    /** {anim id, actions its callers create}; enemies 0..12 create 11 each. */
    private static final int[][] ANIMS = {{13, 3}, {14, 3}, {17, 6}, {22, 2}, {30, 1}, {31, 1}, {34, 12},
            {35, 6}, {36, 13}, {37, 35}, {38, 12}, {41, 5}, {43, 26}, {44, 14}, {45, 3}, {46, 3}, {47, 3},
            {50, 4}, {51, 4}, {52, 5}, {53, 5}, {54, 5}, {55, 48}, {56, 3}, {57, 2}, {59, 3}, {60, 17},
            {39, 1}, {40, 7}};
    /** {form, rects looked up}. */
    private static final int[][] FORMS = {{0, 35}, {1, 13}, {2, 4}, {3, 18}, {4, 1}, {5, 17}, {6, 5}, {7, 22}};

    @Test
    public void shippedFilesHoldEverySpriteAndRect() {
        J2Engine.create(Robolectric.buildActivity(Activity.class).setup().get());
        SpriteFactory.load("anim/data.bin", "anim/pic.bin");
        UiFormLoader.load("anim/uiform.bin");
        // Anims 0..12 are the enemies, and each is checked for actions 0..10.
        for (int a = 0; a < 13; a++) {
            check(a, 11);
        }
        for (int[] anim : ANIMS) {
            check(anim[0], anim[1]);
        }
        // ItemManager's trigger fires on leaving frame 7.
        assertTrue(SpriteFactory.createMigSprite(59, 0).getFrameDuration(7) > 0);
        for (int[] form : FORMS) {
            for (int i = 0; i < form[1]; i++) {
                short[] rect = LayoutTable.getRect(form[0], i);
                // A rect is read as {x, y, w, h} and must end inside the screen. For example,
                // {600, 0, 40, 20} passes because 600+40 = 640, while x = 601 would fail. The
                // message names the form and the index.
                assertTrue(form[0] + "," + i, rect[0] + rect[2] <= 640 && rect[1] + rect[3] <= 384);
            }
        }
        // StageSelectScene and GuideOverlay move the returned rect in place.
        short[] rect = LayoutTable.getRect(1, 7);
        // The shift must not reach the table: the fetched-again x must still equal the old value
        // (rect[0] - 52). For example, x 100 becomes 152 in this array while the table keeps 100,
        // so getRect has to hand out a fresh array on each call.
        rect[0] += 52;
        assertEquals(rect[0] - 52, LayoutTable.getRect(1, 7)[0]);
    }

    private static void check(int anim, int actions) {
        for (int k = 0; k < actions; k++) {
            MigSprite sprite = SpriteFactory.createMigSprite(anim, k);
            // Each action 0..actions-1 must have at least one frame and a non-empty bounds box.
            assertTrue(anim + "/" + k, sprite.frameCount > 0 && !sprite.getBounds().isEmpty());
        }
        // The & 0xff reads the byte as unsigned, so a stored byte of -1 indexes image 255 rather
        // than a negative slot.
        assertNotNull("image of anim " + anim, SpriteFactory.images[SpriteFactory.parts[anim][0][0] & 0xff]);
    }
}
