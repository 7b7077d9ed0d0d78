/*
 * Keeps a list of up to 100 track file paths, stored one per line and handed to cLib as tracks by
 * refreshTracks. It also keeps the growing track tail in three parallel arrays whose first
 * tailCount entries are valid. init must run before the tail is used, because it sets tailFile and
 * loads the saved tail. readTrack is the shared parser for track files.
 */
package VelreLia.Main;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

/**
 * The user's track files (listed in UserTracks.cfg in the config folder, one path a line) and
 * the track tail (binary dataDir/TrackTail2.ttb: count, then lat, lon, alt each).
 */
class UserTracks
{
	static int count = 0;
	static String[] fileNames = new String[100];
	static String tailFile = "";
	static double[] tailLats = new double[0], tailLons = new double[0], tailAlts = new double[0];
	static int tailCount = 0;

	// The tail arrays and the saved tail
	static void init()
	{
		tailFile = AppState.dataDir + "/TrackTail2.ttb";
		tailLats = new double[256];
		tailLons = new double[256];
		tailAlts = new double[256];
		tailCount = 0;
		try
		{
			DataInputStream in = new DataInputStream(new FileInputStream(tailFile));
			int n = in.readInt();
			// A missing file leaves the tail empty; a short file keeps the points read before the
			// error.
			for (int i = 0; i < n; i++) addTailPoint(in.readDouble(), in.readDouble(), in.readDouble());
			in.close();
		}
		catch (IOException e) {}
	}

	static String listFile()
	{
		return Globals.configPath + "/UserTracks.cfg";
	}

	static void loadTracks()
	{
		count = 0;
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(listFile()));
			String line;
			// Entries beyond the 100 slots are dropped, blank lines are skipped and paths are
			// trimmed.
			while ((line = in.readLine()) != null && count < fileNames.length)
			{
				if (line.trim().length() > 0) fileNames[count++] = line.trim();
			}
			in.close();
		}
		catch (IOException e) {}
	}

	static void saveTracks()
	{
		try
		{
			FileWriter out = new FileWriter(listFile());
			for (int i = 0; i < count; i++) out.write(fileNames[i] + "\n");
			out.close();
		}
		catch (IOException e) { e.printStackTrace(); }
	}

	// Hands the listed tracks to cLib (in place of the ones it had) and keeps the list
	static void refreshTracks()
	{
		cLib.trClearAllTracks();
		for (int i = 0; i < count; i++)
		{
			double[][] t = readTrack(fileNames[i]);
			// An unreadable or empty file is skipped here but stays in the list, and altitudes are
			// not passed to cLib.
			if (t != null) cLib.trAddTrack(t[0], t[1], t[0].length);
		}
		saveTracks();
	}

	// Lines lat,lon[,alt]; lines that do not parse are skipped. {lats, lons, alts} or null when none
	static double[][] readTrack(String path)
	{
		double[][] t = new double[3][16];
		int n = 0;
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(path));
			String line;
			while ((line = in.readLine()) != null)
			{
				String[] f = line.split(",");
				if (f.length < 2) continue;
				try
				{
					// A line whose lat, lon or altitude fails to parse is dropped whole.
					double lat = Double.parseDouble(f[0].trim()), lon = Double.parseDouble(f[1].trim());
					double alt = f.length > 2 ? Double.parseDouble(f[2].trim()) : 0;
					// Capacity doubles from 16 when full and is trimmed to n at the end: 20 points
					// grow the arrays to 32, then cut them to 20.
					if (n == t[0].length) for (int k = 0; k < 3; k++) t[k] = Arrays.copyOf(t[k], n * 2);
					t[0][n] = lat;
					t[1][n] = lon;
					t[2][n++] = alt;
				}
				catch (NumberFormatException e) {}
			}
			in.close();
		}
		catch (IOException e) { return null; }
		// The result is null both here and on any read error, even an error after points were
		// read.
		if (n == 0) return null;
		for (int k = 0; k < 3; k++) t[k] = Arrays.copyOf(t[k], n);
		return t;
	}

	static void resetTail()
	{
		// Only the count is reset; the arrays and the tail file stay, and later points overwrite
		// the old slots.
		tailCount = 0;
	}

	static void addTailPoint(double lat, double lon, double alt)
	{
		if (tailCount == tailLats.length)
		{
			// The max with 256 covers the zero-length arrays held before init.
			int n = Math.max(256, tailCount * 2);
			tailLats = Arrays.copyOf(tailLats, n);
			tailLons = Arrays.copyOf(tailLons, n);
			tailAlts = Arrays.copyOf(tailAlts, n);
		}
		tailLats[tailCount] = lat;
		tailLons[tailCount] = lon;
		tailAlts[tailCount] = alt;
		tailCount++;
	}

	// Lists a track file that has points; the caller refreshes the tracks
	static boolean addTrackFile(String path)
	{
		if (readTrack(path) == null || count == fileNames.length) return false;
		// An exact string match counts as already listed and returns true without saving.
		for (int i = 0; i < count; i++) if (fileNames[i].equals(path)) return true;
		fileNames[count++] = path;
		AppState.tracksChanged = true;
		saveTracks();
		return true;
	}
}
