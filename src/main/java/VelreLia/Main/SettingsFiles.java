package VelreLia.Main;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

/**
 * Each method copies a group of Globals fields to or from its own small binary file. The reader
 * must mirror the writer's order and types exactly. IO errors are swallowed, so a failed load
 * leaves the fields it had not reached with their previous values.
 */
public class SettingsFiles
{	// Save Version Number
	public static void saveVersionNumber()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/VersionNumber.cfg", "rw"); // Path of data file
			// Stored as a four-byte float. loadVersionNumber reads it back with readFloat.
			f.writeFloat(Globals.versionNumber); // Version number
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	// Load Version Number
	public static float loadVersionNumber()
	{	float v = 0;
		try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/VersionNumber.cfg", "r"); // Path of data file
			v = f.readFloat(); // Version number
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		// Returns 0 when the file is missing or shorter than four bytes.
		return(v);
	}
	// Write options menu position data file
	public static void writeOptionsMenuFile()
	{	Globals.menuPosition = Globals.intToString(new Random().nextInt(250) + 3745);
		try
		{	RandomAccessFile f = new RandomAccessFile(Globals.dataPath
				+ "/System Data/Menus/Options Menu/Options Menu.cfg", "rw"); // Path of data file
			f.writeChars("Menu Position\n"); // Write header
			f.writeChars(Globals.menuPosition + "\n"); // Write menu position
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	// Read options menu position data file
	public static void readOptionsMenuFile()
	{	String fp = Globals.dataPath + "/System Data/Menus/Options Menu/Options Menu.cfg";
		String s = ""; char c; RandomAccessFile f = null;
		// The file is created on first use, so the reads below find a header line and a position
		// line.
		if(!Globals.fileExists(fp)) // If the file 'Options Menu.cfg' does not exist, write it
			writeOptionsMenuFile();
		try
		{	Globals.menuPosition = "";
			f = new RandomAccessFile(fp, "r");
			// The header line is read only to skip past it.
			do // Read to the end of the header
				c = f.readChar();
			while(c != 0xa);
			do // Read the menu position
			{	c = f.readChar();
				if(c != 0xa)
					Globals.menuPosition = Globals.menuPosition + c; // Append the current character to the string
			} while(c != 0xa);
			do // Read the following line
			{	c = f.readChar();
				if(c != 0xa)
					s = s + c; // Append the current character to the string
			} while(c != 0xa);
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		finally // The writer stores two lines, so the read above ends at the end of the file
		{	try { if(f != null) f.close(); } catch (IOException e) {}
		}
	}
	public static void saveSettings1e()
	{	try
		{	if(Globals.configPath.length() == 0) {}
			// Opening with "rw" does not truncate the file. If the previous file was longer, its
			// extra trailing bytes stay after the new data; loaders stop after the fields they
			// know.
			RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/VelreLia1e.cfg", "rw"); // Path of data file
			// The leading int is only a placeholder, but loadSettings skips it with readInt, so it
			// must stay to keep every later field at the same offset.
			f.writeInt(0); // Dummy entry
			f.writeBoolean(Globals.waypointDisplayFlag);
			f.writeBoolean(Globals.waypointLabelFlag);
			f.writeInt(Globals.waypointDisplaySize);
			f.writeInt(Globals.waypointLabelSize);
			f.writeBoolean(Globals.waypointOutlineFlag);
			f.writeInt(Globals.waypointOutlineSize);
			f.writeBoolean(Globals.waypointColourFlag);
			f.writeInt(Globals.waypointColourRed);
			f.writeInt(Globals.waypointColourGreen);
			f.writeInt(Globals.waypointColourBlue);
			// Strings are stored by writeChars as two bytes per char and end with '\n'. Loaders
			// read chars until 0xa, so a value containing a newline would shift every field after
			// it.
			f.writeChars(Globals.waypointColourModeName + "\n"); // Waypoint colour mode name
			f.writeBoolean(Globals.trackDisplayFlag);
			f.writeBoolean(Globals.updateCheckFlag);
			f.writeBoolean(Globals.screenOnFlag);
			f.writeBoolean(Globals.metricUnitsFlag);
			f.writeInt(Globals.unitsMode);
			f.writeChars(Globals.dataFileCodepage + "\n"); // Codepage for data files
			f.writeBoolean(Globals.gridFlag);
			f.writeInt(Globals.gridSize);
			f.writeBoolean(Globals.moveMapOnHiddenLine);	// Option "Move map to new location on hidden overlay line"
			f.writeInt(Globals.hiddenLineMoveLeft);		// Distance moved, left
			f.writeInt(Globals.hiddenLineMoveRight);		// Distance moved, right
			f.writeBoolean(Globals.moveMapOnHiddenWaypoint);	// Option "Move map to new location on hidden overlay waypoint"
			f.writeInt(Globals.hiddenWaypointMoveLeft);		// Distance moved, left
			f.writeInt(Globals.hiddenWaypointMoveRight);		// Distance moved, right
			f.writeInt(Globals.hiddenWaypointMoveUp);		// Distance moved, up
			f.writeInt(Globals.hiddenWaypointMoveDown);		// Distance moved, down
			f.writeInt(Globals.overlayLineSize);
			f.writeInt(Globals.overlayPointSize);
			f.writeBoolean(Globals.overlayLabelFlag);
			f.writeInt(Globals.overlayLabelSize);
			f.writeBoolean(Globals.trackColourFlag);
			f.writeInt(Globals.trackColourRed);
			f.writeInt(Globals.trackColourGreen);
			f.writeInt(Globals.trackColourBlue);
			f.writeBoolean(Globals.routeColourFlag);
			f.writeInt(Globals.routeColourRed);
			f.writeInt(Globals.routeColourGreen);
			f.writeInt(Globals.routeColourBlue);
			f.writeBoolean(Globals.cursorFlag);
			f.writeInt(Globals.cursorSize);
			f.writeInt(Globals.trackLineSize);
			f.writeBoolean(Globals.localSailMode);		// Local Sail Mode
			f.writeInt(Globals.vectorWidth);			// Vector Width
			f.writeInt(Globals.vectorUpdateDelay);			// Update Delay
			f.writeInt(Globals.trueVectorLength);			// True Vector Length
			f.writeInt(Globals.apparentVectorLength);			// Apparent Vector Length
			f.writeBoolean(Globals.showTrueVector);		// True Vector
			f.writeBoolean(Globals.showApparentVector);		// Apparent Vector
			f.writeInt(Globals.lfcCable1);		// LFC Cable 1
			f.writeInt(Globals.lfcCable2);	// LFC Cable 2
			// The display datum is stored by name, not by number. On load it is looked up again
			// with FindDisplayDatumNum.
			f.writeChars(cLib.GetDatumString(cLib.GetDisplayDatum(0)) + "\n");
			f.writeBoolean(Globals.nuDatumOffsets); // N/U Datum Offsets
			f.writeChars(Globals.backgroundImagePath + "\n");
			f.writeInt(Globals.backgroundColour); // Background colour RGB
			f.writeBoolean(Globals.nightModeFlag);
			f.writeBoolean(Globals.orientationLockFlag);
			f.writeBoolean(Globals.northUpFlag);
			f.writeBoolean(Globals.showAllWaypointData);
			f.close();
			// Runs only after every field has been written without an exception.
			cLib.SetDataFileCodepage(Globals.dataFileCodepage);
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	// Read and restore system settings
	public static void loadSettings()
	{	try
		{	String p = Globals.configPath + "/VelreLia1e.cfg"; char c;
			// Settings files are tried newest first, 1e then 1d, 1c, 1b and 1a. Each format gates
			// the trailing blocks below: 1e gives fmt 4 and reads everything, 1d gives 3, 1c and
			// 1b give 1, and 1a gives 0. If none exists, nothing is changed.
			int fmt = 4; // Default save format
			if(!Globals.fileExists(p))
			{	p = Globals.configPath + "/VelreLia1d.cfg";
				if(!Globals.fileExists(p))
				{	p = Globals.configPath + "/VelreLia1c.cfg";
					if(!Globals.fileExists(p))
					{	p = Globals.configPath + "/VelreLia1b.cfg";
						if(!Globals.fileExists(p))
						{	p = Globals.configPath + "/VelreLia1a.cfg";
							if(!Globals.fileExists(p))
								return;
							else
								fmt = 0;
						}
						else
							fmt = 1;
					}
					else
						fmt = 1;
				}
				else
					fmt = 3;
			}
			// Fields must be read in exactly the order saveSettings1e writes them. A new setting
			// belongs at the end, behind a higher fmt value, so that older files stop before it.
			RandomAccessFile f = new RandomAccessFile(p, "r"); // Path of data file
			f.readInt(); // Dummy entry
			Globals.waypointDisplayFlag = f.readBoolean();
			Globals.waypointLabelFlag = f.readBoolean();
			Globals.waypointDisplaySize = f.readInt();
			Globals.waypointLabelSize = f.readInt();
			Globals.waypointOutlineFlag = f.readBoolean();
			Globals.waypointOutlineSize = f.readInt();
			Globals.waypointColourFlag = f.readBoolean();
			Globals.waypointColourRed = f.readInt();
			Globals.waypointColourGreen = f.readInt();
			Globals.waypointColourBlue = f.readInt();
			Globals.waypointColourModeName = ""; // Waypoint colour mode name
			// Reads UTF-16 chars up to the '\n' that saveSettings1e appends. An end of file before
			// it throws EOFException, which is caught, leaving the earlier fields loaded and the
			// later ones unchanged.
			do
			{	c = f.readChar();
				if(c != 0xa)
					Globals.waypointColourModeName = Globals.waypointColourModeName + c;
			} while(c != 0xa);
			Globals.trackDisplayFlag = f.readBoolean();
			Globals.updateCheckFlag = f.readBoolean();
			Globals.screenOnFlag = f.readBoolean();
			Globals.metricUnitsFlag = f.readBoolean();
			Globals.unitsMode = f.readInt();
			Globals.dataFileCodepage = "";
			do
			{	c = f.readChar();
				if(c != 0xa)
					Globals.dataFileCodepage = Globals.dataFileCodepage + c;
			} while(c != 0xa);
			Globals.gridFlag = f.readBoolean();
			Globals.gridSize = f.readInt();
			Globals.moveMapOnHiddenLine = f.readBoolean();	// Option "Move map to new location on hidden overlay line"
			Globals.hiddenLineMoveLeft = f.readInt();		// Distance moved, left
			Globals.hiddenLineMoveRight = f.readInt();		// Distance moved, right
			Globals.moveMapOnHiddenWaypoint = f.readBoolean();	// Option "Move map to new location on hidden overlay waypoint"
			Globals.hiddenWaypointMoveLeft = f.readInt();		// Distance moved, left
			Globals.hiddenWaypointMoveRight = f.readInt();		// Distance moved, right
			Globals.hiddenWaypointMoveUp = f.readInt();		// Distance moved, up
			Globals.hiddenWaypointMoveDown = f.readInt();		// Distance moved, down
			Globals.overlayLineSize = f.readInt();
			Globals.overlayPointSize = f.readInt();
			Globals.overlayLabelFlag = f.readBoolean();
			Globals.overlayLabelSize = f.readInt();
			Globals.trackColourFlag = f.readBoolean();
			Globals.trackColourRed = f.readInt();
			Globals.trackColourGreen = f.readInt();
			Globals.trackColourBlue = f.readInt();
			Globals.routeColourFlag = f.readBoolean();
			Globals.routeColourRed = f.readInt();
			Globals.routeColourGreen = f.readInt();
			Globals.routeColourBlue = f.readInt();
			Globals.cursorFlag = f.readBoolean();
			Globals.cursorSize = f.readInt();
			Globals.trackLineSize = f.readInt();
			// Blocks are cumulative. A file of format n holds every block with a threshold below
			// n, in this order, so a block cannot be moved ahead of one with a lower threshold.
			if(fmt > 0)
			{	Globals.localSailMode = f.readBoolean();	// Local Sail Mode
				Globals.vectorWidth = f.readInt();		// Vector Width
				Globals.vectorUpdateDelay = f.readInt();		// Update Delay
				Globals.trueVectorLength = f.readInt();		// True Vector Length
				Globals.apparentVectorLength = f.readInt();		// Apparent Vector Length
				Globals.showTrueVector = f.readBoolean();	// True Vector
				Globals.showApparentVector = f.readBoolean();	// Apparent Vector
			}
			if(fmt > 1)
			{	Globals.lfcCable1 = f.readInt();
				Globals.lfcCable2 = f.readInt();
			}
			if(fmt > 2)
			{	String datumString = "";
				do
				{	c = f.readChar();
					if(c != 0xa)
						datumString = datumString + c;
				} while(c != 0xa);
				// The datum is only applied for format 3 and above. Older files leave the current
				// display datum as it is.
				cLib.SetDisplayDatum(cLib.FindDisplayDatumNum(datumString));
			}
			if(fmt > 3)
			{	Globals.nuDatumOffsets = f.readBoolean(); // N/U Datum Offsets
				String name = "";
				do
				{	c = f.readChar();
					if(c != 0xa)
						name = name + c;
				} while(c != 0xa);
				Globals.backgroundImagePath = name;
				Globals.backgroundColour = f.readInt();
				Globals.nightModeFlag = f.readBoolean();
				Globals.orientationLockFlag = f.readBoolean();
				Globals.northUpFlag = f.readBoolean();
			}
			if(fmt > 3)
				Globals.showAllWaypointData = f.readBoolean();	// show all waypoint data
			f.close();
			cLib.SetDataFileCodepage(Globals.dataFileCodepage);
			// Mode 2 is used when the stored name matches no entry. If several entries match, the
			// last one wins.
			Globals.waypointColourMode = 2; // Set waypoint colour mode to default value
			for(int i = 0; i < Globals.waypointColourModeCount; i++) // Search list of available menu strings
			{	if(Globals.waypointColourModeName.equals(Globals.waypointColourModeNames[i]))	// For the matching string representing the current waypoint colour mode
					Globals.waypointColourMode = i; // Set the waypoint colours to match the mode
			}
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	public static void saveSettings2()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/VelreLia2.cfg", "rw"); // Path of data file
			f.writeBoolean(Globals.fullScreen); // Full screen
			f.writeInt(Globals.zoomControlMethod); // Map Zoom control method
			f.writeInt(Globals.defaultRecordingMethod); // Default recording method
			f.writeDouble(Globals.wheelZoomRotation); // Wheel mouse rotation value to zoom
			f.writeBoolean(Globals.preserveMapProjection); // Preserve map projection when switching between maps
			f.writeDouble(Globals.wheelMaxZoomFactor); // Default maximum zoom multiplicative factor when using wheel mouse to zoom
			f.writeBoolean(Globals.useMaxZoomFactorForRectangle); // Use "Default maximum zoom multiplicative factor" when using zoom rectangle
			f.writeDouble(Globals.rectangleMaxZoomFactor); // Default maximum zoom multiplicative factor when using zoom rectangle
			f.writeBoolean(Globals.excludeLastSelectedWaypoints); // Exclude last number of selected waypoints
			f.writeDouble(Globals.scaleBarLineWidth); // Scale Bar Line Width
			f.writeDouble(Globals.rangeRingLineWidth); // Range Ring Line Width
			f.writeDouble(Globals.trailLineWidth); // Trail Line Width
			f.writeDouble(Globals.rulerLineWidth); // Ruler Line Width
			f.writeDouble(Globals.bearingLineWidth); // Bearing Line Length Width
			f.writeChars(Globals.funcKeys01to12File + "\n"); // File name for 'PressFuncKey01to12.cfg' file
			f.writeChars(Globals.funcKeys13to24File + "\n"); // File name for 'PressFuncKey13to24.cfg' file
			f.writeBoolean(Globals.showFuncKeyListOnStart); // Show PressFuncKeyList_01to12.txt on program start-up
			f.writeInt(Globals.minimumZoomMetres); // Default minimum zoom in metres
			f.writeBoolean(Globals.openToolboxOnStart); // Open Toolbox menu on program start-up
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		// Scale settings are saved with these settings, even when this file could not be written.
		saveScale();
	}
	public static void loadSettings2()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/VelreLia2.cfg", "r"); // Path of data file
			Globals.fullScreen = f.readBoolean(); // Full screen
			Globals.zoomControlMethod = f.readInt(); // Map Zoom control method
			Globals.defaultRecordingMethod = f.readInt(); // Default recording method
			// The active recording method starts from the stored default each time settings are
			// loaded.
			Globals.currentRecordingMethod = Globals.defaultRecordingMethod; // Default current recording method
			Globals.wheelZoomRotation = f.readDouble(); // Wheel mouse rotation value to zoom
			Globals.preserveMapProjection = f.readBoolean(); // Preserve map projection when switching between maps
			Globals.wheelMaxZoomFactor = f.readDouble(); // Default maximum zoom multiplicative factor when using wheel mouse to zoom
			Globals.useMaxZoomFactorForRectangle = f.readBoolean(); // Use "Default maximum zoom multiplicative factor" when using zoom rectangle
			Globals.rectangleMaxZoomFactor = f.readDouble(); // Default maximum zoom multiplicative factor when using zoom rectangle
			Globals.excludeLastSelectedWaypoints = f.readBoolean(); // Exclude last number of selected waypoints
			Globals.scaleBarLineWidth = f.readDouble(); // Scale Bar Line Width
			Globals.rangeRingLineWidth = f.readDouble(); // Range Ring Line Width
			Globals.trailLineWidth = f.readDouble(); // Trail Line Width
			Globals.rulerLineWidth = f.readDouble(); // Ruler Line Width
			Globals.bearingLineWidth = f.readDouble(); // Bearing Line Length Width
			Globals.funcKeys01to12File = "";
			char c;
			do
			{	c = f.readChar();
				if(c != 0xa)
					Globals.funcKeys01to12File = Globals.funcKeys01to12File + c;
			} while(c != 0xa);
			Globals.funcKeys13to24File = "";
			do
			{	c = f.readChar();
				if(c != 0xa)
					Globals.funcKeys13to24File = Globals.funcKeys13to24File + c;
			} while(c != 0xa);
			Globals.showFuncKeyListOnStart = f.readBoolean(); // Show PressFuncKeyList_01to12.txt on program start-up
			Globals.minimumZoomMetres = f.readInt(); // Default minimum zoom in metres
			Globals.openToolboxOnStart = f.readBoolean(); // Open Toolbox menu on program start-up
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		// The scale settings are loaded even if VelreLia2.cfg could not be read.
		loadScale();
	}
	public static void saveFilePaths()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/FilePaths.cfg", "rw"); // Path of data file
			f.writeChars(Globals.waypointFilePath + "\n"); // Waypoint file
			f.writeChars(Globals.routeFilePath + "\n"); // Route file
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	public static void loadFilePaths()
	{	try
		{	String p = Globals.configPath + "/FilePaths.cfg";
			RandomAccessFile f = new RandomAccessFile(p, "r");
			Globals.waypointFilePath = ""; char c; // Waypoint file
			do
			{	c = f.readChar();
				if(c != 0xa)
					Globals.waypointFilePath = Globals.waypointFilePath + c;
			} while(c != 0xa);
			Globals.routeFilePath = ""; // Route file
			do
			{	c = f.readChar();
				if(c != 0xa)
					Globals.routeFilePath = Globals.routeFilePath + c;
			} while(c != 0xa);
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	// Save path and file name of last used map
	public static void saveLastMap()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastMap.cfg", "rw"); // Path of data file
			f.writeChars(Globals.lastMapFile + "\n"); // Map file path and name
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	// Load path and file name of last used map
	public static void loadLastMap()
	{	try
		{	char c;
			Globals.lastMapFile = "";
			RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastMap.cfg", "r");
			Globals.lastMapFile = "";
			do
			{	c = f.readChar();
				if(c != 0xa)
					Globals.lastMapFile = Globals.lastMapFile + c;	// Map file path and name
			} while(c != 0xa);
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		// A missing file or an empty first line leaves the literal "" from above, which falls back
		// to the world map under dataPath.
		if(Globals.lastMapFile == "")
			Globals.lastMapFile = Globals.dataPath + "/Maps/world.map";
	}
	public static void saveLastZoom()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastZoom.cfg", "rw"); // Path of data file
			f.writeInt(Globals.zoom); // Last zoom value
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	public static void loadLastZoom()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastZoom.cfg", "r");
			Globals.zoom = f.readInt(); // Current zoom value
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		// A stored zoom above maxZoom is replaced by defaultZoom. When the file cannot be read,
		// the current zoom is kept and checked the same way.
		if(Globals.zoom > Globals.maxZoom)
			Globals.zoom = Globals.defaultZoom;
	}
	// Save last map position
	public static void saveLastMapPosition()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastMapPosition.cfg", "rw"); // Path of data file
			// Latitude comes first, then longitude, each as an eight-byte double, in the order
			// loadLastMapPosition reads them.
			f.writeDouble(Globals.mapCentreLatitude); // Last drawn map centre latitude
			f.writeDouble(Globals.mapCentreLongitude); // Last drawn map centre longitude
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	// Load last map position
	public static void loadLastMapPosition()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastMapPosition.cfg", "r");
			Globals.mapCentreLatitude = f.readDouble(); // Current map centre latitude
			Globals.mapCentreLongitude = f.readDouble(); // Current map centre longitude
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	// Save path and file name of last used place name file
	public static void saveLastNameSearchFile()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastNameSearchFile.cfg", "rw"); // Path of data file
			f.writeChars(Globals.nameSearchFile + "\n"); // Name search file path and name
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	// Load path and file name of last used place name file
	public static void loadLastNameSearchFile()
	{	try
		{	Globals.nameSearchFile = "";
			RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastNameSearchFile.cfg", "r");
			char c;
			do
			{	c = f.readChar();
				if(c != 0xa)
					Globals.nameSearchFile = Globals.nameSearchFile + c;	// Place name file path and name
			} while(c != 0xa);
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		// The Australian edition defaults to the Australian place names. Otherwise the next check
		// falls back to world cities.
		if(Globals.australianEdition == true && Globals.nameSearchFile == "") // If this VelreLia is for Australia
			Globals.nameSearchFile = Globals.namesPath + "/Australia Place Names.names"; // Name search file
		if(Globals.nameSearchFile == "") // If no file path / name has been set
			Globals.nameSearchFile = Globals.namesPath + "/world cities.names"; // Name search file
	}
	public static void saveLastLanguageFile()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastLanguageFile.cfg", "rw"); // Path of data file
			f.writeChars(Globals.languageFile + "\n"); // Language file path and name
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	// Load path and file name of last used language file
	public static void loadLastLanguageFile()
	{	try
		{	Globals.languageFile = "";
			RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastLanguageFile.cfg", "r");
			char c;
			do
			{	c = f.readChar();
				if(c != 0xa)
					Globals.languageFile = Globals.languageFile + c;	// Language file path and name
			} while(c != 0xa);
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		if(Globals.australianEdition == true && Globals.nameSearchFile == "") // If this VelreLia is for Australia
			Globals.nameSearchFile = Globals.namesPath + "/Australia Place Names.names"; // Name search file
		if(Globals.nameSearchFile == "") // If no file path / name has been set
			Globals.nameSearchFile = Globals.namesPath + "/world cities.names"; // Name search file
	}
	public static void saveLastRouteFile()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastRouteFile.cfg", "rw"); // Path of data file
			// The route number int comes before the path, in the order loadLastRouteFile reads
			// them.
			f.writeInt(Globals.lastRouteNumber);
			f.writeChars(Globals.lastRouteFile + "\n");
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	public static void loadLastRouteFile()
	{	try
		{	Globals.lastRouteFile = "";
			// Reset before opening, so a missing file gives route number 0 and an empty path.
			Globals.lastRouteNumber = 0;
			RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastRouteFile.cfg", "r");
			Globals.lastRouteNumber = f.readInt();
			char c;
			do
			{	c = f.readChar();
				if(c != 0xa)
					Globals.lastRouteFile = Globals.lastRouteFile + c;	// Route file path and name
			} while(c != 0xa);
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		if(Globals.australianEdition == true && Globals.nameSearchFile == "") // If this VelreLia is for Australia
			Globals.nameSearchFile = Globals.namesPath + "/Australia Place Names.names"; // Name search file
		if(Globals.nameSearchFile == "") // If no file path / name has been set
			Globals.nameSearchFile = Globals.namesPath + "/world cities.names"; // Name search file
	}
	public static void saveMruMapList()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/MruMapList.cfg", "rw");
			// Exactly 32 lines are always written, so mruMapList must hold at least 32 entries. A
			// null entry is written as the text "null".
			for(int i = 0; i < 32; i++)
				f.writeChars(Globals.mruMapList[i] + "\n"); // Map file path and name
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	public static void loadMruMapList()
	{	try
		{	char c;
			// Every slot is cleared first, so a missing file leaves an empty list.
			for(int i = 0; i < 32; i++)
				Globals.mruMapList[i] = "";
			String fn = Globals.configPath + "/MruMapList.cfg";
			if(Globals.fileExists(fn) == true)
			{	RandomAccessFile f = new RandomAccessFile(fn, "r");
				// Each entry has its own try. Once the end of the file is reached, every remaining
				// read fails at once and those slots stay empty.
				for(int i = 0; i < 32; i++)
				{	try {
						Globals.mruMapList[i] = "";
						do
						{	c = f.readChar();
							if(c != 0xa)
								Globals.mruMapList[i] = Globals.mruMapList[i] + c;	// Map file path and name
						} while(c != 0xa);
					}
					catch (Exception e) {}
				}
				f.close();
			}
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	public static void saveLastUpdateCheck()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastUpdateCheck.cfg", "rw");
			f.writeInt(Globals.lastUpdateCheck);
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	public static float loadLastUpdateCheck()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/LastUpdateCheck.cfg", "r");
			Globals.lastUpdateCheck = f.readInt();
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		// Always returns 0. The loaded value is kept in Globals.lastUpdateCheck.
		return(0);
	}
	public static void loadSpeedFactor()
	{	try
		{	FileInputStream fsl;
			BufferedInputStream bisl;
			DataInputStream disl;
		  	fsl = new FileInputStream(Globals.dataPath + "/speed_factor.dat");
	  	    bisl = new BufferedInputStream(fsl);
	  	    disl = new DataInputStream(bisl);
	  	    // Only the first text line is used (none in an empty file). It is parsed as a decimal factor.
	  	    String str = disl.readLine();
	  	    Globals.speedFactor = Globals.stringToDouble(str);
	  	    // A value of zero, including an unparsable one if stringToDouble returns 0, is
	  	    // replaced by 1.
	  	    if(Globals.speedFactor == 0) Globals.speedFactor = 1; // If the correction factor is invalid use a factor of 1.
		  	fsl.close();
		  	bisl.close();
		  	disl.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	// Save GPS type
	public static void saveGpsType()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/GpsType.cfg", "rw");
			f.writeChars(Globals.gpsType + "\n");
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	// Load GPS type
	public static void loadGpsType()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/GpsType.cfg", "r");
			Globals.gpsType = "";
			char c;
			do
			{	c = f.readChar();
				if(c != 0xa)
					Globals.gpsType = Globals.gpsType + c;
			} while(c != 0xa);
			// Only the exact text "Internal GPS" selects source 1; any other stored type selects
			// 2. If the file cannot be read, neither field is changed.
			Globals.gpsSource = 2;
			if(Globals.gpsType.equals("Internal GPS"))
				Globals.gpsSource = 1; // Internal GPS always in use
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	public static void saveScale()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/Scale.cfg", "rw");
			f.writeBoolean(Globals.scaleVisible);
			f.writeInt(Globals.scaleNearY); // Near y navigation screen location
			f.writeInt(Globals.scaleFarY); // Far y navigation screen location
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
	}
	public static float loadScale()
	{	try
		{	RandomAccessFile f = new RandomAccessFile(Globals.configPath + "/Scale.cfg", "r");
			Globals.scaleVisible = f.readBoolean();
			Globals.scaleNearY = f.readInt(); // Near y navigation screen location
			Globals.scaleFarY = f.readInt(); // Far y navigation screen location
			// The current scale positions start from the saved ones each time they are loaded.
			Globals.currentScaleNearY = Globals.scaleNearY;
			Globals.currentScaleFarY = Globals.scaleFarY;
			f.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		// Always returns 0. The loaded values are kept in Globals.
		return(0);
	}
}
