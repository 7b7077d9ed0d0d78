/*
 * Shows a small form with two signed-decimal fields and a Find button. find parses both values and
 * rejects unparsable or out-of-range input with a message, leaving the form open; otherwise it
 * moves the map there and closes.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Find on Map: a latitude and a longitude; valid ones move the map there. */
public class MapFind extends Activity
{
	EditText lat, lon;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(Strings.translate("Find on Map"));
		LinearLayout f = AndroidFileBrowser.form(this);
		lat = AndroidFileBrowser.field(f, "Latitude", "");
		lon = AndroidFileBrowser.field(f, "Longitude", "");
		// Signed decimal input lets the keyboard offer the minus sign and decimal point, since
		// southern and western positions are negative.
		int type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
		lat.setInputType(type);
		lon.setInputType(type);
		AndroidFileBrowser.button(f, "Find", new View.OnClickListener() {
			public void onClick(View v)
			{
				find();
			}
		});
	}

	void find()
	{
		double la, lo;
		try
		{
			la = Double.parseDouble(lat.getText().toString().trim());
			lo = Double.parseDouble(lon.getText().toString().trim());
		}
		catch (NumberFormatException e)
		{
			// Unparsable text gets values outside both ranges, so the single range check below
			// rejects it as well.
			la = 999;
			lo = 999;
		}
		if (la < -90 || la > 90 || lo < -180 || lo > 180)
		{
			AppState.showMessage(Strings.translate("Invalid position"));
			return;
		}
		AppState.moveMapTo(la, lo);
		finish();
	}
}
