/*
 * Draws each series as a bell shape from three screen points: the first six values of points are
 * the left foot, the peak and the right foot. A cubic curve runs from each foot up to the peak,
 * with a control point pushed out horizontally by the smoothness factor. An optional fill is drawn
 * beneath when transparency is nonzero.
 */
package com.sec.b2b.edu.ssep.smartgraph.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.Point;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYMultipleSeriesDataset;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * The bell curve chart rendering class.
 */
public class BellCurveChart extends LineChart {

	public static final String TYPE = "BellCurve";

	private static final long serialVersionUID = 3668009798111166034L;

	/**
	 * Fraction of the horizontal distance from left foot to peak used to offset the control
	 * points; 0.33 with the no-argument constructor.
	 */
	private float mFirstMultiplier;

	/**
	 * Scales the stroke's alpha for the fill; 0, the default, draws no fill.
	 */
	private float mTransparency = 0;

	private Point mP1 = new Point();

	private Point mP2 = new Point();

	private Point mP3 = new Point();

	private Point mP4 = new Point();

	private Point mP5 = new Point();

	public BellCurveChart() {
		mFirstMultiplier = 0.33f;
	}

	public BellCurveChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, float smoothness,
			float transparency) {
		super(dataset, renderer);
		mFirstMultiplier = smoothness;
		mTransparency = transparency;
	}

	/**
	 * The graphical representation of a series.
	 * 
	 * @param canvas
	 *            the canvas to paint to
	 * @param points
	 *            the array of points to be used for drawing the series
	 * @param paint
	 *            the paint to be used for drawing
	 * @param circular
	 *            if it is a circular series
	 */
	@Override
	protected void drawPath(Canvas canvas, float[] points, Paint paint,
			boolean circular) {
		// Reads indexes 0 to 5, so points must hold at least six values.
		float x1 = points[0];
		float y1 = points[1];
		float x2 = points[2];
		float y2 = points[3];
		float diff_x1 = x2 - x1;
		float diff_y1 = y2 - y1;
		// With x1 = 100, x2 = 200 and a factor of 0.33, cp1x is 33. The left curve's control then
		// sits at x 167 and the right curve's at 233, both at or near the peak height.
		float cp1xFromP1 = diff_x1 * mFirstMultiplier;
		float cp1yFromP1 = diff_y1 * mFirstMultiplier;

		float cp1x = cp1xFromP1;
		float cp1y = cp1yFromP1 * 0.1F;
		mP1.setX(x2 - cp1x);
		mP1.setY(y2 - cp1y);
		mP2.setX(x2 - cp1x);
		mP2.setY(y2);
		mP3.setX(x2 + cp1x);
		mP3.setY(y2 - cp1y);
		mP4.setX(x2 + cp1x);
		mP4.setY(y2);

		Paint solid = new Paint();
		solid.setAlpha(0);
		Paint canvasTransparency = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		Path leftpath = new Path();
		leftpath.moveTo(points[0], points[1]);
		// The first control equals the start point, so the curve leaves the foot heading toward
		// the second control and flattens into the peak.
		leftpath.cubicTo(points[0], points[1], mP2.getX(), mP2.getY(), x2, y2);
		canvas.drawPath(leftpath, paint);

		Path rightpath = new Path();
		rightpath.moveTo(points[4], points[5]);
		rightpath.cubicTo(points[4], points[5], mP3.getX(), mP3.getY(), x2, y2);
		canvas.drawPath(rightpath, paint);

		if (mTransparency != 0) {
			Path totalpath = new Path();
			totalpath.moveTo(points[0], points[1]);
			totalpath.cubicTo(points[0], points[1], mP2.getX(), mP2.getY(), x2,
					y2);
			// Closes each half down to (x2, y1), the point under the peak at the left foot's
			// height, so the fill covers the area between the curve and that base.
			totalpath.lineTo(points[2], points[1]);
			totalpath.lineTo(points[0], points[1]);

			totalpath.moveTo(points[4], points[5]);
			totalpath.cubicTo(points[4], points[5], mP3.getX(), mP3.getY(), x2,
					y2);
			totalpath.lineTo(points[2], points[1]);
			totalpath.lineTo(points[4], points[5]);

			Paint transparentcolor = new Paint(paint);
			// A stroke alpha of 255 with transparency 0.5 gives a fill alpha of 127. The gradient
			// uses this colour at both ends, so the fill is uniform.
			transparentcolor.setAlpha((int) (paint.getAlpha() * mTransparency));
			int color = transparentcolor.getColor();

			canvasTransparency.setShader(new LinearGradient(points[0],
					points[1], points[4], points[5], color, color,
					Shader.TileMode.CLAMP));

			canvas.drawPath(totalpath, canvasTransparency);
		}
	}

}
