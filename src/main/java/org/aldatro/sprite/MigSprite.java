/*
 * Draws one action of an animation whose layout lives in SpriteFactory's static tables, selected
 * by animId and actionId. A frame entry names a piece group, and each piece names a part plus an
 * x, y offset and a transform code. Each part holds an image index and a source rectangle into
 * SpriteFactory.images. drawFrame() draws every part of the frame's group at its offset, and
 * getBounds() unions the boxes of all frames.
 */
package org.aldatro.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;

import org.aldatro.graphics.BitmapRenderer;

public final class MigSprite extends Sprite {
	int animId = -1;

	int actionId = -1;

	short[][] frameTable;

	MigSprite() {

	}

	private Rect frameBounds(int frameIndex) {
		Rect rect = new Rect();

		// All four sides start at 0, so the box always contains the sprite origin. One 30×20 piece
		// at (-10, 5) gives left -10, top 0, right 20 and bottom 25.
		short frameLeftSide = 0;
		int frameRightSide = 0;
		short frameTopSide = 0;
		int frameBottomSide = 0;
		short[] frameRect = SpriteFactory.frames[animId][actionId][frameIndex];// 某贞
		short pieceIndex = frameRect[0];
		short[][] pieceTable = SpriteFactory.pieces[animId][pieceIndex];// 某贞中一组partplan
		for (int indx = 0; indx < pieceTable.length; indx++) {
			short[] piece = pieceTable[indx];// 其中某一个partplan
			short part = piece[0];
			short[] partArray = SpriteFactory.parts[animId][part];
			short width;
			short height;
			// 旋转90度的变换模式下宽高互换
			switch (piece[3]) {
			case 4:
			case 5:
			case 6:
			case 7:
				width = partArray[4];
				height = partArray[3];
				break;
			default:
				width = partArray[3];
				height = partArray[4];
			}
			if (piece[1] < frameLeftSide)
				frameLeftSide = piece[1];
			if (piece[1] + width > frameRightSide)
				frameRightSide = piece[1] + width;
			if (piece[2] < frameTopSide)
				frameTopSide = piece[2];
			if (piece[2] + height > frameBottomSide)
				frameBottomSide = piece[2] + height;
		}
		rect.left = frameLeftSide;
		rect.top = frameTopSide;
		rect.right = frameRightSide;
		rect.bottom = frameBottomSide;

		return rect;
	}

	@Override
	public final Rect getBounds() {
		Region region = new Region();

		// The destroyed check runs on every pass, so a destroyed sprite throws instead of reading
		// the tables; with zero frames the empty region's bounds are returned.
		for (int i = 0; !destroyed; i++) {
			if (i >= frameCount) {
				return region.getBounds();
			}
			region.op(frameBounds(i), Region.Op.UNION);
		}

		throw new RuntimeException("J2Sprite.getFrameCount():this sprite already destroyed!");
	}

	@Override
	public final void drawFrame(Canvas canvas, Paint paint, int frame, float x, float y) {
		if (frame >= frameCount || frame < 0) {
			throw new IllegalArgumentException("J2MigSprite.drawFrame():frameindex is illegal! frameIndex=" + frame);
		}
		short[] frameRect = SpriteFactory.frames[animId][actionId][frame];// 某贞
		short pieceIndex = frameRect[0];
		short[][] pieceTable = SpriteFactory.pieces[animId][pieceIndex];// 某贞中一组partplan
		for (int indx = 0; indx < pieceTable.length; indx++) {
			short[] piece = pieceTable[indx];// 其中某一个partplan
			short part = piece[0];
			short[] partArray = SpriteFactory.parts[animId][part];
			// The image index was read as a signed byte, and the mask maps it to 0–255, the range
			// loadImage uses.
			int index = partArray[0] & 0xff;
			Bitmap image = SpriteFactory.images[index];
			// A missing or recycled image is logged and only that part is skipped, so the rest of
			// the frame still draws.
			if (image != null && !image.isRecycled()) {
				BitmapRenderer.draw(image, canvas, paint, partArray[1], partArray[2], partArray[3], partArray[4], //
						x + piece[1], y + piece[2], 20, piece[3]);
			} else {
				Log.v("AldaTro", "sprite image already recycled!image id = " + partArray[0] + ",anim id = " + animId + ",sprite id =" + actionId);
			}
		}
	}

}
