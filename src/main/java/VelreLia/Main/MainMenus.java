/*
 * onCreate picks the .dat file, fills the parallel codes and titles lists from it, then builds
 * either a row of buttons in a horizontal scroll or a list over the same entries. Both views call
 * choose with the code at the item's index, so the two lists must stay the same length. The Type
 * extra "toolbar" selects the button row; any other value, or none, gives the list.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A menu (a list) or a toolbar (a row of buttons) read from the .dat file named by the "DatFile"
 * extra; choosing an item closes the screen and runs its command.
 */
public class MainMenus extends Activity
{
	ArrayList<Integer> codes = new ArrayList<Integer>();
	ArrayList<String> titles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String datFile = getIntent().getStringExtra("DatFile");
		boolean toolbar = "toolbar".equals(getIntent().getStringExtra("Type"));

		// A user copy takes precedence over the default file
		String path = AppState.oziPath + "/System Data/User Menus" + datFile;
		// datFile is appended straight after the folder name, so it must start with a separator
		// such as "/".
		if (!AppState.fileExists(path)) path = AppState.oziPath + (toolbar ? "/System Data/Toolbars" : "/System Data/Menus") + datFile;
		// With no file found, the screen still opens, empty.
		if (AppState.fileExists(path)) readItems(path);
		else AppState.showMessage(Strings.translate("Menu file not found: ") + datFile);

		if (toolbar)
		{
			LinearLayout row = new LinearLayout(this);
			for (int i = 0; i < codes.size(); i++)
			{
				Button b = new Button(this);
				b.setText(titles.get(i));
				final int code = codes.get(i);
				b.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						choose(code);
					}
				});
				row.addView(b);
			}
			HorizontalScrollView scroll = new HorizontalScrollView(this);
			scroll.addView(row);
			setContentView(scroll);
		}
		else
		{
			ListView list = new ListView(this);
			list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					choose(codes.get(position));
				}
			});
			setContentView(list);
		}
	}

	// Lines "b1,<code>,<title>"; other lines are skipped
	void readItems(String path)
	{
		try
		{
			BufferedReader r = new BufferedReader(new FileReader(path));
			String line;
			while ((line = r.readLine()) != null)
			{
				if (!AppState.getField(line, 1, "").equals("b1")) continue;
				try
				{
					// The code is parsed before either list is added to, so a bad number skips the
					// whole line and the lists stay aligned.
					codes.add(Integer.parseInt(AppState.getField(line, 2, "")));
					titles.add(Strings.translate(AppState.getField(line, 3, "")));
				}
				catch (NumberFormatException e) {}
			}
			r.close();
		}
		catch (IOException e) { e.printStackTrace(); }
	}

	// Closes the screen, then runs the command on the main screen (its dialogs and screens use Main)
	void choose(final int code)
	{
		// The Tracks Menu is opened for a result: 1 makes Main refresh changed tracks
		if (getCallingActivity() != null) setResult(1);
		// setResult precedes finish so the caller receives it.
		finish();
		AppState.contentView.post(new Runnable() {
			public void run()
			{
				// -1 as the item index marks a menu command; layout buttons pass their item index
				// and 0 instead.
				CommandDispatcher.executeCommand(-1, code);
			}
		});
	}
}
