/*
 * Shows a dimmed settings popup listing the app version, an open source license entry and, unless
 * the wizard data reports a country where data gathering is not allowed, a data gathering
 * agreement entry. onCreate sets up the window, creates WizardSetupData and then calls
 * initialize_ui, which reads the popup mode, builds SettingMenuItem rows and hands them to
 * SettingMenuAdapter. For each row, the adapter's getView chooses which texts and checkbox are
 * visible and attaches a click listener that opens the license or agreement activity or toggles P4
 * support. Turning P4 support on waits for an attention dialog whose OK reply reaches the
 * adapter's handler as message 8, which stores and broadcasts the flag; turning it off stores and
 * broadcasts at once.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

import java.util.ArrayList;

public class SettingPopupActivity extends Activity implements OnClickListener{

    private static String TAG = "ImsStandAloneSettingPopupActivity";
    
    public static final int TYPE_VIEW_SETTING_INFO = 0;
    public static final int TYPE_VERSION = 1;
    public static final int TYPE_OPEN_SOURCE_LICENSE = 2;
    /**
     * Row type codes, matched against SettingMenuItem.type in both getView and the row click
     * listener; as compile-time constants they can serve as case labels.
     */
    final int TYPE_AGREEMENT_GATHERING_DATA = 3;
    final int TYPE_SUPPORT_P4 = 4;
    public static final int POPUP_MODE_TEACHER_LAUNCHER_POPUP = 0;
    public static final int POPUP_MODE_COMMON_POPUP = 1;
    
    private Button closeButton;
    ListView settingMenuListview;
    SettingMenuAdapter settingMenuAdapter;
    Handler alertHandler;
    private WizardSetupData mWizardData;
    
    /**
     * Stays -1 unless the starting intent carries extras; with extras but no "popup_mode" key it
     * becomes POPUP_MODE_COMMON_POPUP.
     */
    private int mPopupMode = -1;        
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        LayoutParams params = new LayoutParams();
        params.flags = LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    	
    	setContentView(R.layout.ims_standalone_launcher_setting_popup_layout);
    	// Created before initialize_ui because the list contents depend on its country check.
    	mWizardData = new WizardSetupData(this);
    	initialize_ui();        
    }
    
    private void initialize_ui(){        
    	closeButton = (Button) findViewById(R.id.ims_standalone_launcher_setting_popup_close_btn);
		closeButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		// The mode is set only when extras exist, so an intent without extras leaves mPopupMode at
		// -1.
		if(intent != null && intent.getExtras() != null) {
			int popup_mode = intent.getIntExtra("popup_mode", POPUP_MODE_COMMON_POPUP);
			setPopupMode(popup_mode);
		}
		
		ArrayList<SettingMenuItem> arSettingMenuItems = new ArrayList<SettingMenuItem>();

			// The version name goes in the sub text, and TYPE_VERSION is the one type whose sub
			// text getView makes visible.
			arSettingMenuItems.add(new SettingMenuItem(TYPE_VERSION, getResources().getString(R.string.ims_standalone_launcher_setting_popup_version), getAppVersion(),false));
			arSettingMenuItems.add(new SettingMenuItem(TYPE_OPEN_SOURCE_LICENSE, getResources().getString(R.string.ims_standalone_launcher_setting_popup_open_source_license), "",false));
		
		//Hidden in countries where gathering data is not allowed.
		if (!mWizardData.isNotAllowedGettingDataCountry()) {
			arSettingMenuItems.add(new SettingMenuItem(TYPE_AGREEMENT_GATHERING_DATA, getResources().getString(R.string.launcher_help_agreement_title), "", false));
		}
			
		settingMenuAdapter = new SettingMenuAdapter(this, arSettingMenuItems);
		
		settingMenuListview = (ListView) findViewById(R.id.ims_standalone_launcher_setting_popup_listview);
		settingMenuListview.setAdapter(settingMenuAdapter);
    }
    
    public void setPopupMode(int popupMode) {
    	mPopupMode = popupMode;
    }
    
    /**
     * Looks up this app's own PackageInfo; if that throws NameNotFoundException the trace is
     * printed and "" is returned, so the version row shows an empty sub text.
     */
    private String getAppVersion() {
        String appVersion = "";
        PackageInfo mInfo;
        try {
            mInfo = getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0);
            appVersion = mInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }
    
    class SettingMenuAdapter extends BaseAdapter {
    	
    	ArrayList<SettingMenuItem> arSettingMenuItems;
    	LayoutInflater Inflater;
    	Context mContext;
    	/**
    	 * Holds the checkbox the attention dialog was opened for, so the handler can tick it when
    	 * OK arrives; it stays null until the first click on an unchecked P4 row.
    	 */
    	CheckBox aCheckbox;
    	Handler alertHandler;
    	
		public SettingMenuAdapter(Context context, ArrayList<SettingMenuItem> arSettingMenuItems) {
			this.arSettingMenuItems = arSettingMenuItems;
			mContext = context;
			this.Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A Handler built without a Looper binds to the current thread's looper, here the UI
			// thread that runs initialize_ui, so handleMessage may touch views.
			alertHandler = new Handler() {
		        public void handleMessage(android.os.Message msg) {
		            switch(msg.what) {
		                // OK pressed in the attention dialog
		                case 8:
		                	// The null check covers a message that arrives before any P4 click has
		                	// set aCheckbox; any other message code is ignored.
		                	if(aCheckbox!=null) {
			                	aCheckbox.setChecked(true);
			                	// The flag is stored first and the same value is then broadcast,
			                	// so receivers and the stored setting agree.
			                	mWizardData.setP4Supportable(aCheckbox.isChecked());
			                	Intent intent =  new Intent(LessonUDM.COMMAND.ACTION_LESSON_EXTRA_INFO);
								intent.putExtra(LessonUDM.COMMAND.PARAM_SUPPORT_P4, aCheckbox.isChecked());
								sendBroadcast(intent);
		                	}
		                break;
		            }
		        }
		    };
		}

		@Override
		public int getCount() {
			return arSettingMenuItems.size();
		}

		@Override
		public SettingMenuItem getItem(int position) {
			return arSettingMenuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids hold only while the item list is not changed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {			
			// A recycled row is reused as is; every handled type sets the visibility of both sub
			// text and checkbox itself, so no state carries over from the row's earlier type.
			View settingMenuItemView = convertView;
			if(settingMenuItemView==null)
				settingMenuItemView = Inflater.inflate(R.layout.ims_standalone_launcher_setting_popup_item_layout, parent, false);
			final TextView mainTextview = (TextView) settingMenuItemView.findViewById(R.id.ims_standalone_launcher_setting_popup_item_main_textview);
			final TextView subTextview = (TextView) settingMenuItemView.findViewById(R.id.ims_standalone_launcher_setting_popup_item_sub_textview);
			final CheckBox checkbox = (CheckBox) settingMenuItemView.findViewById(R.id.ims_standalone_launcher_setting_popup_item_checkbox);
			switch(arSettingMenuItems.get(position).type) {
			case TYPE_VIEW_SETTING_INFO:
				mainTextview.setText(arSettingMenuItems.get(position).mainText);
				subTextview.setText(arSettingMenuItems.get(position).subText);
				subTextview.setVisibility(View.GONE);
				checkbox.setVisibility(View.GONE);
				break;
			case TYPE_VERSION:
				mainTextview.setText(arSettingMenuItems.get(position).mainText);
				subTextview.setText(arSettingMenuItems.get(position).subText);
				subTextview.setVisibility(View.VISIBLE);
				checkbox.setVisibility(View.GONE);
				break;
			case TYPE_OPEN_SOURCE_LICENSE:
				mainTextview.setText(arSettingMenuItems.get(position).mainText);
				subTextview.setText(arSettingMenuItems.get(position).subText);
				subTextview.setVisibility(View.GONE);
				checkbox.setVisibility(View.GONE);
				break;
			case TYPE_AGREEMENT_GATHERING_DATA:
				mainTextview.setText(arSettingMenuItems.get(position).mainText);
				subTextview.setText(arSettingMenuItems.get(position).subText);
				subTextview.setVisibility(View.GONE);
				checkbox.setVisibility(View.GONE);
				break;
			case TYPE_SUPPORT_P4:
				mainTextview.setText(arSettingMenuItems.get(position).mainText);
				subTextview.setText(arSettingMenuItems.get(position).subText);
				subTextview.setVisibility(View.GONE);
				checkbox.setVisibility(View.VISIBLE);
				// The tag lets the click listener find this checkbox again with findViewWithTag on
				// the row view.
				checkbox.setTag("support_P4");
				// The item's check value sets the starting state each time the row is bound.
				checkbox.setChecked(arSettingMenuItems.get(position).check);
				break;
			}
			
			//If the version is displayed, it is click disable
			if(arSettingMenuItems.get(position).type == TYPE_VERSION) {
				settingMenuItemView.setEnabled(false);
			} else {
				// Enabling again matters because a recycled view may earlier have been the
				// disabled version row.
				settingMenuItemView.setEnabled(true);
			}
			
			// A fresh listener replaces the previous one on every bind; it captures this position
			// and this row's checkbox, so it always acts on the item currently shown.
			settingMenuItemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch(arSettingMenuItems.get(position).type) {
					case TYPE_VIEW_SETTING_INFO:
						break;
					case TYPE_VERSION:
						break;
					case TYPE_OPEN_SOURCE_LICENSE:
						Intent openSourceLicenseActivityIntent = new Intent(getApplicationContext(), OpenSourceLicensePopupActivity.class);
						openSourceLicenseActivityIntent.putExtra("isStandAlone", true);
						startActivity(openSourceLicenseActivityIntent);
						break;
					case TYPE_AGREEMENT_GATHERING_DATA:
						Intent agreementDialog = new Intent(getApplicationContext(), AgreementDialog.class);
						agreementDialog.putExtra("isStandAlone", mWizardData.isStandAlone());
						startActivity(agreementDialog);
						break;
					case TYPE_SUPPORT_P4:
						// Unchecking takes effect at once: store false, then broadcast false.
						// Checking is deferred to the attention dialog's OK.
						if(checkbox.isChecked()) {
							checkbox.setChecked(false);
		                	mWizardData.setP4Supportable(checkbox.isChecked());
		                	Intent intent =  new Intent(LessonUDM.COMMAND.ACTION_LESSON_EXTRA_INFO);
							intent.putExtra(LessonUDM.COMMAND.PARAM_SUPPORT_P4, checkbox.isChecked());
							sendBroadcast(intent);
						} else {
							// v is the clicked row, so the tag search stays inside that row and
							// finds the checkbox tagged in getView.
							aCheckbox = (CheckBox) v.findViewWithTag("support_P4");
							// The dialog receives alertHandler, through which its OK reply comes
							// back as message 8 and finishes the toggle.
							AlertDialog alertDialog = new AlertDialog(mContext, getString(R.string.ims_standalone_launcher_setting_popup_support_p4_attention_dialog), alertHandler);
							alertDialog.show();
						}
						break;	
					}
				}
			});
			return settingMenuItemView; 
		}
    	
    }
    
    /**
     * Plain row holder; check supplies the initial checkbox state, which only P4 rows display.
     */
    class SettingMenuItem{
    	int type;
    	String mainText;
    	String subText;
    	boolean check;
    	
    	SettingMenuItem(int type, String mainText, String subText, boolean check) {
			this.type = type;
			this.mainText = mainText;
			this.subText = subText;
			this.check = check;
		}
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = getIntent();
        switch(v.getId()){
            case R.id.ims_standalone_launcher_setting_popup_close_btn:
            	// Closing finishes the popup without setting any result.
            	finish();
                break;
        }
    }

}
