/*
 * A countdown whose ticks do nothing; at its end it stores in AppState whether the waypoint file
 * exists, and cLib does not use the call's arguments.
 */
package VelreLia.Main;

import android.os.CountDownTimer;

/**
 * Runs the waypoint file check again when it ends.
 */
class WaypointCheckTimer extends CountDownTimer
{
	WaypointCheckTimer(Main main, long millis, long interval)
	{
		super(millis, interval);
	}

	@Override
	public void onTick(long left) {}

	@Override
	public void onFinish()
	{
		AppState.waypointFileExists = cLib.sxzCheckWpFileExists("", "", 2, 49856);
	}
}
