/*
 * Collects the server address, port and SSL flag for the wizard. The fields are filled from the
 * wizard data, saved addresses are offered as dropdown suggestions, and this fragment is the
 * TextWatcher of both text fields, enabling the verify button only while both are non-empty.
 * Pressing verify stores the server information, records the address, hides the keyboard and
 * advances the wizard, then writes the same first-run and license-popup values to both
 * ImsPreferences and the "LMSPREF" shared preferences.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardUDM;

import java.util.ArrayList;

public class WizardSetupServerFragment extends Fragment implements View.OnClickListener, TextWatcher {

    private WizardSetupActivity mWizardSetupActivity = null;
    private AutoCompleteTextView mIpEditText = null;
    private EditText mPortEditText = null;
    private CheckBox mUseSSLCheckBox = null;
    private Button mVerifyButton = null;

    /**
     * A list copy of the saved address set, taken once when the view is created, because the
     * adapter needs a List.
     */
    private ArrayList<String> mServerAddressList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_setup_server_fragment, container, false);
        mWizardSetupActivity = (WizardSetupActivity) getActivity();
        // wizard step code of the server information input
        mWizardSetupActivity.setFlagBeforeCompletion(WizardUDM.WizardFragmentID.SETUP_SERVER_INFORMATION);

        mServerAddressList =  new ArrayList<String>(mWizardSetupActivity.getWizardSetupData().getServerAddressSet());

        mVerifyButton = (Button) view.findViewById(R.id.wizard_setup_server_button);
        mVerifyButton.setOnClickListener(this);

        mIpEditText = (AutoCompleteTextView) view.findViewById(R.id.wizard_setup_server_ip_edittext);

        ArrayAdapter<String> serverAddressAdapter = new ArrayAdapter<String>(
                mWizardSetupActivity,
                android.R.layout.simple_dropdown_item_1line, mServerAddressList);

        mIpEditText.setAdapter(serverAddressAdapter);
        // Each touch event posts its own delayed showDropDown; returning false lets the field
        // still handle the touch itself, such as focus and cursor placement.
        mIpEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        mIpEditText.showDropDown();
                    }
                }, 500);
                return false;
            }
        });

        mPortEditText = (EditText) view.findViewById(R.id.wizard_setup_server_port_edittext);
        mUseSSLCheckBox = (CheckBox) view.findViewById(R.id.wizard_setup_server_usessl_checkbox);

        Button networkSettingBtn = (Button) view.findViewById(R.id.wizard_setup_network_setting_button);
        networkSettingBtn.setOnClickListener(this);

        Button skipButton  = (Button) view.findViewById(R.id.wizard_setup_close_button);
        skipButton.setOnClickListener(this);

        Button previousBtn = (Button) view.findViewById(R.id.wizard_setup_previous_button);
        previousBtn.setOnClickListener(this);

        // shift the input layout up while the soft keyboard is shown
        final View activityRootView = view.findViewById(
                R.id.wizard_setup_server_input_layout).getRootView();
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

                        // Same shift as on the other wizard steps: the input block moves up by
                        // half the height hidden from the visible frame.
                        if (heightDifference != 0) {
                            (view.findViewById(
                                    R.id.wizard_setup_server_input_layout))
                                    .setTranslationY(-heightDifference / 2);
                        } else {
                            (view.findViewById(
                                    R.id.wizard_setup_server_input_layout))
                                    .setTranslationY(0);
                        }
                    }
                });

        mWizardSetupActivity.showInputKeyboard(mIpEditText.getWindowToken());

        // Both fields are filled before their listeners are attached, so these setText calls do
        // not reach afterTextChanged, and the verify button keeps the layout's state until the
        // first edit.
        mIpEditText.setText(mWizardSetupActivity.getWizardSetupData().getServerIp());
        mIpEditText.addTextChangedListener(this);

        mPortEditText.setText(String.valueOf(mWizardSetupActivity.getWizardSetupData().getServerPort()));

        // The checkbox is only ever checked here; when SSL is off it keeps the layout's default.
        if(mWizardSetupActivity.getWizardSetupData().isServerUseSSL()) {
            mUseSSLCheckBox.setChecked(true);
        }

        mPortEditText.addTextChangedListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.wizard_setup_network_setting_button:
            mWizardSetupActivity.moveNetworkSetting();
            break;
        case R.id.wizard_setup_close_button:
            mWizardSetupActivity.closeApp();
            break;
        case R.id.wizard_setup_previous_button:
            mWizardSetupActivity.getPreviousFrag();
            break;
        case R.id.wizard_setup_server_button:
            // The enabled button only ensures the port field is not empty; Integer.parseInt still
            // throws NumberFormatException on text it cannot read as an int.
            mWizardSetupActivity.getWizardSetupData().setServerInformation(
                    mIpEditText.getText().toString(),
                    Integer.parseInt(mPortEditText.getText().toString()),
                    mUseSSLCheckBox.isChecked());

            // Recording the address lets it appear among the dropdown suggestions the next time
            // this view is created.
            mWizardSetupActivity.getWizardSetupData().addServerAddress(mIpEditText.getText().toString());
            mWizardSetupActivity.hideInputKeyboard(mIpEditText.getWindowToken());
            mWizardSetupActivity.getNextFrag();

            ImsPreferences pref = ImsPreferences.getInstance(getActivity().getApplicationContext());
            pref.setBoolean("isFirstExecute", true);
            pref.setString("LicensePrefSet", "LicensePrefSet");
            // substring(0, 10) keeps the first ten characters, the full length of a yyyy-MM-dd
            // value; a shorter string would throw.
            pref.setString("LicensePopupDisplayedDate",  DateUtil.getYesterday("yyyy-MM-dd").substring(0, 10));

            // The same three values go into a second store; commit writes them synchronously
            // before the click returns.
            SharedPreferences mLMSPreferences = getActivity().getApplicationContext().getSharedPreferences("LMSPREF", Context.MODE_PRIVATE);
            if (mLMSPreferences != null) {
                SharedPreferences.Editor editor = mLMSPreferences.edit();
                editor.putBoolean("isFirstExecute", true);
                editor.putString("LicensePrefSet", "LicensePrefSet");
                editor.putString("LicensePopupDisplayedDate",  DateUtil.getYesterday("yyyy-MM-dd").substring(0, 10));
                editor.commit();
            }

            break;
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard so it does not stay open after this step leaves the screen.
        mWizardSetupActivity.hideInputKeyboard(mIpEditText.getWindowToken());
        super.onStop();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    /**
     * Both fields are checked no matter which one changed, e.g. an empty address with a non-empty
     * port leaves verify disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mIpEditText.getText().length() > 0
                && mPortEditText.getText().length() > 0)
            mVerifyButton.setEnabled(true);
        else
            mVerifyButton.setEnabled(false);

    }
}
