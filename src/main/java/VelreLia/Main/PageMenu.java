/*
 * Builds a list with the map page first, followed by every distinct page number of 1 or more used
 * by cLib's items, in order of first appearance. Tapping a row sets AppState.currentPage, redraws
 * and closes.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the map page (0) and each page of the layout; choosing one shows it.
 */
public class PageMenu extends Activity
{
	/**
	 * This list runs parallel to titles: row position i shows titles[i] and selects pages[i].
	 */
	ArrayList<Integer> pages = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ArrayList<String> titles = new ArrayList<String>();
		pages.add(0);
		titles.add(Strings.translate("Map"));
		for (int i = 0; i < cLib.itemCount(); i++)
		{
			int p = cLib.PageNo(i);
			// Pages below 1 are skipped and the contains check keeps each page once; items on
			// pages 2, 1, 2 give the rows Map, Page 2, Page 1.
			if (p < 1 || pages.contains(p)) continue;
			pages.add(p);
			titles.add(Strings.translate("Page") + " " + p);
		}

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				AppState.currentPage = pages.get(position);
				MainView.redraw();
				finish();
			}
		});
		setContentView(list);
	}
}
