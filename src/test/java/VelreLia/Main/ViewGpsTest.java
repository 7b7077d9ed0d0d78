/*
 * Feeds the same two GPS fixes into Main along four routes and checks that each yields the same
 * AppState through assertTwoFixes. The routes are the GPS provider listener, the Gps_Service
 * broadcast, a simulator NMEA log and a Bluetooth socket. The same fixes, sensor events and
 * touches then drive the compass rose, the map page, the dashboard page, the scale bar and the
 * touch handling. Texts records where text lands, and draw renders the whole main view for pixel
 * checks. record sends the command that turns recording on, so that the track tail holds the
 * fixes.
 */
package VelreLia.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ViewGpsTest
{
	// 48.1173 N then 48.1183 N (111 m north), course 10 then 40 one second later
	static final double LAT1 = 48.1173, LAT2 = 48.1183, LON = 11.5 + 1 / 60.0;
	/**
	 * RMC1 carries no checksum and is still accepted. Both RMC sentences give 10.0 knots; the
	 * course is 10 in RMC1 and 40 in RMC2.
	 */
	static final String RMC1 = "$GPRMC,120000,A,4807.038,N,01131.000,E,10.0,10.0,010125,,";
	static final String RMC2 = "$GPRMC,120001,A,4807.098,N,01131.000,E,10.0,40.0,010125,,*15";
	/**
	 * The GGA sentence is the only one carrying an altitude, 545.4 m, which the Bluetooth test
	 * waits for.
	 */
	static final String GGA = "$GPGGA,120001,4807.098,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,";
	Application app = RuntimeEnvironment.getApplication();

	LocationManager lm()
	{
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	static Location loc(double lat, float bearing, long time)
	{
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(LON);
		l.setBearing(bearing);
		l.setTime(time);
		return l;
	}

	void sendTwo()
	{
		// Times of 5000 and 6000 ms put the fixes one second apart, so the course change from 10
		// to 40 gives a turn rate of 30 per second.
		shadowOf(lm()).simulateLocation(loc(LAT1, 10, 5000));
		shadowOf(lm()).simulateLocation(loc(LAT2, 40, 6000));
		Boot.idle();
	}

	// The second fix is current, the distance and turn rate come from the two, the tail has both
	// (recording on) and GPS tracking put the fix under the cursor
	static void assertTwoFixes()
	{
		assertEquals(LAT2, AppState.gpsLat, 1e-6);
		assertEquals(LON, AppState.gpsLon, 1e-6);
		assertTrue(AppState.gpsFixValid && AppState.gpsOn);
		assertEquals(40, AppState.gpsHeading, 1e-3);
		// 0.001 degrees of latitude is about 111.2 m.
		assertEquals(111.2, AppState.gpsDistance, 0.5);
		assertEquals(30, AppState.turnRate, 1e-3);
		assertEquals(30, AppState.turnRateMax, 1e-3);
		assertEquals(2, UserTracks.tailCount);
		assertEquals(LAT2, UserTracks.tailLats[1], 1e-6);
		// The cursor need only lie within half a degree of the fix.
		assertEquals(LAT2, AppState.cursorLat(), 0.5);
		assertEquals(LON, AppState.cursorLon(), 0.5);
	}

	static void record()
	{
		CommandDispatcher.executeCommand(-1, 1061);
	}

	@Test
	public void locationFromGpsProvider() throws Exception
	{
		Boot.start();
		record();
		sendTwo();
		assertTwoFixes();
	}

	@Test
	public void locationFromServiceBroadcast() throws Exception
	{
		Boot.start();
		// Removing Main's own listener leaves the service, built from the intent Main started, as
		// the only route for fixes.
		lm().removeUpdates(Main.locationListener);
		ServiceController<Gps_Service> s = Robolectric.buildService(Gps_Service.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		record();
		sendTwo();
		assertTwoFixes();
		s.destroy();
		// Once the service is destroyed, a fix at latitude 10 no longer reaches AppState, so
		// gpsLat stays at LAT2.
		shadowOf(lm()).simulateLocation(loc(10, 0, 9000));
		Boot.idle();
		assertEquals(LAT2, AppState.gpsLat, 1e-6);
	}

	// The middle sentence has a wrong checksum and is skipped
	@Test
	public void locationFromSimulatorLog() throws Exception
	{
		Boot.host(true);
		new File(Boot.oziPath()).mkdirs();
		FileWriter w = new FileWriter(Boot.oziPath() + "/simulator_gps_nmea.log");
		// The middle line, at 50 degrees with checksum 00, must be skipped; otherwise the latitude
		// asserted would not be LAT2's neighbour pair.
		w.write(RMC1 + "\n$GPRMC,120000,A,5007.038,N,01131.000,E,10.0,10.0,010125,,*00\n" + RMC2 + "\n");
		w.close();
		Robolectric.buildActivity(Main.class).setup();
		Boot.waitForLoader();
		record();
		// The main looper is stepped three times by one second, as many steps as the log has
		// lines.
		for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTwoFixes();
	}

	@Test
	public void locationFromBluetoothGps() throws Exception
	{
		Boot.host(true);
		new File(Boot.oziPath() + "/System Files").mkdirs();
		RandomAccessFile f = new RandomAccessFile(Boot.oziPath() + "/System Files/GpsType.cfg", "rw");
		// writeChars stores each character as two bytes, high byte first, and GpsType.cfg is
		// written in that form here.
		f.writeChars("Bluetooth GPS\n");
		f.close();
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(ExternalGps.SERIAL_PORT);
		Robolectric.buildActivity(Main.class).setup();
		Boot.waitForLoader();
		record();
		shadowOf(socket).getInputStreamFeeder().write((RMC1 + "\r\n" + RMC2 + "\r\n" + GGA + "\r\n").getBytes());
		// The socket is read off the main thread, so the loop idles the main looper every 20 ms
		// for up to 10 seconds. It stops once the GGA sentence, the last one fed, has set a
		// non-zero altitude.
		for (long end = System.currentTimeMillis() + 10000; AppState.gpsAltitude == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) Boot.idle();
		assertTwoFixes();
		assertEquals(545.4, AppState.gpsAltitude, 1e-6);
		// RMC speed is in knots: 10 knots times 0.514444 gives 5.14444 m/s.
		assertEquals(10 * 0.514444, AppState.gpsSpeed, 1e-3);
		ExternalGps.setActive(false);
	}

	// A canvas that keeps the middle of each text drawn on it
	static class Texts extends Canvas
	{
		/**
		 * Maps each drawn text to its centre x and baseline y; a text drawn twice keeps only its
		 * last position.
		 */
		HashMap<String, float[]> at = new HashMap<String, float[]>();

		Texts()
		{
			super(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint)
		{
			// The centre is x plus half the measured width, which holds for left-aligned text.
			at.put(text, new float[] { x + paint.measureText(text) / 2, y });
		}
	}

	// A magnetic compass: the dial turned by the heading alone when there is no fix (no place for a
	// declination), not turned at all when there is no heading
	static void assertMagneticDial(boolean turned) throws Exception
	{
		// A one-item layout whose compass is 160x160 and magnetic, loaded before drawing so that
		// drawCompass uses it.
		EngineTest.write(Boot.oziPath() + "/m.lay", "compass,1,0,0,160,160,magnetic\n");
		DimenScaler.loadLayout(Boot.oziPath() + "/m.lay");
		Texts t = new Texts();
		CompassRose.drawCompass(t, new Paint(), 0, 160, 160, 0, 0);
		float[] n = t.at.get("N"), s = t.at.get("S");
		// turned picks the coordinate compared. Turned by 90, N and S share a y within 1 px and N
		// lies left of S. Unturned, they share an x and N lies above S.
		assertEquals(s[turned ? 1 : 0], n[turned ? 1 : 0], 1);
		assertTrue(turned ? n[0] < s[0] : n[1] < s[1]);
	}

	@Test
	public void sensorsTurnTheCompass() throws Exception
	{
		Boot.start();
		assertMagneticDial(false);
		ShadowSensorManager sm = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 0, 9.81f }).build());
		// An accelerometer reading alone leaves heading at -777; the magnetic reading that follows
		// produces 90.
		assertEquals(-777, AppState.heading, 0);
		Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet).setValues(new float[] { -20, 0, -40 }).build());
		assertEquals(90, AppState.heading, 0.5);
		assertMagneticDial(true);
		// 9.81 along z gives an acceleration of 1 g, and the first accelerometer event adds one
		// TiltGraph sample.
		assertEquals(1, AppState.accG, 1e-3);
		assertEquals(1, TiltGraph.sampleCount);
		// turned to north: the filters bring the heading round
		for (int i = 0; i < 400; i++) sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet).setValues(new float[] { 0, 20, -40 }).build());
		assertEquals(0, AppState.heading, 0.5);
		// navigating due north on a magnetic dial where the variation is large: heading and bearing
		// are both converted, so the arrow points up, through the point halfway to the rim
		AppState.navigating = true;
		AppState.heading = 0;
		// Heading position and bearing start are both 60 N, 45 W, and the target is 0.1 degrees
		// due north of them.
		AppState.headingLat = AppState.bearingStartLat = 60;
		AppState.headingLon = AppState.bearingStartLon = AppState.targetLon = -45;
		AppState.targetLat = 60.1;
		Bitmap b = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		CompassRose.drawCompass(new Canvas(b), new Paint(), 0, 160, 160, 0, 0);
		// The pixel 36 px above the centre (80, 80) of the 160 px dial must carry the arrow's
		// colour.
		assertEquals(0xFF329B00, b.getPixel(80, 80 - 36));
	}

	static Bitmap draw()
	{
		MainView v = AppState.mainView;
		// The view must already be laid out, since createBitmap rejects a zero width or height.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	@Test
	public void mapPageDashboardAndReadoutsDraw() throws Exception
	{
		Boot.start();
		shadowOf(lm()).simulateLocation(loc(LAT1, 10, 5000));
		Boot.idle();
		// Level 50 on a scale of 200 is 25 percent, which info box 3 later shows as "25%".
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 200));
		Boot.idle();
		assertEquals(25, AppState.batteryLevel);
		cLib.rtAddPoint("A", 48, 11);
		cLib.rtAddPoint("B", 48.5, 12);
		AppState.showCompass = AppState.showTiltGraph = AppState.extraDisplay = AppState.showMapGrid = AppState.showMapBoxes = true;
		AppState.showDistances = AppState.showRouteProximity = AppState.courseUp = true;
		// This first draw runs the course-up, 3D and half-alpha paths; only the second draw, with
		// them off, is checked by pixels.
		AppState.perspective3d = 1;
		AppState.alphaLevel = 0.5f;
		draw();
		AppState.courseUp = false;
		AppState.perspective3d = 0;
		AppState.alphaLevel = 1;
		Bitmap b = draw();
		assertTrue(AppState.scaleBarWidth > 0);
		// the compass rose's black rim, 8 px inside the top of its box
		int rim = b.getPixel(4 + AppState.compassSize / 2, (int) AppState.mainView.tabHeight() + 4 + 8);
		assertTrue(Color.red(rim) < 60 && Color.blue(rim) < 60);
		assertEquals(Color.rgb(150, 190, 150), b.getPixel((int) MainView.infoBoxes[0].left + 5, (int) MainView.infoBoxes[0].top + 5));
		assertEquals("25%", MainView.infoBoxes[3].value);

		AppState.currentPage = 1;
		b = draw();
		// On page 1, item 3 is a gauge whose centre pixel must be mid grey.
		RectF gauge = MainView.itemRect(3);
		assertEquals("gauge", cLib.Kind(3));
		assertEquals(Color.rgb(0x80, 0x80, 0x80), b.getPixel((int) gauge.centerX(), (int) gauge.centerY()));

		AppState.currentPage = 0;
		// Codes 131, 134 and 137 switch on the GPS distance, acceleration and turn-rate readouts;
		// the draw after them only has to complete.
		for (int code : new int[] { 131, 134, 137 }) CommandDispatcher.executeCommand(-1, code);
		assertTrue(AppState.showGpsDistance && AppState.showAccG && AppState.showTurnRate);
		draw();
	}

	// The scale bar measures at the cursor: at zoom 1.0 it spans 5000 km at 60 N, 10000 km at the equator
	@Test
	public void scaleBarMeasuresAtTheCursor() throws Exception
	{
		Boot.start();
		// Each triple is a latitude, a longitude and the expected kilometre label. At 60 N the
		// cosine is 0.5, which halves the equator's 10000 km to 5000.
		for (double[] p : new double[][] { { 60, 40, 5000 }, { 0, 130, 10000 } })
		{
			AppState.moveMapTo(p[0], p[1]);
			Texts t = new Texts();
			MapOverlayDrawer.drawScaleBar(t, new Paint());
			assertTrue(t.at.keySet().toString(), t.at.containsKey((int) p[2] + " kms"));
		}
	}

	static void touch(int action, float x, float y)
	{
		// Down time, event time and meta state are 0; the event goes straight to the main view.
		AppState.mainView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void tapsAndDrags() throws Exception
	{
		Boot.start();
		int zoom = AppState.zoomIndex;
		RectF r = MainView.itemRect(0);
		assertEquals("1031", cLib.Code(0));
		// Item 0 carries code 1031, so tapping its centre raises the zoom index by one.
		touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
		assertEquals(zoom + 1, AppState.zoomIndex);

		double x = AppState.mapOffsetX, y = AppState.mapOffsetY, lon = AppState.cursorLon(), f = AppState.zoomFactors[AppState.zoomIndex];
		// The drag runs from (100, 200) to (160, 220), a move of 60 and 20 px. The offsets drop by
		// that move times the zoom factor f, and the cursor ends more than 10 degrees further
		// west.
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		touch(MotionEvent.ACTION_MOVE, 130, 200);
		touch(MotionEvent.ACTION_UP, 160, 220);
		assertEquals(x - 60 * f, AppState.mapOffsetX, 1e-6);
		assertEquals(y - 20 * f, AppState.mapOffsetY, 1e-6);
		assertTrue(AppState.cursorLon() < lon - 10);
		assertEquals(zoom + 1, AppState.zoomIndex);
		assertTrue(AppState.gpsTracking);

		MainView v = AppState.mainView;
		// An x of 1.5 tab widths from the tabs' left edge falls in the middle of the second tab,
		// which selects page 1.
		touch(MotionEvent.ACTION_DOWN, v.tabLeft() + v.tabWidth() * 1.5f, 10);
		touch(MotionEvent.ACTION_UP, v.tabLeft() + v.tabWidth() * 1.5f, 10);
		assertEquals(1, AppState.currentPage);
	}
}
