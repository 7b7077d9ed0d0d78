/*
 * Robolectric tests that drive the app through its menus as a user would. Each test starts Main
 * with Boot and clicks an Options menu item, then builds the MainMenus screen that click started
 * and picks further codes from its list or toolbar. Results are then checked in AppState, Globals,
 * cLib or the latest toast. Confirmations are answered on the newest AlertDialog, and Boot.idle
 * runs the queued main-looper work after each step.
 */
package VelreLia.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest
{
	Main main;
	ActivityController<Main> controller;

	@Before
	public void start() throws Exception
	{
		controller = Boot.start();
		main = controller.get();
	}

	// An Options menu item, then each further code picked in the menu screen the one before opened
	MainMenus run(int... path)
	{
		RoboMenu m = new RoboMenu(main);
		main.onCreateOptionsMenu(m);
		assertNotNull(m.findItem(path[0]));
		shadowOf(main).clickMenuItem(path[0]);
		Boot.idle();
		MainMenus mm = null;
		// For each further code, the screen the previous step started is built and then picked
		// from; mm ends as the last screen used, or stays null when path holds a single code.
		for (int k = 1; k < path.length; k++) pick(mm = open(), path[k]);
		return mm;
	}

	MainMenus open()
	{
		return Robolectric.buildActivity(MainMenus.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	// Clicks the list row or the toolbar button of that code
	void pick(MainMenus mm, int code)
	{
		// The index of the code in codes is used as both the list row and the toolbar button
		// position.
		int p = mm.codes.indexOf(code);
		assertTrue("no item " + code, p >= 0);
		View v = ((ViewGroup) mm.findViewById(android.R.id.content)).getChildAt(0);
		// A ListView gets an item click at that row; any other content is treated as a toolbar
		// whose first child holds one button per code.
		if (v instanceof ListView) ((ListView) v).performItemClick(null, p, p);
		else ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(p).performClick();
		assertTrue(mm.isFinishing());
		Boot.idle();
	}

	void answer(boolean yes)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		Boot.idle();
	}

	String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	void write(String path, String text) throws Exception
	{
		new File(path).getParentFile().mkdirs();
		FileWriter w = new FileWriter(path);
		w.write(text);
		w.close();
	}

	@Test
	public void zoomStopsAtBothEnds()
	{
		// Code 1031 at the last zoom index and 1030 at index 0 must each leave zoomIndex unchanged
		// and show the same limit message.
		AppState.zoomIndex = AppState.zoomLevelCount - 1;
		run(1031);
		assertEquals("No more Zooms available", toast());
		assertEquals(AppState.zoomLevelCount - 1, AppState.zoomIndex);
		AppState.zoomIndex = 0;
		run(1030);
		assertEquals("No more Zooms available", toast());
		assertEquals(0, AppState.zoomIndex);
	}

	@Test
	public void menuAndToolbarRunTheirItems()
	{
		// Main toolbar: one button per line of its .dat
		run(1201);
		MainMenus bar = open();
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) bar.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(10, row.getChildCount());
		pick(bar, 1031);
		// The expected index is looked up through zoomIndexFor rather than written as a number.
		assertEquals(AppState.zoomIndexFor(75), AppState.zoomIndex);
		assertEquals("Zoom 1.3", toast());
		// Main Menu -> General Menu -> Compass
		run(1900, 1910);
		MainMenus general = open();
		assertTrue(general.titles.contains("Appearance"));
		pick(general, 1130);
		assertTrue(AppState.showCompass);
		// Appearance presets
		run(1900, 1910, 1302);
		pick(open(), 1222);
		assertEquals(0.6f, AppState.alphaLevel, 0.001);
		// A missing .dat: a message and no items
		new File(Boot.oziPath() + "/System Data/Menus/Route Menu/Route Menu.dat").delete();
		// With the default Route Menu file deleted, the screen still opens but with no items, and
		// the message names the path relative to the menus folder.
		run(1900, 1909);
		assertEquals(0, open().codes.size());
		assertEquals("Menu file not found: /Route Menu/Route Menu.dat", toast());
	}

	@Test
	public void userCopiesOverrideTheDefaults() throws Exception
	{
		String user = Boot.oziPath() + "/System Data/User Menus";
		// Files under User Menus replace the defaults: the Options menu then holds exactly the one
		// item written here, and the toolbar it opens offers 1249.
		write(user + "/Options Menu/Options Menu.dat", "b1,1201,My Bar\n");
		write(user + "/Main Toolbar/Main Toolbar.dat", "b1,1249,Course Up\n");
		RoboMenu m = new RoboMenu(main);
		main.onCreateOptionsMenu(m);
		assertEquals(1, m.size());
		assertEquals("My Bar", m.getItem(0).getTitle());
		run(1201, 1249);
		assertTrue(AppState.courseUp);
	}

	@Test
	public void quitAsksFirst()
	{
		run(1091);
		answer(false);
		assertFalse(main.isFinishing());
		run(1091);
		answer(true);
		assertTrue(main.isFinishing());
	}

	// What each confirmed clear empties
	int count(int code)
	{
		// Maps each clear command to the count it must empty; 1301 falls through to the default,
		// the number of user tracks loaded.
		switch (code)
		{
			case 1250: return cLib.rtCount();
			case 1073: return UserTracks.tailCount;
			case 1123: return cLib.wpCount();
			default: return UserTracks.count;
		}
	}

	@Test
	public void clearsNeedYes() throws Exception
	{
		// Each store gets exactly one entry first, so after every No the count must still be 1 and
		// after every Yes it must be 0.
		String track = Boot.oziPath() + "/t.plt";
		write(track, "1,2\n3,4\n");
		cLib.rtAddPoint("A", 1, 2);
		UserTracks.addTailPoint(1, 2, 3);
		write(AppState.dataDir + "/TrackTail2.ttb", "");
		cLib.wpAdd("W", 1, 2);
		assertTrue(UserTracks.addTrackFile(track));
		int[][] paths = { { 1900, 1909, 1250 }, { 1900, 1904, 1073 }, { 1900, 1903, 1123 }, { 1900, 1904, 1301 } };
		for (int[] p : paths)
		{
			run(p);
			answer(false);
			assertEquals("No " + p[2], 1, count(p[2]));
			run(p);
			answer(true);
			assertEquals("Yes " + p[2], 0, count(p[2]));
		}
		assertEquals(0, cLib.trCount());
	}

	// What the user changed comes back at the next start; in a first session Clear Track Tail and
	// Unload Tracks (Yes) empty what the user sees, and the tracks stay unloaded
	@Test
	public void changesComeBackAfterARestart() throws Exception
	{
		String track = Boot.oziPath() + "/t.plt", other = AppState.mapsPath + "/other.map";
		write(track, "1,2\n3,4\n");
		assertTrue(UserTracks.addTrackFile(track));
		run(1900, 1904, 1295);
		EngineTest.fix(47, 8);
		EngineTest.fix(47.1, 8);
		run(1900, 1904, 1073);
		answer(true);
		assertEquals(0, UserTracks.tailCount);
		run(1900, 1904, 1301);
		answer(true);

		run(1900, 1905, 1299);
		run(1900, 1902, 1251);
		run(1900, 1151, 119);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("150");
		answer(true);
		String world = new String(Files.readAllBytes(new File(AppState.worldMapPath).toPath()));
		// other.map is the world map file with only its first line replaced, so it has the same
		// image and calibration under the title Other.
		write(other, "Other" + world.substring(world.indexOf('\n')));
		run(1900, 1905, 1280);
		run(1900, 1905, 1039);
		run(1900, 1905, 1040);
		ScreensTest.enter(Robolectric.buildActivity(MapFind.class, shadowOf(main).getNextStartedActivity()).setup().get(), "54.6", "-3.15");
		// Main is paused, stopped and destroyed before the second start, so everything asserted
		// below has to come through that shutdown and the next startup.
		controller.pause().stop().destroy();

		// Boot.start resets all static fields first, so the values checked here can only come from
		// what was written to disk.
		Boot.start();
		assertTrue(AppState.showMapGrid);
		assertEquals(1, AppState.perspective3d);
		assertEquals(150, AppState.boxSize);
		assertEquals(other, cLib.mapFile());
		assertEquals(54.6, AppState.cursorLat(), 1e-6);
		assertEquals(-3.15, AppState.cursorLon(), 1e-6);
		assertEquals(0, UserTracks.count);
		assertEquals(0, cLib.trCount());
	}

	@Test
	public void promptAppliesAColourAndRefusesEmpty()
	{
		// The first pass sets the colour from a hex entry. The second pass checks that the dialog
		// shows that colour as 255,128,0, then submits an empty entry, which must be refused with
		// the colour unchanged.
		for (String entry : new String[] { "#ff8000", "" })
		{
			run(1900, 1151, 138);
			EditText e = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
			if (entry.isEmpty()) assertEquals("255,128,0", e.getText().toString());
			e.setText(entry);
			answer(true);
			assertEquals(255, Globals.trackColourRed);
			assertEquals(128, Globals.trackColourGreen);
			assertEquals(0, Globals.trackColourBlue);
		}
		assertEquals("Invalid value, nothing changed", toast());
	}

	@Test
	public void smsOnlyInTheFullVersion()
	{
		run(1900, 1151, 1292);
		assertEquals("SMS Messaging cannot be used in this Version", toast());
		run(1900, 1151, 1293);
		assertEquals("SMS Messaging is turned OFF", toast());
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(sms));
		// As the full version would
		AppState.fullVersion = true;
		run(1900, 1151, 1292);
		assertEquals("SMS Messaging is ON", toast());
		run(1900, 1151, 1293);
		assertEquals("SMS Messaging started", toast());
		// A GSM delivery from +31641600986: "How are you?"
		String hex = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
		// Each pair of hex digits becomes one byte of the PDU, which is sent as the pdus extra
		// with format 3gpp, the way a received-SMS broadcast carries it.
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		sms.putExtra("pdus", new Object[] { pdu });
		sms.putExtra("format", "3gpp");
		main.sendBroadcast(sms);
		Boot.idle();
		assertEquals("SMS from +31641600986: How are you?", toast());
	}

	@Test
	public void pageMenuChangesThePage()
	{
		run(1204);
		PageMenu pm = Robolectric.buildActivity(PageMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) ((ViewGroup) pm.findViewById(android.R.id.content)).getChildAt(0);
		// The last row is clicked, and the page stored for that row in pm.pages must become
		// currentPage; since currentPage must be above 0, that row is not the Map row at position
		// 0.
		int n = list.getCount();
		assertTrue(n > 1);
		assertEquals("Map", list.getItemAtPosition(0));
		list.performItemClick(null, n - 1, n - 1);
		assertEquals((int) pm.pages.get(n - 1), AppState.currentPage);
		assertTrue(AppState.currentPage > 0 && pm.isFinishing());
	}

	@Test
	public void tracksMenuReturnsOneAndTracksRefresh() throws Exception
	{
		write(Boot.oziPath() + "/t.plt", "1,2\n3,4\n");
		assertTrue(UserTracks.addTrackFile(Boot.oziPath() + "/t.plt"));
		int before = cLib.trCount();
		run(1900, 1904);
		Intent i = shadowOf(main).getNextStartedActivity();
		MainMenus tm = Robolectric.buildActivity(MainMenus.class, i).setup().get();
		// Setting a calling activity lets the menu screen return a result: picking 1072 turns on
		// logging to file and sets result code 1.
		shadowOf(tm).setCallingActivity(main.getComponentName());
		pick(tm, 1072);
		assertTrue(AppState.logTrackToFile);
		assertEquals(1, shadowOf(tm).getResultCode());
		// Handing result 1 back to Main must add one track to cLib and clear tracksChanged.
		shadowOf(main).receiveResult(i, 1, null);
		assertEquals(before + 1, cLib.trCount());
		assertFalse(AppState.tracksChanged);
	}

	@Test
	public void menusListEveryCommand() throws Exception
	{
		String codes = " ";
		// Every .dat file under System Data, in any subfolder, adds field 2 of each of its lines
		// to one space-separated string; in lines such as b1,1201,My Bar that field is the code.
		for (File f : Files.walk(new File(Boot.oziPath() + "/System Data").toPath()).map(x -> x.toFile()).toArray(File[]::new))
			if (f.getName().endsWith(".dat"))
				for (String line : Files.readAllLines(f.toPath())) codes += AppState.getField(line, 2, "") + " ";
		String need = "1030 1031 1032 1100 1101 1102 1104 1106 1108 1109 1127 1128 1201 1211 1302 1151 1900 1991 1204 1210 "
			+ "1061 1295 1060 1294 1062 1064 1065 1072 1091 1136 1137 1130 1138 1216 1217 1129 1286 1240 1291 1249 1251 "
			+ "1044 1132 1299 1297 1296 131 134 137 160 161 162 1212 1280 1038 1039 1041 1040 1205 1300 1237 3150 3151 "
			+ "3152 3153 1122 1250 1073 1123 1301 1110 537 1070 1228 1125 1124 1090 1292 1293 138 112 114 128 140 121 119 135 132";
		// Between 1165 and 1236 every code is required except 1177-1178, 1187-1217 and 1229-1231.
		for (int c = 1165; c <= 1236; c++) if (c <= 1176 || c >= 1179 && c <= 1186 || c >= 1218 && c <= 1228 || c >= 1232) need += " " + c;
		for (int c = 1257; c <= 1261; c++) need += " " + c;
		for (int c = 1902; c <= 1910; c++) need += " " + c;
		// Padding each code with spaces on both sides makes it match only as a whole entry, so 119
		// is not found inside 1190.
		for (String c : need.split(" ")) assertTrue("missing " + c, codes.contains(" " + c + " "));
	}
}
