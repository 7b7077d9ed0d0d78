/*
 * Builds a single text view listing the current map's title, file, datum and pixel size. It then
 * adds the latitude and longitude of the four image corners, computed through cLib from pixel
 * (0,0) to (width,height) and shown to six decimals.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Map Information: the current map's title, file, datum, image size and the positions of its corners. */
public class MapInformation extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(Strings.translate("Map Information"));
		int w = cLib.mapWidth(), h = cLib.mapHeight();
		String s = Strings.translate("Title") + ": " + cLib.mapTitle() + "\n"
			+ Strings.translate("File") + ": " + cLib.mapFile() + "\n"
			+ Strings.translate("Datum") + ": " + cLib.mapDatum() + "\n"
			+ Strings.translate("Size") + ": " + w + " x " + h + "\n"
			+ corner("Top Left", 0, 0) + corner("Top Right", w, 0)
			+ corner("Bottom Left", 0, h) + corner("Bottom Right", w, h);
		TextView t = new TextView(this);
		t.setText(s);
		setContentView(t);
	}

	/**
	 * Each corner line ends in a newline so the caller can concatenate the lines directly.
	 */
	static String corner(String name, int x, int y)
	{
		return Strings.translate(name) + ": " + AppState.formatDecimal(cLib.xy2Lat(x, y), 6) + ", " + AppState.formatDecimal(cLib.xy2Lon(x, y), 6) + "\n";
	}
}
