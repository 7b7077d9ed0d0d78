/*
 * When the user confirms, calls cLib.wpDeleteAllWaypoints, then shows a translated notice; no
 * redraw is requested.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class DeleteWaypointsConfirmListener implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int id) {
				cLib.wpDeleteAllWaypoints();
				AppState.showMessage(Strings.translate("Waypoints Deleted"));
			                    }
			}
