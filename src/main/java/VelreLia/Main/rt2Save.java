/*
 * Shows a one-field name form whose button writes the current route to dataPath as name.rte
 * through cLib. save checks, in order, that the route has points, that a usable name was entered,
 * and that the write worked. Each failure shows a message and leaves the form open for another
 * try. Success records the file as the last route and closes the screen.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/** Save Route: saves the route as name.rte in dataPath and keeps it as the last route file. */
public class rt2Save extends Activity
{
	EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(Strings.translate("Save Route"));
		name = AndroidFileBrowser.nameForm(this, "Route name", "", new View.OnClickListener() {
			public void onClick(View v)
			{
				save();
			}
		});
	}

	void save()
	{
		if (cLib.rtCount() == 0)
		{
			AppState.showMessage(Strings.translate("There is no route to save"));
			return;
		}
		String n = AndroidFileBrowser.enteredName(name);
		if (n == null) return;
		String path = AppState.dataPath + "/" + AndroidFileBrowser.withExt(n, ".rte");
		if (!cLib.rtSaveRouteFile(path))
		{
			AppState.showMessage(Strings.translate("Could not write ") + path);
			return;
		}
		AndroidFileBrowser.keepRoute(path);
		AppState.showMessage(Strings.translate("Route Saved"));
		finish();
	}
}
