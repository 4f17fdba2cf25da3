/*
 * Displays saved wizard setup as a QR code and lets the user refresh license data, edit school
 * details, and save or print the image. onCreate parses the "info" extra into WizardSetupInfo and
 * encodes its string form with ZXing into a square bitmap. It then shows either the standalone
 * layout (license key, school, country, and license counters for teachers) or the server layout
 * (IP and port). The edit dialog posts to mEditInfoHandler, which reloads the school fields and
 * regenerates the bitmap. onDestroy recycles the displayed bitmap and the stored one.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.license.LicenseManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupInfo;
import com.sec.android.app.imsutils.MLog;

import java.util.EnumMap;
import java.util.Map;

public class WizardShowQrActivity extends Activity implements OnClickListener{
    private WizardSetupInfo mInfo;
    private TextView mSchoolNameTextView;
    private TextView mCountryNameTextView;
    private WizardSetupData mData;
    private Handler mEditInfoHandler;
    private Bitmap mBitmap;
    private ImageView mQRImageView;
    private ActionBar mActionBar;

    /**
     * Side length in pixels for every generated bitmap; it is set once in onCreate and reused when
     * the handler regenerates the code.
     */
    private int mQRSize;

    /**
     * Only this message code makes mEditInfoHandler reload and re-encode; HANDLER_CANCEL_BUTTON
     * and any other code are ignored.
     */
    final int HANDLER_REGISTER_BUTTON = 1;
    final int HANDLER_CANCEL_BUTTON = 0;
    TextView mLicenseRemainCount;
    LicenseManager mLicenseMgr;
    ProgressBar mLicenseProgress;
    TextView mLicenseExpiry;
    ImageView mArrow;
  /**
   * Created by the first updateLicenseInformation call and reused by later refreshes.
   */
  LicenseCountInfoView countInfoView = null;;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_show_qr_activity);
        initializeActionBar();
        mLicenseMgr = new LicenseManager(this);
        mData = new WizardSetupData(this);
        // mInfo.toString() later supplies the text encoded in the QR code, so the image reflects
        // this extra plus any edits merged in by resetSchoolInformation.
        final String jsonStr = getIntent().getStringExtra("info");

        mInfo = new WizardSetupInfo(jsonStr);
        
        Button registerBtn = (Button)findViewById(R.id.wizard_setup_completion_register_information_button);
        registerBtn.setVisibility(View.GONE);
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // For a 1080-pixel-wide screen this gives 1080/2-120 = 420, which is used as both the
        // width and the height of the code.
        mQRSize = (metrics.widthPixels)/2-120;
        
        mLicenseRemainCount = (TextView)findViewById(R.id.wizard_show_qr_completion_classmode_license_used_remain_count);
        mArrow = (ImageView)findViewById(R.id.wizard_show_qr_completion_classmode_license_progress_arrow);
        mLicenseProgress = (ProgressBar)findViewById(R.id.wizard_show_qr_completion_classmode_license_progressbar);
        mLicenseExpiry = (TextView)findViewById(R.id.wizard_show_qr_completion_classmode_license_expiration);
        mQRImageView = (ImageView)findViewById(R.id.wizard_show_qr_code_imageview);    
        // Encoding happens before the layout branch, so the standalone and server views show the
        // same image.
        mBitmap = getQRBitmap(mQRSize, mQRSize, mInfo.toString());
        mQRImageView.setImageBitmap(mBitmap);

        LinearLayout contentsLayout = (LinearLayout) findViewById(R.id.wizard_setup_completion_contents_layout);
        contentsLayout.setBackgroundColor(Color.TRANSPARENT);
        TextView versionTextView = (TextView)findViewById(R.id.wizard_setup_completion_version);
        Button refreshButton = (Button)findViewById(R.id.wizard_show_qr_refresh_button);
        refreshButton.setOnClickListener(this);
        Button editInfoButton = (Button)findViewById(R.id.wizard_show_qr_edit_info_button);
        editInfoButton.setOnClickListener(this);

        if (mInfo.isStandAlone()) {
            findViewById(R.id.wizard_show_qr_completion_information_layout).setVisibility(View.GONE);
            findViewById(R.id.wizard_show_qr_classmode_layout).setVisibility(View.VISIBLE);

            TextView productTextView = (TextView)findViewById(R.id.wizard_show_qr_completion_classmode_licese_key_textview);
            // A license equal to this fixed key is shown as the trial message instead of the raw
            // key text.
            if (mInfo.getLicense().equals("001001-R3HM3Y-UZXOFX-BS2X")) { 
                productTextView.setText(getString(R.string.wizard_license_trial_message));
            } else {
                productTextView.setText(mInfo.getLicense());
            }
            mSchoolNameTextView = (TextView) findViewById(R.id.wizard_show_qr_completion_classmode_school_name_textview);
            mCountryNameTextView = (TextView) findViewById(R.id.wizard_show_qr_completion_classmode_country_name_textview);
            // Must run after both text views are assigned, because resetSchoolInformation does
            // nothing while either one is null.
            resetSchoolInformation();
            TextView licenseMessage = (TextView) findViewById(R.id.wizard_show_qr_completion_classmode_license_message);
            // The license-type codes are compared as given: the first only swaps the message text,
            // and the second alone makes the refresh button visible.
            if( mData.getLicenseType() ==  4096) {
                licenseMessage.setText(R.string.ims_standalone_sign_in_activity_license_is_not_valid);
            }
            
            if(mData.getLicenseType() == 8192) {
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.GONE);
            }

            // Counters are fetched only for teachers; for students the four counter views are made
            // INVISIBLE, so they still take up their space.
            if (mInfo.isTeacher()) {
                updateLicenseInformation();
            } else {
                mLicenseRemainCount.setVisibility(View.INVISIBLE);
                mArrow.setVisibility(View.INVISIBLE);
                mLicenseProgress.setVisibility(View.INVISIBLE);
                mLicenseExpiry.setVisibility(View.INVISIBLE);
            }
            setSamsungImaginationFont(R.id.wizard_show_qr_appname);
            setSamsungImaginationFont(R.id.wizard_show_qr_version);
        } else {
            // In this branch the school text views are never looked up and stay null, so later
            // handler calls leave the school info untouched; edit and refresh are hidden as well.
            findViewById(R.id.wizard_show_qr_completion_information_layout).setVisibility(View.VISIBLE);
            versionTextView.setText(R.string.wizard_setup_full_version_title);
            LinearLayout versionLayout = (LinearLayout) findViewById(R.id.wizard_setup_completion_full_version_linearlayout);
            TextView ipTextView = (TextView)findViewById(R.id.wizard_setup_completion_ip_textview);
            ipTextView.setText(getString(R.string.wizard_setup_setting_completion_ip, mInfo.getIpAddr()));
            TextView portTextView = (TextView)findViewById(R.id.wizard_setup_completion_port_textview);
            portTextView.setText(getString(R.string.wizard_setup_setting_completion_port, String.valueOf(mInfo.getPort())));
            editInfoButton.setVisibility(View.INVISIBLE);
            refreshButton.setVisibility(View.INVISIBLE);
            versionLayout.setVisibility(View.VISIBLE);
            LinearLayout versionInfoLayout = (LinearLayout) findViewById(R.id.wizard_setup_completion_version_layout);
            versionInfoLayout.setVisibility(View.VISIBLE);
            setSamsungImaginationFont(R.id.wizard_setup_completion_appname);
            setSamsungImaginationFont(R.id.wizard_setup_completion_version);
        }
        LinearLayout qrCodeLayout = (LinearLayout)findViewById(R.id.wizard_setup_completion_qr_code_layout_button);
        qrCodeLayout.setVisibility(View.GONE);

        
        TextView qrCodeMessage = (TextView) findViewById(R.id.wizard_setup_completion_qr_code_message);
        qrCodeMessage.setVisibility(View.GONE);
        
        // The no-argument Handler binds to the looper of the thread running onCreate, the UI
        // thread, so handleMessage may touch views. It is created last because it uses mInfo,
        // mQRSize and mQRImageView.
        mEditInfoHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                case HANDLER_REGISTER_BUTTON:
                    WizardShowQrActivity.this.resetSchoolInformation();
                    // resetSchoolInformation has just copied the school data into mInfo, so the
                    // new code carries the edited values.
                    mBitmap = getQRBitmap(mQRSize, mQRSize, mInfo.toString());
                    mQRImageView.setImageBitmap(mBitmap);
                    break;
                }
            }
        };
    }
    /**
     * Loads the font from assets on every call; any failure, such as a missing asset, is logged,
     * and the view keeps its current typeface.
     */
    private void setSamsungImaginationFont(int resourseId) {
        try {
            TextView view = (TextView) findViewById(resourseId);
            if( null != view )
            {
                Typeface tf = Typeface.createFromAsset(getAssets(), 
                        "fonts/SamsungImagination.otf");
                view.setTypeface(tf);
            }
        } catch(Exception e) {
            MLog.e(e);
        }
    }
    
	/**
	 * Binds the four counter views to countInfoView once, hides them, and asks LicenseManager to
	 * fill them in; repeated refreshes reuse the same holder.
	 */
	private void updateLicenseInformation() {
		if(countInfoView == null) {
			countInfoView = new LicenseCountInfoView();
			countInfoView.setCountArrowIV(mArrow);
			countInfoView.setCountTV(mLicenseRemainCount);
			countInfoView.setProgressBar(mLicenseProgress);
			countInfoView.setExpirationTV(mLicenseExpiry);
		}
		countInfoView.setVisible(View.INVISIBLE);
		mLicenseMgr.generateLicenseCountInfo(this,countInfoView);
	}
    
    /**
     * @param w QR Code width
     * @param h QR Code height
     * @param data data will join a qr code 
     * @return bitmap resource
     */
    Bitmap getQRBitmap(int w, int h, String data) {
        // A null payload returns null, and so do encoder errors; the caller passes the result
        // straight to setImageBitmap.
        if(data != null) {
            // set hint for generate QR Code image 
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            // The UTF-8 character set lets non-ASCII school or country names survive encoding.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
    
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = null;
            try {
              matrix = writer.encode(data, BarcodeFormat.QR_CODE, w, h, hints);
            } catch(IllegalArgumentException e) {
              return null;
            } catch (WriterException e) {
                e.printStackTrace();
                return null;
            }
            // The matrix size is read back because the encoder can return a matrix larger than the
            // requested w and h when the data needs more room.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
    
            // Row-major pixel array: cell (x, y) sits at y*width+x; for example, x=3, y=2 in a
            // 420-wide matrix is index 843.
            int[] pixels = new int[width*height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                  pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // setting bitmap resource QR code image
            Bitmap qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array has no padding between rows.
            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return qrBitmap;
        }
        return null;
    }

    private void initializeActionBar() {
        mActionBar = getActionBar();
        mActionBar.setHomeButtonEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        // A custom TextView supplies the title because the built-in title is switched off above.
        TextView appTitle = new TextView(this);
        appTitle.setText(getString(R.string.ims_standalone_launcher_setting_popup_view_setting_info));
        appTitle.setTextColor(0xFF482618);
        appTitle.setTextSize(22);
        appTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
        appTitle.setGravity(Gravity.CENTER_VERTICAL);
        mActionBar.setCustomView(appTitle);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wizard_qr_code_action_bar_menu, menu); 
        return super.onCreateOptionsMenu(menu); 
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        // Home finishes with no result set, while cancel sets RESULT_OK first, so the caller can
        // tell the two apart.
        case android.R.id.home:
            finish();
            break;
        case R.id.wizard_qr_code_action_bar_menu_cancel:
            setResult(RESULT_OK);
            finish();
            break;            
        case R.id.wizard_qr_code_action_bar_menu_save:
            // Writes the current bitmap as a quality-100 JPEG to the path from saveQRCode(), and
            // the toast names the contents directory.
            FileUtil.writeBitmapToJpeg(mBitmap, mInfo.saveQRCode(), 100);
            ImsToast.show(this,String.format(getResources().getString(R.string.wizard_setup_save_qr_code), ContentsUtils.CONTENTS_BASIC_DIR_NAME + "/"),0);
            break;
        case R.id.wizard_qr_code_action_bar_menu_print:
            // Print first writes the same bitmap to getQRCodeFile(), then sends that file's URI in
            // EXTRA_STREAM to the print action.
            FileUtil.writeBitmapToJpeg(mBitmap, mInfo.getQRCodeFile(), 100);
            Intent intent = new Intent("com.sec.android.app.mobileprint.PRINT_SETTING");
            intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(mInfo.getQRCodeFile()));
            startActivity(intent);
            break;
        }
        // Every case, handled or not, still returns the superclass result.
        return super.onOptionsItemSelected(item);      
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.wizard_show_qr_refresh_button:
            // Refresh acts only for teachers, matching onCreate, where students never see the
            // counters.
            if (mInfo.isTeacher()) {
                updateLicenseInformation();
            }
            break;
        case R.id.wizard_show_qr_edit_info_button:
            // The dialog receives mInfo and the handler, and a register message on that handler
            // triggers the reload and re-encode.
            WizardEditInfoDialog dialog = new WizardEditInfoDialog(this, mEditInfoHandler, mInfo);
            dialog.show();
            break;
        default:
            break;
        }

        
        
    }
    
    /**
     * Recycles the bitmap behind the image view's drawable and clears the drawable's callback, so
     * the drawable no longer refers back to the view.
     */
    private void recycleBitmap(ImageView iv) {
        if(iv!=null) {
            Drawable d = iv.getDrawable();
            if(d!=null) {
                if(d instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    Bitmap b  = bd.getBitmap();
                    if(b!=null) {
                        b.recycle();
                    }
                }
                d.setCallback(null);
            }
        }
    }          
    private void recycleBitmap(Bitmap bm) {
        if(bm != null){
            bm.recycle();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Both the image view's bitmap and mBitmap are recycled before super.onDestroy runs.
        recycleBitmap(mQRImageView);
        recycleBitmap(mBitmap);
        super.onDestroy();
    }
    /**
     * The null check limits this to the standalone layout. Each empty name hides its view, and any
     * other name is shown. School name, category and country code from WizardSetupData are then
     * copied into mInfo, which the next encoding reads.
     */
    void resetSchoolInformation() {
        if (mSchoolNameTextView != null && mCountryNameTextView != null) {
            if (mData.getSchoolName().equals(""))
                mSchoolNameTextView.setVisibility(View.GONE);
            else {
                mSchoolNameTextView.setVisibility(View.VISIBLE);
                mSchoolNameTextView.setText(mData.getSchoolName());
            }

            if (mData.getCountryName().equals(""))
                mCountryNameTextView.setVisibility(View.GONE);
            else {
                mCountryNameTextView.setVisibility(View.VISIBLE);
                mCountryNameTextView.setText(mData.getCountryName());
            }
            mInfo.setSchoolInfo(mData.getSchoolName(), mData.getCategory(), mData.getCountryCode());
        }

    }
    
}
