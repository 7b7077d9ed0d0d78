/*
 * Keeps a short history of one sensor axis and plots it as a filled vertical strip chart.
 * addSample accepts at most one sample per 100 ms and keeps the newest 100 values of values[0] in
 * shared static fields, newest at index 0. drawTiltGraph reads these fields and draws each sample
 * one row lower than the one before, so the newest value is at the top.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.hardware.SensorEvent;

public class TiltGraph {
	
    static int maxSamples=100;
    static int sampleCount=0;
    static float samples[] = new float[maxSamples];
    static long lastSampleTime=0;
	
	public static void addSample(SensorEvent event) {
		if(System.currentTimeMillis()-lastSampleTime>100){
			
			lastSampleTime=System.currentTimeMillis();

			if(sampleCount<maxSamples){
		        sampleCount+=1;
			}
			// shift the history down, newest sample goes first
	        System.arraycopy(samples, 0, samples, 1, maxSamples-1);
	        samples[0] = event.values[0];
		}
	}
	
	public static void drawTiltGraph(Canvas canvas, Paint Pt, int drawIndex, int x, int y, int border, int startGraphAtY) {
		
		Path path = new Path();
		
		int xStart = (x-(2*border))/2;
		// xScale maps 9.8 to half the drawable width, so a value of ±9.8 reaches the border.
		float xScale=(float) ( (xStart)/9.8);
		
		float yScale=(float)((y-startGraphAtY-(2*border))/((double)maxSamples));
		
		float xPos=xStart;
		float yPos=border+startGraphAtY;
		
		
		path.moveTo(xPos, yPos);

		for (int i = 0; i < sampleCount; i++) {
			xPos=xStart+xScale*samples[i];
			yPos=yScale*i+border+startGraphAtY;
			path.lineTo(xPos, yPos);
		}

		// Returning to the axis before closing makes the fill lie between the axis and the curve.
		path.lineTo(xStart, yPos);
		path.close();
		
		Pt.setColor(Color.BLACK);
        Pt.setAntiAlias(true); 
		Pt.setARGB(180,120,210,120);
		Pt.setStyle(Style.FILL);
		Pt.setStrokeWidth(1*AppState.densityScale);
		canvas.drawPath(path,Pt);
		Pt.setStyle(Style.STROKE);
		Pt.setColor(Color.BLACK);
		canvas.drawPath(path,Pt);
		
		Pt.setStrokeWidth(1*AppState.densityScale);
		
		
		canvas.drawLine(
				xStart, 
				border+startGraphAtY, 
				xStart, 
				y-border, 
				Pt);
	}
	
}
