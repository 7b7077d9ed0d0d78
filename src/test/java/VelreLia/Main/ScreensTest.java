/*
 * Robolectric tests of the app's secondary screens. run sends a command code through
 * CommandDispatcher, builds whichever activity Main then started, and returns it. The helpers find
 * views inside that activity's content by type and position, to pick list rows, fill fields and
 * press buttons. Files are first written into dataPath or the maps and names folders. Results are
 * checked in cLib, Globals, AppState, files on disk and the latest toast.
 */
package VelreLia.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	Main main;
	String data;

	@Before
	public void boot() throws Exception
	{
		main = Boot.start().get();
		data = AppState.dataPath;
	}

	// The command as a menu item runs it, then the screen it starts
	@SuppressWarnings("unchecked")
	Activity run(int code) throws Exception
	{
		// The started intent's class name is loaded by reflection, so any screen a command opens
		// can be built with that same intent and its extras.
		CommandDispatcher.executeCommand(-1, code);
		Intent i = shadowOf(main).getNextStartedActivity();
		Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		Boot.idle();
		return a;
	}

	/**
	 * Walks the tree depth first and adds each matching view before its children, so the index n
	 * used by view counts views in that order.
	 */
	static void views(View v, Class<?> c, ArrayList<View> out)
	{
		if (c.isInstance(v)) out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), c, out);
	}

	static View view(Activity a, Class<?> c, int n)
	{
		ArrayList<View> out = new ArrayList<View>();
		views(a.findViewById(android.R.id.content), c, out);
		return out.get(n);
	}

	// Chooses the first list item that holds the text
	static void pick(Activity a, String text)
	{
		ListView l = (ListView) view(a, ListView.class, 0);
		for (int i = 0; i < l.getCount(); i++)
		{
			// Rows match by contains on their toString, so the first row holding the text anywhere
			// is picked; "Camp  " relies on waypoint rows being the name followed by two spaces.
			if (!l.getItemAtPosition(i).toString().contains(text)) continue;
			shadowOf(l).performItemClick(i);
			Boot.idle();
			return;
		}
		fail("no item " + text);
	}

	// Fills the fields in order and presses the button
	static void enter(Activity a, String... texts)
	{
		// The i-th EditText in tree order gets texts[i]; fields beyond the texts given keep their
		// content, and the first Button in tree order is the one pressed.
		for (int i = 0; i < texts.length; i++) ((EditText) view(a, EditText.class, i)).setText(texts[i]);
		view(a, Button.class, 0).performClick();
		Boot.idle();
	}

	static void press(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Boot.idle();
	}

	static String toast()
	{
		return ShadowToast.getTextOfLatestToast().toString();
	}

	static void write(String path, String text) throws Exception
	{
		FileWriter w = new FileWriter(path);
		w.write(text);
		w.close();
	}

	static String read(String path) throws Exception
	{
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	@Test
	public void browserLoadsRouteTrackAndGpxAndExportsGpx() throws Exception
	{
		// trip.rte has a bad middle line, so two points load; walk.plt has two points; t.gpx holds
		// one waypoint, one two-point track and one two-point route.
		write(data + "/trip.rte", "Start,10,20\nbad line\nEnd,11,21\n");
		write(data + "/walk.plt", "1,2,3\n1.5,2.5\n");
		write(data + "/t.gpx", "<?xml version=\"1.0\"?><gpx><wpt lat=\"5.5\" lon=\"6.5\"><name>Well</name></wpt>"
			+ "<trk><name>T</name><trkseg><trkpt lat=\"1\" lon=\"2\"><ele>9</ele></trkpt><trkpt lat=\"1.1\" lon=\"2.1\"/></trkseg></trk>"
			+ "<rte><rtept lat=\"3\" lon=\"4\"><name>R1</name></rtept><rtept lat=\"3.5\" lon=\"4.5\"><name>R2</name></rtept></rte></gpx>");
		new File(data + "/empty").mkdir();

		// Load Route: an empty folder says so, ".." goes up, the file loads and is kept
		Activity a = run(1205);
		pick(a, "empty/");
		assertEquals("This folder is empty", toast());
		pick(a, "..");
		pick(a, "trip.rte");
		assertTrue(a.isFinishing());
		assertEquals(2, cLib.rtCount());
		assertEquals("End", cLib.rtName(1));
		assertEquals(data + "/trip.rte", Globals.lastRouteFile);
		// The kept route is also written to LastRouteFile.cfg in the config folder, not only held
		// in Globals.
		assertTrue(new File(Globals.configPath + "/LastRouteFile.cfg").exists());

		int tracks = cLib.trCount();
		pick(run(1300), "walk.plt");
		assertEquals(tracks + 1, cLib.trCount());
		assertEquals(2, cLib.trPointCount(tracks));

		int wps = cLib.wpCount();
		pick(run(3150), "t.gpx");
		assertEquals(wps + 1, cLib.wpCount());
		assertEquals("Well", cLib.wpName(wps));
		assertEquals(6.5, cLib.wpLon(wps), 1e-9);
		pick(run(3151), "t.gpx");
		assertEquals(tracks + 2, cLib.trCount());
		assertEquals(1.1, cLib.trLat(tracks + 1, 1), 1e-9);
		// GPX track import also writes t-1.plt beside the GPX file; its first line is the first
		// point as lat,lon,ele.
		assertEquals("1.0,2.0,9.0", read(data + "/t-1.plt").split("\n")[0]);
		pick(run(3152), "t.gpx");
		// The route import replaces the route, so the count stays 2 rather than growing to 4, and
		// the toast counts the points imported.
		assertEquals(2, cLib.rtCount());
		assertEquals("R2", cLib.rtName(1));
		assertEquals(3.5, cLib.rtLat(1), 1e-9);
		assertEquals("2 points imported", toast());

		// A file that is not GPX
		pick(run(3150), "walk.plt");
		assertEquals("Could not read the GPX file", toast());

		// GPX Export with the default name, read back
		UserTracks.addTailPoint(7, -0.0005, 100);
		// The tail point at 7, -0.0005 with altitude 100 checks the export format: longitude to
		// five decimals as -0.00050, and elevation as 100.0.
		a = run(3153);
		enter(a);
		String gpx = read(data + "/export.gpx");
		assertTrue(a.isFinishing());
		assertEquals("Saved to " + data + "/export.gpx", toast());
		assertTrue(gpx.contains("<wpt lat=\"5.5\" lon=\"6.5\"><name>Well</name></wpt>"));
		assertTrue(gpx.contains("<trkpt lat=\"7.0\" lon=\"-0.00050\"><ele>100.0</ele></trkpt>"));
		assertTrue(gpx.contains("<rtept lat=\"3.5\" lon=\"4.5\"><name>R2</name></rtept>"));
		// and imported again as a route
		cLib.rtClearRoute();
		pick(run(3152), "export.gpx");
		assertEquals("R1", cLib.rtName(0));
	}

	@Test
	public void waypointMadeListedNavigatedExportedDeletedAndSetActivated() throws Exception
	{
		// gb.map uses a datum other than WGS 84, yet the waypoint made at the cursor must hold the
		// cursor's 54.6, -3.15.
		write(AppState.mapsPath + "/gb.map", "GB\nworld.png\npoint,0,0,60,-10\npoint,720,360,50,2\ndatum,Ord Srvy Grt Britn\n");
		assertTrue(MapLoader.load(AppState.mapsPath + "/gb.map"));
		AppState.moveMapTo(54.6, -3.15);
		int n = cLib.wpCount();
		Activity a = run(537);
		enter(a, " ");
		assertEquals("Please enter a name", toast());
		assertFalse(a.isFinishing());
		enter(a, "Camp");
		assertTrue(a.isFinishing());
		assertEquals(n + 1, cLib.wpCount());
		assertEquals("Camp", cLib.wpName(n));
		assertEquals(54.6, cLib.wpLat(n), 1e-6);
		assertEquals(-3.15, cLib.wpLon(n), 1e-6);

		// Go To: the target, the bearing from the cursor (no fix)
		pick(run(1110), "Camp  ");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppState.navigating);
		assertEquals(cLib.wpLat(n), AppState.targetLat, 0);
		assertEquals(cLib.wpLon(n), AppState.targetLon, 0);
		assertEquals(54.6, AppState.bearingStartLat, 1e-6);

		// Export, then delete it, then the exported set brings it back
		Activity e = run(1122);
		enter(e, "trip");
		String file = data + "/Waypoints/trip.dat";
		assertTrue(new File(file).exists());
		assertEquals(file, Globals.waypointFilePath);
		// FilePaths.cfg is read here with a zero byte after each character, so the name is
		// searched for with \0 between its letters.
		assertTrue(read(Globals.configPath + "/FilePaths.cfg").contains("t\0r\0i\0p\0.\0d\0a\0t"));

		pick(run(1110), "Camp  ");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(n, cLib.wpCount());

		Activity s = run(1228);
		ListView l = (ListView) view(s, ListView.class, 0);
		assertEquals(1, l.getCount());
		pick(s, "trip.dat");
		assertEquals(n + 1, cLib.wpCount());
		assertEquals("Camp", cLib.wpName(n));
	}

	@Test
	public void routeSavedAndListed() throws Exception
	{
		cLib.rtClearRoute();
		Activity a = run(1124);
		enter(a, "home");
		// The same form stays usable after each refusal, first for an empty route and then for an
		// empty name, before the third try saves.
		assertEquals("There is no route to save", toast());
		cLib.rtAddPoint("P1", 1, 2);
		cLib.rtAddPoint("Car park, Buttermere", 3, 4);
		enter(a, "");
		assertEquals("Please enter a name", toast());
		enter(a, "home");
		assertTrue(a.isFinishing());
		assertEquals(data + "/home.rte", Globals.lastRouteFile);

		cLib.rtClearRoute();
		pick(run(1125), "home.rte");
		assertEquals(2, cLib.rtCount());
		// The comma in the point name is gone after saving and loading again; the route file lines
		// written above are comma-separated.
		assertEquals("Car park Buttermere", cLib.rtName(1));
		assertEquals(4, cLib.rtLon(1), 1e-9);
	}

	@Test
	public void placesAndMaps() throws Exception
	{
		// Name Search over the installed world cities, then over a file chosen with Load DataBase
		Activity a = run(1090);
		((EditText) view(a, EditText.class, 0)).setText("pAR");
		// Search ignores case: pAR finds only Paris among the installed places.
		assertEquals(1, ((ListView) view(a, ListView.class, 0)).getCount());
		assertEquals("Paris  (Capital City)", ((ListView) view(a, ListView.class, 0)).getItemAtPosition(0));
		pick(a, "Paris");
		assertEquals("Paris", toast());
		assertEquals(48.8566, AppState.cursorLat(), 1);
		assertEquals(2.3522, AppState.cursorLon(), 1);

		// mine.names has one good line and one bad line, so a search over it offers only Hut.
		write(AppState.nameSearchPath + "/mine.names", "Hut,-33,151,1\nnot a place\n");
		pick(run(1237), "mine.names");
		assertEquals(AppState.nameSearchPath + "/mine.names", Globals.nameSearchFile);
		a = run(1090);
		assertEquals(1, ((ListView) view(a, ListView.class, 0)).getCount());
		pick(a, "Hut");
		assertEquals(-33, AppState.cursorLat(), 1);

		// Find on Map: bad input refused, good input moves the map
		a = run(1040);
		// Latitude 95 is out of range and x is not a number; both are refused and the screen stays
		// open.
		enter(a, "95", "10");
		assertEquals("Invalid position", toast());
		enter(a, "x", "10");
		assertEquals("Invalid position", toast());
		assertFalse(a.isFinishing());
		enter(a, "-20", "-40");
		assertTrue(a.isFinishing());
		assertEquals(-20, AppState.cursorLat(), 1);
		assertEquals(-40, AppState.cursorLon(), 1);

		// Map Information of the world map
		String info = ((TextView) view(run(1041), TextView.class, 0)).getText().toString();
		assertTrue(info, info.contains("File: " + AppState.worldMapPath));
		assertTrue(info, info.contains("Top Left: 90.000000, -180.000000"));
		assertTrue(info, info.contains("Bottom Right: -90.000000, 180.000000"));

		// A recent map reopened
		String world = read(AppState.worldMapPath), other = AppState.mapsPath + "/other.map";
		write(other, "Other" + world.substring(world.indexOf('\n')));
		// Slot 3 of mruMapList is set directly, so the recent list that 1908 shows includes
		// other.map.
		Globals.mruMapList[3] = other;
		pick(run(1908), "other.map");
		assertEquals("Other", cLib.mapTitle());

		// Change Atlas: a folder chosen and used becomes the maps folder, indexed
		new File(AppState.oziPath + "/Atlas/Sub").mkdirs();
		// The only map in the Atlas tree sits one folder down in Sub. After Use this folder,
		// mapsPath becomes Atlas and the index counts that single map, so indexing searched the
		// subfolder.
		Files.copy(new File(other).toPath(), new File(AppState.oziPath + "/Atlas/Sub/other.map").toPath());
		Files.copy(new File(AppState.mapsPath + "/world.png").toPath(), new File(AppState.oziPath + "/Atlas/Sub/world.png").toPath());
		a = run(1212);
		pick(a, "..");
		pick(a, "Atlas/");
		pick(a, "Use this folder");
		assertEquals(AppState.oziPath + "/Atlas", AppState.mapsPath);
		assertEquals(1, MapIndex.count);
	}
}
