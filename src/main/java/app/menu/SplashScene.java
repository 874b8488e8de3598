package app.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.engine.J2Engine;
import org.aldatro.animation.FadeAnimation;
import org.aldatro.animation.FadeDirection;
import org.aldatro.widget.Widget;
import org.aldatro.event.EventDispatcher;

/**
 * 开机画面
 * 
 */
public final class SplashScene extends Widget
{
	/**
	 * Listeners compare against this id to detect the end of the splash.
	 */
	public static final int splashOverEventId = J2Engine.hashOf("diamond.splashScene.splashover");
	
	private long phaseStartTime;
	private byte phase;
	private Bitmap currentLogo;
	private Bitmap logoFirst;
	private Bitmap logoSecond;
	private FadeAnimation fadeAnimation;
	private boolean finished;
	
	public final EventDispatcher splashEvent;

	public SplashScene()
	{
		splashEvent = new EventDispatcher(splashOverEventId);
		//其背景为白色
		this.setColor(0xffffff);
		logoFirst = J2Engine.getInstance().bitmapCache.loadBitmap(this, "logo/logo1.png");
		logoSecond = J2Engine.getInstance().bitmapCache.loadBitmap(this, "logo/logo2.png");
	}
	
	/**
	 * 状态机切换
	 */
	@Override
	public final void onUpdate()
	{
		super.onUpdate();
		
		// The phases advance 0 to 5 and never return. Only onAttach restarts the sequence, by
		// recreating the fade.
		switch(phase)
		{
		//初始淡入
		case 0:
			if (fadeAnimation.isFinished())
			{
				phase = 1;
				phaseStartTime = J2Engine.getInstance().timer.getTime();
			}
			break;
			
			// 保持
		case 1:
			// The first logo is held for just over 2500 ms of engine time.
			if ((J2Engine.getInstance().timer.getTime() - phaseStartTime) > 2500)
			{
				phase = 2;
				fadeAnimation.setDirection(FadeDirection.FadeIn);
			}
			break;
			//过渡
		case 2:
			// The logo is swapped on the very next update after the fade-in starts, without
			// waiting for it to finish.
			phase = 3;
			currentLogo = logoSecond;
			fadeAnimation.setDirection(FadeDirection.FadeOut);
			break;
			//渐出
		case 3:
			if (fadeAnimation.isFinished())
			{
				phase = 4;
				phaseStartTime = J2Engine.getInstance().timer.getTime();
			}
			break;
			//保持时间更短
		case 4:
			// The second logo is held for just over 2000 ms.
			if ((J2Engine.getInstance().timer.getTime() - phaseStartTime) > 2000)
			{
				phase = 5;
				fadeAnimation.setDirection(FadeDirection.FadeIn);
			}
			break;
			//淡入，完成，发送高层消息。
		case 5:
			// The finished flag makes the event fire once per attach, even though this phase is
			// checked every update.
			if (fadeAnimation.isFinished() && !finished)
			{
				this.splashEvent.dispatch(this);
				finished = true;
			}
			break;
		}
	}

	/**
	 * 第二个logo之前背景为白色，之后为黑色。
	 */
	@Override
	public final void drawBackground(Canvas canvas)
	{
		super.drawBackground(canvas);
		
		// From phase 3 on the backdrop is black, so it changes at the same moment the second logo
		// appears.
		if (phase >= 3)
		{
			paint.setColor(0xff000000);
		}
		else
		{
			paint.setColor(0xffffffff);
		}
		canvas.drawRect(0, 0, J2Engine.getInstance().getScreenWidth(), J2Engine.getInstance().getScreenHeight(), paint);
		// The paint is reset so the colour set for the rectangle does not affect the logo drawn
		// next.
		paint.reset();
		
		if (currentLogo != null)
		{
			// The logo is centred in the scene using half its own width and height.
			canvas.drawBitmap(currentLogo, this.getWidth() / 2 - currentLogo.getWidth() / 2, this.getHeight() / 2 - currentLogo.getHeight() / 2, paint);
		}
	}

	//动画场景 - 淡入而已.
	@Override
	public final void onAttach()
	{
		super.onAttach();
		// Resetting the flag lets a re-attached splash dispatch its event again.
		finished = false;
		//清除其中的所有对象，也就是说它的子Node.
		this.removeAllChildren();
		//创建一个fade动画执行者、
		fadeAnimation = new FadeAnimation(FadeDirection.FadeOut);
		//其背景颜色为深蓝色
		fadeAnimation.setColor(0xff00263a);
		fadeAnimation.setAlpha(255);
		// The fade lasts 100 in engine time units.
		fadeAnimation.setDuration(100);
		this.addChild(fadeAnimation);
		fadeAnimation.start();
		currentLogo = logoFirst;
	}

	@Override
	protected final void onRelease()
	{
		super.onRelease();
		J2Engine.getInstance().bitmapCache.cacheBitmap(this, logoFirst);
		J2Engine.getInstance().bitmapCache.cacheBitmap(this, logoSecond);
	}
}
