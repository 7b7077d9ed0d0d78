/*
 * Bound to the main looper, so messages sent from any thread are handled on the UI thread; codes
 * not listed are ignored.
 */
package VelreLia.Main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Messages for the main thread: 54330 maps folder reset, 1263 update check due, 83 tilt graph
 * toggle, 84/85 compass box smaller/larger, 86 new transparency.
 */
class MainHandler extends Handler
{
	MainHandler()
	{
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 54330:
				AppState.showMessage(Strings.translate("The Maps folder was not found and has been reset to the default"));
				break;
			case 1263:
				AppState.showMessage(Strings.translate("An update check is due: please look for a newer VelreLia"));
				break;
			case 83:
				AppState.showTiltGraph = !AppState.showTiltGraph;
				MainView.redraw();
				break;
			case 84:
				// The size moves in steps of 20 and stays within 80 to 400: at 90, a step down
				// gives 80, not 70.
				AppState.compassSize = Math.max(80, AppState.compassSize - 20);
				MainView.redraw();
				break;
			case 85:
				AppState.compassSize = Math.min(400, AppState.compassSize + 20);
				MainView.redraw();
				break;
			case 86:
				// Only redraws; the transparency value itself is not set here.
				MainView.redraw();
				break;
		}
	}
}
