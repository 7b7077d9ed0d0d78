package VelreLia.Main;

/** SKELETON (to be written): loads a .map file as the current map. */
class MapLoader
{
	static boolean load(String path) { return false; }
}
