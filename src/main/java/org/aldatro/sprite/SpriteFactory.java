/*
 * Builds sprites in two ways: from a plain bitmap sheet cut into equal frames, or from a packed
 * animation asset whose tables load() parses into static arrays. The packed path runs load()
 * first, then createMigSprite() for each animation and action. That call copies frame durations
 * and loads every image the animation uses. Images are decoded lazily from the basepath asset at
 * stored byte offsets and are reference-counted. destroySprite() undoes those counts and recycles
 * a bitmap at zero; sheet sprites are only flagged destroyed and, when pooled, handed to the
 * bitmap cache.
 */
package org.aldatro.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.aldatro.engine.J2Engine;

/**
 * 精灵工厂
 */
public final class SpriteFactory {
	/**
	 * 加载新的精灵FILE的相关数据
	 * 
	 * @param path
	 * @param basepath
	 */
	public static void load(String path, String basepath) {
		// basePath names the asset the image bytes are read from later, while path supplies only
		// the tables.
		basePath = basepath;
		DataInputStream inputStream = null;
		try {
			inputStream = new DataInputStream(J2Engine.getInstance().openAsset(path));
			// The leading int is read and discarded.
			inputStream.readInt();
			short imgCount = inputStream.readShort();
			images = new Bitmap[imgCount];
			imageRefs = new int[imgCount];
			// There is one more offset than images, so image i spans offsets[i] to offsets[i + 1];
			// offsets {0, 1200, 3000} give images of 1200 and 1800 bytes.
			imageOffsets = new int[imgCount + 1];
			for (int i = 0; i < imageOffsets.length; i++) {
				imageOffsets[i] = inputStream.readInt();
			}

			animCount = inputStream.readShort();

			parts = new short[animCount][][];
			pieces = new short[animCount][][][];
			frames = new short[animCount][][][];
			frameOffsets = new int[animCount + 1];
			for (int i = 0; i < frameOffsets.length; i++) {
				frameOffsets[i] = inputStream.readInt();
			}

			animImages = new short[animCount][];

			for (int i = 0; i < animCount; i++) {
				short partCount = inputStream.readShort();
				Vector imageIds = new Vector();
				// Each part row holds an image index read as a signed byte, then four shorts.
				// MigSprite treats [3] and [4] as width and height, and passes [1] to [4] as the
				// source rectangle.
				parts[i] = new short[partCount][5];

				for (int j = 0; j < partCount; j++) {
					parts[i][j][0] = inputStream.readByte();
					parts[i][j][1] = inputStream.readShort();
					parts[i][j][2] = inputStream.readShort();
					parts[i][j][3] = inputStream.readShort();
					parts[i][j][4] = inputStream.readShort();
					// Every part's image index is kept, duplicates included. createMigSprite() and
					// destroySprite() walk this same list, so each occurrence adds and later
					// removes one reference.
					imageIds.add(Short.valueOf(parts[i][j][0]));
				}
				animImages[i] = new short[imageIds.size()];
				Enumeration enu = imageIds.elements();
				for (int j = 0; enu.hasMoreElements(); j++) {
					animImages[i][j] = (Short) enu.nextElement();
				}

				short pieceCount = inputStream.readShort();
				pieces[i] = new short[pieceCount][][];
				for (int j = 0; j < pieceCount; j++) {
					short pieceIndexCount = inputStream.readShort();
					pieces[i][j] = new short[pieceIndexCount][4];
					for (int k = 0; k < pieceIndexCount; k++) {

						pieces[i][j][k][0] = inputStream.readShort();
						pieces[i][j][k][1] = inputStream.readShort();
						pieces[i][j][k][2] = inputStream.readShort();
						short flipCode = inputStream.readByte();
						// The file's transform code is mapped through flipModes to the code
						// BitmapRenderer takes; a code outside 0–7 throws and ends the load.
						pieces[i][j][k][3] = flipModes[flipCode];

					}
				}

				short frameCount = inputStream.readShort();
				frames[i] = new short[frameCount][][];
				for (int j = 0; j < frameCount; j++) {
					short frameIndexCount = inputStream.readShort();
					frames[i][j] = new short[frameIndexCount][2];
					for (int k = 0; k < frameIndexCount; k++) {
						// Each frame entry is {piece group index, duration in ticks}, and
						// createMigSprite() scales the ticks by frameInterval.
						frames[i][j][k][0] = inputStream.readShort();
						frames[i][j][k][1] = inputStream.readShort();
					}
				}
			}
		} catch (Exception ioe) {
			// Any failure is only printed, leaving the tables filled up to the point the read
			// reached.
			ioe.printStackTrace();
		} finally {

			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

	}

	/**
	 * 根据动画ID和动作ID创建MIG精灵
	 * 
	 * @param animId
	 * @param actionId
	 */
	public static MigSprite createMigSprite(int animId, int actionId) {
		MigSprite newSprite = new MigSprite();
		newSprite.animId = animId;
		newSprite.actionId = actionId;
		// load() must have filled the tables first, and an out-of-range animId or actionId throws.
		newSprite.frameCount = frames[animId][actionId].length;
		newSprite.durations = new int[newSprite.frameCount];
		for (int i = 0; i < newSprite.durations.length; i++) {
			// With the default interval of 33, a 2-tick frame lasts 66, which getFrameDuration()
			// further multiplies by durationScale.
			newSprite.durations[i] = frames[animId][actionId][i][1] * frameInterval;
			newSprite.totalDuration += newSprite.durations[i];
		}

		newSprite.frameTable = frames[animId][actionId];

		for (int j = 0; j < animImages[animId].length; j++) {

			// The mask restores the 0–255 index from the signed byte, and each call either decodes
			// the image or adds a reference to it.
			loadImage(animImages[animId][j] & 0xff, basePath);// 加载该动画所需要的图片
		}

		Log.v("AldaTro_load", "load mig sprite animationID =   " + animId + " ,   actionID=  " + actionId);

		return newSprite;
	}

	/**
	 * 创建精灵
	 */
	public static Sprite createSprite(Bitmap image, SpriteDefiner definer) {

		if (image == null || definer == null) {
			throw new RuntimeException("J2SpriteFactory.createSprite():image or definer is null!");

		}
		Sprite spr = new Sprite();
		spr.pooled = false;
		spr.image = image;
		spr.frameWidth = definer.frameWidth;
		spr.frameHeight = definer.frameHeight;
		// Frames are whole columns times whole rows, so a 256×128 sheet with 64×64 frames yields 4
		// × 2 = 8 frames and any leftover edge is ignored.
		spr.frameCount = (image.getWidth() / definer.frameWidth)
				* (image.getHeight() / definer.frameHeight);

		spr.durations = new int[spr.frameCount];

		for (int i = 0; i < spr.frameCount; i++) {

			// Frames beyond the definer's durations, or all frames when it has none, default to a
			// duration of 1.
			if (definer.durations != null && i < definer.durations.length)
				spr.durations[i] = definer.durations[i];
			else
				spr.durations[i] = 1;

			spr.totalDuration += spr.durations[i];
		}

		return spr;
	}

	/**
	 * 设置MIG精灵的帧间隔
	 */
	public static void setFrameInterval(int interval) {
		frameInterval = interval;
	}

	/**
	 * 销毁精灵和精灵依赖的图片缓存
	 * 
	 * @param sprite
	 */
	static final void destroySprite(Sprite sprite) {

		// 动画帧销毁
		if (sprite instanceof MigSprite) {
			// Each entry of the animation's image list drops one reference, matching the
			// references added when the sprite was created.
			for (int j = 0; j < animImages[((MigSprite) sprite).animId].length; j++) {
				int index = animImages[((MigSprite) sprite).animId][j] & 0xff;// 某贞的某种图片
				if (index >= 0
						&& index < images.length
						&& images[index] != null) {// 当所有帧的图片都销毁时，再去销毁相应的图片
					imageRefs[index]--;
					// At zero the bitmap is recycled and its slot nulled, so a later
					// createMigSprite() decodes it again.
					if (imageRefs[index] <= 0) {
						imageRefs[index] = 0;
						images[index].recycle();

						images[index] = null;

					}
				}

			}
			Log.v("AldaTro", "destroy mig sprite animationID = " + ((MigSprite) sprite).animId + ", actionID == " + ((MigSprite) sprite).actionId);

		}

		else {
			// Only sheet sprites are flagged destroyed here, and a pooled one hands its bitmap to
			// the engine cache.
			sprite.destroyed = true;
			if (sprite.pooled)
				J2Engine.getInstance().bitmapCache.cacheBitmap(sprite, sprite.image);
		}

	}

	private static Bitmap loadImage(int imageIndex, String path) {
		Bitmap img = null;
		if (imageIndex >= 0 && imageIndex < images.length) {

			// A null slot means the image is not in memory, so it is decoded from the asset at its
			// offset and starts with one reference; otherwise its count rises.
			if (images[imageIndex] == null) {
				DataInputStream inputStream = null;
				try {
					inputStream = new DataInputStream(J2Engine.getInstance().openAsset(path));
					inputStream.skipBytes(imageOffsets[imageIndex]);

					byte[] imgData = new byte[imageOffsets[imageIndex + 1] - imageOffsets[imageIndex]];
					inputStream.readFully(imgData);

					images[imageIndex] = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
					imageRefs[imageIndex] = 1;
				} catch (IOException ioe) {
					ioe.printStackTrace();
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			} else {
				imageRefs[imageIndex]++;
				img = images[imageIndex];
			}
		}
		// img stays null on a fresh decode or an out-of-range index, and createMigSprite() ignores
		// the return value.
		return img;
	}

	/**
	 * Converts frame ticks to durations for sprites created afterwards, and setFrameInterval()
	 * changes it.
	 */
	private static int frameInterval = 33;

	private static String basePath;

	/* MIG相关的数据 */
	private static int[] frameOffsets;

	private static short[][] animImages;

	private static int[] imageOffsets;

	/**
	 * Shared with MigSprite and indexed by the masked image index; a null slot is an image not
	 * currently loaded.
	 */
	static Bitmap[] images;

	private static int[] imageRefs;

	private static int animCount;

	static short[][][] parts;

	static short[][][][] pieces;

	static short[][][][] frames;

	/* MIG相关的数据 */

	// MIG文件的flipcode和J2D的flipcode之间的关系转换数组
	private static final short[] flipModes = new short[8];

	static {

		flipModes[0] = 0;
		flipModes[1] = 6;
		flipModes[2] = 3;
		flipModes[3] = 5;
		flipModes[4] = 2;
		flipModes[5] = 1;
		flipModes[6] = 7;
		flipModes[7] = 4;
	}
}
