package VelreLia.Main;

/** SKELETON (to be written). */
class Sms
{
	static boolean enabled = false;
	static void register() {}
	static void start(boolean on) {}
}
