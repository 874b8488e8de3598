package org.aldatro.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.aldatro.graphics.BitmapRenderer;

/**
 * 精灵类<br>
 * <br>
 * 使用方法：<br>
 * 通过SpriteFactory.createSprite()方法来生成<br>
 * 在播放时，必须使用J2Animator来定时器（类似BITMAP的clock）<br>
 * 使用 J2Animator的draw()方法来播放精灵<br>
 * 可以使用 destroy()方法来销毁精灵，则它的BITMAP将被回收或转存到缓存<br>
 * <br>
 * 精灵的数据：<br>
 * 全局持续长度因子<br>
 * 可以设置该值来整体调整BITMAP的播放速度<br>
 */

public class Sprite {

	Sprite() {

	}

	/**
	 * 返回某一帧的 duration
	 * 
	 * @param frameIndex
	 */
	public final int getFrameDuration(int frameIndex) {
		if (destroyed) {
			throw new RuntimeException("J2Sprite.getFrameDuration():this sprite already destroyed!");
		}
		// The value is scaled by durationScale. For example, a duration of 3 with a scale of 2
		// gives 6.
		return durations[frameIndex] * durationScale;
	}

	/**
	 * 每帧的持续长度
	 */
	int[] durations;

	int totalDuration;

	/**
	 * 图片
	 */
	public Bitmap image;

	public Rect getBounds() {
		Rect rect = new Rect();
		rect.top = 0;
		rect.left = 0;
		rect.right = frameWidth;
		rect.bottom = frameHeight;

		return rect;
	}

	public void drawFrame(Canvas canvas, Paint paint, int frame, float x, float y) {
		if (frame >= frameCount || frame < 0) {
			throw new IllegalArgumentException("J2Sprite.drawFrame():frameindex is illegal! frameIndex=" + frame);
		}
		// Frames are laid out row by row across the sheet. With 4 columns, frame 6 is at column 2,
		// row 1, so srcX is 2 × frameWidth.
		int row = frame / (image.getWidth() / frameWidth);
		int srcY = frameHeight * row;
		int srcX = frameWidth * (frame % (image.getWidth() / frameWidth));
		// Here x and y name the centre of the frame, not its top-left corner.
		float yPos = y - frameHeight / 2;
		float xPos = x - frameWidth / 2;
		BitmapRenderer.draw(image, canvas, paint, srcX, srcY, frameWidth, frameHeight, xPos, yPos, 20, 0);
	}

	/**
	 * 帧持续长度因子
	 */
	public int durationScale = 1;

	int frameCount;

	int frameWidth, frameHeight;

	/**
	 * 内存池化，标识该BITMAP是否在不使用时能够存在与缓存之中
	 */
	boolean pooled;

	boolean destroyed;

	/**
	 * 注销该精灵
	 */
	public final void destroy() {
		if (destroyed) {
			throw new RuntimeException("J2Sprite.destroy():this sprite already destroyed!");
		}

		SpriteFactory.destroySprite(this);
	}
}
