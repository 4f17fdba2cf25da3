/*
 * Shows a grid of color tiles and a gradient strip inside an AlertDialog inflated from a layout,
 * and passes selection calls straight through to the tile view. Dragging on the gradient sends
 * each color to the tile view as the user's custom color through the listener. D-pad keys move the
 * selected index over the grid, where rowCount is the number of tiles in one row (8): left and
 * right move by one, up and down by a whole row. Pressing down from the bottom row lets focus
 * reach the dialog buttons, and pressing up from a button returns to the grid. Callers reach the
 * OK, cancel and title views through getters to attach their own handling.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class ColorPickerDialog extends AlertDialog {

    private ColorPickerView mColorPicker;
    private GradientColorPicker gradientView;
    public ImageButton okDialog;
    public TextView titleView;
    public ImageButton cancelDialog;
    /**
     * Copy of the tile view's index, refreshed on every key-down before it is used.
     */
    private int mCurColrIndx;
    private Button okButton, cancelButton;
    /**
     * Tiles per row, read once from the tile view; its value is 16 colors over 2 rows, so 8.
     */
    private int rowCount;
    
   
    /**
     * Each gradient change becomes the custom color in the last tile slot, through
     * SetSelectedColor.
     */
    private GradientColorPicker.ColorChangedListener colorChangedListener = new GradientColorPicker.ColorChangedListener() {

        @Override
        public void onColorChanged(int color) {
            mColorPicker.SetSelectedColor(color);
        }

    };

    public ColorPickerDialog(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.rte_color_picker_dialog, null);
        setView(layout);

        gradientView = (GradientColorPicker) layout
                .findViewById(R.id.color_gradience);
        gradientView.setBackgroundColor(Color.BLACK);
        gradientView.setColorchangedListener(colorChangedListener);

        mColorPicker = (ColorPickerView) layout.findViewById(R.id.color_tile);

        // Force this view to always be drawn using SW.
        mColorPicker.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Loads the drawables, bitmaps and color-name map now with a zero size, so the getters and
        // setters work before layout; onLayout calls it again with the real size.
        mColorPicker.initColorPicker(0, 0);

        cancelDialog = (ImageButton) layout.findViewById(R.id.color_pad_cancel_btn);
        okDialog = (ImageButton) layout.findViewById(R.id.color_pad_done_btn);
        titleView = (TextView) layout.findViewById(R.id.color_pad_title);
        rowCount = mColorPicker.getRowCount();
    }

    public int getSelectedColor() {
        return mColorPicker.getSelectorColor();
        
    }
    
    public int GetCurColorIdx() {
        return mColorPicker.GetCurColorIdx();
    }

    /**
     * The explicit index is applied last, so it overrides whatever index setColor and
     * setSelectorColor chose from the color.
     */
    public void SetColor(int Color, int _idx) {
        mColorPicker.setColor(Color);
        mColorPicker.setSelectorColor(Color);
        mColorPicker.SetCurColorIdx(_idx);
    }

    public void SetSelectedColor(int Color){
        mColorPicker.SetSelectedColor(Color)  ;
    }

    /**
     * Unknown strings give 15, the custom slot.
     */
    public int getIndexFromColor(String color) {
		return mColorPicker.getIndexByColor(color);
    	
    }
    /**
     * Runs before normal dispatch, so the grid index moves first and the default focus handling
     * still gets the key afterward.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Fetched on every key rather than kept, since the buttons belong to the AlertDialog.
        okButton = this.getButton(AlertDialog.BUTTON_POSITIVE);
        cancelButton = this.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (action == KeyEvent.ACTION_DOWN) {
            int keycode = event.getKeyCode();
            mCurColrIndx = mColorPicker.GetCurColorIdx();
            // When a button has focus only up is handled: the buttons stop being focusable and the
            // current tile is reselected, which sends focus back to the grid.
            if (okButton.hasFocus() || cancelButton.hasFocus()) {
                switch (keycode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        okButton.setFocusable(false);
                        cancelButton.setFocusable(false);
                        mColorPicker.SetSelectedColorByIndex(mCurColrIndx);
                        break;
                }
            } else {                
                switch (keycode) {
                    // Stops at the last tile of the top row, for example index 7; from 15 it asks
                    // for 16, which SetSelectedColorByIndex ignores.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (mCurColrIndx != rowCount - 1) {
                            mColorPicker.SetSelectedColorByIndex(mCurColrIndx + 1);
                            okButton.setFocusable(false);
                            cancelButton.setFocusable(false);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (mCurColrIndx != 0) {
                            mColorPicker.SetSelectedColorByIndex(mCurColrIndx - 1);
                            okButton.setFocusable(false);
                            cancelButton.setFocusable(false);
                        }
                        break;
                    // Only the bottom row can move up, for example index 10 goes to 2.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (mCurColrIndx >= rowCount) {
                            mColorPicker.SetSelectedColorByIndex(mCurColrIndx - rowCount);
                            okButton.setFocusable(false);
                            cancelButton.setFocusable(false);
                        }
                        break;
                    // From the top row it moves down one row, for example 2 goes to 10; from the
                    // bottom row the buttons become focusable so the default handling can move
                    // focus to them.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (mCurColrIndx < rowCount) {
                            mColorPicker.SetSelectedColorByIndex(mCurColrIndx + rowCount);
                            okButton.setFocusable(false);
                            cancelButton.setFocusable(false);
                        } else {
                            okButton.setFocusable(true);
                            cancelButton.setFocusable(true);
                        }
                        break;
                    // Enter acts as the positive button from anywhere in the grid.
                    case KeyEvent.KEYCODE_ENTER:
                        okButton.performClick();
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
    public ImageButton getOkDialog() {
    	return okDialog;
    }
    public ImageButton getCancelDialog() {
    	return cancelDialog;
    }
    public TextView getTitleView() {
    	return titleView;
    }
}
