/*
 * Shows one file-name form; save() builds the GPX 1.1 text by hand in a single pass: waypoints,
 * then the track tail as one segment with elevations, then the route as one rte. The activity
 * finishes only after a successful write, so after a failure the form stays open for another try.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;

/** GPX Export: writes the waypoints, the track tail and the route to a .gpx file in dataPath. */
public class Gpx_Export extends Activity
{
	EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(Strings.translate("GPX Export"));
		name = AndroidFileBrowser.nameForm(this, "File name", "export.gpx", new View.OnClickListener() {
			public void onClick(View v)
			{
				save();
			}
		});
	}

	void save()
	{
		String n = AndroidFileBrowser.enteredName(name);
		// Null from enteredName stops the save and leaves the form open.
		if (n == null) return;
		// The name gets its .gpx extension through withExt; FileWriter replaces any existing file
		// of that name.
		String path = AppState.dataPath + "/" + AndroidFileBrowser.withExt(n, ".gpx");
		try
		{
			FileWriter w = new FileWriter(path);
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			w.write("<gpx version=\"1.1\" creator=\"VelreLia\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");
			for (int i = 0; i < cLib.wpCount(); i++)
				w.write(point("wpt", cLib.wpLat(i), cLib.wpLon(i)) + "<name>" + escape(cLib.wpName(i)) + "</name></wpt>\n");
			if (UserTracks.tailCount > 0)
			{
				w.write("<trk><name>" + escape(Strings.translate("Track Tail")) + "</name><trkseg>\n");
				for (int i = 0; i < UserTracks.tailCount; i++)
					w.write(point("trkpt", UserTracks.tailLats[i], UserTracks.tailLons[i]) + "<ele>" + plain(UserTracks.tailAlts[i]) + "</ele></trkpt>\n");
				w.write("</trkseg></trk>\n");
			}
			if (cLib.rtCount() > 0)
			{
				w.write("<rte><name>" + escape(Strings.translate("Route")) + "</name>\n");
				for (int i = 0; i < cLib.rtCount(); i++)
					w.write(point("rtept", cLib.rtLat(i), cLib.rtLon(i)) + "<name>" + escape(cLib.rtName(i)) + "</name></rtept>\n");
				w.write("</rte>\n");
			}
			w.write("</gpx>\n");
			w.close();
		}
		catch (IOException e)
		{
			AppState.showMessage(Strings.translate("Could not write ") + path);
			return;
		}
		AppState.showMessage(Strings.translate("Saved to ") + path);
		finish();
	}

	static String point(String tag, double lat, double lon)
	{
		// Opens the element with its lat and lon attributes; callers append the children and the
		// closing tag.
		return "<" + tag + " lat=\"" + plain(lat) + "\" lon=\"" + plain(lon) + "\">";
	}

	// A decimal as GPX takes it: no exponent
	static String plain(double v)
	{
		// toPlainString avoids exponent notation: 1.0E-5 is written as 0.000010.
		return BigDecimal.valueOf(v).toPlainString();
	}

	static String escape(String s)
	{
		// & is replaced first so the entities added afterwards are not escaped again; A<B&C
		// becomes A&lt;B&amp;C.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
