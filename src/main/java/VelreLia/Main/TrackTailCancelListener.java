/*
 * Cancels the track tail clearing dialog, leaving the tail file in place.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class TrackTailCancelListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int id) {
        dialog.cancel(); 
        }
    }
