/*
 * Runs Main once outside the test suite and reports what it shows. main hands the nested Run class
 * to JUnitCore so that RobolectricTestRunner builds the Android environment around start. It
 * prints each failure's trace and exits with 0 only when the run succeeded. start brings Main up
 * through Boot and waits for start-up to settle. It then delivers one GPS location, idles the main
 * looper, reads map, zoom and GPS state from AppState, and draws the view into a PNG.
 */
package VelreLia.Main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts Main under Robolectric, its host here (not a test of the suite): the clock set to now
 * (Robolectric's starts at 1970), storage mounted, permissions granted, the GPS provider on; Main created, started and resumed, its loader waited
 * for, one GPS location delivered. Prints what the screen shows and writes it to target/main-view.png.
 * Run: mvn -q test-compile exec:exec
 */
public class StartMain
{
	public static void main(String[] args)
	{
		Result r = new JUnitCore().run(Run.class);
		for (Failure f : r.getFailures()) System.out.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run
	{
		@Test
		public void start() throws Exception
		{
			Boot.host(true);
			ActivityController<Main> c = Robolectric.buildActivity(Main.class).create();
			Main main = c.get();
			System.out.println("Title: " + main.getTitle());
			String shown = AppState.statusText;
			System.out.println("Status: " + shown);
			c.start().resume().visible();
			long end = System.currentTimeMillis() + 30000;
			// Polls every millisecond for at most 30 seconds while startingUp is set, printing
			// each new status text once; when the time runs out it carries on regardless.
			while (AppState.startingUp && System.currentTimeMillis() < end)
			{
				if (!AppState.statusText.equals(shown)) System.out.println("Status: " + (shown = AppState.statusText));
				Thread.sleep(1);
			}
			Boot.waitForLoader();
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(48.2082);
			l.setLongitude(16.3738);
			l.setBearing(45);
			l.setSpeed(12);
			l.setTime(System.currentTimeMillis());
			// The shadow LocationManager hands the fix to Main's registered listeners, and
			// Boot.idle then runs the work they posted on the main looper.
			shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
			Boot.idle();
			System.out.println("Map: " + cLib.mapTitle() + " (" + cLib.mapFile() + ")");
			// The zoom is printed as 100 divided by the current level, to one decimal, so a level
			// of 100 prints 1.0.
			System.out.println("Zoom: " + AppState.formatDecimal(100.0 / AppState.zoomLevels[AppState.zoomIndex], 1));
			System.out.println("GPS: " + AppState.gpsLat + ", " + AppState.gpsLon + (AppState.gpsFixValid ? " (fix)" : " (no fix)"));
			MainView v = AppState.mainView;
			// Bitmap.createBitmap rejects a zero width or height, so a view that has not been laid
			// out still gets a 1x1 bitmap.
			Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			File png = new File("target/main-view.png");
			FileOutputStream out = new FileOutputStream(png);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Main view: " + png.getPath() + " (" + b.getWidth() + "x" + b.getHeight() + ")");
		}
	}
}
