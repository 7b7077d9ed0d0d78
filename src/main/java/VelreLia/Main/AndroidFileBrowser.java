/*
 * Lets the user walk the folder tree and pick a file or folder, then does the load or import that
 * the static mode selects and finishes. onCreate picks the start folder from mode. show rebuilds
 * entries and the list texts in step, so a list position always names the same File. choose either
 * goes into a folder, sets the atlas folder, or hands the path to open, which dispatches by mode
 * and then redraws the map and shows one message. mode must be set before the activity starts, and
 * nothing here resets it afterwards.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file browser. mode is set by the command before it starts: 1 Load Route, 2 Load DataBase
 * (the place name file), 3 Load Track, 7 Change Atlas (folders only), 8, 13 and 14 GPX import of
 * waypoints, tracks and routes. A folder opens, ".." goes up; choosing a file does the mode's work
 * and finishes. Also holds the small view helpers the other screens share.
 */
public class AndroidFileBrowser extends Activity
{
	/**
	 * Read by onCreate, show, choose, open and importGpx; it keeps its value into later starts
	 * until a command sets it again.
	 */
	static int mode = 0;

	/**
	 * The folder being listed; choose replaces it when a folder row is tapped.
	 */
	String folder;
	/**
	 * Kept parallel to the list's texts: entry i is the File behind list position i, so choose can
	 * look it up by position.
	 */
	ArrayList<File> entries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The start folder depends on the mode: the name search folder for place name files, the
		// maps folder for atlas changes and the data folder for everything else.
		if (mode == 2) folder = AppState.nameSearchPath;
		else if (mode == 7) folder = AppState.mapsPath;
		else folder = AppState.dataPath;
		show();
	}

	// Lists the folder: "Use this folder" (Change Atlas), "..", the folders, then the files
	void show()
	{
		// Both lists are rebuilt from scratch on every call, which keeps their positions aligned.
		entries.clear();
		ArrayList<String> items = new ArrayList<String>();
		File dir = new File(folder);
		if (mode == 7)
		{
			// In atlas mode position 0 is the listed folder itself; choose recognises it by
			// position 0, not by the File.
			entries.add(dir);
			items.add(Strings.translate("Use this folder"));
		}
		// At a root the parent is null and no ".." row appears.
		if (dir.getParentFile() != null)
		{
			entries.add(dir.getParentFile());
			items.add("..");
		}
		File[] files = dir.listFiles();
		// listFiles gives null for a folder that cannot be read; an empty array lets the rest of
		// the listing run normally.
		if (files == null) files = new File[0];
		Arrays.sort(files);
		// Pass 0 keeps only folders and pass 1 only files, so folders come first and each group
		// keeps its sorted order; in mode 7 files are skipped in both passes.
		for (int pass = 0; pass < 2; pass++)
		{
			for (File f : files)
			{
				if (f.isDirectory() != (pass == 0) || (mode == 7 && !f.isDirectory())) continue;
				entries.add(f);
				items.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
		// Tested on the raw listing, so only a folder with nothing at all in it gives this
		// message.
		if (files.length == 0) AppState.showMessage(Strings.translate("This folder is empty"));
		setTitle(folder);
		// The new list replaces the activity's content, so moving between folders needs no new
		// activity.
		setContentView(list(this, items, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				choose(position);
			}
		}));
	}

	void choose(int position)
	{
		File f = entries.get(position);
		// "Use this folder" sets both the maps path and the current map path to the folder and
		// rebuilds the map index from it.
		if (mode == 7 && position == 0)
		{
			AppState.mapsPath = folder;
			AppState.currentMapPath = folder;
			MapIndex.build();
			AppState.showMessage(Strings.translate("Maps Indexed"));
			finish();
		}
		else if (f.isDirectory())
		{
			// Entering a folder, ".." included, stays in this activity and redraws the list.
			folder = f.getPath();
			show();
		}
		else
		{
			// A file finishes the activity only after open has done its work and queued its
			// message.
			open(f.getPath());
			finish();
		}
	}

	// The mode's work on the chosen file
	void open(String path)
	{
		String msg;
		// Mode 1 keeps the file as the last route only when the load found route points.
		if (mode == 1)
		{
			if (cLib.rtLoadRouteFile(path, 0))
			{
				keepRoute(path);
				msg = Strings.translate("Route Loaded");
			}
			else msg = Strings.translate("No route points in this file");
		}
		else if (mode == 2)
		{
			// Mode 2 only records and saves the choice; the file is not read here.
			Globals.nameSearchFile = path;
			SettingsFiles.saveLastNameSearchFile();
			msg = Strings.translate("Place name file selected");
		}
		else if (mode == 3)
		{
			if (UserTracks.addTrackFile(path))
			{
				// handleActivityResult reloads the tracks only if tracksChanged has been set.
				AppState.handleActivityResult();
				msg = Strings.translate("Track Loaded");
			}
			else msg = Strings.translate("No track points in this file");
		}
		else
		{
			// Every other mode goes through importGpx; any exception, such as a point without a
			// numeric lat or lon, gives one failure message and no count.
			try
			{
				msg = importGpx(path) + " " + Strings.translate("points imported");
			}
			catch (Exception e)
			{
				msg = Strings.translate("Could not read the GPX file");
			}
		}
		// Redraws whatever the mode changed before the message is shown.
		MainView.redraw();
		AppState.showMessage(msg);
	}

	// Mode 8 adds each wpt as a waypoint, 13 writes each trk as a track file in dataPath and
	// adds it, 14 makes each rte the route. Returns the number of points taken.
	int importGpx(String path) throws Exception
	{
		// Reads the file as a stream of pull events; the point's coordinates, name and altitude
		// are held in locals and used when the point's closing tag arrives.
		XmlPullParser p = Xml.newPullParser();
		FileInputStream in = new FileInputStream(path);
		p.setInput(in, null);
		// The base names the written track files: "Hike.GPX" gives "Hike", and its tracks become
		// Hike-1.plt, Hike-2.plt and so on in dataPath.
		String base = new File(path).getName().replaceAll("(?i)\\.gpx$", "");
		String name = "", text = "";
		double lat = 0, lon = 0, alt = 0;
		StringBuilder track = new StringBuilder();
		int points = 0, tracks = 0;
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next())
		{
			// getName is only tested for START_TAG and END_TAG events, the ones that carry a tag
			// name.
			String tag = p.getName();
			if (e == XmlPullParser.START_TAG)
			{
				if (tag.equals("wpt") || tag.equals("trkpt") || tag.equals("rtept"))
				{
					// A point's start resets name and altitude, so a point without name or ele
					// gets "" and 0; a missing or non-numeric lat or lon throws and ends the
					// import.
					lat = Double.parseDouble(p.getAttributeValue(null, "lat"));
					lon = Double.parseDouble(p.getAttributeValue(null, "lon"));
					name = "";
					alt = 0;
				}
				else if (tag.equals("trk")) track.setLength(0);
				else if (tag.equals("rte") && mode == 14) cLib.rtClearRoute();
				// Cleared on every start tag so an element with no text of its own gets "" instead
				// of the previous element's text.
				text = "";
			}
			else if (e == XmlPullParser.TEXT) text = p.getText().trim();
			else if (e == XmlPullParser.END_TAG)
			{
				// Because a point's start tag resets name, only a name inside the point itself
				// reaches its closing tag; a bad ele text gives 0 through parseNumber.
				if (tag.equals("name")) name = text;
				else if (tag.equals("ele")) alt = AppState.parseNumber(text);
				else if (tag.equals("wpt") && mode == 8)
				{
					// Mode 8 adds the waypoint at its closing tag, once its name has been read.
					cLib.wpAdd(name, lat, lon);
					points++;
				}
				else if (tag.equals("rtept") && mode == 14)
				{
					// Each rte start clears the route in mode 14, so with several rte elements
					// only the last one remains as the route.
					cLib.rtAddPoint(name, lat, lon);
					points++;
				}
				else if (tag.equals("trkpt") && mode == 13)
				{
					// One line per point, lat,lon,alt: 51.5, -0.1 and 12 give "51.5,-0.1,12.0".
					track.append(lat + "," + lon + "," + alt + "\n");
					points++;
				}
				else if (tag.equals("trk") && mode == 13 && track.length() > 0)
				{
					// Reached only when the track had points, so an empty track writes no file and
					// takes no number; FileWriter overwrites a file of the same name.
					tracks++;
					String file = AppState.dataPath + "/" + base + "-" + tracks + ".plt";
					FileWriter w = new FileWriter(file);
					w.write(track.toString());
					w.close();
					// Each written file is added as a track in the same way as a file loaded in
					// mode 3.
					UserTracks.addTrackFile(file);
				}
			}
		}
		in.close();
		// One refresh after all tracks rather than one per track.
		if (tracks > 0) AppState.handleActivityResult();
		// The count covers only points of the mode's kind, so a file of waypoints read in mode 13
		// returns 0.
		return points;
	}

	// Keeps a loaded or saved route file as the last route, loaded at the next start
	static void keepRoute(String path)
	{
		// Route number 0 is stored with the path, and the setting is saved at once so it survives
		// a stop.
		Globals.lastRouteFile = path;
		Globals.lastRouteNumber = 0;
		SettingsFiles.saveLastRouteFile();
		MainView.redraw();
	}

	// The names of the files in folder that end with ext, sorted
	static ArrayList<String> filesEnding(String folder, String ext)
	{
		ArrayList<String> names = new ArrayList<String>();
		String[] all = new File(folder).list();
		if (all == null) return names;
		Arrays.sort(all);
		for (String s : all)
		{
			// Only the file name is lower-cased, so ext must be passed in lower case, such as
			// ".rte"; a missing folder gives an empty list.
			if (s.toLowerCase().endsWith(ext)) names.add(s);
		}
		return names;
	}

	// The name with ext added when it does not end with it
	static String withExt(String name, String ext)
	{
		// "Trip.RTE" with ".rte" stays as it is, while "Trip" becomes "Trip.rte".
		return name.toLowerCase().endsWith(ext) ? name : name + ext;
	}

	// A list of texts; choosing one calls the listener with its position
	static ListView list(Activity a, List<String> items, AdapterView.OnItemClickListener l)
	{
		ListView v = new ListView(a);
		v.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, items));
		v.setOnItemClickListener(l);
		return v;
	}

	// A vertical form as the activity's view; fields and buttons are added to it
	static LinearLayout form(Activity a)
	{
		LinearLayout f = new LinearLayout(a);
		f.setOrientation(LinearLayout.VERTICAL);
		// The form becomes the content at once, so fields and buttons added later show without
		// another setContentView.
		a.setContentView(f);
		return f;
	}

	// A form with a name field and a Save button that calls the activity's save
	static EditText nameForm(Activity a, String hint, String text, View.OnClickListener save)
	{
		LinearLayout f = form(a);
		// The field is returned so the save listener can read the entered name.
		EditText e = field(f, hint, text);
		button(f, "Save", save);
		return e;
	}

	// The name entered, or null (with a message) when it is empty
	static String enteredName(EditText e)
	{
		// Surrounding spaces are dropped, so a name made only of spaces counts as empty.
		String n = e.getText().toString().trim();
		if (n.length() > 0) return n;
		AppState.showMessage(Strings.translate("Please enter a name"));
		return null;
	}

	static EditText field(LinearLayout f, String hint, String text)
	{
		EditText e = new EditText(f.getContext());
		// The hint and the button text are translated; the field's starting text is not.
		e.setHint(Strings.translate(hint));
		e.setText(text);
		e.setSingleLine(true);
		f.addView(e);
		return e;
	}

	static Button button(LinearLayout f, String text, View.OnClickListener l)
	{
		Button b = new Button(f.getContext());
		b.setText(Strings.translate(text));
		b.setOnClickListener(l);
		f.addView(b);
		return b;
	}
}
