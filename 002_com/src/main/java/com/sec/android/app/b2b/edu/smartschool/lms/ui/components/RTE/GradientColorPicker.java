/*
 * A custom view that draws a colour spectrum with a selector marker and reports the colour under
 * the finger to a listener. onLayout records the view size and builds both bitmaps once.
 * onTouchEvent clamps the touch point into the bitmap, reads that pixel, notifies the listener and
 * redraws. A listener and a built spectrum are both needed before the first touch, and clear()
 * frees the bitmaps.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class GradientColorPicker extends View{
	/**
	 * View size in pixels, set in onLayout; the spectrum bitmap is created at this size.
	 */
	private int WIDTH, HEIGHT;
	private Bitmap selector, spectrum;
	/**
	 * The selected point, clamped on touch to 0..WIDTH-1 and 0..HEIGHT-1. At the start (0,0) lies
	 * in the white top row.
	 */
	private int x = 0;
	private int y = 0;
	private Context context;
		
	public GradientColorPicker(Context   context) {
		super(context);
		this.context = context;
	}
	
	public GradientColorPicker(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
	}

	public GradientColorPicker(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		context = c;
	}

	// when the widget metrics are set then we can initialize our Views
	@Override protected void onLayout ( boolean changed , int left , int top , int right , int bottom ){
		super.onLayout(changed,left,top,right,bottom);
		// The size is updated on every changed layout, but the spectrum is built only while it is
		// null, so a later resize keeps the first bitmap.
		if ( changed ){
			this.WIDTH = right - left;
			this.HEIGHT = bottom - top;
			if ( selector == null ) {
				selector = BitmapFactory.decodeResource( getResources(),
						R.drawable.rte_pen_color_focus_02);
			}
			
			if(spectrum==null)
				makeSpectrum();
		}
	}
//	to get the picked color
	private int getColor() {
        // getPixel needs x and y inside the bitmap, which the clamping in onTouchEvent ensures for
        // down and move events.
        return spectrum.getPixel( x, y );
    }
	
	@Override 
    protected void onDraw( Canvas canvas ){
        super.onDraw(canvas);
		if ( spectrum != null ) {
			canvas.drawBitmap(spectrum, 0, 0, null);
		}

		canvas.save();
		// Moves the marker 7.5 px up and left of the selected point before drawing it.
		canvas.translate((x-15/(float)2), (y-15/(float)2));
		if ( selector != null ) {
			canvas.drawBitmap(selector, 0, 0, null);
		}
         // Undoes the translate so later drawing on this canvas is not offset.
         canvas.restore();
   }
	/**
	 * Recycles and drops both bitmaps, after which onDraw draws nothing. Only a later onLayout
	 * with changed set rebuilds them.
	 */
	public void clear() {
		if ( spectrum != null && !spectrum.isRecycled()) {
			spectrum.recycle();
		}

		if ( selector != null && !selector.isRecycled() ) {
			selector.recycle();
		}
		spectrum = null;
		selector = null;
	}
	
	/**
	 * Built in two passes. A horizontal gradient through six hues at 0, 0.2 … 1 is drawn into one
	 * row and sampled per column; with WIDTH 500, column 100 sits at 0.2 and reads yellow. Then
	 * each column gets a vertical white, hue, black gradient.
	 */
	private void makeSpectrum(){
		final int[] colors = new int[] {
				Color.RED,
				Color.YELLOW,
				Color.GREEN,
				Color.CYAN,
				Color.BLUE,
				Color.MAGENTA,
		};
	
		final float[] colorPositions = new float[] {
				0f,
				0.2f,
				0.4f,
				0.6f,
				0.8f,
				1f,		
		};
		
		final float[] saturationPositions = new float[]{
				0f,
				0.5f,
				1f
		};
		
		// createBitmap throws IllegalArgumentException for a zero width or height, so this needs a
		// laid-out view of nonzero size.
		Bitmap hueBitmap = Bitmap.createBitmap( WIDTH, HEIGHT, Bitmap.Config.RGB_565);
  	 	Canvas canvas = new Canvas(hueBitmap);
		
		Shader shaderA = new LinearGradient(0f, 0f, WIDTH, 0f, colors, colorPositions, Shader.TileMode.CLAMP);
		Paint mOvalHueSat = new Paint();
			   mOvalHueSat.setShader(shaderA);	
			   mOvalHueSat.setStyle(Paint.Style.FILL);
			   mOvalHueSat.setDither(true);
			   canvas.drawRect(new Rect(0, 0, WIDTH, 1), mOvalHueSat);
			   
		int[][] drawnColors = new int[WIDTH][3];
		for(int i=0; i< WIDTH; i++){		
			drawnColors[i][0] = Color.WHITE;
			drawnColors[i][1] = hueBitmap.getPixel(i, 0);
			drawnColors[i][2] = Color.BLACK;
		}
		
		// The hue row is needed only for sampling. The sampled colours carry RGB_565 precision
		// into the final ARGB_8888 bitmap.
		hueBitmap.recycle();
		hueBitmap = Bitmap.createBitmap( WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);	
		canvas = new Canvas(hueBitmap);
		Paint satu  = new Paint();
		satu.setStyle(Paint.Style.FILL);
		satu.setDither(true);
		for(int i=0; i< WIDTH; i++){
			// The stops are at 0, 0.5 and 1, so with HEIGHT 300 row 0 is white, row 150 is the
			// pure hue and the last row is near black.
			Shader shaderB = new LinearGradient(0f, 0f, 0f, HEIGHT, drawnColors[i], saturationPositions, Shader.TileMode.CLAMP);
			satu.setShader(shaderB);
			canvas.drawLine(i, (float)0, i, (float)HEIGHT, satu);
		}
		spectrum = hueBitmap;
	}
	
	@Override public boolean onTouchEvent( MotionEvent event ){
		final int action = event.getAction();
		// Raw coordinates can fall outside the view during a drag; only down and move events clamp
		// them below.
		this.x = (int) event.getX();
		this.y = (int) event.getY();
		switch ( action ){			 
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
		         if ( x < 0 )
		         x = 0;
		         if ( y < 0 )
		         y = 0;
		         if ( y >= HEIGHT )
		         y = HEIGHT -1;
		         if ( x >= WIDTH )
		         x = WIDTH - 1;
		         // Called with no null check, so setColorchangedListener must be called before the
		         // view is touched.
		         mColorChangedListener.onColorChanged(getColor());
		        invalidate();
		        // Stops the parent, for example a scroll view, from taking over the drag while a
		        // colour is being chosen.
		        getParent().requestDisallowInterceptTouchEvent(true);
		        break;
			
			case MotionEvent.ACTION_UP:				
				break;
		}			
		return super.onTouchEvent(event);
	}
	
	private ColorChangedListener mColorChangedListener;
	 // Notify the color change.
	public void setColorchangedListener(final ColorChangedListener listener) {
		mColorChangedListener = listener;
	}

	 /**
	  * Receives the picked pixel as an ARGB colour int.
	  */
	 public interface ColorChangedListener {
	 void onColorChanged(int color);
	 }
}
