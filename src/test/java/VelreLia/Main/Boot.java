/*
 * Test support that brings the app to a known starting point. reset snapshots every non-final
 * static field of the program's compiled classes on its first call and writes copies of those
 * snapshots back on later calls. host resets, then fakes the device clock, mounted storage,
 * permissions and GPS provider through Robolectric shadows. start builds Main on top of that and
 * polls until AppState.startingUp turns false.
 */
package VelreLia.Main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helper: starts Main as Android would (storage mounted, permissions granted, GPS on) and
 * puts the program's static state back to its first values before each test.
 */
class Boot
{
	/**
	 * Null until the first reset; after that it maps each static field to its first-seen value,
	 * and only copies of those values are ever written back into fields.
	 */
	private static Map<Field, Object> first;

	// Static fields of the program's classes back to the values they had when first loaded
	static void reset() throws Exception
	{
		if (first == null)
		{
			first = new HashMap<Field, Object>();
			// Class names are read from the compiled output folder, relative to the directory the
			// tests run in; R and R$ resource classes are skipped.
			for (String f : new File("target/classes/VelreLia/Main").list())
			{
				if (!f.endsWith(".class") || f.startsWith("R.") || f.startsWith("R$")) continue;
				Class<?> c = Class.forName("VelreLia.Main." + f.substring(0, f.length() - 6), true, Boot.class.getClassLoader());
				for (Field field : c.getDeclaredFields())
				{
					int m = field.getModifiers();
					// Final and synthetic fields are skipped, so only fields the program itself
					// can reassign are captured and restored.
					if (!Modifier.isStatic(m) || Modifier.isFinal(m) || field.isSynthetic()) continue;
					field.setAccessible(true);
					first.put(field, copy(field.get(null)));
				}
			}
			return;
		}
		for (Map.Entry<Field, Object> e : first.entrySet()) e.getKey().set(null, copy(e.getValue()));
	}

	/**
	 * Makes shallow copies of arrays, HashMaps and other Collections, so a test that changes one
	 * in place cannot change the saved value; the elements are shared, and a non-HashMap
	 * collection comes back as an ArrayList.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object copy(Object v)
	{
		if (v == null) return null;
		if (v.getClass().isArray())
		{
			int n = Array.getLength(v);
			Object a = Array.newInstance(v.getClass().getComponentType(), n);
			System.arraycopy(v, 0, a, 0, n);
			return a;
		}
		if (v instanceof HashMap) return new HashMap((HashMap) v);
		if (v instanceof Collection) return new ArrayList((Collection) v);
		return v;
	}

	// The host's part: the clock at now, storage mounted, location and storage granted, the GPS provider on
	static void host(boolean grant) throws Exception
	{
		reset();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (grant) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	// Main created, started and resumed, its loader waited for
	static ActivityController<Main> start() throws Exception
	{
		host(true);
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		waitForLoader();
		return c;
	}

	static void waitForLoader() throws Exception
	{
		// Gives the loader up to 30 seconds, running the main looper's queued work every 20 ms so
		// the loader's posted steps can finish; a short sleep and one more idle afterwards let any
		// last posts run.
		long end = System.currentTimeMillis() + 30000;
		while (AppState.startingUp && System.currentTimeMillis() < end)
		{
			idle();
			Thread.sleep(20);
		}
		if (AppState.startingUp) throw new AssertionError("the loader did not finish");
		Thread.sleep(50);
		idle();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String oziPath()
	{
		return Environment.getExternalStorageDirectory() + "/VelreLia";
	}
}
