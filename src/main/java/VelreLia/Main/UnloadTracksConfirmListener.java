package VelreLia.Main;

import android.content.DialogInterface;

final class UnloadTracksConfirmListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int id) {
		// Only the first count names are blanked before count drops to 0. tracksChanged marks the
		// change.
		for (int i=0; i<UserTracks.count; i++) UserTracks.fileNames[i] = "";
		UserTracks.count = 0;
		cLib.trClearAllTracks();
		AppState.showMessage(Strings.translate("All User Tracks Unloaded"));
		AppState.tracksChanged = true;           
		AppState.handleActivityResult(); // the emptied list is kept now; the Tracks Menu's result came before this answer
    }
}
