/*
 * Handles No in the quit dialog by cancelling it, so the app keeps running.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class QuitCancelListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();     
		                   }
	            }
