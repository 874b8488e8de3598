/*
 * Holds shared static state for stepping a pointer through an ordered list of entries. advance
 * moves step forward, looks up the new entry through order, and swaps the pointer animator's
 * sprite when that entry changes.
 */
package org.aldatro.game;

import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;

public class Sequencer {
    public static int[][] sequences;
    public static Animator pointerAnimator;
    public static Sprite[] entries;
    public static int last = -1;
    public static int current;
    public static short[] pointerPos;
    public static int count;
    public static boolean running;
    public static boolean pending;
    public static int[] order;
    public static short[] targetRect;
    public static int step;
    public static String[] labels;
    public static boolean complete;
    public static int previous;
    public static int mode;
    public static boolean exhausted;

    static {
        Sequencer.previous = -1;
        Sequencer.mode = 0;
        Sequencer.pointerPos = new short[4];
        Sequencer.last = -1;
        Sequencer.exhausted = false;
    }

    /**
     * Advances at most one step per call. It sets pending, so later calls do nothing until pending
     * is cleared, and once step reaches the last index of sequences it only sets exhausted.
     */
    public static void advance() {
        if (canAdvance()) {
            // The bound comes from sequences but the index goes into order. With three sequences
            // and step at 0, two calls reach step 2 and a third sets exhausted, so order needs at
            // least as many slots.
            if (step < sequences.length - 1) {
                ++step;
                complete = true;
                pending = true;
                last = current;
                current = Sequencer.order[Sequencer.step];
                // Skips resetting the sprite when the new entry equals the previous one; for
                // example, order {1, 1} keeps the same sprite.
                if (Sequencer.current != Sequencer.last) {
                    pointerAnimator.setSprite(Sequencer.entries[Sequencer.current]);
                }
            } else {
                exhausted = true;
            }
        }
    }

    /**
     * All three must hold: running is set, no advance is pending, and sequences is loaded.
     */
    private static boolean canAdvance() {
        return Sequencer.running && !Sequencer.pending && Sequencer.sequences != null;
    }
}
