package yc.hsjsshoot.appsms;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import org.aldatro.engine.J2Engine;

import shoot.game.Game;
import yc.pay.PaymentDialog;

/**
 * The launcher: creates the engine on a 640x384 logical surface, binds the view it draws into,
 * builds the game and starts the game thread on the splash screen.
 */
public class shootActivity extends Activity {
    public static PaymentDialog payment = new PaymentDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine must exist before getInstance() and the calls below.
        J2Engine.create(this);
        J2Engine engine = J2Engine.getInstance();
        engine.initResolution();
        SurfaceView view = new SurfaceView(this);
        setContentView(view);
        engine.bindSurface(view);
        // keys reach a view's key listener (the engine) only while it has focus
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The game is built before its splash screen is handed to the engine.
        new Game();
        engine.setNextScreen(Game.splashScreen);
        engine.toggleRunning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine pauses and resumes together with the activity.
        J2Engine.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        J2Engine.getInstance().onResume();
    }
}
