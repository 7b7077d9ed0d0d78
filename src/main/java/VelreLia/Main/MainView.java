/*
 * Drawing is driven by static state in AppState and in this class, and redraw() works from any
 * thread because it uses postInvalidate. Map geometry rests on mapOffsetX/Y in map pixels and a
 * zoom factor of map pixels per screen pixel: screen = (map - offset) / factor. rescaleNow keeps
 * the map point under the cursor fixed when the factor changes, and onSizeChanged does the same
 * for a new view size. onDraw draws the base (splash, map or page) and then the overlays, buttons
 * and tabs in one saved layer whose alpha is AppState.alphaLevel.
 */
package VelreLia.Main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * The main drawing view: the splash while starting up, then page 0, the map (map image, tracks,
 * route, waypoints, grid, cursor and overlays), or a dashboard page of layout items. A tap runs
 * a layout button or picks a page tab; a drag moves the map.
 */
public class MainView extends View
{
	/**
	 * Set when the offset still has to be matched to a new zoom; drawMap adjusts it at its start.
	 */
	static boolean rescale = false;
	/**
	 * Makes the tick and menu rebuild in startupFinished happen only once.
	 */
	static boolean tickStarted = false;
	// The zoom factor the map offset was last set for
	static double lastFactor = AppState.zoomFactors[AppState.zoomIndex];
	// Radius of the route point proximity circles
	static double proximityMeters = 100;
	static int tailColor = Color.rgb(220, 0, 0);
	/**
	 * Four fixed boxes, in the order of drawInfoBoxes' arrays: speed, heading, altitude, battery.
	 */
	static InfoBox[] infoBoxes = { new InfoBox(), new InfoBox(), new InfoBox(), new InfoBox() };
	// Touch: where the finger went down and was last, and whether it is a drag
	static float downX, downY, lastX, lastY;
	/**
	 * True once the finger has moved more than 10 dp from where it went down; from then the
	 * gesture pans and no tap is raised.
	 */
	static boolean dragging = false;

	public MainView(Context context)
	{
		super(context);
	}

	static void redraw()
	{
		// With no view yet this does nothing.
		if (AppState.mainView != null) AppState.mainView.postInvalidate();
	}

	// The zoom changed: the map point under the cursor stays there
	static void setRescale(boolean r)
	{
		// Passing true adjusts at once, and rescaleNow clears the flag again.
		rescale = r;
		if (r) rescaleNow();
	}

	static void rescaleNow()
	{
		double f = AppState.zoomFactors[AppState.zoomIndex];
		// e.g. cursor x 200 and factor from 2 to 1: the offset grows by 200, so offset + 200 ×
		// factor, the map point under the cursor, is unchanged.
		AppState.mapOffsetX += AppState.cursorScreenX * (lastFactor - f);
		AppState.mapOffsetY += AppState.cursorScreenY * (lastFactor - f);
		// Remembered so the next change is measured from this factor; drawMap also compares with
		// it to catch changes made without setRescale.
		lastFactor = f;
		rescale = false;
	}

	// From the loader thread: the splash ends and the one-second tick starts (once)
	static void startupFinished()
	{
		// Matches the offset to the zoom loaded during startup before the first map draw.
		rescaleNow();
		if (!tickStarted)
		{
			tickStarted = true;
			// Main.scheduleUpdate and the menu rebuild are posted so they run on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run()
				{
					Main.scheduleUpdate();
					// the Options menu is built again now that its .dat is installed
					if (AppState.mainView != null) ((Activity) AppState.mainView.getContext()).invalidateOptionsMenu();
				}
			});
		}
		redraw();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		double f = AppState.zoomFactors[AppState.zoomIndex];
		// The map point under the cursor before the size change, in map pixels.
		double mx = AppState.mapOffsetX + AppState.cursorScreenX * f, my = AppState.mapOffsetY + AppState.cursorScreenY * f;
		// The offset is solved again after setScreenSize, so the same map point lands under the
		// cursor position in effect afterwards.
		AppState.setScreenSize(w, h);
		// Max guards against a zero height.
		AppState.aspectRatio = (double) w / Math.max(1, h);
		AppState.mapOffsetX = mx - AppState.cursorScreenX * f;
		AppState.mapOffsetY = my - AppState.cursorScreenY * f;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (AppState.startingUp)
		{
			drawSplash(canvas);
			return;
		}
		if (AppState.currentPage == 0) drawMap(canvas);
		else drawPage(canvas);
		// e.g. alphaLevel 0.5 gives 127, so overlays, buttons and tabs show at half opacity over
		// an opaque map; at full alpha a plain save avoids the offscreen layer.
		int alpha = (int) (AppState.alphaLevel * 255);
		int saved = alpha < 255 ? canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), alpha) : canvas.save();
		if (AppState.currentPage == 0) drawOverlays(canvas);
		drawButtons(canvas);
		if (AppState.showPageTabs) drawTabs(canvas);
		// Pops the layer or the plain save, whichever was made.
		canvas.restoreToCount(saved);
	}

	void drawSplash(Canvas canvas)
	{
		float d = AppState.density;
		canvas.drawColor(Color.BLACK);
		// The lock is held while the bitmap is read and drawn, so code holding the same lock
		// cannot change it mid-draw.
		AppState.bitmapLock.lock();
		try
		{
			Bitmap b = AppState.splashBitmap;
			if (b != null)
			{
				// Fits inside the view keeping the aspect ratio, centred: 800×600 in 400×400 gives
				// s 0.5, a 400×300 image with 50 px above and below.
				float s = Math.min((float) getWidth() / b.getWidth(), (float) getHeight() / b.getHeight());
				float bw = b.getWidth() * s, bh = b.getHeight() * s;
				canvas.drawBitmap(b, null, new RectF((getWidth() - bw) / 2, (getHeight() - bh) / 2, (getWidth() + bw) / 2, (getHeight() + bh) / 2), null);
			}
		}
		finally
		{
			AppState.bitmapLock.unlock();
		}
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setTextSize(16 * d);
		canvas.drawText(AppState.statusText, AppState.progressX, AppState.progressY - 8 * d, p);
		p.setStyle(Paint.Style.STROKE);
		canvas.drawRect(AppState.progressX, AppState.progressY, AppState.progressX + AppState.progressWidth, AppState.progressY + AppState.progressHeight, p);
		p.setStyle(Paint.Style.FILL);
		// The filled width is StartupHelper.fill pixels, against the full progressWidth outline.
		canvas.drawRect(AppState.progressX, AppState.progressY, AppState.progressX + StartupHelper.fill, AppState.progressY + AppState.progressHeight, p);
	}

	// --- page 0: the map

	static boolean courseTurned()
	{
		// Turning needs a valid fix and a real bearing, not the 777 of none.
		return AppState.courseUp && AppState.gpsFixValid && Math.abs(AppState.gpsHeading) != 777;
	}

	void drawMap(Canvas canvas)
	{
		// Catches zoom changes made without setRescale, so the offset matches the factor before
		// anything is drawn.
		if (rescale || AppState.zoomFactors[AppState.zoomIndex] != lastFactor) rescaleNow();
		float f = (float) AppState.zoomFactors[AppState.zoomIndex];
		int w = getWidth(), h = getHeight();
		float cx = AppState.cursorScreenX, cy = AppState.cursorScreenY;
		boolean turned = courseTurned();
		canvas.drawColor(Color.WHITE);
		canvas.save();
		if (AppState.perspective3d == 1)
		{
			// the map tilted away: its top edge drawn at half width, the cursor kept in place
			Matrix m = new Matrix();
			// Corner pairs: each view corner to its place in the trapezoid, the bottom corners
			// unchanged.
			m.setPolyToPoly(new float[] { 0, 0, w, 0, w, h, 0, h }, 0, new float[] { w / 4f, 0, w * 3 / 4f, 0, w, h, 0, h }, 0, 4);
			float[] c = { cx, cy };
			m.mapPoints(c);
			// The cursor shifts under the transform; translating by the difference puts it back at
			// cx, cy.
			m.postTranslate(cx - c[0], cy - c[1]);
			canvas.concat(m);
		}
		// Minus the heading, about the cursor, puts the direction of travel at the top.
		if (turned) canvas.rotate((float) -AppState.gpsHeading, cx, cy);
		// turned or tilted, more than the view's rectangle comes into sight
		int extra = turned || AppState.perspective3d == 1 ? 2 * Math.max(w, h) : 0;

		Bitmap map = cLib.mapBitmap();
		RectF mapRect = null;
		// Where the whole map bitmap lands: map pixel 0 at -offset / f, the far edge at (mapWidth
		// - offset) / f.
		if (map != null) mapRect = new RectF((float) (-AppState.mapOffsetX / f), (float) (-AppState.mapOffsetY / f), (float) ((cLib.mapWidth() - AppState.mapOffsetX) / f), (float) ((cLib.mapHeight() - AppState.mapOffsetY) / f));
		Bitmap tile = cLib.loadTileBitmap();
		// Tiles are drawn only when the map does not cover the whole area in sight, widened by
		// extra when turned or tilted.
		if (tile != null && (map == null || !mapRect.contains(-extra, -extra, w + extra, h + extra)))
		{
			canvas.save();
			// The map's rectangle is clipped out so tiles show only around it.
			if (map != null) canvas.clipOutRect(mapRect);
			// Tiles are 128 px and scroll with the map: the phase is the map origin's screen
			// position modulo 128, between -128 and 128 since Java's % keeps the sign.
			float x0 = (float) ((-AppState.mapOffsetX / f) % 128), y0 = (float) ((-AppState.mapOffsetY / f) % 128);
			// Starting k pixels before the phase covers the extra margin: extra 2000 gives
			// ceil(15.625) = 16, and 16 × 128 + 128 = 2176.
			int k = (int) Math.ceil(extra / 128.0) * 128 + 128;
			for (float x = x0 - k; x < w + extra; x += 128)
			{
				for (float y = y0 - k; y < h + extra; y += 128) canvas.drawBitmap(tile, x, y, null);
			}
			canvas.restore();
		}
		if (map != null)
		{
			Paint p = new Paint();
			p.setFilterBitmap(true);
			canvas.drawBitmap(map, null, mapRect, p);
		}
		// simpleMap leaves only the map image, grid, boxes, target lines and cursor.
		if (!AppState.simpleMap)
		{
			drawTracks(canvas);
			drawRoute(canvas, f);
			drawWaypoints(canvas);
		}
		if (AppState.showMapGrid) drawGrid(canvas, f, w, h, extra);
		if (AppState.showMapBoxes) drawMapBoxes(canvas);
		Paint p = new Paint();
		// A targetLat of -777 means no target.
		if (AppState.navigating && AppState.targetLat != -777) MapOverlayDrawer.drawTargetLines(canvas, p);
		MapOverlayDrawer.drawCursorAndHeading(canvas, p);
		// Pops the rotation and tilt so the overlays drawn after this are upright.
		canvas.restore();
	}

	// Screen position of a point in the map's datum
	static void mapPoint(double lat, double lon, float[] out)
	{
		// Map pixel coordinates from cLib; selector 1 gives the screen x and 2 the screen y.
		int x = cLib.LatLon2x(lat, lon), y = cLib.LatLon2y(lat, lon);
		out[0] = (float) AppState.mapToScreen(x, y, 1);
		out[1] = (float) AppState.mapToScreen(x, y, 2);
	}

	// Screen position of a WGS 84 point
	static void toScreen(double lat, double lon, float[] out)
	{
		// Converts the datum first, then follows mapPoint; tracks, route, waypoints and map boxes
		// all pass through here.
		mapPoint(cLib.latWGS842Map(lat, lon), cLib.lonWGS842Map(lat, lon), out);
	}

	static Paint stroke(float width, int color)
	{
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(width);
		p.setColor(color);
		return p;
	}

	static Paint text(float size, int color)
	{
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(size);
		p.setColor(color);
		return p;
	}

	void drawTracks(Canvas canvas)
	{
		float[] s = new float[2];
		Paint p = stroke(Globals.trackLineSize * AppState.density, 0);
		for (int t = 0; t < cLib.trCount(); t++)
		{
			// Track 0 takes the configured colour, track 1 trackColor2, and track 2 and any
			// further track trackColor3.
			p.setColor(t == 0 ? Color.rgb(Globals.trackColourRed, Globals.trackColourGreen, Globals.trackColourBlue) : t == 1 ? AppState.trackColor2 : AppState.trackColor3);
			Path path = new Path();
			for (int i = 0; i < cLib.trPointCount(t); i++)
			{
				toScreen(cLib.trLat(t, i), cLib.trLon(t, i), s);
				// One path per track, so the segments join and the track is stroked in one call.
				if (i == 0) path.moveTo(s[0], s[1]);
				else path.lineTo(s[0], s[1]);
			}
			canvas.drawPath(path, p);
		}
		// the track tail
		p.setColor(tailColor);
		Path path = new Path();
		for (int i = 0; i < UserTracks.tailCount; i++)
		{
			toScreen(UserTracks.tailLats[i], UserTracks.tailLons[i], s);
			if (i == 0) path.moveTo(s[0], s[1]);
			else path.lineTo(s[0], s[1]);
		}
		// With no tail points the path is empty and nothing shows.
		canvas.drawPath(path, p);
	}

	void drawRoute(Canvas canvas, float f)
	{
		int n = cLib.rtCount();
		if (n == 0) return;
		float d = AppState.density;
		int color = Color.rgb(Globals.routeColourRed, Globals.routeColourGreen, Globals.routeColourBlue);
		Paint line = stroke(Globals.overlayLineSize * d, color);
		Paint label = text(Globals.overlayLabelSize * d, color);
		// Screen points are kept for the second pass, which needs each point and the one before
		// it.
		float[][] s = new float[n][2];
		Path path = new Path();
		for (int i = 0; i < n; i++)
		{
			toScreen(cLib.rtLat(i), cLib.rtLon(i), s[i]);
			if (i == 0) path.moveTo(s[i][0], s[i][1]);
			else path.lineTo(s[i][0], s[i][1]);
		}
		canvas.drawPath(path, line);
		for (int i = 0; i < n; i++)
		{
			// label is a fill paint, so the points are solid dots in the route colour.
			canvas.drawCircle(s[i][0], s[i][1], Globals.overlayPointSize * d, label);
			if (Globals.overlayLabelFlag) canvas.drawText(cLib.rtName(i), s[i][0] + 6 * d, s[i][1] - 6 * d, label);
			if (AppState.showRouteProximity)
			{
				// Metres to screen pixels through metres per map pixel times map pixels per screen
				// pixel: 100 m at 2 m per map pixel and factor 2 gives a radius of 25 px.
				double r = proximityMeters / (AppState.metersPerPixel(cLib.rtLat(i), cLib.rtLon(i)) * f);
				canvas.drawCircle(s[i][0], s[i][1], (float) r, line);
			}
			if (AppState.showDistances && i > 0)
			{
				float[] m = new float[1];
				Location.distanceBetween(cLib.rtLat(i - 1), cLib.rtLon(i - 1), cLib.rtLat(i), cLib.rtLon(i), m);
				// The leg distance is written at the midpoint of its segment.
				canvas.drawText(distanceText(m[0]), (s[i - 1][0] + s[i][0]) / 2, (s[i - 1][1] + s[i][1]) / 2, label);
			}
		}
	}

	void drawWaypoints(Canvas canvas)
	{
		float d = AppState.density;
		float[] s = new float[2];
		Paint fill = text(Globals.waypointLabelSize * d, Color.rgb(Globals.waypointColourRed, Globals.waypointColourGreen, Globals.waypointColourBlue));
		Paint outline = stroke(d, Color.BLACK);
		for (int i = 0; i < cLib.wpCount(); i++)
		{
			toScreen(cLib.wpLat(i), cLib.wpLon(i), s);
			// A filled disc in the single waypoint colour, then a black ring of the same radius
			// over it.
			canvas.drawCircle(s[0], s[1], Globals.waypointDisplaySize * d, fill);
			canvas.drawCircle(s[0], s[1], Globals.waypointDisplaySize * d, outline);
			// The label uses the fill paint, so its text shares the waypoint colour.
			if (Globals.waypointLabelFlag) canvas.drawText(cLib.wpName(i), s[0] + 8 * d, s[1] - 6 * d, fill);
		}
	}

	// Lines of latitude and longitude every Globals.gridSize degrees over the area in sight
	void drawGrid(Canvas canvas, float f, int w, int h, int extra)
	{
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		// The four view corners, widened by extra, are taken to map pixels (offset + screen × f)
		// and then to latitude and longitude; their minimum and maximum give the area to cover.
		for (int c = 0; c < 4; c++)
		{
			double x = AppState.mapOffsetX + (c % 2 == 0 ? -extra : w + extra) * f;
			double y = AppState.mapOffsetY + (c < 2 ? -extra : h + extra) * f;
			double lat = cLib.xy2Lat(x, y), lon = cLib.xy2Lon(x, y);
			minLat = Math.min(minLat, lat);
			maxLat = Math.max(maxLat, lat);
			minLon = Math.min(minLon, lon);
			maxLon = Math.max(maxLon, lon);
		}
		// Clamped to ±90 and ±180, so no line is placed at an impossible coordinate.
		minLat = Math.max(minLat, -90);
		maxLat = Math.min(maxLat, 90);
		minLon = Math.max(minLon, -180);
		maxLon = Math.min(maxLon, 180);
		// At least one degree, so a gridSize of 0 or less still draws one-degree lines.
		double g = Math.max(1, Globals.gridSize);
		Paint p = stroke(AppState.gridWidth * AppState.density, AppState.gridColor);
		float[] a = new float[2], b = new float[2];
		// Starts at the first multiple of g at or above the west edge: minLon 7.3 with g 5 starts
		// at 10.
		for (double lon = Math.ceil(minLon / g) * g; lon <= maxLon; lon += g)
		{
			// Each line is a straight segment between its two ends, placed with mapPoint, so there
			// is no WGS 84 step here.
			mapPoint(minLat, lon, a);
			mapPoint(maxLat, lon, b);
			canvas.drawLine(a[0], a[1], b[0], b[1], p);
		}
		for (double lat = Math.ceil(minLat / g) * g; lat <= maxLat; lat += g)
		{
			mapPoint(lat, minLon, a);
			mapPoint(lat, maxLon, b);
			canvas.drawLine(a[0], a[1], b[0], b[1], p);
		}
	}

	// Outlines of the indexed maps
	void drawMapBoxes(Canvas canvas)
	{
		Paint p = stroke(2 * AppState.density, Color.rgb(0, 0, 200));
		float[] s = new float[2];
		for (int i = 0; i < MapIndex.count; i++)
		{
			Path path = new Path();
			// Corners go north-west, north-east, south-east, south-west; only the corners are
			// projected, so the edges are straight on screen.
			toScreen(MapIndex.north[i], MapIndex.west[i], s);
			path.moveTo(s[0], s[1]);
			toScreen(MapIndex.north[i], MapIndex.east[i], s);
			path.lineTo(s[0], s[1]);
			toScreen(MapIndex.south[i], MapIndex.east[i], s);
			path.lineTo(s[0], s[1]);
			toScreen(MapIndex.south[i], MapIndex.west[i], s);
			path.lineTo(s[0], s[1]);
			path.close();
			canvas.drawPath(path, p);
		}
	}

	// Scale bar, extra display, compass and tilt graph boxes and the readouts over the map
	void drawOverlays(Canvas canvas)
	{
		float d = AppState.density;
		MapOverlayDrawer.drawScaleBar(canvas, new Paint());
		if (AppState.extraDisplay)
		{
			MapOverlayDrawer.drawCornerPanel(0, 0, canvas);
			drawInfoBoxes(canvas);
		}
		// Boxes start below the page tabs when those show; s is the side of each square box in
		// pixels.
		float s = AppState.compassSize * d, x = 4 * d, y = (AppState.showPageTabs ? tabHeight() : 0) + 4 * d;
		int item = compassItem();
		// The compass needs a layout item to draw from; with no items it is skipped.
		if (AppState.showCompass && item >= 0)
		{
			drawItem(canvas, item, "compass", x, y, s, s, true);
			x += s + 4 * d;
		}
		// The tilt graph takes the next slot to the right of the compass when that is shown, and
		// is drawn from the same item.
		if (AppState.showTiltGraph) drawItem(canvas, item, "tilt", x, y, s, s, true);
		if (AppState.showCompass || AppState.showTiltGraph) y += s + 4 * d;

		Paint p = text(14 * d, Color.BLACK);
		Paint box = new Paint();
		box.setColor(Color.argb(200, 255, 255, 255));
		String max = " (" + Strings.translate("Max") + " ";
		// Null entries are hidden readouts; each shown line gets a translucent white strip sized
		// to its text, 22 dp apart.
		String[] lines = {
			AppState.showGpsDistance ? Strings.translate("GPS Distance") + ": " + distanceText(AppState.gpsDistance) : null,
			AppState.showAccG ? Strings.translate("Acc G") + ": " + AppState.formatDecimal(AppState.accG, 2) + max + AppState.formatDecimal(AppState.accGMax, 2) + ")" : null,
			AppState.showTurnRate ? Strings.translate("Turn Rate") + ": " + AppState.formatDecimal(AppState.turnRate, 1) + "\u00b0/s" + max + AppState.formatDecimal(AppState.turnRateMax, 1) + ")" : null };
		for (String line : lines)
		{
			if (line == null) continue;
			canvas.drawRect(4 * d, y, 8 * d + p.measureText(line), y + 20 * d, box);
			canvas.drawText(line, 6 * d, y + 15 * d, p);
			y += 22 * d;
		}
	}

	// Speed, heading, altitude and battery in the corner panel: a column on the right in
	// landscape, rows along the bottom otherwise
	void drawInfoBoxes(Canvas canvas)
	{
		float d = AppState.density, bw = AppState.boxSize * d, bh = 50 * d, gap = 3 * d;
		boolean fix = AppState.gpsFixValid;
		String[] titles = {
			Strings.translate("Speed") + " (" + speedUnit() + ")",
			Strings.translate("Heading"),
			Strings.translate("Altitude") + " (" + (feet() ? "ft" : "m") + ")",
			Strings.translate("Battery") };
		String[] values = {
			fix ? AppState.formatDecimal(speedValue(), 1) : "---",
			fix && Math.abs(AppState.gpsHeading) != 777 ? AppState.formatDecimal(AppState.gpsHeading, 0) + "\u00b0" : "---",
			fix ? AppState.formatDecimal(altitudeValue(), 0) : "---",
			AppState.batteryLevel >= 0 ? AppState.batteryLevel + "%" : "---" };
		// Wider than 1.2 to 1 counts as landscape.
		boolean landscape = AppState.aspectRatio > 1.2;
		float x0 = landscape ? AppState.screenWidth - bw - gap : gap;
		// Portrait rows start 115 dp above the bottom.
		float y0 = landscape ? gap : AppState.screenHeight - 115 * d + gap;
		// As many boxes as fit across, at least one: width 1080, box 300 and gap 9 give 1071 / 309
		// = 3, so the fourth box starts a second row.
		int perRow = landscape ? 1 : Math.max(1, (int) ((AppState.screenWidth - gap) / (bw + gap)));
		for (int i = 0; i < infoBoxes.length; i++)
		{
			InfoBox b = infoBoxes[i];
			// Column i % perRow and row i / perRow.
			b.left = x0 + (i % perRow) * (bw + gap);
			b.top = y0 + (i / perRow) * (bh + gap);
			b.width = bw;
			b.height = bh;
			b.title = titles[i];
			b.value = values[i];
			MapOverlayDrawer.drawInfoBox(canvas, b);
		}
	}

	// The layout's first compass item (its north reference is used), else the first item
	static int compassItem()
	{
		for (int i = 0; i < cLib.itemCount(); i++) if (cLib.Kind(i).equals("compass")) return i;
		return cLib.itemCount() > 0 ? 0 : -1;
	}

	// --- units

	static boolean feet()
	{
		// Units 1 and 3 show feet for altitude, while speed and distance treat every value above 1
		// as nautical.
		return AppState.distanceUnits == 1 || AppState.distanceUnits == 3;
	}

	static double speedValue()
	{
		// gpsSpeed is in m/s, scaled by speedFactor: 10 m/s is 36 km/h, 22.4 mph or 19.4 kn.
		double v = AppState.gpsSpeed * Globals.speedFactor;
		if (AppState.distanceUnits == 0) return v * 3.6;
		if (AppState.distanceUnits == 1) return v * 2.2369363;
		return v * 1.9438445;
	}

	static String speedUnit()
	{
		return AppState.distanceUnits == 0 ? "km/h" : AppState.distanceUnits == 1 ? "mph" : "kn";
	}

	static double altitudeValue()
	{
		return feet() ? AppState.gpsAltitude * 3.2808399 : AppState.gpsAltitude;
	}

	static double distanceValue(double meters)
	{
		if (AppState.distanceUnits == 0) return meters / 1000;
		if (AppState.distanceUnits == 1) return meters / 1609.344;
		// Nautical miles for every units value above 1.
		return meters / 1852;
	}

	static String distanceText(double meters)
	{
		String u = AppState.distanceUnits == 0 ? "km" : AppState.distanceUnits == 1 ? "mi" : "nm";
		return AppState.formatDecimal(distanceValue(meters), 2) + " " + u;
	}

	// What a gauge shows, as a plain number ("" for none)
	static String gaugeValue(String name)
	{
		double v;
		if (name.equals("speed")) v = speedValue();
		else if (name.equals("altitude")) v = altitudeValue();
		else if (name.equals("heading")) v = AppState.gpsHeading;
		else if (name.equals("accg")) v = AppState.accG;
		else if (name.equals("turnrate")) v = AppState.turnRate;
		else if (name.equals("distance")) v = distanceValue(AppState.gpsDistance);
		else if (name.equals("battery")) v = AppState.batteryLevel;
		else return "";
		// Heading 777 and a negative battery level mean no value and give an empty string.
		if ((name.equals("heading") && Math.abs(v) == 777) || (name.equals("battery") && v < 0)) return "";
		// Full precision from Double.toString; any formatting happens in the gauge.
		return Double.toString(v);
	}

	// --- pages 1 and up: the layout items of the page

	void drawPage(Canvas canvas)
	{
		canvas.drawColor(Color.WHITE);
		for (int i = 0; i < cLib.itemCount(); i++)
		{
			// Buttons are skipped here; drawButtons draws them later inside the transparency
			// layer.
			if (cLib.PageNo(i) != AppState.currentPage || cLib.Kind(i).equals("button")) continue;
			RectF r = itemRect(i);
			drawItem(canvas, i, cLib.Kind(i), r.left, r.top, r.width(), r.height(), false);
		}
	}

	static RectF itemRect(int i)
	{
		// Layout coordinates scaled to the screen by DimenScaler, x and width on one axis, y and
		// height on the other.
		float x = DimenScaler.scaleX(cLib.x(i)), y = DimenScaler.scaleY(cLib.y(i));
		return new RectF(x, y, x + DimenScaler.scaleX(cLib.Width(i)), y + DimenScaler.scaleY(cLib.Height(i)));
	}

	// A gauge, compass or tilt graph in its box (a white framed box over the map)
	void drawItem(Canvas canvas, int i, String kind, float x, float y, float w, float h, boolean framed)
	{
		// Translated and clipped so each renderer draws from 0,0 in box coordinates and cannot
		// spill out of the box.
		canvas.save();
		canvas.translate(x, y);
		canvas.clipRect(0, 0, w, h);
		if (framed)
		{
			Paint bg = new Paint();
			bg.setColor(Color.WHITE);
			canvas.drawRect(0, 0, w, h, bg);
			// w - 1 and h - 1 keep the right and bottom edges inside the clip.
			canvas.drawRect(0, 0, w - 1, h - 1, stroke(1, Color.BLACK));
		}
		if (kind.equals("gauge"))
		{
			String v = gaugeValue(cLib.GaugeValue(i));
			// Two passes over the same box that differ only in the last argument, 0 and then 1.
			GaugeRenderer.drawGauge(canvas, new Paint(), i, 0, (int) w, (int) h, v, cLib.GaugeValue(i), 0);
			GaugeRenderer.drawGauge(canvas, new Paint(), i, 0, (int) w, (int) h, v, cLib.GaugeValue(i), 1);
		}
		if (kind.equals("compass")) CompassRose.drawCompass(canvas, new Paint(), i, (int) w, (int) h, 0, 0);
		if (kind.equals("tilt")) TiltGraph.drawTiltGraph(canvas, new Paint(), i, (int) w, (int) h, (int) (4 * AppState.density), 0);
		canvas.restore();
	}

	// The layout buttons of the page: a box with the button bitmap
	void drawButtons(Canvas canvas)
	{
		float d = AppState.density;
		Paint fill = new Paint();
		fill.setColor(Color.argb(160, 255, 255, 255));
		Paint border = stroke(d, Color.BLACK);
		for (int i = 0; i < cLib.itemCount(); i++)
		{
			if (cLib.PageNo(i) != AppState.currentPage || !cLib.Kind(i).equals("button")) continue;
			RectF r = itemRect(i);
			canvas.drawRoundRect(r, 6 * d, 6 * d, fill);
			canvas.drawRoundRect(r, 6 * d, 6 * d, border);
			if (AppState.buttonCircleBitmap != null)
			{
				// The bitmap is scaled to 80% of the box's shorter side and centred.
				float s = Math.min(r.width(), r.height()) * 0.8f;
				canvas.drawBitmap(AppState.buttonCircleBitmap, null, new RectF(r.centerX() - s / 2, r.centerY() - s / 2, r.centerX() + s / 2, r.centerY() + s / 2), null);
			}
		}
	}

	// --- page tabs, centred along the top (clear of the toolbar buttons in the corners)

	static int pageCount()
	{
		int n = 1;
		// The highest PageNo plus one, and at least one page, the map.
		for (int i = 0; i < cLib.itemCount(); i++) n = Math.max(n, cLib.PageNo(i) + 1);
		return n;
	}

	float tabHeight()
	{
		return 28 * AppState.density;
	}

	float tabWidth()
	{
		// At most 90 dp, narrower when all the tabs would not fit the width.
		return Math.min(90 * AppState.density, getWidth() / (float) pageCount());
	}

	float tabLeft()
	{
		// Centres the row: width 1080 and three tabs of 270 leave 135 on each side.
		return (getWidth() - tabWidth() * pageCount()) / 2;
	}

	void drawTabs(Canvas canvas)
	{
		float tw = tabWidth(), th = tabHeight(), x = tabLeft();
		Paint fill = new Paint();
		Paint border = stroke(AppState.density, Color.BLACK);
		Paint p = text(13 * AppState.density, Color.BLACK);
		for (int k = 0; k < pageCount(); k++)
		{
			fill.setColor(k == AppState.currentPage ? Color.rgb(150, 190, 150) : Color.rgb(225, 225, 225));
			canvas.drawRect(x + k * tw, 0, x + (k + 1) * tw, th, fill);
			canvas.drawRect(x + k * tw, 0, x + (k + 1) * tw, th, border);
			String s = k == 0 ? Strings.translate("Map") : Strings.translate("Page") + " " + k;
			// Text centred across the tab with its baseline at 70% of the tab height.
			canvas.drawText(s, x + k * tw + (tw - p.measureText(s)) / 2, th * 0.7f, p);
		}
	}

	// --- touch

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// lastX and lastY track the previous point, so each move pans by the step since
				// it, not since the start.
				downX = lastX = x;
				downY = lastY = y;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// A 10 dp slop separates taps from drags; once passed, the rest of the gesture
				// pans, the step at the lift included.
				if (!dragging && Math.hypot(x - downX, y - downY) > 10 * AppState.density) dragging = true;
				if (dragging)
				{
					// Dragging on a page other than the map only consumes the gesture.
					if (AppState.currentPage == 0) moveBy(lastX - x, lastY - y);
					lastX = x;
					lastY = y;
				}
				else if (event.getActionMasked() == MotionEvent.ACTION_UP) tap(x, y);
				break;
		}
		// Always true, so the view keeps receiving the move and up events of the gesture.
		return true;
	}

	// The map moves with the finger; dx, dy in screen pixels, turned back when course up
	static void moveBy(double dx, double dy)
	{
		if (courseTurned())
		{
			// When course-up, the screen motion is turned by the heading into map axes: at heading
			// 90 a rightward drag of 10 gives dx 0 and dy 10.
			double a = AppState.gpsHeading * AppState.degToRad, rx = dx * Math.cos(a) - dy * Math.sin(a);
			dy = dx * Math.sin(a) + dy * Math.cos(a);
			dx = rx;
		}
		double f = AppState.zoomFactors[AppState.zoomIndex];
		// Screen pixels times the factor give map pixels.
		AppState.mapOffsetX += dx * f;
		AppState.mapOffsetY += dy * f;
		redraw();
	}

	void tap(float x, float y)
	{
		if (AppState.showPageTabs && y < tabHeight() && x >= tabLeft() && x < tabLeft() + tabWidth() * pageCount())
		{
			// Tab index from x: x 500 with tabLeft 135 and width 270 gives 365 / 270 = 1, page 1.
			AppState.currentPage = (int) ((x - tabLeft()) / tabWidth());
			redraw();
			return;
		}
		// The first button in item order that lies under the finger on this page runs; the rest
		// are not checked.
		for (int i = 0; i < cLib.itemCount(); i++)
		{
			if (cLib.PageNo(i) == AppState.currentPage && cLib.Kind(i).equals("button") && itemRect(i).contains(x, y))
			{
				CommandDispatcher.executeCommand(i, 0);
				return;
			}
		}
	}
}
