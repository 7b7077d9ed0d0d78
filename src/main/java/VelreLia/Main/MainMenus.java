package VelreLia.Main;

import android.app.Activity;

/** SKELETON (to be written). */
public class MainMenus extends Activity
{
}
