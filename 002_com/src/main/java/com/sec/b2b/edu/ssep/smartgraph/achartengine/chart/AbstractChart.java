/*
 * Base class for chart renderers that supplies shared drawing helpers: background fill, wrapping
 * legends, multi-line text, clipped polylines, text trimming and pie-slice labels with leader
 * lines. Subclasses implement draw, drawLegendShape and getLegendShapeWidth, and drawLegend uses
 * the last two for every series entry it lays out. drawPieLabels is the heavy path: it places a
 * label at the slice's mid-angle, moves it away from earlier labels through the caller's
 * prevLabelsBounds list, draws a leader line and, when image labels are enabled, a number badge
 * taken from bitmaps cached from the renderer. Each badge adds a ClickableArea to the static
 * pieImageLabelAreas list under the per-instance labelCount, so that list must be assigned before
 * pie labels are drawn. Pixel sizes go through dpToPx, which needs GraphicalView.viewContext to be
 * set.
 */
package com.sec.b2b.edu.ssep.smartgraph.achartengine.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.Point;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.SeriesSelection;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.DefaultRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.EllipsisInfo;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.SimpleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An abstract class for the basic chart rendering.
 */
public abstract class AbstractChart implements Serializable {
  /** The serial version id. */
  private static final long serialVersionUID = 364093618201735812L;
  
  /**
   * Static, so shared by every instance. It is cleared and then set just before a badge is drawn,
   * to say whether that label is among the student's answers, and the badge helpers read it to
   * decide whether to add the "me" text.
   */
  private static boolean mStudentAnswer = false;
  /**
   * Copied from renderer.isShowMeLabel() on each non-zero pie label; the badge helpers add the
   * "me" text only when this flag and mStudentAnswer are both true.
   */
  private static boolean mIsShowMeLabel = false;
  /**
   * Dot bitmap drawn over the inner end of each leader line; it is decoded once per instance from
   * a class resource, with the file picked by renderer.getIsXhdpi().
   */
  private Bitmap centerImage;
  /**
   * Badge bitmaps for labels 1 to 40 when the label is not among the student's answers. They are
   * copied from the renderer getters the first time image labels are drawn. outerImage1 also
   * serves as the null check that triggers that copy and as the height and width reference for
   * nine-patch text badges.
   */
  private Bitmap outerImage1;
  private Bitmap outerImage2;
  private Bitmap outerImage3;
  private Bitmap outerImage4;
  private Bitmap outerImage5;
  private Bitmap outerImage6;
  private Bitmap outerImage7;
  private Bitmap outerImage8;
  private Bitmap outerImage9;
  private Bitmap outerImage10;
  private Bitmap outerImage11;
  private Bitmap outerImage12;
  private Bitmap outerImage13;
  private Bitmap outerImage14;
  private Bitmap outerImage15;
  private Bitmap outerImage16;
  private Bitmap outerImage17;
  private Bitmap outerImage18;
  private Bitmap outerImage19;
  private Bitmap outerImage20;
  private Bitmap outerImage21;
  private Bitmap outerImage22;
  private Bitmap outerImage23;
  private Bitmap outerImage24;
  private Bitmap outerImage25;
  private Bitmap outerImage26;
  private Bitmap outerImage27;
  private Bitmap outerImage28;
  private Bitmap outerImage29;
  private Bitmap outerImage30;
  private Bitmap outerImage31;
  private Bitmap outerImage32;
  private Bitmap outerImage33;
  private Bitmap outerImage34;
  private Bitmap outerImage35;
  private Bitmap outerImage36;
  private Bitmap outerImage37;
  private Bitmap outerImage38;
  private Bitmap outerImage39;
  private Bitmap outerImage40;
  
  /**
   * Highlighted counterparts of outerImage1 to outerImage40, used for labels the student chose.
   * meouterImage1 also supplies the height and width used to centre text and size hit rectangles
   * for nine-patch badges, so it has to be loaded before any of those are drawn.
   */
  private Bitmap meouterImage1;
  private Bitmap meouterImage2;
  private Bitmap meouterImage3;
  private Bitmap meouterImage4;
  private Bitmap meouterImage5;
  private Bitmap meouterImage6;
  private Bitmap meouterImage7;
  private Bitmap meouterImage8;
  private Bitmap meouterImage9;
  private Bitmap meouterImage10;
  private Bitmap meouterImage11;
  private Bitmap meouterImage12;
  private Bitmap meouterImage13;
  private Bitmap meouterImage14;
  private Bitmap meouterImage15;
  private Bitmap meouterImage16;
  private Bitmap meouterImage17;
  private Bitmap meouterImage18;
  private Bitmap meouterImage19;
  private Bitmap meouterImage20;
  private Bitmap meouterImage21;
  private Bitmap meouterImage22;
  private Bitmap meouterImage23;
  private Bitmap meouterImage24;
  private Bitmap meouterImage25;
  private Bitmap meouterImage26;
  private Bitmap meouterImage27;
  private Bitmap meouterImage28;
  private Bitmap meouterImage29;
  private Bitmap meouterImage30;
  private Bitmap meouterImage31;
  private Bitmap meouterImage32;
  private Bitmap meouterImage33;
  private Bitmap meouterImage34;
  private Bitmap meouterImage35;
  private Bitmap meouterImage36;
  private Bitmap meouterImage37;
  private Bitmap meouterImage38;
  private Bitmap meouterImage39;
  private Bitmap meouterImage40;
  /**
   * Only its height is read: it sets the height of the nine-patch badges drawn for numeric labels
   * outside 1 to 40.
   */
  private Bitmap blackImage;
  
  /**
   * Bitmaps for the True, False and N/A badges, in plain and highlighted forms. They are loaded
   * together while trueImage is still null, and used only while the display texts are the defaults
   * True, False and N/A; custom texts go through nine-patch badges instead.
   */
  private Bitmap trueImage;
  private Bitmap metrueImage;
  private Bitmap falseImage;
  private Bitmap mefalseImage;
  private Bitmap naImage;
  private Bitmap menaImage;
  
  /**
   * Hit areas for drawn pie badges, one ClickableArea per label in drawing order, with labelCount
   * as both indices. Static, so every chart instance shares it. It starts null and has to be
   * assigned through setPieImageLabelAreas before drawPieLabels runs, since every label, even a 0%
   * one, appends to it.
   */
  public static ArrayList<ClickableArea> pieImageLabelAreas ;
  /**
   * Index given to the next ClickableArea. It grows by one per label, including 0% labels that
   * draw nothing, so area indices stay in step with slice order. It is never reset in this class,
   * so a reused instance keeps counting from where it stopped.
   */
  private int labelCount = 0;
  /**
   * Cycle positions for the custom True/False placement with two and three series. They are
   * reduced modulo 2 and 3 before use and advanced after, and 0% labels also advance them so the
   * cycle keeps pace with the slices.
   */
  private int TFloopCount2 = 0;
  private int TFloopCount3 = 0;
  
  /**
   * Copies of the centre x and the left and right bounds from the latest drawPieLabels call, kept
   * so changeInPositonNeeded can test for overflow without extra parameters.
   */
  private int mcenterX;
  private float mLeft, mRight;
  /**
   * Written by changeInPositonNeeded and by the two forced three-series placements; it then
   * chooses between the normal and the moved text offsets. It keeps its value between calls, so a
   * label that skips the True/False block uses whatever an earlier label left here.
   */
  private  boolean ifTFPositioChangeDone;
  /**
   * Display text of the current True/False/N/A label; changeInPositonNeeded measures it, so it
   * must be set before that method is called.
   */
  private String mlabel;
  /**
   * Read once when the class is initialized, so it holds whatever GraphicalView.viewContext was at
   * that moment, not later values.
   */
  private static Context mContext = GraphicalView.viewContext;
  
    
  /*
   * Variables for drawing lines in Quadrants 1,3,4 i.e all except 2nd quadrant.
   */
  private int count1 ;
  /**
   * Number of lower-left labels placed so far in this instance; case 0 also records the anchor
   * that later lower-left slots are offset from.
   */
  private int count3 ;
  /**
   * Number of upper-left labels placed so far in this instance; case 0 also records the anchor for
   * the later upper-left slots.
   */
  private int count4 ;
  
  /*
   * Variables for co-ordinates of lines.
   */
  private int xCord1;
  /**
   * Anchor y of the upper-right slots, written by case 0 of count1; later slots step from it, so
   * their positions depend on case 0 having run first on this instance.
   */
  private int yCord1;
  /**
   * Anchor of the lower-left slots, written when count3 is 0, a fifth of the radius left of centre
   * and a fifth of the radius below the bottom of the pie.
   */
  private int xCord3;
  private int yCord3;
  /**
   * Anchor of the upper-left slots, written when count4 is 0, a fifth of the radius beyond the
   * pie's left edge and a fifth of the radius above centre.
   */
  private  int xCord4;
  private int yCord4;
  
  /**
   * The graphical representation of the series values as provided by the
   * corresponding renderer.
   * 
   * @param canvas the canvas to paint to
   * @param x the top left x value of the view to draw to
   * @param y the top left y value of the view to draw to
   * @param width the width of the view to draw to
   * @param height the height of the view to draw to
   * @param paint the paint to be used for drawing
   */
  public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

  /**
   * Draws the legend shape.
   * 
   * @param canvas the canvas to paint to
   * @param renderer the series renderer
   * @param x the x value of the point the shape is drawn at 
   * @param y the y value of the point the shape is drawn at 
   * @param seriesIndex the series index
   * @param paint the paint to be used for drawing
   */
  public abstract void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x,
      float y, int seriesIndex, Paint paint);

  /**
   * Returns the legend shape width.
   * 
   * @param seriesIndex the series index
   * @return an integer value
   */
  public abstract int getLegendShapeWidth(int seriesIndex);

  /**
   * Draws the background for the chart.
   * 
   * @param renderer the series or chart renderer
   * @param canvas the canvas to paint to
   * @param x the top left x value of the view to draw to
   * @param y the top left y value of the view to draw to
   * @param width the width of the view to draw to
   * @param height the height of the view to draw to
   * @param paint the paint to be used for drawing
   */
  protected void drawBackground(DefaultRenderer renderer, Canvas canvas, int x, int y, int width,
      int height, Paint paint, boolean newColor, int color) {
    // Fills only when the renderer asks for a background or the caller forces one with newColor;
    // either way the rectangle is filled with the color argument, not a color read from the
    // renderer.
    if (renderer.isApplyBackgroundColor() || newColor) {
      if(newColor)
    	  paint.setColor(color);
      else
      paint.setColor(color);
      // The style is set explicitly because the paint is shared and keeps whatever style it had;
      // it is left as FILL for the caller.
      paint.setStyle(Style.FILL);
      canvas.drawRect(x, y, x + width, y + height, paint);
    }
  }
  /**
   * Draws the chart legend.
   * 
   * @param canvas the canvas to paint to
   * @param renderer the series renderer
   * @param titles the titles to use for the legend
   * @param left the left x value of the view to draw to
   * @param right the right x value of the view to draw to
   * @param y the top y value of the view to draw to
   * @param width the width of the view to draw to
   * @param height the height of the view to draw to
   * @param legendSize the legend size
   * @param paint the paint to be used for drawing
   * @param calculate if we should only calculate the height of the legend
   * @return an integer value
   */
  
  protected int drawLegend(Canvas canvas, DefaultRenderer renderer, String[] titles, int left,
      int right, int y, int width, int height, int legendSize, Paint paint, boolean calculate) {
    // size starts at 32dp and grows by one legend text height for every wrapped row; the result is
    // that plus one more text height, so a call with calculate set tells the caller how much room
    // the legend needs before anything is drawn.
    float size = dpToPx(32);
    if (renderer.isShowLegend()) {
      float currentX = left;
      // The legend band is the bottom legendSize pixels of the area, and the first row's baseline
      // sits 32dp below its top.
      float currentY = y + height - legendSize + size;
      paint.setTextAlign(Align.LEFT);
      paint.setTextSize(renderer.getLegendTextSize());
      // Uses the shorter of the titles array and the renderer list, so an extra title or extra
      // renderer never indexes past the end.
      int sLength = Math.min(titles.length, renderer.getSeriesRendererCount());
      for (int i = 0; i < sLength; i++) {
        float lineSize = getLegendShapeWidth(i);
        String text = titles[i];
        // Series colors are used only when titles and renderers match one to one; otherwise every
        // entry is drawn light gray.
        if (titles.length == renderer.getSeriesRendererCount()) {
          paint.setColor(renderer.getSeriesRendererAt(i).getColor());
        } else {
          paint.setColor(Color.LTGRAY);
        }
        // Sum of the per-character advances, that is the rendered text width. extraSize adds the
        // shape width and a 10dp gap: with a 30px shape and 70px of text at density 1, each entry
        // takes 110px.
        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);
        float sum = 0;
        for (float value : widths) {
          sum += value;
        }
        float extraSize = lineSize + sum + dpToPx(10);
        float currentWidth = currentX + extraSize;
        // Wraps to a new row when the entry would overflow, but not before the first entry, so an
        // over-wide first title stays on row one and is trimmed below instead of leaving an empty
        // row.
        if (i > 0 && getExceed(currentWidth, renderer, right, width)) {
          currentX = left;
          currentY += renderer.getLegendTextSize();
          size += renderer.getLegendTextSize();
          currentWidth = currentX + extraSize;
        }
        // Still too wide after wrapping: breakText counts how many characters fit in the room left
        // after the shape and gap, reusing widths as scratch, and the rest is replaced with "...".
        // Vertical charts measure the room against width instead of right.
        if (getExceed(currentWidth, renderer, right, width)) {
          float maxWidth = right - currentX - lineSize - dpToPx(10);
          if(isVertical(renderer)){
             maxWidth = width - currentX - lineSize - dpToPx(10);
          }
          int nr = paint.breakText(text, true, maxWidth, widths);
          text = text.substring(0, nr) + "...";
        }
        // With calculate set nothing is drawn, but positions and size still advance exactly as in
        // a real draw, so the returned height matches.
        if (!calculate) {
          drawLegendShape(canvas, renderer.getSeriesRendererAt(i), currentX, currentY, i, paint);
          drawString(canvas, text, currentX + lineSize + dpToPx(5), currentY + dpToPx(5), paint);
        }
        currentX += extraSize;
      }
    }
    // Example at density 1 with 16px legend text and one wrap: size grows from 32 to 48, and 48 +
    // 16 gives 64.
    return Math.round(size + renderer.getLegendTextSize());
  }

  protected void drawString(Canvas canvas, String text, float x, float y, Paint paint) {
    // Splits on newlines and draws each line below the previous one; y is the first line's
    // baseline.
    String[] lines = text.split("\n");
    Rect rect = new Rect();
    int yOff = 0;
    for (int i = 0; i < lines.length; i++) {
      canvas.drawText(lines[i], x, yOff + y, paint);
      paint.getTextBounds(lines[i], 0, lines[i].length(), rect);
      // Lines are measured after they are drawn, so each step uses that line's own height plus
      // 5dp. Example at density 1: a 20px tall first line puts the second baseline 25px lower.
      yOff = yOff + rect.height() + dpToPx(5);
    }
  }

  /**
   * Horizontal charts test against the right edge; vertical ones against the full width.
   */
  protected boolean getExceed(float currentWidth, DefaultRenderer renderer, int right, int width) {
    boolean exceed = currentWidth > right;
    if(isVertical(renderer)){
      exceed = currentWidth > width;
    }
    return exceed;
  }

  /**
   * Only XY renderers carry an orientation, so any other renderer counts as not vertical.
   */
  public boolean isVertical(DefaultRenderer renderer) {
    return renderer instanceof XYMultipleSeriesRenderer && ((XYMultipleSeriesRenderer) renderer).getOrientation() == Orientation.VERTICAL;
  }

  
  /**
   * Whole values print without a decimal part and others as Java prints a double: 3.0 gives "3",
   * 2.5 gives "2.5".
   */
  protected String getLabel( double label) {
    String text = "";
    if (label == Math.round(label)) {
      text = Math.round(label) + "";
    } else {
      text = label + "";
    }
    return text;
  }

  /**
   * Clips each endpoint of a segment to the horizontal band from 0 to canvasHeight by sliding it
   * along the line to where it meets that edge. If that crossing lies left of 0 or right of
   * canvasWidth, the point goes to that side edge instead. Example: p1 (0, -10), p2 (10, 10),
   * height 100: m = 2, p1 becomes (5, 0), p2 stays (10, 10).
   */
  private static float[] calculateDrawPoints(float p1x, float p1y, float p2x, float p2y, int canvasHeight,
      int canvasWidth) {
    float drawP1x;
    float drawP1y;
    float drawP2x;
    float drawP2y;
    // A point inside the band is returned as it is; the slope is only computed for points outside
    // it.
    if (p1y > canvasHeight) {
      float m = (p2y - p1y) / (p2x - p1x);
      // Solving y = canvasHeight on the line through p1 with slope m gives x = (canvasHeight - p1y
      // + m * p1x) / m.
      drawP1x = (canvasHeight - p1y + m * p1x) / m;
      drawP1y = canvasHeight;
      if (drawP1x < 0) {
        drawP1x = 0;
        // Crossing left of the canvas: the point is put on x = 0, where the line has y = p1y - m *
        // p1x.
        drawP1y = p1y - m * p1x;
    } else if (drawP1x > canvasWidth) {
        drawP1x = canvasWidth;
        drawP1y = canvasWidth * m + p1y - m * p1x;
    }
    } else if (p1y < 0 ) {
      float m = (p2y - p1y) / (p2x - p1x);
      drawP1x = (-p1y + m * p1x) / m;
      drawP1y = 0;
      if (drawP1x < 0) {
        drawP1x = 0;
        drawP1y = p1y - m * p1x;
    } else if (drawP1x > canvasWidth) {
        drawP1x = canvasWidth;
        drawP1y = canvasWidth * m + p1y - m * p1x;
      }
    } else {
      drawP1x = p1x;
      drawP1y = p1y;
    }
    // The second endpoint uses the same line equation anchored at p1, which describes the same
    // line, so p2 only feeds the slope and the edge tests.
    if (p2y > canvasHeight) {
      float m = (p2y - p1y) / (p2x - p1x);
      drawP2x = (canvasHeight - p1y + m * p1x) / m;
      drawP2y = canvasHeight;
      if (drawP2x < 0) {
        drawP2x = 0;
        drawP2y = p1y - m * p1x;
    } else if (drawP2x > canvasWidth) {
        drawP2x = canvasWidth;
        drawP2y = canvasWidth * m + p1y - m * p1x;
    }
    } else if (p2y < 0) {
      float m = (p2y - p1y) / (p2x - p1x);
      drawP2x = (-p1y + m * p1x) / m;
      drawP2y = 0;
      if (drawP2x < 0) {
        drawP2x = 0;
        drawP2y = p1y - m * p1x;
    } else if (drawP2x > canvasWidth) {
        drawP2x = canvasWidth;
        drawP2y = canvasWidth * m + p1y - m * p1x;
      }
    } else {
      drawP2x = p2x;
      drawP2y = p2y;
    }
    // Result order is start x, start y, end x, end y.
    return new float[] { drawP1x, drawP1y, drawP2x, drawP2y };
  }

  /**
   * Builds one path from flat x,y pairs, clipping each segment with calculateDrawPoints; fewer
   * than four values, that is under two points, draws nothing.
   */
  protected void drawPath(Canvas canvas, float[] points, Paint paint, boolean circular) {
    Path path = new Path();
    int height = canvas.getHeight();
    int width = canvas.getWidth();
    if (points.length >= 4) {
      float[] tempDrawPoints = calculateDrawPoints(points[0], points[1], points[2], points[3],
          height, width);
      path.moveTo(tempDrawPoints[0], tempDrawPoints[1]);
      path.lineTo(tempDrawPoints[2], tempDrawPoints[3]);
      // A segment whose two y values are both above the top or both below the bottom cannot cross
      // the visible band, so it is skipped.
      for (int i = 4; i < points.length; i += 2) {
        if ((points[i - 1] < 0 && points[i + 1] < 0)
            || (points[i - 1] > height && points[i + 1] > height)) {
          continue;
        }
        // Each later segment pairs the previous point (i - 2, i - 1) with the current one (i, i +
        // 1).
        tempDrawPoints = calculateDrawPoints(points[i - 2], points[i - 1], points[i], points[i + 1], height, width);
        // Open paths restart at every clipped start point, so a skipped or clipped segment leaves
        // a gap rather than a stray joining line; circular paths keep joining.
        if (!circular) {
          path.moveTo(tempDrawPoints[0], tempDrawPoints[1]);
        }
        path.lineTo(tempDrawPoints[2], tempDrawPoints[3]);
      }
      // The closing line goes back to the raw, unclipped first point.
      if (circular) {
        path.lineTo(points[0], points[1]);
      }
      canvas.drawPath(path, paint);
    }
  }

  /**
   * Drops one trailing character at a time and appends "..." until the text fits width. Example:
   * if "Apples" is too wide and "Appl..." fits, diff ends at 2. When nothing fits the result is
   * "..." alone, and an empty text also returns "..." because diff and length are both zero.
   */
  protected String getFitText(String text, float width, Paint paint) {
    String newText = text;
    int length = text.length();
    int diff = 0;
    // measureText runs on every candidate, so the cost grows with the number of characters that
    // must be dropped.
    while (paint.measureText(newText) > width && diff < length) {
      diff++;
      newText = text.substring(0, length - diff) + "...";
    }
    if (diff == length) {
      newText = "...";
    }
    return newText;
  }
/**
 * Return the given legend size.
 * @param renderer the renderer
 * @param defaultSize the default legend size
 * @return the predefined || calculated legend size
 */
protected int getLegendSize(DefaultRenderer renderer, int defaultSize, float extraSize) {
  // A fixed legend height from the renderer wins; 0 means use defaultSize when the legend is
  // shown.
  int legendSize = renderer.getLegendHeight();
  if (renderer.isShowLegend() && legendSize == 0) {
    legendSize = defaultSize;
  }
  // With the legend hidden but labels shown, the size becomes four thirds of the label text size
  // plus extraSize, overriding any fixed height: 12 and 10 give 26.
  if (!renderer.isShowLegend() && renderer.isShowLabels()) {
    legendSize = (int) (renderer.getLabelsTextSize() * 4 / 3 + extraSize);
  }
  return legendSize;
}

/**
 * Draws a text label of the pie chart.
 * @param canvas the canvas to paint to
 * @param labelText the label text
 * @param renderer the renderer
 * @param prevLabelsBounds the previous label boundaries
 * @param centerX the x value of the center of the circle
 * @param centerY the y value of the center of the circle
 * @param shortRadius the short radius of the elliptical arc axes
 * @param longRadius the big radius of the elliptical arc axes
 * @param currentAngle the current angle position
 * @param angle the slice angle
 * @param left the left x
 * @param right the right x
 * @param color the color value of the text label
 * @param paint the paint
 * @param line if the label has a line
 */
protected void drawPieLabels(Canvas canvas, String labelText, String Value, DefaultRenderer renderer, List<RectF> prevLabelsBounds,
	                     	   int centerX, int centerY,
	                     	   float shortRadius, float longRadius, float currentAngle, float angle,
	                     	   int left, int right, int color, Paint paint, boolean line, boolean bSeperate,
	                     	   int radius,boolean firstQuad,boolean thirdQuad, boolean fourthQuad,int i,String indexlabel,
	                     	   int TFCountQuad3,int TFCountQuad4) {
  // Stored for changeInPositonNeeded, which runs later in this call.
  mLeft = left;
  mRight = right;
  mcenterX = centerX;
 
  // Zero-percent slices draw nothing but still add an empty hit area and advance labelCount and
  // both True/False cycle counters, keeping every index in step with the slices.
  if(labelText.equalsIgnoreCase("0%"))
      {
	  pieImageLabelAreas.add(new ClickableArea(new RectF(0, 0,0,0), labelCount, labelCount));
	  labelCount++;
	  TFloopCount2++;TFloopCount3++;
      }
  else 
      {
	  // Refreshed on every drawn label so the badge helpers follow the renderer's current setting.
	  mIsShowMeLabel = renderer.isShowMeLabel();
	  // Step size for the fixed leader slots, about 1/23.4 of the radius, truncated and converted
	  // to pixels. Example: radius 234 gives 10, that is 10px at density 1.
	  int factor = dpToPx((int) (radius/23.4));
	  if (renderer.isShowLabels()) {
		  paint.setColor(color);
		  // Mid-angle of the slice, arranged so that angle 0 points right and angles grow
		  // clockwise on screen: x uses the sine and y the cosine of 90 minus the angle. Example:
		  // currentAngle 0 and angle 180 give mid 90 and rAngle 0, so the point lies straight
		  // below the centre.
		  double rAngle = Math.toRadians(90 - (currentAngle + angle / 2));
		  double sinValue = Math.sin(rAngle);
		  double cosValue = Math.cos(rAngle);
		  // (x1, y1) lies on the short radius where the leader starts; (x2, y2) on the long radius
		  // where it bends.
		  int x1 = (int) Math.round(centerX + shortRadius * sinValue);
		  int y1 = (int) Math.round(centerY + shortRadius * cosValue);
		  int x2 = (int) Math.round(centerX + longRadius * sinValue);
		  int y2 = (int) Math.round(centerY + longRadius * cosValue);
		  // The renderer's label size is treated as dp and converted to pixels.
		  float size = renderer.getLabelsTextSize();
		  size = dpToPx(size);
		  // Gap between the bend and the text: half the label size with a 10dp minimum, or the
		  // full size when slices are separated.
		  float extra = Math.max(size / 2, dpToPx(10));
		  if (bSeperate) {
			  extra = Math.max(size, dpToPx(10));
		  }
		  paint.setTextAlign(Align.LEFT);
		  // x1 > x2 means the slice points left, so the gap is negated and the text right-aligned
		  // to grow away from the pie.
		  if (x1 > x2) {
			  extra = -extra;
			  paint.setTextAlign(Align.RIGHT);
		  }
		  float xLabel; 
		  // Lined or separated labels start one gap beyond the bend; plain labels start at the
		  // bend itself.
		  if (line || bSeperate)
			  xLabel = (x2 + extra) ;
		  else
			  xLabel = x2;
		  float yLabel = y2;
		  // Room for the text is the distance to the outer bound on the label's side plus an 18dp
		  // allowance.
		  float width = right - xLabel;
		  if (x1 > x2) {
			  width = xLabel - left;
		  }
			  width += dpToPx(18);
		  // Both the label and its value are trimmed with the paint's incoming text size.
		  String fitText = getFitText(labelText, width, paint);
		  String fitText1 = getFitText(Value, width, paint);
		  // widthLabel is the measured text width passed once more through dpToPx; it sizes both
		  // the leader run and the collision box.
		  float widthLabel = paint.measureText(fitText);
		  widthLabel = dpToPx(widthLabel);
		  // extra2 is the horizontal run of the leader after the bend: text width plus gap, capped
		  // at 300dp. On the left side it is negated and lengthened by 7dp on xhdpi or by 20 raw
		  // pixels otherwise, so it points away from the pie.
		  float extra2 = Math.min(widthLabel + extra, dpToPx(300));
			  if (x1 > x2)
			  {
				  if(renderer.getIsXhdpi())
					  extra2 = -extra2 - dpToPx(7);
				  else
				      extra2 = -extra2 - (float) 20.0;
			  }
		  // Only lined labels are collision-checked. Each pass scans earlier boxes; on a hit it
		  // moves the label below that box plus 15dp on the right side, or above it minus 25dp on
		  // the left, and the scan starts over until a pass finds no overlap.
		  boolean okBounds = false;
		  while (!okBounds && line) {
			  boolean intersects = false;
			  int length = prevLabelsBounds.size();
			  for (int j = 0; j < length && !intersects; j++) {
				  RectF prevLabelBounds = prevLabelsBounds.get(j);
				  // The candidate box is widthLabel wide and size tall, with its top-left at
				  // (xLabel, yLabel).
				  if (prevLabelBounds.intersects(xLabel, yLabel, xLabel + widthLabel, (yLabel + size))) {
					  intersects = true;
					  if (x1 < x2) {
						  yLabel = Math.max(yLabel, prevLabelBounds.bottom + dpToPx(15));
					  } else {
						  yLabel = Math.min(yLabel, prevLabelBounds.top - dpToPx(25)) ;
					  }
				  }
			  }
			  if (intersects) {
				  okBounds = false;
			  } else {
				  okBounds = true;
			  }
		  }
		  
		  // Everything up to the bounds update at the end runs only for lined, non-separated
		  // labels; otherwise only the text alignment is reset and no line, badge or text is
		  // drawn.
		  if (line && !bSeperate) {
			  // Upper-left slices (left of and above centre) with fourthQuad set take fixed slots.
			  // The first sets the anchor, and each later one is offset from it by multiples of
			  // factor. Slots past case 4 keep the computed bend, though count4 still grows.
			  if (x1 < centerX && y1 < centerY && fourthQuad ){
				  switch (count4)
				  {
					  case 0:
			  			      xCord4 = (  centerX - radius - (radius/5) );
			      		      yCord4 = (centerY -(radius/5) );
			      		      // Example with factor 10 at density 1: the first upper-left bend
			      		      // lies 40px right of and 10px above the anchor.
			      		      x2 = xCord4 + (dpToPx(4)*factor);
			      		      y2 =  yCord4 - factor;
			      		      break;
					  case 1:
						      x2 = xCord4 + (dpToPx(5)*factor);
		      				  y2 = yCord4 - ((dpToPx(8))*factor);
		      				  break;
					  case 2:
						      x2 = xCord4 + ((dpToPx(6))*factor);
	     					  y2 = yCord4 - ((dpToPx(16))*factor);
	     					  break;
					  case 3:
						      x2 = xCord4 + ((dpToPx(9))*factor);
	     					  y2 = yCord4 - ((dpToPx(23))*factor);
	     					  break;
					  case 4:
						      x2 = xCord4 + ((dpToPx(27))*factor);
	     					  y2 = yCord4 - ((dpToPx(27))*factor);
	     					  break;
			          default:
			    		    break;
				  }
				  // Incremented for every upper-left label, so the next one takes the next slot.
				  count4++;
			  }
		  
			  else if (x1 > centerX && y1 < centerY && firstQuad)
			  {
				  switch (count1)
				  {
						  case 0:
								 	 xCord1 = (radius/5) + centerX;
									 yCord1 = centerY - (radius/5) - radius;
									 x2 = xCord1 - (dpToPx(2)*factor);
									 y2 = yCord1 - (dpToPx(2)*factor);
									  break;
						  case 1:
					 				 x2 = xCord1 + (dpToPx(13)*factor);
									 y2 = yCord1 + (dpToPx(2)*factor);
									 break;
						  case 2:
					 				 x2 = xCord1 + (dpToPx(15)*factor);
									 y2 = yCord1 + (dpToPx(9)*factor);
									 break;
						  case 3:
					 				 x2 = xCord1 + (dpToPx(17)*factor);
									 // These two slots multiply factor by raw 16.5 and 23.5
									 // without dpToPx, for example 16.5 × 10 = 165px below the
									 // anchor.
									 y2 = (int) (yCord1 + (16.5*factor));
									 break;
						  case 4:
					 				 x2 = xCord1 + (dpToPx(19)*factor);
									 y2 = (int) (yCord1 + (23.5*factor));
									 break;
						  case 5:
				  				     x2 = xCord1 + (dpToPx(22)*factor);
									 y2 = yCord1 + (dpToPx(33)*factor);
									 break;
						  case 6:
				  				     x2 = xCord1 + (dpToPx(24)*factor);
									 y2 = yCord1 + (dpToPx(24)*factor);
									 break;
						  default:
					    		    break;
					 	}
				  	// Incremented for every upper-right label; slots after case 6 keep the
				  	// computed bend.
				  	count1++;
			  }
		  
				  else if (x1 < centerX && y1 > centerY && thirdQuad){
				  		 switch (count3)
				  		 {
				  		 	case 0:
				  		 				xCord3 = (centerX - radius/5);
				  		 				yCord3 = (centerY + radius + radius/5);
				  		 				x2 = xCord3 - dpToPx(4)*factor;
				  		 				y2 = yCord3; 
								 		break;  
							case 1:
									 	x2 = xCord3 - (dpToPx(12)*factor);
										y2 = yCord3 - (dpToPx(5)*factor);  
								 		break;
				  		 	case 2: 
				  		 				x2 = xCord3 - (dpToPx(16)*factor);
										y2 = yCord3 - (dpToPx(12)*factor);
										break;

						  	case 3:
  		 								x2 = xCord3 - (dpToPx(19)*factor);
  		 								y2 = yCord3 - (dpToPx(20)*factor);
  		 								break;
 				  		 	case 4:
				  		 				x2 = xCord3 + ((dpToPx(27))*factor);
				  		 				y2 = yCord3 - ((dpToPx(27))*factor);
										break;
				  		 	default:
			    		    			break;
				  		 }
				  	 count3++;
			  }
				  // The label anchor follows the adjusted bend: always when firstQuad or
				  // fourthQuad is set, otherwise only for a lower-left slice with thirdQuad set.
				  if (!firstQuad && !fourthQuad)
				  {
					  if (y1 > centerY && thirdQuad && x1 < centerX)
					  {
						  if (line || bSeperate)
							  xLabel = (x2 + extra) ;
						  else
							  xLabel = x2;
						  yLabel = y2;
					  }
				  }
				  else
				  {
					  
					  if (line || bSeperate)
						  xLabel = (x2 + extra) ;
					  else
						  xLabel = x2;
					  yLabel = y2;
				  }
					// If the bend lies above the start, the horizontal run is lifted to half a
					// text height above the label; otherwise the label first drops 15dp and the
					// run is aligned the same way.
					if(y2 < y1)
					{
						y2 = (int) (yLabel - size / 2);
						
					}
					else
					{
						yLabel = yLabel + dpToPx(15);
			  			 y2 = (int) (yLabel - size/2);
					}

					// Custom True/False texts: move the label when it would not fit beside the chart.
					if(!GraphicalView.getTrueVal().equalsIgnoreCase("True") && renderer.getQuestionType() == 1)
					{
						// Maps the slice key to its display text for the width test; any other key
						// is measured as given.
						if(indexlabel.equalsIgnoreCase("TRUE"))
							mlabel = GraphicalView.getTrueVal();
						else if(indexlabel.equalsIgnoreCase("FALSE"))
							mlabel = GraphicalView.getFalseVal();
						else if(indexlabel.equalsIgnoreCase("N/A"))
							mlabel = GraphicalView.getNAVal();
						else
							mlabel = indexlabel;

						// With one series the label always moves below and left of centre: the
						// start a quarter short radius left of centre, the bend half a short
						// radius left, at the long radius below.
						if(renderer.getSeriesRendererCount() == 1)
						{
							x1 = Math.round(centerX - shortRadius / 4);
							y1 = Math.round(centerY + shortRadius);
							x2 = Math.round(centerX - shortRadius / 2);
							y2 = Math.round(centerY + longRadius);
							xLabel = x2;
							yLabel = y2;
						}
						else if(renderer.getSeriesRendererCount() == 2)
						{
							// Two series alternate: even positions move below-left, odd ones to
							// the upper right, each only when changeInPositonNeeded reports the
							// text would cross the side margin.
							TFloopCount2 = TFloopCount2 % 2;
							switch (TFloopCount2)
							{
								case 0:
									// changeInPositonNeeded also sets ifTFPositioChangeDone, so
									// the text offsets chosen later follow its result.
									if(changeInPositonNeeded(x2))
									{
										x1 = Math.round(centerX - shortRadius / 4);
										y1 = Math.round(centerY + shortRadius);
										x2 = Math.round(centerX - shortRadius / 2);
										y2 = Math.round(centerY + longRadius);
										xLabel = x2;
										yLabel = y2;
									}
									break;
								case 1:
									if(changeInPositonNeeded(x2))
									{
										x2 = Math.round(centerX + shortRadius);
										y2 = Math.round(centerY - longRadius);
										xLabel = x2;
										yLabel = y2;
									}
									break;
								default:
									break;
							}
							// Advanced after use, so the next label sees the next position in the
							// cycle.
							TFloopCount2++;
						}
						else if(renderer.getSeriesRendererCount() == 3)
						{
							// Three series cycle through positions 0, 1 and 2. TFCountQuad4 and
							// TFCountQuad3 choose the spots for positions 1 and 2; with
							// TFCountQuad4 equal to 2 the label moves above the pie with no width
							// test and the moved flag is forced on.
							TFloopCount3 = TFloopCount3 % 3;
							switch (TFloopCount3)
							{
								case 0:
									if(changeInPositonNeeded(x2))
									{
										x1 = Math.round(centerX - shortRadius / 4);
										y1 = Math.round(centerY + shortRadius);
										// Vertical leader: the bend keeps x1 and sits 1.2 long
										// radii below centre.
										y2 = (int) Math.round(centerY + 1.2 * longRadius);
										x2 = x1;
										xLabel = x2;
										yLabel = y2;
									}
									break;
								case 1:
									if(TFCountQuad4 == 2)
									{
										x2 = Math.round(centerX + shortRadius / 2);
										y2 = (int) Math.round(centerY - 1.2 * longRadius);
										xLabel = x2;
										yLabel = y2;
										ifTFPositioChangeDone = true;
										break;
									}
									// With TFCountQuad4 at 1 and TFCountQuad3 not 1, position 1
									// moves up and right to 0.9 long radii above centre, but only
									// when the text overflows.
									if(TFCountQuad4 == 1 && TFCountQuad3 != 1)
									{
										if(changeInPositonNeeded(x2))
										{
											x2 = Math.round(centerX + shortRadius);
											y2 = (int) Math.round(centerY - 0.9 * longRadius);
											xLabel = x2;
											yLabel = y2;
										}
										break;
									}
									// Fallback for position 1: move up and left and turn the run
									// leftwards. A positive extra2 with x1 at or right of centre
									// flips sign, for example 40 becomes -40; with x1 left of
									// centre it shrinks by 4dp.
									if(changeInPositonNeeded(x2))
									{
										if(x1 >= centerX && extra2 > 0)
											extra2 = -extra2;
										if(x1 < centerX)
											extra2 -= dpToPx(4);
										x2 = (int) Math.round(centerX - 0.8 * shortRadius);
										y2 = Math.round(centerY - longRadius);
										xLabel = x2;
										yLabel = y2;
									}
									break;
								case 2:
									if(TFCountQuad4 == 2)
									{
										x2 = Math.round(centerX + shortRadius);
										y2 = (int) Math.round(centerY - 0.9 * longRadius);
										xLabel = x2;
										yLabel = y2;
										ifTFPositioChangeDone = true;
										break;
									}
									if(changeInPositonNeeded(x2))
									{
										x2 = Math.round(centerX + shortRadius / 2);
										y2 = Math.round(centerY - longRadius);
										xLabel = x2;
										yLabel = y2;
									}
									break;
								default:
									break;
							}
							TFloopCount3++;
						}
					}

					// Stroke width and color are saved and restored so the gray 2dp leader does
					// not carry over into the badge and text drawn afterwards.
					float lineWidth = paint.getStrokeWidth();
					int col = paint.getColor();
					paint.setColor(Color.parseColor("#595959"));
					paint.setStrokeWidth(dpToPx(2));
					// Leader: start point to bend, then a horizontal run of extra2 pixels,
					// leftwards when negative.
					canvas.drawLine(x1, y1, x2, y2, paint);
					canvas.drawLine(x2, y2, x2 + extra2, y2, paint);
					paint.setColor(col);
					paint.setStrokeWidth(lineWidth);

					// Badges are drawn only for image-label pies with at most 40 series, matching
					// the 40 numbered bitmaps held here; the radius-3 start dot in the slice color
					// is skipped for zero-angle slices.
					if(renderer.isImageLabelPieEnabled() && renderer.getSeriesRendererCount() < 41)
					{
						// The paint color is restored after the centre dot so the slice color does
						// not outlast this label.
						int oriColor = paint.getColor();
						paint.setColor(renderer.getSeriesRendererAt(i).getColor());
						if(angle != 0)
							canvas.drawCircle(x1, y1, 3, paint);
						// Decoded once per instance; which resource is read depends on
						// renderer.getIsXhdpi().
						if(centerImage == null)
						{
							if(renderer.getIsXhdpi())
								centerImage = BitmapFactory.decodeStream(GraphicalView.class.getResourceAsStream("image/quiz_view_result_chart_pie_dot.png"));
							else
								centerImage = BitmapFactory.decodeStream(GraphicalView.class.getResourceAsStream("image/center_dot.png"));
						}
						// All 81 badge bitmaps are copied from the renderer in one go, keyed on
						// outerImage1 being null; if the renderer gives null for it, the copy
						// repeats on every label.
						if(outerImage1 == null)
						{
							meouterImage1 = renderer.getImageNumber1_me();
							meouterImage2 = renderer.getImageNumber2_me();
							meouterImage3 = renderer.getImageNumber3_me();
							meouterImage4 = renderer.getImageNumber4_me();
							meouterImage5 = renderer.getImageNumber5_me();
							meouterImage6 = renderer.getImageNumber6_me();
							meouterImage7 = renderer.getImageNumber7_me();
							meouterImage8 = renderer.getImageNumber8_me();
							meouterImage9 = renderer.getImageNumber9_me();
							meouterImage10 = renderer.getImageNumber10_me();
							meouterImage11 = renderer.getImageNumber11_me();
							meouterImage12 = renderer.getImageNumber12_me();
							meouterImage13 = renderer.getImageNumber13_me();
							meouterImage14 = renderer.getImageNumber14_me();
							meouterImage15 = renderer.getImageNumber15_me();
							meouterImage16 = renderer.getImageNumber16_me();
							meouterImage17 = renderer.getImageNumber17_me();
							meouterImage18 = renderer.getImageNumber18_me();
							meouterImage19 = renderer.getImageNumber19_me();
							meouterImage20 = renderer.getImageNumber20_me();
							meouterImage21 = renderer.getImageNumber21_me();
							meouterImage22 = renderer.getImageNumber22_me();
							meouterImage23 = renderer.getImageNumber23_me();
							meouterImage24 = renderer.getImageNumber24_me();
							meouterImage25 = renderer.getImageNumber25_me();
							meouterImage26 = renderer.getImageNumber26_me();
							meouterImage27 = renderer.getImageNumber27_me();
							meouterImage28 = renderer.getImageNumber28_me();
							meouterImage29 = renderer.getImageNumber29_me();
							meouterImage30 = renderer.getImageNumber30_me();
							meouterImage31 = renderer.getImageNumber31_me();
							meouterImage32 = renderer.getImageNumber32_me();
							meouterImage33 = renderer.getImageNumber33_me();
							meouterImage34 = renderer.getImageNumber34_me();
							meouterImage35 = renderer.getImageNumber35_me();
							meouterImage36 = renderer.getImageNumber36_me();
							meouterImage37 = renderer.getImageNumber37_me();
							meouterImage38 = renderer.getImageNumber38_me();
							meouterImage39 = renderer.getImageNumber39_me();
							meouterImage40 = renderer.getImageNumber40_me();
							outerImage1 = renderer.getImageNumber1();
							outerImage2 = renderer.getImageNumber2();
							outerImage3 = renderer.getImageNumber3();
							outerImage4 = renderer.getImageNumber4();
							outerImage5 = renderer.getImageNumber5();
							outerImage6 = renderer.getImageNumber6();
							outerImage7 = renderer.getImageNumber7();
							outerImage8 = renderer.getImageNumber8();
							outerImage9 = renderer.getImageNumber9();
							outerImage10 = renderer.getImageNumber10();
							outerImage11 = renderer.getImageNumber11();
							outerImage12 = renderer.getImageNumber12();
							outerImage13 = renderer.getImageNumber13();
							outerImage14 = renderer.getImageNumber14();
							outerImage15 = renderer.getImageNumber15();
							outerImage16 = renderer.getImageNumber16();
							outerImage17 = renderer.getImageNumber17();
							outerImage18 = renderer.getImageNumber18();
							outerImage19 = renderer.getImageNumber19();
							outerImage20 = renderer.getImageNumber20();
							outerImage21 = renderer.getImageNumber21();
							outerImage22 = renderer.getImageNumber22();
							outerImage23 = renderer.getImageNumber23();
							outerImage24 = renderer.getImageNumber24();
							outerImage25 = renderer.getImageNumber25();
							outerImage26 = renderer.getImageNumber26();
							outerImage27 = renderer.getImageNumber27();
							outerImage28 = renderer.getImageNumber28();
							outerImage29 = renderer.getImageNumber29();
							outerImage30 = renderer.getImageNumber30();
							outerImage31 = renderer.getImageNumber31();
							outerImage32 = renderer.getImageNumber32();
							outerImage33 = renderer.getImageNumber33();
							outerImage34 = renderer.getImageNumber34();
							outerImage35 = renderer.getImageNumber35();
							outerImage36 = renderer.getImageNumber36();
							outerImage37 = renderer.getImageNumber37();
							outerImage38 = renderer.getImageNumber38();
							outerImage39 = renderer.getImageNumber39();
							outerImage40 = renderer.getImageNumber40();
							blackImage = renderer.getImageBlackDot();
						}
						// The six True/False/N/A bitmaps load separately, keyed on trueImage, so
						// they can load even when the numbered set was already present.
						if(trueImage == null)
						{
							metrueImage = renderer.getImageChartTrue_me();
							mefalseImage = renderer.getImageChartFalse_me();
							menaImage = renderer.getImageChartFalse2_me();
							trueImage = renderer.getImageChartTrue();
							falseImage = renderer.getImageChartFalse();
							naImage = renderer.getImageChartFalse2();
						}
						Bitmap.createBitmap(centerImage);
						// Student choices as held by the renderer; question type 3 matches them
						// against label numbers directly.
						ArrayList<Integer> studentanswerchoiceArr = renderer.getStudentAnswerChoice();

						// Type 3 allows several answers: labels 1 to 40 are highlighted when their
						// number is in the list, and True, False and N/A when it holds 9, 10 or 8.
						// mStudentAnswer is cleared first and set true before the helper is
						// called, because the helper reads it to add the "me" text.
						if(renderer.getQuestionType() == 3)
						{
							mStudentAnswer = false;
							if(indexlabel.equalsIgnoreCase("1"))
							{
								if(studentanswerchoiceArr.contains(1))
								{
									Bitmap.createBitmap(meouterImage1);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage1, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage1);
									drawBitmapLabelNumbers(outerImage1, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("2"))
							{
								if(studentanswerchoiceArr.contains(2))
								{
									Bitmap.createBitmap(meouterImage2);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage2, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage2);
									drawBitmapLabelNumbers(outerImage2, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("3"))
							{
								if(studentanswerchoiceArr.contains(3))
								{
									Bitmap.createBitmap(meouterImage3);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage3, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage3);
									drawBitmapLabelNumbers(outerImage3, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("4"))
							{
								if(studentanswerchoiceArr.contains(4))
								{
									Bitmap.createBitmap(meouterImage4);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage4, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage4);
									drawBitmapLabelNumbers(outerImage4, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("5"))
							{
								if(studentanswerchoiceArr.contains(5))
								{
									Bitmap.createBitmap(meouterImage5);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage5, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage5);
									drawBitmapLabelNumbers(outerImage5, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("6"))
							{
								if(studentanswerchoiceArr.contains(6))
								{
									Bitmap.createBitmap(meouterImage6);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage6, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage6);
									drawBitmapLabelNumbers(outerImage6, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("7"))
							{
								if(studentanswerchoiceArr.contains(7))
								{
									Bitmap.createBitmap(meouterImage7);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage7, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage7);
									drawBitmapLabelNumbers(outerImage7, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("8"))
							{
								if(studentanswerchoiceArr.contains(8))
								{
									Bitmap.createBitmap(meouterImage8);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage8, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage8);
									drawBitmapLabelNumbers(outerImage8, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("9"))
							{
								if(studentanswerchoiceArr.contains(9))
								{
									Bitmap.createBitmap(meouterImage9);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage9, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage9);
									drawBitmapLabelNumbers(outerImage9, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("10"))
							{
								if(studentanswerchoiceArr.contains(10))
								{
									Bitmap.createBitmap(meouterImage10);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage10, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage10);
									drawBitmapLabelNumbers(outerImage10, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("11"))
							{
								if(studentanswerchoiceArr.contains(11))
								{
									Bitmap.createBitmap(meouterImage11);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage11, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage11);
									drawBitmapLabelNumbers(outerImage11, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("12"))
							{
								if(studentanswerchoiceArr.contains(12))
								{
									Bitmap.createBitmap(meouterImage12);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage12, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage12);
									drawBitmapLabelNumbers(outerImage12, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("13"))
							{
								if(studentanswerchoiceArr.contains(13))
								{
									Bitmap.createBitmap(meouterImage13);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage13, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage13);
									drawBitmapLabelNumbers(outerImage13, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("14"))
							{
								if(studentanswerchoiceArr.contains(14))
								{
									Bitmap.createBitmap(meouterImage14);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage14, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage14);
									drawBitmapLabelNumbers(outerImage14, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("15"))
							{
								if(studentanswerchoiceArr.contains(15))
								{
									Bitmap.createBitmap(meouterImage15);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage15, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage15);
									drawBitmapLabelNumbers(outerImage15, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("16"))
							{
								if(studentanswerchoiceArr.contains(16))
								{
									Bitmap.createBitmap(meouterImage16);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage16, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage16);
									drawBitmapLabelNumbers(outerImage16, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("17"))
							{
								if(studentanswerchoiceArr.contains(17))
								{
									Bitmap.createBitmap(meouterImage17);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage17, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage17);
									drawBitmapLabelNumbers(outerImage17, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("18"))
							{
								if(studentanswerchoiceArr.contains(18))
								{
									Bitmap.createBitmap(meouterImage18);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage18, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage18);
									drawBitmapLabelNumbers(outerImage18, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("19"))
							{
								if(studentanswerchoiceArr.contains(19))
								{
									Bitmap.createBitmap(meouterImage19);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage19, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage19);
									drawBitmapLabelNumbers(outerImage19, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("20"))
							{
								if(studentanswerchoiceArr.contains(20))
								{
									Bitmap.createBitmap(meouterImage20);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage20, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage20);
									drawBitmapLabelNumbers(outerImage20, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("21"))
							{
								if(studentanswerchoiceArr.contains(21))
								{
									Bitmap.createBitmap(meouterImage21);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage21, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage21);
									drawBitmapLabelNumbers(outerImage21, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("22"))
							{
								if(studentanswerchoiceArr.contains(22))
								{
									Bitmap.createBitmap(meouterImage22);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage22, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage22);
									drawBitmapLabelNumbers(outerImage22, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("23"))
							{
								if(studentanswerchoiceArr.contains(23))
								{
									Bitmap.createBitmap(meouterImage23);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage23, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage23);
									drawBitmapLabelNumbers(outerImage23, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("24"))
							{
								if(studentanswerchoiceArr.contains(24))
								{
									Bitmap.createBitmap(meouterImage24);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage24, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage24);
									drawBitmapLabelNumbers(outerImage24, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("25"))
							{
								if(studentanswerchoiceArr.contains(25))
								{
									Bitmap.createBitmap(meouterImage25);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage25, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage25);
									drawBitmapLabelNumbers(outerImage25, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("26"))
							{
								if(studentanswerchoiceArr.contains(26))
								{
									Bitmap.createBitmap(meouterImage26);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage26, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage26);
									drawBitmapLabelNumbers(outerImage26, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("27"))
							{
								if(studentanswerchoiceArr.contains(27))
								{
									Bitmap.createBitmap(meouterImage27);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage27, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage27);
									drawBitmapLabelNumbers(outerImage27, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("28"))
							{
								if(studentanswerchoiceArr.contains(28))
								{
									Bitmap.createBitmap(meouterImage28);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage28, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage28);
									drawBitmapLabelNumbers(outerImage28, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("29"))
							{
								if(studentanswerchoiceArr.contains(29))
								{
									Bitmap.createBitmap(meouterImage29);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage29, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage29);
									drawBitmapLabelNumbers(outerImage29, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("30"))
							{
								if(studentanswerchoiceArr.contains(30))
								{
									Bitmap.createBitmap(meouterImage30);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage30, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage30);
									drawBitmapLabelNumbers(outerImage30, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("31"))
							{
								if(studentanswerchoiceArr.contains(31))
								{
									Bitmap.createBitmap(meouterImage31);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage31, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage31);
									drawBitmapLabelNumbers(outerImage31, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("32"))
							{
								if(studentanswerchoiceArr.contains(32))
								{
									Bitmap.createBitmap(meouterImage32);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage32, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage32);
									drawBitmapLabelNumbers(outerImage32, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("33"))
							{
								if(studentanswerchoiceArr.contains(33))
								{
									Bitmap.createBitmap(meouterImage33);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage33, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage33);
									drawBitmapLabelNumbers(outerImage33, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("34"))
							{
								if(studentanswerchoiceArr.contains(34))
								{
									Bitmap.createBitmap(meouterImage34);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage34, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage34);
									drawBitmapLabelNumbers(outerImage34, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("35"))
							{
								if(studentanswerchoiceArr.contains(35))
								{
									Bitmap.createBitmap(meouterImage35);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage35, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage35);
									drawBitmapLabelNumbers(outerImage35, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("36"))
							{
								if(studentanswerchoiceArr.contains(36))
								{
									Bitmap.createBitmap(meouterImage36);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage36, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage36);
									drawBitmapLabelNumbers(outerImage36, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("37"))
							{
								if(studentanswerchoiceArr.contains(37))
								{
									Bitmap.createBitmap(meouterImage37);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage37, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage37);
									drawBitmapLabelNumbers(outerImage37, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("38"))
							{
								if(studentanswerchoiceArr.contains(38))
								{
									Bitmap.createBitmap(meouterImage38);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage38, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage38);
									drawBitmapLabelNumbers(outerImage38, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("39"))
							{
								if(studentanswerchoiceArr.contains(39))
								{
									Bitmap.createBitmap(meouterImage39);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage39, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage39);
									drawBitmapLabelNumbers(outerImage39, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("40"))
							{
								if(studentanswerchoiceArr.contains(40))
								{
									Bitmap.createBitmap(meouterImage40);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage40, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage40);
									drawBitmapLabelNumbers(outerImage40, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("True"))
							{
								// Default display texts use the fixed True bitmaps; a custom text
								// is drawn on a yellow nine-patch when chosen and a black one
								// otherwise, sized to the text.
								if(GraphicalView.getTrueVal().equalsIgnoreCase("True")){
									if(studentanswerchoiceArr.contains(9))
									{
										Bitmap.createBitmap(metrueImage);
										mStudentAnswer = true;
										drawBitmapLabelNumbers(metrueImage, canvas, x2, y2, paint, extra2);
									}
									else
									{
										Bitmap.createBitmap(trueImage);
										drawBitmapLabelNumbers(trueImage, canvas, x2, y2, paint, extra2);
									}
								}
								else
								{
									if(studentanswerchoiceArr.contains(9)){
										mStudentAnswer=true;
										drawNinePatchLabelNumbers( renderer.getYellowNinePatchImage(),GraphicalView.getTrueVal(), canvas, x2, y2, paint, extra2);
									}
									else{
										drawNinePatchLabelNumbers( renderer.getBlackNinePatchImage(),GraphicalView.getTrueVal(), canvas, x2, y2, paint, extra2);
									}
								}
							}
							else if(indexlabel.equalsIgnoreCase("False"))
							{
								// Same pattern as True, with choice 10 and the False bitmaps or
								// nine-patches.
								if(GraphicalView.getFalseVal().equalsIgnoreCase("False")){
									if(studentanswerchoiceArr.contains(10))
									{
										Bitmap.createBitmap(mefalseImage);
										mStudentAnswer = true;
										drawBitmapLabelNumbers(mefalseImage, canvas, x2, y2, paint, extra2);
									}
									else
									{
										Bitmap.createBitmap(falseImage);
										drawBitmapLabelNumbers(falseImage, canvas, x2, y2, paint, extra2);
									}
								}
								else
								{
									if(studentanswerchoiceArr.contains(10)){
										mStudentAnswer = true;
										drawNinePatchLabelNumbers( renderer.getYellowNinePatchImage(),GraphicalView.getFalseVal(), canvas, x2, y2, paint, extra2);
									}
									else{
										drawNinePatchLabelNumbers( renderer.getBlackNinePatchImage(),GraphicalView.getFalseVal(), canvas, x2, y2, paint, extra2);
									}
								}
							}
							else if(indexlabel.equalsIgnoreCase(GraphicalView.getNAVal()))
							{
								if(GraphicalView.getNAVal().equalsIgnoreCase("N/A")){
									if(studentanswerchoiceArr.contains(8))
									{
										Bitmap.createBitmap(menaImage);
										mStudentAnswer = true;
										drawBitmapLabelNumbers(menaImage, canvas, x2, y2, paint, extra2);
									}
									else
									{
										Bitmap.createBitmap(naImage);
										drawBitmapLabelNumbers(naImage, canvas, x2, y2, paint, extra2);
									}
								}
								else
								{
									if(studentanswerchoiceArr.contains(8)){
										mStudentAnswer = true;
										drawNinePatchLabelNumbers( renderer.getYellowNinePatchImage(),GraphicalView.getNAVal(), canvas, x2, y2, paint, extra2);
									}
									else{
										drawNinePatchLabelNumbers( renderer.getBlackNinePatchImage(),GraphicalView.getNAVal(), canvas, x2, y2, paint, extra2);
									}
								}
							}
							else
							{
								// Any other label must be numeric, because it is parsed with
								// Integer.parseInt; a non-number throws NumberFormatException. The
								// number sits on a nine-patch as wide as the sample text "600" or
								// "700" in an 18dp font and as tall as blackImage.
								Paint p = new Paint();
								p.setTextAlign(Align.CENTER);
								p.setColor(Color.parseColor("#efefef"));
								p.setTextSize(dpToPx(18));
								NinePatchDrawable black =  renderer.getBlackNinePatchImage();
								NinePatchDrawable yellow =  renderer.getYellowNinePatchImage();
								int num = Integer.parseInt(indexlabel);
								// Type 3 compares the parsed number with the list as stored.
								if(renderer.getStudentAnswerChoice().contains(num))
								{
									Paint p1 = new Paint();
									p1.setTextAlign(Align.CENTER);
									p1.setColor(Color.BLACK);
									p1.setTextSize(dpToPx(18));
									// A positive extra2 means a right-side run: the badge starts
									// 2dp before the run's end. Left-side runs start it 28dp
									// before the end.
									if(extra2 > 0)
									{
										// A missing yellow nine-patch only skips the background;
										// the number and hit area are still added.
										if (yellow != null) {
											if(Integer.parseInt(indexlabel) < 10)
												yellow.setBounds(new Rect((int) (x2 + extra2 - dpToPx(2)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(2) + p1.measureText("600")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											else
												yellow.setBounds(new Rect((int) (x2 + extra2 - dpToPx(2)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(2) + p1.measureText("700")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											yellow.draw(canvas);
										}
										// Text x is the middle of a box as wide as "600"; y is the
										// middle of meouterImage1's height, lowered 5dp toward the
										// baseline.
										canvas.drawText(indexlabel, (((x2 + extra2 - dpToPx(2)) + (x2 + extra2 - dpToPx(2)) + p1.measureText("600")) / 2),
												((y2 - dpToPx(15)) + ((y2 - dpToPx(15)) + meouterImage1.getHeight())) / 2 + dpToPx(5), p1);

										// The hit rectangle starts 8dp right of the drawn badge
										// and takes meouterImage1's size rather than the
										// nine-patch bounds.
										RectF rectF = new RectF(x2 + extra2 - dpToPx(2) + dpToPx(8),
												(y2 - dpToPx(15)),
												(x2 + extra2 - dpToPx(2) + dpToPx(8) + meouterImage1.getWidth()),
												((y2 - dpToPx(15)) + meouterImage1.getHeight()));

										pieImageLabelAreas.add(new ClickableArea(rectF, labelCount, labelCount));
										if(renderer.isShowMeLabel())
										{
											int col1 = paint.getColor();
											paint.setColor(Color.BLACK);
											paint.setTextSize(dpToPx(22));
											paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
											// The "me" text goes 30dp beyond the run end on the
											// right side and 30dp before it on the left.
											canvas.drawText(GraphicalView.getMeVal(), x2 + extra2 + dpToPx(30), dpToPx(7) + y2, paint);
											paint.setColor(col1);
										}
										labelCount++;
									}
									else
									{
										if (yellow != null) {
											if(Integer.parseInt(indexlabel) < 10)
												yellow.setBounds(new Rect((int) (x2 + extra2 - dpToPx(28)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(28) + p1.measureText("600")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											else
												yellow.setBounds(new Rect((int) (x2 + extra2 - dpToPx(28)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(28) + p1.measureText("700")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											yellow.draw(canvas);
										}
										canvas.drawText(indexlabel, (((x2 + extra2 - dpToPx(28)) + (x2 + extra2 - dpToPx(28)) + p1.measureText("600")) / 2),
												((y2 - dpToPx(15)) + ((y2 - dpToPx(15)) + meouterImage1.getHeight())) / 2 + dpToPx(5), p1);

										RectF rectF = new RectF(x2 + extra2 - dpToPx(28),
												(y2 - dpToPx(15)),
												(x2 + extra2 - dpToPx(28) + meouterImage1.getWidth()),
												((y2 - dpToPx(15)) + meouterImage1.getHeight()));
										pieImageLabelAreas.add(new ClickableArea(rectF, labelCount, labelCount));

										if(renderer.isShowMeLabel())
										{
											int col1 = paint.getColor();
											paint.setColor(Color.BLACK);
											paint.setTextSize(dpToPx(22));
											paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
											canvas.drawText(GraphicalView.getMeVal(), x2 + extra2 - dpToPx(30), dpToPx(7) + y2, paint);
											paint.setColor(col1);
										}
										labelCount++;
									}
								}
								else
								{
									// Unchosen numbers use the black nine-patch and the light text
									// paint p.
									if(extra2 > 0)
									{
										if (black != null) {
											if(Integer.parseInt(indexlabel) < 10)
												black.setBounds(new Rect((int) (x2 + extra2 - dpToPx(2)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(2) + p.measureText("600")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											else
												black.setBounds(new Rect((int) (x2 + extra2 - dpToPx(2)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(2) + p.measureText("700")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											black.draw(canvas);
										}
										canvas.drawText(indexlabel, (((x2 + extra2 - dpToPx(2)) + (x2 + extra2 - dpToPx(2)) + p.measureText("600")) / 2),
												((y2 - dpToPx(15)) + ((y2 - dpToPx(15)) + meouterImage1.getHeight())) / 2 + dpToPx(5), p);

										RectF rectF = new RectF(x2 + extra2 - dpToPx(2) + dpToPx(8),
												(y2 - dpToPx(15)),
												(x2 + extra2 - dpToPx(2) + dpToPx(8) + meouterImage1.getWidth()),
												((y2 - dpToPx(15)) + meouterImage1.getHeight()));

										pieImageLabelAreas.add(new ClickableArea(rectF, labelCount, labelCount));

										labelCount++;
									}
									else
									{
										if (black != null) {
											if(Integer.parseInt(indexlabel) < 10)
												black.setBounds(new Rect((int) (x2 + extra2 - dpToPx(28)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(28) + p.measureText("600")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											else
												black.setBounds(new Rect((int) (x2 + extra2 - dpToPx(28)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(28) + p.measureText("700")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											black.draw(canvas);
										}
										canvas.drawText(indexlabel, (((x2 + extra2 - dpToPx(28)) + (x2 + extra2 - dpToPx(28)) + p.measureText("600")) / 2),
												((y2 - dpToPx(15)) + ((y2 - dpToPx(15)) + meouterImage1.getHeight())) / 2 + dpToPx(5), p);

										RectF rectF = new RectF(x2 + extra2 - dpToPx(28),
												(y2 - dpToPx(15)),
												(x2 + extra2 - dpToPx(28) + meouterImage1.getWidth()),
												((y2 - dpToPx(15)) + meouterImage1.getHeight()));
										pieImageLabelAreas.add(new ClickableArea(rectF, labelCount, labelCount));
										labelCount++;
									}
								}
							}
						}
						else
						{
							// Other question types carry a single answer. The first list entry
							// plus one is compared with labels 1 to 40, and with 9, 10 and 8 for
							// True, False and N/A. The list must not be empty, or get(0) throws.
							int studentanswerchoice = studentanswerchoiceArr.get(0);
							studentanswerchoice = studentanswerchoice + 1;
							// A one-element list replaces the original, so the contains tests for
							// labels 8 and up check the same adjusted value as the direct
							// comparisons for 1 to 7. Example: a stored 4 becomes 5, so only label
							// "5" is highlighted.
							studentanswerchoiceArr = new ArrayList<Integer>();
							studentanswerchoiceArr.add(studentanswerchoice);
							mStudentAnswer = false;
							if(indexlabel.equalsIgnoreCase("1"))
							{
								if(studentanswerchoice == 1)
								{
									Bitmap.createBitmap(meouterImage1);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage1, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage1);
									drawBitmapLabelNumbers(outerImage1, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("2"))
							{
								if(studentanswerchoice == 2)
								{
									Bitmap.createBitmap(meouterImage2);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage2, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage2);
									drawBitmapLabelNumbers(outerImage2, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("3"))
							{
								if(studentanswerchoice == 3)
								{
									Bitmap.createBitmap(meouterImage3);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage3, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage3);
									drawBitmapLabelNumbers(outerImage3, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("4"))
							{
								if(studentanswerchoice == 4)
								{
									Bitmap.createBitmap(meouterImage4);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage4, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage4);
									drawBitmapLabelNumbers(outerImage4, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("5"))
							{
								if(studentanswerchoice == 5)
								{
									Bitmap.createBitmap(meouterImage5);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage5, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage5);
									drawBitmapLabelNumbers(outerImage5, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("6"))
							{
								if(studentanswerchoice == 6)
								{
									Bitmap.createBitmap(meouterImage6);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage6, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage6);
									drawBitmapLabelNumbers(outerImage6, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("7"))
							{
								if(studentanswerchoice == 7)
								{
									Bitmap.createBitmap(meouterImage7);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage7, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage7);
									drawBitmapLabelNumbers(outerImage7, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("8"))
							{
								if(studentanswerchoiceArr.contains(8))
								{
									Bitmap.createBitmap(meouterImage8);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage8, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage8);
									drawBitmapLabelNumbers(outerImage8, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("9"))
							{
								if(studentanswerchoiceArr.contains(9))
								{
									Bitmap.createBitmap(meouterImage9);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage9, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage9);
									drawBitmapLabelNumbers(outerImage9, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("10"))
							{
								if(studentanswerchoiceArr.contains(10))
								{
									Bitmap.createBitmap(meouterImage10);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage10, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage10);
									drawBitmapLabelNumbers(outerImage10, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("11"))
							{
								if(studentanswerchoiceArr.contains(11))
								{
									Bitmap.createBitmap(meouterImage11);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage11, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage11);
									drawBitmapLabelNumbers(outerImage11, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("12"))
							{
								if(studentanswerchoiceArr.contains(12))
								{
									Bitmap.createBitmap(meouterImage12);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage12, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage12);
									drawBitmapLabelNumbers(outerImage12, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("13"))
							{
								if(studentanswerchoiceArr.contains(13))
								{
									Bitmap.createBitmap(meouterImage13);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage13, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage13);
									drawBitmapLabelNumbers(outerImage13, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("14"))
							{
								if(studentanswerchoiceArr.contains(14))
								{
									Bitmap.createBitmap(meouterImage14);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage14, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage14);
									drawBitmapLabelNumbers(outerImage14, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("15"))
							{
								if(studentanswerchoiceArr.contains(15))
								{
									Bitmap.createBitmap(meouterImage15);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage15, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage15);
									drawBitmapLabelNumbers(outerImage15, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("16"))
							{
								if(studentanswerchoiceArr.contains(16))
								{
									Bitmap.createBitmap(meouterImage16);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage16, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage16);
									drawBitmapLabelNumbers(outerImage16, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("17"))
							{
								if(studentanswerchoiceArr.contains(17))
								{
									Bitmap.createBitmap(meouterImage17);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage17, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage17);
									drawBitmapLabelNumbers(outerImage17, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("18"))
							{
								if(studentanswerchoiceArr.contains(18))
								{
									Bitmap.createBitmap(meouterImage18);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage18, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage18);
									drawBitmapLabelNumbers(outerImage18, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("19"))
							{
								if(studentanswerchoiceArr.contains(19))
								{
									Bitmap.createBitmap(meouterImage19);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage19, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage19);
									drawBitmapLabelNumbers(outerImage19, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("20"))
							{
								if(studentanswerchoiceArr.contains(20))
								{
									Bitmap.createBitmap(meouterImage20);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage20, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage20);
									drawBitmapLabelNumbers(outerImage20, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("21"))
							{
								if(studentanswerchoiceArr.contains(21))
								{
									Bitmap.createBitmap(meouterImage21);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage21, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage21);
									drawBitmapLabelNumbers(outerImage21, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("22"))
							{
								if(studentanswerchoiceArr.contains(22))
								{
									Bitmap.createBitmap(meouterImage22);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage22, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage22);
									drawBitmapLabelNumbers(outerImage22, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("23"))
							{
								if(studentanswerchoiceArr.contains(23))
								{
									Bitmap.createBitmap(meouterImage23);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage23, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage23);
									drawBitmapLabelNumbers(outerImage23, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("24"))
							{
								if(studentanswerchoiceArr.contains(24))
								{
									Bitmap.createBitmap(meouterImage24);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage24, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage24);
									drawBitmapLabelNumbers(outerImage24, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("25"))
							{
								if(studentanswerchoiceArr.contains(25))
								{
									Bitmap.createBitmap(meouterImage25);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage25, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage25);
									drawBitmapLabelNumbers(outerImage25, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("26"))
							{
								if(studentanswerchoiceArr.contains(26))
								{
									Bitmap.createBitmap(meouterImage26);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage26, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage26);
									drawBitmapLabelNumbers(outerImage26, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("27"))
							{
								if(studentanswerchoiceArr.contains(27))
								{
									Bitmap.createBitmap(meouterImage27);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage27, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage27);
									drawBitmapLabelNumbers(outerImage27, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("28"))
							{
								if(studentanswerchoiceArr.contains(28))
								{
									Bitmap.createBitmap(meouterImage28);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage28, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage28);
									drawBitmapLabelNumbers(outerImage28, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("29"))
							{
								if(studentanswerchoiceArr.contains(29))
								{
									Bitmap.createBitmap(meouterImage29);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage29, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage29);
									drawBitmapLabelNumbers(outerImage29, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("30"))
							{
								if(studentanswerchoiceArr.contains(30))
								{
									Bitmap.createBitmap(meouterImage30);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage30, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage30);
									drawBitmapLabelNumbers(outerImage30, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("31"))
							{
								if(studentanswerchoiceArr.contains(31))
								{
									Bitmap.createBitmap(meouterImage31);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage31, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage31);
									drawBitmapLabelNumbers(outerImage31, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("32"))
							{
								if(studentanswerchoiceArr.contains(32))
								{
									Bitmap.createBitmap(meouterImage32);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage32, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage32);
									drawBitmapLabelNumbers(outerImage32, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("33"))
							{
								if(studentanswerchoiceArr.contains(33))
								{
									Bitmap.createBitmap(meouterImage33);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage33, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage33);
									drawBitmapLabelNumbers(outerImage33, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("34"))
							{
								if(studentanswerchoiceArr.contains(34))
								{
									Bitmap.createBitmap(meouterImage34);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage34, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage34);
									drawBitmapLabelNumbers(outerImage34, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("35"))
							{
								if(studentanswerchoiceArr.contains(35))
								{
									Bitmap.createBitmap(meouterImage35);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage35, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage35);
									drawBitmapLabelNumbers(outerImage35, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("36"))
							{
								if(studentanswerchoiceArr.contains(36))
								{
									Bitmap.createBitmap(meouterImage36);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage36, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage36);
									drawBitmapLabelNumbers(outerImage36, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("37"))
							{
								if(studentanswerchoiceArr.contains(37))
								{
									Bitmap.createBitmap(meouterImage37);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage37, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage37);
									drawBitmapLabelNumbers(outerImage37, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("38"))
							{
								if(studentanswerchoiceArr.contains(38))
								{
									Bitmap.createBitmap(meouterImage38);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage38, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage38);
									drawBitmapLabelNumbers(outerImage38, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("39"))
							{
								if(studentanswerchoiceArr.contains(39))
								{
									Bitmap.createBitmap(meouterImage39);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage39, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage39);
									drawBitmapLabelNumbers(outerImage39, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("40"))
							{
								if(studentanswerchoiceArr.contains(40))
								{
									Bitmap.createBitmap(meouterImage40);
									mStudentAnswer = true;
									drawBitmapLabelNumbers(meouterImage40, canvas, x2, y2, paint, extra2);
								}
								else
								{
									Bitmap.createBitmap(outerImage40);
									drawBitmapLabelNumbers(outerImage40, canvas, x2, y2, paint, extra2);
								}
							}
							else if(indexlabel.equalsIgnoreCase("True"))
							{
								// True, False and N/A map to adjusted values 9, 10 and 8, compared
								// here with the single adjusted answer.
								if(GraphicalView.getTrueVal().equalsIgnoreCase("True")){
									if(studentanswerchoice == 9)
									{
										Bitmap.createBitmap(metrueImage);
										mStudentAnswer = true;
										drawBitmapLabelNumbers(metrueImage, canvas, x2, y2, paint, extra2);
									}
									else
									{
										Bitmap.createBitmap(trueImage);
										drawBitmapLabelNumbers(trueImage, canvas, x2, y2, paint, extra2);
									}
								}
								else{
									if(studentanswerchoice == 9)
									{
										mStudentAnswer = true;
										drawNinePatchLabelNumbers(renderer.getYellowNinePatchImage(), GraphicalView.getTrueVal(), canvas, x2, y2, paint, extra2);
									}
									else
									{
										drawNinePatchLabelNumbers(renderer.getBlackNinePatchImage(), GraphicalView.getTrueVal(), canvas, x2, y2, paint, extra2);
									}
								}
							}
							else if(indexlabel.equalsIgnoreCase("False"))
							{
								if(GraphicalView.getFalseVal().equalsIgnoreCase("False")){
									if(studentanswerchoice == 10)
									{
										Bitmap.createBitmap(mefalseImage);
										mStudentAnswer = true;
										drawBitmapLabelNumbers(mefalseImage, canvas, x2, y2, paint, extra2);
									}
									else
									{
										Bitmap.createBitmap(falseImage);
										drawBitmapLabelNumbers(falseImage, canvas, x2, y2, paint, extra2);
									}
								}
								else{
									if(studentanswerchoice == 10)
									{
										mStudentAnswer = true;
										drawNinePatchLabelNumbers(renderer.getYellowNinePatchImage(), GraphicalView.getFalseVal(), canvas, x2, y2, paint, extra2);
									}
									else
									{
										drawNinePatchLabelNumbers(renderer.getBlackNinePatchImage(), GraphicalView.getFalseVal(), canvas, x2, y2, paint, extra2);
									}
								}
							}
							else if(indexlabel.equalsIgnoreCase(GraphicalView.getNAVal())){
								if(GraphicalView.getNAVal().equalsIgnoreCase("N/A")){
									if(studentanswerchoice == 8)
									{
										Bitmap.createBitmap(menaImage);
										mStudentAnswer = true;
										drawBitmapLabelNumbers(menaImage, canvas, x2, y2, paint, extra2);
									}
									else
									{
										Bitmap.createBitmap(naImage);
										drawBitmapLabelNumbers(naImage, canvas, x2, y2, paint, extra2);
									}
								}
								else{
									if(studentanswerchoice == 8)
									{
										mStudentAnswer = true;
										drawNinePatchLabelNumbers(renderer.getYellowNinePatchImage(), GraphicalView.getNAVal(), canvas, x2, y2, paint, extra2);
									}
									else
									{
										drawNinePatchLabelNumbers(renderer.getBlackNinePatchImage(), GraphicalView.getNAVal(), canvas, x2, y2, paint, extra2);
									}
								}
							}
							else
							{
								Paint p = new Paint();
								p.setTextAlign(Align.CENTER);
								p.setColor(Color.parseColor("#efefef"));
								p.setTextSize(dpToPx(18));
								NinePatchDrawable black =  renderer.getBlackNinePatchImage();
								NinePatchDrawable yellow =  renderer.getYellowNinePatchImage();
								int num = Integer.parseInt(indexlabel);
								// This fallback checks the renderer's unadjusted list with num -
								// 1, the same one-step offset as above: label 45 matches a stored
								// 44.
								if(renderer.getStudentAnswerChoice().contains(num - 1))
								{
									Paint p1 = new Paint();
									p1.setTextAlign(Align.CENTER);
									p1.setColor(Color.BLACK);
									p1.setTextSize(dpToPx(18));
									if(extra2 > 0)
									{
										if (yellow != null) {
											if(Integer.parseInt(indexlabel) < 10)
												yellow.setBounds(new Rect((int) (x2 + extra2 - dpToPx(2)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(2) + p1.measureText("600")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											else
												yellow.setBounds(new Rect((int) (x2 + extra2 - dpToPx(2)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(2) + p1.measureText("700")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											yellow.draw(canvas);
										}
										// Here the number is dropped to the middle plus 15dp,
										// where the other numeric branches use 5dp.
										canvas.drawText(indexlabel, (((x2 + extra2 - dpToPx(2)) + (x2 + extra2 - dpToPx(2)) + p1.measureText("600")) / 2),
												((y2 - dpToPx(15)) + ((y2 - dpToPx(15)) + meouterImage1.getHeight())) / 2 + dpToPx(15), p1);

										// Unlike type 3, this hit rectangle starts at the badge's
										// drawn left edge, with no 8dp shift.
										RectF rectF = new RectF(x2 + extra2 - dpToPx(2),
												(y2 - dpToPx(15)),
												(x2 + extra2 - dpToPx(2) + meouterImage1.getWidth()),
												((y2 - dpToPx(15)) + meouterImage1.getHeight()));

										pieImageLabelAreas.add(new ClickableArea(rectF, labelCount, labelCount));
										if(renderer.isShowMeLabel())
										{
											int col1 = paint.getColor();
											paint.setColor(Color.BLACK);
											paint.setTextSize(dpToPx(22));
											paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
											canvas.drawText(GraphicalView.getMeVal(), x2 + extra2 + dpToPx(30), dpToPx(7) + y2, paint);
											paint.setColor(col1);
										}
										labelCount++;
									}
									else
									{
										if (yellow != null) {
											if(Integer.parseInt(indexlabel) < 10)
												yellow.setBounds(new Rect((int) (x2 + extra2 - dpToPx(28)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(28) + p1.measureText("600")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											else
												yellow.setBounds(new Rect((int) (x2 + extra2 - dpToPx(28)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(28) + p1.measureText("700")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											yellow.draw(canvas);
										}
										canvas.drawText(indexlabel, (((x2 + extra2 - dpToPx(28)) + (x2 + extra2 - dpToPx(28)) + p1.measureText("600")) / 2),
												((y2 - dpToPx(15)) + ((y2 - dpToPx(15)) + meouterImage1.getHeight())) / 2 + dpToPx(5), p1);

										RectF rectF = new RectF(x2 + extra2 - dpToPx(28),
												(y2 - dpToPx(15)),
												(x2 + extra2 - dpToPx(2) + meouterImage1.getWidth()),
												((y2 - dpToPx(15)) + meouterImage1.getHeight()));
										pieImageLabelAreas.add(new ClickableArea(rectF, labelCount, labelCount));

										if(renderer.isShowMeLabel())
										{
											int col1 = paint.getColor();
											paint.setColor(Color.BLACK);
											paint.setTextSize(dpToPx(22));
											paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
											canvas.drawText(GraphicalView.getMeVal(), x2 + extra2 - dpToPx(30), dpToPx(7) + y2, paint);
											paint.setColor(col1);
										}
										labelCount++;
									}
								}
								else
								{
									// Unchosen numbers draw the black nine-patch, and the text is
									// drawn with the light paint p.
									Paint p1 = new Paint();
									p1.setTextAlign(Align.CENTER);
									p1.setColor(Color.BLACK);
									p1.setTextSize(dpToPx(18));
									if(extra2 > 0)
									{
										if (black != null) {
											if(Integer.parseInt(indexlabel) < 10)
												black.setBounds(new Rect((int) (x2 + extra2 - dpToPx(2)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(2) + p.measureText("600")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											else
												black.setBounds(new Rect((int) (x2 + extra2 - dpToPx(2)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(2) + p.measureText("700")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											black.draw(canvas);
										}
										canvas.drawText(indexlabel, (((x2 + extra2 - dpToPx(2)) + (x2 + extra2 - dpToPx(2)) + p.measureText("600")) / 2),
												((y2 - dpToPx(15)) + ((y2 - dpToPx(15)) + meouterImage1.getHeight())) / 2 + dpToPx(5), p);

										RectF rectF = new RectF(x2 + extra2 - dpToPx(2),
												(y2 - dpToPx(15)),
												(x2 + extra2 - dpToPx(2) + meouterImage1.getWidth()),
												((y2 - dpToPx(15)) + meouterImage1.getHeight()));

										pieImageLabelAreas.add(new ClickableArea(rectF, labelCount, labelCount));
										labelCount++;
									}
									else
									{
										if (black != null) {
											if(Integer.parseInt(indexlabel) < 10)
												black.setBounds(new Rect((int) (x2 + extra2 - dpToPx(28)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(28) + p.measureText("600")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											else
												black.setBounds(new Rect((int) (x2 + extra2 - dpToPx(28)), (y2 - dpToPx(15)),
														(int) (x2 + extra2 - dpToPx(28) + p.measureText("700")), ((y2 - dpToPx(15)) + blackImage.getHeight())));
											black.draw(canvas);
										}
										canvas.drawText(indexlabel, (((x2 + extra2 - dpToPx(28)) + (x2 + extra2 - dpToPx(28)) + p.measureText("600")) / 2),
												((y2 - dpToPx(15)) + ((y2 - dpToPx(15)) + meouterImage1.getHeight())) / 2 + dpToPx(5), p);

										RectF rectF = new RectF(x2 + extra2 - dpToPx(28),
												(y2 - dpToPx(15)),
												(x2 + extra2 - dpToPx(2) + meouterImage1.getWidth()),
												((y2 - dpToPx(15)) + meouterImage1.getHeight()));
										pieImageLabelAreas.add(new ClickableArea(rectF, labelCount, labelCount));
										labelCount++;
									}
								}
							}
						}

						// The centre dot is drawn after the badge and text, with its top-left 4dp
						// up and left of (x1, y1).
						canvas.drawBitmap(centerImage, x1 - dpToPx(4), y1 - dpToPx(4), paint);
						paint.setColor(oriColor);
					}
					else
					{
						// Without image labels the start gets a 2px dot in the label color, then a
						// 1px circle drawn with alpha 0.
						canvas.drawCircle(x1, y1, 2, paint);
						paint.setAlpha(0);
						canvas.drawCircle(x1, y1, 1, paint);
					}

	      				// Alpha is restored after the transparent circle, and the label font is
	      				// reset to the renderer's typeface at 18dp.
	      				paint.setAlpha(dpToPx(255));
	      				paint.setTypeface(Typeface.create(renderer.getTextTypefaceName(), renderer.getTextTypefaceStyle()));
	      				paint.setTextSize(dpToPx(18));
	      				// ifTFPositioChangeDone picks the offsets. Normal labels shift by extra2
	      				// plus 11dp on the left or minus 7dp on the right and draw bold with
	      				// baseline yLabel + size/2 + 1dp; moved True/False labels use extra2 alone
	      				// with baseline yLabel + size/2 + 7dp.
	      				if(!ifTFPositioChangeDone){
	      					if(x1 < centerX)
	      					{
	      						paint.setTextAlign(Align.LEFT);
	      						extra = extra2 + dpToPx(11);
	      					}
	      					else
	      					{
	      						paint.setTextAlign(Align.RIGHT);
	      						extra = extra2 - dpToPx(7);
	      					}
	      					    paint.setTypeface(Typeface.create(renderer.getTextTypefaceName(), Typeface.BOLD));
	      			  		    canvas.drawText(
	      			  			          fitText ,
	      			  			          xLabel + extra + dpToPx(1),
	      			  			          yLabel + (size/2) + (dpToPx(4) )-dpToPx(3),
	      			  			          paint);
	      				}
	      				else{
	      					  if (x1 < centerX)
	      					  {
	      						 if(extra2 > 0)
	      						 {
	      							 paint.setTextAlign(Align.RIGHT);
	      						 }
	      						 else
	      						 {
	      							 paint.setTextAlign(Align.LEFT);
	      						 }
	      					  }
	      					  else
	      					  {
	      						paint.setTextAlign(Align.RIGHT);
	      					  }
	      					  canvas.drawText(
	      							  fitText,
	    		       			      xLabel+extra2,
	    		       			      yLabel+(size/2)+(dpToPx(7) ),
	    		       			      paint);
	      				}
		  		    	
		  		    	// The value text is drawn at 32dp above the label: 23dp higher normally,
		  		    	// 13dp when the True/False label was moved.
		  		    	paint.setTextAlign(Align.CENTER);
		  		    	paint.setTextSize(dpToPx(32));
	      				
		  		    	// Left-side slices with a rightward run right-align, ending 2dp before the
		  		    	// run end; with a leftward run they left-align 7dp past it. Right-side
		  		    	// slices right-align 12dp before the run end.
		  		    	if(x1 < centerX)
	      					{
	      						if(extra2 > 0)
	      							{
	      								paint.setTextAlign(Align.RIGHT);
	      								extra = extra2 - dpToPx(2);
	      							}
	      						else
	      							{
	      								paint.setTextAlign(Align.LEFT);
	      								extra  = extra2 + dpToPx(7);
	      							}	      						
	      					}
		  		    	else
	  					{
	      						paint.setTextAlign(Align.RIGHT);
	      						extra = extra2 - dpToPx(12);
	      				}
	      					    
		  		    	paint.setTypeface(Typeface.create(renderer.getTextTypefaceName(), Typeface.BOLD));
			  		    if(!ifTFPositioChangeDone)
			  		    	canvas.drawText(
			  			          fitText1,
			  			          xLabel + extra + dpToPx(1),
			  			          yLabel + (size/2) - dpToPx(23),
			  			          paint);
			  		    else
			  		    	canvas.drawText(
					  			   fitText1,
					  			  xLabel + extra,
					  			  yLabel + (size/2) - dpToPx(13),
					  			  paint);
			  		    // Records this label's box, widened 10dp above and 15dp below, so later
			  		    // labels in the same pie steer clear of it in the collision loop.
			  		    paint.setTextAlign(Align.CENTER);
	      		 	   	prevLabelsBounds.add(new RectF(xLabel, yLabel
	      				         -  dpToPx(10), xLabel + widthLabel, yLabel + size + dpToPx(5)+dpToPx(10))); 
  		    	}
		  	  else
		  		    paint.setTextAlign(Align.CENTER);	
      }
  
  }
  }
 

/**
 * Draws a badge bitmap at the end of the leader run and registers its hit area under labelCount.
 * Right-side runs (positive extra2) put the bitmap's left edge 2dp before the run end, left-side
 * runs 28dp before. The "me" text is added only when both static flags are set, so callers set
 * mStudentAnswer first.
 */
private void drawBitmapLabelNumbers(Bitmap image, Canvas canvas, int x2, int y2, Paint paint, float extra2) {
	
	 if(extra2 > 0)
     		{
			    canvas.drawBitmap(image, x2 + extra2 - dpToPx(2), 
 					  (y2 - dpToPx(15)), 
 					  paint);
			    RectF rectF = new RectF(x2 + extra2 - dpToPx(2), 
	 							( y2 - dpToPx(15)), 
						 (x2 + extra2 - dpToPx(2) + image.getWidth()), 
						 ((y2 - dpToPx(15)) + image.getHeight()));
	 					
	 			pieImageLabelAreas.add(new ClickableArea(rectF, labelCount, labelCount));
					 		            
					 		            
			    // The "me" text is drawn 30dp past the run end, 7dp below the bend line.
			    if(mStudentAnswer && mIsShowMeLabel)
					 		           {
					 		               int col = paint.getColor();
					 		               paint.setColor(Color.BLACK);
					 		               paint.setTextSize(dpToPx(22));
					 		               paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
					 		               canvas.drawText(GraphicalView.getMeVal(), x2 + extra2 + dpToPx(30), dpToPx(7) + y2, paint);
					 		               paint.setColor(col);
					 		           }
				 		               // Advanced for each badge so the next hit area gets the
				 		               // next index.
				 		               labelCount++;
     		}
     	else
     		{
     			canvas.drawBitmap(image, x2 + extra2 - dpToPx(28), 
	  					  (y2 - dpToPx(15)), 
	  					  paint);
     			RectF rectF = new RectF(x2 + extra2 - dpToPx(28), 
	 							( y2 - dpToPx(15)), 
						 (x2 + extra2 - dpToPx(2) + image.getWidth()), 
						 ((y2 - dpToPx(15)) + image.getHeight()));
	 					
	 		    pieImageLabelAreas.add(new ClickableArea(rectF, labelCount, labelCount));
	 		           
				if(mStudentAnswer && mIsShowMeLabel)
				 		            {
				 		               int col = paint.getColor();
				 		               paint.setColor(Color.BLACK);
				 		               paint.setTextSize(dpToPx(22));
				 		               paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
				 		               canvas.drawText(GraphicalView.getMeVal(), x2 + extra2 - dpToPx(30), dpToPx(7) + y2, paint);
				 		               paint.setColor(col);
				 		            }
				 		            labelCount++;
     		}
      }

/**
 * Draws a custom True/False/N/A text on a nine-patch sized to the text and registers its hit area.
 * Height comes from outerImage1 and vertical centring from meouterImage1, so both must be loaded,
 * which the caching step in drawPieLabels handles.
 */
private void drawNinePatchLabelNumbers(NinePatchDrawable image, String text, Canvas canvas, int x2, int y2, Paint paint, float extra2) {
	
	// Width is measured at raw text size 22, then scaled by dpToPx and padded by 14dp; the text
	// itself is drawn at 20dp with the default left alignment of a new Paint.
	Paint pCal = new Paint();
	pCal.setTextSize(22);
	pCal.setColor(Color.WHITE);
	
	
	if(extra2 > 0)
 	{
		float width = dpToPx(pCal.measureText(text)) + dpToPx(14);
 		pCal.setTextSize(dpToPx(20));
	    image.setBounds(new Rect((int)(x2 + extra2 - dpToPx(2)), 
							  (y2 - dpToPx(15)), 
							  (int)(x2 + extra2 - dpToPx(2) + width), 
							  (y2 - dpToPx(15) + outerImage1.getHeight())));
      image.draw(canvas);
      
      // The x expression reduces to the box's left edge plus 7dp: ((L + L + w) / 2) - w / 2 = L.
      canvas.drawText(text, 
        (((x2 + extra2 - dpToPx(2)) + (x2 + extra2 - dpToPx(2)) + (width))/2) - (width/2) + dpToPx(7), 
        ((y2 - dpToPx(15)) + ((y2 - dpToPx(15)) + meouterImage1.getHeight())) / 2
        + dpToPx(8), pCal);
      
      RectF rectF = new RectF(x2 + extra2 - dpToPx(2), 
							( y2 - dpToPx(15)), 
			 (x2 + extra2 - dpToPx(2) + width),
			 ((y2 - dpToPx(15)) + outerImage1.getHeight()));
		
		pieImageLabelAreas.add(new ClickableArea(rectF, labelCount, labelCount));
			 		            
			 		            
	    if(mStudentAnswer && mIsShowMeLabel)
			 		           {
			 		               int col = paint.getColor();
			 		               paint.setColor(Color.BLACK);
			 		               paint.setTextSize(dpToPx(22));
			 		               paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
			 		               canvas.drawText(GraphicalView.getMeVal(), x2 + extra2 + dpToPx(30), dpToPx(7) + y2, paint);
			 		               paint.setColor(col);
			 		           }
		 		               labelCount++;
	    
	}
	else{
		float width = dpToPx(pCal.measureText(text)) + dpToPx(14);
 		pCal.setTextSize(dpToPx(20));
	    // On the left side the box grows leftwards so its right edge sits where a bitmap badge of
	    // outerImage1's width would end: from R - width to R, where R = x2 + extra2 - 28dp + that
	    // width.
	    image.setBounds(new Rect((int)(x2 + extra2 - dpToPx(28) - width + outerImage1.getWidth()), 
							  (y2 - dpToPx(15)), 
							  (int)(x2 + extra2 - dpToPx(28) + outerImage1.getWidth()), 
							  (y2 - dpToPx(15) + outerImage1.getHeight())));
      image.draw(canvas);
      
      // Again the x expression reduces to the box's left edge, here plus 5dp.
      canvas.drawText(text, 
        (((x2 + extra2 - dpToPx(28) - width + outerImage1.getWidth()) + (x2 + extra2 - dpToPx(28) + outerImage1.getWidth()))/2) - (width/2) + dpToPx(5), 
        ((y2 - dpToPx(15)) + ((y2 - dpToPx(15)) + meouterImage1.getHeight())) / 2
        + dpToPx(8), pCal);
      
      RectF rectF = new RectF(x2 + extra2 - dpToPx(28) - width + outerImage1.getWidth(), 
							( y2 - dpToPx(15)), 
			 (x2 + extra2 - dpToPx(28) + outerImage1.getWidth()),
			 ((y2 - dpToPx(15)) + outerImage1.getHeight()));
		
		pieImageLabelAreas.add(new ClickableArea(rectF, labelCount, labelCount));
			 		            
			 		            
	    if(mStudentAnswer && mIsShowMeLabel)
			 		           {
			 		               int col = paint.getColor();
			 		               paint.setColor(Color.BLACK);
			 		               paint.setTextSize(dpToPx(22));
			 		               paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
			 		               canvas.drawText(GraphicalView.getMeVal(), x2 + extra2 - dpToPx(30), dpToPx(7) + y2, paint);
			 		               paint.setColor(col);
			 		           }
		 		               labelCount++;
	}
	
}


/**
 * Plain pie label: takes the slice's mid-angle point on the short and long radii, trims the text
 * to the room on its side and, when line is set, pushes it down past earlier labels, draws a
 * two-part leader with a ring dot and records its box. Unlike drawPieLabels it draws no badges and
 * adds no hit areas.
 */
protected void drawLabel(Canvas canvas, String labelText, DefaultRenderer renderer, List<RectF> prevLabelsBounds,
      int centerX, int centerY, float shortRadius, float longRadius, float currentAngle, float angle,
      int left, int right, int color, Paint paint, boolean line, boolean bSeperate) {
    if (renderer.isShowLabels()) {
      paint.setColor(color);
      double rAngle = Math.toRadians(90 - (currentAngle + angle / 2));
      double sinValue = Math.sin(rAngle);
      double cosValue = Math.cos(rAngle);
      int x1 = Math.round(centerX + (float) (shortRadius * sinValue));
      int y1 = Math.round(centerY + (float) (shortRadius * cosValue));
      int x2 = Math.round(centerX + (float) (longRadius * sinValue));
      int y2 = Math.round(centerY + (float) (longRadius * cosValue));
      float size = renderer.getLabelsTextSize();
      size=dpToPx(size);
      float extra = Math.max(size / 2, dpToPx(10));
      if (bSeperate) {
        extra = Math.max(size, dpToPx(10));
      }
      paint.setTextAlign(Align.LEFT);
      // Left-pointing slices flip the gap and right-align the text.
      if (x1 > x2) {
          extra = -extra;
          paint.setTextAlign(Align.RIGHT);
      }
      float xLabel;
      if (line || bSeperate) 
        xLabel = x2 + extra;
      else
        xLabel = x2;
      float yLabel = y2;
      float width = right - xLabel;
      if (x1 > x2) {
          width = xLabel - left;
      }
      String fitText = getFitText(labelText, width, paint);
      float widthLabel = paint.measureText(fitText);
      float extra2 = Math.min(widthLabel + extra, dpToPx(300));
      if (x1 > x2) {
          extra2 = -extra2;
      }
      boolean okBounds = false;
      while (!okBounds && line) {
        boolean intersects = false;
        int length = prevLabelsBounds.size();
        for (int j = 0; j < length && !intersects; j++) {
          RectF prevLabelBounds = prevLabelsBounds.get(j);
          if (prevLabelBounds.intersects(xLabel, yLabel, xLabel + widthLabel, yLabel + size)) {
            intersects = true;
            // A collision always moves the label down to the earlier box's bottom, on either side,
            // and the scan repeats until nothing overlaps.
            yLabel = Math.max(yLabel, prevLabelBounds.bottom);
          }
        }
        if (intersects) {
          okBounds = false;
        } else {
          okBounds = true;
        }
      }
      if (line) {
        // The horizontal run is raised to the text's vertical middle.
        y2 = (int) (yLabel - size / 2);
        canvas.drawLine(x1, y1, x2, y2, paint);
        canvas.drawLine(x2, y2, x2 + extra2, y2, paint);
        
        canvas.drawCircle(x1, y1, 2,paint);
        paint.setAlpha(0);
        canvas.drawCircle(x1, y1, 1,paint);
        paint.setAlpha(dpToPx(255));
      } else {
        paint.setTextAlign(Align.CENTER);
      }
      // Separated slices draw the text above the run; otherwise it is drawn 20dp right of xLabel
      // with its middle near yLabel, centred only when there is no line.
      if (bSeperate)
      canvas.drawText(fitText, xLabel, yLabel - size / 2 -dpToPx(3), paint);
      else
    	  canvas.drawText(fitText,dpToPx(20) + xLabel,
    			  	       yLabel + (size/2)-dpToPx(3),
    			  	       paint);
      
      // Only lined labels are recorded, so unlined labels never push others.
      if (line) {
        prevLabelsBounds.add(new RectF(xLabel, yLabel, xLabel + widthLabel, yLabel + size));
      }
    }
  }
  /**
   * Returns if the value is considered NULL.
   * 
   * @param value the value
   * @return if the value is considered NULL
   */
  public boolean isNullValue(double value) {
    // NaN, either infinity and Double.MAX_VALUE all count as missing values.
    return Double.isNaN(value) || Double.isInfinite(value) || value == Double.MAX_VALUE;
  }

  /**
   * Returns the series or points closest to a point on the screen.
   * 
   * @param screenPoint the screen point
   * @return the series and point closest to a given screen point
   */
  public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
    // The base chart has no hit testing and returns null; callers have to handle null.
    return null;
  }

  /**
   * Returns the rendering information (should include the color used for
   * displaying) for a given point on the screen.
   * 
   * @param screenPoint the screen point
   * @return the point rendering information
   */
  public EllipsisInfo getRenderInfo(Point screenPoint) {
      // The base chart provides no render info and returns null.
      return null;
  }

  /**
   * Returns true if the chart has finished animating.
   * 
   * @return true if the chart has finisted animating
   */
  public boolean isAnimationFinished() {
      // The base chart returns false here.
      return false;
  }

 /**
  * Returns the shared static list, so every chart instance sees the same areas.
  */
 public ArrayList<ClickableArea> getPieImageLabelAreas() {
	 return pieImageLabelAreas;
 }

 /**
  * Writes the static field from an instance method, so the new list replaces the one seen by every
  * chart instance.
  */
 public void setPieImageLabelAreas(ArrayList<ClickableArea> pieImageLabelAreas) {
	AbstractChart.pieImageLabelAreas = pieImageLabelAreas;
 }
  
 /**
  * Measures mlabel at 22dp plus 24dp of padding and reports whether it would come within 5dp of
  * the right bound (bend at or right of centre) or the left bound (bend left of centre). Example
  * at density 1: x2 300, width 100, mRight 380 gives 400 > 375, so true. The result is also stored
  * in ifTFPositioChangeDone.
  */
 private boolean changeInPositonNeeded(int x2) {
	    boolean retVal;
		Paint pain = new Paint();
		pain.setTextSize(dpToPx(22));
		float width = pain.measureText(mlabel) + dpToPx(24);
		if(x2 >= mcenterX )
		{
			if(x2 + width > mRight - dpToPx(5))
				retVal = true;
			else
				retVal = false;
		}
		else {
			if(x2 - width < mLeft + dpToPx(5))
				retVal = true;
			else
				retVal = false;
		}
		ifTFPositioChangeDone = retVal;
		return retVal;
		
	}
  
  public int dpToPx(float dp) {
		// Converts using the horizontal physical dpi rather than the density bucket: px = round(dp
		// × xdpi / 160), so 10dp at xdpi 320 gives 20px. It reads GraphicalView.viewContext on
		// every call, so that context must be set before any drawing or measuring.
		DisplayMetrics displayMetrics = GraphicalView.viewContext.getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

}
