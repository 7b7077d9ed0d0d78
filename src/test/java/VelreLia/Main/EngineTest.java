/*
 * Robolectric tests of the app's core, below the menus. Commands go straight to
 * CommandDispatcher.executeCommand with -1 as the first argument, and GPS fixes go straight to
 * Main.locationListener. Files are written into the data folders before Boot.start, so startup
 * picks them up. A restart destroys the Main controller and calls Boot.start again, which resets
 * static fields, so anything that survives must have been saved to disk and read back.
 */
package VelreLia.Main;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.location.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
	static void write(String path, String text) throws Exception
	{
		new File(path).getParentFile().mkdirs();
		FileWriter w = new FileWriter(path);
		w.write(text);
		w.close();
	}

	static void run(int code)
	{
		CommandDispatcher.executeCommand(-1, code);
		Boot.idle();
	}

	static void yes(int code)
	{
		// Runs a command that asks for confirmation, then presses the positive button of the
		// newest dialog.
		run(code);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Boot.idle();
	}

	static void stop(ActivityController<Main> c)
	{
		c.pause().stop().destroy();
	}

	// Start: the world map and the default layout; a position to map pixels and back
	@Test
	public void startLoadsWorldMapAndLayout() throws Exception
	{
		Boot.start();
		String world = Boot.oziPath() + "/Maps/world.map";
		assertEquals(world, cLib.mapFile());
		assertEquals(720, cLib.mapWidth());
		assertNotNull(cLib.loadTileBitmap());
		assertEquals(world, Globals.lastMapFile);
		assertEquals(world, Globals.mruMapList[0]);
		assertEquals("", Globals.mruMapList[1]);
		// On the 720-pixel-wide world map, latitude 0, longitude 0 falls at x 360, half the width,
		// and y 180; a point converted to pixels and back must come within half a degree.
		assertEquals(360, cLib.LatLon2x(0, 0));
		assertEquals(180, cLib.LatLon2y(0, 0));
		int x = cLib.LatLon2x(48.21, 16.37), y = cLib.LatLon2y(48.21, 16.37);
		assertEquals(48.21, cLib.xy2Lat(x, y), 0.5);
		assertEquals(16.37, cLib.xy2Lon(x, y), 0.5);
		assertEquals(0, cLib.GetMapVerticleAngle(x, y, 1, 0), 1e-9);
		boolean gauge = false;
		for (int i = 0; i < cLib.itemCount(); i++)
			gauge |= cLib.Kind(i).equals("gauge") && cLib.PageNo(i) == 1 && cLib.GaugeValue(i).equals("speed");
		assertTrue(gauge);
	}

	// Waypoints survive a restart; Delete All (Yes) empties them
	@Test
	public void waypointsSurviveRestartAndDeleteAll() throws Exception
	{
		ActivityController<Main> c = Boot.start();
		// Each 1070 adds one waypoint, named WPT001 and then WPT002, and both must still be there
		// after the restart.
		run(1070);
		run(1070);
		assertEquals(2, cLib.wpCount());
		assertEquals("WPT002", cLib.wpName(1));
		stop(c);
		Boot.start();
		assertEquals(2, cLib.wpCount());
		assertEquals("WPT001", cLib.wpName(0));
		assertTrue(cLib.sxzCheckWpFileExists("", "", 2, 49856));
		yes(1123);
		assertEquals(0, cLib.wpCount());
		// Reloading the binary waypoint store after Delete All must also give no waypoints, so the
		// deletion reached the stored copy too.
		cLib.wpLoadBinaryWaypoints();
		assertEquals(0, cLib.wpCount());
	}

	// A listed track is loaded at start (its bad line skipped); Unload (Yes) empties it
	@Test
	public void listedTrackLoadsAndUnloads() throws Exception
	{
		String ozi = Boot.oziPath(), t = ozi + "/Data/walk.plt";
		// The middle line is not a point and must be skipped, leaving two points; UserTracks.cfg
		// lists this file, so startup loads it.
		write(t, "47.1,8.2,400\nnot a point\n47.2,8.3\n");
		write(ozi + "/System Files/UserTracks.cfg", t + "\n");
		Boot.start();
		assertEquals(1, UserTracks.count);
		assertEquals(t, UserTracks.fileNames[0]);
		assertEquals(1, cLib.trCount());
		assertEquals(2, cLib.trPointCount(0));
		assertEquals(8.3, cLib.trLon(0, 1), 0);
		yes(1301);
		assertEquals(0, UserTracks.count);
		assertEquals(0, cLib.trCount());
	}

	/**
	 * Delivers a GPS Location stamped with the current time directly to Main's listener.
	 */
	static void fix(double lat, double lon)
	{
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		Main.locationListener.onLocationChanged(l);
	}

	// Recorded fixes go into the tail, autoroute makes a route of it, the tail is saved at stop
	@Test
	public void tailRecordedAutoroutedSavedAndReloaded() throws Exception
	{
		ActivityController<Main> c = Boot.start();
		// With an empty tail, 1064 only shows a message. After 1295, three fixes whose first two
		// are equal give a tail of two points, so the repeated position is stored once.
		run(1064);
		assertEquals("The Track Tail is empty", ShadowToast.getTextOfLatestToast());
		run(1295);
		fix(47.0, 8.0);
		fix(47.0, 8.0);
		fix(47.1, 8.2);
		assertEquals(2, UserTracks.tailCount);
		run(1064);
		assertEquals(2, cLib.rtCount());
		assertEquals(8.2, cLib.rtLon(1), 0);
		// 1065 swaps the two route points, so the longitude at index 1 goes from 8.2 to 8.0.
		run(1065);
		assertEquals(8.0, cLib.rtLon(1), 0);
		stop(c);
		Boot.start();
		assertEquals(2, UserTracks.tailCount);
		assertEquals(47.1, UserTracks.tailLats[1], 0);
	}

	// Map tabs reach a second indexed map at the cursor, on its image outside its calibration
	// points, and come back; none elsewhere
	@Test
	public void mapTabsReachSecondIndexedMap() throws Exception
	{
		String dir = Boot.oziPath() + "/Maps/Alps";
		new File(dir).mkdirs();
		Bitmap b = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(dir + "/alps.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Pixel 100,50 is 47.5N 6E and pixel 500,250 is 45.5N 10E, so the map has 100 pixels per
		// degree both ways. That puts 5.5E at x 50 and 47.8N at y 20: on the 600x300 image, but
		// outside the calibration points.
		write(dir + "/alps.map", "Alps\nalps.png\npoint,100,50,47.5,6\npoint,500,250,45.5,10\ndatum,WGS 84\n");
		Boot.start();
		String world = cLib.mapFile();
		assertEquals(2, MapIndex.count);
		AppState.moveMapTo(47.8, 5.5);
		run(1039);
		assertEquals(dir + "/alps.map", cLib.mapFile());
		assertEquals(dir, AppState.currentMapPath);
		assertEquals(47.8, AppState.cursorLat(), 1e-9);
		assertEquals(5.5, AppState.cursorLon(), 1e-9);
		assertEquals(dir + "/alps.map", Globals.mruMapList[0]);
		assertEquals(world, Globals.mruMapList[1]);
		run(1038);
		assertEquals(world, cLib.mapFile());
		AppState.moveMapTo(0, 0);
		run(1039);
		assertEquals(world, cLib.mapFile());
		assertEquals("No other map covers this position", ShadowToast.getTextOfLatestToast());
	}

	// Rules: bearings, declination, a .map with bad lines, layouts with bad lines or no file
	@Test
	public void rules() throws Exception
	{
		assertEquals(90, cLib.CircleBearing(0, 0, 0, 90), 1e-9);
		assertEquals(270, cLib.CircleBearing(0, 0, 0, -90), 1e-9);
		assertEquals(148.1, cLib.CircleBearing(51.5074, -0.1278, 48.8566, 2.3522), 0.1);
		assertEquals(8.1, cLib.getMagVar(2020, 1, 1, 40, -105), 0.5);
		// Latitude 95 is outside the valid range, and getMagVar must return exactly -777 for it.
		assertEquals(-777, cLib.getMagVar(2020, 1, 1, 95, 0), 0);

		Boot.start();
		String m = Boot.oziPath() + "/Maps/";
		// bad.map mixes a point with too few fields, a non-numeric point and a junk line with two
		// good corner points; the load must still succeed from the good ones, so 0,0 maps to y
		// 180.
		write(m + "bad.map", "Bad\nworld.png\npoint,0,0,90\npoint,x,0,0,0\nrubbish\npoint,0,0,90,-180\npoint,720,360,-90,180\n");
		assertTrue(MapLoader.load(m + "bad.map"));
		assertEquals(180, cLib.LatLon2y(0, 0));
		write(m + "one.map", "One\nworld.png\npoint,0,0,90,-180\npoint,7,y,0,0\n");
		// one.map has only one usable point and fails with a message; noimage.map names a missing
		// image and fails too. Both failures leave bad.map as the current map.
		assertFalse(MapLoader.load(m + "one.map"));
		assertEquals("The map could not be loaded: " + m + "one.map", ShadowToast.getTextOfLatestToast());
		write(m + "noimage.map", "No image\nnone.png\npoint,0,0,90,-180\npoint,720,360,-90,180\n");
		assertFalse(MapLoader.load(m + "noimage.map"));
		assertEquals(m + "bad.map", cLib.mapFile());

		String lay = Boot.oziPath() + "/test.lay";
		// Only the button line becomes an item: the gauge line has a non-numeric field, and the
		// window line adds no item either.
		write(lay, "button,0,440,0,40,40,1031\ngauge,x,0,0,10,10\nwindow,0,0,0,1,1\n");
		DimenScaler.loadLayout(lay);
		assertEquals(1, cLib.itemCount());
		run(1186);
		run(1137);
		assertEquals(20, AppState.toolbarSize);
		assertEquals(80, cLib.Width(0));
		assertEquals(DimenScaler.unitsWide() - 80, cLib.x(0));
		run(1169);
		assertEquals(DimenScaler.unitsWide() - 20, cLib.x(0));
		DimenScaler.loadLayout(lay + ".missing");
		assertEquals(0, cLib.itemCount());
	}
}
