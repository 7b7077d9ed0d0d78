package VelreLia.Main;

import android.location.GpsStatus;

/** SKELETON (to be written). */
@SuppressWarnings("deprecation")
class GpsStatusListener implements GpsStatus.Listener
{
	public void onGpsStatusChanged(int event) {}
}
