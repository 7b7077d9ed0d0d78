package VelreLia.Main;

import android.app.Activity;

/** SKELETON (to be written). */
public class wpSetList extends Activity
{
}
