/*
 * A CountDownTimer that calls the shared StartupHelper's step on every tick and at the end, and
 * cancels itself on the first tick after start-up ends.
 */
package VelreLia.Main;

import android.os.CountDownTimer;

/**
 * Ticks the splash progress bar once a second while the loader runs.
 */
class StartupTimer extends CountDownTimer
{
	private final Main main;

	StartupTimer(Main main, long millis, long interval)
	{
		super(millis, interval);
		this.main = main;
	}

	@Override
	public void onTick(long left)
	{
		if (main.startupHelper != null) main.startupHelper.step();
		// This is checked after step, so the last step has already drawn the full bar.
		if (!AppState.startingUp) cancel();
	}

	@Override
	public void onFinish()
	{
		if (main.startupHelper != null) main.startupHelper.step();
	}
}
