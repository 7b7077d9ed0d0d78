/*
 * Dialog click listener that finishes the Main it was built with.
 */
package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Close Application: finishes Main. The other close listeners do the same.
 */
class SdCardCloseListener implements DialogInterface.OnClickListener
{
	private final Main main;

	SdCardCloseListener(Main main)
	{
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		// The button id is ignored, so every button closes the activity.
		main.finish();
	}
}
