/*
 * MainView refills these boxes with position, size and texts on every draw.
 */
package VelreLia.Main;

/** One box of the extra display: MapOverlayDrawer.drawInfoBox draws the title above the value. */
class InfoBox
{
	float left, top, width, height;
	String title = "", value = "";
}
