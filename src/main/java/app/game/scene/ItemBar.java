/*
 * Builds the in-level button bar and routes its touches. The constructor lays out nine buttons
 * from the layout table and registers this node as each one's touch-up listener. It then shows
 * whichever music button matches the current setting. onEvent dispatches by event source to the
 * scene's menus, shop stage and item use. drawOverlay works through the three item slots in
 * labelIds. For each slot it prints the ammo count from GameProgress and draws the cooldown image.
 * When that slot's clipActive flag is set, the image is clipped to the elapsed share of the item's
 * duration from ItemManager.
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
import app.render.ItemManager;
import app.render.PlayScene;
import app.text.FloatingText;
import app.text.GameUtils;
import app.text.NumberRenderer;
import app.zombie.text.GameStrings;
import shoot.game.GameProgress;
import shoot.game.SoundManager;
import shoot.game.Haptics;

public final class ItemBar extends Node implements EventListener {
    
    /**
     * Layout rect ids of the three item slots, in ammo index order 0 to 2; they are the same rects
     * the bomb, shield and freeze buttons are placed at.
     */
    public final int[] labelIds = { 12, 32, 33 };
    
    public TouchConsumer pauseButton, bloodButton, trialButton;

    public TouchConsumer musicOnButton, musicOffButton;

    public TouchConsumer upgradeButton, shieldButton, freezeButton;

    public TouchConsumer bombButton;

	/**
	 * One flag per item slot that switches drawOverlay from a full cooldown image to one clipped
	 * by elapsed time; all start false in onInit.
	 */
	public boolean[] clipActive;

    /**
     * Shows and enables exactly one of the two stacked music buttons, so a tap always lands on the
     * one matching the current state.
     */
    private void applyToggle(boolean musicOn) {
        if (musicOn) {
            musicOnButton.setTouchable(true);
            musicOnButton.setVisible(true);
            musicOffButton.setTouchable(false);
            musicOffButton.setVisible(false);
        } else {
            musicOnButton.setTouchable(false);
            musicOnButton.setVisible(false);
            musicOffButton.setTouchable(true);
            musicOffButton.setVisible(true);
        }
    }

	@Override
	public void onEvent(EventDispatcher eventItem) {
		// Each handled button sets propagating to false so the same touch does not also reach nodes
		// underneath.
		if(eventItem.getType() == GameLevelScene.TOUCH_UP) {
			if(eventItem.getSource() == trialButton) {
				Haptics.playSound(10);
				eventItem.propagating = false;
                // 试玩关卡中商城未开启，弹出提示
                if (GameProgress.isEarlyLevel()) {
                    // Reached on early levels, which get only this red message instead of the win
                    // menu.
                    FloatingText.spawn("试玩关卡，商城尚未开启！", J2Engine.getInstance().getLogicalWidth() / 2, 150, Color.RED);
                } else {
                    PlayScene.getInstance().showWinMenu(true);
                }
			} else if(eventItem.getSource() == upgradeButton) {
				Haptics.playSound(10);
				eventItem.propagating = false;
				PlayScene.getInstance().showUpgradeShop(true);
			} else if(eventItem.getSource() == pauseButton) {
				Haptics.playSound(10);
				eventItem.propagating = false;
				PlayScene.getInstance().showPauseMenu(true);
			} else if(eventItem.getSource() == bloodButton) {
				Haptics.playSound(10);
				eventItem.propagating = false;
                // The stage for shop item 12 is entered only while power is not full; otherwise a
                // blue floating message shows instead.
                if(!PlayScene.getInstance().isPowerFull())
                    PlayScene.getInstance().enterStage(GameStrings.shopItems[12][1], true, 1);
                else 
                    FloatingText.spawn("气血已满！", J2Engine.getInstance().getLogicalWidth() / 2, 150, Color.BLUE);
        } else if(eventItem.getSource() == freezeButton) {
	            Haptics.playSound(10);
	            eventItem.propagating = false;
	            // Item ids follow the ammo slot order used in drawOverlay: 0 for bomb, 1 for
	            // shield, 2 for freeze.
	            PlayScene.getInstance().useItem(2);
        } else if(eventItem.getSource() == shieldButton) {
	            Haptics.playSound(10);
	            eventItem.propagating = false;
	            PlayScene.getInstance().useItem(1);
        } else if(eventItem.getSource() == bombButton) {
	            Haptics.playSound(10);
	            eventItem.propagating = false;
	            PlayScene.getInstance().useItem(0);
	        } else if(eventItem.getSource() == musicOnButton || eventItem.getSource() == musicOffButton) {
                Haptics.playSound(10);
                eventItem.propagating = false;
                // toggle music
                boolean newOn = !SoundManager.isMusicEnabled();
                // The buttons are then updated from the value read back from SoundManager, not
                // from newOn, so they follow what it actually stored.
                SoundManager.setAllSoundEnabled(newOn);
                applyToggle(SoundManager.isMusicEnabled());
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
		// Recreated on every init with all slots off, so a freshly initialized bar draws full
		// cooldown images until a flag is set.
		clipActive = new boolean [3];
		for(int i=0; i<3; i++) {
			clipActive[i] = false;
		}
	}

	@Override
	protected void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);
	}

	@Override
	protected void drawOverlay(Canvas canvas) {
		super.drawOverlay(canvas);
		short[] indices;
		int startX, startY, transX, transY;
		long delta;
		// For each slot, labelIds[i] supplies both the rect for the ammo number and the rect for
		// the cooldown image.
		for(int i=0; i<3; i++) {
			NumberRenderer.drawNumberAt(
				canvas,
			    this.paint,
			    NumberRenderer.appImage,
			    String.valueOf(GameProgress.getAmmo(i)),
			    0, 
			    this.labelIds[i], 
			    23.0f, 
			    35.0f, 
			    0x11
			);
		    indices = LayoutTable.getRect(0, this.labelIds[i]);
		    startX = indices[0] + 4;
		    startY = indices[1] + 2;
		    transX = indices[2];
		    transY = indices[3];
		    // save and restore bracket each slot's clip so it does not narrow the drawing of the
		    // next slot.
		    canvas.save();
		    if(clipActive[i]) {
		        // Clip width is the elapsed share of the item's duration: width 60, 1000 ms into a
		        // 4000 ms duration gives 15. durations[i] must not be 0.
		        delta = transX * (this.owner.game.itemManager.clock.getTime() - this.owner.game.itemManager.startTimes[i]) / ItemManager.durations[i];
			    canvas.clipRect(startX, startY, startX + delta, startY + transY);
		    } else
		        canvas.clipRect(startX, startY, startX + transX, startY + transY);
		    canvas.drawBitmap(this.owner.cdBitmap, startX, startY - 0.5f, paint);
		    canvas.restore();
		}
	}

	@Override
	protected void onRelease() {
		super.onRelease();
	}

	public ItemBar(GameLevelScene owner) {
		this.owner = owner;
		// Built here, after the owner is stored: Node() runs onInit() before this constructor body.
        short[] indices;
	    indices = LayoutTable.getRect(0, 13);
	    trialButton = GameUtils.createPairNode(this.owner.sprites[4], this.owner.sprites[4], 20, indices[0], indices[1]);
	    this.addChild(trialButton);
	    indices = LayoutTable.getRect(0, 14);
	    upgradeButton = GameUtils.createPairNode(this.owner.sprites[6], this.owner.sprites[6], 20, indices[0], indices[1]);
	    this.addChild(upgradeButton);
	    indices = LayoutTable.getRect(0, 15);
	    pauseButton = GameUtils.createPairNode(this.owner.sprites[5], this.owner.sprites[5], 20, indices[0], indices[1]);
	    this.addChild(pauseButton);
	    indices = LayoutTable.getRect(0, 22);
	    bloodButton = GameUtils.createPairNode(this.owner.sprites[23], this.owner.sprites[23], 20, indices[0], indices[1]);
	    this.addChild(bloodButton);
	    indices = LayoutTable.getRect(0, 16);
	    musicOnButton = GameUtils.createPairNode(this.owner.sprites[24], this.owner.sprites[24], 20, indices[0], indices[1]);
	    this.addChild(musicOnButton);
	    // The same rect as musicOnButton, on purpose: the two music buttons sit on top of each
	    // other.
	    indices = LayoutTable.getRect(0, 16);
	    musicOffButton = GameUtils.createPairNode(this.owner.sprites[27], this.owner.sprites[27], 20, indices[0], indices[1]);
	    this.addChild(musicOffButton);
	    // The bomb, shield and freeze buttons use the rects listed in labelIds, so their ammo
	    // numbers and cooldown images are drawn at the buttons' positions.
	    indices = LayoutTable.getRect(0, 33);
	    freezeButton = GameUtils.createPairNode(this.owner.sprites[31], this.owner.sprites[31], 20, indices[0], indices[1]);
	    this.addChild(freezeButton);
	    indices = LayoutTable.getRect(0, 32);
	    shieldButton = GameUtils.createPairNode(this.owner.sprites[30], this.owner.sprites[30], 20, indices[0], indices[1]);
	    this.addChild(shieldButton);
	    indices = LayoutTable.getRect(0, 12);
	    bombButton = GameUtils.createPairNode(this.owner.sprites[29], this.owner.sprites[29], 20, indices[0], indices[1]);
	    this.addChild(bombButton);
		// Listeners are added only after every button exists; onEvent tells the buttons apart by
		// source identity.
		this.trialButton.touchUpHandler.addListener(this);
		this.upgradeButton.touchUpHandler.addListener(this);
		this.pauseButton.touchUpHandler.addListener(this);
		this.bloodButton.touchUpHandler.addListener(this);
		this.musicOnButton.touchUpHandler.addListener(this);
		this.musicOffButton.touchUpHandler.addListener(this);
		this.freezeButton.touchUpHandler.addListener(this);
		this.shieldButton.touchUpHandler.addListener(this);
		this.bombButton.touchUpHandler.addListener(this);
        // initialize toggle buttons from the music setting
        applyToggle(SoundManager.isMusicEnabled());
	}

	final GameLevelScene owner;
}
