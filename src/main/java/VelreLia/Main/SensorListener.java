/*
 * Each sensor event updates one filtered vector in Main. Both vectors then give a rotation matrix
 * and orientation angles, which are unwrapped, smoothed by Main's orientation filter and stored on
 * Main in degrees. The heading, corrected by magnetic declination when a GPS fix exists, goes to
 * AppState together with the position it applies to. The view redraws only when something on
 * screen uses it.
 */
package VelreLia.Main;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

/**
 * Accelerometer and magnetic field through Main's filters into the orientation and the compass
 * heading; accelerometer samples also feed the tilt graph and Acc G.
 */
class SensorListener implements SensorEventListener
{
	private final Main main;
	// The filtered orientation in radians: azimuth, pitch, roll
	private final float[] orientation = new float[3];

	SensorListener(Main main)
	{
		this.main = main;
	}

	public void onSensorChanged(SensorEvent event)
	{
		int type = event.sensor.getType();
		if (type == Sensor.TYPE_ACCELEROMETER)
		{
			main.accelFilter.filter(event.values, main.accelValues);
			TiltGraph.addSample(event);
			float[] v = event.values;
			// The magnitude is divided by standard gravity, so a device at rest reads about 1;
			// accGMax keeps the peak.
			AppState.accG = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]) / 9.81;
			if (AppState.accG > AppState.accGMax) AppState.accGMax = AppState.accG;
		}
		else if (type == Sensor.TYPE_MAGNETIC_FIELD) main.magnetFilter.filter(event.values, main.magnetValues);
		else return;

		// When getRotationMatrix reports failure the update stops here, leaving the previous
		// angles in place.
		if (!SensorManager.getRotationMatrix(main.rotationMatrix, null, main.accelValues, main.magnetValues)) return;
		SensorManager.getOrientation(main.rotationMatrix, main.orientationValues);
		// Angles are taken the short way round from the filtered ones, then folded back
		for (int i = 0; i < 3; i++)
		{
			// A new angle more than π away from the filtered one is shifted by a full turn.
			// Filtered 3.1 and new -3.1 give -3.1 + 2π ≈ 3.18, so the filter moves across ±π
			// instead of swinging through zero.
			if (main.orientationValues[i] - orientation[i] > Math.PI) main.orientationValues[i] -= 2 * Math.PI;
			if (main.orientationValues[i] - orientation[i] < -Math.PI) main.orientationValues[i] += 2 * Math.PI;
		}
		main.orientationFilter.filter(main.orientationValues, orientation);
		for (int i = 0; i < 3; i++)
		{
			// Smoothing can leave a filtered value beyond ±π; one full turn brings it back.
			if (orientation[i] > Math.PI) orientation[i] -= 2 * Math.PI;
			if (orientation[i] < -Math.PI) orientation[i] += 2 * Math.PI;
		}
		main.azimuth = (float) Math.toDegrees(orientation[0]);
		main.pitch = (float) Math.toDegrees(orientation[1]);
		main.roll = (float) Math.toDegrees(orientation[2]);
		// Maps -180..180 onto 0..360, so -90 becomes 270.
		main.heading = (main.azimuth + 360) % 360;

		// The compass keeps true north: the declination at the GPS position is added when known
		double heading = main.heading;
		if (AppState.gpsFixValid)
		{
			Calendar now = Calendar.getInstance();
			// Calendar months start at 0, hence the +1.
			double dec = cLib.getMagVar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), AppState.gpsLat, AppState.gpsLon);
			// A result of -777 leaves the heading uncorrected; otherwise the declination is added
			// and the result wrapped into 0..360.
			if (dec != -777) heading = (heading + dec + 360) % 360;
		}
		AppState.heading = heading;
		// The position the heading applies to, or -777 when there was no fix.
		AppState.headingLat = AppState.gpsFixValid ? AppState.gpsLat : -777;
		AppState.headingLon = AppState.gpsFixValid ? AppState.gpsLon : -777;
		if (AppState.showCompass || AppState.showTiltGraph || AppState.showAccG || AppState.currentPage > 0) MainView.redraw();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
