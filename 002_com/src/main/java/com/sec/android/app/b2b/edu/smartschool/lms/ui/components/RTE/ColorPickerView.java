/*
 * Draws a 2 by 8 grid of color tiles from the COLORS table with a selection box around
 * mCurColrIndx, and maps touches and the color and index setters onto that selection. The last
 * slot, index 15, is the user's custom color: SetSelectedColor writes into it and sets the setting
 * flag. Until that happens, the slot is drawn as a rainbow, or as user_selectedColor once that is
 * nonzero. Tile bitmaps use the resource sizes, while grid spacing uses the shadow drawable's own
 * size. initColorPicker must run before drawing, touch or getIndexByColor, because it loads the
 * drawables, bitmaps and name map; onLayout runs it again when the bounds change.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.HashMap;

public class ColorPickerView extends View {
	/**
	 * Field initializers run after the View constructor, so getResources is already usable here.
	 */
	private Resources resources = getResources();
	private int COLOR_TILE_WIDTH_SIZE = resources.getInteger(R.integer.color_picker_color_tile_width_size);
	private int COLOR_TILE_HEIGHT_SIZE = resources.getInteger(R.integer.color_picker_color_tile_height_size);
	private int INTERVAL_BETWEEN_TILE = resources.getInteger(R.integer.color_picker_interval_between_tile);

	
	/**
	 * The table is changed at run time: setSelectorColor and SetSelectedColor overwrite the last
	 * entry.
	 */
	private int[] COLORS = { Color.rgb(255, 255, 255), Color.rgb(253, 255, 45), Color.rgb(255, 131, 93), Color.rgb(255, 59, 91),
			Color.rgb(255, 73, 201), Color.rgb(202, 133, 255), Color.rgb(56, 168, 255), Color.rgb(51, 103, 253), Color.rgb(22, 204, 121), Color.rgb(1, 148, 46), Color.rgb(4, 103, 46), Color.rgb(166, 165, 165),
			Color.rgb(115, 114, 114), Color.rgb(48, 48, 48), Color.rgb(19, 19, 19), Color.rgb(0, 0, 0) };

	private static final int COLOR_COLUMN_NUM = 8;
	private static final int COLOR_ROW_NUM = 2;
	/**
	 * Value 8, which is the number of tiles in one row, not the number of rows.
	 */
	private final int mRowCount = COLORS.length / COLOR_ROW_NUM;
	private int MARGIN = 0;
	private Drawable mSelectDrawable;
	private Drawable mColorShadow;
	/**
	 * Both indexes are 15, the custom slot at the end of the table.
	 */
	private int COLOR_SELECTED_IDX = COLORS.length - 1;
	private int USER_COLOR_SELECTED_IDX = COLORS.length - 1;
	/**
	 * 16 matches no tile, so no tile gets the selection box until a selection is made.
	 */
	public int mCurColrIndx = 16;
	/**
	 * Set true once SetSelectedColor runs, after which touches always update the selector and the
	 * last tile is drawn from COLORS.
	 */
	private boolean setting = false;
	private boolean isInDefaultColor = false;
	private int selectedColor = 0;
	private int user_selectedColor = 0;

	/**
	 * Taken from the shadow drawable's intrinsic size and used as the grid spacing in drawing and
	 * hit testing.
	 */
	private int COLOR_WIDTH;
	private int COLOR_HEIGHT;

	private HashMap<String, Integer> colorIndexMap;

	private Bitmap rainbow;
	private Bitmap colored;

	private int COLOR_PICKER_WIDTH;
	private int COLOR_PICKER_HEIGHT;

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPickerView(Context context) {
		super(context);
	}

	public void initColorPicker(int width, int height) {
		COLOR_PICKER_WIDTH = width;
		COLOR_PICKER_HEIGHT = height;

		if (mColorShadow == null) {
			mColorShadow = getResources().getDrawable(R.drawable.snote_colorchip_shadow);
		}

		// Everything below, including the name map, is set up only when the shadow drawable loads.
		if (mColorShadow != null) {
			mColorShadow.setBounds(new Rect(0, 0, COLOR_TILE_WIDTH_SIZE, COLOR_TILE_HEIGHT_SIZE));

			COLOR_WIDTH = mColorShadow.getIntrinsicWidth();
			COLOR_HEIGHT = mColorShadow.getIntrinsicHeight();

			if (mSelectDrawable == null) {
				mSelectDrawable = getResources().getDrawable(
						R.drawable.snote_color_select_box);
			}

			int[] colors = new int[] { Color.RED, Color.YELLOW, Color.GREEN,
					Color.CYAN, Color.BLUE, Color.MAGENTA };
			float[] positions = new float[] { 0.0f, 1.0f / 5.0f, 2.0f / 5.0f,
					3.0f / 5.0f, 4.0f / 5.0f, 1.0f };

			// Built once and then reused when later calls pass a new size.
			if (rainbow == null) {
				rainbow = Bitmap.createBitmap(COLOR_TILE_WIDTH_SIZE, COLOR_TILE_HEIGHT_SIZE, Bitmap.Config.RGB_565);
				Canvas c = new Canvas(rainbow);
				// The gradient spans x from 0 to 44; past that, CLAMP repeats the end color over
				// the rest of the tile.
				LinearGradient g = new LinearGradient(0.0f, 0.0f, 44.0f,
						0.0f, colors, positions, Shader.TileMode.CLAMP);
				Paint p = new Paint();
				p.setShader(g);
				p.setStyle(Paint.Style.FILL);
				p.setDither(true);
				c.drawRect(new Rect(0, 0, COLOR_TILE_WIDTH_SIZE, COLOR_TILE_HEIGHT_SIZE), p);
				mColorShadow.draw(c);
			}

			if (colored == null) {
				colored = Bitmap.createBitmap(COLOR_TILE_WIDTH_SIZE, COLOR_TILE_HEIGHT_SIZE, Bitmap.Config.ARGB_8888);
			}
			
			// Rebuilt on every call, and matched as exact strings by getIndexByColor.
			colorIndexMap = new HashMap<String, Integer>();
			colorIndexMap.put(("#FFFFFF"), 0);
			colorIndexMap.put(("#FDFF2D"), 1);
			colorIndexMap.put(("#FF835D"), 2);
			colorIndexMap.put(("#FF3B5B"), 3);
			colorIndexMap.put(("#FF49C9"), 4);
			colorIndexMap.put(("#CA85FF"), 5);
			colorIndexMap.put(("#38A8FF"), 6);
			colorIndexMap.put(("#3367FD"), 7);
			colorIndexMap.put(("#16CC79"), 8);
			colorIndexMap.put(("#01942E"), 9);
			colorIndexMap.put(("#04672E"), 10);
			colorIndexMap.put(("#A6A5A5"), 11);
			colorIndexMap.put(("#737272"), 12);
			colorIndexMap.put(("#303030"), 13);
			colorIndexMap.put(("#131313"), 14);
			colorIndexMap.put(("#000000"), 14);
			
		} 
	}
	
	public int getIndexByColor(String color) {
		// Matching is case-sensitive, so "#ffffff" is not found and gives 15.
		if (colorIndexMap.containsKey(color)) {
			return colorIndexMap.get(color);
		}
		return 15;
	}
	
	private void changeColor(float x, float y) {

		// Offset of the picker inside the view; because onLayout passes the view's own size, this
		// is normally 0.
		int pl_x = (getWidth() - COLOR_PICKER_WIDTH) / 2;
		int pl_y = (getHeight() - COLOR_PICKER_HEIGHT) / 2;
		int cur_x = ((COLOR_WIDTH + pl_x) + MARGIN);
		int cur_y = ((COLOR_HEIGHT + pl_y) + MARGIN);
		int x_idx = 0;
		int y_idx = 0;

		// Finds the first column whose right edge lies past x, capped at column 7; for example,
		// with 40-pixel tiles, a 4-pixel gap and no offset, x = 50 is past the edge at 40 but
		// before the one at 84, so the column is 1.
		for (int i = 1; i < 9; i++) {
			x_idx = (i - 1);
			if (cur_x > x) {
				break;
			}
			cur_x = (cur_x + COLOR_WIDTH + INTERVAL_BETWEEN_TILE);
		}
		
		// The same scan over the two rows, capped at row 1.
		for (int i = 1; i < 3; i++) {
			y_idx = (i - 1);
			if (cur_y > y) {
				break;
			}
			cur_y = (cur_y + COLOR_HEIGHT + INTERVAL_BETWEEN_TILE);
		}

		mCurColrIndx = (y_idx * COLOR_COLUMN_NUM) + x_idx;

		invalidate();
		// Before any custom color is set, touching the custom tile moves the index but leaves the
		// selected color unchanged.
		if ((setting == true) || (mCurColrIndx != COLOR_SELECTED_IDX)) {
			setSelectorColor(COLORS[mCurColrIndx]);
		}
	}

	private void setShadowColor(int color) {
		// One bitmap is reused for every tile, so it is cleared to transparent before each fill.
		colored.eraseColor(0);

		Canvas c = new Canvas(colored);
		Paint p = new Paint();
		p.setColor(color);
		p.setStyle(Paint.Style.FILL);
		// The fill starts at (1,1), leaving a one-pixel transparent edge, and the shadow is drawn
		// over it.
		c.drawRect(new Rect(1, 1, COLOR_TILE_WIDTH_SIZE, COLOR_TILE_HEIGHT_SIZE), p);
		mColorShadow.draw(c);

	}

	// set selector color
	public void setSelectorColor(int color) {

		selectedColor = color;

		setmCurColrIndxAsColor(color);

		// A color found in the table sets isInDefaultColor and leaves the custom slot alone; an
		// unknown color, while the flag is false, is written into the custom slot.
		if (!isInDefaultColor) {
			COLORS[COLOR_SELECTED_IDX] = color;
		}

		invalidate();
	}

	public void SetSelectedColorByIndex(int _idx) {
		// Indexes above 15 are ignored, such as the 16 the dialog asks for when moving right from
		// the last tile.
		if (_idx <= (COLORS.length - 1)) {
			setSelectorColor(COLORS[_idx]);
		}
	}

	public void SetSelectedColor(int color) {
		// Selects the custom slot and clears isInDefaultColor, so the later table search will not
		// overwrite this color.
		mCurColrIndx = USER_COLOR_SELECTED_IDX;
		setting = true;
		isInDefaultColor = false;
		user_selectedColor = color;

		COLORS[USER_COLOR_SELECTED_IDX] = color;

		setmCurColrIndxAsColor(color);		
		invalidate();
	}

	private void setmCurColrIndxAsColor(int color) {

		int colortablesize = (COLORS.length);
		
		if (colortablesize > 0) {
			// Keeps the index at 15 when the custom slot already holds this color, so choosing a
			// color that also appears earlier, such as the first entry, does not jump the
			// selection to that tile.
			if (COLORS[colortablesize -1]==color &&	mCurColrIndx==colortablesize -1 ) 
			{
				// already selected in the user color slot
			}
			else {
				for (int i = 0; i < colortablesize; i++) {
					if (COLORS[i] == color) {
						mCurColrIndx = i;
						isInDefaultColor = true;
						break;
					}
				}
			}			
		}
	}

	public int getSelectorColor() {			
		// Gives the custom color when the custom slot is selected; otherwise it gives
		// selectedColor, which is 0 if nothing has been chosen.
		return mCurColrIndx == USER_COLOR_SELECTED_IDX?user_selectedColor : selectedColor != 0? selectedColor : 0;
	}
	
	private void drawColors(Canvas canvas) {

		int cur_x = MARGIN;
		int cur_y = MARGIN;
		Rect r = new Rect();
		Rect select_rect = new Rect();

		for (int j = 0; j < COLOR_ROW_NUM; j++) {
			for (int i = 0; i < COLOR_COLUMN_NUM; i++) {
				r.set(cur_x, cur_y, COLOR_WIDTH + cur_x,
						COLOR_HEIGHT + cur_y);
				// The custom tile is drawn specially only until SetSelectedColor sets the flag;
				// after that it is filled from COLORS[15] like the other tiles.
				if((i==7) && (j==1) && (setting==false)) {
					if (user_selectedColor == 0) {
						canvas.drawBitmap(rainbow, r.left, r.top, null);
					} 
					else 
					{
						
						// A new bitmap is built on every draw for a custom color shown this way.
						Bitmap bitmapColor = Bitmap.createBitmap(COLOR_TILE_WIDTH_SIZE, COLOR_TILE_HEIGHT_SIZE, Bitmap.Config.RGB_565);
						Canvas c = new Canvas(bitmapColor);
						Paint p = new Paint();
						p.setStyle(Paint.Style.FILL);
						p.setDither(true);
						p.setColor(user_selectedColor);
						c.drawRect(new Rect(0, 0, COLOR_TILE_WIDTH_SIZE, COLOR_TILE_HEIGHT_SIZE), p);
						mColorShadow.draw(c);
						canvas.drawBitmap(bitmapColor, r.left, r.top, null);
						
						// Color custom show
					}					
				} 
				else 
				{
					setShadowColor(COLORS[j * 8 + i]);
					canvas.save();
					canvas.translate(r.left, r.top);
					canvas.drawBitmap(colored, 0, 0, null);
					canvas.restore();
				}

				// If the index matches no tile, for example the initial 16, the box keeps an empty
				// rectangle.
				if ((j * COLOR_COLUMN_NUM + i) == mCurColrIndx) {
					select_rect.set(r);
				}

				cur_x = (cur_x + COLOR_WIDTH + INTERVAL_BETWEEN_TILE);
			}

			cur_x = MARGIN;
			cur_y = (cur_y + COLOR_HEIGHT + INTERVAL_BETWEEN_TILE);
		}

		// Widens the box by MARGIN on each side; with MARGIN at 0 it fits the tile exactly.
		select_rect.left -= MARGIN;
		select_rect.right += MARGIN;
		select_rect.top -= MARGIN;
		select_rect.bottom += MARGIN;
		mSelectDrawable.setBounds(select_rect);
		mSelectDrawable.draw(canvas);
	}

	public void setColor(int color) {
		int nSize = (COLORS.length);
				
		for (int i = 0; i < nSize; i++) {			
			if (COLORS[i] == color) {
				// Takes the first matching slot, but keeps the index unchanged when it is on the
				// custom slot; a color not in the table changes nothing.
				if (mCurColrIndx != COLOR_SELECTED_IDX) {
					mCurColrIndx = i;
				} 
				selectedColor = color;
				break;
			}
		}
	}
	
	public int getRowCount(){
	    return mRowCount;
	}
	
	public int GetCurColorIdx() {
	    return mCurColrIndx;
	}
	
	public void SetCurColorIdx(int _idx) {
	    mCurColrIndx = _idx;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-initializes with the new size whenever the bounds change; the bitmaps and drawables
		// are kept and the name map is rebuilt.
		if (changed) {
			initColorPicker(right - left, bottom - top);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawColors(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction()) {

		// Touching down selects nothing; only moving and lifting the finger pick the tile under
		// it.
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			changeColor(x, y);
			break;
			
		case MotionEvent.ACTION_UP:
			changeColor(x, y);
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		event.getAction();
		return super.dispatchTrackballEvent(event);
	}
}
