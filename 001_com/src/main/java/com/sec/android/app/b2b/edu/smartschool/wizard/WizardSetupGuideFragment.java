/*
 * Inflates the setup guide screen and keeps references to its two alternative panels, so that the
 * wizard activity can later pick which one is visible by calling showLayout with a version code.
 * showLayout does not change visibility directly but posts the change to a Handler bound to the
 * calling thread's looper, so the switch runs as a later message on that thread.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardUDM;

public class WizardSetupGuideFragment extends Fragment {

    View mView;
    LinearLayout mFullLayout;
    LinearLayout mStandaloneLayout;

    WizardSetupActivity mWizardSetupActivity = null;

    public WizardSetupGuideFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.wizard_setup_guide_fragment, container, false);

        mWizardSetupActivity = (WizardSetupActivity) getActivity();

        mFullLayout = (LinearLayout) mView.findViewById(R.id.wizard_setup_guide_full_layout);
        mStandaloneLayout = (LinearLayout) mView.findViewById(R.id.wizard_setup_guide_standalone_layout);

        return mView;
    }

    public void showLayout(final int version) {
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs when the posted task runs, not when showLayout is called, so
                // a call made before onCreateView has assigned both panels changes nothing.
                if(mFullLayout != null && mStandaloneLayout != null) {
                    switch(version) {
                    case WizardUDM.WizardValue.VERSION_SCHOOL: // full version
                        mFullLayout.setVisibility(View.VISIBLE);
                        mStandaloneLayout.setVisibility(View.GONE);
                        break;
                    case WizardUDM.WizardValue.VERSION_CLASS: // standalone version
                        mFullLayout.setVisibility(View.GONE);
                        mStandaloneLayout.setVisibility(View.VISIBLE);
                        break;
                        // Any version code other than the two handled above hides both panels,
                        // leaving the guide area empty.
                        default:
                            mFullLayout.setVisibility(View.GONE);
                            mStandaloneLayout.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        });
    }
}
