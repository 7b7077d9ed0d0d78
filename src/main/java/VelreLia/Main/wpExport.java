/*
 * Asks for a file name and writes all waypoints through cLib to a .dat file under
 * dataPath/Waypoints. Only after a successful write is that path stored as waypointFilePath and
 * the file paths saved through SettingsFiles. A failed write changes no setting and keeps the form
 * open.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/** Export Waypoints: writes the waypoints to a .dat file of the Waypoints folder under a name entered. */
public class wpExport extends Activity
{
	EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(Strings.translate("Export Waypoints"));
		name = AndroidFileBrowser.nameForm(this, "File name", "", new View.OnClickListener() {
			public void onClick(View v)
			{
				save();
			}
		});
	}

	void save()
	{
		String n = AndroidFileBrowser.enteredName(name);
		if (n == null) return;
		String path = AppState.dataPath + "/Waypoints/" + AndroidFileBrowser.withExt(n, ".dat");
		if (!cLib.wpSaveFile(path))
		{
			AppState.showMessage(Strings.translate("Could not write ") + path);
			return;
		}
		Globals.waypointFilePath = path;
		SettingsFiles.saveFilePaths();
		AppState.showMessage(Strings.translate("Saved to ") + path);
		finish();
	}
}
