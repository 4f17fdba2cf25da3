/*
 * A single student note toolbar that builds both a horizontal and a vertical layout of text, pen,
 * eraser, undo and redo buttons and keeps both in sync. A click maps either layout's button to one
 * shared note-button id and, if the shared whiteboard is set, shows the writing board, forwards
 * the id and rebuilds the panel layout. The click also records WHITEBOARD on the ButtonInfo stack
 * and registers a broadcast receiver once. When the stop action arrives, that receiver clears the
 * button selection, unregisters itself, removes the stack entry and hides the writing board. The
 * setters for colour, pen style and undo/redo always update the views of both orientations.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.WhiteboardView;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.writingboard.Whiteboard;

public class StudentFloatingToolBar extends NoteButton implements View.OnClickListener, View.OnLongClickListener {

   /**
    * Holds the one toolbar; the constructor also stores itself here.
    */
   private static StudentFloatingToolBar mStudentFloatingToolBar;
   /**
    * Set only in onClick and read by getlocationOfClickedBtn.
    */
   View mClickedView;

   private Context mContext;
   private boolean mIsVertical;
   /**
    * Non-null exactly while the receiver is registered by this toolbar; onClick creates it and the
    * receiver nulls it when it unregisters.
    */
   private CloseWhiteBoardReceiver mCloseWhiteBoardReceiver;

   /**
    * Both roots stay alive so the caller can show either orientation without inflating again.
    */
   public View mRootViewHorizontal;
   public View mRootViewVertical;

   // Horizontal
   private View mText_h;
   private View mPen_h;
   private View mEraser_h;
   private View mUndo_h;
   private View mRedo_h;
   
   private View mPen_h_color;
   private View mText_h_color;
   
   private View mUndo_h_image;
   private View mRedo_h_image;
   
   private View mPen_h_image;

   // Vertical
   private View mText_v;
   private View mPen_v;
   private View mEraser_v;
   private View mUndo_v;
   private View mRedo_v;
   
   private View mPen_v_color;
   private View mText_v_color;
   private View mUndo_v_image;
   private View mRedo_v_image;
   
   private View mPen_v_image;

   /**
    * instance getter
    */
   public static StudentFloatingToolBar getInstance(Context context, boolean isVertical) {
      // The arguments only count on the first call; later calls return the existing toolbar even
      // with a different context or isVertical.
      if (mStudentFloatingToolBar == null) {
         mStudentFloatingToolBar = new StudentFloatingToolBar(context, isVertical);
      }
      return mStudentFloatingToolBar;
   }

   private StudentFloatingToolBar(Context context, boolean isVertical) {
      super(context);
      this.mContext = context;
      this.mIsVertical = isVertical;
      mStudentFloatingToolBar = this;

      InflateView(mContext, mIsVertical);
   }
   
   private void InflateView(Context context, boolean isVertical) {

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // Inflated with a null parent, so neither root is attached to anything until a caller adds
      // it.
      mRootViewVertical = inflater.inflate(R.layout.sc_student_vertical_spen, null);
      InitiallizeVerticalComponents(mRootViewVertical);
      
      mRootViewHorizontal = inflater.inflate(R.layout.sc_student_horizontal_spen, null);
      InitiallizeHorizontalComponents(mRootViewHorizontal);

      // This must run after both Initiallize methods, because it uses the undo/redo image views
      // they look up; the toolbar starts with undo and redo disabled and no button selected.
      setBtnUndoEnabled(false);
      setBtnRedoEnabled(false);
      setDefaultSetting();
   }

   /**
    * Clears the selected state of all ten buttons in both layouts; used at creation and when the
    * whiteboard stop broadcast arrives.
    */
   private void setDefaultSetting() {
      mText_h.setSelected(false);
      mPen_h.setSelected(false);
      mEraser_h.setSelected(false);
      mText_v.setSelected(false);
      mPen_v.setSelected(false);
      mEraser_v.setSelected(false);
      mUndo_h.setSelected(false);
      mRedo_h.setSelected(false);
      mUndo_v.setSelected(false);
      mRedo_v.setSelected(false);
   }

   /**
    * Wires this toolbar as click and long-click listener for the five horizontal buttons; the
    * image and colour views are only looked up for the setters to use later.
    */
   private void InitiallizeHorizontalComponents(View mRootViewHorizontal) {
      mText_h = mRootViewHorizontal.findViewById(R.id.sc_student_note_text_horizontal);
      mText_h.setOnClickListener(this);
      mText_h.setOnLongClickListener(this);
      mPen_h = mRootViewHorizontal.findViewById(R.id.sc_student_note_pen_horizontal);
      mPen_h.setOnClickListener(this);
      mPen_h.setOnLongClickListener(this);
      mEraser_h = mRootViewHorizontal.findViewById(R.id.sc_student_note_eraser_horizontal);
      mEraser_h.setOnClickListener(this);
      mEraser_h.setOnLongClickListener(this);
      mUndo_h = mRootViewHorizontal.findViewById(R.id.sc_student_note_undo_horizontal);
      mUndo_h.setOnClickListener(this);
      mUndo_h.setOnLongClickListener(this);
      mRedo_h = mRootViewHorizontal.findViewById(R.id.sc_student_note_redo_horizontal);
      mRedo_h.setOnClickListener(this);
      mRedo_h.setOnLongClickListener(this);
      
      mUndo_h_image = mRootViewHorizontal.findViewById(R.id.sc_student_note_undo_horizontal_image);
      mRedo_h_image = mRootViewHorizontal.findViewById(R.id.sc_student_note_redo_horizontal_image);
      
      mPen_h_color = mRootViewHorizontal.findViewById(R.id.sc_student_note_pen_color_horizontal);
      mText_h_color = mRootViewHorizontal.findViewById(R.id.sc_student_note_text_color_horizontal);
      
      mPen_h_image = mRootViewHorizontal.findViewById(R.id.sc_student_note_pen_horizontal_image);
   }

   /**
    * Same wiring as the horizontal method, for the vertical layout's views.
    */
   private void InitiallizeVerticalComponents(View mRootViewVertical) {
      mText_v = mRootViewVertical.findViewById(R.id.sc_student_note_text_vertical);
      mText_v.setOnClickListener(this);
      mText_v.setOnLongClickListener(this);
      mPen_v = mRootViewVertical.findViewById(R.id.sc_student_note_pen_vertical);
      mPen_v.setOnClickListener(this);
      mPen_v.setOnLongClickListener(this);
      mEraser_v = mRootViewVertical.findViewById(R.id.sc_student_note_eraser_vertical);
      mEraser_v.setOnClickListener(this);
      mEraser_v.setOnLongClickListener(this);
      mUndo_v = mRootViewVertical.findViewById(R.id.sc_student_note_undo_vertical);
      mUndo_v.setOnClickListener(this);
      mUndo_v.setOnLongClickListener(this);
      mRedo_v = mRootViewVertical.findViewById(R.id.sc_student_note_redo_vertical);
      mRedo_v.setOnClickListener(this);
      mRedo_v.setOnLongClickListener(this);
      
      mUndo_v_image = mRootViewVertical.findViewById(R.id.sc_student_note_undo_vertical_image);
      mRedo_v_image = mRootViewVertical.findViewById(R.id.sc_student_note_redo_vertical_image);
      
      mPen_v_color = mRootViewVertical.findViewById(R.id.sc_student_note_pen_color_vertical);
      mText_v_color = mRootViewVertical.findViewById(R.id.sc_student_note_text_color_vertical);
      
      mPen_v_image = mRootViewVertical.findViewById(R.id.sc_student_note_pen_vertical_image);
   }

   @Override
   public void onClick(View v) {
      
      // Remembered so getlocationOfClickedBtn can report where this button sits on screen.
      mClickedView = v;
      
      // Stays 0 if the view is not one of the ten known buttons, and 0 is then what gets forwarded
      // to the whiteboard.
      int btn_id = 0;
		// Both orientations map to one id, e.g. a tap on either the horizontal or the vertical pen
		// button yields R.id.i_ib_note_pen_sc.
		switch (v.getId()) {
  		case R.id.sc_student_note_text_horizontal:
  		case R.id.sc_student_note_text_vertical:
  			btn_id = R.id.i_ib_note_text_sc;
  			break;
  		case R.id.sc_student_note_pen_horizontal:
  		case R.id.sc_student_note_pen_vertical:
  			btn_id = R.id.i_ib_note_pen_sc;
  			break;
  		case R.id.sc_student_note_eraser_horizontal:
  		case R.id.sc_student_note_eraser_vertical:
  			btn_id = R.id.i_ib_note_eraser_sc;
  			break;
  		case R.id.sc_student_note_undo_horizontal:
      case R.id.sc_student_note_undo_vertical:
        btn_id = R.id.i_ib_note_undo_sc;
        break;
      case R.id.sc_student_note_redo_horizontal:
      case R.id.sc_student_note_redo_vertical:
        btn_id = R.id.i_ib_note_redo_sc;
        break;
  		default:
  			break;
		}

		// Without a whiteboard, the click only updates the mode stack and the receiver below.
		if(mWhiteboard != null) {
			Whiteboard.getInstance().showWritingBoard(mContext);
			mWhiteboard.OnNoteButtonClicked(btn_id);
			PanelManager.getInstance(mContext).removeLayout();
		    PanelManager.getInstance(mContext).addLayout();
		}
		
	   // Checks first so repeated clicks do not push WHITEBOARD onto the stack more than once.
	   if (ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.WHITEBOARD,
	         ButtonInfo.StackOperation.CHECK_IF_PRESENT) == false) {
	      ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.WHITEBOARD,
	            ButtonInfo.StackOperation.ADD);
	   }
	   
	   // Registers only once; after the receiver handles the stop action it nulls this field, so
	   // the next click registers a fresh one.
	   if (mCloseWhiteBoardReceiver == null) {
          mCloseWhiteBoardReceiver = new CloseWhiteBoardReceiver();
          IntentFilter filter = new IntentFilter();
          filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SPEN_WHITEBOARD");
          mContext.registerReceiver(mCloseWhiteBoardReceiver, filter);
       }
   }

   @Override
   public boolean onLongClick(View v) {
      // Returning false leaves the long press unconsumed, so it does nothing here.
      return false;
   }

   @Override
   public void setSelected(int curMode) {
      // Exactly one of text, pen and eraser is selected for curMode 7, 2 or 3; e.g. curMode 2
      // selects only the pen in both layouts, and any other value clears all three.
      mRootViewHorizontal.findViewById(R.id.sc_student_note_text_horizontal).setSelected(curMode == 7);
      mRootViewHorizontal.findViewById(R.id.sc_student_note_pen_horizontal).setSelected(curMode == 2);
      mRootViewHorizontal.findViewById(R.id.sc_student_note_eraser_horizontal).setSelected(
            curMode == 3);

      mRootViewVertical.findViewById(R.id.sc_student_note_text_vertical).setSelected(curMode == 7);
      mRootViewVertical.findViewById(R.id.sc_student_note_pen_vertical).setSelected(curMode == 2);
      mRootViewVertical.findViewById(R.id.sc_student_note_eraser_vertical).setSelected(curMode == 3);
   }

   @Override
   public void setBtnUndoEnabled(boolean enable) {
      // Both orientations change together, so switching layouts shows the same state.
      mUndo_h_image.setEnabled(enable);
      mUndo_v_image.setEnabled(enable);
      
      // The spoken label is set only while the button is enabled and cleared to null when
      // disabled.
      if(enable) {
         mUndo_h_image.setContentDescription(getResources().getString(R.string.i_note_undo));
         mUndo_v_image.setContentDescription(getResources().getString(R.string.i_note_undo));
      }
      else {
         mUndo_h_image.setContentDescription(null);
         mUndo_v_image.setContentDescription(null);
      }
   }

   @Override
   public void setBtnRedoEnabled(boolean enable) {
	   mRedo_h_image.setEnabled(enable);
	   mRedo_v_image.setEnabled(enable);

       if(enable) {
          mRedo_h_image.setContentDescription(getResources().getString(R.string.i_note_redo));
          mRedo_v_image.setContentDescription(getResources().getString(R.string.i_note_redo));
       }
       else {
          mRedo_h_image.setContentDescription(null);
          mRedo_v_image.setContentDescription(null);
       }
   }

   @Override
   public int[] getlocationOfClickedBtn() {
      // Precondition: onClick must have run at least once, since mClickedView is null until then.
      int[] loc = new int[2];
      mClickedView.getLocationOnScreen(loc);
      return loc;
   }
   
   @Override
   public boolean OnNoteButtonClicked(int id) {
      return false;
   }

    @Override
    public void setOrientation(boolean isVertical) {

    }
   
    /**
     * Detaches the chosen orientation's root from its current parent, since a View can only have
     * one parent and must be removed before it is added elsewhere.
     */
    public void removeViewIfAttached(boolean isVertical) {
       if (isVertical) {
          if (mRootViewVertical.getParent() != null) {
             ViewGroup owner = (ViewGroup) mRootViewVertical.getParent();

             owner.removeView(mRootViewVertical);
          }
       } else {
          if (mRootViewHorizontal.getParent() != null) {
             ViewGroup owner = (ViewGroup) mRootViewHorizontal.getParent();

             owner.removeView(mRootViewHorizontal);
          }
       }
    }
    
    /**
     * Closes the whiteboard session that onClick started, undoing each of its steps when the stop
     * action arrives.
     */
    private class CloseWhiteBoardReceiver extends BroadcastReceiver {
       @Override
       public void onReceive(Context context, Intent intent) {
          if (intent == null) {
             return;
          }

          String action = intent.getAction();

          // Any other action is ignored and leaves the receiver registered.
          if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SPEN_WHITEBOARD".equals(action)) {
             
             setDefaultSetting();
             
             // The null check and reset keep the receiver from unregistering twice, and let
             // onClick register again later.
             if (mCloseWhiteBoardReceiver != null) {
                context.unregisterReceiver(mCloseWhiteBoardReceiver);
                mCloseWhiteBoardReceiver = null;

             }
             // Removes the WHITEBOARD entry that onClick added to the ButtonInfo stack.
             ButtonInfo.doStackOperation(
                   ButtonInfo.SControllerMode.WHITEBOARD,
                   ButtonInfo.StackOperation.REMOVE_AND_UPDATE);
             
             Whiteboard.getInstance().hideWritingBoard(context);
          }
       }
    }

    @Override
    public void changeViewPenSettingColor(int Color) {
       // OR-ing in 0xff000000 forces full opacity whatever alpha the caller passes, e.g.
       // 0x00FF0000 becomes 0xFFFF0000.
       mPen_h_color.setBackgroundColor(Color|0xff000000);
       mPen_v_color.setBackgroundColor(Color|0xff000000);
    }
    
    @Override
    public void changeViewPenSettingStyle(int Style) {
       ((ImageView)mPen_h_image).setImageResource(getPenImageResource(Style));
       ((ImageView)mPen_v_image).setImageResource(getPenImageResource(Style));
    }
    
    @Override
    public void changeTextColor(int color) {
       // Forces full opacity the same way as the pen colour.
       mText_h_color.setBackgroundColor(color|0xff000000);
       mText_v_color.setBackgroundColor(color|0xff000000);
    }
    
    /**
     * Maps a WhiteboardView pen-type constant to its toolbar icon; any value not listed, including
     * unknown ones, gets the brush icon.
     */
    private int getPenImageResource(int penType) {
       int idIcon;
       switch (penType) {
          case WhiteboardView.SPEN_PENCIL:
             idIcon = R.drawable.ims_toolbar_ic_pencil_selector;
             break;
          case WhiteboardView.SPEN_INK_PEN:
             idIcon = R.drawable.ims_toolbar_ic_pen_selector;
             break;
          case WhiteboardView.SPEN_CHINESE_BRUSH:
             idIcon = R.drawable.ims_toolbar_ic_brush_long_selector;
             break;
          case WhiteboardView.SPEN_MARKER:
             idIcon = R.drawable.ims_toolbar_ic_marker_selector;
             break;
          default: // brush as default
             idIcon = R.drawable.ims_toolbar_ic_brush_selector;
             break;
       }
       return idIcon;
    }
}
