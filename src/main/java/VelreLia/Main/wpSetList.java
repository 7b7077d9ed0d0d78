/*
 * Lists the .dat files in dataPath/Waypoints, leaving out waypoints.dat, and asks cLib to load the
 * chosen file as the waypoint set. Success or failure is reported with the file's name. In both
 * cases the map is redrawn and the screen closes.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/** Active Set: lists the waypoint files of the Waypoints folder; choosing one makes its points the waypoints. */
public class wpSetList extends Activity
{
	ArrayList<String> files;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(Strings.translate("Active Set"));
		files = AndroidFileBrowser.filesEnding(AppState.dataPath + "/Waypoints", ".dat");
		// remove(Object) drops only an entry equal to this exact name, so a name that differs only
		// in case stays listed.
		files.remove("waypoints.dat");
		if (files.size() == 0) AppState.showMessage(Strings.translate("No waypoint files"));
		setContentView(AndroidFileBrowser.list(this, files, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (cLib.wpLoadFile(AppState.dataPath + "/Waypoints/" + files.get(position)))
					AppState.showMessage(Strings.translate("Active Set: ") + files.get(position));
				else AppState.showMessage(Strings.translate("Could not read ") + files.get(position));
				MainView.redraw();
				finish();
			}
		}));
	}
}
