/*
 * Modal dialog that edits the wizard's school name, category and country, reading the initial
 * values from WizardSetupData and writing them back on register. The country is picked in a second
 * dialog whose list adapter updates countryIndex and the shown country name. checkRequiredField
 * recomputes whether the register button is enabled on show, after each school-name edit, after
 * each country pick and when the country dialog is closed. The caller's Handler receives
 * HANDLER_REGISTER_BUTTON or HANDLER_CANCEL_BUTTON before the dialog dismisses itself.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupInfo;

class WizardEditInfoDialog extends Dialog {

    WizardSetupInfo mInfo = null;
    WizardSetupData data;
    Context mContext;
    EditText schoolNameEditText;
    Dialog countryDialog;
    TextView countryNameTV;
    TextView schoolInfoMessage;
    /**
     * Position in data.getCountryInfoList() of the chosen country, with -1 meaning none. It is
     * loaded from data at the end of the constructor, changed by row clicks in the country list
     * and read both by the adapter to check a row and by the register handler.
     */
    int countryIndex = -1;
    TextView schoolNameTitle;
    ImageView imageStar2View;
    Button registerButton;

    /**
     * Message codes sent to the caller's Handler; the dialog sends no other codes.
     */
    final int HANDLER_REGISTER_BUTTON = 1;
    final int HANDLER_CANCEL_BUTTON = 0;

    public WizardEditInfoDialog(Context context,final Handler handler,WizardSetupInfo info) {
        super(context, R.style.Theme_IMS_EditInfo_Dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wizard_edit_info_popup_layout);
        setCanceledOnTouchOutside(false);

        getWindow().getAttributes().dimAmount = 0.7f;
        // Assigning flags replaces the whole flag set with dim-behind alone, which makes the 0.7
        // dim amount take effect.
        getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //WizardSetupData
        data = new WizardSetupData(context);

        //Text, EditText
        schoolInfoMessage     = (TextView)findViewById(R.id.wizard_school_info_message);
        imageStar2View        = (ImageView)findViewById(R.id.wizard_setup_star_2);
        schoolNameTitle       = (TextView)findViewById(R.id.wizard_info_school_name_title);
        schoolNameEditText    = (EditText)findViewById(R.id.wizard_edit_info_school_name_edittext);
        schoolNameEditText.setText(data.getSchoolName());

        // With a null info, the fields keep their layout visibility and mInfo stays null, so
        // checkRequiredField keeps requiring a school name.
        if (info != null){
            mInfo = info;
            if (!(info.isTeacher())){
                schoolNameEditText.setVisibility(View.GONE);
                schoolInfoMessage.setVisibility(View.GONE);
                imageStar2View.setVisibility(View.GONE);
                schoolNameTitle.setVisibility(View.GONE);
            } else {
                schoolNameEditText.setVisibility(View.VISIBLE);
                schoolInfoMessage.setVisibility(View.VISIBLE);
                imageStar2View.setVisibility(View.VISIBLE);
                schoolNameTitle.setVisibility(View.VISIBLE);
            }
        }

        // The post runs on a later pass of the message loop, putting the cursor at the end of the
        // pre-filled school name.
        new Handler().post(new Runnable() {
            public void run() {
                schoolNameEditText.setSelection(schoolNameEditText.length());
            }
        });

        TextWatcher mTW = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-evaluates the register button, so clearing the name disables it at
                // once.
                checkRequiredField();
            };
        };
        schoolNameEditText.addTextChangedListener(mTW);

        final EditText categoryNameEditText  = (EditText)findViewById(R.id.wizard_edit_info_category_name_edittext);
        categoryNameEditText.setText(data.getCategory());

        // Buttons
        Button cancelButton = (Button)findViewById(R.id.wizard_edit_info_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel writes nothing back to data; it only notifies the caller and closes.
                handler.sendEmptyMessage(HANDLER_CANCEL_BUTTON);
                dismiss();
            }
        });

        // Buttons
        registerButton = (Button)findViewById(R.id.wizard_edit_info_register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String applicationName = mContext.getResources().getString(R.string.app_name);
                String preloadName = ImsStandAloneData.getInstance(mContext).getName();

                // A name equal to the app name, ignoring case (for example its lower-case form),
                // is rejected with a toast and the dialog stays open with focus on the field.
                if(schoolNameEditText.getText().toString().toUpperCase().equals(applicationName.toUpperCase())) {
                    ImsToast.show(mContext, mContext.getResources().getString(R.string.wizard_setup_school_info_enter_different_message,applicationName), Toast.LENGTH_LONG);
                    schoolNameEditText.requestFocus();
                } else {
                    // countryIndex stays -1 only if data reported no country, in which case the
                    // stored country code is left unchanged.
                    if (countryIndex > -1 ){
                        // When the picked country's code differs from the stored one, the
                        // agreement value for the preload name is reset to 0 before the new code
                        // is saved.
                        if (data.getCountryInfoList().get(countryIndex).getCountryCode() != data.getCountryCode()) {
                            if (preloadName != null){
                                data.setAgreementValue(preloadName, 0);
                            }
                        }
                        data.setCountryCode(data.getCountryInfoList().get(countryIndex).getCountryCode());
                    }
                    // The values are saved before the message is sent, so the caller's handler
                    // sees them.
                    data.setSchoolName(schoolNameEditText.getText().toString());
                    data.setCategory(categoryNameEditText.getText().toString());
                    handler.sendEmptyMessage(HANDLER_REGISTER_BUTTON);
                    dismiss();
                }
            }
        });


        countryNameTV = (TextView) findViewById(R.id.wizard_edit_info_selected_country_textview);
        countryNameTV.setText(data.getCountryName());
        ImageButton selectCountryBtn = (ImageButton)findViewById(R.id.wizard_edit_info_country_imageview);
        selectCountryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectCountryPopup();
            }
        });

        // Set last, after the listeners exist; the adapter reads it to decide which radio button
        // starts checked.
        countryIndex = data.getCountryIndex();
    }

    /**
     * The button state is checked on show, so pre-filled values can enable register before any
     * edit.
     */
    @Override
    public void show() {
        super.show();
        checkRequiredField();
    }

    /**
     * A new country dialog is built on every call; the countryDialog field lets row clicks and the
     * back button dismiss the current one.
     */
    void showSelectCountryPopup(){
        countryDialog = new Dialog(mContext);
        countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countryDialog.setContentView(R.layout.wizard_select_country_popup_layout);

        ListView listview = (ListView) countryDialog.findViewById(R.id.wizard_select_country_listview);

        ListViewAdapter adapter = new ListViewAdapter();

        listview.setAdapter(adapter);
        countryDialog.setCanceledOnTouchOutside(false);
        countryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button backButton = (Button)countryDialog.findViewById(R.id.wizard_select_country_cancel_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryDialog.dismiss();
                // Closing without a pick still re-evaluates the button, even though nothing
                // changed.
                checkRequiredField();
            }
        });
        countryDialog.show();
    }

    /**
     * Register is enabled only when the country text is non-empty and the school name has at least
     * one character. For a non-teacher info the second block re-enables it on the country alone: a
     * non-teacher with a country shown and an empty name gets an enabled button.
     */
    void checkRequiredField() {
        if (countryNameTV.getText().equals("") || schoolNameEditText.getEditableText().length() <= 0) {
            registerButton.setEnabled(false);
        } else {
            registerButton.setEnabled(true);
        }

        if (mInfo != null && !(mInfo.isTeacher())) {
            if (!(countryNameTV.getText().equals(""))) { 
                registerButton.setEnabled(true);
            } 
        }
    }

    /**
     * Rows mirror data.getCountryInfoList() by position; getItem returns null, so all lookups go
     * through the position.
     */
    class ListViewAdapter extends BaseAdapter {
        public ListViewAdapter() {
        }

        @Override
        public int getCount() {
            return data.getCountryInfoList().size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
            // reuse that holder. The radio button is not clickable, so taps reach the row's
            // listener.
            if ( convertView == null ) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wizard_select_country_radio_button, parent, false);

                holder = new ViewHolder();

                holder.countryName = (TextView) convertView.findViewById(R.id.wizard_select_country_name);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.wizard_select_country_button);
                holder.radioButton.setClickable(false);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.countryName.setText(data.getCountryInfoList().get(position).getCountryName());

            // The checked state is reset on every bind because recycled rows may carry another
            // row's state.
            if ( position == countryIndex ) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
            // The position is stored in the radio button's tag and read back when the row is
            // clicked.
            holder.radioButton.setTag(position);
            final RadioButton button = holder.radioButton;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // uncheck all radio button
                    ListView listView = (ListView) v.getParent();
                    // Unchecks every visible row first; this relies on each row being a
                    // RelativeLayout with its radio button as child 1.
                    if (listView != null && listView.getChildCount() > 0) {
                        for(int i = 0 ; i < listView.getChildCount() ; i++) {
                            RelativeLayout layout = (RelativeLayout)listView.getChildAt(i);
                            RadioButton btn = (RadioButton)layout.getChildAt(1);
                            btn.setChecked(false);
                        }
                    }
                    // The new index and country name are set before checkRequiredField, so a
                    // freshly picked country can enable register.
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
     * Caches one row's views so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        TextView countryName = null;
        RadioButton radioButton = null;
    }
}
