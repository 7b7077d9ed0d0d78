package VelreLia.Main;

import android.app.Activity;

/** SKELETON (to be written). */
public class rt2List extends Activity
{
}
