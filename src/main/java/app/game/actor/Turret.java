/*
 * Fires bullets from the turret toward a touched point and switches weapons. onInit loads one
 * bullet bitmap per configured gun and four gun bitmaps, builds the gun sprite and selects weapon
 * 0; the weapon's id then picks the gun and bullet images. fireAt and fireSpread each check the
 * shared coin balance against the weapon price. They build bullets with a velocity, rotation and
 * circle body aimed at the point, turn the gun sprite to match and deduct one price. onRelease
 * hands every bitmap back to the engine's bitmap cache.
 */
package app.game.actor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite2.BitmapSprite;
import org.jbox2d.common.Vec2;

import shoot.game.GameProgress;
import shoot.game.GunStats;
import shoot.game.StageData;
import app.render.PlayScene;

public final class Turret extends Node
{
    PlayScene scene;
    /**
     * Current gun stats; null until onInit calls selectWeapon, so firing before init throws a
     * NullPointerException.
     */
    GunStats weapon;

    public Bitmap[] gunFrames;
    public Bitmap[] bulletFrames;

    public Bitmap bulletImage;

    public Bitmap gunImage;
    public BitmapSprite gunSprite;

    public Turret(PlayScene scene)
    {
        this.scene = scene;
    }

    public final GunStats getWeapon()
    {
        return this.weapon;
    }

    public final Bullet fireAt(float x, float y)
    {
        Bullet bullet = null;

        // With too few coins nothing is created and null is returned, so callers must handle null.
        if (GameProgress.coins >= this.weapon.getPrice())
        {
            // Input is divided by the engine scale factors before it is compared with the turret's
            // absolute position.
            float targetX = x / J2Engine.scaleX;
            float targetY = y / J2Engine.scaleY;

            float originX = this.getAbsoluteX();
            float originY = this.getAbsoluteY();

            double angle = Math.atan2(targetY - originY, targetX - originX);
            float angleDeg = (float) Math.toDegrees(angle);
            float angleRad = (float) Math.toRadians(angleDeg);

            bullet = Bullet.create(this);

            float speed = this.weapon.getSpeed();
            int bulletWidth = bulletImage.getWidth();

            Vec2 velocity = new Vec2();
            // Speed is scaled by the bullet image width: speed 2 with a 16-wide image gives a
            // velocity of magnitude 32.
            velocity.x = (float)(speed * bulletWidth * Math.cos(angleRad));
            velocity.y = (float)(speed * bulletWidth * Math.sin(angleRad));

            bullet.velocity = velocity;
            bullet.setAnchor(3);
            bullet.setX(this.getAbsoluteX());
            bullet.setY(this.getAbsoluteY());
            bullet.invalidateLayout();
            // Adding π/2 turns the sprite's up direction toward travel, so aiming right (0) gives
            // π/2; Java's % keeps the sign, so aiming at -π gives -π/2.
            bullet.setRotation((float)((angleRad + Math.PI / 2) % (2 * Math.PI)));
            // The circle's radius is a quarter of the bullet image width, and it is created at the
            // bullet position set just above.
            bullet.body = scene.world.physics.createCircleBody(bullet.getAbsoluteX(), bullet.getAbsoluteY(), bulletImage.getWidth() / 4, angleRad, 1.0F, 0.0F);
            bullet.body.setUserData(bullet);
            bullet.hitLimit = this.weapon.getCount();
            bullet.image = bulletImage;
            bullet.setZOrder(100);

            this.gunSprite.setRotation((float)((angleRad + Math.PI / 2) % (2 * Math.PI)));

            // Coins are taken only after the bullet is built, once per shot.
            GameProgress.coins -= this.weapon.getPrice();
        }

        return bullet;
    }

    /**
     * Seven offsets in degrees, 15 apart; index 3 is the aim direction itself.
     */
    final public static int[] spreadAngles = { -45, -30, -15, 0, 15, 30, 45 };

    public final Bullet[] fireSpread(float x, float y)
    {
        Bullet[] bullets = null;

        if (GameProgress.coins >= this.weapon.getPrice())
        {
            float targetX = x / J2Engine.scaleX;
            float targetY = y / J2Engine.scaleY;

            float originX = this.getAbsoluteX();
            float originY = this.getAbsoluteY();

            double angle = Math.atan2(targetY - originY, targetX - originX);
            float angleDeg = (float) Math.toDegrees(angle);

            bullets = new Bullet[7];

            for (int i = 0; i < bullets.length; i++)
            {
                float angleRad = (float) Math.toRadians(angleDeg + spreadAngles[i]);

                bullets[i] = Bullet.create(this);

                float speed = this.weapon.getSpeed();
                int bulletWidth = bulletImage.getWidth();

                Vec2 velocity = new Vec2();
                velocity.x = (float)(speed * bulletWidth * Math.cos(angleRad));
                velocity.y = (float)(speed * bulletWidth * Math.sin(angleRad));

                bullets[i].velocity = velocity;
                bullets[i].setAnchor(3);
                bullets[i].setX(this.getAbsoluteX());
                bullets[i].setY(this.getAbsoluteY());
                bullets[i].invalidateLayout();
                bullets[i].setRotation((float)((angleRad + Math.PI / 2) % (2 * Math.PI)));
                bullets[i].body = scene.world.physics.createCircleBody(bullets[i].getAbsoluteX(), bullets[i].getAbsoluteY(), bulletImage.getWidth() / 4, angleRad, 1.0F, 0.0F);
                bullets[i].body.setUserData(bullets[i]);
                bullets[i].hitLimit = this.weapon.getCount();
                bullets[i].image = bulletImage;
                bullets[i].setZOrder(100);

                // Only the centre bullet, at offset 0, turns the gun, so the gun points straight
                // at the touched point.
                if (i == 3)
                {
                    this.gunSprite.setRotation((float)((angleRad + Math.PI / 2) % (2 * Math.PI)));
                }

                // This replaces the weapon count set above, so each spread bullet gets a hit limit
                // of 1.
                bullets[i].hitLimit = 1;
            }

            // One price pays for all seven bullets.
            GameProgress.coins -= this.weapon.getPrice();
        }

        return bullets;
    }

    @Override
    protected final void onInit()
    {
        super.onInit();

        // One bullet bitmap per gun in StageData, named by index.
        this.bulletFrames = new Bitmap[StageData.gunCount];

        for (int i = 0; i < this.bulletFrames.length; i++)
        {
            this.bulletFrames[i] = J2Engine.loadBitmap(this, "gamerun/bullet/bullet" + i + ".png");
        }

        // Four gun bitmaps are loaded through the bitmap cache, so a weapon id above 3 has no gun
        // image.
        this.gunFrames = new Bitmap[4];

        for (int i = 0; i < this.gunFrames.length; i++)
        {
            this.gunFrames[i] = J2Engine.getInstance().bitmapCache.loadBitmap(this, "gamerun/gun/gun" + i + ".png");
        }

        this.gunSprite = new BitmapSprite();

        // Must come after both arrays and gunSprite exist, since selectWeapon reads them; the
        // sizing below needs the gunImage it sets.
        selectWeapon(0);

        this.gunSprite.setAnchor(3);
        this.gunSprite.setWidth(this.gunImage.getWidth());
        this.gunSprite.setHeight(this.gunImage.getHeight() * 2);
        this.addChild(this.gunSprite);
    }

    @Override
    protected final void drawForeground(Canvas g)
    {
        super.drawForeground(g);
    }

    public final void selectWeapon(int option)
    {
        // option indexes StageData.guns, while the chosen gun's id, not option, indexes the frame
        // arrays.
        this.weapon = StageData.guns[option];

        this.gunImage = gunFrames[this.weapon.getId()];
        this.gunSprite.setBitmap(this.gunImage);

        this.bulletImage = bulletFrames[this.weapon.getId()];
    }

    @Override
    protected final void onRelease()
    {
        super.onRelease();

        // Each bitmap goes back to the engine cache, and each reference is then cleared.
        for (int i = 0; i < this.gunFrames.length; i++)
        {
            J2Engine.getInstance().bitmapCache.cacheBitmap(this, this.gunFrames[i]);
        }
        this.gunFrames = null;

        for (int i = 0; i < this.bulletFrames.length; i++)
        {
            J2Engine.getInstance().bitmapCache.cacheBitmap(this, this.bulletFrames[i]);
        }
        this.bulletFrames = null;

        J2Engine.getInstance().bitmapCache.cacheBitmap(this, this.bulletImage);
        this.bulletImage = null;
        J2Engine.getInstance().bitmapCache.cacheBitmap(this, this.gunImage);
        this.gunImage = null;

    }
}
