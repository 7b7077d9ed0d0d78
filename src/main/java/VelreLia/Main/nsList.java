/*
 * An activity that lists places from the name search file, narrowed as the user types, and moves
 * the map to the one tapped. read fills names, places and types as parallel lists, one entry per
 * parsed line, and fills the type texts. match rebuilds items, which backs the list's adapter, and
 * shown, which maps each visible row to its index in those lists. onCreate must build the list
 * before the first match, because match notifies the list's adapter.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Name Search: the places of Globals.nameSearchFile (lines name,lat,lon,type) whose name holds
 * the text typed, each with its type's text from the .types file beside it (lines type,text);
 * choosing one moves the map there.
 */
public class nsList extends Activity
{
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<double[]> places = new ArrayList<double[]>();
	ArrayList<String> types = new ArrayList<String>();
	HashMap<String, String> typeTexts = new HashMap<String, String>();
	ArrayList<Integer> shown = new ArrayList<Integer>();
	ArrayList<String> items = new ArrayList<String>();
	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(Strings.translate("Name Search"));
		read();
		LinearLayout f = AndroidFileBrowser.form(this);
		EditText search = AndroidFileBrowser.field(f, "Place name", "");
		list = AndroidFileBrowser.list(this, items, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position counts visible rows only; shown turns it into the index into names and
				// places.
				int i = shown.get(position);
				AppState.moveMapTo(places.get(i)[0], places.get(i)[1]);
				AppState.showMessage(names.get(i));
				finish();
			}
		});
		f.addView(list);
		search.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s)
			{
				match(s.toString());
			}
		});
		// Every name contains the empty string, so the list starts with all places shown.
		match("");
	}

	// The place name file; lines that do not parse are skipped
	void read()
	{
		if (!cLib.readNamedPoints(Globals.nameSearchFile, names, places, types))
			AppState.showMessage(Strings.translate("Could not read ") + Globals.nameSearchFile);
		try
		{
			// "places.names" becomes "places.types", while a name without that ending, such as
			// "x.txt", becomes "x.txt.types". A missing file leaves typeTexts empty, and rows then
			// show names alone.
			BufferedReader in = new BufferedReader(new FileReader(Globals.nameSearchFile.replaceAll("\\.names$", "") + ".types"));
			String line;
			while ((line = in.readLine()) != null) typeTexts.put(AppState.getField(line, 1, ""), AppState.getField(line, 2, ""));
			in.close();
		}
		catch (IOException e) {}
	}

	// Shows the places whose name holds the text, case ignored
	void match(String text)
	{
		text = text.trim().toLowerCase();
		shown.clear();
		items.clear();
		for (int i = 0; i < names.size(); i++)
		{
			if (!names.get(i).toLowerCase().contains(text)) continue;
			shown.add(i);
			// types has an entry for every name, because readNamedPoints adds to both for each
			// line; a type with no text shows the name alone.
			String type = typeTexts.get(types.get(i));
			items.add(type == null ? names.get(i) : names.get(i) + "  (" + Strings.translate(type) + ")");
		}
		((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
	}
}
