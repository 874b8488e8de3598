/*
 * Two-step screen switch: onLeave runs on the loading thread, and onEnter runs afterwards from the
 * screen's update.
 */
package shoot.game;

public interface ScreenCallback
{
	void onLeave();
	void onEnter();
}
