/*
 * Holds one obstacle that Scene builds from XML: position, density, rotation in radians, shape,
 * image, anchor bits and owning scene.
 */
package game.level;

import android.graphics.Bitmap;

import app.game.actor.ShapeType;

public final class Barrier {
	public float x;
    public float y;
    public float density;
    public float rotation;
    public ShapeType type;
    public Bitmap image;
    public int anchor;
    final Scene scene;
    
    public Barrier(Scene scene) {
    	this.scene = scene;
    }
}
