/*
 * Loads a layout file into cLib.items, keeping each line's raw fields, with a parallel cLib.placed
 * holding x, y, width and height in layout units. applyLayout recomputes placed from the written
 * numbers and the toolbar size. scaleX and scaleY turn layout units into screen pixels for the
 * current orientation. Placement reads AppState.aspectRatio and toolbarSize, so it has to be
 * redone when either changes.
 */
package VelreLia.Main;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * The layout and the toolbar size. A layout file has one item a line, fields comma separated:
 *   kind,page,x,y,width,height,...   kind: button, gauge, compass or tilt; page 0 is the map page
 *   button:  ...,code                     the command it runs (as executeCommand takes it)
 *   compass: ...,unit                     true, magnetic or OziCE (north reference setting)
 *   gauge:   ...,value,min,max,major ticks,minor ticks,decimals,text,font size,colour,
 *            border colour,border width,text colour,needle colour,pin colour
 *            value: speed, altitude, heading, accg, turnrate, distance or battery; colours #rrggbb;
 *            border width 0 is automatic
 * Positions and sizes are layout units: the screen is 480 x 320 of them in landscape
 * (aspect above 1.2) and 320 x 480 in portrait. Buttons grow with the toolbar size (10 = as
 * written), keep their place against their nearer edges and are kept on the screen. Lines of
 * another kind or with bad numbers are skipped.
 */
class DimenScaler
{
	static int screenWidth = 0;
	static int screenHeight = 0;

	static void init()
	{
		screenWidth = AppState.screenWidth;
		screenHeight = AppState.screenHeight;
		// Both lists are always cleared and filled together, so index i of items matches index i
		// of placed.
		cLib.items.clear();
		cLib.placed.clear();
	}

	// Reads the items of a layout file; a missing file leaves none
	static void loadLayout(String file)
	{
		cLib.items.clear();
		cLib.placed.clear();
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line;
			while ((line = in.readLine()) != null)
			{
				String[] f = line.split(",", -1);
				if (f.length < 6 || !Arrays.asList("button", "gauge", "compass", "tilt").contains(f[0].trim())) continue;
				try
				{
					int[] p = new int[4];
					// The page field is only checked to be a number; a bad page skips the line,
					// just as bad position numbers do.
					Integer.parseInt(f[1].trim());
					for (int i = 0; i < 4; i++) p[i] = Integer.parseInt(f[i + 2].trim());
					// Both adds happen only after every number has parsed, which keeps the lists
					// the same length.
					cLib.items.add(f);
					cLib.placed.add(p);
				}
				catch (NumberFormatException e) {}
			}
			in.close();
		}
		catch (IOException e) {}
		// Runs even when the file could not be read, with empty lists.
		applyLayout();
	}

	static int unitsWide() { return AppState.aspectRatio > 1.2 ? 480 : 320; }
	static int unitsHigh() { return AppState.aspectRatio > 1.2 ? 320 : 480; }

	// Places the items for the screen and the toolbar size
	static void applyLayout()
	{
		for (int i = 0; i < cLib.items.size(); i++)
		{
			String[] f = cLib.items.get(i);
			int[] p = new int[4];
			// Each pass starts again from the written numbers, so repeated size changes never
			// compound.
			for (int k = 0; k < 4; k++) p[k] = Integer.parseInt(f[k + 2].trim());
			if (f[0].trim().equals("button"))
			{
				// the size follows the toolbar size; the place stays against the button's nearer edges
				int w = p[2], h = p[3];
				// Sizes scale by toolbarSize / 10 in integer arithmetic and never fall below 1:
				// width 45 at size 13 gives 58.
				for (int k = 2; k < 4; k++) p[k] = Math.max(1, p[k] * AppState.toolbarSize / 10);
				// A button whose centre is past the middle moves back by its growth, so its far
				// edge stays put: x 400 and width 40 at size 15 become x 380 and width 60.
				if (p[0] + w / 2 > unitsWide() / 2) p[0] += w - p[2];
				if (p[1] + h / 2 > unitsHigh() / 2) p[1] += h - p[3];
				// Then clamped so the whole button lies inside the layout area.
				p[0] = Math.max(0, Math.min(p[0], unitsWide() - p[2]));
				p[1] = Math.max(0, Math.min(p[1], unitsHigh() - p[3]));
			}
			cLib.placed.set(i, p);
		}
	}

	static int scaleX(int v)
	{
		// The width copied by init takes precedence over AppState's current one.
		int w = screenWidth > 0 ? screenWidth : AppState.screenWidth;
		// A layout unit is the screen width / 480 or / 320: x 240 on a 1920-wide landscape screen
		// gives 960; with no known width the value comes back unchanged.
		return w > 0 ? Math.round((float) v * w / unitsWide()) : v;
	}

	static int scaleY(int v)
	{
		int h = screenHeight > 0 ? screenHeight : AppState.screenHeight;
		return h > 0 ? Math.round((float) v * h / unitsHigh()) : v;
	}

	// Density independent pixels to pixels
	static int toPixels(int v)
	{
		return Math.round(v * AppState.density);
	}

	// Toolbar size 1 to 20
	static void setSize(int size)
	{
		// Held to 1..20, so increase at 20 or decrease at 1 re-places the items without changing
		// their size.
		AppState.toolbarSize = Math.max(1, Math.min(20, size));
		applyLayout();
		AppState.showMessage(Strings.translate("Toolbar Size ") + AppState.toolbarSize);
		MainView.redraw();
	}

	static void increase()
	{
		setSize(AppState.toolbarSize + 1);
	}

	static void decrease()
	{
		setSize(AppState.toolbarSize - 1);
	}
}
