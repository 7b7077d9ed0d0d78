/*
 * Whatever doStartup does runs on this thread rather than on the UI thread once the caller starts
 * it.
 */
package VelreLia.Main;

/**
 * Runs Main.doStartup off the main thread, so the splash keeps drawing while the files load.
 */
class LoaderThread extends Thread
{
	private final Main main;

	LoaderThread(Main main)
	{
		this.main = main;
	}

	@Override
	public void run()
	{
		main.doStartup();
	}
}
