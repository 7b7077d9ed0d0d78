/*
 * Static settings shared by the whole program, each starting at its default so everything works
 * before any .cfg file is read. A few fields are computed from AppState when this class is
 * initialised, the version and the zoom indexes, so AppState's zoom table must be ready at that
 * point. The helpers at the end test and convert values without throwing.
 */
package VelreLia.Main;

import java.io.File;

/**
 * The settings that SettingsFiles reads and writes, with their defaults. Paths are set by
 * Main.initializeApp: dataPath is the VelreLia folder, configPath its System Files folder and
 * namesPath the Name Search folder.
 */
public class Globals
{
	static String dataPath = "";
	static String configPath = "";
	static String namesPath = "";

	// Version, saved in VersionNumber.cfg
	static float versionNumber = AppState.version;
	static String menuPosition = "";
	static boolean australianEdition = false;

	// VelreLia1e.cfg
	static boolean waypointDisplayFlag = true;
	static boolean waypointLabelFlag = true;
	static int waypointDisplaySize = 5;
	static int waypointLabelSize = 12;
	static boolean waypointOutlineFlag = true;
	static int waypointOutlineSize = 1;
	static boolean waypointColourFlag = false;
	static int waypointColourRed = 255;
	static int waypointColourGreen = 0;
	static int waypointColourBlue = 0;
	/**
	 * Display names of the colour modes; waypointColourMode indexes this array, and its default 2
	 * matches waypointColourModeName.
	 */
	static String[] waypointColourModeNames = { "Waypoint Colours", "Single Colour", "Default Colours" };
	/**
	 * Taken once at class initialisation from the array length, 3.
	 */
	static int waypointColourModeCount = waypointColourModeNames.length;
	static String waypointColourModeName = "Default Colours";
	static int waypointColourMode = 2;
	static boolean trackDisplayFlag = true;
	static boolean updateCheckFlag = false;
	static boolean screenOnFlag = true;
	static boolean metricUnitsFlag = true;
	static int unitsMode = 0;
	static String dataFileCodepage = "1252";
	static boolean gridFlag = false;
	static int gridSize = 1;
	static boolean moveMapOnHiddenLine = false;
	static int hiddenLineMoveLeft = 0;
	static int hiddenLineMoveRight = 0;
	static boolean moveMapOnHiddenWaypoint = false;
	static int hiddenWaypointMoveLeft = 0;
	static int hiddenWaypointMoveRight = 0;
	static int hiddenWaypointMoveUp = 0;
	static int hiddenWaypointMoveDown = 0;
	static int overlayLineSize = 2;
	static int overlayPointSize = 5;
	static boolean overlayLabelFlag = true;
	static int overlayLabelSize = 12;
	static boolean trackColourFlag = true;
	static int trackColourRed = 255;
	static int trackColourGreen = 0;
	static int trackColourBlue = 255;
	static boolean routeColourFlag = true;
	static int routeColourRed = 0;
	static int routeColourGreen = 0;
	static int routeColourBlue = 255;
	static boolean cursorFlag = true;
	static int cursorSize = 5;
	static int trackLineSize = 3;
	static boolean localSailMode = false;
	static int vectorWidth = 2;
	static int vectorUpdateDelay = 1;
	static int trueVectorLength = 10;
	static int apparentVectorLength = 10;
	static boolean showTrueVector = false;
	static boolean showApparentVector = false;
	static int lfcCable1 = 0;
	static int lfcCable2 = 0;
	static boolean nuDatumOffsets = false;
	static String backgroundImagePath = "";
	/**
	 * Packed 0xRRGGBB; the default is white.
	 */
	static int backgroundColour = 0xffffff;
	static boolean nightModeFlag = false;
	static boolean orientationLockFlag = false;
	static boolean northUpFlag = true;
	static boolean showAllWaypointData = false;

	// VelreLia2.cfg and Scale.cfg
	static boolean fullScreen = false;
	static int zoomControlMethod = 0;
	static int defaultRecordingMethod = 0;
	static int currentRecordingMethod = 0;
	static double wheelZoomRotation = 1;
	static boolean preserveMapProjection = false;
	static double wheelMaxZoomFactor = 2;
	static boolean useMaxZoomFactorForRectangle = false;
	static double rectangleMaxZoomFactor = 2;
	static boolean excludeLastSelectedWaypoints = false;
	static double scaleBarLineWidth = 1;
	static double rangeRingLineWidth = 1;
	static double trailLineWidth = 1;
	static double rulerLineWidth = 1;
	static double bearingLineWidth = 1;
	static String funcKeys01to12File = "";
	static String funcKeys13to24File = "";
	static boolean showFuncKeyListOnStart = false;
	static int minimumZoomMetres = 0;
	static boolean openToolboxOnStart = false;
	static boolean scaleVisible = true;
	static int scaleNearY = 0;
	static int scaleFarY = 0;
	static int currentScaleNearY = 0;
	static int currentScaleFarY = 0;

	// Files and positions
	static String waypointFilePath = "";
	static String routeFilePath = "";
	static String lastMapFile = "";
	/**
	 * Thirty-two slots, null until filled, so readers must test each entry for null.
	 */
	static String[] mruMapList = new String[32];
	static double mapCentreLatitude = 0;
	static double mapCentreLongitude = 0;
	static String nameSearchFile = "";
	static String languageFile = "";
	static String lastRouteFile = "";
	static int lastRouteNumber = 0;
	static int lastUpdateCheck = 0;
	static double speedFactor = 1;
	static String gpsType = "Internal GPS";
	static int gpsSource = 1;

	// Zoom: an index into AppState.zoomLevels
	static int maxZoom = AppState.zoomLevelCount - 1;
	/**
	 * Whatever index AppState.zoomIndexFor returns for 100; zoom starts at that same index.
	 */
	static int defaultZoom = AppState.zoomIndexFor(100);
	static int zoom = defaultZoom;

	static boolean fileExists(String path)
	{
		// Any existing file or directory counts.
		return new File(path).exists();
	}

	static String intToString(int i)
	{
		return Integer.toString(i);
	}

	// Returns 0 for text that is not a number
	static double stringToDouble(String s)
	{
		// Trims first, so " 12.5 " gives 12.5; null, empty or "abc" all give 0 because every
		// exception is caught.
		try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
	}
}
