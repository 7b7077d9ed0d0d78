/*
 * Lists the .rte files directly inside dataPath and asks cLib to load the one the user taps as the
 * route. On success the path is passed to keepRoute so it is remembered. The screen closes after
 * every choice, with a message saying whether any route points were found.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/** User Defined Routes: lists the route files of dataPath; choosing one loads it as the route. */
public class rt2List extends Activity
{
	ArrayList<String> files;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(Strings.translate("User Defined Routes"));
		files = AndroidFileBrowser.filesEnding(AppState.dataPath, ".rte");
		if (files.size() == 0) AppState.showMessage(Strings.translate("No route files"));
		setContentView(AndroidFileBrowser.list(this, files, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String path = AppState.dataPath + "/" + files.get(position);
				if (cLib.rtLoadRouteFile(path, 0))
				{
					AndroidFileBrowser.keepRoute(path);
					AppState.showMessage(Strings.translate("Route Loaded"));
				}
				else AppState.showMessage(Strings.translate("No route points in this file"));
				finish();
			}
		}));
	}
}
