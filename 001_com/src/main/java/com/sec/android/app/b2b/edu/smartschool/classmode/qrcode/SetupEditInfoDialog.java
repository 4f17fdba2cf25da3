/*
 * Popup for editing the school's name, category and country, prefilled from WizardSetupData. The
 * register button is enabled only while the country label is non-empty and the school name has
 * text. checkRequiredField re-evaluates this after show, after each name edit and whenever the
 * country picker closes. The picker is a second Dialog whose ListViewAdapter rows set countryIndex
 * and the label. Register copies the chosen country code, the name and the category into data and
 * sends message 1 to the caller's handler; cancel sends 0 and writes nothing, and both then
 * dismiss.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

/** 학교 정보 수정 팝업.
 * 
 *
 */
public class SetupEditInfoDialog extends Dialog {
	
	Context context;
	EditText schoolNameEditText;
	WizardSetupData data;
	Button registerButton;
	/**
	 * Created anew on each showSelectCountryPopup call and dismissed by either the back button or
	 * a row tap.
	 */
	Dialog countryDialog;
	TextView countryNameTV;
	final int HANDLER_REGISTER_BUTTON = 1;  //'등록' 버튼을 누른 경우 Handler 변수값
	final int HANDLER_CANCEL_BUTTON = 0;    //'취소' 버튼을 누른 경우 Handler 변수값
	/**
	 * Position of the chosen country in data's country list; -1 means none, and then register
	 * leaves the stored country code as it is. The constructor overwrites it from
	 * data.getCountryIndex().
	 */
	int countryIndex = -1; 
	
	/** 생성자
	 * 
	 * @param context Context
	 * @param handler Handler
	 */
	public SetupEditInfoDialog(Context context, final Handler handler) {
		super(context);
        this.context = context;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.signin_setting_edit_info_popup);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        data = new WizardSetupData(context);
        
        schoolNameEditText = (EditText)findViewById(R.id.wizard_edit_info_school_name_edittext);
        
        schoolNameEditText.setText(data.getSchoolName());
        
        // Posted to a Handler on the current thread's looper, so the cursor moves to the end of
        // the prefilled name only after the constructor has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                schoolNameEditText.setSelection(schoolNameEditText.length());
            }
        });
        TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {			
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkRequiredField();
			}
		}; 
        // The watcher is added after the name is prefilled, so setText does not call
        // checkRequiredField before registerButton and countryNameTV are assigned; show() does the
        // first check instead.
        schoolNameEditText.addTextChangedListener(textWatcher);
        
        final EditText categoryNameEditText = (EditText)findViewById(R.id.wizard_edit_info_category_name_edittext);
        categoryNameEditText.setText(data.getCategory());
        
        Button cancelButton = (Button)findViewById(R.id.wizard_edit_info_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(HANDLER_CANCEL_BUTTON);
                dismiss();
            }
        });
        
        registerButton = (Button)findViewById(R.id.wizard_edit_info_register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// With no country picked, the country code in data is not replaced.
            	if(countryIndex > -1) 
            		data.setCountryCode(data.getCountryInfoList().get(countryIndex).getCountryCode());
            	data.setSchoolName(schoolNameEditText.getText().toString());
            	data.setCategory(categoryNameEditText.getText().toString());
                handler.sendEmptyMessage(HANDLER_REGISTER_BUTTON);
                dismiss();
            }
        });

        countryNameTV = (TextView)findViewById(R.id.wizard_edit_info_selected_country_textview);
        countryNameTV.setText(data.getCountryName());
        
        ImageButton selectCountryBtn = (ImageButton)findViewById(R.id.wizard_edit_info_country_imageview);
        selectCountryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSelectCountryPopup();
			}
		});
        // Read last, so the picker's radio buttons start from the stored selection.
        countryIndex = data.getCountryIndex();
    }

    @Override
    public void show() {
    	super.show();
    	// Runs after super.show() so the button starts in the right state even before any edit.
    	checkRequiredField();
    }
    
    /** 국가 선택 팝업을 보여주는 메서드 */
    void showSelectCountryPopup() {
		// A fresh dialog and adapter are built on each call, so the checked row always reflects
		// the current countryIndex.
		countryDialog = new Dialog(context);
		countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		countryDialog.setContentView(R.layout.signin_setting_select_country_popup);
		ListView listview = (ListView) countryDialog.findViewById(R.id.wizard_select_country_listview);
		ListViewAdapter mAdapter = new ListViewAdapter();
		listview.setAdapter(mAdapter);
		countryDialog.setCanceledOnTouchOutside(false);
		countryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Button backButton = (Button) countryDialog.findViewById(R.id.wizard_select_country_cancel_button);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				countryDialog.dismiss();
				// Closing without picking still rechecks, although the label is unchanged.
				checkRequiredField();
			}
		});
		countryDialog.show();
	}
    
    /** 입력필드가 모두 채워졌는지 체크하는 메서드 */
    void checkRequiredField() {
    	// Both fields must be non-empty; for example, a blank school name keeps the button
    	// disabled whatever country is shown.
    	if(!countryNameTV.getText().equals("") && schoolNameEditText.getEditableText().length() > 0) 
    		registerButton.setEnabled(true);
    	else 
    		registerButton.setEnabled(false);
    	
    }
    
    /** 국가정보 ListView adapter
     *
     */
    class ListViewAdapter extends BaseAdapter {

		public ListViewAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return data.getCountryInfoList().size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null; rows read data.getCountryInfoList() directly by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view and ViewHolder are made only when convertView is null,
			// and later binds reuse the holder from the tag.
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.signin_setting_select_country_radio_button, parent,false);
				ViewHolder tempHolder = new ViewHolder();
				tempHolder.countryName = (TextView)convertView.findViewById(R.id.wizard_select_country_name);
				tempHolder.radioButton = (RadioButton)convertView.findViewById(R.id.wizard_select_country_button);
				// The radio button ignores taps, so the row's own click listener handles
				// selection.
				tempHolder.radioButton.setClickable(false);
				convertView.setTag(tempHolder);
			}
			ViewHolder holder = (ViewHolder)convertView.getTag();

			holder.countryName.setText(data.getCountryInfoList().get(position).getCountryName());
			if(position == countryIndex) holder.radioButton.setChecked(true);
			else holder.radioButton.setChecked(false);	
			// The tag holds this row's current position and is refreshed on every bind, so a
			// recycled row reports the right country when tapped.
			holder.radioButton.setTag(position);
			final RadioButton button = holder.radioButton;
			convertView.setOnClickListener(new View.OnClickListener(

			) {
				
				@Override
				public void onClick(View v) {
					
					ListView listview = (ListView)v.getParent();
					if(listview != null) {
						if(listview.getChildCount() > 0) {
							// 모든 라디오 버튼 선택 해제
							for(int i=0;i<listview.getChildCount();i++) {
								// Clearing assumes every visible row is a RelativeLayout with the
								// radio button as its second child; the row layout must keep that
								// order.
								RelativeLayout rl = (RelativeLayout)listview.getChildAt(i);
								RadioButton rb = (RadioButton)rl.getChildAt(1);
								rb.setChecked(false);
							}
						}
					}
					// Tapping the third row, for example, sets countryIndex to 2 and shows that
					// country's name in the label.
					countryIndex = (Integer)button.getTag();
					countryNameTV.setText(data.getCountryInfoList().get(countryIndex).getCountryName());
					button.setChecked(true);
					countryDialog.dismiss();
					checkRequiredField();
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's views so getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		TextView countryName = null;
		RadioButton radioButton = null;
	}
}
