/*
 * One activity with two modes, chosen by the int extra "0". Value 1 builds a name form that adds a
 * waypoint at the cursor's WGS84 position. Any other value lists every waypoint as its name, two
 * spaces, and latitude and longitude to five decimals. Tapping a row opens a dialog: its positive
 * button makes that waypoint the navigation target, and its negative button deletes it. Every
 * completed action redraws the map and finishes the screen.
 */
package VelreLia.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Waypoints: lists them; choosing one makes it the navigation target (Go To) or deletes it.
 * With extra "0" = 1 (New Point) a name field makes a waypoint at the cursor.
 */
public class wpList extends Activity
{
	EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra("0", 0) == 1)
		{
			setTitle(Strings.translate("New Point"));
			LinearLayout f = AndroidFileBrowser.form(this);
			name = AndroidFileBrowser.field(f, "Waypoint name", "");
			AndroidFileBrowser.button(f, "OK", new View.OnClickListener() {
				public void onClick(View v)
				{
					newPoint();
				}
			});
			// Returning here skips the list setup, so in New Point mode only name is set and no
			// list is built.
			return;
		}
		setTitle(Strings.translate("Waypoints"));
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < cLib.wpCount(); i++)
			items.add(cLib.wpName(i) + "  " + AppState.formatDecimal(cLib.wpLat(i), 5) + ", " + AppState.formatDecimal(cLib.wpLon(i), 5));
		if (items.size() == 0) AppState.showMessage(Strings.translate("No waypoints"));
		setContentView(AndroidFileBrowser.list(this, items, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				choose(position);
			}
		}));
	}

	void newPoint()
	{
		String n = AndroidFileBrowser.enteredName(name);
		if (n == null) return;
		// c[0] is passed as the latitude and c[1] as the longitude, the order wpAdd takes them in.
		double[] c = cLib.cursorWGS84();
		cLib.wpAdd(n, c[0], c[1]);
		MainView.redraw();
		AppState.showMessage(Strings.translate("Waypoint saved"));
		finish();
	}

	// Go To or Delete the chosen waypoint
	void choose(final int i)
	{
		// The list position is used directly as the cLib waypoint index; this holds because the
		// rows were added in index order starting at 0.
		new AlertDialog.Builder(this)
			.setTitle(cLib.wpName(i))
			.setPositiveButton(Strings.translate("Go To"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id)
				{
					AppState.navigateTo(cLib.wpLat(i), cLib.wpLon(i));
					MainView.redraw();
					finish();
				}
			})
			.setNegativeButton(Strings.translate("Delete"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id)
				{
					cLib.wpDelete(i);
					MainView.redraw();
					AppState.showMessage(Strings.translate("Waypoint deleted"));
					finish();
				}
			})
			.show();
	}
}
