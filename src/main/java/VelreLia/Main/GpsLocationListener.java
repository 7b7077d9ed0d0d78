package VelreLia.Main;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/** SKELETON (to be written). */
class GpsLocationListener implements LocationListener
{
	public void onLocationChanged(Location location) {}
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	public void onProviderEnabled(String provider) {}
	public void onProviderDisabled(String provider) {}
}
