/*
 * Confirms clearing of the track tail by deleting TrackTail2.ttb from the data directory. The
 * in-memory tail is reset only when that deletion succeeds. A missing file is reported as cleared,
 * though resetTail is then not called.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class TrackTailClearListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int id) {
		if (AppState.fileExists(AppState.dataDir + "/TrackTail2.ttb")) {
			if (AppState.deleteFile(AppState.dataDir + "/TrackTail2.ttb")) {
				UserTracks.resetTail();
				AppState.showMessage(Strings.translate("Track Tail Cleared"));
			} else {
				AppState.showMessage(Strings.translate("Track Tail could not be Cleared"));
				                 }
				              } else {
				              AppState.showMessage(Strings.translate("Track Tail Cleared"));
			                  }
		           }
	   }
