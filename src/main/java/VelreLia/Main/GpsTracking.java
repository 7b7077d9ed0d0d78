/*
 * Scans the waypoint names from WPT001 upward for the first unused number, adds the waypoint at
 * AppState.position() and shows its name; past 999 the names grow longer, e.g. WPT1000.
 */
package VelreLia.Main;

/** WPT Fix: a waypoint at the GPS fix, or at the cursor without a fix. */
class GpsTracking
{
	static void fixPosition()
	{
		double[] p = AppState.position();
		int n = 1;
		while (exists(String.format("WPT%03d", n))) n++;
		String name = String.format("WPT%03d", n);
		cLib.wpAdd(name, p[0], p[1]);
		AppState.showMessage(Strings.translate("Waypoint created") + ": " + name);
	}

	static boolean exists(String name)
	{
		for (int i = 0; i < cLib.wpCount(); i++) if (cLib.wpName(i).equals(name)) return true;
		return false;
	}
}
