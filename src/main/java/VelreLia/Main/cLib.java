/*
 * Static state for the current map: its calibration cal, datum and bitmap, plus the waypoint
 * store, the tracks, the route and the layout items. setMap installs a map using a calibration
 * from fit. mapX/mapY and xy2Lat/xy2Lon then convert through cal, and molodensky moves positions
 * between the map datum and WGS 84. Waypoints are rewritten to a binary file on every change, and
 * the route is read and written as text lines.
 */
package VelreLia.Main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.GeomagneticField;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The program's engine: the current map and its projection, bearings and declination, datums,
 * the layout items, the waypoint store, the tracks and the route. Lat/lon are in degrees.
 */
public class cLib
{
	// --- setup: what Main hands over
	static String oziPath = "", filesDir = "", mapsPath = "", dataPath = "", timeZone = "", deviceIds = "";
	static boolean sdExists = false;
	static int sdk = 0;
	static float density = 1;
	static Bitmap loadTile;

	/**
	 * Only stores the four folders; CheckIfSdExists reads oziPath, so it must be called after
	 * this.
	 */
	static int SdAppPath(String oziPath, String filesDir, String mapsPath, String dataPath)
	{
		cLib.oziPath = oziPath;
		cLib.filesDir = filesDir;
		cLib.mapsPath = mapsPath;
		cLib.dataPath = dataPath;
		return 16;
	}

	static void CheckIfSdExists()
	{
		sdExists = new File(oziPath).isDirectory();
	}

	static void setTimeZone(String tz)
	{
		timeZone = tz;
	}

	static void InitializeCPPcode(String buildSignature, String serialBuildId, String altDeviceId, String imei, String backupDeviceId, String androidId, String modelProductVersionId, String modelProductId, String sdCardSerial, int sdk, float density)
	{
		// The ids are joined with '|' in parameter order, so each id keeps a fixed position.
		deviceIds = buildSignature + "|" + serialBuildId + "|" + altDeviceId + "|" + imei + "|" + backupDeviceId + "|" + androidId + "|" + modelProductVersionId + "|" + modelProductId + "|" + sdCardSerial;
		cLib.sdk = sdk;
		cLib.density = density;
	}

	// The 128x128 RGB_565 tile the main view shows where no map image is
	static void SetLoadTile(ShortBuffer tile)
	{
		// rewind makes the copy start at the buffer's beginning, whatever position the caller
		// left. The buffer must hold at least 128×128 values or copyPixelsFromBuffer throws.
		tile.rewind();
		loadTile = Bitmap.createBitmap(128, 128, Bitmap.Config.RGB_565);
		loadTile.copyPixelsFromBuffer(tile);
	}

	static Bitmap loadTileBitmap()
	{
		return loadTile;
	}

	// --- licence: stays in force, there is no key
	static boolean sxzCheckWpFileExists(String a, String b, int c, int d)
	{
		// The four arguments are not used.
		return new File(waypointFile()).exists();
	}

	static int sxzSetLatLon(int v) { return 0; }
	static int sxzSetUTM(int v) { return 0; }

	// --- map and projection (the current map)
	// cal: x = cal[0]*lon + cal[1]*lat + cal[2], y = cal[3]*lon + cal[4]*lat + cal[5]; no map: x = lon, y = -lat
	static double[] cal = { 1, 0, 0, 0, -1, 0 };
	static String title = "", file = "";
	static int datumNum = 0;
	static Bitmap bitmap;

	// Makes the map current; cal comes from fit
	static void setMap(String title, String file, int datum, double[] cal, Bitmap bitmap)
	{
		cLib.title = title;
		cLib.file = file;
		cLib.datumNum = datum;
		// The array is kept, not copied, so the caller must not change it afterwards. A null from
		// fit must not be passed, since every conversion indexes cal.
		cLib.cal = cal;
		cLib.bitmap = bitmap;
	}

	// Linear calibration from n points by least squares: x and y from lon and lat. When the
	// points lie on a line (always with two) the map is taken as not turned: x from lon, y from
	// lat. null when they do not give a map.
	static double[] fit(double[] px, double[] py, double[] lat, double[] lon, int n)
	{
		double[] m = new double[9], vx = new double[3], vy = new double[3];
		// Builds the normal equations with r = (lon, lat, 1). m is the sum of r·rᵀ (m[0] = sum of
		// lon², m[2] = sum of lon, m[4] = sum of lat², m[5] = sum of lat, m[8] = n), and vx and vy
		// are the sums of r·px and r·py.
		for (int i = 0; i < n; i++)
		{
			double[] r = { lon[i], lat[i], 1 };
			for (int j = 0; j < 3; j++)
			{
				for (int k = 0; k < 3; k++) m[j * 3 + k] += r[j] * r[k];
				vx[j] += r[j] * px[i];
				vy[j] += r[j] * py[i];
			}
		}
		double d = det3(m, null, -1);
		// The full fit needs three or more points and a determinant that is not tiny. The limit
		// grows with the sum of lon², the sum of lat² and n, so it is relative to the size of the
		// sums.
		if (n > 2 && Math.abs(d) > 1e-9 * Math.max(1, m[0]) * Math.max(1, m[4]) * n)
		{
			double[] c = new double[6];
			for (int j = 0; j < 3; j++)
			{
				// Unknown j is the determinant with column j replaced, divided by d; c[0..2] come
				// from vx and c[3..5] from vy, matching cal's layout.
				c[j] = det3(m, vx, j) / d;
				c[3 + j] = det3(m, vy, j) / d;
			}
			return c;
		}
		// Fallback: two separate straight-line fits, px on lon and py on lat. dLon = n·(sum of
		// lon²) − (sum of lon)² is zero when all longitudes are equal, and then no scale can be
		// found.
		double dLon = n * m[0] - m[2] * m[2], dLat = n * m[4] - m[5] * m[5];
		if (n < 2 || Math.abs(dLon) < 1e-12 || Math.abs(dLat) < 1e-12) return null;
		double sx = 0, sy = 0;
		for (int i = 0; i < n; i++) { sx += px[i]; sy += py[i]; }
		// Worked case: (lon 0, lat 0) at pixel (0, 0) and (lon 1, lat 1) at (100, −100) give dLon
		// = dLat = 1, a = 100, e = −100 and both offsets 0, so cal = {100, 0, 0, 0, −100, 0}.
		double a = (n * vx[0] - m[2] * sx) / dLon, e = (n * vy[1] - m[5] * sy) / dLat;
		return new double[] { a, 0, (sx - a * m[2]) / n, 0, e, (sy - e * m[5]) / n };
	}

	// Determinant of the 3x3 matrix m, with column col replaced by v (Cramer's rule)
	static double det3(double[] m, double[] v, int col)
	{
		// Works on a copy, so one m serves the denominator and all six numerators; col is not used
		// when v is null, as fit passes −1.
		double[] a = m.clone();
		if (v != null) for (int r = 0; r < 3; r++) a[r * 3 + col] = v[r];
		return a[0] * (a[4] * a[8] - a[5] * a[7]) - a[1] * (a[3] * a[8] - a[5] * a[6]) + a[2] * (a[3] * a[7] - a[4] * a[6]);
	}

	static int LatLon2x(double lat, double lon) { return (int) Math.round(mapX(lat, lon)); }
	static int LatLon2y(double lat, double lon) { return (int) Math.round(mapY(lat, lon)); }

	// The map pixel, unrounded
	static double mapX(double lat, double lon) { return cal[0] * lon + cal[1] * lat + cal[2]; }
	static double mapY(double lat, double lon) { return cal[3] * lon + cal[4] * lat + cal[5]; }

	static double xy2Lat(double x, double y) { return xy2Lat(cal, x, y); }
	static double xy2Lon(double x, double y) { return xy2Lon(cal, x, y); }

	// The position of a pixel through the calibration c
	static double xy2Lat(double[] c, double x, double y)
	{
		// Inverts the 2×2 linear part, with divisor c[0]·c[4] − c[1]·c[3]. With cal {100, 0, 0, 0,
		// −100, 0}, pixel (50, −30) gives lat 0.3 and lon 0.5, which mapX/mapY send back to (50,
		// −30).
		return (c[0] * (y - c[5]) - c[3] * (x - c[2])) / (c[0] * c[4] - c[1] * c[3]);
	}

	static double xy2Lon(double[] c, double x, double y)
	{
		return (c[4] * (x - c[2]) - c[1] * (y - c[5])) / (c[0] * c[4] - c[1] * c[3]);
	}

	/**
	 * Each call runs the whole shift from WGS 84 into the map datum and keeps one half of the
	 * result.
	 */
	static double latWGS842Map(double lat, double lon) { return molodensky(lat, lon, 0, datumNum)[0]; }
	static double lonWGS842Map(double lat, double lon) { return molodensky(lat, lon, 0, datumNum)[1]; }

	// The cursor position in WGS 84
	static double[] cursorWGS84()
	{
		// The cursor is taken to be in the map datum and is shifted to WGS 84.
		return molodensky(AppState.cursorLat(), AppState.cursorLon(), datumNum, 0);
	}

	// Angle in degrees from true north to the map's up direction at this pixel
	static double GetMapVerticleAngle(int x, int y, int a, int mode)
	{
		// a and mode are not used. Inverting cal gives the lat/lon change for one pixel down, and
		// up is its negative. The east part is scaled by cos(lat) so both axes are in comparable
		// distance.
		double det = cal[0] * cal[4] - cal[1] * cal[3];
		double dLon = -cal[1] / det, dLat = cal[0] / det; // change of lon and lat per pixel down
		double east = -dLon * Math.cos(xy2Lat(x, y) * Math.PI / 180), north = -dLat;
		// For cal {100, 0, 0, 0, −100, 0}: det = −10000 and dLat = −0.01, so north = 0.01, east =
		// 0 and the angle is 0, meaning north is up.
		return Math.atan2(east, north) * 180 / Math.PI;
	}

	// Pixels per degree of longitude of the current map
	static double pixelsPerDegree()
	{
		// This is the length of the pixel step (cal[0], cal[3]) for one degree east, so a turned
		// map gives the same value as an upright one of that scale.
		return Math.hypot(cal[0], cal[3]);
	}

	static String mapTitle() { return title; }
	static String mapFile() { return file; }
	static String mapDatum() { return GetDatumString(datumNum); }
	static int mapWidth() { return bitmap == null ? 0 : bitmap.getWidth(); }
	static int mapHeight() { return bitmap == null ? 0 : bitmap.getHeight(); }
	static Bitmap mapBitmap() { return bitmap; }

	// --- maths
	// Initial great circle bearing, 0..360
	static double CircleBearing(double lat1, double lon1, double lat2, double lon2)
	{
		double r = Math.PI / 180, p1 = lat1 * r, p2 = lat2 * r, dl = (lon2 - lon1) * r;
		double b = Math.atan2(Math.sin(dl) * Math.cos(p2), Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)) / r;
		// atan2 gives −180..180; adding 360 and taking the remainder maps −90 to 270 and leaves 90
		// as 90. Identical points give 0.
		return (b + 360) % 360;
	}

	// Declination (east positive) at sea level on that day; -777 when there is none
	static double getMagVar(int year, int month, int day, double lat, double lon)
	{
		if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return -777;
		try
		{
			GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			// clear zeroes the time fields, so the instant is midnight UTC of that day; Calendar
			// months start at 0, hence month − 1.
			c.clear();
			c.set(year, month - 1, day);
			float d = new GeomagneticField((float) lat, (float) lon, 0, c.getTimeInMillis()).getDeclination();
			// Out-of-range positions, NaN and any failure all give −777.
			return Float.isNaN(d) ? -777 : d;
		}
		catch (Exception e) { return -777; }
	}

	// --- datums: name, ellipsoid a and 1/f, shift dx, dy, dz (metres) from the datum to WGS 84
	static String[] datumNames = { "WGS 84", "NAD27 CONUS", "European 1950", "Ord Srvy Grt Britn", "Tokyo", "Australian Geod '84", "NAD83" };
	/**
	 * Rows line up with datumNames by index, and that index is the datum number used throughout
	 * this class.
	 */
	static double[][] datums = {
		{ 6378137, 298.257223563, 0, 0, 0 },
		{ 6378206.4, 294.9786982, -8, 160, 176 },
		{ 6378388, 297, -87, -98, -121 },
		{ 6377563.396, 299.3249646, 375, -111, 431 },
		{ 6377397.155, 299.1528128, -148, 507, 685 },
		{ 6378160, 298.25, -134, -48, 149 },
		{ 6378137, 298.257222101, 0, 0, 0 } };
	static int displayDatum = 0;
	static String dataFileCodepage = "1252";

	// Standard Molodensky shift of a position from datum 'from' to datum 'to' (one of them WGS 84)
	static double[] molodensky(double lat, double lon, int from, int to)
	{
		if (from == to) return new double[] { lat, lon };
		double[] f = datums[from], t = datums[to];
		// The table holds each datum's shift towards WGS 84, so going from WGS 84 uses the
		// target's row with the sign flipped: WGS 84 to NAD27 CONUS gives dx = 8, dy = −160, dz =
		// −176.
		int s = from == 0 ? -1 : 1;
		double[] sh = from == 0 ? t : f;
		double dx = s * sh[2], dy = s * sh[3], dz = s * sh[4];
		// The ellipsoid's a and f are the source's; da and df are target minus source.
		double a = f[0], fl = 1 / f[1], da = t[0] - a, df = 1 / t[1] - fl;
		double e2 = 2 * fl - fl * fl, b = a * (1 - fl);
		double p = lat * Math.PI / 180, l = lon * Math.PI / 180;
		double sp = Math.sin(p), cp = Math.cos(p), sl = Math.sin(l), cl = Math.cos(l);
		// rn and rm are the prime-vertical and meridian radii of curvature at this latitude; the
		// formula's height terms are left at zero.
		double w = 1 - e2 * sp * sp, rn = a / Math.sqrt(w), rm = a * (1 - e2) / (w * Math.sqrt(w));
		double dp = (-dx * sp * cl - dy * sp * sl + dz * cp + da * rn * e2 * sp * cp / a + df * (rm * a / b + rn * b / a) * sp * cp) / rm;
		double dl = (-dx * sl + dy * cl) / (rn * cp);
		return new double[] { lat + dp * 180 / Math.PI, lon + dl * 180 / Math.PI };
	}

	/**
	 * An out-of-range number gives the first name.
	 */
	static String GetDatumString(int n) { return n >= 0 && n < datumNames.length ? datumNames[n] : datumNames[0]; }
	static int GetDisplayDatum(int n) { return displayDatum; }

	static int FindDisplayDatumNum(String name)
	{
		// The name is matched trimmed and with case ignored; an unknown name gives 0.
		for (int i = 0; i < datumNames.length; i++) if (datumNames[i].equalsIgnoreCase(name.trim())) return i;
		return 0;
	}

	/**
	 * An out-of-range number is ignored, leaving the display datum as it was.
	 */
	static void SetDisplayDatum(int n) { if (n >= 0 && n < datumNames.length) displayDatum = n; }
	static void SetDataFileCodepage(String cp) { dataFileCodepage = cp; }

	// --- layout items (DimenScaler reads and places them)
	// item: kind,page,x,y,width,height,... (see DimenScaler); placed: x, y, width, height after applyLayout
	static ArrayList<String[]> items = new ArrayList<String[]>();
	static ArrayList<int[]> placed = new ArrayList<int[]>();

	static String field(int i, int n, String def)
	{
		String[] f = items.get(i);
		// A missing or blank field gives def; a present field comes back trimmed.
		return n < f.length && f[n].trim().length() > 0 ? f[n].trim() : def;
	}

	static int number(int i, int n, int def)
	{
		// def goes through field as text and is parsed back, so a blank field gives def, "12"
		// gives 12 and "1.5" gives def.
		try { return Integer.parseInt(field(i, n, "" + def)); } catch (NumberFormatException e) { return def; }
	}

	static int colour(int i, int n, int def)
	{
		// A blank field gives an empty string, which parseColor rejects, so def is returned;
		// #rrggbb and the colour names parseColor knows are accepted.
		try { return Color.parseColor(field(i, n, "")); } catch (Exception e) { return def; }
	}

	static int itemCount() { return items.size(); }
	static String Kind(int i) { return field(i, 0, ""); }
	/**
	 * Code, Unit1 and GaugeValue all read field 6 with different defaults, so its meaning depends
	 * on the item's kind.
	 */
	static String Code(int i) { return field(i, 6, "0"); }
	static int PageNo(int i) { return number(i, 1, 0); }
	/**
	 * placed is indexed like items, so it needs an entry for item i before these are called, or
	 * get throws.
	 */
	static int x(int i) { return placed.get(i)[0]; }
	static int y(int i) { return placed.get(i)[1]; }
	static int Width(int i) { return placed.get(i)[2]; }
	static int Height(int i) { return placed.get(i)[3]; }
	static String Unit1(int i) { return field(i, 6, "true"); }
	static String GaugeValue(int i) { return field(i, 6, "speed"); }
	static String GaugeMin(int i) { return field(i, 7, "0"); }
	static String GaugeMax(int i) { return field(i, 8, "100"); }
	static int GaugeMajorTicks(int i) { return number(i, 9, 5); }
	static int GaugeMinorTicks(int i) { return number(i, 10, 25); }
	static int GaugeDecimals(int i) { return number(i, 11, 0); }
	static String GaugeText(int i) { return field(i, 12, ""); }
	static int GaugeFontSize(int i) { return number(i, 13, 12); }
	static int GaugeColor(int i) { return colour(i, 14, Color.BLACK); }
	static int GaugeBorderColor(int i) { return colour(i, 15, Color.GRAY); }
	static int GaugeBorderWidth(int i) { return number(i, 16, 0); }
	static int GaugeTextColor(int i) { return colour(i, 17, Color.WHITE); }
	static int GaugeNeedleColor(int i) { return colour(i, 18, Color.RED); }
	static int GaugePinColor(int i) { return colour(i, 19, Color.GRAY); }

	// --- waypoints (WGS 84), kept in the binary waypoint file
	static ArrayList<String> wpNames = new ArrayList<String>();
	/**
	 * wpNames and wpPoints are parallel: index i in each is the same waypoint, and every change
	 * updates both and rewrites the whole file.
	 */
	static ArrayList<double[]> wpPoints = new ArrayList<double[]>();

	static String waypointFile()
	{
		return AppState.dataPath + "/Waypoints/waypoints.dat";
	}

	static void wpLoadBinaryWaypoints()
	{
		wpNames.clear();
		wpPoints.clear();
		// A missing file leaves the store empty, since the false from readWaypoints is not
		// checked.
		readWaypoints(waypointFile());
	}

	static void wpSaveBinaryWaypoints()
	{
		// Creates the Waypoints folder first, so the first save can open the file.
		new File(waypointFile()).getParentFile().mkdirs();
		wpSaveFile(waypointFile());
	}

	static void wpDeleteAllWaypoints()
	{
		wpNames.clear();
		wpPoints.clear();
		wpSaveBinaryWaypoints();
	}

	static int wpCount() { return wpNames.size(); }
	static String wpName(int i) { return wpNames.get(i); }
	static double wpLat(int i) { return wpPoints.get(i)[0]; }
	static double wpLon(int i) { return wpPoints.get(i)[1]; }

	static int wpAdd(String name, double lat, double lon)
	{
		wpNames.add(name);
		wpPoints.add(new double[] { lat, lon });
		wpSaveBinaryWaypoints();
		return wpNames.size() - 1;
	}

	static void wpDelete(int i)
	{
		wpNames.remove(i);
		wpPoints.remove(i);
		wpSaveBinaryWaypoints();
	}

	// Replaces the store with the points of that file and keeps them as the store
	static boolean wpLoadFile(String path)
	{
		// Copies are kept so that a file which fails to read, even part way, puts the old store
		// back.
		ArrayList<String> names = new ArrayList<String>(wpNames);
		ArrayList<double[]> points = new ArrayList<double[]>(wpPoints);
		wpNames.clear();
		wpPoints.clear();
		if (!readWaypoints(path))
		{
			wpNames = names;
			wpPoints = points;
			return false;
		}
		// On success the loaded points also replace the waypoint file.
		wpSaveBinaryWaypoints();
		return true;
	}

	static boolean readWaypoints(String path)
	{
		try
		{
			// Appends to the current lists without clearing them. The layout is an int count, then
			// for each waypoint a writeUTF name and the lat and lon doubles.
			DataInputStream in = new DataInputStream(new FileInputStream(path));
			int n = in.readInt();
			for (int i = 0; i < n; i++)
			{
				wpNames.add(in.readUTF());
				wpPoints.add(new double[] { in.readDouble(), in.readDouble() });
			}
			in.close();
			return true;
		}
		catch (IOException e) { return false; }
	}

	static boolean wpSaveFile(String path)
	{
		try
		{
			// Overwrites the file in the layout readWaypoints expects; writeUTF fails for a name
			// over 65535 encoded bytes, and that returns false.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(path));
			out.writeInt(wpNames.size());
			for (int i = 0; i < wpNames.size(); i++)
			{
				out.writeUTF(wpNames.get(i));
				out.writeDouble(wpPoints.get(i)[0]);
				out.writeDouble(wpPoints.get(i)[1]);
			}
			out.close();
			return true;
		}
		catch (IOException e) { return false; }
	}

	// --- tracks: each one {lats, lons}
	static ArrayList<double[][]> tracks = new ArrayList<double[][]>();

	static void trClearAllTracks() { tracks.clear(); }

	static void trAddTrack(double[] lats, double[] lons, int n)
	{
		// Copies the first n points, so the caller may reuse its arrays; an n larger than either
		// array throws.
		double[][] t = new double[2][n];
		System.arraycopy(lats, 0, t[0], 0, n);
		System.arraycopy(lons, 0, t[1], 0, n);
		tracks.add(t);
	}

	static int trCount() { return tracks.size(); }
	static int trPointCount(int t) { return tracks.get(t)[0].length; }
	static double trLat(int t, int i) { return tracks.get(t)[0][i]; }
	static double trLon(int t, int i) { return tracks.get(t)[1][i]; }

	// The binary track tail file: count, then lat, lon, alt each
	static void trSaveTrackTail(String file, double[] lats, double[] lons, double[] alts, int count)
	{
		try
		{
			// Overwrites the file and writes only the first count entries of the larger arrays;
			// UserTracks.init reads this layout back.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			out.writeInt(count);
			for (int i = 0; i < count; i++)
			{
				out.writeDouble(lats[i]);
				out.writeDouble(lons[i]);
				out.writeDouble(alts[i]);
			}
			out.close();
		}
		catch (IOException e) { e.printStackTrace(); }
	}

	// --- route (WGS 84): lines name,lat,lon
	static ArrayList<String> rtNames = new ArrayList<String>();
	static ArrayList<double[]> rtPoints = new ArrayList<double[]>();

	// Lines "name,lat,lon[,type]" (routes, place names); lines that do not parse are skipped.
	// types (when given) gets each one's fourth field. false when the file cannot be read
	static boolean readNamedPoints(String file, ArrayList<String> names, ArrayList<double[]> points, ArrayList<String> types)
	{
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line;
			while ((line = in.readLine()) != null)
			{
				// Splitting on commas means a name cannot hold one, which is why rtSaveRouteFile
				// drops them.
				String[] f = line.split(",");
				if (f.length < 3) continue;
				try
				{
					// Both numbers are parsed before anything is added, so a bad line adds nothing
					// and names, points and types stay the same length.
					points.add(new double[] { Double.parseDouble(f[1].trim()), Double.parseDouble(f[2].trim()) });
					names.add(f[0].trim());
					if (types != null) types.add(f.length > 3 ? f[3].trim() : "");
				}
				catch (NumberFormatException e) {}
			}
			in.close();
			// An empty or unparseable file still returns true with nothing added.
			return true;
		}
		catch (IOException e) { return false; }
	}

	// Replaces the route with the file's points; false (route unchanged) when none are read
	static boolean rtLoadRouteFile(String file, int options)
	{
		// options is not used.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<double[]> points = new ArrayList<double[]>();
		if (!readNamedPoints(file, names, points, null) || points.isEmpty()) return false;
		rtNames = names;
		rtPoints = points;
		return true;
	}

	// A name's commas are left out, so that its line reads back as name,lat,lon
	static boolean rtSaveRouteFile(String file)
	{
		try
		{
			FileWriter out = new FileWriter(file);
			// Overwrites the file. A name such as "A,B" is written as "AB", and doubles are
			// written in Java's text form, which parseDouble reads back.
			for (int i = 0; i < rtNames.size(); i++) out.write(rtNames.get(i).replace(",", "") + "," + rtLat(i) + "," + rtLon(i) + "\n");
			out.close();
			return true;
		}
		catch (IOException e) { return false; }
	}

	static void rtClearRoute()
	{
		rtNames.clear();
		rtPoints.clear();
	}

	static void rtAddPoint(String name, double lat, double lon)
	{
		rtNames.add(name);
		rtPoints.add(new double[] { lat, lon });
	}

	static int rtCount() { return rtNames.size(); }
	static String rtName(int i) { return rtNames.get(i); }
	static double rtLat(int i) { return rtPoints.get(i)[0]; }
	static double rtLon(int i) { return rtPoints.get(i)[1]; }
}
