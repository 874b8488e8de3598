/*
 * Builds one game level from a compiled XML resource in a single pass of its constructor. Each
 * recognised start tag fills its own field, loading images through the engine's bitmap cache,
 * sprites through SpriteFactory, and stats through EnemyData and BossData. Tags may come in any
 * order, but a repeated tag replaces what an earlier one set, so a fixed tag after a def tag
 * replaces defense. release hands the bitmaps back to the cache with this scene as owner, destroys
 * the enemy sprites and clears the fields. The released flag turns later calls into no-ops,
 * including the call from finalize.
 */
package game.level;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.Enumeration;
import java.util.Vector;

import org.aldatro.engine.J2Engine;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.xmlpull.v1.XmlPullParser;
import app.game.actor.ShapeType;
import shoot.game.StageData;
import app.text.GameUtils;

public final class Scene {
	public String sceneName;
	public Bitmap background;
	public Bitmap groundBitmap;
	/**
	 * Barrier images are added only when contains doesn't already find them, so release hands each
	 * one back once even if several barriers share it.
	 */
	public Vector barrierBitmaps = new Vector();
	/**
	 * Barrier objects in document order, one for each Barrier tag.
	 */
	public Vector barriers = new Vector();
	public WaveData waves;
	public PathData path;
	public SceneInfo sceneInfo;
	public EnemyData[] enemyData;
	public DefenseConfig defense;
	public RobotData robot;
	public BossData boss;
	/**
	 * Set by release so that a second call does nothing.
	 */
	boolean released;
	/**
	 * enemies[i][j] is sprite j (0 to 10) for the enemy type at sceneInfo.enemyIds[i].
	 */
	public Sprite enemies[][];

	/**
	 * sceneid is the XML resource id. Any exception in the loop, such as a missing attribute or
	 * bad number, stops parsing at that point. Fields set by earlier tags keep their values,
	 * fields for later tags stay null, and the constructor still returns normally after logging.
	 */
	public Scene(int sceneid) {
		Resources res = J2Engine.getInstance().getContext().getResources();
		XmlResourceParser parser = res.getXml(sceneid); // 获得XML对象
		try {
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {// 读取到标签开始位置
					String tagName = parser.getName();
					if (tagName.equals("scene")) {
						sceneName = parser.getAttributeValue(null, "name");

						// The "ground" attribute is not read, so groundBitmap stays null after loading.
						background = J2Engine.getInstance().bitmapCache
								.loadBitmap(this, "gamerun/scene/" + sceneName + ".jpg");
					} else if (tagName.equals("Barrier")) {// Barrier障碍物

						String strBarrierName = parser.getAttributeValue(null,
								"name");
						String strType = parser.getAttributeValue(null, "type");
						// Any type other than exactly "rectangle" yields a circle. A missing type
						// attribute throws and ends loading.
						ShapeType type = strType.equals("rectangle") ? ShapeType.Rectangle
								: ShapeType.Circle;
						float centreX = Float.parseFloat(parser.getAttributeValue(null, "x"));
						float centreY = Float.parseFloat(parser.getAttributeValue(null, "y"));
						String strRotate = parser.getAttributeValue(null,
								"rotate");
						// The XML gives degrees and Barrier stores radians: rotate 90 becomes
						// about 1.5708.
						float rotate = (float) Math.toRadians(Float
								.parseFloat(strRotate));

						String strAnchor = parser.getAttributeValue(null,
								"anchor");
						// anchor bits: 1 hcenter, 2 vcenter, 4 left, 8 right, 16 top, 32 bottom
						int anchor = 20;
						// Each code combines a horizontal bit with a vertical bit, so HB gives 1 +
						// 32 = 33 and RV gives 8 + 2 = 10. An unknown code keeps the default 20,
						// the same value as LT.
						if (strAnchor.equals("HV")) {
							anchor = 3;
						} else if (strAnchor.equals("HT")) {
							anchor = 17;
						} else if (strAnchor.equals("HB")) {
							anchor = 33;
						} else if (strAnchor.equals("LT")) {
							anchor = 20;
						} else if (strAnchor.equals("LV")) {
							anchor = 6;
						} else if (strAnchor.equals("LB")) {
							anchor = 36;
						} else if (strAnchor.equals("RT")) {
							anchor = 24;
						} else if (strAnchor.equals("RB")) {
							anchor = 40;
						} else if (strAnchor.equals("RV")) {
							anchor = 10;
						}

						String strDensity = parser.getAttributeValue(null,
								"density");
						float density = Float.parseFloat(strDensity);

						Bitmap img = J2Engine.getInstance().bitmapCache
								.loadBitmap(this, "gamerun/XBarrier/"
										+ strBarrierName + ".png");
						if (!barrierBitmaps.contains(img)) {
							barrierBitmaps.addElement(img);
						}
						Barrier barrier = new Barrier(this);
						barrier.image = img;
						barrier.type = type;
						barrier.density = density;
						barrier.x = centreX;
						barrier.y = centreY;
						barrier.anchor = anchor;
						barrier.rotation = rotate;

						barriers.addElement(barrier);
					} else if (tagName.equals("wave")) {
						String strWaveCount = parser.getAttributeValue(null,
								"waveCount");
						String strWaveDif = parser.getAttributeValue(null,
								"wavedif");
						String strEnemyCount = parser.getAttributeValue(null,
								"waveEnemyCount");

						String strEnemyTimeSpace = parser.getAttributeValue(null,
								"waveEnemyTimeSpace");

						String strWaveTimeSpace = parser.getAttributeValue(null,
								"waveTimeSpace");

						waves = new WaveData();
						waves.waveCount = Integer.parseInt(strWaveCount);
						// All arrays are sized by waveCount. A list with fewer entries than
						// waveCount throws when a split list runs out; extra entries are ignored.
						waves.waveDif = new float[waves.waveCount];
						waves.waveEnemyCount = new int[waves.waveCount];
						waves.waveEnemyTimeSpace = new int[waves.waveCount];
						waves.waveTimeSpace = new int[waves.waveCount];

						// Entry i of each split list goes to wave i, so the four lists are
						// parallel. With waveCount 3 and three entries 5, 8 and 10, waveEnemyCount
						// becomes {5, 8, 10}.
						String[] enemyCounts = GameUtils.splitText(strEnemyCount, null, 1000);
						for (int i = 0; i < waves.waveEnemyCount.length; i++) {
							waves.waveEnemyCount[i] = Integer.parseInt(enemyCounts[i]);
						}

						String[] enemyTimeSpaces = GameUtils.splitText(strEnemyTimeSpace, null, 1000);
						for (int i = 0; i < waves.waveEnemyTimeSpace.length; i++) {
							waves.waveEnemyTimeSpace[i] = Integer
									.parseInt(enemyTimeSpaces[i]);
						}

						String[] waveTimeSpaces = GameUtils.splitText(strWaveTimeSpace, null, 1000);
						for (int i = 0; i < waves.waveTimeSpace.length; i++) {
							waves.waveTimeSpace[i] = Integer.parseInt(waveTimeSpaces[i]);
						}

						String[] waveDifs = GameUtils.splitText(strWaveDif, null, 1000);
						for (int i = 0; i < waves.waveDif.length; i++) {
							// Difficulty is the only per-wave value parsed as a float. The other
							// three must be whole numbers or Integer.parseInt throws.
							waves.waveDif[i] = Float.parseFloat(waveDifs[i]);
						}

					} else if (tagName.equals("path")) {
						String strPathCount = parser.getAttributeValue(null, "pathCount");
						String strPointCount = parser.getAttributeValue(null,
								"pointCount");
						path = new PathData();
						path.pathCount = Integer.parseInt(strPathCount);
						path.pointCount = Integer.parseInt(strPointCount);

						// Every path gets exactly pointCount points. A coordinate list shorter
						// than that throws when indexed, and any entries past pointCount are
						// ignored.
						path.points = new Point[path.pathCount][path.pointCount];

						// Attribute names are built from the path index: with pathCount 2 the code
						// reads point0X, point0Y, point1X and point1Y.
						String[][] coordTexts = new String[path.pathCount][2];
						for (int i = 0; i < coordTexts.length; i++) {
							coordTexts[i][0] = parser.getAttributeValue(null, "point"
									+ i + "X");
							coordTexts[i][1] = parser.getAttributeValue(null, "point"
									+ i + "Y");
						}

						String[][][] coordLists = new String[path.pathCount][2][];
						for (int i = 0; i < coordLists.length; i++) {
							coordLists[i][0] = GameUtils.splitText(
									coordTexts[i][0], null, 1000);
							coordLists[i][1] = GameUtils.splitText(
									coordTexts[i][1], null, 1000);
						}

						for (int i = 0; i < path.points.length; i++) {
							for (int j = 0; j < path.points[i].length; j++) {
								path.points[i][j] = new Point();
								// Coordinates go through Integer.parseInt, so text like 12.5
								// throws even though Point stores floats.
								path.points[i][j].x = Integer
										.parseInt(coordLists[i][0][j]);
								path.points[i][j].y = Integer
										.parseInt(coordLists[i][1][j]);
							}
						}
					} else if (tagName.equals("sceneInfo")) {
						String strMode = parser.getAttributeValue(null,
								"battledMode");
						String strBattleDif = parser.getAttributeValue(null,
								"battleDif");
						String strEnemyTypeCount = parser.getAttributeValue(null,
								"enemyTypeCount");
						String strID = parser.getAttributeValue(null, "enemyID");

						sceneInfo = new SceneInfo();
						sceneInfo.battleMode = Integer.parseInt(strMode);
						sceneInfo.battleDifficulty = Integer.parseInt(strBattleDif);
						sceneInfo.enemyTypeCount = Integer.parseInt(strEnemyTypeCount);
						// enemyIds, enemies and enemyData are all sized by enemyTypeCount, so
						// index i means the same enemy type in all three.
						sceneInfo.enemyIds = new int[sceneInfo.enemyTypeCount];

						String[] enemyIdTexts = GameUtils.splitText(strID, null, 1000);
						enemies = new Sprite[sceneInfo.enemyTypeCount][];
						enemyData = new EnemyData[sceneInfo.enemyTypeCount];
						for (int i = 0; i < sceneInfo.enemyIds.length; i++) {
							sceneInfo.enemyIds[i] = Integer.parseInt(enemyIdTexts[i]);
							// Eleven sprites per enemy type, one for each index 0 to 10 passed to
							// createMigSprite.
							enemies[i] = new Sprite[11];
							for (int j = 0; j < enemies[i].length; j++) {
								enemies[i][j] = SpriteFactory.createMigSprite(sceneInfo.enemyIds[i], j);
							}
							enemyData[i] = new EnemyData();
							// An enemy whose data fails to load below keeps these zero stats.
							enemyData[i].stats = new float[12];
							// The scene's enemy id is used as an index into StageData.enemyIds.
							// The value stored there is the XML resource id handed to loadStats,
							// whose array replaces the one just created.
							enemyData[i].stats = EnemyData.loadStats(StageData.enemyIds[sceneInfo.enemyIds[i]]);
						}
					} else if (tagName.equals("def")) {
						String strHP = parser.getAttributeValue(null, "boxHP");
						String strMAXHP = parser.getAttributeValue(null,
								"boxMAXHP");
						String strCount = parser.getAttributeValue(null,
								"boxCount");

						defense = new DefenseConfig();
						// boxCount both sizes boxes and names the attributes: with boxCount 2 the
						// code reads box0X, box0Y, box1X and box1Y.
						int defenseCount = Integer.parseInt(strCount);

						defense.setBoxHp(Integer.parseInt(strHP));
						defense.setBoxMaxHp(Integer.parseInt(strMAXHP));
						defense.setBoxCount(defenseCount);
						defense.boxes = new Box[defenseCount];

						for (int i = 0; i < defenseCount; i++) {
							defense.boxes[i] = new Box();
							String strX = parser.getAttributeValue(null, "box"
									+ i + "X");
							String strY = parser.getAttributeValue(null, "box"
									+ i + "Y");

							defense.boxes[i].setX(Integer.parseInt(strX));
							defense.boxes[i].setY(Integer.parseInt(strY));

						}
					} else if (tagName.equals("fixed")) {
						String strHP = parser.getAttributeValue(null, "boxHP");
						String strMAXHP = parser.getAttributeValue(null,
								"boxMAXHP");
						String strRobotHP = parser.getAttributeValue(null,
								"robotHP");
						String strRobotMAXHP = parser.getAttributeValue(null,
								"robotMAXHP");
						String strCount = parser.getAttributeValue(null,
								"boxCount");

						// Builds the same box layout as the def branch, and is the only branch
						// that creates robot.
						robot = new RobotData();
						robot.setRobotHp(Integer.parseInt(strRobotHP));
						robot.setRobotMaxHp(Integer.parseInt(strRobotMAXHP));

						defense = new DefenseConfig();
						int defenseCount = Integer.parseInt(strCount);

						defense.setBoxHp(Integer.parseInt(strHP));
						defense.setBoxMaxHp(Integer.parseInt(strMAXHP));
						defense.setBoxCount(defenseCount);
						defense.boxes = new Box[defenseCount];

						for (int i = 0; i < defenseCount; i++) {
							defense.boxes[i] = new Box();
							String strX = parser.getAttributeValue(null, "box"
									+ i + "X");
							String strY = parser.getAttributeValue(null, "box"
									+ i + "Y");

							defense.boxes[i].setX(Integer.parseInt(strX));
							defense.boxes[i].setY(Integer.parseInt(strY));
						}

					} else if (tagName.equals("boss")) {
						String strID = parser.getAttributeValue(null,
								"bossid");

						boss = new BossData();
						boss.bossId = Integer.parseInt(strID);
						// bossId is used as an index into StageData.bossIds, and the value stored
						// there is the resource id of the boss's stat XML.
						boss.stats = BossData.loadStats(StageData.bossIds[boss.bossId]);
					}

				}
				parser.next();
			}
			parser.close(); // 关闭文档
		} catch (Exception e) {
			// After the stack trace, a fixed message is logged under the tag "load scene".
			e.printStackTrace();
			Log.d("load scene",
					"\u8f7d\u5165\u8d44\u6e90\u51fa\u9519\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff011");
		}
	}

	/**
	 * Expects enemies to be set, which the constructor does only after parsing a sceneInfo tag.
	 */
	public final void release() {
		if (!released) {
			Enumeration e = barrierBitmaps.elements();
			while (e.hasMoreElements()) {
				Bitmap bitmap = (Bitmap) e.nextElement();
				// Each barrier image goes back with this scene as owner, the same owner passed
				// when it was loaded.
				J2Engine.getInstance().bitmapCache.cacheBitmap(this, bitmap);
			}

			for (int i = 0; i < enemies.length; i++) {
				for (int j = 0; j < enemies[i].length; j++) {
					// Each enemy sprite is destroyed before its slot is cleared.
					enemies[i][j].destroy();
					enemies[i][j] = null;
				}
			}
			enemies = null;

			J2Engine.getInstance().bitmapCache.cacheBitmap(this, background);
			// The constructor never assigns groundBitmap, so this passes null unless outside code
			// has set the field.
			J2Engine.getInstance().bitmapCache.cacheBitmap(this, groundBitmap);
			barrierBitmaps = null;
			barriers = null;

			released = true;
			background = null;
			groundBitmap = null;
			waves = null;
			path = null;
			sceneInfo = null;
			enemyData = null;
			defense = null;
			robot = null;
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		release();
	}
}
