/*
 * A started service without binding: onStartCommand registers one GPS listener, and onDestroy
 * removes it. Updates are requested with zero time and distance thresholds, so every fix is
 * broadcast, limited to this package by setPackage.
 */
package VelreLia.Main;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Asks the LocationManager for GPS updates and broadcasts each location as a "Hello World"
 * intent (extra "location") for Main's GpsServiceReceiver.
 */
public class Gps_Service extends Service
{
	private LocationManager locationManager;
	private LocationListener listener;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Every startService call reaches here; the null check keeps a single registration.
		if (listener == null)
		{
			listener = new LocationListener() {
				public void onLocationChanged(Location location)
				{
					Intent hello = new Intent("Hello World");
					hello.setPackage(getPackageName());
					hello.putExtra("location", location);
					sendBroadcast(hello);
				}
				public void onStatusChanged(String provider, int status, Bundle extras) {}
				public void onProviderEnabled(String provider) {}
				public void onProviderDisabled(String provider) {}
			};
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			try
			{
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
			}
			catch (SecurityException e)
			{
				// started before the location permission was given: Main's own listener serves
				listener = null;
				stopSelf();
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, and the
		// listener is then registered again.
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		// Null when registration failed or never ran, so there is nothing to remove.
		if (listener != null) locationManager.removeUpdates(listener);
		listener = null;
		super.onDestroy();
	}

	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
