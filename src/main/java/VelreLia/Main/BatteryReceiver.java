package VelreLia.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** SKELETON (to be written). */
class BatteryReceiver extends BroadcastReceiver
{
	BatteryReceiver(Main main) {}
	public void onReceive(Context context, Intent intent) {}
}
