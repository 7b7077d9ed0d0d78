/*
 * Shows the non-empty entries of the recent-map list in order. Tapping one loads it through
 * MapLoader, which also moves it to the front of the list, and the screen closes whether or not
 * the load succeeded.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/** The recently used maps (Globals.mruMapList); choosing one loads it. */
public class MruMapList extends Activity
{
	ArrayList<String> maps = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(Strings.translate("Recent Maps"));
		for (String m : Globals.mruMapList)
		{
			// The literal text "null" is filtered out along with null and empty entries, so
			// positions in maps match the rows shown.
			if (m != null && m.length() > 0 && !m.equals("null")) maps.add(m);
		}
		if (maps.size() == 0) AppState.showMessage(Strings.translate("No recent maps"));
		setContentView(AndroidFileBrowser.list(this, maps, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (MapLoader.load(maps.get(position))) MainView.redraw();
				finish();
			}
		}));
	}
}
