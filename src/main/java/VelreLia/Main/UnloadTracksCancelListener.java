/*
 * Cancels the unload-tracks dialog, so loaded user tracks stay as they are.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class UnloadTracksCancelListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int id) {
        dialog.cancel(); 
        }
    }
