/*
 * Cancels the delete-all-waypoints dialog, leaving the waypoints untouched.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class DeleteWaypointsCancelListener implements DialogInterface.OnClickListener {
					public void onClick(DialogInterface dialog, int id) {
				        dialog.cancel(); 
					                   }
					}
