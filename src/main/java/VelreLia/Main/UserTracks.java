package VelreLia.Main;

/** SKELETON (to be written): the user's track files and the track tail. */
class UserTracks
{
	static int count = 0;
	static String[] fileNames = new String[100];
	static String tailFile = "";
	static double[] tailLats = new double[0], tailLons = new double[0], tailAlts = new double[0];
	static int tailCount = 0;

	static void init() {}
	static void loadTracks() {}
	static void refreshTracks() {}
	static void resetTail() {}
	static void addTailPoint(double lat, double lon, double alt) {}
	static boolean addTrackFile(String path) { return false; }
}
