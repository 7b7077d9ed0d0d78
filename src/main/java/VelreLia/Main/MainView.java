package VelreLia.Main;

import android.content.Context;
import android.view.View;

/** SKELETON (to be written): the main drawing view. */
public class MainView extends View
{
	public MainView(Context context) { super(context); }

	static void redraw() { if (AppState.mainView != null) AppState.mainView.postInvalidate(); }
	static void setRescale(boolean rescale) {}
	static void startupFinished() {}
}
