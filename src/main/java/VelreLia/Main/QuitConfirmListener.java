/*
 * Handles Yes in the quit dialog by calling AppState.quit.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class QuitConfirmListener implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int id) {
				AppState.quit();
					              }
				       }
