/*
 * Runs the startup and lifecycle of a map and GPS app's single full-screen activity. onCreate
 * checks that storage is mounted and a developer option is off, then builds the main view, wake
 * lock, sensors and battery receiver, and asks for location and storage permissions. It then asks
 * for the phone permission on phones below Android 10. Once the permissions are granted,
 * initializeApp sets the folder paths, reads device identifiers, starts the native library through
 * cLib, sets up the GPS source and starts a loader thread and startup timer. doStartup does the
 * heavy loading of files, bitmaps, settings, maps, waypoints and tracks, and ends by clearing
 * AppState.startingUp. Most state lives in static fields of AppState and Globals, and
 * AppState.startingUp gates the one-time work when the activity is created again.
 */
package VelreLia.Main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Static fields below belong to the class, not to one activity object, so the handlers, listeners,
 * toast and timer survive when Android destroys and re-creates the activity.
 */
public class Main extends Activity 
{
	private static final int requestCode = 123;
	private static final int requestCodeAlt = 456;
	
    private static boolean initialized = false;
    /**
     * Created and started in initializeApp only during the first startup, with
     * AppState.startupTimerMillis and a 1000 ms interval.
     */
    static StartupTimer startupTimer;    
    /**
     * A Handler built without a Looper binds to the Looper of the thread that runs this static
     * initializer, so posted tasks run on that thread.
     */
    static Handler updateHandler = new Handler();
    public static Toast toast = null;
    static long lastUpdateTime = 0;
    /**
     * Posted by scheduleUpdate with a 1000 ms delay; each call to scheduleUpdate adds one more
     * post.
     */
    private static Runnable updateTask = new UpdateRunnable();
    /**
     * Assigned in initializeApp only when Globals.gpsSource is 1, so it stays null for the other
     * GPS sources.
     */
    public static LocationManager locationManager;
    /**
     * Registered with GPS_PROVIDER at a 0 ms minimum time and a 0 m minimum distance, so it is
     * offered every fix the provider produces.
     */
    public static final LocationListener locationListener = new GpsLocationListener();
    private static final GpsStatus.Listener gpsStatusListener = new GpsStatusListener();
    /**
     * Receives numeric message codes through sendEmptyMessage from initializeApp and
     * scheduleUpdate.
     */
    static Handler messageHandler = new MainHandler();
   
    @Override
    public void onStart() 
    {   
        // By default a PowerManager wake lock counts acquires, so AppState.wakeLockHeld keeps each
        // acquire here matched by one release in onStop or doStartup. Without the flag, repeated
        // starts would stack acquires that a single release could not undo.
        super.onStart();        
        try
    	{        	
    		// The lock exists here because onCreate creates AppState.wakeLock, and Android always
    		// runs onCreate before onStart.
    		if (Globals.screenOnFlag == true)
        	{        		
	    		if (AppState.wakeLockHeld == false)
	    		{
	    			//-- gets a new lock each time app is started or returned
	    			AppState.wakeLockHeld = true;        		    			
	    			AppState.wakeLock.acquire();
	    		}
        	}
    	}
    	catch(Exception e)
    	{
    		// A failure is printed and swallowed so that onStart still completes and the lifecycle
    		// is not broken.
    		e.printStackTrace();
    	}             
    }
    
    @Override
    public void onStop() 
    {
    	// Pairs with the registrations in onCreate and onResume, so no sensor events arrive while
    	// the activity is stopped.
    	sensorManager.unregisterListener(sensorListener);
    	// startingUp only turns false at the end of doStartup, after settings, zoom, map centre
    	// and tracks have been loaded. So this block only ever writes back state that was loaded
    	// first, never startup defaults.
    	if (AppState.startingUp == false)
    	{
    		SettingsFiles.saveSettings2();
    		// saveLastZoom is fed through Globals.zoom, the reverse of doStartup, where
    		// loadLastZoom fills Globals.zoom and it is copied into AppState.zoomIndex.
    		Globals.zoom = AppState.zoomIndex;
    		SettingsFiles.saveLastZoom();
    		AppState.saveMapCentre();
    		cLib.trSaveTrackTail(UserTracks.tailFile, UserTracks.tailLats, UserTracks.tailLons, UserTracks.tailAlts, UserTracks.tailCount);       		
    	}
    	
    	try
    	{        	
    		// The flag is cleared before release, so a failing release cannot leave the flag
    		// claiming a lock that onStart would then skip acquiring.
    		if (AppState.wakeLockHeld)
    		{ 							
    			//-- releases a lock each time app is stopped or reduced in priority    			    			
    			AppState.wakeLockHeld = false;            				    			
    			AppState.wakeLock.release();
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}   
    	
    	// super.onStop runs last, so the saves and the lock release above happen while the
    	// activity is still fully stopping.
    	super.onStop();        		
    }
    
    @Override
    public void onDestroy()
    {   
    	// Undoes the ResourceManager setup that doStartup performs with init, attach and load.
    	ResourceManager.release();
    	startupHelper.stop();
    	// startupHelper is only created with each new instance, so dropping it here lets this
    	// destroyed instance's helper be collected.
    	startupHelper = null;
    	
    	// MainView was built with this activity as its context, so the static reference would
    	// otherwise keep the destroyed activity alive. The next onCreate builds a fresh view.
    	AppState.mainView = null;   
    	// Matches the registerReceiver for the battery broadcast in onCreate; both use this
    	// activity's own context.
    	unregisterReceiver(batteryReceiver);
        
    	super.onDestroy();
    }
    
    @Override
    public void onResume()
    {         
        super.onResume();   
        // Re-registers the listener that onStop removed, for both the accelerometer and the
        // magnetic field sensor at the normal delivery rate.
        sensorManager.registerListener(sensorListener,
    			sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
    			SensorManager.SENSOR_DELAY_NORMAL);
    	sensorManager.registerListener(sensorListener,
    			sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
    			SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    @Override
    public void onPause()
    {    	       
        super.onPause();
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable; the null dereference
     * that follows is caught and printed, so startup goes on without the folder.
     */
    private void ensureDataDir() 
    {
        // On 4.4+ asking Android for the app-specific Data directory creates it if needed
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                // The call is made only for its side effect of creating the folder; the returned
                // path is discarded.
                getExternalFilesDir("Data").getAbsolutePath();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    // reads the firmware SD# from the system
    String readSdCardSerial()
    {
    	// Starts empty so that any failure path below returns "" and never null.
    	String serialnoreadRlly = "";
        try
        { 
            // The second block device, mmcblk1, is preferred when its directory exists; otherwise
            // mmcblk0 is read. For example, with /sys/block/mmcblk1 present the command is cat
            // /sys/block/mmcblk1/device/serial.
            String sdcard = "mmcblk0";
            File f = new File("/sys/block/mmcblk1");
            if ((f.exists()) && (f.isDirectory() == true)) { sdcard =  "mmcblk1";  }
              final Process process = Runtime.getRuntime().exec("cat /sys/block/" + sdcard + "/device/serial");
              final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
              // Only the first line of the command output is kept; readLine returns null when the
              // process writes nothing.
              serialnoreadRlly = reader.readLine();
            
            if (serialnoreadRlly != null)
            {
            	// Upper-cased so the same serial read in different cases compares equal later on.
            	serialnoreadRlly = serialnoreadRlly.toUpperCase();
            }
            
        }
        catch (IOException ex) { ex.printStackTrace(); }
        if (serialnoreadRlly == null) serialnoreadRlly = "";        
        return serialnoreadRlly;
    }
    
    /**
     * Luhn-style check digit. First every digit is summed once. Then, from the rightmost digit
     * leftward in steps of 2, checkArray[d] is added, so d plus checkArray[d] equals the digit sum
     * of 2d (7 gives 7-2=5, which is 1+4). Trace for "7992739871": the digit sum is 62, and the
     * corrections for 1,8,3,2,9 are 1-1+3+2+0=5, giving 67. Then 10-7=3. Each character must be a
     * digit 0-9, or checkArray is indexed out of range.
     */
    private int computeCheckDigit(String id)
    {
        int tempTotal = 0;
        for (int i = 0; i < id.length(); i++) tempTotal += AppState.parseNumber(id.substring(i, i+1));
        int[] checkArray = {0, 1, 2, 3, 4, -4, -3, -2, -1, 0};
        for (int i = id.length() - 1; i >= 0; i-=2) tempTotal += checkArray[(int)AppState.parseNumber(id.substring(i, i+1))];
        int check = 10 - (tempTotal % 10);
        // A total that is already a multiple of 10 would give 10, which is folded back to the
        // single digit 0.
        if (check == 10) check = 0;
        return check;
    }

    /**
     * Splits off the last character as the stored check digit and recomputes it from the rest. For
     * "79927398713", the stored digit 3 matches the computed 3, so the result is true. An empty or
     * null id throws, and the caller relies on its try block for that.
     */
    private boolean isValidCheckDigit(String id)
    {
        int realCheckDigit = (int)AppState.parseNumber(id.substring( id.length() - 1, id.length()));
        int calculatedCheckDigit = computeCheckDigit(id.substring(0, id.length() - 1));
        return (realCheckDigit == calculatedCheckDigit);        
    }

    /**
     * Resets every identifier field, then refills them from telephony, DeviceIdHelper,
     * Settings.Secure, Build and the system serial property. Any fields checked at the end that
     * are still null or still hold the "" set here become "xx", before initializeApp passes them
     * to the native library.
     */
    private void initDeviceIds()
    {
        AppState.altDeviceId = ""; 
        AppState.imei = ""; 
        AppState.backupDeviceId = ""; 
        AppState.androidId = ""; 
        AppState.modelProductVersionId = "";
        AppState.serialBuildId = "";
        
        initialized = false;             
        
        if (AppState.readOptionsMenuOnInit) SettingsFiles.readOptionsMenuFile();                                 
        
        // SDK 29 is Android 10. Below it, requestPhonePermissionThenStart only reaches
        // initializeApp on a phone once READ_PHONE_STATE is granted, which getDeviceId needs.
        if (Build.VERSION.SDK_INT < 29)
        {
            if (AppState.isPhone)
            {    	            
            	try
	            {            		
		            // Read the imei code if we are running on an android below version 10      
		        	TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		            AppState.imei = tm.getDeviceId();      // requires READ_PHONE_STATE permission		            
	                
	                //-- if the code is not valid, set as empty string
		            if (!isValidCheckDigit(AppState.imei))
		            {
		            	// A returned id that fails the check digit is dropped. A null id makes
		            	// isValidCheckDigit throw, the empty catch leaves imei null, and the final
		            	// checks turn it into "xx".
		            	AppState.imei = "";
		            }
	            }
	            catch(Exception e) {}                
            }
        }
        
        if (Build.VERSION.SDK_INT < 29)
        {
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        	{
        		DeviceIdHelper.read();
        	}
        }
        
        // ANDROID_ID can come back null; the fallback at the end then stores "xx".
        AppState.androidId = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
        
        // Concatenated with no separator, so a MODEL of "A1" and a PRODUCT of "b2" give "A1b2".
        AppState.modelProductId = android.os.Build.MODEL+android.os.Build.PRODUCT;                	 		        		
        
        AppState.modelProductVersionId = android.os.Build.MODEL+android.os.Build.PRODUCT+AppState.versionTag;
    	
        // Six Build fields joined by "|", used as the build part of both signatures below.
        String devid2 = android.os.Build.MODEL+"|"+android.os.Build.HOST+"|"+android.os.Build.BRAND+"|"+android.os.Build.TAGS+"|"+android.os.Build.BOARD+"|"+android.os.Build.PRODUCT;    
        
        //-- hardware serial number, read through the hidden SystemProperties class below Android 10
        String serialNumber;
        if (Build.VERSION.SDK_INT < 29)
        {
        	serialNumber = null;
        	try
        	{
        		// SystemProperties is a hidden platform class, so it is reached by reflection; any
        		// failure leaves serialNumber null.
        		Class<?> systemProperties = Class.forName("android.os.SystemProperties");
        		// get is static, so the receiver passed to Method.invoke is ignored; the class
        		// object only fills that argument.
        		serialNumber = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "ro.serialno");
        	}
        	catch(Exception e) {}
        }
        else
        {
        	serialNumber = null;
        }
        // A serial of five or fewer characters counts as absent: "12345" becomes "", while
        // "123456" is kept.
        if (serialNumber == null || serialNumber.length() <= 5) serialNumber = "";
        
        //-- fall back to the android id
        if (serialNumber.equals(""))
        {
        	serialNumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        	// Both a null result and the literal text "null" count as missing.
        	if (serialNumber == null || serialNumber.equals("null")) serialNumber = "";
        }
        
        // deviceSignature keeps a "|" between the serial and the build fields, while serialBuildId
        // joins them directly; both end with devid2.
        AppState.deviceSignature = serialNumber + "|" + devid2;
        AppState.buildSignature = devid2;
        AppState.serialBuildId = serialNumber + devid2;
        
        cLib.setTimeZone("10");
            
        // Null ids, and ids still holding the "" assigned at the start of this method, become
        // "xx".
        if (AppState.imei == null || AppState.imei == "") AppState.imei = "xx";
        if (AppState.altDeviceId == null || AppState.altDeviceId == "") AppState.altDeviceId = "xx";
        if (AppState.backupDeviceId == null || AppState.backupDeviceId == "") AppState.backupDeviceId = "xx";
        if (AppState.androidId == null || AppState.androidId == "") AppState.androidId = "xx";
        if (AppState.modelProductVersionId == null || AppState.modelProductVersionId == "") AppState.modelProductVersionId = "xx";
        if (AppState.buildSignature == null || AppState.buildSignature == "") AppState.buildSignature = "xx";
    }
    
    /**
     * Lists the parent folder of the primary external storage and returns the first entry whose
     * path differs from the primary one. listFiles gives no fixed order, so on devices with
     * several siblings the pick depends on the listing order.
     */
    public File findExternalCard()
    {      
        String PORTABLE_DIRS = System.getenv("SECONDARY_STORAGE");
        String SD_EXPECTED = System.getenv("EXTERNAL_SDCARD_STORAGE");
        
	    File sdCard = Environment.getExternalStorageDirectory();
        File parentDir = sdCard.getParentFile();
        File[] sdCardFiles = parentDir.listFiles();     
        // listFiles returns null when the parent cannot be read, and then the primary storage is
        // returned.
        if (sdCardFiles == null) return sdCard;
        
        for (File f : sdCardFiles) 
        {
            // File.compareTo compares abstract pathnames, so only an entry with exactly the same
            // path as the primary storage is skipped.
            if (f.compareTo(sdCard) != 0) 
            {
            	return f; // return first entry that differs from the main sdcard
            }
        }    
        
        return sdCard; // if all else fails, return main sdcard
    }
   
    /**
     * Reports a phone if either probe says so. The two probes sit in separate try blocks so that
     * one failing does not cancel the other. For example, a device without FEATURE_TELEPHONY whose
     * phone type is GSM still returns true.
     */
    public static boolean hasTelephony(Context context)
    {
    	boolean boolhasTelephony = false; 
    	
    	try
    	{  
        boolhasTelephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY); 
    	}
    	catch(Exception e) {}
       
        try 
        { 
 		       TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
 		       int simState = tm.getPhoneType();
		       if (simState != TelephonyManager.PHONE_TYPE_NONE) boolhasTelephony = true;             	            	
        } 
        catch (Exception ex) { }

        return boolhasTelephony;
    }
    
    /**
     * Smoothing factors differ: 0.1 for the accelerometer, 0.03 for the magnetic field and
     * orientation values.
     */
    LowPassFilter accelFilter = new LowPassFilter(0.1f); 
    LowPassFilter magnetFilter = new LowPassFilter(0.03f);
    LowPassFilter orientationFilter = new LowPassFilter(0.03f);
    
    float [] accelValues = new float[3];
    float [] magnetValues = new float[3];
    /**
     * Sixteen entries is the 4x4 form that SensorManager.getRotationMatrix accepts besides the 3x3
     * form.
     */
    float [] rotationMatrix = new float[16];
    float [] orientationValues = new float[4];        
    public float azimuth = 0;
    public float pitch = 0;
    public float roll = 0;    
    
    public float heading = 0;
    
    /**
     * Assigned in onCreate. onResume and onStop use it without a null check, relying on onCreate
     * always running first.
     */
    private SensorManager sensorManager = null;
    /**
     * Created with every new activity object but only started in onCreate during the first
     * startup; onDestroy stops it and drops it.
     */
    protected StartupHelper startupHelper = new StartupHelper(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // Runs again for every new activity object. The AppState.startingUp checks below keep the
        // one-time work, such as titles, size scaling and the splash, to the first run.
        super.onCreate(savedInstanceState);  
        
        if (AppState.startingUp == true) 
        {  
        	startupHelper.start();
        }
        
        // SCREEN_ORIENTATION_LOCKED needs API 18, hence the version check. doStartup switches back
        // to SCREEN_ORIENTATION_FULL_USER when loading ends.
        if ((AppState.startingUp == true) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2))
        {
        	//-- keep the current orientation while starting up
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        
        //-- check for a phone
       	AppState.isPhone = hasTelephony(this);                                

	    AppState.externalStoragePath = Environment.getExternalStorageDirectory().toString();
	    
        // A marker file isphone.dat forces isPhone on even when hasTelephony found no phone. Below
        // Android 10, that also makes requestPhonePermissionThenStart ask for READ_PHONE_STATE.
        if (AppState.fileExists(AppState.oziPath+"/VelreLia/isphone.dat"))
        {
	        AppState.isPhone = true;
	    }
        
        //--new start of gps service
        if ((AppState.startingUp == true) && (AppState.gpsReceiverEnabled))
        {
        	// Registered on the application context, so the receiver is not tied to this activity
        	// object. It only gets broadcasts whose action is the string "Hello World".
        	getApplicationContext().registerReceiver(messageReceiver, new IntentFilter("Hello World"));
        	if (AppState.gpsServiceEnabled)
        	{
	        	Intent hello = new Intent(this, Gps_Service.class);
	        	startService(hello);        		        	        	
        	}
        }
        
        // Always two decimals: a version of 3.5 is shown as "3.50", and 12 as "12.00".
        DecimalFormat verformat = new DecimalFormat("#0.00");
        
        //-- set the title of the activity from the version values
        if (AppState.startingUp == true) setTitle("VelreLia Version "+verformat.format(AppState.version)+" "+AppState.versionSuffix);
        
        // Setting startupOk to false skips the splash below and the whole body of initializeApp
        // after the folder setup, so nothing loads while the dialog waits for the user to close.
        if ((AppState.startingUp == true) && (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))))
        {
            AppState.startupFailed = true;
            AppState.startupOk = false;  
            showSdCardError();
        }
        
        // The developer setting is read with a default of 0 when it is absent, so only an explicit
        // 1 triggers the error.
        if ((AppState.startingUp == true) && (android.provider.Settings.System.getInt(getContentResolver(),android.provider.Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1))
        {
            AppState.startupFailed = true;
            AppState.startupOk = false;            
            showDoNotKeepActivitiesError();
        }
        
        if (AppState.mainView != null)
        {
        	AppState.mainView = null;
        }
        
        // After the block above, mainView is always null here, so each onCreate builds a new
        // MainView, stored as both mainView and contentView.
        if (AppState.mainView == null) 
        {
        	//-- create the main drawing view
            AppState.contentView = AppState.mainView = new MainView(this);    	
        }
        
        setContentView(AppState.mainView);   
        registerForContextMenu(AppState.mainView);
        
        AppState.powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held. onStart,
        // onStop and doStartup acquire and release it, tracked by AppState.wakeLockHeld.
        AppState.wakeLock = AppState.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyWakelock");             
        
        toast = new Toast(this);
        
        // Sensor registration also happens in onResume, which Android runs after onCreate.
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(sensorListener,
			sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
			SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(sensorListener,
			sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
			SensorManager.SENSOR_DELAY_NORMAL);               						      		
    		
        try
        {
			// dataDir is the app's private data folder; NameNotFoundException cannot normally
			// occur for the app's own package and is only printed.
			AppState.dataDir = getPackageManager().getApplicationInfo(getPackageName(), 0).dataDir;
		} catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
               
        if (AppState.developmentMode)
        {
        	setTitle("VelreLia Version "+verformat.format(AppState.version)+" "+AppState.versionSuffix+"  DEVELOPMENT");  
        }
    
        AppState.tileBufferCount = 16; // new start
        
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering. onDestroy unregisters it.
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));    
       
        Display display = getWindowManager().getDefaultDisplay(); 
               
        // Width and height are the current display size in pixels, so their ratio flips between
        // portrait and landscape.
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        AppState.screenHeightPixels = metrics.heightPixels;  // real height of display
                        
        // The same density value goes into three fields; for example, it is 2.0 on a 320 dpi
        // screen.
        AppState.density = AppState.densityScale = AppState.displayScale = getResources().getDisplayMetrics().density;
        
        //-- scale sizes by the screen density
        if (AppState.startingUp == true)
        {
           // Scaled in place only during the first startup. Repeating it on each re-creation would
           // compound: a progressX of 10 at density 2.0 becomes 20, then 40.
           AppState.progressX = (int)(AppState.progressX * AppState.density);
           AppState.progressY = (int)(AppState.progressY * AppState.density);
           AppState.progressWidth = (int)(AppState.progressWidth * AppState.density);
           AppState.progressHeight = (int)(AppState.progressHeight * AppState.density);
        }                    
        
        // The cast avoids integer division: 1280/800 gives 1.6 instead of 1. doStartup picks the
        // landscape layout when this is above 1.2.
        AppState.aspectRatio = (double) width / height;
        if (AppState.startingUp == true) AppState.setScreenSize(width,height);           
        
        // Prepare Startup Bitmap while loading App   
        if ((AppState.startupOk == true) && (AppState.startingUp == true))
        {
    		AppState.startupTime = System.currentTimeMillis();         	
    		AppState.lastTickTime = System.currentTimeMillis();
    		BitmapFactory.Options bmo = new BitmapFactory.Options();
            bmo.inPreferredConfig = Bitmap.Config.RGB_565;
            
            // bitmapLock guards splashBitmap; doStartup sets it back to null under the same lock.
            AppState.bitmapLock.lock();            
            
            AppState.statusText = "Loading VelreLia ....";

    		// RGB_565 stores 2 bytes per pixel, half of the default ARGB_8888.
    		AppState.splashBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image3,bmo);
            AppState.bitmapLock.unlock();            
    	}
        
        // permitAll lifts the StrictMode checks on the main thread, where initializeApp runs its
        // file access and starts the cat process for the SD serial.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);                        	
    
        // From Android 6.0, location and storage are runtime permissions. Only the missing ones
        // are requested, under request code 1, which onRequestPermissionsResult handles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
        {
        	// multiple permissions
		    List<String> permissionsNeeded = new ArrayList<String>();
		
		    // What permissions do we need, make that list
		    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) 
		    {
		        permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
		    }
		    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
		    {
		        permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		    }
		    
		    // If all is good, carry on with initialisation, 
		    // Else request the missing permissions
		    if (permissionsNeeded.isEmpty()) 
		    {
		    	requestPhonePermissionThenStart(); //-- this will call initializeApp if needed
		    } 
		    else 
		    {
		    	// Startup pauses here until onRequestPermissionsResult receives request code 1.
		    	ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
		    }
        }
        else
        {
        	// Code for Android version < MARSHMALLOW  	
        	requestPhonePermissionThenStart();
        }
    }

    /**
     * From Android 10 on, and on devices without a phone, initializeApp runs at once. A phone on
     * API 23 to 28 runs it only once READ_PHONE_STATE is granted, asking under request code 2 if
     * needed. Below API 23, permissions are granted at install, so it runs at once. Example: a
     * phone on API 26 without the permission triggers the request and waits for the callback.
     */
    public void requestPhonePermissionThenStart()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
        	initializeApp();
        }
        else if (AppState.isPhone == false) // no phone, no phone permission needed
        {
        	initializeApp();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
        {
        	// multiple permissions
		    List<String> permissionsNeeded = new ArrayList<String>();
		
		    // What permissions do we need, make that list
		    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) 
		    {
		        permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
		    }
		    
		    if (permissionsNeeded.isEmpty()) 
		    {
		    	initializeApp();
		    } 
		    else 
		    {
		    	ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 2);
		    }
        }
        else
        {
        	// Code for Android version < MARSHMALLOW  
        	initializeApp();	        		
        }
    }
    
    /**
     * Reached only through requestPhonePermissionThenStart or a granted request code 2. Folder
     * paths are always set. Device ids, native setup, language, loader thread, startup timer and
     * GPS only follow when startupOk is true, and the one-time parts only during the first
     * startup.
     */
    public void initializeApp()
    {
    	// --Read the serial number of the sd card 
        if (AppState.readSdSerial)
        {
            // Any failure while reading the SD serial leaves an empty string, never null.
            try { AppState.sdCardSerial = readSdCardSerial(); } catch (Exception ec) { AppState.sdCardSerial = ""; } 
        }             
        ensureDataDir();
        
        AppState.filesDir = getFilesDir().getAbsolutePath();
       	AppState.externalStoragePath = Environment.getExternalStorageDirectory().toString();
                       
        // All app folders hang off oziPath, which is the external storage root followed by
        // /VelreLia.
        AppState.oziPath = AppState.externalStoragePath+"/VelreLia";
        AppState.makeDir(AppState.oziPath+"/System Files");
        Globals.dataPath = AppState.oziPath;
        Globals.configPath = AppState.oziPath+"/System Files";
        AppState.landscapeLayoutFile = AppState.oziPath+"/landscape.lay";
        AppState.portraitLayoutFile = AppState.oziPath+"/portrait.lay";
                
        AppState.defaultMapsPath = AppState.externalStoragePath+"/VelreLia/Maps";
        AppState.mapsPath = AppState.externalStoragePath+"/VelreLia/Maps";
        AppState.worldMapPath = AppState.externalStoragePath+"/VelreLia/Maps/world.map";                   
        AppState.defaultDataPath = AppState.externalStoragePath+"/VelreLia/Data";
        
        AppState.makeDir(AppState.defaultDataPath);
        AppState.makeDir(AppState.defaultDataPath+"/Waypoints");
        AppState.dataPath = AppState.externalStoragePath+"/VelreLia/Data";
        AppState.nameSearchPath = AppState.externalStoragePath+"/VelreLia/Name Search";
        Globals.namesPath = AppState.nameSearchPath;
        
        AppState.makeDir(AppState.mapsPath);        
        // loadFilePaths can replace the default paths set above with saved ones. A saved maps
        // folder that no longer exists falls back to the default and sends message 54330 to
        // messageHandler.
        SettingsFiles.loadFilePaths();
        if (AppState.fileExists(AppState.mapsPath) == false) 
        {
        	AppState.mapsPath = AppState.externalStoragePath+"/VelreLia/Maps";
        	messageHandler.sendEmptyMessage(54330);                    		
        }
    	AppState.debugLog("Debug b1");
        AppState.currentMapPath = AppState.mapsPath;
        AppState.makeDir(AppState.dataPath);
        AppState.makeDir(AppState.nameSearchPath);
        
        // Hands the four folder paths to the native library; it must run after the folders above
        // are created.
        AppState.tileBufferCount = cLib.SdAppPath(AppState.oziPath,AppState.filesDir,AppState.mapsPath,AppState.dataPath); 
        
        AppState.tileBufferCount = 16; // new start
        
        // A 1.dev marker file in the app folder turns on development mode, which doStartup uses to
        // load a simulated track.
        if (AppState.fileExists(AppState.oziPath+"/1.dev"))
        {
        	AppState.developmentMode = true;
        }
        
        //-- begin simulator reads from log file and converts to nmea messages
        if (AppState.fileExists(AppState.oziPath+"/simulator_gps_nmea.log"))
        {
        	try
        	{
        		AppState.simulatorFileStream = new FileInputStream(AppState.oziPath+"/simulator_gps_nmea.log");
	        	AppState.simulatorBufferedStream = new BufferedInputStream(AppState.simulatorFileStream);
	        	AppState.simulatorDataStream = new DataInputStream(AppState.simulatorBufferedStream);
	        	AppState.simulatorEnabled = true;
        	} catch (FileNotFoundException e) { e.printStackTrace(); }
        }    
        //-- end simulator reads from log file and converts to nmea messages
        
        if (AppState.startupOk == true)
        {
        	
        	// The one-time work below runs during the first startup only, not on later
        	// re-creations.
        	if (AppState.startingUp == true) 
        	{
        		AppState.makeDir(AppState.oziPath+"/System Data/Menus/Options Menu");
	        	
		        //-- Read the Device ID
		        initDeviceIds();
	        	
	            try
	            {
		             //-- initialize the C libraries
		             cLib.InitializeCPPcode(AppState.buildSignature, AppState.serialBuildId, AppState.altDeviceId, AppState.imei, AppState.backupDeviceId, AppState.androidId, AppState.modelProductVersionId,AppState.modelProductId, AppState.sdCardSerial, android.os.Build.VERSION.SDK_INT, AppState.density);
	            }
	            catch(Exception e1) { e1.printStackTrace(); }       
	        	
		        AppState.debugLog("Debug b4"); 
		        AppState.statusText = Strings.translate("Loading Language ....");
                // The redraws around the language load let the view show the status text before
                // and after loading.
                MainView.redraw(); 
                SettingsFiles.loadLastLanguageFile();
                Strings.loadLanguage(Globals.languageFile);        	
		        MainView.redraw();
		        
		        // When the check reports false, a WaypointCheckTimer is created with 3000 and 1000
		        // and started.
		        AppState.waypointFileExists = cLib.sxzCheckWpFileExists("","",2,49856);
		        if (AppState.waypointFileExists == false)
		        {
		        	new WaypointCheckTimer(this, 3000, 1000).start();
		        }

		        // Starts a LoaderThread with this activity.
		        startLoader();
	        	
		        startupTimer = new StartupTimer(this, AppState.startupTimerMillis, 1000);
		        startupTimer.start();
			}
	        
	        AppState.debugLog("Debug b5");
	        // loadGpsType sets Globals.gpsSource, read just below: 1 uses Android's
	        // LocationManager and 2 activates ExternalGps.
	        SettingsFiles.loadGpsType();   
	        
            AppState.debugLog("Debug b6"); 
			try
			{        				
				if (Globals.gpsSource == 1)
				{	
					try
					{
						locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
					}		
			        catch(Exception e) { e.printStackTrace(); }			        
					if (locationManager != null) 
					{	     			
					   if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				            // Only asks the user; the update request below is made whether or not
				            // GPS is turned on.
				            promptEnableGps();        
				        }
					}					
					// Needs ACCESS_FINE_LOCATION, granted during the earlier permission step. A
					// SecurityException or any other failure falls to the catch below and shows
					// the toast.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener); 
					locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);  
					locationManager.addGpsStatusListener(gpsStatusListener);
				}
				
				AppState.debugLog("Debug b5b"); 
				
				if (Globals.gpsSource == 2)
				{
					ExternalGps.setActive(true);					
				}                               				
			}
			catch(Exception e)
			{
				// Only the toast reports the failure; startup itself continues.
				Toast.makeText(	Main.this,
						Strings.translate("GPS could not be initialized"),
						Toast.LENGTH_LONG).show();
			}	        
        }
    }

    // Debug logging hook; currently does nothing
    static void logMessage(String msg)
    {
    }
    
    /**
     * setCancelable(false) means the dialog can only be dismissed with its Close Application
     * button, handled by SdCardCloseListener.
     */
    public void showSdCardError()
    {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Strings.translate("The SD Card is not mounted"))
		.setCancelable(false)
			.setNegativeButton(Strings.translate("Close Application"), new SdCardCloseListener(this));
			
		final AlertDialog alert = builder.create();
		alert.show();
    }
    
    /**
     * Also not cancelable; the only way out is the Close Application button, handled by
     * KeepActivitiesCloseListener.
     */
    public void showDoNotKeepActivitiesError()
    {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Strings.translate("The option 'Do not keep activities' (also called 'Immediately destroy activities') is set ON in Android Developer Options. " +
									"The option 'Do not keep activites' is a developer option and should not be set under normal user-conditions. " +
									"VelreLia will not run with this option set ON."))
		.setCancelable(false)
			.setNegativeButton(Strings.translate("Close Application"), new KeepActivitiesCloseListener(this));
			
		final AlertDialog alert = builder.create();
		alert.show();
    }
    
    /**
     * Loads everything the map needs, in order: version and default files, bitmaps, tracks,
     * settings, layouts, resources, map and zoom, waypoints, optional index, tracks and route. It
     * ends by clearing startingUp and unlocking orientation. Each step updates statusText and
     * redraws so progress shows on the splash.
     */
    public void doStartup() 
    {    	    	  	    	
    	AppState.debugLog("Debug DoStartup");
    	
    	try
    	{
			Thread.sleep(1250);
		}
		catch (InterruptedException e) {
			e.printStackTrace(); }      
    	
        AppState.statusText = Strings.translate("Loading Configuration ....");
        MainView.redraw(); 
        
        // installedVersion keeps the previously stored number even after saveVersionNumber writes
        // the current one, so the installDefaultFiles and installRawResource calls below still
        // compare against the old version.
        float installedVersion = SettingsFiles.loadVersionNumber();
        if (installedVersion != AppState.version) SettingsFiles.saveVersionNumber(); 
        
        AppState.debugLog("Debug 1");                                     
        // Make directories
        AppState.makeDir(AppState.oziPath+"/Maps");        
        AppState.makeDir(AppState.oziPath+"/Name Search");
        AppState.makeDir(AppState.oziPath+"/Sound Files");
        AppState.makeDir(AppState.oziPath+"/System Data");                
        AppState.makeDir(AppState.oziPath+"/System Data/Menus");        
        AppState.makeDir(AppState.oziPath+"/System Data/Menus/Main Menu");
        AppState.makeDir(AppState.oziPath+"/System Data/Menus/Operations Menu");
        AppState.makeDir(AppState.oziPath+"/System Data/Menus/Configuration Menu");
        AppState.makeDir(AppState.oziPath+"/System Data/Menus/Map Menu");
        AppState.makeDir(AppState.oziPath+"/System Data/Menus/GPX Menu");
        AppState.makeDir(AppState.oziPath+"/System Data/Menus/Navigation Menu");
        AppState.makeDir(AppState.oziPath+"/System Data/Menus/General Menu");
        AppState.makeDir(AppState.oziPath+"/System Data/Menus/Options Menu");
        AppState.makeDir(AppState.oziPath+"/System Data/Menus/Tracks Menu");
        AppState.makeDir(AppState.oziPath+"/System Data/Menus/Update Menu");
        AppState.makeDir(AppState.oziPath+"/System Data/Menus/Waypoints Menu");
        AppState.makeDir(AppState.oziPath+"/System Data/Menus/Route Menu");        
        AppState.makeDir(AppState.oziPath+"/System Data/Toolbars");
        AppState.makeDir(AppState.oziPath+"/System Data/Toolbars/Main Toolbar");
        AppState.makeDir(AppState.oziPath+"/System Data/Toolbars/Navigation Toolbar");
                        
        // Make files
        AppState.debugLog("Debug 2");
        AppState.installDefaultFiles("VelreLia",installedVersion);        
        AppState.installDefaultFiles("Maps",installedVersion);
        AppState.installDefaultFiles("Name Search",installedVersion);
        AppState.installDefaultFiles("Sound Files",installedVersion);                
        AppState.installDefaultFiles("System Data/Menus/Main Menu",installedVersion);
        AppState.installDefaultFiles("System Data/Menus/General Menu",installedVersion);
        AppState.installDefaultFiles("System Data/Menus/Operations Menu",installedVersion);
        AppState.installDefaultFiles("System Data/Menus/GPX Menu",installedVersion);
        AppState.installDefaultFiles("System Data/Menus/Configuration Menu",installedVersion);
        AppState.installDefaultFiles("System Data/Menus/Map Menu",installedVersion);
        AppState.installDefaultFiles("System Data/Menus/Navigation Menu",installedVersion);
        AppState.installDefaultFiles("System Data/Menus/Options Menu",installedVersion);
        AppState.installDefaultFiles("System Data/Menus/Tracks Menu",installedVersion);
        AppState.installDefaultFiles("System Data/Menus/Update Menu",installedVersion);
        AppState.installDefaultFiles("System Data/Menus/Waypoints Menu",installedVersion);
        AppState.installDefaultFiles("System Data/Menus/Route Menu",installedVersion);
        AppState.installDefaultFiles("System Data/Toolbars/Main Toolbar",installedVersion);
        AppState.installDefaultFiles("System Data/Toolbars/Navigation Toolbar",installedVersion);                                       
        
        AppState.debugLog("Debug 3");
        if (installedVersion != AppState.version)
        {
        	// The language file is reloaded only after a version change, once the default files
        	// above have been installed.
        	Strings.loadLanguage(Globals.languageFile); 	  	        	        	
        	MainView.redraw();
        }

    	AppState.debugLog("Debug 4");
    	AppState.installRawResource(getBaseContext().getResources().openRawResource(R.raw.world_cities_zip),7,installedVersion);
        AppState.installRawResource(getBaseContext().getResources().openRawResource(R.raw.world_cities_types),8,installedVersion);        

        AppState.debugLog("Debug 5");                                    
        final BitmapFactory.Options bmo = new BitmapFactory.Options();
        bmo.inPreferredConfig = Bitmap.Config.RGB_565;
        // Setting inDensity and inTargetDensity both to 1 disables density scaling, so these
        // bitmaps decode at their exact resource pixel size.
        bmo.inTargetDensity = 1;
        bmo.inDensity = 1;             
                                                     
    	AppState.debugLog("Debug b5a"); 
    	Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.loading_tile, bmo);
    	// 512*64 bytes is 32768 bytes, or 16384 16-bit RGB_565 pixels, for example 128 by 128.
    	// copyPixelsToBuffer throws if the bitmap has more pixels. The direct native-order buffer
    	// is what cLib.SetLoadTile receives.
    	ShortBuffer sizeCheckBuffer = ByteBuffer.allocateDirect(512 * 64 * 1).order(ByteOrder.nativeOrder()).asShortBuffer();		                    
        bmp.copyPixelsToBuffer(sizeCheckBuffer);                	
        cLib.SetLoadTile(sizeCheckBuffer);
                
        AppState.satEarthBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.satearth, bmo);
        
        AppState.debugLog("Debug 6");                 
        // bmo2 leaves the density fields unset, so these toolbar and cursor bitmaps are scaled to
        // the screen density, unlike those decoded with bmo.
        final BitmapFactory.Options bmo2 = new BitmapFactory.Options();
        bmo2.inPreferredConfig = Bitmap.Config.RGB_565;
        AppState.buttonCircleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_circle_g, bmo2);
        AppState.pageRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_right, bmo2);
        AppState.pageLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_left, bmo2);                        
        AppState.optionsMenuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.options_menu, bmo2);
        AppState.gpsTrackingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gps_tracking, bmo2);
        
        //--cursor bitmaps
        AppState.moveRightBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mvbr1, bmo2); 
        AppState.moveRightBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.mvbr2, bmo2); 
        AppState.moveLeftBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mvbl1, bmo2); 
        AppState.moveLeftBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.mvbl2, bmo2); 
        AppState.moveUpBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mvbu1, bmo2);       
        AppState.moveUpBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.mvbu2, bmo2);       
        AppState.moveDownBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mvbd1, bmo2);       
        AppState.moveDownBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.mvbd2, bmo2);      
        
        //--routes toolbar
        AppState.routeWpAddBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tb_routewp_add, bmo2);
        AppState.routeWpInsertBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tb_routewp_insert, bmo2);
        AppState.routeWpListBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tb_routewp_list, bmo2);        
        AppState.routeSaveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tb_route_save, bmo2);        
        AppState.routeClearBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tb_route_clear, bmo2);      
        AppState.moveShowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tb_move_show, bmo2);                
        AppState.routeCloseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tb_route_close, bmo2); 
        
        AppState.debugLog("Debug 7");                
        UserTracks.init();

        AppState.debugLog("Debug 8");      
        // SettingsFiles.loadSettings runs before AppState.loadSettings, and both run before the
        // path checks below.
        SettingsFiles.loadSettings();	                	  
        AppState.loadSettings();
        
        AppState.debugLog("Debug 9");        
        SettingsFiles.loadSpeedFactor();
        SettingsFiles.loadSettings2();
        SettingsFiles.loadMruMapList();
        SettingsFiles.loadLastNameSearchFile();
        
        AppState.debugLog("Debug 10");
        // Any path loaded from settings that no longer exists is reset to its default under the
        // VelreLia folder.
        if (AppState.fileExists(AppState.dataPath) == false) AppState.dataPath = AppState.externalStoragePath+"/VelreLia/Data";
    	if (AppState.fileExists(AppState.nameSearchPath) == false) AppState.nameSearchPath = AppState.externalStoragePath+"/VelreLia/Name Search";
    	if (AppState.fileExists(AppState.worldMapPath) == false) AppState.worldMapPath = AppState.externalStoragePath+"/VelreLia/Maps/world.map";
             
    	// When a layout file is missing, the screen size is set from the current display instead.
    	if (AppState.fileExists(AppState.landscapeLayoutFile) == false) 
    	{
    		Display display = getWindowManager().getDefaultDisplay(); 
    		AppState.setScreenSize(display.getWidth(),display.getHeight());
    	}
    	if (AppState.fileExists(AppState.portraitLayoutFile) == false) 
    	{
    		Display display = getWindowManager().getDefaultDisplay(); 
    		AppState.setScreenSize(display.getWidth(),display.getHeight());
    	}
    	
    	AppState.applyScreenMode(AppState.screenMode);
        
        AppState.debugLog("Debug 11");                      
        try
    	{
    		// screenOnFlag is only known once the settings above are loaded, so a lock taken in
    		// onStart under the earlier value is released here when the option is off.
    		if ((Globals.screenOnFlag == false) && (AppState.wakeLockHeld == true))
        	{        		
	    		if (AppState.wakeLockHeld == true)
	    		{
	    			//-- release the lock taken at start when the wake lock option is off
	    			AppState.wakeLockHeld = false;            				    			
	    			AppState.wakeLock.release();
	    		}
        	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}   
        
        // init, attach and load must run in this order; onDestroy calls ResourceManager.release.
        ResourceManager.init();        
        ResourceManager.attach(this);    
        ResourceManager.load();     	    	    	
        AppState.debugLog("Debug 12");      
    	AppState.utmStatus = cLib.sxzSetUTM(57975);
        
    	DimenScaler.init();       	

    	AppState.debugLog("Debug 13");                                                            
        // The aspect ratio is width divided by height from onCreate: 1280x800 gives 1.6, which is
        // landscape, and 800x1280 gives 0.625, which is portrait. Any ratio up to 1.2, such as
        // 1.1, also uses portrait.
        if (AppState.aspectRatio > 1.2)
        {         
        	DimenScaler.loadLayout(AppState.landscapeLayoutFile);
        }
        else
        {
        	DimenScaler.loadLayout(AppState.portraitLayoutFile);        		        	
        }
        DimenScaler.applyLayout();
        	            	    
    	AppState.debugLog("Debug 14");          	
        cLib.CheckIfSdExists();

        AppState.statusText = Strings.translate("Loading Waypoints ....");
        MainView.redraw(); 
        // The last map is loaded, the world map when it is gone; the last zoom is applied after both.
        SettingsFiles.loadLastMap();
        if (!AppState.fileExists(Globals.lastMapFile) || !MapLoader.load(Globals.lastMapFile)) MapLoader.load(AppState.worldMapPath);
        AppState.restoreMapCentre();
        SettingsFiles.loadLastZoom();
        AppState.zoomIndex = Globals.zoom;
        MainView.redraw();

    	AppState.debugLog("Debug 15");  
    	cLib.wpLoadBinaryWaypoints();          	                   
    	
    	AppState.debugLog("Debug b15a");  
        if (AppState.indexMapsOnStart) 
        {        	
        	AppState.statusText = Strings.translate("Indexing Maps ....");
        	MainView.redraw(); 
        	MapIndex.build();        	        	
        }       
        
    	AppState.statusText = Strings.translate("Loading Tracks ....");
    	MainView.redraw(); 
    	// Native tracks are cleared first, so loading tracks again does not add them twice.
    	cLib.trClearAllTracks();        
    	UserTracks.loadTracks();
    	UserTracks.refreshTracks();                	    	
    	
    	AppState.debugLog("Debug b15b");  
        SettingsFiles.loadLastRouteFile();         
        // An empty lastRouteFile means no route is loaded.
        if (Globals.lastRouteFile.length() > 0) cLib.rtLoadRouteFile(Globals.lastRouteFile,Globals.lastRouteNumber);
        
    	AppState.debugLog("Debug 16");      
        // Register to receive messages for SMS receipt      
        if (Sms.enabled) { Sms.register(); }
                
        AppState.licenseCheck = cLib.sxzSetLatLon(94628); 
        
        // splashBitmap is dropped under bitmapLock, the same lock used when onCreate set it.
        AppState.bitmapLock.lock();                                    
        AppState.splashBitmap = null;
        AppState.bitmapLock.unlock();               
        
        // registrationState becomes 3 only when both hold: the check value differs from 383388383
        // and the waypoint file check in initializeApp reported true.
        if ((AppState.licenseCheck != 383388383) && AppState.waypointFileExists)
        {
        	AppState.registrationState = 3;
        }
                 
    	if (AppState.developmentMode) 
    	{
    		AppState.loadSimulatedTrack("simtrack.plt");    		
    	}
          
    	// From here on, onStop saves settings, zoom, map centre and the track tail, and a
    	// re-created activity skips all startingUp branches.
    	AppState.startingUp = false;
                
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
        	// Undoes the orientation lock from onCreate, letting the user's rotation setting apply
        	// again.
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }
        // DimenScaler takes the view's current pixel size as the screen size.
        DimenScaler.screenWidth = AppState.mainView.getWidth();
        DimenScaler.screenHeight = AppState.mainView.getHeight();
        MainView.startupFinished();              
        
        AppState.debugLog("Debug 17");      
    }
    
    /**
     * Posts updateTask 1000 ms ahead. Because of the short-circuit &&, checkForUpdate(false) is
     * only called when Globals.updateCheckFlag is true, and message 1263 is sent only when that
     * call returns true.
     */
    public static void scheduleUpdate()
    {
    	 updateHandler.postDelayed(updateTask, 1000);
    	 
         if ((Globals.updateCheckFlag == true) && (AppState.checkForUpdate(false)))
         {
        	 messageHandler.sendEmptyMessage(1263);
         }
    }

    protected void startLoader() 
    {
    	// Each call starts a new thread; initializeApp calls this only during the first startup.
    	new LoaderThread(this).start();
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) 
	{		
	   super.onConfigurationChanged(newConfig);
	   
	   if (AppState.startingUp == true)
	   {
	   }
	}
	
	/**
	 * Not cancelable, so the user must answer Yes or No, handled by EnableGpsListener or
	 * CancelGpsListener.
	 */
	private void promptEnableGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage(Strings.translate("Your GPS seems to be disabled, do you want to enable it?"))
			.setCancelable(false)
			.setPositiveButton(Strings.translate("Yes"), new EnableGpsListener(this))
            .setNegativeButton(Strings.translate("No"), new CancelGpsListener(this));
             final AlertDialog alert = builder.create();
             alert.show();
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {    	          
    	if (AppState.traceEnabled == true) AppState.trace("oar 1");
    	    	
        super.onActivityResult(requestCode, resultCode, data);
         
        // Any child activity returning result code 1, which is Activity.RESULT_FIRST_USER,
        // triggers handleActivityResult whatever the request code. RESULT_OK, which is -1, does
        // not.
        if (resultCode == 1) AppState.handleActivityResult();
        
        if (AppState.traceEnabled == true) AppState.trace("oar 2");        
    }
    
    @Override
    public boolean onKeyDown(int code, KeyEvent event) 
	{
		// The listed keys return true without calling super, so the press is consumed. The volume
		// keys then change no volume, and Back is not passed to the default handling. All other
		// keys go to the base class.
		boolean ret = true; 
        switch (code) 
	    {
			// Ignored keys
			case KeyEvent.KEYCODE_VOLUME_UP: { break; }
			case KeyEvent.KEYCODE_VOLUME_DOWN: { break; }
			case KeyEvent.KEYCODE_BACK: { break; }
			case KeyEvent.KEYCODE_I: { break; }
			case KeyEvent.KEYCODE_O: { break; }
			default:
			{
				ret = super.onKeyDown(code, event);
				break;
			}
        }        
        return ret;
    }
      
    /**
     * Adds one menu item for each line whose first field is "b1". Field 2 is the item id and field
     * 3 the untranslated title. A non-numeric id ends the reading; the file is closed either way.
     */
    void loadMenuItems(String path, Menu menu)
    {
		String menuItemMarker = "b1";
		int pos = 0;
		if (!AppState.fileExists(path)) return; // not installed yet: the menu is built again after startup
		DataInputStream pstream = null;
			
	    try
	    {
		    FileInputStream fstream = new FileInputStream(path);
		    BufferedInputStream bstream = new BufferedInputStream(fstream);
		    pstream = new DataInputStream(bstream);
		    
		    while (pstream.available() != 0)
		    {
		    	String strLine = pstream.readLine();
		    	
		    	if (AppState.getField(strLine,1,"").equals(menuItemMarker))
		    	{		        		
		    		String menuNumber = AppState.getField(strLine,2,"0");
		    		String menuName = AppState.getField(strLine,3,"0");	        		
		    		menu.add(0, Integer.parseInt(menuNumber), 2, Strings.translate(menuName));		        		
		    		pos += 1;
		    	}	        		
		    }
		    
			//Close the input stream	
	    	fstream.close();
	    	bstream.close();
	    	pstream.close();
	    	
	    } catch (FileNotFoundException e) { e.printStackTrace(); }
	    catch (IOException | NumberFormatException e) { e.printStackTrace(); }
	    finally { try { if (pstream != null) pstream.close(); } catch (IOException e) {} }
    }    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);    	
    
		// Clearing first means rebuilding the menu never adds the items twice.
		menu.clear();
		  
	    //-- a user menu overrides the default menu
	    String path = AppState.oziPath+"/System Data/User Menus/Options Menu/Options Menu.dat";
	    
	    if (AppState.fileExists(path) == false) path = AppState.oziPath+"/System Data/Menus/Options Menu/Options Menu.dat";
	    loadMenuItems(path,menu);
	    
		return true;
	}
    
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
	    super.onMenuItemSelected(featureId, item);
	    
	    // The selected item's id is handed to CommandDispatcher with -1 as the first argument; the
	    // return value comes from the base onOptionsItemSelected.
	    CommandDispatcher.executeCommand(-1, item.getItemId()); 	   	    	    
			
	    return super.onOptionsItemSelected(item);
	}   
	
    @Override
    public boolean onKeyUp(int code, KeyEvent event) 
    {
    	boolean ret = true;
        switch (code) 
        {
        	// Enter is consumed whether or not Shift is held; every other key goes to the base
        	// class.
        	case KeyEvent.KEYCODE_ENTER: 
        	{
        		if (event.isShiftPressed()) 
        		{
        		}
        		ret = true;
        		break; 
        	}
        	default:
        	{
        		ret = super.onKeyUp(code, event);
        		break;
        	}
           
        }
        
        return ret;
    }
    
    /**
     * Not cancelable; PermissionCloseListener handles the single Close Application button.
     */
    public void showPermissionDeniedDialog()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Strings.translate("VelreLia requires the Location and File access permissions to run.\n\n")+
								    Strings.translate("VelreLia will now close.\n"))
			.setCancelable(false)
			.setNegativeButton(Strings.translate("Close Application"), new PermissionCloseListener(this));
			
		final AlertDialog alert = builder.create();
		alert.show();
    }

    /**
     * Shown when request code 2 is denied; PhonePermissionCloseListener handles the only button.
     */
    public void showPhonePermissionDeniedDialog()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Strings.translate("VelreLia requires the Phone permission to run.\n\n") +
									 Strings.translate("This permission is needed to read the phone identity to create a Device ID. The ID is used to generate an activation license after purchase.\n\n") +
									 Strings.translate("VelreLia does not use it for any other purpose.\n\n") +
									 Strings.translate("VelreLia will now close. Please run again and allow the permission.\n"))
		.setCancelable(false)
			.setNegativeButton(Strings.translate("Close Application"), new PhonePermissionCloseListener(this));
			
		final AlertDialog alert = builder.create();
		alert.show();
    }

    // Callback with the request from calling requestPermissions(...)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
    	// Request code 1 asked for one or two permissions, and every one must be granted before
    	// startup continues. For example, results of GRANTED then DENIED show the denial dialog.
    	// An empty result array, which Android reports when the request is interrupted, also shows
    	// it.
    	if (requestCode == 1)
    	{
            // location and storage request
            if (grantResults.length > 0 && grantResults.length <= 2) 
            {
            	if (grantResults.length == 1) 
            	{ 
            		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) 
                    {
            			requestPhonePermissionThenStart(); //-- this will call initializeApp if needed
                    }
            		else 
                    {
                    	showPermissionDeniedDialog();
                    }
            		
            		// Returning here keeps this result from also being checked against request
            		// code 2 below.
            		return;            		
            	}
            	else if (grantResults.length == 2) 
            	{ 
            		if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) 
                    {
            			requestPhonePermissionThenStart(); //-- this will call initializeApp if needed
                    }
            		else 
                    {
                    	showPermissionDeniedDialog();
                    }
            		
            		return;            		
            	}
            	else 
                {
                	showPermissionDeniedDialog();
                }          	
            }        
            else 
            {
            	showPermissionDeniedDialog();
            }
    	}
        
    	//-- handle permission request for phone id 
        if (requestCode == 2)
        {
            // Only the first result is checked, since only READ_PHONE_STATE is requested with code 2.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            {
            	initializeApp();
            }
            else 
            {
	            showPhonePermissionDeniedDialog();
            }        
        }
    }
    
    /**
     * Instance field initializers run before onCreate, so this listener and both receivers below
     * already exist when onCreate registers them.
     */
    private SensorEventListener sensorListener = new SensorListener(this);
        
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    //-- receiver for the "Hello World" broadcasts used with the gps service
	private BroadcastReceiver messageReceiver = new GpsServiceReceiver(this);     
}
