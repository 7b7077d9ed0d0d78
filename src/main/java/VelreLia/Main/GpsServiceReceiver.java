/*
 * Sends each broadcast location through the same fix handler as direct updates; the Main argument
 * is not kept, and broadcasts without a location extra are ignored.
 */
package VelreLia.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

/** The "Hello World" broadcasts of Gps_Service: each location goes to Main's fix handler. */
class GpsServiceReceiver extends BroadcastReceiver
{
	GpsServiceReceiver(Main main)
	{
	}

	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent)
	{
		// The single-argument getParcelableExtra is deprecated on newer Android levels, hence the
		// suppression.
		Location location = intent.getParcelableExtra("location");
		if (location != null) Main.locationListener.onLocationChanged(location);
	}
}
