/*
 * Node holding a script's bytes, pages and constants for ScriptRunner: attach loads the script,
 * and each update with a non-negative programCounter and running false calls ScriptRunner.run.
 */
package org.aldatro.sprite2;

import android.util.Log;

import org.aldatro.script.ScriptRunner;
import org.aldatro.node.Node;

public final class ScriptSprite extends Node {
    public int scriptId;
    public short flags;
    public byte[] scriptBytes;
    public byte[][] scriptPages, scriptConstants;
    public short scriptVersion;
    public int programCounter;
    public boolean running;

    @Override
    protected final void onUpdate() {
        super.onUpdate();

        // started holds whether that run call left running set, so the log line is written only on
        // that update.
        boolean started = false;
        if (programCounter >= 0 && !running) {
            ScriptRunner.run(this);
            started = running;
        }

        if (started) {
            Log.d("script ", "script is running!!" + scriptId);
        }

    }

    @Override
    protected final void onInit() {
        super.onInit();
    }

    @Override
    protected final void onAttach() {
        super.onAttach();
        ScriptRunner.load(this);
    }

    @Override
    protected final void onRelease() {
        super.onRelease();
    }
}
