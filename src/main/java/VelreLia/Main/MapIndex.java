package VelreLia.Main;

/** SKELETON (to be written): the index of the .map files under the maps folder. */
class MapIndex
{
	static int count = 0;
	static String[] files = new String[0];
	static double[] north = new double[0], south = new double[0], east = new double[0], west = new double[0];

	static void build() {}
	static void indexMaps() {}
	static void switchTab(int direction) {}
	static void loadDetailedMap(double lat, double lon) {}
}
