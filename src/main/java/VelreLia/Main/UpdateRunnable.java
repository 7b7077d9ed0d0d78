/*
 * One pass of the periodic update. It feeds one simulator NMEA line to ExternalGps, reloads the
 * detailed map for the current position when asked, redraws, and as its last step reschedules
 * itself through Main.scheduleUpdate.
 */
package VelreLia.Main;

import java.io.IOException;

/**
 * The one-second tick: the next simulator sentence, the detailed map check, a redraw, then the
 * next tick.
 */
class UpdateRunnable implements Runnable
{
	@SuppressWarnings("deprecation")
	public void run()
	{
		Main.lastUpdateTime = System.currentTimeMillis();
		if (AppState.simulatorEnabled)
		{
			try
			{
				String line = AppState.simulatorDataStream.readLine();
				// A null line at the end of the stream is ignored, so the simulator simply stops
				// feeding.
				if (line != null) ExternalGps.parseNmea(line);
			}
			catch (IOException e) { e.printStackTrace(); }
		}
		if (AppState.checkDetailedMap)
		{
			double[] p = AppState.position();
			MapIndex.loadDetailedMap(p[0], p[1]);
		}
		MainView.redraw();
		Main.scheduleUpdate();
	}
}
