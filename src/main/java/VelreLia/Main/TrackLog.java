/*
 * Feeds GPS positions into the in-memory track tail kept by UserTracks and, separately, appends
 * them to a text log. It also turns the tail into a navigation target or a route. update is the
 * per-position path: each destination skips a position equal to the last one it took, so a
 * receiver standing still adds nothing. follow and makeRoute only read the tail.
 */
package VelreLia.Main;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Track tail recording, logging fixes to a track file (lines lat,lon,alt in the data folder),
 * following the tail back and routes made from it.
 */
class TrackLog
{
	static boolean recording = false;
	/**
	 * -777 stands for nothing logged yet, so the first valid position always passes the change
	 * test.
	 */
	static double loggedLat = -777, loggedLon = -777;

	static String logFile()
	{
		return AppState.dataPath + "/Track Log.txt";
	}

	static void record(boolean on)
	{
		recording = on;
		AppState.clearMessage();
		AppState.showMessage(Strings.translate(on ? "Track Tail Recording is ON" : "Track Tail Recording is OFF"));
		update();
	}

	// Puts the GPS fix into the tail while recording and into the log file while logging
	static void update()
	{
		if (AppState.gpsFixValid)
		{
			double lat = AppState.gpsLat, lon = AppState.gpsLon, alt = AppState.gpsAltitude;
			int n = UserTracks.tailCount;
			if (recording && (n == 0 || UserTracks.tailLats[n - 1] != lat || UserTracks.tailLons[n - 1] != lon))
			{
				UserTracks.addTailPoint(lat, lon, alt);
				// the tail file is there once the tail has points (Clear Track Tail deletes it); stop saves it whole
				if (!AppState.fileExists(UserTracks.tailFile)) cLib.trSaveTrackTail(UserTracks.tailFile, UserTracks.tailLats, UserTracks.tailLons, UserTracks.tailAlts, UserTracks.tailCount);
			}
			// The last logged position is updated only after a successful write, so a failed write
			// is tried again with the next position.
			if (AppState.logTrackToFile && (lat != loggedLat || lon != loggedLon))
			{
				try
				{
					FileWriter out = new FileWriter(logFile(), true);
					out.write(lat + "," + lon + "," + alt + "\n");
					out.close();
					loggedLat = lat;
					loggedLon = lon;
				}
				catch (IOException e) { e.printStackTrace(); }
			}
		}
		// Redraws even when there is no valid position.
		MainView.redraw();
	}

	// Navigation back to the start of the tail
	static void follow()
	{
		if (UserTracks.tailCount == 0)
		{
			AppState.showMessage(Strings.translate("The Track Tail is empty"));
			return;
		}
		AppState.navigateTo(UserTracks.tailLats[0], UserTracks.tailLons[0]);
		AppState.showMessage(Strings.translate("Following the Track Tail back to its start"));
	}

	static void autoroute()
	{
		makeRoute(false);
	}

	static void autorouteReverse()
	{
		makeRoute(true);
	}

	// The route becomes the tail's points, forward or back to its start
	static void makeRoute(boolean reverse)
	{
		int n = UserTracks.tailCount;
		if (n == 0)
		{
			AppState.showMessage(Strings.translate("The Track Tail is empty"));
			return;
		}
		cLib.rtClearRoute();
		for (int k = 0; k < n; k++)
		{
			int i = reverse ? n - 1 - k : k;
			// Names count along the route, not along the tail: reversed with 3 points, tail
			// indices 2, 1, 0 become TT001, TT002, TT003.
			cLib.rtAddPoint(String.format("TT%03d", k + 1), UserTracks.tailLats[i], UserTracks.tailLons[i]);
		}
		AppState.showMessage(Strings.translate("Route made from the Track Tail"));
	}
}
