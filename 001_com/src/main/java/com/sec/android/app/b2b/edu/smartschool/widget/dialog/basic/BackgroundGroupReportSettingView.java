/*
 * Builds the group report background picker. It inflates a layout with twelve image buttons and a
 * close button, and makes itself the click listener for all of them. The chosen background type is
 * kept in mBackgroundType. The constructor seeds that value from the caller and highlights the
 * matching button. Each later click on a background button overwrites the value, redraws the
 * highlight and then reports the new value through IBackgroundTypeChangedListener. The close
 * button only forwards a dismiss request and leaves the type and the highlight as they are.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IBackgroundTypeChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ViewCommonConstants;

public class BackgroundGroupReportSettingView extends LinearLayout implements
        View.OnClickListener {
    /**
     * Used only to inflate the panel layout.
     */
    private Context mContext = null;
    /**
     * Receives the close button's dismiss request. onClick calls it without a null check, so it
     * must be non-null before the close button is tapped.
     */
    private IDialogDismissRequestListener mListener = null;
    /**
     * Told the new type after every background button click. It is called without a null check, so
     * if it is null, any background click throws NullPointerException.
     */
    private IBackgroundTypeChangedListener mpListener = null;
    private Button  mClose =  null;
    
    /**
     * Each button field here and below pairs with the ViewCommonConstants.BACKGROUNDTYPE_ constant
     * of the same number, both in setButtonSelect and in onClick.
     */
    private ImageButton mBackground13 = null;
    private ImageButton mBackground14 = null;
    private ImageButton mBackground15 = null;
    private ImageButton mBackground16 = null;
    
    private ImageButton mBackground01 = null;
    private ImageButton mBackground02 = null;
    private ImageButton mBackground03 = null;
    private ImageButton mBackground05 = null;
    private ImageButton mBackground06 = null;
    private ImageButton mBackground07 = null;
    private ImageButton mBackground08 = null;
    private ImageButton mBackground09 = null;    
    
    /**
     * The type that is currently highlighted. A value that matches no case in setButtonSelect
     * leaves every button unselected.
     */
    private int mBackgroundType = 0;

    /**
     * BackgroundType is only shown as the starting highlight. It is not sent to pListener here;
     * only clicks report a type.
     */
    public BackgroundGroupReportSettingView(Context context, int BackgroundType, IDialogDismissRequestListener listener, IBackgroundTypeChangedListener pListener) {
        super(context);
        mContext = context;
        mListener = listener;
        mpListener = pListener;
        mBackgroundType = BackgroundType;

        // Inflated with no parent and then added as the only child, so this LinearLayout just
        // wraps the layout's root view.
        View layoutDetails =   inflate(mContext, R.layout.background_group_report_popup,null);
        this.addView(layoutDetails);

        // Each lookup is cast to the declared widget class. The layout must hold every one of
        // these ids with a matching type, or construction fails with NullPointerException or
        // ClassCastException.
        mClose =  (Button) layoutDetails.findViewById(R.id.btn_background_close);
        mClose.setOnClickListener(this);       

        mBackground13  =  (ImageButton) layoutDetails.findViewById(R.id.btn_background_13);
        mBackground13.setOnClickListener(this);
        mBackground14  =  (ImageButton) layoutDetails.findViewById(R.id.btn_background_14);
        mBackground14.setOnClickListener(this);
        mBackground15  =  (ImageButton) layoutDetails.findViewById(R.id.btn_background_15);
        mBackground15.setOnClickListener(this);
        mBackground16  =  (ImageButton) layoutDetails.findViewById(R.id.btn_background_16);
        mBackground16.setOnClickListener(this);
         
        mBackground01  =  (ImageButton) layoutDetails.findViewById(R.id.btn_background_1);
        mBackground01.setOnClickListener(this);
        mBackground02  =  (ImageButton) layoutDetails.findViewById(R.id.btn_background_2);
        mBackground02.setOnClickListener(this);
        mBackground03  =  (ImageButton) layoutDetails.findViewById(R.id.btn_background_3);
        mBackground03.setOnClickListener(this);
        mBackground05  =  (ImageButton) layoutDetails.findViewById(R.id.btn_background_5);
        mBackground05.setOnClickListener(this);
        mBackground06  =  (ImageButton) layoutDetails.findViewById(R.id.btn_background_6);
        mBackground06.setOnClickListener(this);
        mBackground07  =  (ImageButton) layoutDetails.findViewById(R.id.btn_background_7);
        mBackground07.setOnClickListener(this);
        mBackground08  =  (ImageButton) layoutDetails.findViewById(R.id.btn_background_8);
        mBackground08.setOnClickListener(this);
        mBackground09  =  (ImageButton) layoutDetails.findViewById(R.id.btn_background_9);
        mBackground09.setOnClickListener(this);
        // Runs last because it touches every button field, and those stay null until all the
        // lookups above have finished.
        setButtonSelect();
    }
        
    /**
     * Clears all twelve buttons first, so at most one stays selected, then selects the button
     * whose constant equals mBackgroundType. Example: with BACKGROUNDTYPE_14 stored, all twelve go
     * false and then only mBackground14 goes true.
     */
    private void setButtonSelect()
    {
        mBackground13.setSelected(false);
        mBackground14.setSelected(false); 
        mBackground15.setSelected(false);
        mBackground16.setSelected(false);
        
        mBackground01.setSelected(false);
        mBackground02.setSelected(false);
        mBackground03.setSelected(false);
        mBackground05.setSelected(false);
        mBackground06.setSelected(false);
        mBackground07.setSelected(false);
        mBackground08.setSelected(false);
        mBackground09.setSelected(false);        
        
        // mark only the button matching the current background type
        switch(mBackgroundType){
        case ViewCommonConstants.BACKGROUNDTYPE_01:
            mBackground01.setSelected(true);
            break;
        case ViewCommonConstants.BACKGROUNDTYPE_02:
            mBackground02.setSelected(true);
            break;
        case ViewCommonConstants.BACKGROUNDTYPE_03:
            mBackground03.setSelected(true);
            break;
        case ViewCommonConstants.BACKGROUNDTYPE_05:
            mBackground05.setSelected(true);
            break;
        case ViewCommonConstants.BACKGROUNDTYPE_06:
            mBackground06.setSelected(true);
            break;
        case ViewCommonConstants.BACKGROUNDTYPE_07:
            mBackground07.setSelected(true);
            break;
        case ViewCommonConstants.BACKGROUNDTYPE_08:
            mBackground08.setSelected(true);
            break;
        case ViewCommonConstants.BACKGROUNDTYPE_09:
            mBackground09.setSelected(true);
            break;         
                               
        case ViewCommonConstants.BACKGROUNDTYPE_13:
            mBackground13.setSelected(true);
            break;                             
        case ViewCommonConstants.BACKGROUNDTYPE_14:
            mBackground14.setSelected(true);
            break;        
        case ViewCommonConstants.BACKGROUNDTYPE_15:
            mBackground15.setSelected(true);
            break;   
        case ViewCommonConstants.BACKGROUNDTYPE_16:
            mBackground16.setSelected(true);
            break;             
        }                
    }    
    
    /**
     * Redraws the highlight before notifying, so the listener sees the panel already showing the
     * new choice. It also fires when the same button is tapped twice in a row.
     */
    private void setButtonSelected(){
        setButtonSelect();
        mpListener.onBackgroundTypeChanged(mBackgroundType);        
    }    
        
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and ignores any id without a case. Each background
        // case writes mBackgroundType first, because setButtonSelected reads it.
        switch(v.getId()){
           case R.id.btn_background_close:    
               // Only asks the host to dismiss; this view does not close itself. The last reported
               // type stays in effect.
               mListener.requestDismiss();
               break;

           case R.id.btn_background_13:
               mBackgroundType =  ViewCommonConstants.BACKGROUNDTYPE_13;                
               setButtonSelected();
               break; 
           case R.id.btn_background_14:
               mBackgroundType =  ViewCommonConstants.BACKGROUNDTYPE_14;               
               setButtonSelected();
               break;  
           case R.id.btn_background_15:
               mBackgroundType =  ViewCommonConstants.BACKGROUNDTYPE_15;                
               setButtonSelected();
               break;
           case R.id.btn_background_16:
               mBackgroundType =  ViewCommonConstants.BACKGROUNDTYPE_16;               
               setButtonSelected();
               break;
               
           case R.id.btn_background_1:
               mBackgroundType =  ViewCommonConstants.BACKGROUNDTYPE_01;                
               setButtonSelected();
               break; 
           case R.id.btn_background_2:
               mBackgroundType =  ViewCommonConstants.BACKGROUNDTYPE_02;               
               setButtonSelected();
               break;  
           case R.id.btn_background_3:
               mBackgroundType =  ViewCommonConstants.BACKGROUNDTYPE_03;                
               setButtonSelected();
               break;
           case R.id.btn_background_5:
               mBackgroundType =  ViewCommonConstants.BACKGROUNDTYPE_05;               
               setButtonSelected();
               break;
               
           case R.id.btn_background_6:
               mBackgroundType =  ViewCommonConstants.BACKGROUNDTYPE_06;                
               setButtonSelected();
               break; 
           case R.id.btn_background_7:
               mBackgroundType =  ViewCommonConstants.BACKGROUNDTYPE_07;               
               setButtonSelected();
               break;  
           case R.id.btn_background_8:
               mBackgroundType =  ViewCommonConstants.BACKGROUNDTYPE_08;                
               setButtonSelected();
               break;
           case R.id.btn_background_9:
               mBackgroundType =  ViewCommonConstants.BACKGROUNDTYPE_09;               
               setButtonSelected();
               break;
        }
    }    
}
