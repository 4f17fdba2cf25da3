/*
 * Base activity for a transparent popup that shows animated icons in a grid, lets the user pick
 * one, and can also take a short message. A subclass first calls loadLayout, which binds the views
 * and asks the subclass for the title and message text. It then calls executeItemListMaker, which
 * fills mItemList through the subclass hooks, preselects the icon matching mPrefAniconId and
 * attaches the adapter. The shared field mIndex links the grid click listener, the adapter that
 * borders and animates only that position, and the OK button that reports the item at that
 * position to onActionItemClicked.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.anicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.List;

public abstract class AniconSelectDialogActivity extends Activity {

    private final String TAG = getClass().getSimpleName();

    protected LinearLayout mSelectStampLayout = null;
    protected TextView mTitleText = null;
    protected GridView mGridView = null;
    protected AutoCompleteTextView mAutoEdit = null;
    protected Button mCancelButton = null;
    protected Button mOkButton = null;
    
    protected ItemListAdapter mAdapter = null;
    protected List<AnimIconResourceInfo> mItemList = null;
    
    protected ImsCoreServerMgr mCoreMgr = null;
    /**
     * Anicon id to preselect in the grid; 0 means no preference, so the item at mIndex 0 stays
     * selected.
     */
    protected int mPrefAniconId = 0;

    /**
     * Position in mItemList of the selected item; the grid click listener writes it, and the
     * adapter and OK button read it.
     */
    private int mIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MLog.i("Activity " + TAG + " Lifecycle onCreate() ");

        mCoreMgr = ImsCoreServerMgr.getInstance(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        MLog.i("Activity " + TAG + " Lifecycle onDestroy() ");

        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        MLog.i("Activity " + TAG + " Lifecycle onBackPressed() ");
        
        stopActivity();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MLog.i("Activity " + TAG + " Lifecycle onWindowFocusChanged() hasFocus:" + hasFocus);

        // Rebinding the views when focus returns lets getView start the selected item's animation
        // again.
        if(hasFocus && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        super.onWindowFocusChanged(hasFocus);
    }
    
    protected void stopActivity() {
        try {
            finish();
        } catch(Exception e) {
            MLog.e(e);
        }
    }    
    
    /**
     * Needs loadLayout to have run first, because it uses mSelectStampLayout and mGridView.
     */
    protected void executeItemListMaker() {
        makeItemList();

        mSelectStampLayout.setVisibility(View.VISIBLE);
        
        // The makeItemList hook may fill mItemList itself; getItemList is used only when mItemList
        // is still null or empty afterwards.
        if(mItemList == null || mItemList.isEmpty()) {
            mItemList = getItemList();
        }

        // The last entry whose id matches wins: with ids [3, 7, 9] and a preference of 7, mIndex
        // becomes 1. With no match, mIndex keeps its earlier value.
        if(mPrefAniconId != 0) {
            int order = 0;
            
            for(AnimIconResourceInfo aniconInfo : mItemList) {
                if(aniconInfo.aniconId == mPrefAniconId) {
                    mIndex = order;
                }
                
                order++;
            }
        }

        mAdapter = new ItemListAdapter(getApplicationContext(), mItemList);
        mGridView.setAdapter(mAdapter);
        
        mGridView.setFocusable(false);
        mGridView.setClickable(false);
        mGridView.setLongClickable(false);
        mGridView.setFocusableInTouchMode(false);
        mGridView.setCacheColorHint(Color.TRANSPARENT);
        mGridView.setVerticalScrollBarEnabled(false);
        mGridView.setOnItemClickListener(new ItemSelectedListener());
    }
    
    /**
     * Binds the popup views and wires both buttons to one shared listener; every id looked up here
     * must exist in the layout, since each found view is used directly.
     */
    protected void loadLayout() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.ims_luckystamp_select_list_view);

        mTitleText = (TextView) findViewById(R.id.i_select_stamp_title_text);
        setPopupTitle(mTitleText);
        setTitle(R.string.i_lucky_stamp_select);
        
        mSelectStampLayout = (LinearLayout) findViewById(R.id.i_select_stamp_content);
        
        mGridView = (GridView) findViewById(R.id.i_select_stamp_listview);
        
        mAutoEdit = (AutoCompleteTextView) findViewById(R.id.i_select_stamp_edit);
        setPopupMessage(mAutoEdit);

        ItemButtonClickedListener buttonListener = new ItemButtonClickedListener();
        
        mCancelButton = (Button) findViewById(R.id.i_select_stamp_cancel_button);
        mCancelButton.setOnClickListener(buttonListener);

        mOkButton = (Button) findViewById(R.id.i_select_stamp_ok_button);
        mOkButton.setOnClickListener(buttonListener);
    }
    
    protected abstract void setPopupTitle(TextView titleView);
    
    protected abstract void setPopupMessage(AutoCompleteTextView editText);
    
    protected abstract List<AnimIconResourceInfo> getItemList();
    
    protected abstract void makeItemList();
    
    protected abstract void onActionItemClicked(AnimIconResourceInfo itemInfo, String msgInfo);
    
    protected abstract void onActionCancelClicked();

    private class ItemButtonClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.i_select_stamp_ok_button:
                        // With an empty list this get throws, and the catch below logs it, so the
                        // click has no effect.
                        AnimIconResourceInfo itemInfo = mItemList.get(mIndex);

                        String msgInfo = "";
                        // Only a visible, enabled edit field supplies a message; otherwise an
                        // empty string is passed to onActionItemClicked.
                        if(mAutoEdit.getVisibility() == View.VISIBLE && mAutoEdit.isEnabled()) {
                            msgInfo = StringUtil.replaceNull(StringUtil.trim(mAutoEdit.getText().toString()), mAutoEdit.getHint().toString());
                        }
                        
                        MLog.d(TAG + " @@ item anicon id:" + itemInfo.aniconId + ", msg:" + msgInfo);
                        onActionItemClicked(itemInfo, msgInfo);
                        break;

                    case R.id.i_select_stamp_cancel_button:
                        onActionCancelClicked();
                        break;

                    default:
                        break;
                }
            } catch(Exception e) {
                MLog.e(e);
            }
        }
    }

    private class ItemSelectedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Refreshing the grid moves the border and the animation to the tapped position.
            mIndex = position;
            
            if(mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes 0 as the layout id because getView inflates its own item layout.
     */
    private class ItemListAdapter extends ArrayAdapter<AnimIconResourceInfo> {

        public ItemListAdapter(Context context, List<AnimIconResourceInfo> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            AnimIconResourceInfo info = getItem(position);

            // A recycled view is reused as is; a new one is inflated only when none is offered.
            if(view == null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ims_luckystamp_select_item, null);
            }

            ImageView iconImage = null;
            
            iconImage = (ImageView) view.findViewById(R.id.i_luckystamp_select_icon);
            iconImage.setBackgroundResource(info.selectResId);

            ImageView borderImage = null;

            borderImage = (ImageView) view.findViewById(R.id.i_luckystamp_select_border);

            // A selectResId of 0 clears the background, so this drawable can be null; the null
            // checks below cover that case.
            AnimationDrawable animationDrawable = (AnimationDrawable) iconImage.getBackground();

            // Only the selected item shows its border and animates
            if(mIndex == position) {
                borderImage.setVisibility(View.VISIBLE);
                if(animationDrawable != null) animationDrawable.start();
            } else {
                borderImage.setVisibility(View.GONE);
                if(animationDrawable != null) animationDrawable.stop();
            }
            
            return view;
        }
    }
}
