package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Close Application: finishes Main.
 */
final class KeepActivitiesCloseListener implements DialogInterface.OnClickListener
{
	private final Main main;

	KeepActivitiesCloseListener(Main main)
	{
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		main.finish();
	}
}
