package VelreLia.Main;

/** SKELETON (to be written). */
class GpsTracking
{
	static void fixPosition() {}
}
