/*
 * Holds the user-facing English texts and a table that maps an English text to its translation.
 * translate falls back to the text itself when the table has no entry. loadLanguage builds a new
 * table from a file and swaps it in whole.
 */
package VelreLia.Main;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Texts shown to the user. A language file holds "english=translated" lines; without one the
 * English texts are shown.
 */
public class Strings
{
	static String trackColorPrompt = "Enter the Track Colour (r,g,b or #rrggbb)";
	static String pointColorPrompt = "Enter the Point Colour (r,g,b or #rrggbb)";
	static String gridColorPrompt = "Enter the Grid Colour (r,g,b or #rrggbb)";
	static String gridSizePrompt = "Enter the Grid Size in degrees";
	static String trackWidthPrompt = "Enter the Track Width";
	static String gridWidthPrompt = "Enter the Grid Width";
	static String boxSizePrompt = "Enter the Box Size";
	static String resetText = "Reset";
	static String onText = "ON";
	static String offText = "OFF";

	static HashMap<String, String> language = new HashMap<String, String>();

	static String translate(String s)
	{
		String t = language.get(s);
		return t == null ? s : t;
	}

	// A missing or empty file leaves English
	static void loadLanguage(String file)
	{
		HashMap<String, String> l = new HashMap<String, String>();
		try
		{
			BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = r.readLine()) != null)
			{
				int i = line.indexOf('=');
				// Lines are split at the first '=', so a translation may itself contain '='. Lines
				// with no '=', or starting with one, are skipped, and a repeated key keeps its
				// last value.
				if (i > 0) l.put(line.substring(0, i), line.substring(i + 1));
			}
			r.close();
		}
		catch (Exception e) {}
		// This runs after a read error too, so the lines read before the error still apply.
		language = l;
	}
}
