package VelreLia.Main;

import android.graphics.Bitmap;

import java.nio.ShortBuffer;

/**
 * SKELETON (to be written): the program's engine.
 */
public class cLib
{
	// --- setup
	static int SdAppPath(String oziPath, String filesDir, String mapsPath, String dataPath) { return 16; }
	static void CheckIfSdExists() {}
	static void setTimeZone(String tz) {}
	static void InitializeCPPcode(String buildSignature, String serialBuildId, String altDeviceId, String imei, String backupDeviceId, String androidId, String modelProductVersionId, String modelProductId, String sdCardSerial, int sdk, float density) {}
	static void SetLoadTile(ShortBuffer tile) {}
	static Bitmap loadTileBitmap() { return null; }

	// --- licence
	static boolean sxzCheckWpFileExists(String a, String b, int c, int d) { return false; }
	static int sxzSetLatLon(int v) { return 0; }
	static int sxzSetUTM(int v) { return 0; }

	// --- map and projection (the current map)
	static int LatLon2x(double lat, double lon) { return 0; }
	static int LatLon2y(double lat, double lon) { return 0; }
	static double xy2Lat(double x, double y) { return 0; }
	static double xy2Lon(double x, double y) { return 0; }
	static double latWGS842Map(double lat, double lon) { return lat; }
	static double lonWGS842Map(double lat, double lon) { return lon; }
	static double GetMapVerticleAngle(int x, int y, int a, int mode) { return 0; }
	static String mapTitle() { return ""; }
	static String mapFile() { return ""; }
	static String mapImageFile() { return ""; }
	static String mapDatum() { return "WGS 84"; }
	static int mapWidth() { return 0; }
	static int mapHeight() { return 0; }
	static Bitmap mapBitmap() { return null; }

	// --- maths
	static double CircleBearing(double lat1, double lon1, double lat2, double lon2) { return 0; }
	static double getMagVar(int year, int month, int day, double lat, double lon) { return -777; }

	// --- datums
	static String GetDatumString(int n) { return "WGS 84"; }
	static int GetDisplayDatum(int n) { return 0; }
	static int FindDisplayDatumNum(String name) { return 0; }
	static void SetDisplayDatum(int n) {}
	static void SetDataFileCodepage(String cp) {}

	// --- layout items
	static int itemCount() { return 0; }
	static String Kind(int i) { return ""; }
	static String Code(int i) { return "0"; }
	static int PageNo(int i) { return 0; }
	static int x(int i) { return 0; }
	static int y(int i) { return 0; }
	static int Width(int i) { return 0; }
	static int Height(int i) { return 0; }
	static String Unit1(int i) { return "true"; }
	static int GaugeColor(int i) { return 0; }
	static String GaugeMax(int i) { return "100"; }
	static String GaugeMin(int i) { return "0"; }
	static int GaugeBorderWidth(int i) { return 0; }
	static int GaugeBorderColor(int i) { return 0; }
	static int GaugeMajorTicks(int i) { return 5; }
	static int GaugeMinorTicks(int i) { return 25; }
	static int GaugeTextColor(int i) { return 0; }
	static int GaugeFontSize(int i) { return 12; }
	static int GaugeDecimals(int i) { return 0; }
	static String GaugeText(int i) { return ""; }
	static String GaugeValue(int i) { return "speed"; }
	static int GaugeNeedleColor(int i) { return 0; }
	static int GaugePinColor(int i) { return 0; }

	// --- waypoints
	static void wpLoadBinaryWaypoints() {}
	static void wpSaveBinaryWaypoints() {}
	static void wpDeleteAllWaypoints() {}
	static int wpCount() { return 0; }
	static String wpName(int i) { return ""; }
	static double wpLat(int i) { return 0; }
	static double wpLon(int i) { return 0; }
	static int wpAdd(String name, double lat, double lon) { return 0; }
	static void wpDelete(int i) {}
	static boolean wpLoadFile(String path) { return false; }
	static boolean wpSaveFile(String path) { return false; }

	// --- tracks
	static void trClearAllTracks() {}
	static void trAddTrack(double[] lats, double[] lons, int n) {}
	static int trCount() { return 0; }
	static int trPointCount(int t) { return 0; }
	static double trLat(int t, int i) { return 0; }
	static double trLon(int t, int i) { return 0; }
	static void trSaveTrackTail(String file, double[] lats, double[] lons, double[] alts, int count) {}

	// --- route
	static boolean rtLoadRouteFile(String file, int options) { return false; }
	static boolean rtSaveRouteFile(String file) { return false; }
	static void rtClearRoute() {}
	static void rtAddPoint(String name, double lat, double lon) {}
	static int rtCount() { return 0; }
	static String rtName(int i) { return ""; }
	static double rtLat(int i) { return 0; }
	static double rtLon(int i) { return 0; }
}
