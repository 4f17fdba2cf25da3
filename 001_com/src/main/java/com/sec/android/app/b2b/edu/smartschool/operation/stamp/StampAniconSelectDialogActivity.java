/*
 * Lets a teacher pick an animated stamp and a message for the student IDs passed in the launch
 * intent, then sends the stamp. onCreate checks the intent through setIntentParam and closes at
 * once if that fails. Otherwise it restores the last chosen anicon and sentence from
 * ImsPreferences before building the layout and the item list. The item list comes from the shared
 * StampAniconLoader. Choosing an item saves the choice as the new default, sends the stamp to the
 * de-duplicated IDs, opens TeacherLuckyStampActivity and shows a toast that names the single
 * recipient or gives the count.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.stamp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.widget.anicon.AniconSelectDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.widget.anicon.AnimIconResourceInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.anicon.StampAniconLoader;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StampAniconSelectDialogActivity extends AniconSelectDialogActivity {
	private final String TAG = this.getClass().getSimpleName();
	private ImsPreferences mImsPreferences;

	protected StampAniconLoader mLuckyStampResourceLoader = null;
	protected ArrayList<String> mIdSets = null;
	/**
	 * Read from the isLaunchedFromSC extra and passed on to TeacherLuckyStampActivity;
	 * imsStartActivity in this class never sets it, so it is false on that path.
	 */
	private boolean mIsLaunchedFromSc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A false result means no recipients, so the dialog closes before preferences or layout
		// are touched.
		if (!setIntentParam()) {
			stopActivity();
		} else {
			mImsPreferences = ImsPreferences.getInstance(this);
			mPrefAniconId = mImsPreferences.getStampAnicon();
			loadLayout();
			executeItemListMaker();
		}
	}

	@Override
	protected void makeItemList() {
		mLuckyStampResourceLoader = StampAniconLoader.getInstance(getApplicationContext());
		this.mItemList = mLuckyStampResourceLoader.getResouceList();
	}

	@Override
	protected List<AnimIconResourceInfo> getItemList() {
		return mItemList;
	}

	@Override
	protected void setPopupTitle(TextView title) {
		title.setText(R.string.i_lucky_stamp_select);
	}

	@Override
	protected void setPopupMessage(AutoCompleteTextView mAutoEdit) {
		// The last sent sentence is shown as the hint, not as prefilled text.
		mAutoEdit.setHint(mImsPreferences.getStampSentence());
	}

	@Override
	protected void onActionItemClicked(AnimIconResourceInfo item, String msg) {
		try {
			// The HashSet drops duplicate IDs for the send, while the ordered list goes to the
			// result screen and sets the toast count.
			Set<String> idset = new HashSet<String>();
			idset.addAll(mIdSets);
			// Saved before sending, so the next time this dialog opens it starts from this anicon
			// and sentence.
			mImsPreferences.setStampAnicon(item.aniconId);
			mImsPreferences.setStampSententce(msg);
			mCoreMgr.presentLuckyStamp(idset, item.aniconId, msg);
			TeacherLuckyStampActivity.imsStartActivity(this, mIdSets, item.aniconId, msg, mIsLaunchedFromSc);
			// With one ID the toast names that student, and the name is empty if the server has no
			// info for the ID; with three IDs, for example, the multiple-recipient message shows
			// 3.
			if (mIdSets.size() == 1) {
				ImsCoreServerMgr coreServerMgr = ImsCoreServerMgr.getInstance(getApplicationContext());
				ImsStudentInfo karInfo = coreServerMgr.getStudentInfo(mIdSets.get(0));
				String name = "";
				if (karInfo != null) {
					name = StringUtil.replaceNull(karInfo.getName());
				}
				Log.d(TAG, "STUDENT_MONITORING: StampAniconSelectDialogActivity: onActionItemClicked ( ): name: " + name);

				ImsToast.show(getApplicationContext(), R.string.i_lucky_stamp_receive_msg, Toast.LENGTH_SHORT, name);
			} else {
				ImsToast.show(getApplicationContext(), R.string.i_lucky_stamp_receive_multiple_msg, Toast.LENGTH_SHORT,
						mIdSets.size());
			}
			stopActivity();
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	protected void onActionCancelClicked() {
		super.stopActivity();
	}

	public static void imsStartActivity(Context context, ArrayList<String> idSet) {
		try {
			Intent in = new Intent(context, StampAniconSelectDialogActivity.class);
			// The expression reduces to context instanceof Activity; starting an activity from a
			// non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
			if (!((Activity) (context instanceof Activity ? context : null) instanceof Activity)) {
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			in.putStringArrayListExtra("param", idSet);
			context.startActivity(in);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private boolean setIntentParam() {
		boolean isSuccess = false;
		try {
			Intent in = getIntent();
			mIsLaunchedFromSc = in.getBooleanExtra("isLaunchedFromSC", false);
			if (in != null) {
				mIdSets = new ArrayList<String>();
				// If the param extra is missing, getStringArrayListExtra returns null and addAll
				// throws, so the catch leaves the result false.
				mIdSets.addAll(in.getStringArrayListExtra("param"));
				if (mIdSets != null && !mIdSets.isEmpty()) {
					isSuccess = true;
				} else {
					MLog.e("Intent students getStringArrayListExtra() result null");
				}

			} else {
				MLog.e("Intent info. is null");
			}
		} catch (Exception e) {
			Log.d(TAG, "STUDENT_MONITORING: StampAniconSelectDialogActivity: setIntentParam ( ): " + e);
		}
		return isSuccess;
	}
}
