/*
 * Walks the maps folder for .map files and reads each one's calibration and WGS 84 bounds into
 * parallel static arrays, then answers which indexed maps cover a position. switchTab steps
 * through the covering maps in sorted path order, and loadDetailedMap picks the covering map with
 * the most pixels per degree. Both rely on build having run and compare entries against cLib's
 * current map file.
 */
package VelreLia.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** The index of the .map files under the maps folder: each one's bounds (its image's, WGS 84) and scale. */
class MapIndex
{
	/**
	 * Only the first count entries of the arrays are filled; .map files that fail to read leave
	 * unused slots at the end.
	 */
	static int count = 0;
	static String[] files = new String[0];
	static double[] north = new double[0], south = new double[0], east = new double[0], west = new double[0];
	static double[] scale = new double[0]; // pixels per degree of longitude

	static void build()
	{
		indexMaps();
	}

	static void indexMaps()
	{
		ArrayList<String> found = new ArrayList<String>();
		find(new File(AppState.mapsPath), found);
		Collections.sort(found);
		int m = found.size(), k = 0;
		String[] f = new String[m];
		// The new arrays are filled first and then swapped into the fields, with count set last.
		double[] n = new double[m], s = new double[m], e = new double[m], w = new double[m], sc = new double[m];
		for (String path : found)
		{
			double[] c = MapLoader.read(path, new String[3]);
			if (c == null) continue;
			f[k] = path;
			// scale is the hypot of calibration terms 0 and 3 as returned by MapLoader.read.
			sc[k] = Math.hypot(c[0], c[3]);
			n[k] = c[6];
			s[k] = c[7];
			e[k] = c[8];
			w[k] = c[9];
			k++;
		}
		files = f;
		north = n;
		south = s;
		east = e;
		west = w;
		scale = sc;
		count = k;
	}

	static void find(File dir, ArrayList<String> found)
	{
		File[] list = dir.listFiles();
		if (list == null) return;
		for (File f : list)
		{
			// Subfolders are searched recursively, and a folder that cannot be listed is skipped.
			if (f.isDirectory()) find(f, found);
			else if (f.getName().toLowerCase().endsWith(".map")) found.add(f.getPath());
		}
	}

	static boolean covers(int i, double lat, double lon)
	{
		// The bounds are inclusive, so a point exactly on an edge counts as covered.
		return lat <= north[i] && lat >= south[i] && lon <= east[i] && lon >= west[i];
	}

	// 4: the previous, 5: the next indexed map that covers the cursor position
	static void switchTab(int direction)
	{
		double[] p = cLib.cursorWGS84();
		int cur = -1;
		for (int i = 0; i < count; i++) if (files[i].equals(cLib.mapFile())) cur = i;
		// When the current map is not in the index, start sits just outside the range. The first
		// step then lands on index 0 going forward or on count-1 going back.
		int start = cur >= 0 ? cur : (direction == 4 ? count : -1);
		for (int k = 1; k <= count; k++)
		{
			// The double modulo keeps negative sums inside 0..count-1: with count 3, start 0 and
			// direction 4, k=1 gives ((-1)%3+3)%3 = 2. The count steps visit every index once, the
			// current map is skipped, and a failed load moves on to the next candidate. With count
			// 0 the loop never runs and the message below is shown.
			int i = ((start + (direction == 4 ? -k : k)) % count + count) % count;
			if (i != cur && covers(i, p[0], p[1]) && MapLoader.load(files[i])) return;
		}
		AppState.showMessage(Strings.translate("No other map covers this position"));
	}

	// Loads the most detailed indexed map at (lat, lon) when it has more pixels per degree than the current one
	static void loadDetailedMap(double lat, double lon)
	{
		int best = -1;
		// Starting from the current map's pixels per degree means only a strictly more detailed
		// map replaces it.
		double bestScale = cLib.pixelsPerDegree();
		for (int i = 0; i < count; i++)
		{
			if (covers(i, lat, lon) && scale[i] > bestScale && !files[i].equals(cLib.mapFile()))
			{
				best = i;
				bestScale = scale[i];
			}
		}
		if (best >= 0) MapLoader.load(files[best]);
	}
}
