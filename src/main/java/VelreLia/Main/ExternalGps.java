/*
 * setActive starts or stops the reading thread, and the static reader field is both the on switch
 * and the thread's identity check, so a stopped thread notices and ends quietly. Every line read
 * is posted to the main looper, so parseNmea, fix and time run on the UI thread only. Speed,
 * course and date from RMC and altitude from GGA persist in statics, so each fix carries the
 * latest of each whichever sentence type produced it.
 */
package VelreLia.Main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * NMEA from the first paired Bluetooth GPS (serial port profile), read on a thread; parseNmea
 * also serves the simulator. $GPRMC and $GPGGA give the fix handed to Main.locationListener.
 */
class ExternalGps
{
	/**
	 * The service record looked up on the bonded device when the RFCOMM socket is created.
	 */
	static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * volatile because the reading thread compares it with itself after each line to learn whether
	 * setActive(false) stopped it.
	 */
	static volatile Thread reader;
	static BluetoothSocket socket;
	// What the last sentences said, so that each fix carries speed, course and altitude
	static double speed = -1, course = -1, altitude = Double.NaN;
	static String date = "";

	static void setActive(boolean active)
	{
		// Already in the requested state: a second start does not spawn a second thread.
		if (active == (reader != null)) return;
		if (active)
		{
			reader = new Thread(new Runnable() {
				public void run()
				{
					read();
				}
			}, "ExternalGps");
			// Daemon, so a thread blocked in connect or readLine does not keep the JVM alive.
			reader.setDaemon(true);
			reader.start();
		}
		else
		{
			// Clearing reader before closing lets the running thread see that it was stopped;
			// closing the socket also ends a blocked connect or read, and the resulting
			// IOException is then kept silent.
			reader = null;
			close();
		}
	}

	// The reading thread: each line is parsed on the main thread
	static void read()
	{
		Thread me = Thread.currentThread();
		try
		{
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// Only the first device the bonded set's iterator returns is tried.
			Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
			if (devices == null || devices.isEmpty())
			{
				AppState.showMessage(Strings.translate("No paired Bluetooth GPS was found"));
			}
			else
			{
				socket = devices.iterator().next().createRfcommSocketToServiceRecord(SERIAL_PORT);
				socket.connect();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				Handler main = new Handler(Looper.getMainLooper());
				String line;
				// Ends when setActive(false) replaced reader, or when the stream ends.
				while (reader == me && (line = in.readLine()) != null)
				{
					// A final copy for the posted Runnable.
					final String sentence = line;
					main.post(new Runnable() {
						public void run()
						{
							parseNmea(sentence);
						}
					});
				}
			}
		}
		catch (IOException | SecurityException e)
		{
			// After a stop, the IOException from the closed socket is expected and shows no
			// message.
			if (reader == me) AppState.showMessage(Strings.translate("The external GPS could not be read"));
		}
		// The stream ended or failed while still current: reader is cleared so a later
		// setActive(true) can start a new thread.
		if (reader == me)
		{
			reader = null;
			close();
		}
	}

	static void close()
	{
		try
		{
			if (socket != null) socket.close();
		}
		catch (IOException e) { e.printStackTrace(); }
		socket = null;
	}

	// One sentence; a checksum, when there is one, must be right
	static void parseNmea(String sentence)
	{
		String s = sentence.trim();
		if (!s.startsWith("$")) return;
		int star = s.indexOf('*');
		if (star > 0)
		{
			// XOR of every character between '$' and '*', compared with the hex digits after '*';
			// e.g. a trailer of 47 passes only if the XOR is 0x47. Nothing after '*' skips the
			// check, and non-hex digits reject the sentence.
			int sum = 0;
			for (int i = 1; i < star; i++) sum ^= s.charAt(i);
			String given = s.substring(star + 1);
			try
			{
				if (given.length() > 0 && Integer.parseInt(given, 16) != sum) return;
			}
			catch (NumberFormatException e) { return; }
			// Dropping the checksum keeps it out of the last field.
			s = s.substring(0, star);
		}
		// Limit -1 keeps empty trailing fields, so the field indexes stay fixed when values are
		// blank.
		String[] f = s.split(",", -1);
		// f[0] must be '$' plus five letters, e.g. "$GPRMC" or "$GNRMC", so any talker is
		// accepted; ten fields are enough for f[9] in both types.
		if (f[0].length() != 6 || f.length < 10) return;
		String type = f[0].substring(3);
		try
		{
			if (type.equals("RMC"))
			{
				AppState.gpsOn = true;
				// Status other than A: the receiver runs but has no fix; the previous position
				// stays and only the fix flag drops.
				if (!f[2].equals("A"))
				{
					AppState.gpsFixValid = false;
					MainView.redraw();
					return;
				}
				// Knots to m/s; an empty field gives -1, which fix() reads as no speed.
				speed = f[7].length() > 0 ? Double.parseDouble(f[7]) * 0.514444 : -1;
				course = f[8].length() > 0 ? Double.parseDouble(f[8]) : -1;
				// Kept for time(), so GGA fixes, which carry no date, use the date of the last
				// RMC.
				date = f[9];
				fix(f[3], f[4], f[5], f[6], f[1]);
			}
			if (type.equals("GGA"))
			{
				AppState.gpsOn = true;
				// Fix quality empty or 0 means no fix.
				if (f[6].length() == 0 || f[6].equals("0"))
				{
					AppState.gpsFixValid = false;
					MainView.redraw();
					return;
				}
				// An empty altitude field keeps the previous value.
				if (f[9].length() > 0) altitude = Double.parseDouble(f[9]);
				fix(f[2], f[3], f[4], f[5], f[1]);
			}
		}
		catch (NumberFormatException e) { e.printStackTrace(); }
	}

	static void fix(String lat, String ns, String lon, String ew, String time)
	{
		// Values never received stay unset, so hasSpeed, hasBearing and hasAltitude report them
		// absent to the fix handler.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(degrees(lat, ns.equals("S")));
		l.setLongitude(degrees(lon, ew.equals("W")));
		if (speed >= 0) l.setSpeed((float) speed);
		if (course >= 0) l.setBearing((float) course);
		if (!Double.isNaN(altitude)) l.setAltitude(altitude);
		l.setTime(time(time));
		// Runs the shared fix handler on the calling thread, the main thread here.
		Main.locationListener.onLocationChanged(l);
	}

	// dddmm.mmmm to degrees
	static double degrees(String v, boolean negative)
	{
		// e.g. 4807.038 gives deg 48 and 48 + 7.038 / 60 = 48.1173; the hemisphere letter only
		// sets the sign.
		double d = Double.parseDouble(v);
		int deg = (int) (d / 100);
		double r = deg + (d - deg * 100) / 60;
		return negative ? -r : r;
	}

	// UTC hhmmss.ss on the date of the last $GPRMC (ddmmyy); now when the sentence has no time
	static long time(String hms)
	{
		if (hms.length() < 6) return System.currentTimeMillis();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Year is 2000 plus yy and the month is zero-based in Calendar, hence the -1; with no
		// stored date the current UTC date from getInstance stays.
		if (date.length() == 6) c.set(2000 + Integer.parseInt(date.substring(4, 6)), Integer.parseInt(date.substring(2, 4)) - 1, Integer.parseInt(date.substring(0, 2)));
		// e.g. 123519.5 gives hour 12, minute (int) 1235.195 % 100 = 35, second 123519 % 100 = 19
		// and 500 ms.
		double t = Double.parseDouble(hms);
		c.set(Calendar.HOUR_OF_DAY, (int) (t / 10000));
		c.set(Calendar.MINUTE, (int) (t / 100) % 100);
		c.set(Calendar.SECOND, (int) t % 100);
		c.set(Calendar.MILLISECOND, (int) Math.round((t - Math.floor(t)) * 1000));
		return c.getTimeInMillis();
	}
}
