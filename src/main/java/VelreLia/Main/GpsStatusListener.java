/*
 * Sets AppState's on and fix flags from start, stop and first-fix events and asks for a redraw;
 * satellite status and other events return without redrawing.
 */
package VelreLia.Main;

import android.location.GpsStatus;

/** The fix state from the GPS status events. */
@SuppressWarnings("deprecation")
class GpsStatusListener implements GpsStatus.Listener
{
	public void onGpsStatusChanged(int event)
	{
		switch (event)
		{
			case GpsStatus.GPS_EVENT_STARTED:
				AppState.gpsOn = true;
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				AppState.gpsOn = false;
				AppState.gpsFixValid = false;
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				AppState.gpsOn = true;
				AppState.gpsFixValid = true;
				break;
			default:
				return;
		}
		MainView.redraw();
	}
}
