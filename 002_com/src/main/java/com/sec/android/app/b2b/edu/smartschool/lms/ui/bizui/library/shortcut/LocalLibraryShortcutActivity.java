/*
 * Creates a one-time home-screen shortcut and then forwards straight to the local library screen.
 * onCreate checks a private preferences file, and only when the "shortcut" key is absent does it
 * store true and broadcast a launcher install request that points back at this same activity.
 * onResume starts the library through an implicit action, turns off transition animations and
 * finishes, so this activity only passes the user on.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class LocalLibraryShortcutActivity extends Activity {
	private static final String KEY_LIBRARY_SHORTCUT= "shortcut";
	private static final String PREFERENCE = "shortcut_Llibrary";
	private SharedPreferences shortcutPreference;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shortcutPreference = getApplicationContext().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		if(shortcutPreference != null){
			// The key is recorded before the broadcast is sent, so later launches, including ones
			// from the new shortcut itself, skip creating it again.
			if (!shortcutPreference.contains(KEY_LIBRARY_SHORTCUT)) {
				SharedPreferences.Editor editor = shortcutPreference.edit();
				editor.putBoolean(KEY_LIBRARY_SHORTCUT, true);
				editor.commit();
				createShortCut();
			}
		}
		setContentView(R.layout.ims_standalone_main_activity_layout);
	}

	@Override
	protected void onResume() {
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY");
		intent.putExtra("isStandAlone_local_library", true);
		intent.putExtra("device_library_main_launcher", true);
		// CLEAR_TOP together with SINGLE_TOP reuses a library instance already in the task instead
		// of stacking a new one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
		super.onResume();
	}
	
	private void createShortCut(){
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClassName(this, getClass().getName());
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.launcher_library));
		
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.home_icon_launcher_locallibrary);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// Setting "duplicate" to false asks the launcher not to add a second icon with the same
		// name.
		intent.putExtra("duplicate", false);
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(intent);
	}
	
	@Override
	protected void onPause() {
		// Zero transitions here and in onResume keep the hand-off to the library screen free of
		// animation.
		overridePendingTransition(0, 0);
		super.onPause();
	}
}
