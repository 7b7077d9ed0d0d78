/*
 * Dialog click handler that cancels the dialog, whichever button was pressed.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class CancelClickListener implements
		DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
