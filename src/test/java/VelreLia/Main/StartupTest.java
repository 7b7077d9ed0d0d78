/*
 * Starts Main under Robolectric and checks what the start does. It covers the installed folders
 * and default files, the refusals that close Main through a dialog, and the settings that are kept
 * across a stop and a new start. It also covers the wake lock, the one-second tick, the prompt
 * when GPS is disabled, logging fixes to a track file, and the field and zoom helpers. Most tests
 * go through Boot.start or Boot.host followed by buildActivity. Boot.idle runs the work that
 * clicks and location fixes post to the main looper, and Boot.waitForLoader lets the background
 * start finish.
 */
package VelreLia.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupTest
{
	// The folder tree, the default files, the title, the map screen after the splash
	@Test
	public void startLoadsEverythingAndShowsTheMap() throws Exception
	{
		Main main = Boot.start().get();
		String ozi = Boot.oziPath();
		assertTrue(main.getTitle().toString().startsWith("VelreLia Version 1.00 "));
		for (String d : new String[] { "System Files", "Data/Waypoints", "Sound Files", "System Data/Menus/Route Menu", "System Data/Toolbars/Navigation Toolbar" })
			assertTrue(d, new File(ozi, d).isDirectory());
		assertTrue(new File(ozi, "System Data/Menus/Options Menu/Options Menu.dat").isFile());
		assertTrue(new File(ozi, "Maps/world.map").isFile());
		assertTrue(new File(ozi, "Name Search/world cities.names").isFile());
		assertTrue(new File(ozi, "Name Search/world cities.types").isFile());
		assertNull(AppState.splashBitmap);
		assertEquals(ozi + "/Maps/world.map", cLib.mapFile());
		// VersionNumber.cfg holds one float as RandomAccessFile writes it, four big-endian bytes;
		// the installed version reads back as 1.0.
		assertEquals(1.0f, new RandomAccessFile(ozi + "/System Files/VersionNumber.cfg", "r").readFloat(), 0);
		// the external card is a folder beside the primary storage, not one in it
		File primary = Environment.getExternalStorageDirectory();
		// With card2 created beside the primary storage, findExternalCard must return a folder
		// that shares the primary storage's parent.
		new File(primary.getParentFile(), "card2").mkdir();
		assertEquals(primary.getParentFile(), main.findExternalCard().getParentFile());
	}

	// Permission denied, storage not mounted, "Do not keep activities": a dialog whose button closes Main
	@Test
	public void refusalsAtStartCloseMain() throws Exception
	{
		Boot.host(false);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		int denied = PackageManager.PERMISSION_DENIED;
		// The first case feeds a denial of both permissions straight into
		// onRequestPermissionsResult with request code 1.
		main.onRequestPermissionsResult(1, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { denied, denied });
		assertClosesMain(main, "VelreLia requires the Location and File access permissions to run.");

		Boot.host(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		main = Robolectric.buildActivity(Main.class).setup().get();
		// With storage reported unmounted, the start leaves startupOk false as well as showing the
		// dialog.
		assertFalse(AppState.startupOk);
		assertClosesMain(main, "The SD Card is not mounted");

		Boot.host(true);
		// Setting ALWAYS_FINISH_ACTIVITIES to 1 is the condition the third case's dialog reports.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
		main = Robolectric.buildActivity(Main.class).setup().get();
		assertClosesMain(main, "The option 'Do not keep activities'");
	}

	/**
	 * Checks that the latest dialog's message starts with message and that Main is still running.
	 * It then checks that clicking the negative button and idling the main looper leaves Main
	 * finishing; the idle is needed for any work the click posts.
	 */
	private void assertClosesMain(Main main, String message)
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().startsWith(message));
		assertFalse(main.isFinishing());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Boot.idle();
		assertTrue(main.isFinishing());
	}

	// The zoom saved at stop and a setting saved by a command are there at the next start;
	// the defaults are installed again only after a version change
	@Test
	public void settingsSurviveAStopAndANewStart() throws Exception
	{
		ActivityController<Main> c = Boot.start();
		// Command 1031 raises the zoom index by one (tapsAndDrags shows the same through a tap),
		// so the index saved at stop differs from the start-up default.
		CommandDispatcher.executeCommand(-1, 1031);
		int zoom = AppState.zoomIndex;
		// Setting 138 takes a hex colour: #102030 gives red 0x10 and blue 0x30, checked after the
		// restart.
		assertTrue(AppState.applySetting(138, "#102030"));
		AppState.saveSettings();
		File map = new File(Boot.oziPath(), "Maps/world.map");
		String shipped = new String(Files.readAllBytes(map.toPath()));
		// The appended line marks the installed map, so the next start shows whether the defaults
		// were copied again.
		new FileWriter(map, true).append("changed by the user\n").close();
		c.pause().stop().destroy();

		Boot.start();
		assertEquals(zoom, AppState.zoomIndex);
		assertEquals(0x10, Globals.trackColourRed);
		assertEquals(0x30, Globals.trackColourBlue);
		assertTrue(new String(Files.readAllBytes(map.toPath())).endsWith("changed by the user\n"));

		// Writing 0.5 makes the stored version differ from the 1.0 installed. The next start
		// therefore restores the shipped map and drops the appended line.
		RandomAccessFile v = new RandomAccessFile(Boot.oziPath() + "/System Files/VersionNumber.cfg", "rw");
		v.writeFloat(0.5f);
		v.close();
		// an empty speed factor file leaves the factor at 1
		new FileWriter(Boot.oziPath() + "/speed_factor.dat").close();
		Boot.start();
		assertEquals(1, Globals.speedFactor, 0);
		assertEquals(shipped, new String(Files.readAllBytes(map.toPath())));
	}

	// The screen-on option (on until a setting says off) holds the wake lock from onStart; off lets it go
	@Test
	public void wakeLockFollowsTheScreenOnOption() throws Exception
	{
		ActivityController<Main> c = Boot.start();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Saved as true, so the next start reads it from the settings; the later false is not
		// saved and acts only at the next onStart.
		Globals.screenOnFlag = true;
		AppState.saveSettings();
		c.pause().stop().destroy();
		c = Boot.start();
		c.pause().stop().restart().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Globals.screenOnFlag = false;
		c.pause().stop().restart().resume();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	// The one-second tick reports a due update check once, then not again within 30 days
	@Test
	public void tickReportsADueUpdateCheckOnce() throws Exception
	{
		Boot.start();
		Globals.updateCheckFlag = true;
		// Advancing the main looper's clock by one second runs the tick once. The next two seconds
		// run it again without a second toast, and the check leaves LastUpdateCheck.cfg behind.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("update check is due"));
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Boot.oziPath(), "System Files/LastUpdateCheck.cfg").isFile());
	}

	// With the GPS provider off Main asks; Yes opens the location settings
	@Test
	public void disabledGpsAsksToOpenTheLocationSettings() throws Exception
	{
		Boot.host(true);
		shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().startsWith("Your GPS seems to be disabled"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Boot.idle();
		// The Yes button corresponds to BUTTON_POSITIVE and starts an activity with the
		// location-source settings action.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		// Lets the loader of this start finish before the test returns.
		Boot.waitForLoader();
	}

	// Fixes logged to the track file while Log Track to File is on; Follow makes the tail's start the target
	@Test
	public void logTrackToFileAndFollowTheTail() throws Exception
	{
		Boot.start();
		// 1061 is the command that record() in ViewGpsTest sends to turn recording on; 1072 is
		// also sent before the fixes, and two fixes then give two lines in Track Log.txt.
		CommandDispatcher.executeCommand(-1, 1072);
		CommandDispatcher.executeCommand(-1, 1061);
		for (double lat : new double[] { 10, 10.01 })
		{
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(lat);
			l.setLongitude(20);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm()).simulateLocation(l);
		}
		Boot.idle();
		assertEquals(2, Files.readAllLines(new File(Boot.oziPath(), "Data/Track Log.txt").toPath()).size());
		// After 1062, the target is the tail's first fix (latitude 10), and the bearing start and
		// course line both begin at its last (10.01).
		CommandDispatcher.executeCommand(-1, 1062);
		assertTrue(AppState.navigating);
		assertEquals(10, AppState.targetLat, 1e-9);
		assertEquals(10.01, AppState.bearingStartLat, 1e-9);
		assertEquals(10.01, AppState.courseLineLat, 1e-9);
	}

	private LocationManager lm()
	{
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	// The rules the start rests on
	@Test
	public void fieldsAndZoomLevels()
	{
		// getField counts comma-separated fields from 1 and returns the default for a missing
		// field or a null line, so field 3 of "b1" gives "0".
		assertEquals("1031", AppState.getField("b1,1031,Zoom In", 2, "0"));
		assertEquals("Zoom In", AppState.getField("b1,1031,Zoom In", 3, "0"));
		assertEquals("0", AppState.getField("b1", 3, "0"));
		assertEquals("x", AppState.getField(null, 1, "x"));
		// zoomIndexFor maps a zoom level to an index: 500 gives the first, 10 the last, and 90 the
		// index whose level is 100.
		assertEquals(0, AppState.zoomIndexFor(500));
		assertEquals(AppState.zoomLevelCount - 1, AppState.zoomIndexFor(10));
		assertEquals(100, AppState.zoomLevels[AppState.zoomIndexFor(90)], 0);
	}
}
