/*
 * Turns each battery broadcast into a percentage in AppState.batteryLevel and redraws the map.
 */
package VelreLia.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** The battery broadcast: the level in percent for the extra display. */
class BatteryReceiver extends BroadcastReceiver
{
	BatteryReceiver(Main main)
	{
	}

	public void onReceive(Context context, Intent intent)
	{
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Scaled by the reported scale: level 45 of 50 gives 90; a missing level leaves the old
		// value.
		if (level >= 0 && scale > 0) AppState.batteryLevel = level * 100 / scale;
		MainView.redraw();
	}
}
