/*
 * Static holder for one activity. loaded becomes true only if load runs after attach, and init or
 * release clear both fields.
 */
package VelreLia.Main;

import android.app.Activity;

/**
 * Holds the activity whose resources the program uses, from doStartup until Main is destroyed.
 */
class ResourceManager
{
	static Activity activity;
	static boolean loaded = false;

	static void init()
	{
		activity = null;
		loaded = false;
	}

	static void attach(Activity a)
	{
		activity = a;
	}

	static void load()
	{
		// Calling load before attach leaves loaded false.
		loaded = activity != null;
	}

	static void release()
	{
		activity = null;
		loaded = false;
	}
}
