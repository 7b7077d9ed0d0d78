/*
 * Turns numeric menu and toolbar command codes into actions: toggling and saving view settings in
 * AppState, changing zoom, opening menu, list and file-browser activities, and raising
 * confirmation dialogs whose listeners do the destructive work. A code arrives either directly or
 * as text looked up by cLib.Code. Its range picks which of two switches runs, so the same number
 * can mean different commands. Actions write shared static state (AppState, Globals,
 * AndroidFileBrowser.mode). They then redraw at once through MainView, set redrawNeeded, or post a
 * message to Main.messageHandler for later handling.
 */
package VelreLia.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.text.DecimalFormat;

public class CommandDispatcher {

	// Runs a menu or toolbar command. When oCmd is not -1 the command number is read from cLib.Code(oCmd).
	// Numbers above 999 are handled by the first switch (after subtracting 1000), all others by the second one.
	
	public static void executeCommand(int oCmd, int nCmd) {
		// Example: oCmd = -1 and nCmd = 1031 give i = 31 and iJmp = 0, so the first switch zooms
		// in and the second finds no case 0. nCmd = 138 gives i = 0 and iJmp = 138, so only the
		// second switch runs and prompts for track colour, whereas 1138 posts handler message 83.
		int i = nCmd;
		int iJmp;
		// The looked-up text must parse as an int, otherwise Integer.parseInt throws
		// NumberFormatException, which is not caught here; nCmd is ignored whenever oCmd is given.
		if (oCmd != -1) i = Integer.parseInt(cLib.Code(oCmd));
		// At most one switch can act, because the unused selector is 0 and neither switch has a
		// case 0. Exactly 1000 becomes 0 in both and does nothing, and codes without a case are
		// silently ignored.
		if (i > 999) {
			i = i - 1000;
			iJmp = 0;
		} else {
			iJmp = i;
			i = 0;
		}
		switch (i) {
		
		case 30: // Zoom Out
			// At the smallest index nothing is rescaled or redrawn; only the notice appears.
			if (AppState.zoomIndex == 0) {
				AppState.clearMessage();
				AppState.showMessage(Strings.translate("No more Zooms available"));
				break;
			}
			if (AppState.zoomIndex > 0) AppState.zoomIndex--;
			AppState.zoomChanged = true;
			MainView.setRescale(true);
			// The shown factor is 100 divided by the zoom level. Level 200 gives 0.5, printed
			// "0.5" by the one-decimal pattern used below 10; level 10 gives 10.0, printed "10" by
			// "#".
			float fl = (float) (100.0/AppState.zoomLevels[AppState.zoomIndex]);
			DecimalFormat m = null;
			if (fl>0 && fl<10)
				m = new DecimalFormat("#0.0");
			else
				m = new DecimalFormat("#");
			AppState.clearMessage();
			AppState.showMessage(Strings.translate("Zoom ")+m.format(fl));
			// The redraw mode is chosen before MainView.redraw is requested: 1 normally, 3
			// whenever viewMode is 3.
			AppState.redrawMode = 1;
			if (AppState.viewMode == 3) {
				AppState.redrawMode = 3;
			}
			MainView.redraw();
			break;
		case 31: // Zoom In
			// Mirror of Zoom Out with the top index zoomLevelCount - 1 as the limit; the same
			// factor formatting and redraw mode choice follow.
			if (AppState.zoomIndex == AppState.zoomLevelCount - 1) {
				AppState.clearMessage();
				AppState.showMessage(Strings.translate("No more Zooms available"));
				break;
			}
			if (AppState.zoomIndex < AppState.zoomLevelCount - 1) AppState.zoomIndex++;
			AppState.zoomChanged = true;
			MainView.setRescale(true);
			float amt = (float) (100.0/AppState.zoomLevels[AppState.zoomIndex]);
			DecimalFormat df = null;
			if (amt>0 && amt<10)
				df = new DecimalFormat("#0.0");
			else
				df = new DecimalFormat("#");
			AppState.clearMessage();
			AppState.showMessage(Strings.translate("Zoom ")+df.format(amt));
			AppState.redrawMode = 1;
			if (AppState.viewMode == 3) {
				AppState.redrawMode = 3;
			}
			MainView.redraw();
			break;
		case 100: // Zoom 0.5
			// Preset zooms look up the index for a level, which is 100 divided by the named factor
			// (200 for 0.5). They only set zoomChanged: unlike 30 and 31 they show no message,
			// skip setRescale and do not redraw here.
			AppState.zoomIndex = AppState.zoomIndexFor(200);
			AppState.zoomChanged = true;
			break;
		case 101: // Zoom 0.67
			AppState.zoomIndex = AppState.zoomIndexFor(150);
			AppState.zoomChanged = true;
			break;
		case 127: // Zoom 0.2
			AppState.zoomIndex = AppState.zoomIndexFor(500);
			AppState.zoomChanged = true;
			break;
		case 128: // Zoom 0.4
			AppState.zoomIndex = AppState.zoomIndexFor(250);
			AppState.zoomChanged = true;
			break;
		case 104: // Zoom 1.33
			AppState.zoomIndex = AppState.zoomIndexFor(75);
			AppState.zoomChanged = true;
			break;
		case 102: // Zoom 0.2
			// Asks for level 500 as code 127 does, here as a double literal.
			AppState.zoomIndex = AppState.zoomIndexFor(500.0);
			AppState.zoomChanged = true;
			break;
		case 106: // Zoom 2.0
			AppState.zoomIndex = AppState.zoomIndexFor(50.0);
			AppState.zoomChanged = true;
			break;
		case 32: // Zoom 1
			AppState.zoomIndex = AppState.zoomIndexFor(100.0);
			AppState.zoomChanged = true;
			break;
		case 108: // Zoom 4.0
			AppState.zoomIndex = AppState.zoomIndexFor(25.0);
			AppState.zoomChanged = true;
			break;
		case 109: // Zoom 10.0
			AppState.zoomIndex = AppState.zoomIndexFor(10.0);
			AppState.zoomChanged = true;
			break;
		case 201: // Main Toolbar
			// mainMenuActive is cleared before the toolbar starts; the extras give MainMenus the
			// .dat path and the kind "toolbar", while menu commands below pass "menu".
			Intent mainToolbar = new Intent(AppState.contentView.getContext(), MainMenus.class);
			AppState.mainMenuActive = false;
			mainToolbar.putExtra("DatFile", "/Main Toolbar/Main Toolbar.dat");
			mainToolbar.putExtra("Type", "toolbar");
			AppState.contentView.getContext().startActivity(mainToolbar);
			break;
		case 211: { // Navigation Toolbar
			// Unlike the main toolbar, this one leaves mainMenuActive unchanged.
			Intent intent = new Intent(AppState.contentView.getContext(), MainMenus.class);
			intent.putExtra("DatFile", "/Navigation Toolbar/Navigation Toolbar.dat");
			intent.putExtra("Type", "toolbar");
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 62: // TrackTail Follow
			TrackLog.follow();
			MainView.redraw();
			break;
		case 61: // TrackTail Record
			// When trackTailResetEnabled is set, trackTailCount is zeroed first; the count and the
			// recording flag are both set before TrackLog.update runs.
			if (AppState.trackTailResetEnabled) AppState.trackTailCount = 0;
			TrackLog.recording = true;
			TrackLog.update();
			MainView.redraw();
			break;
		case 60: // TrackTail Stop
			// Stopping resets the count under the same flag, then clears recording before update.
			if (AppState.trackTailResetEnabled) AppState.trackTailCount = 0;
			TrackLog.recording = false;				
			TrackLog.update();
			MainView.redraw();
			break;
		case 64: // TrackTail Autoroute
			TrackLog.autoroute();
			MainView.redraw();
			break;
		case 65: // TrackTail Autoroute Reverse
			TrackLog.autorouteReverse();
			MainView.redraw();
			break;
		case 91: // Quit Ozi
			// setCancelable(false) stops the back key from dismissing the dialog, so it closes
			// only through Yes (QuitConfirmListener) or No (QuitCancelListener).
			AlertDialog.Builder builder = new AlertDialog.Builder(AppState.contentView.getContext());
			builder.setMessage(Strings.translate("Are you sure you want to quit?"))
			       .setCancelable(false)
			       .setPositiveButton(Strings.translate("Yes"), new QuitConfirmListener())
			       .setNegativeButton(Strings.translate("No"), new QuitCancelListener());
			AlertDialog alert = builder.create();
			alert.show();				
			break;
		case 302: // Load Skin
			Intent loadSkin = new Intent(AppState.contentView.getContext(), MainMenus.class);
			loadSkin.putExtra("DatFile", "/General Menu/Load Skin Menu.dat");
			loadSkin.putExtra("Type", "menu");
			AppState.contentView.getContext().startActivity(loadSkin);
			break;
		case 204: // Page Menu
			Intent page = new Intent(AppState.contentView.getContext(), PageMenu.class);
			AppState.contentView.getContext().startActivity(page);
			break;
		case 136: // Dimen Scaler Left
			DimenScaler.decrease();
			break;
		case 137: // Dimen Scaler Right
			DimenScaler.increase();
			break;
		case 138:
			// Message 83 is queued to Main.messageHandler and processed later on that handler's
			// thread. This case is reached only through code 1138; a plain 138 is the Track Color
			// prompt in the second switch.
			Main.messageHandler.sendEmptyMessage(83);
			break;
		case 151: // Configuration Menu
			Intent configurationMenu = new Intent(AppState.contentView.getContext(), MainMenus.class);
			configurationMenu.putExtra("DatFile", "/Configuration Menu/Configuration Menu.dat");
			configurationMenu.putExtra("Type", "menu");
			AppState.contentView.getContext().startActivity(configurationMenu);
			break;
		case 249: // Course Up
			// Toggles between course up and north up; Globals.northUpFlag is always set to the
			// opposite of courseUp.
			AppState.courseUp = !AppState.courseUp;
			Globals.northUpFlag = !AppState.courseUp;
			AppState.clearMessage();
			if (AppState.courseUp) {
				AppState.showMessage(Strings.translate("Course Up is ON"));
			} else {
				AppState.showMessage(Strings.translate("Course Up is OFF"));
				// Leaving course up also resets followMode to 0.
				AppState.followMode = 0;
			}
			AppState.saveSettings();
			// The change is saved, and redrawNeeded is set instead of calling MainView.redraw.
			AppState.redrawNeeded = true;
			break;
		case 251: // 3D Perspective
			// prepareViewChange runs before perspective3d flips. Any value other than 1 counts as
			// off and becomes 1.
			AppState.prepareViewChange();
			AppState.clearMessage();
			if (AppState.perspective3d == 1) {
				AppState.showMessage(Strings.translate("3D Perspective is OFF"));
				AppState.perspective3d = 0;
			} else {
				AppState.showMessage(Strings.translate("3D Perspective is ON"));
				AppState.perspective3d = 1;
			}
			AppState.saveSettings();
			AppState.redrawNeeded = true;
			break;
		    
		case 130: // Compass
			AppState.showCompass = !AppState.showCompass;
			MainView.redraw();
			break;
		case 38: // Map Tabs Left
			// switchTab gets 4 for the left move and 5 for the right one; no redraw is issued
			// here.
			MapIndex.switchTab(4);
			break;
		case 39: // Map Tabs Right
			MapIndex.switchTab(5);
			break;
		case 210: // Page Tabs
			AppState.showPageTabs = !AppState.showPageTabs;
			MainView.redraw();
			break;
		case 286:
			AppState.extraDisplay = !AppState.extraDisplay;
			MainView.redraw();
			break;
		case 212: // Change Atlas
			// The browser's mode is passed through the static AndroidFileBrowser.mode rather than
			// an Intent extra, and is written before startActivity. Modes used here are 7, 2, 3,
			// 8, 13, 14 and 1 (Load Route).
			Intent fileMapidx = new Intent(AppState.contentView.getContext() , AndroidFileBrowser.class);
			AndroidFileBrowser.mode = 7;
			AppState.contentView.getContext().startActivity(fileMapidx);
			break;
		case 237: // Load DataBase
			Intent fileDatabase = new Intent(AppState.contentView.getContext() , AndroidFileBrowser.class);
			AndroidFileBrowser.mode = 2;
			AppState.contentView.getContext().startActivity(fileDatabase);
			break;
		case 300: { // File browser, mode 3
			Intent intent = new Intent(AppState.contentView.getContext(), AndroidFileBrowser.class);
			AndroidFileBrowser.mode = 3;
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		// Cases above 999 in this switch are reached by codes 3150 to 3153, since 1000 is
		// subtracted first.
		case 2150: { // File browser, mode 8
			Intent intent = new Intent(AppState.contentView.getContext(), AndroidFileBrowser.class);
			AndroidFileBrowser.mode = 8;
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 2151: { // File browser, mode 13
			Intent intent = new Intent(AppState.contentView.getContext(), AndroidFileBrowser.class);
			AndroidFileBrowser.mode = 13;
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 2152: { // File browser, mode 14
			Intent intent = new Intent(AppState.contentView.getContext(), AndroidFileBrowser.class);
			AndroidFileBrowser.mode = 14;
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 2153: { // GPX Export
			Intent intent = new Intent(AppState.contentView.getContext(), Gpx_Export.class);
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 129: // Simple Map
			AppState.simpleMap = !AppState.simpleMap;
			MainView.redraw();
			break;
		case 72: // Track Log to File
			// The new value is saved before the notice is shown; no redraw follows.
			AppState.logTrackToFile = !AppState.logTrackToFile;
			AppState.saveSettings();
			AppState.clearMessage();
			if (AppState.logTrackToFile) {	
				AppState.showMessage(Strings.translate("Log Track to File is ON"));
			} else {
				AppState.showMessage(Strings.translate("Log Track to File is OFF"));
			}
			break;
		case 250: // Clear Route
			// ClearRouteConfirmListener clears the route only on Yes; CancelClickListener handles
			// No.
			AlertDialog.Builder builderCR = new AlertDialog.Builder(AppState.contentView.getContext());
			builderCR.setMessage(Strings.translate("Are you sure you want to Clear the Route?"))
			       .setCancelable(false)
			       .setPositiveButton(Strings.translate("Yes"), new ClearRouteConfirmListener())
			       .setNegativeButton(Strings.translate("No"), new CancelClickListener());
			AlertDialog alert2 = builderCR.create();
			alert2.show();
			break;
		case 73: // Clear Track Tail
			// Building or showing the dialog is guarded: any exception is printed and the command
			// ends without a dialog.
			try {	
				AlertDialog.Builder builderCTT = new AlertDialog.Builder(AppState.contentView.getContext());
				builderCTT.setMessage(Strings.translate("Are you sure you want to Clear the Track Tail ?"))
				       .setCancelable(false)
				       .setPositiveButton(Strings.translate("Yes"), new TrackTailClearListener())
				       .setNegativeButton(Strings.translate("No"), new TrackTailCancelListener());
				AlertDialog alertCTT = builderCTT.create();
				alertCTT.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 123: // Delete All Waypoints
			// Same guard as Clear Track Tail; the waypoints are deleted only in
			// DeleteWaypointsConfirmListener.
			try {	
				AlertDialog.Builder builderWD = new AlertDialog.Builder(AppState.contentView.getContext());
				builderWD.setMessage(Strings.translate("Are you sure you want to Delete ALL Waypoints ?"))
				       .setCancelable(false)
				       .setPositiveButton(Strings.translate("Yes"), new DeleteWaypointsConfirmListener())
				       .setNegativeButton(Strings.translate("No"), new DeleteWaypointsCancelListener());
				AlertDialog alertWD = builderWD.create();
				alertWD.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 301: // Unload Tracks
			// Unlike the two dialogs above, this one is not wrapped in try/catch, so an exception
			// reaches the caller.
			AlertDialog.Builder builderUT = new AlertDialog.Builder(AppState.contentView.getContext());
			builderUT.setMessage(Strings.translate("Are you sure you want to Unload All User Tracks ?"))
			       .setCancelable(false)
			       .setPositiveButton(Strings.translate("Yes"), new UnloadTracksConfirmListener())
			       .setNegativeButton(Strings.translate("No"), new UnloadTracksCancelListener());
			AlertDialog alertUT = builderUT.create();
			alertUT.show();
			break;
		case 70: // WPT Fix
			GpsTracking.fixPosition();
			MainView.redraw();
			break;
		case 205: // Load Route
			Intent route = new Intent(AppState.contentView.getContext() , AndroidFileBrowser.class);
			AndroidFileBrowser.mode = 1;
			AppState.contentView.getContext().startActivity(route);
			break;
		case 40: // Find on Map
			Intent find = new Intent(AppState.contentView.getContext(), MapFind.class);
			AppState.contentView.getContext().startActivity(find);
			break;
		case 41: { // Map Information
			Intent intent = new Intent(AppState.contentView.getContext(), MapInformation.class);
			// Any exception from starting Map Information is swallowed without a message.
			try {
				AppState.contentView.getContext().startActivity(intent);
			} catch (Exception e) {
			}
			break;
		}
		case 280: // Index Maps
			// The notice follows indexMaps without clearMessage beforehand.
			MapIndex.indexMaps();
			AppState.showMessage(Strings.translate("Maps Indexed"));
			break;
		case 291: // Show Route Proximity Indicator
			AppState.showRouteProximity = !AppState.showRouteProximity;
			AppState.clearMessage();
			if (AppState.showRouteProximity) {
				AppState.showMessage(Strings.translate("Show Route Waypoint Proximity is ON"));
			} else {
				AppState.showMessage(Strings.translate("Show Route Waypoint Proximity is OFF"));
			}
			AppState.saveSettings();
			break;
		case 240: // Show Distances
			AppState.showDistances = !AppState.showDistances;
			MainView.redraw();
			break;
		case 44: // Map Details
			AppState.checkDetailedMap = !AppState.checkDetailedMap;
			// detailCheckTime is reset to 0 on every toggle; turning the check off also sets
			// followMode to 0.
			AppState.detailCheckTime = 0;
			AppState.saveSettings();
			AppState.clearMessage();
			if (AppState.checkDetailedMap) {
				AppState.showMessage(Strings.translate("Check for more detailed map is ON"));
			} else {
				AppState.showMessage(Strings.translate("Check for more detailed map is OFF"));
				AppState.followMode = 0;
			}
			break;
		case 132: // GPS Position Tracking
			// followGps and gpsTracking get the same new value from one chained assignment.
			// followMode is zeroed in both directions before saving.
			AppState.followGps = AppState.gpsTracking = !AppState.gpsTracking;
			AppState.followMode = 0;
			AppState.saveSettings();
			AppState.clearMessage();
			if (AppState.gpsTracking) {
				AppState.showMessage(Strings.translate("GPS Position Tracking is ON"));
			} else {
				AppState.showMessage(Strings.translate("GPS Position Tracking is OFF"));
				AppState.followMode = 0;
			}
			break;
		case 299: // Map Grids
			// Globals.gridFlag mirrors the new grid state, and map boxes are switched off
			// whichever way the grid goes; code 1297 toggles boxes on their own.
			Globals.gridFlag = AppState.showMapGrid = !AppState.showMapGrid;
			AppState.showMapBoxes = false;
			AppState.saveSettings();
			break;
		case 297: // Map Boxes
			AppState.showMapBoxes = !AppState.showMapBoxes;
			AppState.saveSettings();
			break;
		case 125: // User Defined Routes
			Intent userRoutes = new Intent(AppState.contentView.getContext(), rt2List.class);
			AppState.contentView.getContext().startActivity(userRoutes);
			break;
		case 124: // Save Route
			Intent sr = new Intent(AppState.contentView.getContext(), rt2Save.class);
			AppState.contentView.getContext().startActivity(sr);
			break;
		case 296: // Show Map Outlines
			AppState.saveSettings();
			break;
		case 110: // Waypoints
			Intent waypoints = new Intent(AppState.contentView.getContext(), wpList.class);
			// Extra "0" is 0 here; code 537 in the second switch opens the same list with 1.
			waypoints.putExtra("0", 0);
			AppState.contentView.getContext().startActivity(waypoints);
			break;
		case 122: { // Export Waypoints
			Intent intent = new Intent(AppState.contentView.getContext(), wpExport.class);
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 90:
			Intent nameSearch = new Intent(AppState.contentView.getContext(), nsList.class);
			AppState.contentView.getContext().startActivity(nameSearch);
			break;
		case 908: { // MRU Map List
			Intent intent = new Intent(AppState.contentView.getContext(), MruMapList.class);
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 216: // Compass Size Decrease
			// Compass size changes are queued as handler messages 84 and 85 rather than applied
			// here.
			Main.messageHandler.sendEmptyMessage(84);
			break;
		case 217: // Compass Size Increase
			Main.messageHandler.sendEmptyMessage(85);
			break;
		// Transparency levels
		case 218:
			// Codes 218 to 227 set alphaLevel = 1.0 - (code - 218) * 0.1, so 222 gives 0.6. Each
			// then posts message 86 to Main.messageHandler.
			AppState.alphaLevel = 1.0F;
			Main.messageHandler.sendEmptyMessage(86);
			break;
		case 219:
			AppState.alphaLevel = 0.9F;
			Main.messageHandler.sendEmptyMessage(86);
			break;
		case 220:
			AppState.alphaLevel = 0.8F;
			Main.messageHandler.sendEmptyMessage(86);
			break;
		case 221:
			AppState.alphaLevel = 0.7F;
			Main.messageHandler.sendEmptyMessage(86);
			break;
		case 222:
			AppState.alphaLevel = 0.6F;
			Main.messageHandler.sendEmptyMessage(86);
			break;
		case 223:
			AppState.alphaLevel = 0.5F;
			Main.messageHandler.sendEmptyMessage(86);
			break;
		case 224:
			AppState.alphaLevel = 0.4F;
			Main.messageHandler.sendEmptyMessage(86);
			break;
		case 225:
			AppState.alphaLevel = 0.3F;
			Main.messageHandler.sendEmptyMessage(86);
			break;
		case 226:
			AppState.alphaLevel = 0.2F;
			Main.messageHandler.sendEmptyMessage(86);
			break;
		case 227:
			AppState.alphaLevel = 0.1F;
			Main.messageHandler.sendEmptyMessage(86);
			break;
		case 258: // Toolbar Size Decrease
			// Relative toolbar sizes: 257 to 261 subtract code - 256 (1 to 5), and 232 to 236 add
			// code - 231, so 259 gives toolbarSize - 3. No bound is checked here before
			// DimenScaler.setSize.
			DimenScaler.setSize(AppState.toolbarSize-2);
			break;
		case 259: // Toolbar Size Decrease
			DimenScaler.setSize(AppState.toolbarSize-3);
			break;
		case 257: // Toolbar Size Decrease
			DimenScaler.setSize(AppState.toolbarSize-1);
			break;
		case 260: // Toolbar Size Decrease
			DimenScaler.setSize(AppState.toolbarSize-4);
			break;
		case 261: // Toolbar Size Decrease
			DimenScaler.setSize(AppState.toolbarSize-5);
			break;
		case 236: // Toolbar Size Increase
			DimenScaler.setSize(AppState.toolbarSize+5);
			break;
		case 234: // Toolbar Size Increase
			DimenScaler.setSize(AppState.toolbarSize+3);
			break;
		case 235: // Toolbar Size Increase
			DimenScaler.setSize(AppState.toolbarSize+4);
			break;
		case 233: // Toolbar Size Increase
			DimenScaler.setSize(AppState.toolbarSize+2);
			break;
		case 232: // Toolbar Size Increase
			DimenScaler.setSize(AppState.toolbarSize+1);
			break;
		// Fixed toolbar sizes
		case 165:
			// Fixed sizes: 165 to 176 map to 1 to 12 (code - 164), and 179 to 186 map to 13 to 20
			// (code - 166). 177 and 178 have no case and do nothing.
			DimenScaler.setSize(1);
			break;
		case 166:
			DimenScaler.setSize(2);
			break;
		case 167:
			DimenScaler.setSize(3);
			break;
		case 168:
			DimenScaler.setSize(4);
			break;
		case 169:
			DimenScaler.setSize(5);
			break;
		case 170:
			DimenScaler.setSize(6);
			break;
		case 171:
			DimenScaler.setSize(7);
			break;
		case 172:
			DimenScaler.setSize(8);
			break;
		case 173:
			DimenScaler.setSize(9);
			break;
		case 174:
			DimenScaler.setSize(10);
			break;
		case 175:
			DimenScaler.setSize(11);
			break;
		case 176:
			DimenScaler.setSize(12);
			break;
		case 179:
			DimenScaler.setSize(13);
			break;
		case 180:
			DimenScaler.setSize(14);
			break;
		case 181:
			DimenScaler.setSize(15);
			break;
		case 182:
			DimenScaler.setSize(16);
			break;
		case 183:
			DimenScaler.setSize(17);
			break;
		case 184:
			DimenScaler.setSize(18);
			break;
		case 185:
			DimenScaler.setSize(19);
			break;
		case 186:
			DimenScaler.setSize(20);
			break;
		case 228: // Active Set
			Intent activeSet = new Intent(AppState.contentView.getContext(), wpSetList.class);
			activeSet.putExtra("0", 0);
			AppState.contentView.getContext().startActivity(activeSet);
			break;
		case 292: // SMS Settings
			// Only the full version may toggle SMS; settings are saved after either branch, even
			// when nothing changed.
			if (AppState.fullVersion) { 
				Sms.enabled = !Sms.enabled;
				AppState.clearMessage();
				if (Sms.enabled) {
					AppState.showMessage(Strings.translate("SMS Messaging is ON"));
				} else {
					AppState.showMessage(Strings.translate("SMS Messaging is OFF"));
				}
			} else {
				AppState.showMessage(Strings.translate("SMS Messaging cannot be used in this Version"));
			}
			AppState.saveSettings();
			break;
		case 293: // SMS Settings
			// Starting SMS needs it enabled by code 1292 first; otherwise only a notice is shown.
			if (Sms.enabled) {
				Sms.start(true);
			} else {
				AppState.showMessage(Strings.translate("SMS Messaging is turned OFF"));
			}
			break;
		case 294: // Stop
		    TrackLog.record(false);
			break;
		case 295: // Record
			TrackLog.record(true);
			break;
		case 900: { // Main Menu
			Intent intent = new Intent(AppState.contentView.getContext(), MainMenus.class);
			// As with the main toolbar, mainMenuActive is cleared before the Main Menu opens.
			AppState.mainMenuActive = false;
			intent.putExtra("DatFile", "/Main Menu/Main Menu.dat");
			intent.putExtra("Type", "menu");
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 902: { // Operations Menu
			Intent intent = new Intent(AppState.contentView.getContext(), MainMenus.class);
			intent.putExtra("DatFile", "/Operations Menu/Operations Menu.dat");
			intent.putExtra("Type", "menu");
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 903: { // Waypoints Menu
			Intent intent = new Intent(AppState.contentView.getContext(), MainMenus.class);
			intent.putExtra("DatFile", "/Waypoints Menu/Waypoints Menu.dat");
			intent.putExtra("Type", "menu");
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 904: { // Tracks Menu, opened for a result
			// Only the Tracks Menu is started for a result, with request code 1. The context must
			// be an Activity, or the cast throws ClassCastException, and the result comes back to
			// that Activity's onActivityResult.
			Intent intent = new Intent(AppState.contentView.getContext(), MainMenus.class);
			intent.putExtra("DatFile", "/Tracks Menu/Tracks Menu.dat");
			intent.putExtra("Type", "menu");
			((Activity) AppState.contentView.getContext()).startActivityForResult(intent, 1);
			break;
		}
		case 905: { // Map Menu
			Intent intent = new Intent(AppState.contentView.getContext(), MainMenus.class);
			intent.putExtra("DatFile", "/Map Menu/Map Menu.dat");
			intent.putExtra("Type", "menu");
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 906: { // Navigation Menu
			Intent intent = new Intent(AppState.contentView.getContext(), MainMenus.class);
			intent.putExtra("DatFile", "/Navigation Menu/Navigation Menu.dat");
			intent.putExtra("Type", "menu");
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 907: { // Update Menu
			Intent intent = new Intent(AppState.contentView.getContext(), MainMenus.class);
			intent.putExtra("DatFile", "/Update Menu/Update Menu.dat");
			intent.putExtra("Type", "menu");
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 909: { // Route Menu
			Intent intent = new Intent(AppState.contentView.getContext(), MainMenus.class);
			intent.putExtra("DatFile", "/Route Menu/Route Menu.dat");
			intent.putExtra("Type", "menu");
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 910: { // General Menu
			Intent intent = new Intent(AppState.contentView.getContext(), MainMenus.class);
			intent.putExtra("DatFile", "/General Menu/General Menu.dat");
			intent.putExtra("Type", "menu");
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		case 991: { // GPX Menu
			Intent intent = new Intent(AppState.contentView.getContext(), MainMenus.class);
			intent.putExtra("DatFile", "/GPX Menu/GPX Menu.dat");
			intent.putExtra("Type", "menu");
			AppState.contentView.getContext().startActivity(intent);
			break;
		}
		}
		// Codes 0 to 999 are used directly here. Several numbers mean something else as
		// first-switch codes; 128 is Grid Size here but Zoom 0.4 as code 1128.
		switch (iJmp) {
		case 138: // Track Color
			// promptSetting gets the code as an identifier with the translated prompt; 132, 135
			// and 138 share the track colour prompt text.
			AppState.promptSetting(138, Strings.translate(Strings.trackColorPrompt));
			break;
		case 112: // Point Color
			AppState.promptSetting(112, Strings.translate(Strings.pointColorPrompt));
			break;
		case 114: // Grid color
			AppState.promptSetting(114, Strings.translate(Strings.gridColorPrompt));
			break;
		case 128: // Grid Size
			AppState.promptSetting(128, Strings.translate(Strings.gridSizePrompt));
			break;
		case 140: // Track Width
			AppState.promptSetting(140, Strings.translate(Strings.trackWidthPrompt));
			break;
		case 121: // Grid Width
			AppState.promptSetting(121, Strings.translate(Strings.gridWidthPrompt));
			break;
		case 119: // Box Size
			AppState.promptSetting(119, Strings.translate(Strings.boxSizePrompt));
			break;
		case 135: // Track Color 2
			AppState.promptSetting(135, Strings.translate(Strings.trackColorPrompt));
			break;
		case 132: // Track Color
			AppState.promptSetting(132, Strings.translate(Strings.trackColorPrompt));
			break;
		case 161: // Reset Acc G Max
			// The G maximum reset is saved. The turn rate (162) and distance (160) resets below
			// redraw instead and are not saved here.
			AppState.accGMax = 0;
			AppState.showMessage(Strings.translate(Strings.resetText));
			AppState.saveSettings();
			break;
		case 162: // Reset Turn Rate Max Value
			AppState.turnRateMax = 0;
			AppState.showMessage(Strings.translate(Strings.resetText));
			MainView.redraw();
			break;
		case 160: // Reset GPS Distance
			AppState.gpsDistance = 0;
			AppState.showMessage(Strings.translate(Strings.resetText));
			MainView.redraw();
			break;
		case 131: // GPS Distance Toggle
			// The toggles 131, 134 and 137 show a generic on or off text, redraw at once and also
			// set redrawNeeded.
			AppState.showGpsDistance = !AppState.showGpsDistance;
			if (AppState.showGpsDistance) {
				AppState.showMessage(Strings.translate(Strings.onText));
			} else {
				AppState.showMessage(Strings.translate(Strings.offText));
			}
			MainView.redraw();
			AppState.redrawNeeded = true;
			break;
		case 134: // Acc G Toggle
			AppState.showAccG = !AppState.showAccG;
			if (AppState.showAccG) {
				AppState.showMessage(Strings.translate(Strings.onText));
			} else {
				AppState.showMessage(Strings.translate(Strings.offText));
			}
			MainView.redraw();
			AppState.redrawNeeded = true;
			break;
		case 537: // New Point
			// Opens the waypoint list with extra "0" set to 1, where code 1110 passes 0.
			Intent newPoint = new Intent(AppState.contentView.getContext(), wpList.class);
			newPoint.putExtra("0", 1);
			AppState.contentView.getContext().startActivity(newPoint);
			break;
		case 137: // Turn Rate Toggle
			AppState.showTurnRate = !AppState.showTurnRate;
			if (AppState.showTurnRate) {
			AppState.showMessage(Strings.translate(Strings.onText));
			} else {
				AppState.showMessage(Strings.translate(Strings.offText));
			}
			MainView.redraw();
			AppState.redrawNeeded = true;
			break;
		}
	}
}
