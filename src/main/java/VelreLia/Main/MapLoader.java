/*
 * read parses a .map and fits the calibration from its point lines through cLib.fit. It then reads
 * the image size without decoding pixels and turns the four image corners into a bounding box;
 * MapIndex uses it for indexing. load calls read and decodes the full image, then hands the map to
 * cLib. It keeps the cursor on the same position, or centres the first map, records the map as
 * last and most recently used, and redraws.
 */
package VelreLia.Main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads a .map file as the current map. Line 1 is the title, line 2 the image file (beside the
 * .map), then "point,<x>,<y>,<lat>,<lon>" calibration lines (two or more) and "datum,<name>".
 * Other lines and lines that do not parse are skipped.
 */
class MapLoader
{
	// Reads a .map. text gets the title, the image path and the datum name. Returns the
	// calibration (cLib.fit) then north, south, east, west of the image's corners in WGS 84;
	// null when unreadable or without an image.
	static double[] read(String path, String[] text)
	{
		ArrayList<double[]> pts = new ArrayList<double[]>();
		String datum = "WGS 84", title, image;
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(path));
			title = in.readLine();
			image = in.readLine();
			String line;
			while ((line = in.readLine()) != null)
			{
				// A blank line splits to one empty field, so f[0] always exists.
				String[] f = line.split(",");
				String kind = f[0].trim().toLowerCase();
				// When several datum lines appear, the last one wins.
				if (kind.equals("datum") && f.length > 1) datum = f[1].trim();
				if (!kind.equals("point") || f.length < 5) continue;
				try
				{
					double[] p = new double[4];
					// One bad number drops the whole point line through the empty catch below.
					for (int i = 0; i < 4; i++) p[i] = Double.parseDouble(f[i + 1].trim());
					pts.add(p);
				}
				catch (NumberFormatException e) {}
			}
			in.close();
		}
		catch (IOException e) { return null; }
		int n = pts.size();
		// At least two calibration points are required. A non-null image means both first lines
		// were read, so title is non-null for the trim below.
		if (image == null || n < 2) return null;
		double[] x = new double[n], y = new double[n], lat = new double[n], lon = new double[n];
		for (int i = 0; i < n; i++)
		{
			double[] p = pts.get(i);
			x[i] = p[0];
			y[i] = p[1];
			lat[i] = p[2];
			lon[i] = p[3];
		}
		double[] c = cLib.fit(x, y, lat, lon, n);
		if (c == null) return null;
		text[0] = title.trim();
		// The image name is resolved against the folder that holds the .map.
		text[1] = new File(new File(path).getParentFile(), image.trim()).getPath();
		text[2] = datum;
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the image's width and height are read here; no pixels are decoded.
		o.inJustDecodeBounds = true;
		try
		{
			FileInputStream in = new FileInputStream(text[1]);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
		}
		catch (IOException e) { return null; }
		if (o.outWidth <= 0 || o.outHeight <= 0) return null;
		double[] r = Arrays.copyOf(c, 10);
		// Each bound starts at its opposite extreme, so the first corner sets it and later corners
		// can only widen it.
		r[6] = -90;
		r[7] = 90;
		r[8] = -180;
		r[9] = 180;
		int d = cLib.FindDisplayDatumNum(datum);
		for (int k = 0; k < 4; k++)
		{
			// k runs from 0 to 3 and gives (0,0), (w,0), (0,h), (w,h): k%2 picks the x edge and
			// k/2 picks the y edge.
			double px = k % 2 * o.outWidth, py = k / 2 * o.outHeight;
			// Each corner is passed through cLib.molodensky from the map's datum number d before
			// the bounds are compared.
			double[] g = cLib.molodensky(cLib.xy2Lat(c, px, py), cLib.xy2Lon(c, px, py), d, 0);
			r[6] = Math.max(r[6], g[0]);
			r[7] = Math.min(r[7], g[0]);
			r[8] = Math.max(r[8], g[1]);
			r[9] = Math.min(r[9], g[1]);
		}
		return r;
	}

	// Makes the .map the current map, keeping the cursor's place (the middle of the first map)
	static boolean load(String path)
	{
		String[] text = new String[3];
		double[] c = read(path, text);
		Bitmap b = c == null ? null : decode(text[1]);
		if (b == null)
		{
			AppState.showMessage(Strings.translate("The map could not be loaded") + ": " + path);
			return false;
		}
		boolean had = cLib.mapBitmap() != null;
		// The cursor position is read before setMap replaces the calibration; afterwards it would
		// be computed through the new map.
		double[] p = had ? cLib.cursorWGS84() : null;
		// Only the six calibration terms go to cLib; the four bounds are used by MapIndex.
		cLib.setMap(text[0], path, cLib.FindDisplayDatumNum(text[2]), Arrays.copyOf(c, 6), b);
		if (had) AppState.moveMapTo(p[0], p[1]);
		else
		{
			double f = AppState.zoomFactors[AppState.zoomIndex];
			// Puts the image centre under the cursor's screen point: with width 2000,
			// cursorScreenX 300 and zoom factor 2, the offset is 1000 - 600 = 400.
			AppState.mapOffsetX = b.getWidth() / 2.0 - AppState.cursorScreenX * f;
			AppState.mapOffsetY = b.getHeight() / 2.0 - AppState.cursorScreenY * f;
		}
		remember(path);
		AppState.currentMapPath = new File(path).getParent();
		MainView.redraw();
		return true;
	}

	static Bitmap decode(String image)
	{
		try
		{
			FileInputStream in = new FileInputStream(image);
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			return b;
		}
		catch (IOException e) { return null; }
	}

	// The last map and the most recently used list (first, no duplicates, "" for free slots)
	static void remember(String path)
	{
		Globals.lastMapFile = path;
		SettingsFiles.saveLastMap();
		String[] list = Globals.mruMapList;
		// The copy is needed because list is rewritten in place while the old entries are read.
		// For example, [B, A, C, ""] with A gives [A, B, C, ""]; entries past the capacity are
		// dropped.
		String[] old = list.clone();
		list[0] = path;
		int n = 1;
		for (String s : old) if (s != null && s.length() > 0 && !s.equals(path) && n < list.length) list[n++] = s;
		while (n < list.length) list[n++] = "";
		SettingsFiles.saveMruMapList();
	}
}
