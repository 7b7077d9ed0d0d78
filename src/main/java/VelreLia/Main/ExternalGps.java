package VelreLia.Main;

/** SKELETON (to be written): NMEA from a paired Bluetooth GPS; parseNmea also serves the simulator. */
class ExternalGps
{
	static void setActive(boolean active) {}
	static void parseNmea(String sentence) {}
}
