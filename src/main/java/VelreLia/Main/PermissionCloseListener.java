package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Close Application: finishes Main.
 */
final class PermissionCloseListener implements DialogInterface.OnClickListener
{
	private final Main main;

	PermissionCloseListener(Main main)
	{
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		main.finish();
	}
}
