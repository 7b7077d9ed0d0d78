/*
 * Draws map overlay elements on an Android Canvas from global settings and positions held in
 * AppState. Geographic positions go through cLib to map coordinates and then through
 * AppState.mapToScreen to screen pixels, with selector 1 giving the screen x and 2 the screen y.
 * drawTargetLines and drawCursorAndHeading change the style, color, alpha and stroke width of the
 * Paint the caller passes and leave it changed. drawScaleBar calls refreshCursorLatLon to fill the
 * shared static cursorLat/cursorLon, and it writes its clamped position and size back into
 * AppState.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

// Map overlay drawing: info boxes, the corner panel, target/course lines,
// the map and GPS cursors (with heading line) and the scale bar.
public class MapOverlayDrawer {
 // Draws an info box: a small title above a large value
 public static void drawInfoBox(Canvas canvas, InfoBox i)
  {
   // A new Paint is made on each call, so no caller's paint state is touched.
   Paint paint=new Paint();
   Rect bounds=new Rect();

   paint.setAntiAlias(true);
   paint.setARGB(255, 0, 0, 0);
   paint.setStyle(Paint.Style.FILL);
   // Three layers: a black border, a green title band, and a white value area starting 18 dp below
   // the top.
   canvas.drawRect(i.left, i.top, i.left+i.width, i.top+i.height, paint);
   paint.setARGB(255, 150, 190, 150);
   paint.setStyle(Paint.Style.FILL);
   // The green rectangle runs down to the bottom and the white one is drawn over it afterwards, so
   // green stays visible only in the top 18 dp band; reversing the order would hide the white
   // value area.
   canvas.drawRect(i.left+1, i.top+1, i.left+i.width-1, i.top+i.height, paint);
   paint.setARGB(255, 255, 255, 255);
   paint.setStyle(Paint.Style.FILL);
   canvas.drawRect(i.left+1, i.top+18*AppState.displayScale, i.left+i.width-1, i.top+i.height-1, paint);

   paint.setARGB(255, 15, 15, 15);
   float x;

   paint.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
   paint.setTextSize(12*AppState.displayScale);
   String sx=i.title;
   paint.getTextBounds(sx, 0, sx.length(), bounds);
   // Centers the text horizontally using the measured right edge of its bounds: for a box 100 px
   // wide at left 20 with text 40 px wide, x = (100-40)/2+20 = 50.
   x=(i.width-bounds.right)/2.0f+i.left;
   canvas.drawText(sx, x, i.top+13*AppState.displayScale, paint);

   paint.setTextSize(28*AppState.displayScale);
   sx=i.value;
   paint.getTextBounds(sx, 0, sx.length(), bounds);
   x=(i.width-bounds.right)/2.0f+i.left;
   // The value's baseline sits 45 dp below the box top, under the title band.
   canvas.drawText(sx, x, i.top+21*AppState.displayScale+24*AppState.displayScale, paint);
  }

 // Draws a white panel along the right edge (landscape) or the bottom edge
 public static void drawCornerPanel(int x, int y, Canvas canvas){
   // The panel sizes are fixed pixel counts and are not multiplied by displayScale.
   Paint paint = new Paint();
   paint.setAntiAlias(true);
   paint.setARGB(255, 255, 255, 255);
   paint.setStyle(Paint.Style.FILL);
   // An aspect ratio above 1.2 is treated as landscape and gives a 113 px strip on the right;
   // otherwise a 115 px strip runs along the bottom.
   if (AppState.aspectRatio>1.2)
    canvas.drawRect(AppState.screenWidth-113, 0, AppState.screenWidth,AppState.screenHeight, paint);
   else
    canvas.drawRect(0, AppState.screenHeight-115, AppState.screenWidth,AppState.screenHeight, paint);
 }

  /**
   * Both lines start at the target, which is converted from WGS84 to map latitude/longitude before
   * projection; when following a valid fix the target line ends at the GPS position and the course
   * line ends at the course-line point, otherwise both end at the map cursor.
   */
  public static void drawTargetLines(Canvas canvas, Paint paint){
   // Nothing is drawn unless the master switch is on, whatever the two per-line flags say.
   if (AppState.showNavLines)
    {
     if (AppState.showTargetLine)
      {
       double lat,lon;
       int x1,x2,y1,y2;
       float sx1,sx2,sy1,sy2;
       lat=cLib.latWGS842Map(AppState.targetLat,AppState.targetLon);
       lon=cLib.lonWGS842Map(AppState.targetLat,AppState.targetLon);
       x1=cLib.LatLon2x(lat,lon);
       y1=cLib.LatLon2y(lat,lon);
       sx1=(float)AppState.mapToScreen(x1,y1,1);
       sy1=(float)AppState.mapToScreen(x1,y1,2);
       if (AppState.gpsFixValid&&AppState.followGps)
        {
         x2=cLib.LatLon2x(AppState.gpsLat,AppState.gpsLon);
         y2=cLib.LatLon2y(AppState.gpsLat,AppState.gpsLon);
         sx2=(float)AppState.mapToScreen(x2,y2,1);
         sy2=(float)AppState.mapToScreen(x2,y2,2);
        }
       else
        {
         sx2=AppState.cursorScreenX;
         sy2=AppState.cursorScreenY;
        }
       paint.setStyle(Paint.Style.STROKE);
       paint.setStrokeWidth(AppState.targetLineWidth*AppState.displayScale);
       paint.setAntiAlias(true);
       paint.setColor(AppState.targetLineColor);
       // Alpha is set after setColor because setColor also replaces the alpha; 200 of 255 leaves
       // the lines slightly see-through.
       paint.setAlpha(200);

       canvas.drawLine(sx1, sy1, sx2, sy2, paint);
      }
     if (AppState.showCourseLine)
      {
       double lat,lon;
       int x1,x2,y1,y2;
       float sx1,sx2,sy1,sy2;
       lat=cLib.latWGS842Map(AppState.targetLat,AppState.targetLon);
       lon=cLib.lonWGS842Map(AppState.targetLat,AppState.targetLon);
       x1=cLib.LatLon2x(lat,lon);
       y1=cLib.LatLon2y(lat,lon);
       sx1=(float)AppState.mapToScreen(x1,y1,1);
       sy1=(float)AppState.mapToScreen(x1,y1,2);
       if (AppState.gpsFixValid&&AppState.followGps)
        {
         lat=cLib.latWGS842Map(AppState.courseLineLat,AppState.courseLineLon);
         lon=cLib.lonWGS842Map(AppState.courseLineLat,AppState.courseLineLon);
         x2=cLib.LatLon2x(lat,lon);
         y2=cLib.LatLon2y(lat,lon);
         sx2=(float)AppState.mapToScreen(x2,y2,1);
         sy2=(float)AppState.mapToScreen(x2,y2,2);
        }
       else
        {
         sx2=AppState.cursorScreenX;
         sy2=AppState.cursorScreenY;
        }
       paint.setStyle(Paint.Style.STROKE);
       paint.setStrokeWidth(AppState.courseLineWidth*AppState.displayScale);
       paint.setAntiAlias(true);
       paint.setColor(AppState.courseLineColor);
       paint.setAlpha(200);
       canvas.drawLine(sx1, sy1, sx2, sy2, paint);
      }
    }
  }

 // Draws the map cursor crosshair and the GPS position cursor
 public static void drawCursorAndHeading(Canvas canvas, Paint paint)
  {
      // Draws the crosshair when GPS is off or not followed, then the GPS cursor when a position
      // is known, either as target circles or as a rotated polygon with an optional heading line.
      paint.setStrokeWidth(1*AppState.displayScale);

      float x = 0;
      float y = 0;

      // The crosshair is a 14 dp circle with arms of the same length through the cursor point.
      if ( (!AppState.gpsOn)|| (!AppState.followGps))
       {

    	paint.setAntiAlias(true);
        paint.setARGB(185, 0, 0, 0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1*AppState.displayScale);

        int sx = (int)(14*AppState.displayScale);
        canvas.drawCircle(AppState.cursorScreenX, AppState.cursorScreenY, sx, paint);
        canvas.drawLine(AppState.cursorScreenX-sx, AppState.cursorScreenY, AppState.cursorScreenX+sx, AppState.cursorScreenY, paint);
        canvas.drawLine(AppState.cursorScreenX, AppState.cursorScreenY-sx, AppState.cursorScreenX, AppState.cursorScreenY+sx, paint);
        // The stroke width stays at 2 dp for the GPS drawing below unless a later branch resets
        // it.
        paint.setStrokeWidth(2*AppState.displayScale);
       }

      // A latitude plus longitude sum of zero is taken to mean no GPS position, so no GPS cursor
      // is drawn.
      if (((AppState.gpsLat + AppState.gpsLon) != 0)&&(AppState.gpsOn))
       {
        if (AppState.followGps)
         {
          if ( (AppState.gpsLat+AppState.gpsLon) != 0 )
           {
            double lat, lon;
            lat=AppState.gpsLat;
            lon=AppState.gpsLon;
            int sx,sy;
            sx=cLib.LatLon2x(lat,lon);
            sy=cLib.LatLon2y(lat,lon);
            x=(float)AppState.mapToScreen(sx,sy,1);
            y=(float)AppState.mapToScreen(sx,sy,2);
           }
          else
           {
            x=AppState.cursorScreenX;
            y=AppState.cursorScreenY;
           }
         }
        else
         {
          int sx,sy;
          sx=cLib.LatLon2x(AppState.gpsLat,AppState.gpsLon);
          sy=cLib.LatLon2y(AppState.gpsLat,AppState.gpsLon);
          x=(float)AppState.mapToScreen(sx,sy,1);
          y=(float)AppState.mapToScreen(sx,sy,2);
         }

        // Both 777 and -777 select this form. With gpsCursorSize 5 and displayScale 1, scale is 1,
        // so the circles have radii 19 and 12 px and the arms reach 24 px each way.
        if (Math.abs(AppState.gpsHeading) == 777)
         {
          // Heading flagged as 777: circles and crosshair instead of the arrow

          paint.setAntiAlias(true);
          paint.setColor(AppState.gpsCursorColor);
          // A black cursor marks an invalid fix. The paint style is not set here, so the circles
          // use whatever style the paint already has.
          if ( !AppState.gpsFixValid )
           {
            paint.setColor(Color.BLACK);
           }
          paint.setAlpha(150);
          double scale=AppState.gpsCursorSize*AppState.displayScale/5.0;
          canvas.drawCircle(x, y,(int)(float)(19*scale), paint);
          canvas.drawCircle(x, y,(int)(float)(12*scale), paint);
          float[] pts=new float[4];
          pts[0]=(float)(x-(int)(float)(24*scale));
          pts[1]=y;
          pts[2]=(float)(x+(int)(float)(24*scale));
          pts[3]=y;
          canvas.drawLines(pts,paint);
          pts[0]=x;
          pts[1]=(float)(y-(int)(float)(24*scale));
          pts[2]=x;
          pts[3]=(float)(y+(int)(float)(24*scale));
          canvas.drawLines(pts,paint);
         }
        else
         {
          // The map point under the cursor is the map offset plus the screen position times the
          // current zoom factor, rounded by +0.5; cLib's vertical angle there is subtracted from
          // the GPS heading, e.g. heading 90 with a map angle of 2 rotates the cursor by 88
          // degrees, converted to radians.
          double heading=cLib.GetMapVerticleAngle((int)(AppState.mapOffsetX+AppState.cursorScreenX*AppState.zoomFactors[AppState.zoomIndex]+0.5),(int)(AppState.mapOffsetY+AppState.cursorScreenY*AppState.zoomFactors[AppState.zoomIndex]+0.5),1,AppState.verticalAngleMode);
          heading=(AppState.gpsHeading-heading)*AppState.degToRad;

          int i;
          double xx,yy;
          float xxx,yyy;
          double sa=Math.sin(heading);
          double ca=Math.cos(heading);
          Path path=new Path();
          // The custom shape needs at least three points to form a polygon; otherwise the default
          // shape uses seven points, indices 0 to 6, so the default arrays must hold at least
          // seven entries.
          if ( (AppState.useCustomCursor)&&(AppState.customCursorPoints>=3) )
           {
            double fw=AppState.gpsCursorSize*AppState.displayScale/5.0;
            for (i=0;i<=AppState.customCursorPoints-1;i++)
             {
              xx=fw*AppState.customCursorX[i];  // Scale
              yy=fw*AppState.customCursorY[i];
              // Standard 2D rotation about the cursor point: with heading 90 degrees (sa=1, ca=0)
              // the shape point (0,-10) maps to (x+10, y), so a shape pointing up on screen ends
              // up pointing right.
              xxx=(float)(x+(xx*ca-yy*sa)+0.5);   // Rotate
              yyy=(float)(y+(xx*sa+yy*ca)+0.5);
              if ( i==0 )
               path.moveTo(xxx,yyy);
              else
               path.lineTo(xxx,yyy);
             }
            path.close();
           }
          else
           {
            double fw=AppState.gpsCursorSize*AppState.displayScale/5.0;
            for (i=0;i<=6;i++)
             {                            // Draw Cursor
              xx=fw*AppState.defaultCursorX[i];    // Scale
              yy=fw*AppState.defaultCursorY[i];
              xxx=(float)(x+(xx*ca-yy*sa)+0.5);  // Rotate
              yyy=(float)(y+(xx*sa+yy*ca)+0.5);
              if ( i==0 )
               path.moveTo(xxx,yyy);
              else
               path.lineTo(xxx,yyy);
             }
            path.close();
           }
          paint.setAntiAlias(true);
          paint.setColor(AppState.gpsCursorColor);
          paint.setStyle(Paint.Style.FILL);

          if ( AppState.opaqueCursor )
           paint.setAlpha(0xff);
          else
           paint.setAlpha(150);

          // The filled shape is drawn only with a valid fix, while the black outline below is
          // always drawn, so an invalid fix shows a hollow cursor.
          if ( AppState.gpsFixValid )
           canvas.drawPath(path, paint);

          paint.setARGB(0xff,0,0,0);
          paint.setStyle(Paint.Style.STROKE);
          paint.setStrokeWidth(1*AppState.displayScale);

          canvas.drawPath(path, paint);

          if ( AppState.showHeadingLine )
           {
            double scale=AppState.gpsCursorSize*AppState.displayScale/5.0;
         	float[] pts=new float[4];
         	pts[0]=x;
        	pts[1]=y;

        	// The point (0,-2000) is scaled and rotated like the cursor shape, so the line runs
        	// along the cursor's up direction for 2000*scale px, e.g. 2000 px at scale 1.
        	int ay = -2000;
        	int ax = 0;
        	pts[2]=(float)(x+(ax*scale*ca-ay*scale*sa)+0.5);
        	pts[3]=(float)(y+(ax*scale*sa+ay*scale*ca)+0.5);

        	paint.setStyle(Paint.Style.STROKE);
        	paint.setStrokeWidth(AppState.headingLineWidth*AppState.displayScale);
        	paint.setColor(AppState.headingLineColor);

        	canvas.drawLines(pts,paint);
           }
          // Returns the stroke width to 1 dp after the heading line's width.
          paint.setStrokeWidth(1*AppState.displayScale);
         }
       }
  }

  /**
   * Static state shared between refreshCursorLatLon, which writes it, and drawScaleBar, which
   * reads it right after the call.
   */
  static double cursorLat, cursorLon;
  
  static void refreshCursorLatLon() {
	  // Starts from the map position under the cursor. The GPS fix replaces it only when
	  // there is a valid fix and GPS following is on.
	  cursorLat = AppState.cursorLat();
	  cursorLon = AppState.cursorLon();

	  if (AppState.gpsFixValid && AppState.followGps) {
		  cursorLat = AppState.gpsLat;
		  cursorLon = AppState.gpsLon;
	  }
  }
 
 
  // Scale bar showing distance in the selected units
  public static void drawScaleBar(android.graphics.Canvas canvas, Paint paint)
  {
   int x = 0, y = 0;
   float aa = AppState.displayScale;
   
   if (AppState.showScaleBar)
   {
    int intervals;
 
    double cc;
 
    // The bar aims at 125 dp; the distance it covers is rounded to a 1-2-5 step below, which sets
    // the real width.
    intervals = (int) (125*aa);
 
    refreshCursorLatLon();
        
    // in meters
    cc = AppState.metersPerPixel(cursorLat, cursorLon) * AppState.zoomFactors[AppState.zoomIndex];
    
    // Units 1 and 3 measure in feet, units 0 and 2 stay in meters; the larger unit is chosen
    // further down.
    if (AppState.distanceUnits == 1){
    	cc = cc * 3.2808399;   // meters to feet
    }
    if (AppState.distanceUnits == 2){
    	// meters = meters
    }
    if (AppState.distanceUnits==3){
    	cc = cc * 3.2808399;
    }
    
    // distance of one pixel, used for the bar width
    double pixelDist = cc;
    // pixelDist keeps the per-pixel distance in the base unit, and cc becomes the distance spanned
    // by 125 dp.
    cc = cc * intervals;
    String u="";
    double m=1;
    // Above each threshold the label switches to the larger unit, and m keeps the divisor so the
    // width can be worked out in the base unit again. Example: 10 m per pixel at displayScale 1
    // gives cc = 1250 > 900, so m = 1000 and cc = 1.25 kms.
    if (AppState.distanceUnits == 0) // metric
     {
      u="meters";
      if (cc>900)  
       {
        m=1000;
        cc=cc/m;
        u="kms";
       }
     }
    if (AppState.distanceUnits == 1) // statute miles
     {
      u="ft";
      if (cc>=5270) 
       {
        m=5280;
        cc/=m;
        u="miles";
       }
     }
    if (AppState.distanceUnits == 2) // nautical miles, meters below
     {
      u="meters";
      if (cc>=1850) 
       {
        m=1852;
        cc/=m;
        u="nm";
       }
     }
    if (AppState.distanceUnits == 3) // nautical miles, feet below
     {
      u="ft";
      if (cc>=6070) 
       {
        m=6076.12;
        u="nm";
        cc/=m;
       }
     }
    int decp=0;
    double sc=0;

      // The last true test wins, so sc is the step just above cc: for cc = 1.25, cc>1.0 sets sc =
      // 2 and cc>2.0 fails; the width is then 2*1000/10+0.5 = 200 px. If cc is 0.001 or less, sc
      // stays 0 and the bar is 0 px wide; above 200000 sc stays 500000.
      if (cc>0.001)
       { sc=0.002; decp=3;}
      if (cc>0.002)
       { sc=0.005; decp=3;}
      if (cc>0.005)
       { sc=0.01; decp=2;}
      if (cc>0.01)
       { sc=0.02; decp=2;}
      if (cc>0.02)
       { sc=0.05; decp=2;}
      if (cc>0.05)
       { sc=0.1; decp=1;}
      if (cc>0.1)
       { sc=0.2; decp=1;}
      if (cc>0.2)
       { sc=0.5; decp=1;}
      if (cc>0.5)
       { sc=1.0; decp=0;}
      if (cc>1.0)
       { sc=2.0; decp=0;}
      if (cc>2.0)
       { sc=5.0; decp=0;}
      if (cc>5.0)
       { sc=10.0; decp=0;}
      if (cc>10.0)
       { sc=20.0; decp=0;}
      if (cc>20.0)
       { sc=50.0; decp=0;}
      if (cc>50.0)
       { sc=100.0; decp=0;}
      if (cc>100.0)
       { sc=200.0; decp=0;}
      if (cc>200.0)
       { sc=500.0; decp=0;}
      if (cc>500.0)
       { sc=1000.0; decp=0;}
      if (cc>1000.0)
       { sc=2000.0; decp=0;}
      if (cc>2000.0)
       { sc=5000.0; decp=0;}
      if (cc>5000.0)
       { sc=10000.0; decp=0;}
      if (cc>10000.0)
       { sc=20000.0; decp=0;}
      if (cc>20000.0)
       { sc=50000.0; decp=0;}
      if (cc>50000.0)
       { sc=100000.0; decp=0;}
      if (cc>100000.0)
       { sc=200000.0; decp=0;}
      if (cc>200000.0)
       { sc=500000.0; decp=0;}

    // bar width in pixels for the rounded value sc
    int sx=(int)(sc*m/pixelDist+0.5);
    
    paint.setTextSize(20f*aa);
    paint.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
    paint.setStyle(Paint.Style.FILL);

    int txth;
    
    // The box height is the digit text height plus 15 dp of padding.
    txth=(int)(AppState.textHeight(paint,"01234567890")+15*aa);

    x=AppState.scaleBarX;
    y=AppState.scaleBarY;

    // negative positions are measured from the right / bottom edge
    if (x<0) x=x+AppState.viewWidth-sx;
    if (y<0) y=y+AppState.viewHeight-txth;
    // Clamping keeps the box inside the view and stores only the clamped value back; a negative
    // stored position that still fits stays negative, so it remains measured from the right or
    // bottom edge.
    if (x<0)
     {
      x=0;
      AppState.scaleBarX=x;
     }
    if (x>AppState.viewWidth-sx)
     {
      x=AppState.viewWidth-sx;
      AppState.scaleBarX=x;
     }
    if (y<0)
     {
      y=0;
      AppState.scaleBarY=y;
     }
    if (y>AppState.viewHeight-txth)
     {
      y=AppState.viewHeight-txth;
      AppState.scaleBarY=y;
     }

    // While the bar is being dragged, the stored position is copied to the new-position fields and
    // settings are flagged as changed.
    if (AppState.scaleBarMoving)
     {
      AppState.scaleBarNewX=AppState.scaleBarX;
      AppState.scaleBarNewY=AppState.scaleBarY;
      AppState.settingsChanged=true;
     }
    // The computed width and height are published in AppState for other code to read.
    AppState.scaleBarWidth=sx;
    AppState.scaleBarHeight=txth;

    paint.setAntiAlias(false);
    paint.setStyle(Paint.Style.FILL);
    paint.setARGB(200, 244, 236,222);
    canvas.drawRect(x, y, x+sx, y+txth, paint);

    paint.setARGB(255, 0, 0, 0);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(1*aa);
    float a1 = 1*aa;
    float a2 = 2*aa;
    // A double outline: an outer U along the left, bottom and right edges, an inner U 2 dp inside
    // it, and short top ticks joining the two at each corner, leaving the top open.
    canvas.drawLine(x+0, y+0, x+0, y+txth, paint);
    canvas.drawLine(x+0, y+txth, x+sx+a1, y+txth, paint);
    canvas.drawLine(x+sx, y+txth, x+sx, y+0, paint);

    canvas.drawLine(x+0+a2, y+0, x+0+a2, y+txth-a2, paint);
    canvas.drawLine(x+0+a2, y+txth-a2, 1+x+sx-a2, y+txth-a2, paint);
    canvas.drawLine(x+sx-a2, y+txth-a2, x+sx-a2, y+0, paint);

    canvas.drawLine(x+0, y+0, x+0+a2, y+0, paint);
    canvas.drawLine(x+sx-a2, y+0, x+sx, y+0, paint);

    paint.setStyle(Paint.Style.FILL);
    String label=AppState.formatDecimal(sc,decp)+" "+u;

     {
      int mh=AppState.textHeight(paint,"01234567890");
      int mw=AppState.textWidth(paint,label);

      // Centers the label with integer halves: with sx 200, x 10 and a 60 px label, mx = 100+10-30
      // = 80; the baseline sits half a text height below the box center.
      float mx = (sx/2) + x - (mw / 2);
      int ay = (txth/2) + y;
      canvas.drawText(label, mx, ay+mh/2, paint);
     }

   }
  }

 }
