/*
 * Draws a pie chart as a ring on an Android Canvas, with an optional sweep animation, and answers
 * touch hit-tests. draw lays out the plot area and fills one sector per dataset item. It then
 * computes each sector's mid-angle to count crowded regions and passes those counts to the label
 * drawing, and finally draws the legend and title. Sector geometry is stored in mPieMapper during
 * draw, and getSeriesAndPointForScreenCoordinate reads it, so hit-testing depends on an earlier
 * draw. Each draw call advances mySweep, so repeated calls animate, and isAnimationFinished
 * reports whether the last call drew every sector in full.
 */
package com.sec.b2b.edu.ssep.smartgraph.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.CategorySeries;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.Point;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.SeriesSelection;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.DefaultRenderer;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends RoundChart {
	private static final long serialVersionUID = -2499298017546809919L;
	/**
	 * Degrees added to mySweep at the end of each draw; raised to 15 when the renderer's question
	 * type is 6.
	 */
	private float SWEEP_INC = 8f;
	/**
	 * The quadrant flags are only ever set to true in this class, so once set they stay set for
	 * later draws.
	 */
	private boolean fourthQuad;
	private boolean firstQuad;
	private boolean thirdQuad;
	/**
	 * Largest arc, in degrees, an animated sector may show this frame; it starts at 0, so the
	 * first animated frame draws empty arcs.
	 */
	private float mySweep;

	private boolean mAnimationFinished = false;
	private PieMapper mPieMapper = new PieMapper();

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height,
			Paint paint) {
		 // Trims 65 pixels from the width; with the 40-pixel left offset below, this narrows the
		 // plot horizontally.
		 width -= 65;
		paint.setAntiAlias(mRenderer.isAntialiasing());
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(mRenderer.getLabelsTextSize());
		int legendSize = getLegendSize(mRenderer, height / 5, 0.0F);
		int left = x + 40 ;
		int top = y;
		int right = left + width;
		int sLength = mDataset.getItemCount();
		mDataset.getMaxFirstSortedArraylist();
		// Sum of all values, used to turn each value into a share of 360 degrees; if every value
		// is 0 the angles below become NaN.
		double total = 0.0D;		

		String[] titles = new String[sLength];
		for (int i = 0; i < sLength; i++) {
			total += mDataset.getValue(i);		
			titles[i] = mDataset.getCategory(i);

		}
		if (mRenderer.isFitLegend())
			legendSize = this.drawLegend(canvas, mRenderer, titles, left,
					right, y, width, height, legendSize, paint, true);
		int bottom = y + height - legendSize;
		drawBackground(mRenderer, canvas, left, y, width, height - 0, paint,
				false, 0);
		float currentAngle = mRenderer.getStartAngle();
		// Radius is 35% of the smaller plot side times the renderer scale, e.g. 400 by 300 at
		// scale 1 gives 105.
		int mRadius = Math.min(Math.abs(right - left), Math.abs(bottom - top));
		int radius = (int) (mRadius * 0.35 * mRenderer.getScale());

		// Integer.MAX_VALUE is treated as "unset", so the centre is computed on the first draw and
		// then kept.
		if (mCenterX == Integer.MAX_VALUE) {
			mCenterX = (left + right) / 2;
		}
		if (mCenterY == Integer.MAX_VALUE) {
			mCenterY = (bottom + top) / 2;
		}
		mPieMapper.setDimensions(radius, mCenterX, mCenterY);

		boolean animationFinished = true;
		// Segments are rebuilt only when the mapper does not report all sLength of them present.
		boolean loadPieCfg = !mPieMapper.areAllSegmentPresent(sLength);
		if (loadPieCfg) {
			mPieMapper.clearPieSegments();
		}

		pieImageLabelAreas = new ArrayList<ClickableArea>();
		float shortRadius = radius * 0.7f;
		float longRadius = radius * 1.1f;
		RectF oval = new RectF(mCenterX - radius, mCenterY - radius, mCenterX
				+ radius, mCenterY + radius);
		List<RectF> prevLabelsBounds = new ArrayList<RectF>();
		for (int i = 0; i < sLength; i++) {
			// When the dataset has been reordered, colours are looked up by original position so
			// each item keeps its series colour.
			if (mDataset.getmOriginalIndex().isEmpty()) {
				paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
			} else {
				paint.setColor(mRenderer.getSeriesRendererAt(
						mDataset.getmOriginalIndex().get(i).intValue()).getColor());

			}

			float value = (float) mDataset.getValue(i);
			float angle = (float) (value / total * 360.0D);
			
			// While animating, each sector is capped at mySweep from its own start angle, so all
			// sectors grow together; e.g. mySweep 16 and angle 90 draws 16 degrees and marks the
			// animation unfinished.
			if (angle > mySweep && mRenderer.isAnimated()) {
				canvas.drawArc(oval, currentAngle, mySweep, true, paint);
				animationFinished = false;
			} else {
				canvas.drawArc(oval, currentAngle, angle, true, paint);
				if (animationFinished) {
					animationFinished = true;
				}
			}
			
			paint.setColor(mRenderer.getBackgroundColor());
			// Redrawn after every sector in the background colour, this disc of radius/3 hollows
			// the pie into a ring.
			canvas.drawCircle(mCenterX, mCenterY, radius / 3, paint);
						
			if (loadPieCfg) {
				// The mapper gets the full angle, not the animated sweep, so hit areas are
				// complete mid-animation.
				mPieMapper.addPieSegment(i, value, currentAngle, angle);
			}
			currentAngle += angle;

		}

		currentAngle = mRenderer.getStartAngle();

		float[] angleArray = new float[sLength];
		float totalAngle = 0;
		int countQuad4 = 0;
		int countQuad1 = 0;
		int countQuad3 = 0;
		int TFCountQuad4 = 0;
		int TFCountQuad3 = 0;
		// Mid-angles are measured from 0, not from the start angle; e.g. values 1, 1, 2 give
		// mid-angles 45, 135 and 270.
		for (int i = 0; i < sLength; i++) { // mid angle of each section
			float value = (float) mDataset.getValue(i);
			float tempAngle = (float) (value / total * 360.0D);
			angleArray[i] = (tempAngle / 2 + totalAngle);
			totalAngle += tempAngle;

		}
		// The ranges overlap, so 270 counts toward countQuad4, countQuad1 and TFCountQuad4 at
		// once; categories "0%" are left out of the TF counts.
		for (int i = 0; i < sLength; i++) {
			if (angleArray[i] <= 270 && angleArray[i] >= 210) {
				countQuad4++;
			}
			if (angleArray[i] <= 330 && angleArray[i] >= 270) {
				countQuad1++;
			}
			if (angleArray[i] >= 91 && angleArray[i] <= 180) {
				countQuad3++;
			}
			if (angleArray[i] >= 270 && angleArray[i] <= 360) {
				if (mDataset.getCategory(i).equalsIgnoreCase("0%")) {					
				} else {
					TFCountQuad4++;

				}
			}
			
			if (angleArray[i] >= 180 && angleArray[i] < 270) {
				if (mDataset.getCategory(i).equalsIgnoreCase("0%")) {					
				} else {
					TFCountQuad3++;

				}
			}

		}

		// Two or more mid-angles in a range mark that region as crowded for label placement.
		if (countQuad4 >= 2) {
			fourthQuad = true;
		}

		if (countQuad1 >= 2) {
			firstQuad = true;
		}

		if (countQuad3 >= 2) {

			thirdQuad = true;
		}
		for (int i = 0; i < sLength; i++) {
			// Text shrinks by 20 times (1 - scale), e.g. scale 0.5 makes labels 10 units smaller.
			paint.setTextSize(mRenderer.getLabelsTextSize() - (20 * (1 - mRenderer.getScale())));
			paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());	
			float value = (float) mDataset.getValue(i);
			float angle = (float) (value / total * 360.0D);
			// In separate mode, both branches of the sector-label check make the same
			// drawPieLabels call; only the index passed changes, depending on whether an original
			// index list exists.
			if (mRenderer.isbSeperate()) {
				if (!mRenderer.isDisplaySectorLabel()) {
					if(mDataset.getmOriginalIndex().isEmpty()){
						drawPieLabels(canvas, mDataset.getCategory(i),
								getLabel(mDataset.getValue(i)),
								mRenderer, prevLabelsBounds, mCenterX, mCenterY,
								shortRadius, longRadius, currentAngle, angle, left, right,
								mRenderer.getLabelsColor(), paint, true, false,
								radius, firstQuad, thirdQuad, fourthQuad, i,mDataset.getScaleLabel(i).toString(), TFCountQuad3, TFCountQuad4);
					}else{
						drawPieLabels(canvas, mDataset.getCategory(i),
								getLabel(mDataset.getValue(i)),
								mRenderer, prevLabelsBounds, mCenterX, mCenterY,
								shortRadius, longRadius, currentAngle, angle, left, right,
								mRenderer.getLabelsColor(), paint, true, false,
								radius, firstQuad, thirdQuad, fourthQuad, mDataset.getmOriginalIndex().get(i),mDataset.getScaleLabel(i).toString(), TFCountQuad3, TFCountQuad4);		
					}
				} else {	
					if(mDataset.getmOriginalIndex().isEmpty()){
						drawPieLabels(canvas, mDataset.getCategory(i),
								getLabel(mDataset.getValue(i)),
								mRenderer, prevLabelsBounds, mCenterX, mCenterY,
								shortRadius, longRadius, currentAngle, angle, left, right,
								mRenderer.getLabelsColor(), paint, true, false,
								radius, firstQuad, thirdQuad, fourthQuad, i,mDataset.getScaleLabel(i).toString(), TFCountQuad3, TFCountQuad4);
					}else{
						drawPieLabels(canvas, mDataset.getCategory(i),
								getLabel(mDataset.getValue(i)),
								mRenderer, prevLabelsBounds, mCenterX, mCenterY,
								shortRadius, longRadius, currentAngle, angle, left, right,
								mRenderer.getLabelsColor(), paint, true, false,
								radius, firstQuad, thirdQuad, fourthQuad, mDataset.getmOriginalIndex().get(i),mDataset.getScaleLabel(i).toString(), TFCountQuad3, TFCountQuad4);		
					}
					
				}

			} else {
				// Otherwise the category label is drawn first, and then either the value or the
				// scale label for non-zero items.
				drawLabel(canvas, mDataset.getCategory(i), mRenderer,
						prevLabelsBounds, mCenterX, mCenterY, shortRadius,
						longRadius, currentAngle, angle, left, right,
						mRenderer.getLabelsColor(), paint, true, false);
				if (mRenderer.isDisplayValues() && !mRenderer.isDisplaySectorLabel()) {

					drawLabel(canvas, getLabel(mDataset.getValue(i)),
							mRenderer, prevLabelsBounds, mCenterX, mCenterY,
							shortRadius, longRadius, currentAngle, angle, left,
							right, mRenderer.getLabelsColor(), paint, false,
							true);
				}

				// Scale labels are drawn only if the first item's scale label is non-empty, which
				// is used as a proxy for the whole dataset.
				if (mRenderer.isDisplaySectorLabel() && !mDataset.getScaleLabel(0).isEmpty()) {
					if (mDataset.getValue(i) != 0) {
						
						drawLabel(canvas, mDataset.getScaleLabel(i),
								mRenderer, prevLabelsBounds, mCenterX, mCenterY,
								shortRadius, longRadius, currentAngle, angle,
								left, right, mRenderer.getLabelsColor(), paint,
								false, true);						

					}
				}
			}
			
			currentAngle += angle;

		}
		prevLabelsBounds.clear();
		drawLegend(canvas, mRenderer, titles, left, right, y, width, height,
				legendSize, paint, false);
		drawTitle(canvas, left, y, width, paint);
		if (mRenderer.getQuestionType() == 6) {
			this.SWEEP_INC = 15f;
		}
		// Advancing after drawing means the next frame shows longer arcs, until each sector
		// reaches its full angle.
		mySweep = this.mySweep + this.SWEEP_INC;
		mAnimationFinished = animationFinished;
	}

	@Override
	public SeriesSelection getSeriesAndPointForScreenCoordinate(
			Point screenPoint) {
		// Relies on the segments stored in mPieMapper by draw.
		return mPieMapper.getSeriesAndPointForScreenCoordinate(screenPoint);
	}

	@Override
	public boolean isAnimationFinished() {
		return mAnimationFinished;
	}

}
