/*
 * The No button of the GPS disabled dialog, which only cancels the dialog.
 */
package VelreLia.Main;

import android.content.DialogInterface;

/**
 * No in the GPS disabled dialog.
 */
final class CancelGpsListener implements DialogInterface.OnClickListener
{
	CancelGpsListener(Main main) {}

	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
	}
}
