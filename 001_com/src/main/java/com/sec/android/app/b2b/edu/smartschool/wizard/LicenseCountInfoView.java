/*
 * Groups the four views of a license-count display so callers can wire them through setters and
 * then switch their visibility together. setVisible drives all four at once, with one extra mode
 * that leaves only the expiration text showing.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LicenseCountInfoView {

    /**
     * Extra mode for setVisible; 0x0010 differs from View.VISIBLE (0), INVISIBLE (4) and GONE (8),
     * so the switch cases cannot collide.
     */
    public static final int ONLY_VIEW_EXPIRATION = 0x0010;

    private TextView countTV;
    private TextView expirationTV;
    private ProgressBar progressBar;
    private ImageView countArrowIV;

    public TextView getCountTV() {
        return countTV;
    }
    public void setCountTV(TextView countTV) {
        this.countTV = countTV;
    }
    public TextView getExpirationTV() {
        return expirationTV;
    }
    public void setExpirationTV(TextView expirationTV) {
        this.expirationTV = expirationTV;
    }
    public ProgressBar getProgressBar() {
        return progressBar;
    }
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
    public ImageView getCountArrowIV() {
        return countArrowIV;
    }
    public void setCountArrowIV(ImageView countArrowIV) {
        this.countArrowIV = countArrowIV;
    }

    /**
     * All four setters must have been called first, because every case touches every view. Any
     * value other than the four cases leaves the views unchanged.
     */
    public void setVisible(int visibility) {
        switch(visibility) {
        case View.INVISIBLE :
            progressBar.setVisibility(View.INVISIBLE);
            countTV.setVisibility(View.INVISIBLE);
            expirationTV.setVisibility(View.INVISIBLE);
            countArrowIV.setVisibility(View.INVISIBLE);
            break;
        case View.GONE :
            progressBar.setVisibility(View.GONE);
            countTV.setVisibility(View.GONE);
            expirationTV.setVisibility(View.GONE);
            countArrowIV.setVisibility(View.GONE);
            break;

        case View.VISIBLE :
            progressBar.setVisibility(View.VISIBLE);
            countTV.setVisibility(View.VISIBLE);
            expirationTV.setVisibility(View.VISIBLE);
            countArrowIV.setVisibility(View.VISIBLE);
            break;

        // The other views become INVISIBLE rather than GONE, so they still take up their space.
        case ONLY_VIEW_EXPIRATION :
            progressBar.setVisibility(View.INVISIBLE);
            countTV.setVisibility(View.INVISIBLE);
            expirationTV.setVisibility(View.VISIBLE);
            countArrowIV.setVisibility(View.INVISIBLE);
            break;
        }
    }

}
