/*
 * Pointer-type picker panel that inflates a popup layout with a close button and fifteen pointer
 * buttons, and routes all their clicks to onClick. The current type is kept in mPointerType. Each
 * click on a pointer button stores the matching type and calls setButtonSelected. That method
 * clears every selection, highlights the one matching button and reports the type to the pointer
 * listener. The close button only asks the dismiss listener to close the surrounding dialog.
 * Because setButtonSelected also runs in the constructor, the pointer listener hears the initial
 * type as soon as the view is built.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IPointerTypeChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ViewCommonConstants;

public class NotePointerView extends LinearLayout implements View.OnClickListener

{	
	private Context mContext = null;
	
	/**
	 * Receives requestDismiss when the close button is pressed; the view itself never dismisses
	 * anything.
	 */
	private IDialogDismissRequestListener mListener = null;
	/**
	 * Called with the current type on construction and on every pointer button click, even when
	 * the same button is pressed again.
	 */
	private IPointerTypeChangedListener mPointerListener = null;
	
	/**
	 * The fifteen pointer buttons below map one to one, in order, onto POINTERTYPE_01 through
	 * POINTERTYPE_15.
	 */
	private Button mClose						= null;
	private Button mPointer01					= null;
	private Button mPointer02					= null;
	private Button mPointer03					= null;
	private Button mPointer04					= null;
	private Button mPointer05					= null;
	private Button mPointer06					= null;
	private Button mPointer07					= null;
	private Button mPointer08					= null;	
	private Button mPointer09					= null;
	private Button mPointer10					= null;
	private Button mPointer11					= null;
	private Button mPointer12					= null;
	private Button mPointer13					= null;
	private Button mPointer14					= null;
	private Button mPointer15					= null;
	
	/**
	 * Starts as the constructor's type and changes only through pointer button clicks; it is not
	 * checked against the fifteen known types.
	 */
	private int mPointerType					= 0;

	public NotePointerView(Context con, 
						   int pointerType, 
						   IDialogDismissRequestListener dismissRequestListener,
						   IPointerTypeChangedListener pointerListener){
		super(con);
		mContext = con;
		mListener = dismissRequestListener;
		mPointerListener = pointerListener;
		mPointerType = pointerType;
		
		// The layout is inflated without a parent and then added, so every lookup below goes
		// through layoutDetails.
		View 				layoutDetails	= View.inflate (con, R.layout.pointer_popup, null);
		addView 			(layoutDetails);
		
		mClose					= (Button)layoutDetails.findViewById(R.id.btn_close);
		// Every button shares this view as its click listener, so the switch on the view id in
		// onClick decides the action.
		mClose.setOnClickListener(this);
		mPointer01				= (Button)layoutDetails.findViewById(R.id.btn_pointer_1);
		mPointer01.setOnClickListener(this);
		mPointer02				= (Button)layoutDetails.findViewById(R.id.btn_pointer_2);
		mPointer02.setOnClickListener(this);
		mPointer03				= (Button)layoutDetails.findViewById(R.id.btn_pointer_3);
		mPointer03.setOnClickListener(this);
		mPointer04				= (Button)layoutDetails.findViewById(R.id.btn_pointer_4);
		mPointer04.setOnClickListener(this);
		mPointer05				= (Button)layoutDetails.findViewById(R.id.btn_pointer_5);
		mPointer05.setOnClickListener(this);
		mPointer06				= (Button)layoutDetails.findViewById(R.id.btn_pointer_6);
		mPointer06.setOnClickListener(this);
		mPointer07				= (Button)layoutDetails.findViewById(R.id.btn_pointer_7);
		mPointer07.setOnClickListener(this);
		mPointer08				= (Button)layoutDetails.findViewById(R.id.btn_pointer_8);
		mPointer08.setOnClickListener(this);
		mPointer09				= (Button)layoutDetails.findViewById(R.id.btn_pointer_9);
		mPointer09.setOnClickListener(this);
		mPointer10				= (Button)layoutDetails.findViewById(R.id.btn_pointer_10);
		mPointer10.setOnClickListener(this);
		mPointer11				= (Button)layoutDetails.findViewById(R.id.btn_pointer_11);
		mPointer11.setOnClickListener(this);
		mPointer12				= (Button)layoutDetails.findViewById(R.id.btn_pointer_12);
		mPointer12.setOnClickListener(this);
		mPointer13				= (Button)layoutDetails.findViewById(R.id.btn_pointer_13);
		mPointer13.setOnClickListener(this);
		mPointer14				= (Button)layoutDetails.findViewById(R.id.btn_pointer_14);
		mPointer14.setOnClickListener(this);
		mPointer15				= (Button)layoutDetails.findViewById(R.id.btn_pointer_15);
		mPointer15.setOnClickListener(this);
		
		// Runs at the end of construction so the initial type is highlighted and reported to the
		// pointer listener.
		setButtonSelected();
		
	}	
	
	/**
	 * All fifteen are cleared first so that at most one button stays selected after each call.
	 */
	private void setButtonSelected() {
		mPointer01.setSelected (false);
		mPointer02.setSelected (false);
		mPointer03.setSelected (false);
		mPointer04.setSelected (false);
		mPointer05.setSelected (false);
		mPointer06.setSelected (false);
		mPointer07.setSelected (false);
		mPointer08.setSelected (false);
		mPointer09.setSelected (false);
		mPointer10.setSelected (false);
		mPointer11.setSelected (false);
		mPointer12.setSelected (false);
		mPointer13.setSelected (false);
		mPointer14.setSelected (false);
		mPointer15.setSelected (false);
		
		// A type that matches no case leaves every button unselected, and the listener below is
		// still called with it.
		switch (mPointerType){
		case ViewCommonConstants.POINTERTYPE_01 :
			mPointer01.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_02 :
			mPointer02.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_03 :
			mPointer03.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_04 :
			mPointer04.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_05 :
			mPointer05.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_06 :
			mPointer06.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_07 :
			mPointer07.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_08 :
			mPointer08.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_09:
			mPointer09.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_10 :
			mPointer10.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_11 :
			mPointer11.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_12 :
			mPointer12.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_13 :
			mPointer13.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_14 :
			mPointer14.setSelected (true);
			break;
		case ViewCommonConstants.POINTERTYPE_15 :
			mPointer15.setSelected (true);
			break;
		}
		// Reported only after the highlight is updated, for the initial type as well as for each
		// click.
		mPointerListener.onPointerTypeChanged(mPointerType);
		
	} 
	
	@Override
	public void onClick(View v) {
		// Each id has its own case; a click from any other view falls to the empty default and
		// does nothing.
		switch(v.getId()){
		case R.id.btn_close:	
			// Closing neither changes mPointerType nor notifies the pointer listener.
			mListener.requestDismiss ();
			break;
			
		case R.id.btn_pointer_1:
			// Every pointer case repeats two steps: store the type, then refresh the selection and
			// notify. For example, tapping btn_pointer_1 while type 03 is active deselects button
			// 3, selects button 1 and reports POINTERTYPE_01.
			mPointerType = ViewCommonConstants.POINTERTYPE_01;
			setButtonSelected();
			break;
			
		case R.id.btn_pointer_2:
			mPointerType = ViewCommonConstants.POINTERTYPE_02;
			setButtonSelected();
			break;
			
		case R.id.btn_pointer_3:
			mPointerType = ViewCommonConstants.POINTERTYPE_03;
			setButtonSelected();
			break;
			
		case R.id.btn_pointer_4:
			mPointerType = ViewCommonConstants.POINTERTYPE_04;
			setButtonSelected();
			break;
			
		case R.id.btn_pointer_5:
			mPointerType = ViewCommonConstants.POINTERTYPE_05;
			setButtonSelected();
			break;
			
		case R.id.btn_pointer_6:
			mPointerType = ViewCommonConstants.POINTERTYPE_06;
			setButtonSelected();
			break;
			
		case R.id.btn_pointer_7:
			mPointerType = ViewCommonConstants.POINTERTYPE_07;
			setButtonSelected();
			break;
			
		case R.id.btn_pointer_8:
			mPointerType = ViewCommonConstants.POINTERTYPE_08;
			setButtonSelected();
			break;
		case R.id.btn_pointer_9:
			mPointerType = ViewCommonConstants.POINTERTYPE_09;
			setButtonSelected();
			break;
			
		case R.id.btn_pointer_10:
			mPointerType = ViewCommonConstants.POINTERTYPE_10;
			setButtonSelected();
			break;
			
		case R.id.btn_pointer_11:
			mPointerType = ViewCommonConstants.POINTERTYPE_11;
			setButtonSelected();
			break;
			
		case R.id.btn_pointer_12:
			mPointerType = ViewCommonConstants.POINTERTYPE_12;
			setButtonSelected();
			break;
		case R.id.btn_pointer_13:
			mPointerType = ViewCommonConstants.POINTERTYPE_13;
			setButtonSelected();
			break;
			
		case R.id.btn_pointer_14:
			mPointerType = ViewCommonConstants.POINTERTYPE_14;
			setButtonSelected();
			break;
			
		case R.id.btn_pointer_15:
			mPointerType = ViewCommonConstants.POINTERTYPE_15;
			setButtonSelected();
			break;
			
		default : 		
		}
	}

}
