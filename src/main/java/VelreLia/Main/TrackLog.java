package VelreLia.Main;

/** SKELETON (to be written): track tail recording and track logging. */
class TrackLog
{
	static boolean recording = false;

	static void record(boolean on) {}
	static void update() {}
	static void follow() {}
	static void autoroute() {}
	static void autorouteReverse() {}
}
