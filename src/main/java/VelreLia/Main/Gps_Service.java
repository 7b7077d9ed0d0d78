package VelreLia.Main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** SKELETON (to be written). */
public class Gps_Service extends Service
{
	public IBinder onBind(Intent intent) { return null; }
}
