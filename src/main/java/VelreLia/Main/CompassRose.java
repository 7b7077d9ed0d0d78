/*
 * Draws a compass card onto a supplied Canvas from the shared AppState heading, navigation target
 * and display scale. drawCompass picks true or magnetic reference from the item's cLib settings.
 * When magnetic, it corrects the heading and the target bearing by cLib.getMagVar. It then turns
 * every tick, label and the target arrow by the negated heading. All drawing goes through the
 * caller's Paint, which is reset first and finishes in FILL style.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.format.Time;

public class CompassRose {
	
	/**
	 * Draws a dial turned so the current heading sits at the top, centred in the area below
	 * startCompassAtY, with an optional arrow toward the navigation target.
	 */
	static void drawCompass(Canvas canvas, Paint Pt, int drawIndex, int x, int y, int border, int startCompassAtY) {

		int drawBearing = 0;
		double bearing = 0;
		Time now=null;
		// Reset clears style, colour and typeface left by earlier drawing; its default FILL style
		// is what makes the two circles below solid discs.
		Pt.reset();
		Pt.setAntiAlias(true);
		
	 	// true or magnetic
		String trueorMagnetic = "true";
    	// For OziCE, AppState.northReference 1 selects magnetic and any other value keeps true;
    	// any other unit string is used directly, and anything but exactly "true" counts as
    	// magnetic.
    	if (cLib.Unit1(drawIndex).equals("OziCE")) {
			if (AppState.northReference == 0) {
				trueorMagnetic = "true";
			}
			if (AppState.northReference == 1) {
				trueorMagnetic = "magnetic";
			}
		} else {
			trueorMagnetic = cLib.Unit1(drawIndex);
		}

		double bearingDeg = AppState.heading;

		if (trueorMagnetic.equals("true")) {
			bearingDeg = AppState.heading;
		} else {
			// Convert to magnetic bearing
			bearingDeg = AppState.heading;
			// Declination is looked up for today's UTC date at the heading position; Time months
			// are 0-based, hence the +1.
			now = new Time("gmt");
			now.setToNow();
			double decmag = cLib.getMagVar(now.year, now.month+1, now.monthDay, AppState.headingLat, AppState.headingLon);
			// -777.0 means no value; without a variation, or without a heading, it stays as it is.
			if (decmag != -777.0 && AppState.heading != -777) {
				// Magnetic = true minus declination, wrapped into 0..360: heading 10 with
				// declination 15 gives -5, then 355.
				bearingDeg = AppState.heading - decmag;
				if (bearingDeg < 0){
					bearingDeg = bearingDeg + 360;
				}
				if (bearingDeg >= 360){
					bearingDeg = bearingDeg - 360;
				}
			}
		}
		
		if (AppState.navigating) {
			if (AppState.targetLat != -777.0) {
				drawBearing = 1;
				bearing = cLib.CircleBearing(AppState.bearingStartLat, AppState.bearingStartLon, AppState.targetLat, AppState.targetLon);
				// Converted like the heading above, so both are in the same reference.
				if (!trueorMagnetic.equals("true")) {
					now = new Time("gmt");
					now.setToNow();
					// Here the declination is taken at the target position, not at the heading
					// position.
					double decmag = cLib.getMagVar(now.year, now.month+1, now.monthDay, AppState.targetLat, AppState.targetLon);
					if (decmag != -777.0) {
						bearing = bearing - decmag;
						if (bearing < 0){
							bearing = bearing + 360;
						}
						if (bearing >= 360){
							bearing = bearing - 360;
							drawBearing = 1;
						} else {
							drawBearing = 1;
						}
					}
				}
			}
		}
		
		// no heading data: draw neither the north marker nor the bearing arrow
		int drawNorth = 0;
		if (bearingDeg == -777){
			drawNorth = 0;
			drawBearing = 0;
			// Zero leaves the card unrotated, so the dial still draws with 0 at the top.
			bearingDeg = 0.0;
		} else {
			drawNorth = 1;
		}
	
		
		
		int MULT = 1;
		
		// The card turns against the heading so the heading sits at the top: with heading 90, the
		// 90 tick (xt 3) gets ang 0 and is drawn straight up.
		double rotDeg = -bearingDeg;
		
		int X0= x/2;
		int Y0= (y-startCompassAtY)/2 + startCompassAtY;

		int Radius=0;
		// Radius fits the smaller of the width and the height left below startCompassAtY, less 8
		// px.
		if (x>y-startCompassAtY) {
			Radius=((y-startCompassAtY)/2 - 8);
		} else {
			// Example: x 400, y 600, startCompassAtY 100 gives a 500 px band, so the width wins
			// and Radius is 200 - 8 = 192.
			Radius=(x/2 - 8);
		}

		Pt.setStrokeWidth(MULT*AppState.densityScale);
		Pt.setColor(Color.BLACK);
		// A black disc one pixel past Radius, covered by a white disc about 2*densityScale
		// smaller, leaves a thin black rim.
		canvas.drawCircle(X0, Y0, Radius+1, Pt);

		Pt.setColor(Color.WHITE);
		canvas.drawCircle( X0, Y0, Radius-(2*AppState.densityScale)+1, Pt);
			
		Pt.setStrokeWidth(MULT*AppState.densityScale);
		
		Pt.setColor(Color.BLACK);
		double fnt=1.4;
		if(AppState.densityScale>3){
			fnt=2.2;
		} else {
			fnt=1.4;
		}

		Pt.setTextSize((float) (DimenScaler.scaleX(7) * fnt));
		
		// tick and label distances from the centre, pointing up before rotation
		double y0=-Radius+(1.0*AppState.densityScale);
		double y1=-Radius+(11.0*AppState.densityScale);
		double y2=-Radius+(20.0*AppState.densityScale);
		String txt="";
		
		for (int xt = 0; xt <= 11; xt++) {

			double ang = (xt * 30) + rotDeg;
			if (ang < 0) {
				ang = ang + 360;
			}
			if (ang > 360) {
				ang = ang - 360;
			}
			ang = ang * AppState.degToRad;
			
			// Each point is (0, y) rotated by ang about the centre: x = X0 - sin*y, y = Y0 +
			// cos*y, so with negative y and ang 0 it lies straight above; adding 0.5 before the
			// int cast rounds positive values.
			canvas.drawLine((int) (X0 + Math.cos(ang)*0 - Math.sin(ang)*y0 + 0.5),
					(int) (Y0 + Math.sin(ang)*0 + Math.cos(ang)*y0 + 0.5),
					(int) (X0 + Math.cos(ang)*0 - Math.sin(ang)*y1 + 0.5),
					(int) (Y0 + Math.sin(ang)*0 + Math.cos(ang)*y1 + 0.5), Pt);
			
			int x0z=(int) (X0 + Math.cos(ang)*0 - Math.sin(ang)*y2 +0.5);
			int Y0z=(int) (Y0 + Math.sin(ang)*0 +  Math.cos(ang)*y2 + 0.5);
	
			// Multiples of 90 get a tick but no number, because the red cardinal letters are drawn
			// later at the same distance y2.
			if (xt == 1 || xt == 2 || xt == 4 || xt == 5 || xt == 7
					|| xt == 8 || xt == 10 || xt == 11) {
				txt = Integer.toString(xt * 30);
				int h=AppState.textHeight(Pt, txt);
				// The label is centred horizontally on the point and moved down by half its height
				// to centre it vertically.
				canvas.drawText(txt, x0z-(AppState.textWidth( Pt, txt)/2), Y0z + h/2, Pt);
			}
		}

		y0=-Radius+(1.0*AppState.densityScale);
		y1=-Radius+(6.0*AppState.densityScale);
		
		// 36 short ticks every 10 degrees, from 1 to 6 density units inside the rim, overlapping
		// the long ticks at multiples of 30.
		for (int xt = 0; xt <= 35; xt = xt + 1) {

			double ang = (xt * 10) + rotDeg;
			if (ang < 0) {
				ang = ang + 360;
			}
			if (ang > 360) {
				ang = ang - 360;
			}
			ang = ang * AppState.degToRad;

			int x0z=(int) (X0 + Math.cos(ang)*0 - Math.sin(ang)*y0 +0.5);
			int Y0z=(int) (Y0 + Math.sin(ang)*0 +  Math.cos(ang)*y0 + 0.5);

			int x1z=(int) (X0 + Math.cos(ang)*0 - Math.sin(ang)*y1 +0.5);
			int Y1=(int) (Y0 + Math.sin(ang)*0 +  Math.cos(ang)*y1 + 0.5);
			
			canvas.drawLine(x0z, Y0z, x1z, Y1, Pt);

		}
		
		Pt.setColor(Color.RED);
		
		fnt=1.4;
		if(AppState.densityScale>3){
			fnt=2.2;
		} else {
			fnt=1.4;
		}
		
		Pt.setTextSize((float) (DimenScaler.scaleX(11) * fnt));
		Pt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		for (int xt = 0; xt <= 3; xt++) {

			double ang = (xt * 90) + rotDeg;
			if (ang < 0) {
				ang = ang + 360;
			}
			if (ang > 360) {
				ang = ang - 360;
			}
			ang = ang * AppState.degToRad;

			int x0z=(int) (X0 + Math.cos(ang)*0 - Math.sin(ang)*y2 +0.5);
			int y0z=(int) (Y0 + Math.sin(ang)*0 +  Math.cos(ang)*y2 + 0.5);
			
			if (xt == 0) {
				txt = Strings.translate("N");
			}
			if (xt == 1) {
				txt = Strings.translate("E");
			}
			if (xt == 2) {
				txt = Strings.translate("S");
			}
			if (xt == 3) {
				txt = Strings.translate("W");
			}		
			
			int h=AppState.textHeight(Pt, txt);
			
			canvas.drawText(txt, x0z-(AppState.textWidth( Pt, txt)/2), y0z + h/2, Pt);
		}
		// Restores the normal typeface so later text on this Paint is not bold.
		Pt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	
		
		// draw bearing
		if (drawBearing == 1) {
			
			// The arrow angle is measured from the card's top: bearing 45 with heading 90 gives
			// -45, wrapped to 315, so the arrow leans up and left.
			double bearAng = bearing - bearingDeg;
			if (bearAng < 0){
				bearAng = bearAng + 360;
			}
			if (bearAng > 360){
				bearAng = bearAng - 360;
			}
			bearAng = bearAng * AppState.degToRad;					
	
			double[] dx = new double[8];
			double[] dy = new double[8];
			int[] tx = new int[8];
			int[] ty = new int[8];
			
			// Outline pointing up before rotation: tip at 0.66 Radius, head 0.38 Radius wide at
			// 0.2 Radius, shaft 0.19 Radius wide down to 0.66 Radius below the centre; the last
			// point repeats the tip.
			dx[0] = 0;
			dy[0] = -Radius * 0.66;
			dx[1] = Radius * 0.19;
			dy[1] = -Radius * 0.20;
			dx[2] = Radius * 0.095;
			dy[2] = -Radius * 0.20;
			dx[3] = Radius * 0.095;
			dy[3] = Radius * 0.66;
			dx[4] = -Radius * 0.095;
			dy[4] = Radius * 0.66;
			dx[5] = -Radius * 0.095;
			dy[5] = -Radius * 0.2;
			dx[6] = -Radius * 0.19;
			dy[6] = -Radius * 0.2;
			dx[7] = 0;
			dy[7] = -Radius * 0.66;
			Path arrow = new Path();
			for (int xt = 0; xt <= 7; xt++) {
				// Rotates (dx, dy) by bearAng about the centre and rounds to whole pixels.
				tx[xt] = (int) (X0 + dx[xt] * Math.cos(bearAng) - dy[xt]
						* Math.sin(bearAng) + 0.5);
				ty[xt] = (int) (Y0 + dx[xt] * Math.sin(bearAng) + dy[xt]
						* Math.cos(bearAng) + 0.5);
				if (xt == 0) {
					arrow.moveTo(tx[xt], ty[xt]);
				} else {
					arrow.lineTo(tx[xt], ty[xt]);
				}
			}
			arrow.close();
			Pt.setColor(0xFF329B00);
			Pt.setStyle(Style.FILL);
			canvas.drawPath(arrow, Pt);

			Pt.setColor(0xFF808080);
			canvas.drawCircle(X0, Y0, 4 * AppState.densityScale,
					Pt);

			// A small rim marker on the same bearing, from the edge to 0.18 Radius inward.
			dx[0] = 0;
			dy[0] = -Radius;
			dx[1] = Radius * 0.09;
			dy[1] = -Radius;
			dx[2] = Radius * 0.09;
			dy[2] = -Radius + Radius * 0.1;
			dx[3] = 0;
			dy[3] = -Radius + Radius * 0.18;
			dx[4] = -Radius * 0.09;
			dy[4] = -Radius + Radius * 0.1;
			dx[5] = -Radius * 0.09;
			dy[5] = -Radius;
			dx[6] = 0;
			dy[6] = -Radius;

			Path arrow2 = new Path();
			for (int xt = 0; xt <= 6; xt++) {
				tx[xt] = (int) (X0 + dx[xt] * Math.cos(bearAng) - dy[xt]
						* Math.sin(bearAng) + 0.5);
				ty[xt] = (int) (Y0 + dx[xt] * Math.sin(bearAng) + dy[xt]
						* Math.cos(bearAng) + 0.5);
				if (xt == 0) {
					arrow2.moveTo(tx[xt], ty[xt]);
				} else {
					arrow2.lineTo(tx[xt], ty[xt]);
				}
			}
			arrow.close();
			Pt.setColor(0xFFFFB624);
			Pt.setStyle(Style.FILL);
			canvas.drawPath(arrow2, Pt);

		}
		if (drawNorth == 1) {

			int Width = 1;
			int Length = 1;

			double[] dx = new double[8];
			double[] dy = new double[8];
			int[] tx = new int[8];
			int[] ty = new int[8];
			// Not rotated: this triangle stays at the top of the dial, where the heading sits,
			// pointing out with its tip at 0.75 Radius and its base at 0.58 Radius above the
			// centre.
			dx[0] = 0;
			dy[0] = -Radius + (Radius * 0.25 * Length);
			dx[1] = Radius * 0.09 * Width;
			dy[1] = -Radius * 0.58 * Length;
			dx[2] = -Radius * 0.09 * Width;
			dy[2] = -Radius * 0.58 * Length;
			dx[3] = 0;
			dy[3] = -Radius + (Radius * 0.25 * Length);

			Path diamond = new Path();
			for (int xt = 0; xt <= 3; xt++) {
				tx[xt] = (int) (X0 + (dx[xt])+0.5);
				ty[xt] = (int) (Y0 + (dy[xt])+0.5);
				if (xt == 0) {
					diamond.moveTo(tx[xt], ty[xt]);
				} else {
					diamond.lineTo(tx[xt], ty[xt]);
				}
			}
			diamond.close();
			Pt.setColor(0xA0000090);
			Pt.setStyle(Style.FILL);
			canvas.drawPath(diamond, Pt);

			dx[0] = 0;
			dy[0] = -Radius + (Radius * 0.2);
			dx[1] = 0;
			dy[1] = -Radius;

			Path diamond2 = new Path();
			for (int xt = 0; xt <= 1; xt++) {
				tx[xt] = (int) (X0 + (dx[xt])+0.5);
				ty[xt] = (int) (Y0 + (dy[xt])+0.5);
				if (xt == 0) {
					diamond2.moveTo(tx[xt], ty[xt]);
				} else {
					diamond2.lineTo(tx[xt], ty[xt]);
				}
			}
			diamond2.close();
			Pt.setStyle(Style.FILL);
			canvas.drawPath(diamond2, Pt);
		}
	}
}
