package app.render;

/**
 * Wiring the battle scene's constructor leaves to the end: the scene listens to its own
 * touch-enter, whose handler in PlayScene.onEvent fires the shot.
 */
final class SceneSetup {
    static void apply(PlayScene scene) {
        // Call this once per scene. A second call adds the scene again, and each touch-enter then
        // reaches it twice.
        scene.touchEnterHandler.addListener(scene);
    }
}
