/*
 * Click handler for a dialog button that sends the user to the system's location source settings
 * screen, starting that screen through the Main activity.
 */
package VelreLia.Main;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Yes in the GPS disabled dialog: opens the location source settings.
 */
final class EnableGpsListener implements DialogInterface.OnClickListener
{
	private final Main main;

	EnableGpsListener(Main main)
	{
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		main.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
