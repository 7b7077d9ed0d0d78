package VelreLia.Main;

import android.app.Activity;

/** SKELETON (to be written). */
public class AndroidFileBrowser extends Activity
{
	static int mode = 0;
}
