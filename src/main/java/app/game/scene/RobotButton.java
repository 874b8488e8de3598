/*
 * A single button that, on touch-up, enters the stage for shop item 10 while the wave manager's
 * bonusCount is below 5, and otherwise shows a blue floating message. The constructor places the
 * button at layout rect 24 and registers this node as its listener. Every other override only
 * defers to Node.
 */
package app.game.scene;

import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.sprite2.TouchConsumer;
import app.render.PlayScene;
import app.render.WaveManager;
import app.text.FloatingText;
import app.text.GameUtils;
import app.zombie.text.GameStrings;
import shoot.game.Haptics;

public final class RobotButton extends Node implements EventListener {

	public TouchConsumer robotButton;
	
	@Override
	public void onEvent(EventDispatcher eventItem) {
		if((eventItem.getType() == TOUCH_UP) && (eventItem.getSource() == this.robotButton)) {
			Haptics.playSound(10);
			// Propagation stops for every handled tap, so the touch never reaches nodes beneath
			// the button, even when only the message is shown.
			eventItem.propagating = false;
			WaveManager waveManager = PlayScene.getInstance().waveManager;
            // At bonusCount 4 the stage opens; at 5 or more only the message shows.
            if (waveManager.bonusCount < 5) {
			    PlayScene.getInstance().enterStage(GameStrings.shopItems[10][1], true, 2);
            } else {
                FloatingText.spawn("机器人次数已经补满", J2Engine.getInstance().getLogicalWidth() / 2, 150, Color.BLUE);
            }
		}
	}
	
	@Override
	protected void drawBackground(Canvas canvas) {
		super.drawBackground(canvas);
	}

	@Override
	protected void onInit() {
		super.onInit();
	}

	@Override
	protected void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);
	}

	@Override
	protected void drawOverlay(Canvas canvas) {
		super.drawOverlay(canvas);
	}

	@Override
	protected void onAttach() {
		super.onAttach();
	}

	@Override
	protected void onRelease() {
		super.onRelease();
	}

	public RobotButton(GameLevelScene owner) {
		this.owner = owner;
		// Built here, after the owner is stored: Node() runs onInit() before this constructor body.
		short[] indices = LayoutTable.getRect(0, 24);
		this.robotButton = GameUtils.createPairNode(this.owner.sprites[25], this.owner.sprites[25], 20, indices[0], indices[1]);
		this.addChild(this.robotButton);
		this.robotButton.touchUpHandler.addListener(this);
	}

	final GameLevelScene owner;
}
