/*
 * Draws a circular gauge for one cLib item onto a Canvas, but only when the item's page is
 * AppState.currentPage. The scale sweeps 250 degrees from -125 to +125, with 0 straight up. With
 * forDashBoard 0 it draws the static face: disc, border, major ticks with value labels, caption,
 * minor ticks, and the border again on top. With forDashBoard 1 it draws only the caption, the
 * needle for gaugeValue and the centre pin, so a needle pass can be layered over a face pass.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;

import java.text.DecimalFormat;

public class GaugeRenderer {
	
	static void drawGauge(Canvas canvas, Paint Pt, int drawIndex, int startGaugeAtY, int x, int y, String gaugeValue, String typeOfValue, int forDashBoard) {

		float needleX[] = new float[8];
		float needleY[] = new float[8];
		float line[] = new float[4];
		double[] dx1 = new double[8];
		double[] dy1 = new double[8];
		
		float LineThickness = 1f;
		if(cLib.PageNo(drawIndex)==AppState.currentPage){

			Pt.setStrokeWidth(LineThickness*AppState.densityScale);
			Pt.setStyle(Style.STROKE);

			int bCol = cLib.GaugeColor(drawIndex);

			int coll;
			if (bCol == Color.MAGENTA) {
				coll = 1;
			} else {
				coll = 0;
			}
			// Limits arrive as strings; a non-numeric one makes parseDouble throw
			// NumberFormatException.
			double max=Double.parseDouble(cLib.GaugeMax(drawIndex));
			double min=Double.parseDouble(cLib.GaugeMin(drawIndex));
			DimenScaler.scaleX(cLib.x(drawIndex));
			DimenScaler.scaleY(cLib.y(drawIndex));

			int Radius = 0;
			if (x > y - startGaugeAtY) {
				// Radius fits the smaller of the width and the band below startGaugeAtY, less
				// toPixels(4).
				Radius = ( (y - startGaugeAtY)/ 2 - DimenScaler.toPixels(4) );
			} else {
				Radius = (x / 2 - DimenScaler.toPixels(4));
			}

			
			int X0= x/2;
			int Y0= (y-startGaugeAtY)/2 + startGaugeAtY;

			int width = cLib.GaugeBorderWidth(drawIndex);

			if (width == 0) {
				// A border width of 0 means one eighth of Radius.
				width = (int) (Radius / 8);
			}
			
			// Shrinking Radius by the border width keeps the face and ticks inside the border
			// ring.
			Radius = Radius - width;
			
			int MajDiv = cLib.GaugeMajorTicks(drawIndex);
			int MinDiv = cLib.GaugeMinorTicks(drawIndex);
			Pt.setAntiAlias(true);

			if (forDashBoard == 0) {
				Pt.setStrokeWidth(width);
				Pt.setStyle(Style.FILL);
				Pt.setColor(cLib.GaugeColor(drawIndex));
				// A filled disc in the gauge colour, then a border stroke of the full width just
				// inside its edge.
				canvas.drawCircle(X0, Y0, (width / 2) + Radius, Pt);
				Pt.setColor(cLib.GaugeBorderColor(drawIndex));
				Pt.setStyle(Style.STROKE);
				canvas.drawCircle(X0, Y0, -2 + (width / 2) + Radius, Pt);
				Pt.setStrokeWidth(LineThickness*AppState.densityScale);
			}
		
			// the scale sweeps from -125 to +125 degrees
			double StartDeg = -125;
			double Sweep = ((Math.abs(StartDeg) * 2));
			Pt.setColor(cLib.GaugeTextColor(drawIndex));
			
			double fnt=1.4;
			Pt.setTextSize((float) (cLib.GaugeFontSize(drawIndex) * fnt));
			Pt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			if (forDashBoard == 0) {
				
				double y0=-Radius-(DimenScaler.toPixels(0));
				double y1= -Radius+(DimenScaler.toPixels(8));
				double y2 = -Radius+(DimenScaler.toPixels(18));
				// MajDiv must be positive: with 0 the step is infinite and 0 times it gives a NaN
				// angle.
				double step=(Sweep/(MajDiv));
				for (int xt = 0; xt <= MajDiv; xt++) {
					double ang = StartDeg + (xt * step);
					if (ang < 0){
						ang = ang + 360;
					}
					if (ang > 360){
						ang = ang - 360;
					}
					ang = ang * AppState.degToRad;

					int x0z=(int) (X0 + Math.cos(ang)*0 - Math.sin(ang)*y0 +0.5);
					int Y0z=(int) (Y0 + Math.sin(ang)*0 +  Math.cos(ang)*y0 + 0.5);
					
					int x1=(int) (X0 + Math.cos(ang)*0 - Math.sin(ang)*y1 +0.5);
					int Y1=(int) (Y0 + Math.sin(ang)*0 +  Math.cos(ang)*y1 + 0.5);
					
					if (coll == 1) {

						line[0] = x0z;
						line[1] = Y0z;
						line[2] = x1;
						line[3] = Y1;

						canvas.drawLines(line, Pt);

					} else {
						line[0] = x0z;
						line[1] = Y0z;
						line[2] = x1;
						line[3] = Y1;
						canvas.drawLines(line, Pt);

					}

					x0z=(int) (X0 + Math.cos(ang)*0 - Math.sin(ang)*y2 +0.5);
					Y0z=(int) (Y0 + Math.sin(ang)*0 +  Math.cos(ang)*y2 + 0.5);		
					
					DecimalFormat dec=new DecimalFormat("####0." + AppState.decimalPattern(cLib.GaugeDecimals(drawIndex)));
					
					// Labels are spread evenly: min 0, max 100, MajDiv 5 gives 0, 20, 40, 60, 80,
					// 100 at -125, -75, -25, 25, 75, 125 degrees.
					String txt= dec.format( (max-min)/(MajDiv) * xt + (min));
					
					
					int h=AppState.textHeight(Pt, txt);
					canvas.drawText(txt, x0z - (AppState.textWidth(Pt,txt) / 2), Y0z + h / 2,
							Pt);
				}
			}
					
			Pt.setStyle(Style.STROKE);
			// The caption is drawn in both modes, centred horizontally below the centre, near Y0 +
			// Radius - Radius/2.5 and raised by half its height.
			int h = AppState.textHeight(Pt, cLib.GaugeText(drawIndex));
			int w = AppState.textWidth(Pt, cLib.GaugeText(drawIndex));
			canvas.drawText(cLib.GaugeText(drawIndex), X0 - (w / 2),
					(float) (Y0 + Radius - (Radius / 2.5) - (h / 2)), Pt);

			if (forDashBoard == 0) {
				
				double y0=-Radius-(DimenScaler.toPixels(0));
				// Minor ticks run from the face edge toPixels(5) inward, shorter than the major
				// ticks.
				double y1= -Radius+(DimenScaler.toPixels(0))+ (DimenScaler.toPixels(5));
					
					
				double step=(Sweep/(MinDiv));
				for (int xt = 0; xt <= MinDiv; xt++) {
					double ang = StartDeg + (xt * step);
					if (ang < 0){
						ang = ang + 360;
					}
					if (ang > 360){
						ang = ang - 360;
					}
					ang = ang * AppState.degToRad;

					int x0z=(int) (X0 + Math.cos(ang)*0 - Math.sin(ang)*y0 +0.5);
					int Y0z=(int) (Y0 + Math.sin(ang)*0 +  Math.cos(ang)*y0 + 0.5);

					int x1=(int) (X0 + Math.cos(ang)*0 - Math.sin(ang)*y1 +0.5);
					int Y1=(int) (Y0 + Math.sin(ang)*0 +  Math.cos(ang)*y1 + 0.5);
						
					if (coll == 1) {
						line[0] = x0z;
						line[1] = Y0z;
						line[2] = x1;
						line[3] = Y1;
						canvas.drawLines(line, Pt);
					} else {
						line[0] = x0z;
						line[1] = Y0z;
						line[2] = x1;
						line[3] = Y1;
						canvas.drawLines(line, Pt);
					}
				}
			}
			if (forDashBoard == 1) {
				double MaxScale= max- (min);
				
				double Deg = (Sweep / MaxScale);

				double pval = 0;

				// An empty value puts the needle at the reading 0.
				if (gaugeValue.length() == 0) {
					pval = 0;
				}

				if (gaugeValue.length() > 0) {
					pval = Double.parseDouble(gaugeValue);
				}
				
				
				// Example: min 0, max 100, value 50 gives 125 - 125 = 0, straight up; value 0
				// gives -125, wrapped to 235. max equal to min divides by zero.
				Deg = ((Sweep / MaxScale) * (pval - (min))) + (StartDeg);
				if (Deg < 0){
					Deg = Deg + 360;
				}
				// far above the scale the needle is set back to the start angle
				if (Deg > 360){
					// StartDeg - 360 is -485, the same direction as -125; values above max whose
					// angle stays within 360 are drawn past the end of the scale.
					Deg = StartDeg - 360;
				}
				Deg = Deg * AppState.degToRad;

				// The needle is a thin diamond pointing up: tip at Radius - toPixels(9),
				// half-width Radius / toPixels(7) across the centre, rotated by Deg.
				dx1[0] = 0;
				dy1[0] = -(Radius - DimenScaler.toPixels(9));
				dx1[1] = (float) Radius / DimenScaler.toPixels(7);
				dy1[1] = 0;
				dx1[2] = (float) -Radius / DimenScaler.toPixels(7);
				dy1[2] = 0;
				dx1[3] = 0;
				dy1[3] = -(Radius - DimenScaler.toPixels(9));
				
				Path diamond = new Path();
				for (int xt = 0; xt <= 3; xt++) {
					needleX[xt] = (float) (X0 + (dx1[xt]* Math.cos(Deg) - dy1[xt]* Math.sin(Deg)+0.5));
					needleY[xt] = (float) (Y0 + (dx1[xt] * Math.sin(Deg) + dy1[xt]	* Math.cos(Deg)+0.5));
					if (xt == 0) {
						diamond.moveTo(needleX[xt], needleY[xt]);
					} else {
						diamond.lineTo(needleX[xt], needleY[xt]);
					}
				}
				diamond.close();
				int col=0;
				// Readings outside min..max get a grey needle.
				if (pval < min || pval > max) {
					col=(Color.rgb(120, 120, 120));
				} else {
					
					col=(cLib.GaugeNeedleColor(drawIndex));
				}
				Pt.setColor(col);
				Pt.setStrokeWidth(4*AppState.densityScale);
				// The needle is filled at alpha 190, then alpha goes back to 255 so later drawing
				// with this Paint is opaque.
				Pt.setAlpha(190);
				Pt.setStyle(Style.FILL);
				canvas.drawPath(diamond,Pt);
				Pt.setAlpha(255);
				
				Pt.setStrokeWidth(2*AppState.densityScale);
				Pt.setStyle(Style.FILL);
				Pt.setColor(cLib.GaugePinColor(drawIndex));
				canvas.drawCircle(X0, Y0, (float) Radius / DimenScaler.toPixels(6), Pt);
			} 

			if (forDashBoard == 0) {
				// Redrawing the border last covers the outer ends of the ticks.
				Pt.setStrokeWidth(width);
				Pt.setStyle(Style.STROKE);
				Pt.setColor(cLib.GaugeBorderColor(drawIndex));
				canvas.drawCircle(X0, Y0, (width / 2) + Radius, Pt);
				Pt.setStrokeWidth(LineThickness*AppState.densityScale);
			}

		}
			
	}

}
