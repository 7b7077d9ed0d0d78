package VelreLia.Main;

/** SKELETON (to be written): one box of the extra display. */
class InfoBox
{
	float left, top, width, height;
	String title = "", value = "";
}
