/*
 * Copies Build.SERIAL into AppState.altDeviceId when read is called.
 */
package VelreLia.Main;

import android.os.Build;

/**
 * Below Android 10: the build serial as the alternative device id.
 */
class DeviceIdHelper
{
	@SuppressWarnings("deprecation")
	static void read()
	{
		AppState.altDeviceId = Build.SERIAL;
	}
}
