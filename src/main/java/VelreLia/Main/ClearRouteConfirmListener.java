/*
 * On confirmation clears the route in cLib, resets the remembered route file and number, saves
 * them, and redraws.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class ClearRouteConfirmListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int id) {
		cLib.rtClearRoute();
		Globals.lastRouteFile = "";
		Globals.lastRouteNumber = 0;
		SettingsFiles.saveLastRouteFile();
		MainView.redraw();
    }
}
