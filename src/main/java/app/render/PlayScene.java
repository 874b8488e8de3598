/*
 * Builds and runs one level as a widget. The constructor loads the level's scene data and stacks
 * layers by z-order: the world root at 101, the HUD at 99, and dimmed modal overlays at 200. It
 * also builds barriers and their physics bodies, picks a WaveManager subclass by battle mode, and
 * places the player. Each frame onUpdate steps physics and waves unless paused, then destroys
 * queued bodies. Every modal overlay follows one pattern: show it, turn off touch on rootLayer,
 * and call setPaused, which will not unpause while one of six overlays is still visible. onEvent
 * turns win and lose events, taps on the scene and button touch-ups into these transitions.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import java.util.Enumeration;
import java.util.Vector;

import org.aldatro.engine.J2Engine;
import org.aldatro.animation.Animation;
import org.aldatro.node.Node;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite.SpriteDefiner;
import org.aldatro.widget.Widget;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.game.Sequencer;

import app.game.actor.BodyImageSprite;
import app.game.actor.Bullet;
import app.game.actor.Creep;
import app.game.actor.ShapeType;
import app.game.actor.Tower2;
import app.game.tower.pool.EnemyMap;
import app.game.effect.Effect;
import app.game.effect.FlashEffect;
import shoot.game.GameProgress;
import shoot.game.SoundManager;
import shoot.game.StageData;
import game.level.Barrier;
import game.level.Scene;
import yc.pay.ShopItems;
import yc.physics.PhysicsModel;
import app.game.scene.BuyGameScene;
import app.game.scene.GameLevelScene;
import app.game.scene.GameMenuScene;
import app.game.scene.GuideOverlay;
import app.game.scene.HintOverlay;
import app.game.scene.HudLayer;
import app.game.scene.LabelScene;
import app.game.scene.ShopScene;
import app.game.scene.ShopScene2;
import app.game.scene.StageSelectScene;
import app.game.scene.StartMenuScene;
import app.zombie.text.GameStrings;
import app.text.FloatingText;

public final class PlayScene extends Widget implements EventListener
{
    /**
     * Each constructor overwrites this, so it always points at the most recently built scene, not
     * necessarily the one on screen.
     */
    public static PlayScene instance;
    public static PlayScene getInstance() { return instance; }

    // Cached event IDs
    public static final int winEvent = J2Engine.hashOf("game.play.gamewin");
    /**
     * Both IDs are hashed once at class load, and onEvent compares dispatcher types against them.
     */
    public static final int loseEvent = J2Engine.hashOf("game.play.gamelose");

    /**
     * Both bonus fields are created only when GameProgress.isSecondLevel() holds and stay null
     * otherwise; hideMenus dereferences bonusLayerRoot without a check.
     */
    Animation bonusLayerRoot;
    BuyGameScene bonusLayer;

    /**
     * Set in the constructor and cleared on the first unpaused update in modes 1 and 2, so
     * HintOverlay.show runs at most once per scene there.
     */
    public boolean hintPending;
    /**
     * Guards waveManager.startWave(0) so wave 0 starts only once, whether from startFirstWave or
     * the shop cancel button.
     */
    boolean firstWaveStarted;

    /**
     * The bonus layer's cancel button dispatches a win through winDispatcher.
     */
    public final EventDispatcher winDispatcher = new EventDispatcher(winEvent);
    public final EventDispatcher loseDispatcher = new EventDispatcher(loseEvent);
    public ItemManager itemManager;
    public GameLevelScene towerLayer;
    public PlayScene scene;
    /**
     * While true, damageWall drops all damage instead of passing it to the player.
     */
    public boolean wallShielded;
    public ShopScene2 shopMenu;
	
	/**
	 * Set by the win branch of onEvent and by handleLose, and cleared in initLevel and restart;
	 * while either flag is set, taps on the scene fire nothing.
	 */
	private boolean gameWon;
    private boolean gameLost;
    private int round;
    /**
     * Static copy of the level's battle mode. It selects the wave manager subclass and the mode
     * branches in onUpdate, nextRound and onEvent.
     */
    public static int mapMode;
    /**
     * Holds the buttonType last passed to enterStage and decides what the message overlay's
     * buttons do in onEvent; it is -1 after the third button is pressed.
     */
    public static int stage;
    public Tower2 player;
    /**
     * Raised while a tap is turned into bullets and lowered afterwards in both weapon branches.
     */
    boolean inputBusy;
    public boolean paused;

    // UI layers
    Node rootLayer;
    Animation towerButtons;
    Animation winOverlay;
    Node menuLayer;
    public WaveManager waveManager;
    /**
     * Bodies queued here are destroyed at the end of onUpdate, even while paused, and the vector
     * is then cleared.
     */
    public Vector pendingBodies = new Vector();
    public boolean rewardPending;
    GameMenuScene loseMenu;
    Animation loseOverlay;
    public Animation shopButtons;
    public ShopScene sellMenu;
    Animation loseButtons;
    Animation pauseOverlay;
    StartMenuScene pauseMenu;
    Animation startButtons;
    LabelScene startMenu;
    StageSelectScene winMenu;
    /**
     * Acts as a second-chance flag for handleLose: the first loss shows the message overlay and
     * sets it, and the next loss is final; nextRound and restart clear it.
     */
    public boolean waveStarting;
    
    Scene level;
    public PhysicsScene world;

    /**
     * When true, drawOverlay also draws the wave paths and the physics world.
     */
    public static boolean showDebug = false;

    // Background image
    Bitmap background;
    // Effect bitmaps
    Bitmap explosionBitmap;
    public Sprite explosionSprite;
    Bitmap bloodBitmap;
    public Sprite bloodSprite;
	public Sprite extraSprite;

    /**
     * chapterIndex and levelIndex select the level from StageData.scenes. Overlays and the HUD are
     * built before initLevel, and initLevel runs before the wave manager and player exist.
     */
    public PlayScene(int chapterIndex, int levelIndex)
    {
        // For levels GameProgress reports as early, coins, difficulty unlocks and ammo are set to
        // fixed values before anything else is built.
        if (GameProgress.isEarlyLevel())
        {
            GameProgress.coins = 999999;
            GameProgress.difficultyUnlocked = new boolean[]{ true, true, true, true };
            GameProgress.ammo = new int[]{ 50, 50, 50 };
        }

        HintOverlay.reset();
        hintPending = true;
        // The static instance is assigned before any child layer is constructed.
        PlayScene.instance = this;
        scene = this;

        // Load scene data from StageData
        level = new Scene(StageData.scenes[chapterIndex][levelIndex]);
        // mapMode must be known before GameLevelScene is built, because that layer receives it.
        mapMode = level.sceneInfo.battleMode;

        // --- Build UI layer tree ---

        // Root layer for game world
        rootLayer = new Animation();
        // rootLayer at z 101 sits above the HUD at 99 and below the overlays at 200.
        rootLayer.setZOrder(101);
        addChild(rootLayer);

        towerButtons = new Animation();
        towerButtons.setZOrder(101);
        towerLayer = new GameLevelScene(this, mapMode);
        towerButtons.addChild(towerLayer);
        rootLayer.addChild(towerButtons);

        // Win overlay
        winOverlay = new Animation();
        addChild(winOverlay);
        winOverlay.setColor(Color.BLACK);
        winOverlay.setAlpha(138);
        winMenu = new StageSelectScene();
        winOverlay.addChild(winMenu);
        // Every overlay starts hidden and untouchable until a show method or onEvent turns it on.
        winOverlay.setTouchable(false);
        winOverlay.setVisible(false);
        winOverlay.setZOrder(200);

        // Lose overlay
        loseOverlay = new Animation();
        addChild(loseOverlay);
        loseOverlay.setColor(Color.BLACK);
        loseOverlay.setAlpha(138);
        loseMenu = new GameMenuScene();
        loseOverlay.addChild(loseMenu);
        loseOverlay.setTouchable(false);
        loseOverlay.setVisible(false);
        loseOverlay.setZOrder(200);

        // The loseButtons overlay holds sellMenu and is the one that showWinMenu toggles.
        loseButtons = new Animation();
        addChild(loseButtons);
        loseButtons.setColor(Color.BLACK);
        loseButtons.setAlpha(138);
        sellMenu = new ShopScene();
        loseButtons.addChild(sellMenu);
        loseButtons.setTouchable(false);
        loseButtons.setVisible(false);
        loseButtons.setZOrder(200);

        // Shop menu overlay
        shopButtons = new Animation();
        addChild(shopButtons);
        shopButtons.setColor(Color.BLACK);
        shopButtons.setAlpha(138);
        shopMenu = new ShopScene2();
        shopButtons.addChild(shopMenu);
        // Both shop buttons report touch-up to onEvent, which matches them by source.
        shopMenu.cancelButton.touchUpHandler.addListener(this);
        shopMenu.infoPanel.secondButton.touchUpHandler.addListener(this);
        shopButtons.setTouchable(false);
        shopButtons.setVisible(false);
        shopButtons.setZOrder(200);

        pauseOverlay = new Animation();
        addChild(pauseOverlay);
        pauseMenu = new StartMenuScene();
        pauseOverlay.addChild(pauseMenu);
        pauseOverlay.setTouchable(false);
        pauseOverlay.setVisible(false);
        pauseOverlay.setZOrder(200);

        // Message overlay
        startButtons = new Animation();
        startButtons.setZOrder(200);
        addChild(startButtons);
        startMenu = new LabelScene();
        startButtons.addChild(startMenu);
        startButtons.setTouchable(false);
        startButtons.setVisible(false);
        // The message overlay's second and third buttons route to onEvent, where the current stage
        // value decides their effect.
        startMenu.secondButton.touchUpHandler.addListener(this);
        startMenu.thirdButton.touchUpHandler.addListener(this);

        // HUD layer
        menuLayer = new HudLayer(this);
        // HUD z-order 99 keeps it beneath the game world root and all overlays.
        menuLayer.setZOrder(99);
        addChild(menuLayer);
        itemManager = new ItemManager(this);

        // Barriers and physics bodies
        initLevel();

        // Create wave manager by mode
        if (mapMode == 0)      waveManager = new SimpleMode(this, level, mapMode);
        else if (mapMode == 1) waveManager = new RobotMode(this, level, mapMode);
        else if (mapMode == 3) waveManager = new TurretMode(this, level, mapMode);
        else if (mapMode == 2) waveManager = new ManagedMode(this, level, mapMode);
        else if (mapMode == 4)
        {
            // Only mode 4 creates extraSprite; in every other mode it stays null.
            waveManager = new ShieldMode(this, level, mapMode);
            extraSprite = SpriteFactory.createMigSprite(52, 4);
        }

        // Load explosion effects
        explosionBitmap = J2Engine.getInstance().bitmapCache.loadBitmap(this, "gamerun/boom.png");
        SpriteDefiner explosionParams = new SpriteDefiner();
        explosionParams.frameWidth = 67;
        explosionParams.frameHeight = 81;
        explosionParams.durations = new int[]{20, 20};
        explosionSprite = SpriteFactory.createSprite(explosionBitmap, explosionParams);

        // The blood sprite is a single frame covering the whole bitmap, shown for 600.
        bloodBitmap = J2Engine.loadBitmap(this, "gamerun/blood.png");
        SpriteDefiner bloodParams = new SpriteDefiner();
        bloodParams.frameWidth = bloodBitmap.getWidth();
        bloodParams.frameHeight = bloodBitmap.getHeight();
        bloodParams.durations = new int[]{600};
        bloodSprite = SpriteFactory.createSprite(bloodBitmap, bloodParams);

        // Background image from the level
        background = level.background;

        // Create the player
        player = new Tower2(this);
        // The player is placed at the horizontal centre of the logical screen, with its top at the
        // bottom edge.
        player.setZOrder(1);
        player.setLeft(J2Engine.getInstance().getLogicalWidth() / 2);
        player.setTop(J2Engine.getInstance().getLogicalHeight());
        rootLayer.addChild(player);

        // SceneSetup.apply runs once the player, wave manager and effect sprites are all in place.
        SceneSetup.apply(this);

        // Purchase overlay
        if (GameProgress.isSecondLevel())
        {
            // The purchase overlay is added last, so it is built only for the second level and
            // starts hidden like the others.
            bonusLayerRoot = new Animation();
            bonusLayerRoot.setTouchable(false);
            bonusLayerRoot.setVisible(false);
            bonusLayerRoot.setColor(Color.BLACK);
            bonusLayerRoot.setAlpha(138);
            bonusLayerRoot.setZOrder(200);
            bonusLayer = new BuyGameScene();
            bonusLayerRoot.addChild(bonusLayer);
            bonusLayer.buyButton.touchUpHandler.addListener(this);
            bonusLayer.cancelButton.touchUpHandler.addListener(this);
            addChild(bonusLayerRoot);
        }
    }

    // --- Public API ---

    public static void addCoins(int amount) { GameProgress.addCoins(amount); }

    public final boolean isGameWon() { return gameWon; }

    public final boolean isGameLost() { return gameLost; }

    public final int getRound() { return round; }

    /**
     * Draws the level background at the origin after the base background.
     */
    @Override
    protected final void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, paint);
        }
    }

    /**
     * Flash effects are drawn only while unpaused; item effects are drawn in every state.
     */
    @Override
    protected final void drawForeground(Canvas canvas) {
        super.drawForeground(canvas);
        if (!paused) {
            FlashEffect.drawAll(canvas);
        }
        if (itemManager != null) {
            itemManager.drawEffects(canvas, paint);
        }
    }

    /**
     * GuideOverlay is drawn outside the pause check, so a running guide stays visible over paused
     * menus.
     */
    @Override
    protected final void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
        if (!paused) {
            Effect.drawAll(canvas);
            FloatingText.drawAll(canvas);
            HintOverlay.draw(canvas, paint);
        }
        if (showDebug) {
            waveManager.drawPaths(canvas, paint);
            world.draw(canvas);
        }
        GuideOverlay.draw(canvas, paint);
    }

    @Override
    protected final boolean dispatchTouchDown(MotionEvent e) { return super.dispatchTouchDown(e); }

    @Override
    protected final boolean dispatchTouchUp(MotionEvent e) { return super.dispatchTouchUp(e); }

    /**
     * Returns true without calling super, so move events are consumed here and never reach child
     * nodes.
     */
    @Override
    protected final boolean dispatchTouchMove(MotionEvent e) { return true; }

    /**
     * Converts screen pixels to logical coordinates by dividing by the engine scale. For example,
     * x 400 with scaleX 2 puts the loop effect at 200 before normal dispatch continues.
     */
    @Override
    protected final boolean dispatchTouchEnter(MotionEvent e) {
        int effectX = (int)(e.getX() / J2Engine.scaleX);
        int effectY = (int)(e.getY() / J2Engine.scaleY);
        Effect.spawn(null, Effect.TYPE_LOOP, 1, effectX, effectY, 0, 0, 0, null);
        return super.dispatchTouchEnter(e);
    }

    @Override
    protected final boolean dispatchTouchLeave(MotionEvent e) { return super.dispatchTouchLeave(e); }

    public final void addNode(Node node) { addChild(node); }

    @Override
    protected final void onInit() { super.onInit(); }

    /**
     * Music is stopped, released and nulled, so a second detach skips it; sound effects are
     * released each time.
     */
    @Override
    protected final void onDetach() {
        super.onDetach();
        if (SoundManager.bgMusic != null) {
            SoundManager.bgMusic.stop();
            SoundManager.bgMusic.release();
            SoundManager.bgMusic = null;
        }
        SoundManager.releaseSfx();
    }

    /**
     * Starts the scene music and loads the sound effect players each time the scene is attached.
     */
    @Override
    protected final void onAttach() {
        super.onAttach();
        SoundManager.playSceneMusic();
        SoundManager.loadSfxPlayers();
    }

    /**
     * The three show methods share one shape: the overlay's visibility and touch follow the flag,
     * rootLayer touch takes the opposite, and pausing goes through setPaused.
     */
    public final void showUpgradeShop(boolean visible) {
        shopButtons.setTouchable(visible);
        shopButtons.setVisible(visible);
        rootLayer.setTouchableRecursive(!visible);
        setPaused(visible);
    }

    /**
     * sellMenu is reset on every call, whether the overlay is being shown or hidden.
     */
    public final void showWinMenu(boolean visible) {
        sellMenu.reset();
        loseButtons.setTouchable(visible);
        loseButtons.setVisible(visible);
        rootLayer.setTouchableRecursive(!visible);
        setPaused(visible);
    }

    public final void showPauseMenu(boolean visible) {
        pauseOverlay.setTouchable(visible);
        pauseOverlay.setVisible(visible);
        rootLayer.setTouchableRecursive(!visible);
        setPaused(visible);
    }

    public final int useItem(int item) { return itemManager.useItem(item); }

    /**
     * Raises stats[1] and clamps it to stats[2], so it never passes that ceiling.
     */
    public final void addPower() {
        player.stats.stats[1] += 0.2E9F;
        if (player.stats.stats[1] > player.stats.stats[2])
        {
            player.stats.stats[1] = player.stats.stats[2];
        }
    }

    /**
     * Exact float equality works here because addPower and restart assign stats[2] directly when
     * they reach the ceiling.
     */
    public final boolean isPowerFull() { return player.stats.stats[1] == player.stats.stats[2]; }
    public final void damageWall(int amount) { if (!wallShielded) player.applyDamage(amount); }
    /**
     * Closes the upgrade shop every time but starts wave 0 only on the first call.
     */
    public final void startFirstWave() {  showUpgradeShop(false); if (!firstWaveStarted) { firstWaveStarted = true; waveManager.startWave(0); }
    }
    public final void unfreezeCreeps() { if (!paused) waveManager.setWavesPaused(false); }
    /**
     * When not paused, sets every creep paused while resuming each spawner's timer.
     */
    public final void freezeCreeps() { if (!paused) { waveManager.creeps.setAllPaused(true); for (int i = 0; i < waveManager.spawners.length; i++) { waveManager.spawners[i].timer.resume(); } } }
    public final void resetTowerBar() { towerLayer.weaponPanel.refreshWeaponLocks(); }
    /**
     * Each creep is removed by cache id during enumeration and then told to die, and the map is
     * cleared at the end; removeAllCreeps calls escape instead.
     */
    public final void killAllCreeps() { EnemyMap map = waveManager.creeps; Enumeration e = map.entries.elements(); while (e.hasMoreElements()) { Creep c = (Creep)e.nextElement(); map.remove(c.getCacheId()); c.die(); } map.clear(); }

    /**
     * Ignored while Sequencer.running is set. Pausing always goes through, but unpausing needs all
     * six overlays hidden. Waves follow the flag, except when unpausing while
     * itemManager.active[2] is set: paused becomes false and the items resume, but the waves stay
     * paused.
     */
    public final void setPaused(boolean state) { if (Sequencer.running) { return; } if ((state || (!shopButtons.isVisible() && !winOverlay.isVisible() && !loseOverlay.isVisible() && !loseButtons.isVisible() && !pauseOverlay.isVisible() && !startButtons.isVisible()))) { paused = state; if (paused || !itemManager.active[2]) { waveManager.setWavesPaused(paused); } itemManager.setPaused(state); } }
    public final void setWallShielded(boolean shielded) { wallShielded = shielded; }

    @Override
    protected final void updateChildren() { super.updateChildren(); }
    /**
     * Forces a full pause, skipping the Sequencer and overlay checks that setPaused applies.
     */
    @Override
    protected final void onPause() {  super.onPause(); SoundManager.pauseAll(); waveManager.setWavesPaused(true); paused = true; if (paused || !itemManager.active[2]) { waveManager.setWavesPaused(paused); } itemManager.setPaused(paused); }
    /**
     * Resuming goes through setPaused(false), so the scene stays paused if any overlay is still
     * up.
     */
    @Override
    protected final void onResume() {  super.onResume(); SoundManager.resumeMusic(); setPaused(false); }
    /**
     * The physics step comes before tickWaves, and both are skipped while paused.
     */
    @Override
    protected final void onUpdate() {
        super.onUpdate();
        if (!paused) {
            world.step();
            waveManager.tickWaves();
            // In modes 1 and 2 the hint appears on the first unpaused frame, then hintPending
            // blocks it from showing again.
            if ((mapMode == 1 || mapMode == 2) && hintPending) {
                hintPending = false;
                HintOverlay.show();
            }
        }
        // Destroy bodies queued for removal
        if (pendingBodies.size() > 0) {
            // Null entries are skipped, but the whole vector is cleared after the loop either way.
            for (int i = 0; i < pendingBodies.size(); i++) {
                org.physics.dynamics.Body body = (org.physics.dynamics.Body)pendingBodies.elementAt(i);
                if (body != null) world.physics.destroyBody(body);
            }
            pendingBodies.clear();
        }
    }
    /**
     * Every late update reopens the upgrade shop, which makes it visible and calls
     * setPaused(true).
     */
    @Override
    protected final void onLateUpdate() {  super.onLateUpdate(); showUpgradeShop(true); }
    /**
     * Tears down effects, the level, physics and the wave manager, then hands the three bitmaps
     * back to the engine cache and nulls each reference.
     */
    @Override
    protected final void onRelease()
    {
        super.onRelease();
        Effect.releaseAll();
        FlashEffect.releaseAll();
        level.release();
        world.dispose();
        world = null;
        explosionSprite.destroy();
        explosionSprite = null;
        waveManager.release();
        J2Engine.getInstance().bitmapCache.cacheBitmap(this, background);
        background = null;
        J2Engine.getInstance().bitmapCache.cacheBitmap(this, explosionBitmap);
        explosionBitmap = null;
        J2Engine.cacheBitmap(this, bloodBitmap);
        bloodBitmap = null;
        itemManager.release();
    }

    // --- Scene setup ---

    private void initLevel() {
        // Clear win/lose flags
        gameWon = false;
        gameLost = false;

        // Add barriers from scene data
        Enumeration barrierEnum = level.barriers.elements();
        // Each Barrier from the scene becomes a BodyImageSprite child with the stored anchor,
        // position, rotation and z-order 1.
        while (barrierEnum.hasMoreElements())
        {
            Barrier data = (Barrier)barrierEnum.nextElement();
            BodyImageSprite barrier = new BodyImageSprite(data.image, data.type, data.density);
            barrier.setAnchor(data.anchor);
            barrier.setX(data.x);
            barrier.setY(data.y);
            barrier.setRotation(data.rotation);
            barrier.setZOrder(1);
            addChild(barrier);
        }

        // The world is created after the barriers are added, so the next loop finds them among the
        // children.
        world = new PhysicsScene();
        world.initWorld();

        // Gives a body to every BodyImageSprite child, barriers included. Circles get radius
        // width/2, and boxes get half extents, so a 40 by 20 sprite becomes 20 by 10.
        Enumeration childEnum = this.children.elements();
        while (childEnum.hasMoreElements())
        {
            Node child = (Node)childEnum.nextElement();
            if (!(child instanceof BodyImageSprite)) continue;

            BodyImageSprite bodyImage = (BodyImageSprite)child;
            if (bodyImage.shape == ShapeType.Circle)
            {
                float x = bodyImage.getX();
                float y = bodyImage.getY();
                float width = bodyImage.getWidth();
                float rotation = bodyImage.getRotation();
                bodyImage.body = world.physics.createCircleBody(x, y, width / 2.0F, rotation, 0.0F, 1.0F);
            }
            else
            {
                float x = bodyImage.getX();
                float y = bodyImage.getY();
                float width = bodyImage.getWidth();
                float height = bodyImage.getHeight();
                float rotation = bodyImage.getRotation();
                bodyImage.body = world.physics.createBoxBody(x, y, width / 2.0F, height / 2.0F, rotation, 0.0F, 1.0F);
            }

            // Each barrier body is linked back to its sprite; bodies get zero for the sixth
            // creation argument and one for the seventh.
            bodyImage.body.setUserData(bodyImage);
        }
    }

    // --- Wave management ---

    public final void nextRound() {
        waveStarting = false;
        // The round count grows by one per call; modes 1 and 2 refill their bonus time and count,
        // and mode 3 re-arms every turret before the item manager is reset.
        round = this.round + 1;
        // The shield restarts at the beginning of each round.
        player.startShield();
        if (mapMode == 1) instance.waveManager.bonusTime = 10;
        if (mapMode == 2) instance.waveManager.bonusCount = 5;
        if (mapMode == 3) {
            for (int i = 0; i < instance.waveManager.turretGroup.turrets.length; i++) {
                instance.waveManager.turretGroup.turrets[i].revive();
            }
        }
        itemManager.reset();
        GameProgress.recordShot();
        // With stage 0, enterStage hides the message overlay, restores rootLayer touch and asks
        // setPaused to resume.
        enterStage(null, false, 0);
    }

    /**
     * Hides the message overlay while keeping the current stage value, then clears both end flags
     * and their overlays and refills stats[1] to stats[2]. Creeps are removed before wave 0
     * restarts, and reset runs last to clear the paused and finished flags.
     */
    public final void restart() {
        waveStarting = false;
        enterStage(null, false, stage);
        gameWon = false;
        gameLost = false;
        winOverlay.setTouchable(false);
        winOverlay.setVisible(false);
        loseOverlay.setTouchable(false);
        loseOverlay.setVisible(false);
        player.stats.stats[1] = player.stats.stats[2];
        waveManager.removeAllCreeps();
        waveManager.startWave(0);
        waveManager.reset();
        showPauseMenu(false);
        itemManager.reset();

        // Each bullet still in the scene has its bounce count set to its limit, so it retires.
        Enumeration childEnum = children.elements();
        while (childEnum.hasMoreElements()) {
            Node child = (Node)childEnum.nextElement();
            if (child instanceof Bullet) {
                ((Bullet)child).hitCount = ((Bullet)child).hitLimit;
            }
        }
        SoundManager.playSceneMusic();
    }

    /**
     * buttonType is stored in the static stage and later picks the action for the message buttons.
     * When visible is true, the label and buttons are shown and the world is locked and paused.
     */
    public final void enterStage(String message, boolean visible, int buttonType) {
        stage = buttonType;
        startMenu.setLabel(message);
        startButtons.setTouchable(visible);
        startButtons.setVisible(visible);
        startButtons.setTouchableRecursive(visible);
        startButtons.setVisibleRecursive(visible);
        rootLayer.setTouchableRecursive(!visible);
        setPaused(visible);
    }

    // --- Event handling ---

    @Override
    public final void onEvent(EventDispatcher dispatcher)
    {
        // Only the first win is handled: it plays two sounds, records the win, shows the stars on
        // the win menu, and locks and pauses the scene.
        if (dispatcher.getType() == winEvent)
		{
            dispatcher.propagating = false;
            if (!gameWon)
			{
                SoundManager.pauseAll();
                SoundManager.sfxPool.play(3);
                SoundManager.sfxPool.play(9);
                GameProgress.recordWin();
                gameWon = true;
                winMenu.setStarCount(waveManager.getStars());
                rootLayer.setTouchableRecursive(false);
                winOverlay.setTouchable(true);
                winOverlay.setVisible(true);
                setPaused(true);
            }
        }
        else if (dispatcher.getType() == loseEvent)
		{
            dispatcher.propagating = false;
            handleLose();
        }
        else if (dispatcher.getType() == TOUCH_ENTER && dispatcher.getSource() == this)
		{
            // Only taps whose source is this scene fire, and only while it is not paused, won or
            // lost.
            dispatcher.propagating = false;
            if (!paused && !gameWon && !gameLost)
			{
                MotionEvent event = (MotionEvent)dispatcher.args[0];
                if (!inputBusy)
				{
                    inputBusy = true;
                    // Weapon id 3 fires a spread: each non-null bullet is added and given its
                    // velocity, and one shot sound plays for the whole volley.
                    if (player.turret.getWeapon().getId() == 3)
					{
                        Bullet[] bullets = player.turret.fireSpread(event.getX(), event.getY());
                        if (bullets != null)
						{
                            for (int i = 0; i < bullets.length; i++)
							{
                                if (bullets[i] != null)
								{
                                    addChild(bullets[i]);
                                    PhysicsModel.setBodyVelocity(bullets[i].body, bullets[i].getVelocity());
                                }
                            }
                            SoundManager.sfxPool.play(6);
                        }
                        inputBusy = false;
                    }
					else
					{
                        // fireAt returning null means no shot; a red floating message then appears
                        // centred, 20 above the middle of the screen.
                        Bullet bullet = player.turret.fireAt(event.getX(), event.getY());

                        if (bullet != null)
						{
                            addChild(bullet);
                            PhysicsModel.setBodyVelocity(bullet.body, bullet.getVelocity());
                            SoundManager.sfxPool.play(6);
                        }
						else
						{
                            FloatingText.spawn("金钱不足！是否到商城购买！",
                                    J2Engine.getInstance().getLogicalWidth()/2, J2Engine.getInstance().getLogicalHeight()/2 - 20,
                                    0xFFFF0000);
                        }

                        inputBusy = false;
                    }
                }
            }
        }
        else if (dispatcher.getType() == TOUCH_UP)
		{
            // The bonus buttons exist only on the second level. Buy hides the layer, buys item 11
            // and stays paused, while cancel hides it and dispatches a win.
            if (GameProgress.isSecondLevel())
			{
                if (dispatcher.getSource() == bonusLayer.buyButton)
				{
                    SoundManager.sfxPool.play(10);
                    hideMenus();
                    ShopItems.buyItem(11, 0);
                    setPaused(true);
                    return;
                }
                else if (dispatcher.getSource() == bonusLayer.cancelButton)
				{
                    SoundManager.sfxPool.play(10);
                    hideMenus();
                    dispatcher.propagating = false;
                    winDispatcher.dispatch(this);
                    return;
                }
            }
            // In mode 2 the bonus panel's item button sends the tanks.
            if (mapMode == 2 && dispatcher.getSource() == towerLayer.bonusPanel.itemButton)
			{
                dispatcher.propagating = false;
                waveManager.sendTanks();
                SoundManager.sfxPool.play(10);
            }
            
			else if (dispatcher.getSource() == startMenu.secondButton)
			{
                // The purchase depends on stage: 0 buys item 9, 1 buys item 12, 2 buys item 10,
                // and 3 closes the message and opens the loseButtons overlay.
                dispatcher.propagating = false;
                if (stage == 0)     ShopItems.buyItem(9, 0);
                else if (stage == 1) ShopItems.buyItem(12, 0);
                else if (stage == 2) ShopItems.buyItem(10, 0);
                else if (stage == 3) { enterStage(null, false, stage); showWinMenu(true); }
            }
			
			else if (dispatcher.getSource() == startMenu.thirdButton)
			{
                dispatcher.propagating = false;
                // Stage is saved because enterStage overwrites it with -1. If it was 0, the offer
                // from handleLose was refused: handleLose runs again with waveStarting still true,
                // which makes the loss final, and the flag is then cleared.
                int previousStage = stage;
                enterStage(null, false, -1);
                if (previousStage == 0) { handleLose(); waveStarting = false; }
                SoundManager.sfxPool.play(10);
            }
			
			else if (dispatcher.getSource() == shopMenu.cancelButton) {
                // If the current stage and level have a pending tip, the guide starts and the shop
                // is only hidden, with no unpause or wave start. Otherwise the shop closes and
                // wave 0 starts once.
                dispatcher.propagating = false;
                SoundManager.sfxPool.play(10);
                boolean hasGuide = false;
                if (GameProgress.pendingTips[GameProgress.stage][GameProgress.level]) {
                    hasGuide = true;
                    GuideOverlay.start(GuideOverlay.stepTypes[GameProgress.stage][GameProgress.level]);
                }
                if (hasGuide) {
                    shopButtons.setTouchable(false);
                    shopButtons.setVisible(false);
                } else {
                    showUpgradeShop(false);
                    if (!firstWaveStarted) { firstWaveStarted = true; waveManager.startWave(0); }
                }
            }
			
			else if (dispatcher.getSource() == shopMenu.infoPanel.secondButton)
			{
                // When the shop is open, its notice is hidden, rewardPending is set and the shop
                // is closed; the loseButtons overlay opens in both cases.
                dispatcher.propagating = false;
                SoundManager.sfxPool.play(10);
                if (shopButtons.isVisible())
				{
                    shopMenu.showNotice(false, null);
                    rewardPending = true;
                    showUpgradeShop(false);
                }
                showWinMenu(true);
            }
			
			else if (!gameWon && gameLost)
			{
            }
        }
    }

    /**
     * Every loss is recorded, but the first one since waveStarting was cleared only opens the
     * message overlay with stage 0. A second loss plays the lose sound, sets gameLost and shows
     * the lose overlay.
     */
    private void handleLose() {
        GameProgress.recordDeath();
        if (!waveStarting) {
            waveStarting = true;
            enterStage(GameStrings.shopItems[9][1], true, 0);
        } else {
            SoundManager.pauseAll();
            SoundManager.sfxPool.play(2);
            gameLost = true;
            rootLayer.setTouchableRecursive(false);
            loseOverlay.setTouchable(true);
            loseOverlay.setVisible(true);
            setPaused(true);
        }
    }

    /**
     * Unpauses first, which setPaused allows because the bonus layer is not among the overlays it
     * checks. It then hides the bonus layer and restores touch on the win overlay.
     */
    private void hideMenus() {
        setPaused(false);
        bonusLayerRoot.setTouchableRecursive(false);
        bonusLayerRoot.setVisible(false);
        winOverlay.setTouchableRecursive(true);
    }
}
