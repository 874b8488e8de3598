/*
 * Builds one slot per entry of GameProgress.difficultyUnlocked. Each slot is a background image
 * holding an unlocked and a locked button at the same offset. Only the button matching the slot's
 * unlock flag is shown and touchable. refreshWeaponLocks reapplies the flags after they change.
 * onEvent turns a touch-up on an unlocked button into a turret weapon selection.
 */
package app.game.scene;

import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite2.AnimatedButton;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.sprite2.TouchConsumer;
import app.render.PlayScene;
import app.text.FloatingText;
import app.text.GameUtils;
import shoot.game.GameProgress;
import shoot.game.Haptics;

public final class WeaponPanel extends Node implements EventListener {
    
    AnimatedButton buttonGroup;

    /**
     * Both arrays hold 4 entries, so difficultyUnlocked must have at most 4 entries for the loops
     * that run over its length.
     */
    public TouchConsumer weaponUnlockedButtons[];

    public TouchConsumer weaponLockedButtons[];
    
    public void refreshWeaponLocks() {
    	for(int i=0; i<GameProgress.difficultyUnlocked.length; i++) {
    		this.weaponUnlockedButtons[i].setVisible(GameProgress.difficultyUnlocked[i]);
    		this.weaponUnlockedButtons[i].setTouchable(GameProgress.difficultyUnlocked[i]);
    		this.weaponLockedButtons[i].setVisible(!GameProgress.difficultyUnlocked[i]);
    		this.weaponLockedButtons[i].setTouchable(!GameProgress.difficultyUnlocked[i]);
    	}
    }
    
	@Override
	public void onEvent(EventDispatcher eventItem) {
		if(eventItem.getType() == TOUCH_UP) {
			// The bound of 4 matches the array size; the index i is passed to selectWeapon as the
			// weapon id.
			for(int i=0; i<4; i++) {
				if(eventItem.getSource() == this.weaponUnlockedButtons[i]) {
					Haptics.playSound(10);
					eventItem.propagating = false;
					// The unlock flag is checked again at tap time; a locked slot gets a red
					// floating message instead of a selection.
					if(GameProgress.difficultyUnlocked[i])
					    PlayScene.getInstance().player.turret.selectWeapon(i);
				    else
				    	FloatingText.spawn("武器尚未开启，请到商城购买！", J2Engine.getInstance().getLogicalWidth() / 2, 150, Color.RED);
					// Returning after the first match ends the search once the source is found.
					return;
				}
			}
		}
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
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
	protected void onRelease() {
		super.onRelease();
	}

	public WeaponPanel(GameLevelScene owner) {
		this.owner = owner;
		// Built here, after the owner is stored: Node() runs onInit() before this constructor body.
        short[] indices;
	    this.weaponUnlockedButtons = new TouchConsumer [4];
	    this.weaponLockedButtons = new TouchConsumer [4];
	    for(int i=0; i<GameProgress.difficultyUnlocked.length; i++) {
		    indices = LayoutTable.getRect(0, i + 5);
		    // buttonGroup is reassigned on each pass and keeps only the last slot; earlier slots
		    // stay reachable as children of this node.
		    this.buttonGroup = GameUtils.createImageNode(this.owner.sprites[7], 20, indices[0], indices[1]);
		    this.addChild(this.buttonGroup);
		    this.weaponUnlockedButtons[i] = GameUtils.createPairNode(this.owner.sprites[i + 12], this.owner.sprites[i + 12], 20, 17.0f, 8.0f);
		    this.weaponLockedButtons[i] = GameUtils.createPairNode(this.owner.sprites[i + 19], this.owner.sprites[i + 19], 20, 17.0f, 8.0f);
		    this.weaponUnlockedButtons[i].setVisible(GameProgress.difficultyUnlocked[i]);
		    this.weaponUnlockedButtons[i].setTouchable(GameProgress.difficultyUnlocked[i]);
		    this.weaponLockedButtons[i].setVisible(!GameProgress.difficultyUnlocked[i]);
		    this.weaponLockedButtons[i].setTouchable(!GameProgress.difficultyUnlocked[i]);
		    // Both buttons go into the slot's group at the same offset; only the unlocked button
		    // is registered as a listener below.
		    this.buttonGroup.addChild(this.weaponLockedButtons[i]);
		    this.buttonGroup.addChild(this.weaponUnlockedButtons[i]);
		    this.weaponUnlockedButtons[i].touchUpHandler.addListener(this);
	    }
	}

	final GameLevelScene owner;
}
