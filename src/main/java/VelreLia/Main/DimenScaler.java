package VelreLia.Main;

/** SKELETON (to be written): the layout and toolbar size. */
class DimenScaler
{
	static int screenWidth = 0;
	static int screenHeight = 0;

	static void init() {}
	static void loadLayout(String file) {}
	static void applyLayout() {}
	static int scaleX(int v) { return v; }
	static int scaleY(int v) { return v; }
	static int toPixels(int v) { return v; }
	static void setSize(int size) {}
	static void increase() {}
	static void decrease() {}
}
