/*
 * Collects the country and, for teachers only, the school name for the setup wizard. The selected
 * country index is read from the wizard data, or from the activity when the data holds -1, and
 * lives in mSelectedCountryIdx, which the required-field check, the country list adapter and the
 * next-button handler all read. Text edits, the closing of the country popup and the initial setup
 * each call checkRequiredField to enable or disable the next button. Choosing a row in the popup
 * writes the index back to the activity, and pressing next writes the country code and school name
 * to the wizard data before advancing.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardCountryInfo;

import java.util.ArrayList;

public class WizardSetupSchoolInfoFragment extends Fragment implements View.OnClickListener {

    private WizardSetupActivity mWizardSetupActivity;
    /**
     * Taken from the wizard data; both mSelectedCountryIdx and the adapter positions index into
     * this list.
     */
    private ArrayList<WizardCountryInfo> countryList;

    private RelativeLayout schoolNameLayout;
    private EditText schoolNameET;
    private Button registerBtn;
    private TextView mCountryTextView;
    private TextView mCountryName;
    private Dialog mDialog;
    /**
     * -1 means no country is chosen; checkRequiredField treats any negative value as none.
     */
    private int mSelectedCountryIdx = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mWizardSetupActivity = (WizardSetupActivity) getActivity();
        View view = inflater.inflate(R.layout.wizard_setup_school_info_fragment, container, false);

        countryList = mWizardSetupActivity.getWizardSetupData().getCountryInfoList();

        mSelectedCountryIdx = mWizardSetupActivity.getWizardSetupData().getCountryIndex();

        // -1 from the wizard data means it holds no choice yet, so the activity's index is used
        // instead, which may itself still be -1.
        if(mSelectedCountryIdx == -1) {
            mSelectedCountryIdx = mWizardSetupActivity.getCountryIndex();
        }

        schoolNameLayout = (RelativeLayout) view.findViewById(R.id.wizard_setup_school_info_school_name_layout);
        schoolNameET = (EditText) view.findViewById(R.id.wizard_setup_school_info_school_name_edittext);
        // Only afterTextChanged does work, re-evaluating the next button after every edit of the
        // school name.
        TextWatcher watcher = new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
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
        schoolNameET.addTextChangedListener(watcher);

        ImageButton countryPopupBtn = (ImageButton) view.findViewById(R.id.wizard_setup_school_info_country_imageview);
        countryPopupBtn.setOnClickListener(this);

        Button networkSettingBtn = (Button) view.findViewById(R.id.wizard_setup_network_setting_button);
        networkSettingBtn.setOnClickListener(this);

        Button closeButton  = (Button) view.findViewById(R.id.wizard_setup_close_button);
        closeButton.setOnClickListener(this);

        Button previousBtn = (Button) view.findViewById(R.id.wizard_setup_previous_button);
        previousBtn.setOnClickListener(this);

        registerBtn = (Button) view.findViewById(R.id.wizard_setup_next_button);
        registerBtn.setOnClickListener(this);

        mCountryTextView = (TextView) view.findViewById(R.id.wizard_setup_school_info_title);
        // Teachers and students get different titles, matching checkUserLayout, which shows the
        // school name row only to teachers.
        if(mWizardSetupActivity != null && mWizardSetupActivity.getWizardSetupData().isTeacher()) {
            mCountryTextView.setText(R.string.wizard_school_info_title);
        } else {
            mCountryTextView.setText(R.string.wizard_school_student_info_title);
        }

        mCountryName = (TextView) view.findViewById(R.id.wizard_setup_school_info_selected_country_textview);
        // The label is set only when an index is known; that index must lie inside countryList, or
        // get throws.
        if(mSelectedCountryIdx != -1) {
            mCountryName.setText(countryList.get(mSelectedCountryIdx).getCountryName());
        }

        // shift the layout up and hide the country row while the soft keyboard is shown
        final View activityRootView = view.findViewById(R.id.wizard_setup_school_info_school_name_layout)
                .getRootView();
        activityRootView
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = activityRootView
                                .getRootView().getHeight();
                        int heightDifference = screenHeight
                                - (r.bottom - r.top);

                        // While part of the window is hidden, the name row moves up by half the
                        // hidden height, and the country row is removed from layout so it cannot
                        // overlap the moved row.
                        if (heightDifference != 0) {
                            schoolNameLayout
                            .setTranslationY(-heightDifference / 2);
                            (view.findViewById(R.id.wizard_setup_school_info_country_layout)).setVisibility(View.GONE);
                        } else {
                            schoolNameLayout
                            .setTranslationY(0);
                            (view.findViewById(R.id.wizard_setup_school_info_country_layout)).setVisibility(View.VISIBLE);
                        }
                    }
                });

        // Sets the next button's starting state, e.g. a teacher with a saved country but an empty
        // name starts with it disabled.
        checkRequiredField();

        checkUserLayout();

        return view;
    }

    /**
     * Example: a student with index 2 and an empty name gets an enabled button, while a teacher
     * with index -1 gets a disabled one whatever the name.
     */
    void checkRequiredField()
    {
        if (mSelectedCountryIdx >= 0 && // a country is selected
                (schoolNameET.getEditableText().length() != 0 || // and a school name is entered, unless the user is a student
                !mWizardSetupActivity.getWizardSetupData().isTeacher()))

            registerBtn.setEnabled(true);
        else
            registerBtn.setEnabled(false);
    }

    /**
     * INVISIBLE hides the row but keeps its space in the layout, so the other rows do not shift
     * for students.
     */
    void checkUserLayout() {
        if (mWizardSetupActivity.getWizardSetupData().isTeacher())
            schoolNameLayout.setVisibility(View.VISIBLE);
        else
            schoolNameLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * A new dialog is built on each call, and mDialog points to the latest one, which the cancel
     * button and the row clicks dismiss; dismissing it re-runs checkRequiredField so a country
     * picked in the popup updates the next button.
     */
    void showSelectCountryPopup() {
        mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.wizard_select_country_popup_layout);

        ListView listview = (ListView) mDialog.findViewById(R.id.wizard_select_country_listview);
        ListViewAdapter adapter = new ListViewAdapter();
        listview.setAdapter(adapter);

        Button backButton = (Button)mDialog.findViewById(R.id.wizard_select_country_cancel_button);
        backButton.setOnClickListener(this);

        mDialog.setCanceledOnTouchOutside(false);
        // A fully transparent background, so only the popup layout's own drawing shows.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                checkRequiredField();
            }
        });

        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The app name is read on every click but used only by the next-button branch.
        String appName = getResources().getString(R.string.app_name);

        switch(v.getId()) {
        // The popup's cancel button lands here because showSelectCountryPopup registers this
        // fragment as its listener.
        case R.id.wizard_select_country_cancel_button:
            if(mDialog != null)
                mDialog.dismiss();
            break;
        case R.id.wizard_setup_network_setting_button:
            mWizardSetupActivity.moveNetworkSetting();
            break;
        case R.id.wizard_setup_close_button:
            mWizardSetupActivity.closeApp();
            break;
        case R.id.wizard_setup_previous_button:
            mWizardSetupActivity.getPreviousFrag();
            break;
        case R.id.wizard_setup_next_button:
            // Both sides are upper-cased with the default locale, so the comparison ignores case:
            // if the app name were "Abc", entering "aBC" is rejected with a toast and focus
            // returns to the field.
            if(schoolNameET.getText().toString().toUpperCase().equals(appName.toUpperCase())) {
                ImsToast.show(getActivity().getBaseContext(), getResources().getString(R.string.wizard_setup_school_info_enter_different_message, appName), Toast.LENGTH_LONG);
                schoolNameET.requestFocus();
            } else {

                // The next button is enabled only when checkRequiredField found an index of 0 or
                // more, which this get relies on.
                mWizardSetupActivity.getWizardSetupData().setCountryCode(countryList.get(mSelectedCountryIdx).getCountryCode());

                // Students skip this, so any school name already in the wizard data is left as it
                // was.
                if(mWizardSetupActivity.getWizardSetupData().isTeacher()) {
                    mWizardSetupActivity.getWizardSetupData().setSchoolName(schoolNameET.getEditableText().toString());
                }

                mWizardSetupActivity.getNextFrag();
            }
            break;
        case R.id.wizard_setup_school_info_country_imageview:
            showSelectCountryPopup();
            break;
        }
    }

    /**
     * Provides one row per entry of countryList; getItem returns null, so rows are identified by
     * position alone.
     */
    class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return countryList.size();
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
            ViewHolder holder;

            // A recycled row keeps its holder in its tag; the radio button is made non-clickable
            // so taps go to the row's own click listener.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity().getBaseContext()).inflate(R.layout.wizard_select_country_radio_button, parent, false);
                holder = new ViewHolder();
                holder.countryName = (TextView) convertView.findViewById(R.id.wizard_select_country_name);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.wizard_select_country_button);
                holder.radioButton.setClickable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.countryName.setText(countryList.get(position).getCountryName());

            // The checked state is set on every bind, because a recycled row still carries the
            // state of the country it showed before.
            if (position == mSelectedCountryIdx) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }

            // The tag holds this row's position, which the click listener reads back as the new
            // country index.
            holder.radioButton.setTag(position);

            final RadioButton button = holder.radioButton;

            // The listener is replaced on each bind, so it always refers to this row's current
            // button and position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListView parent = (ListView)v.getParent();

                    if(parent != null && parent.getChildCount() > 0) {
                        for(int i = 0 ; i < parent.getChildCount() ; i++) {
                            // This cast assumes every visible child of the list is a
                            // RelativeLayout whose second child is the radio button, as in the row
                            // layout.
                            RadioButton tempButton = (RadioButton)((RelativeLayout)parent.getChildAt(i)).getChildAt(1);
                            tempButton.setChecked(false);
                        }
                    }

                    mSelectedCountryIdx = (Integer)button.getTag();

                    // Update country index
                    mWizardSetupActivity.setCountryIndex(mSelectedCountryIdx);

                    mCountryName.setText(countryList.get(mSelectedCountryIdx).getCountryName());
                    button.setChecked(true);
                    // Dismissing triggers the dialog's dismiss listener, which re-runs
                    // checkRequiredField with the new index.
                    mDialog.dismiss();
                }
            });

            return convertView;
        }
    }

    /**
     * Caches a row's views so a recycled row needs no findViewById calls.
     */
    class ViewHolder {
        TextView countryName = null;
        RadioButton radioButton = null;
    }
}
