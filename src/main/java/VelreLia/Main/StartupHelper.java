/*
 * Drives the splash progress bar. start resets fill, each step recomputes fill from the time since
 * AppState.startupTime and redraws, and stop makes later steps do nothing.
 */
package VelreLia.Main;

/**
 * Keeps the splash progress bar: fill is the filled part of progressWidth, grown by each tick
 * of the StartupTimer until loading ends.
 */
class StartupHelper
{
	static int fill = 0;
	private final Main main;
	private boolean running = false;

	StartupHelper(Main main)
	{
		this.main = main;
	}

	void start()
	{
		running = true;
		fill = 0;
	}

	void step()
	{
		if (!running) return;
		if (AppState.startingUp)
		{
			long elapsed = System.currentTimeMillis() - AppState.startupTime;
			// The bar fills over a quarter of startupTimerMillis and is capped at progressWidth;
			// for example, 8000 ms and width 200 give 100 after 1 s. The max(1, …) avoids dividing
			// by zero.
			fill = (int) Math.min(AppState.progressWidth, AppState.progressWidth * elapsed / Math.max(1, AppState.startupTimerMillis / 4));
		}
		else fill = AppState.progressWidth;
		MainView.redraw();
	}

	void stop()
	{
		running = false;
	}
}
