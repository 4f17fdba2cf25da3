/*
 * Drag shadow made of a fixed background image with the dragged item's bitmap drawn over it. The
 * item's offset depends on whether it is an SCButton. The shadow takes the background's size, and
 * the touch point is its centre.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;

public class SCButtonShadow extends View.DragShadowBuilder {
	Bitmap mViewBitmap;
	Bitmap mBackgroundImage;
	boolean mIsSCButton;
	public SCButtonShadow(Context context, View v, boolean isSCButton) {
		super(v);
		mIsSCButton = isSCButton;
		mBackgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_mode_item_list_moving_bg);
		// The drawing cache is enabled first so that getDrawingCache returns a snapshot of the
		// view.
		v.setDrawingCacheEnabled(true);
		mViewBitmap = v.getDrawingCache();
	}
	
	/**
	 * Uses the view-less DragShadowBuilder constructor, so the base onDrawShadow draws no view and
	 * only the two bitmaps below appear.
	 */
	public SCButtonShadow(Context context, Bitmap bitmap, boolean isSCButton) {
		mIsSCButton = isSCButton;
		mBackgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_mode_item_list_moving_bg);
		mViewBitmap = bitmap;
	}
	
	@Override
	public void onDrawShadow(Canvas canvas) {
		super.onDrawShadow(canvas);
		// Both branches draw the background at the origin; only the item offset differs, (18,19)
		// or (20,18) through LayoutManager.getPixel.
		if (mIsSCButton) {
			canvas.drawBitmap(mBackgroundImage, 0, 0, null);
			canvas.drawBitmap(mViewBitmap, LayoutManager.getPixel(18), LayoutManager.getPixel(19), null);
		} else {
			canvas.drawBitmap(mBackgroundImage, 0, 0, null);
			canvas.drawBitmap(mViewBitmap, LayoutManager.getPixel(20), LayoutManager.getPixel(18), null);
		}
	}
	
	@Override
	public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
		shadowSize.x = mBackgroundImage.getWidth();
		shadowSize.y = mBackgroundImage.getHeight();
		// The touch point is the centre; for example, a 200x100 background gives 100,50.
		shadowTouchPoint.x = shadowSize.x/2;
		shadowTouchPoint.y = shadowSize.y/2;
	}
}
