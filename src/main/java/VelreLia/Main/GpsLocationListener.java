/*
 * Each fix is compared with the previous one, kept in statics, to add to the distance travelled
 * and update the turn rate, then published to AppState, passed to TrackLog and, while tracking,
 * used to recentre the map. 777 is the value for no bearing, both in the stored heading and in
 * AppState.gpsHeading.
 */
package VelreLia.Main;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * The fix handler: every location (GPS provider, the GPS service's broadcasts, NMEA from the
 * simulator or an external GPS) comes here.
 */
class GpsLocationListener implements LocationListener
{
	// The previous fix, for the distance moved and the turn rate
	static boolean hasLast = false;
	static double lastLat = 0, lastLon = 0, lastHeading = 777;
	static long lastTime = 0;

	public void onLocationChanged(Location location)
	{
		double lat = location.getLatitude(), lon = location.getLongitude();
		double heading = location.hasBearing() ? location.getBearing() : 777;
		long time = location.getTime();
		if (hasLast)
		{
			float[] d = new float[1];
			Location.distanceBetween(lastLat, lastLon, lat, lon, d);
			AppState.gpsDistance += d[0];
			double dt = (time - lastTime) / 1000.0;
			// Needs time to have advanced and a bearing on both fixes; otherwise the previous turn
			// rate stays on show.
			if (dt > 0 && heading != 777 && lastHeading != 777)
			{
				double turn = heading - lastHeading;
				// Wrapped into -180..180: from 350 to 10 degrees is +20, not -340; over 2 s that
				// gives 10 degrees per second.
				if (turn > 180) turn -= 360;
				if (turn < -180) turn += 360;
				AppState.turnRate = turn / dt;
				AppState.turnRateMax = Math.max(AppState.turnRateMax, Math.abs(AppState.turnRate));
			}
		}
		hasLast = true;
		lastLat = lat;
		lastLon = lon;
		lastHeading = heading;
		lastTime = time;

		AppState.gpsLat = lat;
		AppState.gpsLon = lon;
		AppState.gpsHeading = heading;
		// A missing speed reads as 0, while a missing altitude keeps the previous value.
		AppState.gpsSpeed = location.hasSpeed() ? location.getSpeed() : 0;
		if (location.hasAltitude()) AppState.gpsAltitude = location.getAltitude();
		AppState.gpsFixValid = true;
		AppState.gpsOn = true;
		AppState.headingLat = lat;
		AppState.headingLon = lon;
		TrackLog.update();
		if (AppState.gpsTracking)
		{
			// a zoom not yet drawn is taken in first, so the draw does not shift the map again
			MainView.rescaleNow();
			AppState.moveMapTo(lat, lon);
		}
		MainView.redraw();
	}

	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	public void onProviderEnabled(String provider)
	{
	}

	public void onProviderDisabled(String provider)
	{
		// Both flags clear; the last position stays in AppState.
		AppState.gpsOn = false;
		AppState.gpsFixValid = false;
		MainView.redraw();
	}
}
