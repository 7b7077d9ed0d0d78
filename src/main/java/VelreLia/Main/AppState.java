/*
 * Holds the program's settings, positions and views as static fields, with the helpers that act on
 * them: messages, file and text utilities, conversions between map pixels, screen points and
 * latitude and longitude through cLib, the start of navigation, settings files, asset installation
 * and the setting prompt. The map view rests on mapOffsetX/Y, zoomIndex into zoomFactors and the
 * cursor's screen point, so changing any of them changes what cursorLat, mapToScreen and moveMapTo
 * give. Settings are split: SettingsFiles keeps the Globals fields and a properties file keeps the
 * rest, and loadSettings expects SettingsFiles.loadSettings to have run first. showMessage, the
 * installers and the prompt all depend on contentView being set.
 */
package VelreLia.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The program's shared state and helpers. Everything is static, so it outlives one Main
 * instance; Main and the loader fill it in during startup.
 */
public class AppState
{
	// Version
	static float version = 1.0f;
	static String versionSuffix = "";
	static String versionTag = "100";
	static boolean fullVersion = false;
	static int licenseCheck = 0;
	static int registrationState = 0;
	static int utmStatus = 0;

	// Startup
	static boolean startingUp = true;
	static boolean startupOk = true;
	static boolean startupFailed = false;
	static boolean developmentMode = false;
	static boolean readOptionsMenuOnInit = false;
	static boolean readSdSerial = false;
	static long startupTime = 0;
	static long startupTimerMillis = 60000;
	static long lastTickTime = 0;
	static String statusText = "";
	static int progressX = 20;
	static int progressY = 300;
	static int progressWidth = 280;
	static int progressHeight = 12;
	static ReentrantLock bitmapLock = new ReentrantLock();
	static Bitmap splashBitmap;

	// Device ids
	static boolean isPhone = false;
	static String imei = "", altDeviceId = "", backupDeviceId = "", androidId = "", sdCardSerial = "";
	static String modelProductId = "", modelProductVersionId = "", serialBuildId = "";
	static String deviceSignature = "", buildSignature = "";

	// Paths
	static String externalStoragePath = "";
	static String oziPath = "";
	static String filesDir = "";
	static String dataDir = "";
	static String dataPath = "";
	static String defaultDataPath = "";
	static String mapsPath = "";
	static String defaultMapsPath = "";
	static String currentMapPath = "";
	static String worldMapPath = "";
	static String nameSearchPath = "";
	static String landscapeLayoutFile = "";
	static String portraitLayoutFile = "";

	// Views, screen and bitmaps
	static MainView mainView;
	static View contentView;
	static PowerManager powerManager;
	static PowerManager.WakeLock wakeLock;
	static boolean wakeLockHeld = false;
	static float density = 1;
	static float densityScale = 1;
	static float displayScale = 1;
	static double aspectRatio = 1;
	static int screenWidth = 0, screenHeight = 0, screenHeightPixels = 0;
	static int viewWidth = 0, viewHeight = 0;
	static int screenMode = 0;
	static int tileBufferCount = 16;
	static int toolbarSize = 10;
	static int currentPage = 0;
	static int viewMode = 1;
	static int redrawMode = 1;
	static boolean redrawNeeded = false;
	static boolean settingsChanged = false;
	static boolean mainMenuActive = false;
	static float alphaLevel = 1.0F;
	static Bitmap satEarthBitmap, buttonCircleBitmap, pageRightBitmap, pageLeftBitmap, optionsMenuBitmap, gpsTrackingBitmap;
	static Bitmap moveRightBitmap1, moveRightBitmap2, moveLeftBitmap1, moveLeftBitmap2, moveUpBitmap1, moveUpBitmap2, moveDownBitmap1, moveDownBitmap2;
	static Bitmap routeWpAddBitmap, routeWpInsertBitmap, routeWpListBitmap, routeSaveBitmap, routeClearBitmap, moveShowBitmap, routeCloseBitmap;

	// Map position and zoom. mapOffsetX/Y is the map pixel at the top left of the view.
	static double[] zoomLevels = { 500, 250, 200, 150, 100, 75, 50, 25, 10 };
	static int zoomLevelCount = zoomLevels.length;
	/**
	 * Static fields start in written order, so zoomLevels must stay above these two; zoomIndex
	 * starts at the level 100, index 4.
	 */
	static double[] zoomFactors = zoomFactors();
	static int zoomIndex = zoomIndexFor(100);
	static boolean zoomChanged = false;
	static double mapOffsetX = 0, mapOffsetY = 0;
	static float cursorScreenX = 0, cursorScreenY = 0;
	static int verticalAngleMode = 0;
	static double degToRad = Math.PI / 180.0;

	// Display options
	static boolean showCompass = false;
	static boolean showTiltGraph = false;
	static int compassSize = 160;
	static boolean showPageTabs = true;
	static boolean extraDisplay = false;
	static boolean simpleMap = false;
	static boolean showDistances = false;
	static boolean showRouteProximity = false;
	static boolean courseUp = false;
	static int perspective3d = 0;
	static boolean checkDetailedMap = false;
	static long detailCheckTime = 0;
	static boolean gpsTracking = true;
	static boolean followGps = true;
	static int followMode = 0;
	static boolean showMapGrid = false;
	static boolean showMapBoxes = false;
	static boolean indexMapsOnStart = true;
	static boolean showGpsDistance = false;
	static boolean showAccG = false;
	static boolean showTurnRate = false;
	static boolean showScaleBar = true;
	static boolean scaleBarMoving = false;
	static int scaleBarX = 10, scaleBarY = -10;
	static int scaleBarNewX = 0, scaleBarNewY = 0, scaleBarWidth = 0, scaleBarHeight = 0;
	static int distanceUnits = 0;
	static int northReference = 0;
	static int gridColor = Color.rgb(0, 0, 160);
	static int gridWidth = 1;
	static int boxSize = 110;
	static int trackColor2 = Color.rgb(255, 120, 0);
	static int trackColor3 = Color.rgb(0, 160, 0);

	// Cursor and lines
	static int gpsCursorColor = Color.rgb(255, 0, 0);
	static int gpsCursorSize = 5;
	static boolean opaqueCursor = false;
	static boolean useCustomCursor = false;
	static int customCursorPoints = 0;
	static double[] customCursorX = new double[16], customCursorY = new double[16];
	static double[] defaultCursorX = { 0, 14, 5, 5, -5, -5, -14 };
	static double[] defaultCursorY = { -24, 10, 6, 18, 18, 6, 10 };
	static boolean showHeadingLine = true;
	static int headingLineColor = Color.rgb(255, 0, 0);
	static int headingLineWidth = 1;
	static boolean showNavLines = true;
	static boolean showTargetLine = true;
	static boolean showCourseLine = true;
	static int targetLineColor = Color.rgb(0, 0, 255);
	static int targetLineWidth = 2;
	static int courseLineColor = Color.rgb(0, 160, 0);
	static int courseLineWidth = 2;

	// GPS, navigation and sensors
	static boolean gpsReceiverEnabled = true;
	static boolean gpsServiceEnabled = true;
	static boolean gpsOn = false;
	static boolean gpsFixValid = false;
	static double gpsLat = 0, gpsLon = 0, gpsHeading = 777;
	static double gpsDistance = 0;
	static double gpsSpeed = 0, gpsAltitude = 0;
	static double accG = 0, turnRate = 0;
	static int batteryLevel = -1;
	static double heading = -777;
	static double headingLat = 0, headingLon = 0;
	static double accGMax = 0, turnRateMax = 0;
	static boolean navigating = false;
	static double targetLat = -777, targetLon = -777;
	static double bearingStartLat = 0, bearingStartLon = 0;
	static double courseLineLat = 0, courseLineLon = 0;
	static boolean simulatorEnabled = false;
	static FileInputStream simulatorFileStream;
	static BufferedInputStream simulatorBufferedStream;
	static DataInputStream simulatorDataStream;

	// Tracks, waypoints and SMS
	static boolean logTrackToFile = false;
	static boolean trackTailResetEnabled = false;
	static int trackTailCount = 0;
	static boolean tracksChanged = false;
	static boolean waypointFileExists = false;
	static boolean traceEnabled = false;

	/**
	 * One factor per level, level / 100: 150 gives 1.5.
	 */
	static double[] zoomFactors()
	{
		double[] f = new double[zoomLevels.length];
		for (int i = 0; i < f.length; i++) f[i] = zoomLevels[i] / 100.0;
		return f;
	}

	// Index of the zoom level nearest to the one asked for
	static int zoomIndexFor(double level)
	{
		// Only a strictly closer level replaces best, so ties keep the earlier one; 60 is 15 from
		// 75 and 10 from 50, giving index 6.
		int best = 0;
		for (int i = 1; i < zoomLevels.length; i++)
		{
			if (Math.abs(zoomLevels[i] - level) < Math.abs(zoomLevels[best] - level)) best = i;
		}
		return best;
	}

	// A toast; from another thread it is posted to the main thread
	static void showMessage(final String text)
	{
		// Before a content view exists, the message is dropped.
		if (contentView == null) return;
		Runnable r = new Runnable() {
			public void run()
			{
				// The toast is kept in Main.toast so clearMessage can cancel it.
				Main.toast = Toast.makeText(contentView.getContext(), text, Toast.LENGTH_SHORT);
				Main.toast.show();
			}
		};
		// On the main thread the toast is shown at once; from any other thread it is posted to the
		// main looper, since Android views must be used on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) r.run();
		else new Handler(Looper.getMainLooper()).post(r);
	}

	static void clearMessage()
	{
		if (Main.toast != null) Main.toast.cancel();
	}

	static boolean fileExists(String path)
	{
		return new File(path).exists();
	}

	static boolean deleteFile(String path)
	{
		return new File(path).delete();
	}

	static void makeDir(String path)
	{
		new File(path).mkdirs();
	}

	// Field n (1-based) of a comma separated line, or the default when there is none
	static String getField(String line, int n, String def)
	{
		if (line == null) return def;
		// The -1 limit keeps trailing empty fields, so "a,b," has field 3 as "" rather than the
		// default; n below 1 or beyond the count gives def.
		String[] f = line.split(",", -1);
		if (n < 1 || n > f.length) return def;
		return f[n - 1].trim();
	}

	// The number in the text, or 0 when it is not one
	static double parseNumber(String s)
	{
		// Null, empty or non-numeric text gives 0, the same result as a real 0.
		try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
	}

	static int textWidth(Paint paint, String s)
	{
		return (int) paint.measureText(s);
	}

	static int textHeight(Paint paint, String s)
	{
		Rect r = new Rect();
		paint.getTextBounds(s, 0, s.length(), r);
		return r.height();
	}

	// "0" for each decimal place
	static String decimalPattern(int decimals)
	{
		String p = "";
		// decimalPattern(3) is "000", and 0 or less gives "".
		for (int i = 0; i < decimals; i++) p += "0";
		return p;
	}

	static String formatDecimal(double v, int decimals)
	{
		String p = decimalPattern(decimals);
		// With 2 decimals the pattern is "0.00" and 3.14159 gives "3.14" with the locale's decimal
		// sign; with 0 the pattern "0" gives a whole number.
		return new DecimalFormat(p.length() > 0 ? "0." + p : "0").format(v);
	}

	// Map pixel to screen: 1 gives x, 2 gives y
	static double mapToScreen(double x, double y, int which)
	{
		// Screen = (map - offset) / factor: at level 200 (factor 2) with mapOffsetX 1000, map x
		// 1400 gives screen x 200.
		double f = zoomFactors[zoomIndex];
		if (which == 1) return (x - mapOffsetX) / f;
		return (y - mapOffsetY) / f;
	}

	// Ground distance of one map pixel at this place
	static double metersPerPixel(double lat, double lon)
	{
		// Takes this place's map pixel and one 100 pixels to its right, measures the ground
		// distance between their positions with Location.distanceBetween and divides by 100,
		// giving meters per pixel.
		double x = cLib.LatLon2x(lat, lon), y = cLib.LatLon2y(lat, lon);
		float[] d = new float[1];
		Location.distanceBetween(cLib.xy2Lat(x, y), cLib.xy2Lon(x, y), cLib.xy2Lat(x + 100, y), cLib.xy2Lon(x + 100, y), d);
		return d[0] / 100.0;
	}

	// Latitude and longitude under the cursor
	static double cursorLat()
	{
		// The reverse of mapToScreen for the cursor: its map pixel is the offset plus its screen
		// point times the zoom factor.
		return cLib.xy2Lat(mapOffsetX + cursorScreenX * zoomFactors[zoomIndex], mapOffsetY + cursorScreenY * zoomFactors[zoomIndex]);
	}

	static double cursorLon()
	{
		return cLib.xy2Lon(mapOffsetX + cursorScreenX * zoomFactors[zoomIndex], mapOffsetY + cursorScreenY * zoomFactors[zoomIndex]);
	}

	// Where the user is (WGS 84): the GPS fix, or the cursor without one
	static double[] position()
	{
		// Without a valid fix the cursor's WGS 84 position is used instead.
		return gpsFixValid ? new double[] { gpsLat, gpsLon } : cLib.cursorWGS84();
	}

	// Navigation to a WGS 84 target; the bearing and the course line start where the user is
	static void navigateTo(double lat, double lon)
	{
		navigating = true;
		targetLat = lat;
		targetLon = lon;
		double[] p = position();
		// The bearing start and the course line start both take the user's position at the moment
		// navigation begins.
		courseLineLat = bearingStartLat = p[0];
		courseLineLon = bearingStartLon = p[1];
	}

	// Moves the map so that this WGS 84 position is under the cursor
	static void moveMapTo(double lat, double lon)
	{
		// The WGS 84 position is turned into map coordinates before its map pixel is taken.
		double mlat = cLib.latWGS842Map(lat, lon), mlon = cLib.lonWGS842Map(lat, lon);
		// Solves cursorLat's formula for the offset: the target's map pixel minus the cursor's
		// screen point times the factor puts the target under the cursor.
		mapOffsetX = cLib.mapX(mlat, mlon) - cursorScreenX * zoomFactors[zoomIndex];
		mapOffsetY = cLib.mapY(mlat, mlon) - cursorScreenY * zoomFactors[zoomIndex];
		MainView.redraw();
	}

	static void setScreenSize(int width, int height)
	{
		screenWidth = width;
		screenHeight = height;
		viewWidth = width;
		viewHeight = height;
		// The cursor goes to the middle of the screen; with integer division a 1081-wide screen
		// gives 540.
		cursorScreenX = width / 2;
		cursorScreenY = height / 2;
	}

	static void applyScreenMode(int mode)
	{
		screenMode = mode;
		MainView.setRescale(true);
	}

	static void debugLog(String s)
	{
		Log.d("VelreLia", s);
	}

	static void trace(String s)
	{
		Log.v("VelreLia", s);
	}

	// The settings SettingsFiles has no field for: name=value lines of their own under System Files
	static String displaySettingsFile()
	{
		return Globals.configPath + "/Display Settings.cfg";
	}

	static void saveSettings()
	{
		// SettingsFiles saves its own fields first, so a failure of the properties file below
		// still leaves those saved.
		SettingsFiles.saveSettings1e();
		Properties p = new Properties();
		p.setProperty("gpsTracking", "" + gpsTracking);
		p.setProperty("perspective3d", "" + perspective3d);
		p.setProperty("showRouteProximity", "" + showRouteProximity);
		p.setProperty("showMapBoxes", "" + showMapBoxes);
		p.setProperty("checkDetailedMap", "" + checkDetailedMap);
		p.setProperty("logTrackToFile", "" + logTrackToFile);
		p.setProperty("gridColor", "" + gridColor);
		p.setProperty("gridWidth", "" + gridWidth);
		p.setProperty("boxSize", "" + boxSize);
		p.setProperty("trackColor2", "" + trackColor2);
		p.setProperty("trackColor3", "" + trackColor3);
		try
		{
			FileOutputStream out = new FileOutputStream(displaySettingsFile());
			p.store(out, null);
			out.close();
		}
		catch (IOException e) { e.printStackTrace(); }
	}

	// Right after SettingsFiles.loadSettings: the AppState names of its fields, then the own file
	static void loadSettings()
	{
		// These two are taken from Globals before the file is read, so they apply even when
		// Display Settings.cfg is missing; courseUp is the reverse of the north up flag.
		showMapGrid = Globals.gridFlag;
		courseUp = !Globals.northUpFlag;
		Properties p = new Properties();
		try
		{
			FileInputStream in = new FileInputStream(displaySettingsFile());
			p.load(in);
			in.close();
		}
		catch (IOException e) { return; }
		// followGps is set to the same stored value as gpsTracking.
		followGps = gpsTracking = setting(p, "gpsTracking", gpsTracking);
		perspective3d = setting(p, "perspective3d", perspective3d);
		showRouteProximity = setting(p, "showRouteProximity", showRouteProximity);
		showMapBoxes = setting(p, "showMapBoxes", showMapBoxes);
		checkDetailedMap = setting(p, "checkDetailedMap", checkDetailedMap);
		logTrackToFile = setting(p, "logTrackToFile", logTrackToFile);
		gridColor = setting(p, "gridColor", gridColor);
		gridWidth = setting(p, "gridWidth", gridWidth);
		boxSize = setting(p, "boxSize", boxSize);
		trackColor2 = setting(p, "trackColor2", trackColor2);
		trackColor3 = setting(p, "trackColor3", trackColor3);
	}

	// The value stored under the name, or the default when there is none
	static int setting(Properties p, String name, int def)
	{
		// A missing name falls back to def through the default text, and a stored non-number also
		// gives def.
		try { return Integer.parseInt(p.getProperty(name, "" + def).trim()); } catch (NumberFormatException e) { return def; }
	}

	static boolean setting(Properties p, String name, boolean def)
	{
		// Any text other than "true", in any case, reads as false, so here a bad stored value
		// turns the option off instead of keeping def.
		return Boolean.parseBoolean(p.getProperty(name, "" + def).trim());
	}

	// The map centre (the cursor, WGS 84) kept at stop
	static void saveMapCentre()
	{
		double[] c = cLib.cursorWGS84();
		Globals.mapCentreLatitude = c[0];
		Globals.mapCentreLongitude = c[1];
		SettingsFiles.saveLastMapPosition();
	}

	// ...and put back under the cursor at start; with none kept the map stays at its middle
	static void restoreMapCentre()
	{
		// The kept file is tested first so that a first start moves nothing.
		if (!fileExists(Globals.configPath + "/LastMapPosition.cfg")) return;
		SettingsFiles.loadLastMapPosition();
		moveMapTo(Globals.mapCentreLatitude, Globals.mapCentreLongitude);
	}

	static void handleActivityResult()
	{
		// Tracks are reloaded only when something has set tracksChanged; the flag is cleared
		// before the reload.
		if (tracksChanged)
		{
			tracksChanged = false;
			cLib.trClearAllTracks();
			UserTracks.refreshTracks();
			MainView.redraw();
		}
	}

	// No network: a check is due once it is on and 30 days have passed since the last one
	static boolean checkForUpdate(boolean force)
	{
		if (!Globals.updateCheckFlag && !force) return false;
		// A value of 0 is taken as not read yet, so the stored day is loaded once.
		if (Globals.lastUpdateCheck == 0) SettingsFiles.loadLastUpdateCheck();
		// Whole days since 1970 in UTC; with lastUpdateCheck at 20000 a check is due from day
		// 20030 on, and force skips both tests.
		int today = (int) (System.currentTimeMillis() / 86400000L);
		if (!force && today - Globals.lastUpdateCheck < 30) return false;
		// The day is stored whenever a check is reported due, so the next is due 30 days after it.
		Globals.lastUpdateCheck = today;
		SettingsFiles.saveLastUpdateCheck();
		return true;
	}

	static void loadSimulatedTrack(String name)
	{
		if (UserTracks.addTrackFile(oziPath + "/" + name)) UserTracks.refreshTracks();
	}

	// Copies the bundled files of an asset folder into oziPath ("VelreLia" is oziPath itself)
	// when the version changed or the file is missing
	static void installDefaultFiles(String folder, float installedVersion)
	{
		// The files of the asset folder "VelreLia" go straight into oziPath; any other folder gets
		// a subfolder of the same name.
		String dest = folder.equals("VelreLia") ? oziPath : oziPath + "/" + folder;
		try
		{
			AssetManager assets = contentView.getContext().getAssets();
			String[] names = assets.list(folder);
			if (names == null) return;
			makeDir(dest);
			for (String name : names)
			{
				File out = new File(dest, name);
				// An existing file is kept only when installedVersion equals version; any other
				// installed version overwrites every file, and a subfolder is skipped when it
				// cannot be opened.
				if (installedVersion == version && out.exists()) continue;
				InputStream in;
				try { in = assets.open(folder + "/" + name); } catch (IOException e) { continue; } // a folder
				copy(in, new FileOutputStream(out));
			}
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	// 7: the world cities zip unpacked into Name Search; 8: the place types file
	static void installRawResource(InputStream in, int kind, float installedVersion)
	{
		try
		{
			if (kind == 7)
			{
				ZipInputStream zip = new ZipInputStream(in);
				ZipEntry e;
				while ((e = zip.getNextEntry()) != null)
				{
					// Only the last part of each entry name is used, so files from subfolders of
					// the zip all land directly in nameSearchPath and a later one replaces an
					// earlier one of the same name.
					File out = new File(nameSearchPath, new File(e.getName()).getName());
					// Folder entries write nothing; an existing file is skipped only when the
					// version is unchanged.
					if (e.isDirectory() || (installedVersion == version && out.exists())) continue;
					FileOutputStream os = new FileOutputStream(out);
					byte[] b = new byte[8192];
					int n;
					while ((n = zip.read(b)) > 0) os.write(b, 0, n);
					os.close();
				}
				zip.close();
			}
			if (kind == 8)
			{
				File out = new File(nameSearchPath, "world cities.types");
				// The whole stream becomes world cities.types; copy closes in only when it does
				// the copy.
				if (installedVersion != version || !out.exists()) copy(in, new FileOutputStream(out));
			}
		}
		catch (IOException e) { e.printStackTrace(); }
	}

	static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) out.write(b, 0, n);
		// Both streams are closed after the copy, so callers pass in and out on to this method.
		in.close();
		out.close();
	}

	// Asks for a new value of the setting; a valid one is applied and saved
	static void promptSetting(final int code, String prompt)
	{
		final EditText input = new EditText(contentView.getContext());
		// The field starts with the current value in the form applySetting accepts back.
		input.setText(settingText(code));
		new AlertDialog.Builder(contentView.getContext())
			.setMessage(prompt)
			.setView(input)
			.setPositiveButton(Strings.translate("OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id)
				{
					// An invalid value saves and redraws nothing, and the dialog closes either
					// way.
					if (applySetting(code, input.getText().toString()))
					{
						saveSettings();
						MainView.redraw();
					}
					else showMessage(Strings.translate("Invalid value, nothing changed"));
				}
			})
			.setNegativeButton(Strings.translate("Cancel"), new CancelClickListener())
			.show();
	}

	static String settingText(int code)
	{
		switch (code)
		{
			// Colour codes give r,g,b text, size codes a whole number and any other code an empty
			// field.
			case 138: return Globals.trackColourRed + "," + Globals.trackColourGreen + "," + Globals.trackColourBlue;
			case 112: return Globals.waypointColourRed + "," + Globals.waypointColourGreen + "," + Globals.waypointColourBlue;
			case 114: return colorText(gridColor);
			case 128: return "" + Globals.gridSize;
			case 140: return "" + Globals.trackLineSize;
			case 121: return "" + gridWidth;
			case 119: return "" + boxSize;
			case 135: return colorText(trackColor2);
			case 132: return colorText(trackColor3);
		}
		return "";
	}

	static String colorText(int c)
	{
		return Color.red(c) + "," + Color.green(c) + "," + Color.blue(c);
	}

	// Colours as r,g,b or #rrggbb, sizes as a whole number from 1; false leaves all unchanged
	static boolean applySetting(int code, String text)
	{
		text = text.trim();
		int c = -1, n = -1;
		try
		{
			// "#ff8000" parses as hex 0xff8000: red 255, green 128, blue 0.
			if (text.startsWith("#") && text.length() == 7) c = Integer.parseInt(text.substring(1), 16);
			else if (text.split(",").length == 3)
			{
				String[] p = text.split(",");
				int r = Integer.parseInt(p[0].trim()), g = Integer.parseInt(p[1].trim()), b = Integer.parseInt(p[2].trim());
				// A component outside 0 to 255 leaves c at -1 and the value is rejected below; the
				// mask drops the alpha byte that Color.rgb sets, which keeps c positive for the
				// test below.
				if (r >= 0 && r < 256 && g >= 0 && g < 256 && b >= 0 && b < 256) c = Color.rgb(r, g, b) & 0xffffff;
			}
			else n = Integer.parseInt(text);
		}
		catch (NumberFormatException e) { return false; }
		// Colour codes need a parsed colour and the others a number of at least 1; text of the
		// wrong kind, such as a colour for a size code, leaves that value at -1 and is rejected.
		boolean colour = code == 138 || code == 112 || code == 114 || code == 135 || code == 132;
		if (colour ? c < 0 : n < 1) return false;
		// For size codes c is -1 here, but r, g and b are then unused.
		int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
		switch (code)
		{
			case 138: Globals.trackColourRed = r; Globals.trackColourGreen = g; Globals.trackColourBlue = b; break;
			case 112: Globals.waypointColourRed = r; Globals.waypointColourGreen = g; Globals.waypointColourBlue = b; break;
			case 114: gridColor = Color.rgb(r, g, b); break;
			case 128: Globals.gridSize = n; break;
			case 140: Globals.trackLineSize = n; break;
			case 121: gridWidth = n; break;
			case 119: boxSize = n; break;
			case 135: trackColor2 = Color.rgb(r, g, b); break;
			case 132: trackColor3 = Color.rgb(r, g, b); break;
		}
		return true;
	}

	// Saves what onStop saves and finishes Main
	static void quit()
	{
		SettingsFiles.saveSettings2();
		// The track tail is saved from the current arrays before Main finishes.
		cLib.trSaveTrackTail(UserTracks.tailFile, UserTracks.tailLats, UserTracks.tailLons, UserTracks.tailAlts, UserTracks.tailCount);
		((Activity) contentView.getContext()).finish();
	}

	// Readies the view for a change of the 3D perspective
	static void prepareViewChange()
	{
		MainView.setRescale(true);
		MainView.redraw();
	}
}
