/*
 * Collects a product key in four boxes and submits it for activation. Each box's watcher enables
 * the verify button, which the caller supplies, only when the boxes hold exactly 6, 6, 6 and 4
 * characters. It also moves focus on once a box reaches 6. A click joins the boxes with dashes,
 * hides the keyboard and passes the key, activity and result callback to
 * LicenseManager.generateLicense. When a non-trial activated license is stored, the boxes are
 * prefilled from the saved key.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

public class LicenseFormView extends LinearLayout{

    /**
     * Used as the view's tag, so the form can be found with findViewWithTag.
     */
    public static final String LICENSE_FORM = "LicenseForm";

    Context context;
    
    WizardSetupData wizardData;

    Button verifyButton;

    /**
     * Joins the four boxes on submit and splits a saved key when prefilling.
     */
    String strDash = "-";

    EditText productKeyEditText1;
    EditText productKeyEditText2;
    EditText productKeyEditText3;
    EditText productKeyEditText4;

    /**
     * Rebuilt from the boxes on every click.
     */
    String licenseKey;
    
    Activity wizardActivity;
    
    ILicenseResult iLicenseResult;

    public LicenseFormView(Activity activity, final InputMethodManager inputMethodManager, Button verifyButton, ILicenseResult iLicenseResult) {
        // The view, the stored context and the inflater all use the activity's base context rather
        // than the activity itself.
        super(activity.getBaseContext());
        context = activity.getBaseContext();
        this.iLicenseResult = iLicenseResult;
        setTag(LICENSE_FORM);

        wizardData = new WizardSetupData(context);
        
        wizardActivity = activity;
        
        this.verifyButton =  verifyButton;
        
        final LicenseManager licenseManager = new LicenseManager(context);

        LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());
        View licenseForm = inflater.inflate(R.layout.wizard_license_form_view, null);

        productKeyEditText1 = (EditText) licenseForm.findViewById(R.id.wizard_license_form_edittext_1);
        productKeyEditText2 = (EditText) licenseForm.findViewById(R.id.wizard_license_form_edittext_2);
        productKeyEditText3 = (EditText) licenseForm.findViewById(R.id.wizard_license_form_edittext_3);
        productKeyEditText4 = (EditText) licenseForm.findViewById(R.id.wizard_license_form_edittext_4);

        // Only afterTextChanged does work; TextWatcher requires the other two callbacks.
        productKeyEditText1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button state depends on all four boxes, so an edit in any box can enable or
                // disable it.
                if (s.length() > 0 && checkProductKeyLength()) {
                    LicenseFormView.this.verifyButton.setEnabled(true);
                } else {
                    LicenseFormView.this.verifyButton.setEnabled(false);
                }
                
                // Typing the sixth character moves focus to the next box; boxes two and three do
                // the same.
                if (s.length() == 6) {
                    productKeyEditText2.requestFocus();
                }
            }
        });

        productKeyEditText2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && checkProductKeyLength()) {
                    LicenseFormView.this.verifyButton.setEnabled(true);
                } else {
                    LicenseFormView.this.verifyButton.setEnabled(false);
                }
                
                if (s.length() == 6) {
                    productKeyEditText3.requestFocus();
                }
            }
        });

        productKeyEditText3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && checkProductKeyLength()) {
                    LicenseFormView.this.verifyButton.setEnabled(true);
                } else {
                    LicenseFormView.this.verifyButton.setEnabled(false);
                }
                
                if (s.length() == 6) {
                    productKeyEditText4.requestFocus();
                }
            }
        });

        // The last box has no box after it, so its watcher only updates the button.
        productKeyEditText4.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && checkProductKeyLength()) {
                    LicenseFormView.this.verifyButton.setEnabled(true);
                } else {
                    LicenseFormView.this.verifyButton.setEnabled(false);
                }
            }
        });

        // setOnClickListener replaces any listener the supplied button already had.
        verifyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The key is built as box1-box2-box3-box4. With valid lengths that is 6+6+6+4
                // characters plus three dashes, 25 in all.
                StringBuffer productKey = new StringBuffer(productKeyEditText1.getText());
                productKey.append(strDash);
                productKey.append(productKeyEditText2.getText());
                productKey.append(strDash);
                productKey.append(productKeyEditText3.getText());
                productKey.append(strDash);
                productKey.append(productKeyEditText4.getText());

                licenseKey = productKey.toString();
                // With no input manager, the keyboard is left as it is.
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(productKeyEditText1.getWindowToken(), 0);
                }
                
                licenseManager.generateLicense(licenseKey, wizardActivity, LicenseFormView.this.iLicenseResult);
            }
        });

        // The freshly inflated boxes are normally empty, so the button starts disabled until a
        // full key is typed.
        if (!checkProductKeyLength()) {
            verifyButton.setEnabled(false);
        }
        
        
        // An activated license is already stored, so prefill the form with its product key
        if (wizardData.getLicenseType() == 8192) {
            
            // Each setText below fires the watchers, which enable the button and move focus from
            // box to box.
            String ourCode = wizardData.getProductKey();
            
            // Split into parts
            String [] parts = ourCode.split(strDash);   

            // A saved key with fewer than four dash-separated parts leaves the boxes empty, and
            // parts after the fourth are ignored.
            if (parts.length > 3) {
                // Set the edit texts
                productKeyEditText1.setText(parts[0]);
                productKeyEditText2.setText(parts[1]);
                productKeyEditText3.setText(parts[2]);
                productKeyEditText4.setText(parts[3]);
                
                // Set the focus on the last
                productKeyEditText4.requestFocus();
                
                // Set the cursor to the end
                productKeyEditText4.setSelection(parts[3].length());
            }
        }
        
        this.addView(licenseForm);
    }

    /**
     * Lengths must match exactly, not just reach a minimum: a seven-character first box fails.
     */
    boolean checkProductKeyLength() {
        return (productKeyEditText1.getText().length() == 6
                && productKeyEditText2.getText().length() == 6
                && productKeyEditText3.getText().length() == 6 && productKeyEditText4.getText()
                .length() == 4);
    }
}
