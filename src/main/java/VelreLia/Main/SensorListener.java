package VelreLia.Main;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/** SKELETON (to be written). */
class SensorListener implements SensorEventListener
{
	SensorListener(Main main) {}
	public void onSensorChanged(SensorEvent event) {}
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
