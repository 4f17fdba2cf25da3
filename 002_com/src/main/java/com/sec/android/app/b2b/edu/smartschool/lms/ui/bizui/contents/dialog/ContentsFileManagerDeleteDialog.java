/*
 * Activity shown as a dialog after a contents download that lists the failed files and lets the
 * user pick some to download again. It reads a ContentsFileDeleteData from the launching Intent,
 * shows success and failure counts in the title, and binds the failed records to a list adapter.
 * One shared click listener keeps each record's checked flag, a running checked count and the
 * select-all box in step. Retry turns the checked records into ContentsSelectedData and hands them
 * to the download manager. Cancel clears ContentsFileDeleteCache, and Retry clears it too when it
 * has records to resend.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.adapter.ContentsFileManagerDeleteAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.cache.ContentsFileDeleteCache;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsFileDeleteData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;

import java.util.ArrayList;

public class ContentsFileManagerDeleteDialog extends Activity implements View.OnClickListener {
	private Context mContext = null;
	
	/**
	 * Flag values written into each record's checked field; startfailedContentsItemDownload tests
	 * against the literal 1, which equals ITEM_CHECKED.
	 */
	private final int ITEM_UNCHECKED = 0;
	private final int ITEM_CHECKED = 1;
	
	private TextView txtTitle = null;
	private Button btnRetry = null;
	private Button btnCancel = null;
	private ListView listView = null;
	private CheckBox chkDelete = null;
	
	private ContentsFileManagerDeleteAdapter mlistAdapter = null;
	
	private ContentsFileDeleteData mDeleteContentsData;
	private ArrayList<ContentsFileDeleteData.DeleteContentsInfo> mDeleteContentsInfo = null;
	private ArrayList<ContentsSelectedData> mDownloadList = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.lms_contents_download_deletedialog);
		setFinishOnTouchOutside(false);
		
		// mContext must be set before initIntent, which reads a string resource through it.
		mContext = this;
        
        // Order matters: findLayout binds txtTitle before initIntent writes the title, and
        // initIntent fills mDeleteContentsInfo before initDataList hands it to the adapter.
        // initListView then needs the adapter that initDataList builds.
        findLayout();
        initIntent();
        initDataList();
        initListView();
        setEventHandler();
        
        updateAdapter();
	}
	
	private void findLayout() {
		txtTitle = (TextView)findViewById(R.id.contents_dialog_fail_text);
	    btnRetry = (Button) findViewById(R.id.bt_retry);
	    btnCancel = (Button) findViewById(R.id.bt_cancel);
	    chkDelete = (CheckBox) findViewById(R.id.contents_dialog_fail_all_check);
	    listView = (ListView) findViewById(R.id.delete_content_select_list);
	}
	
	/**
	 * Only resets the view and data fields; the real setup happens in onCreate, once the window
	 * exists.
	 */
	public ContentsFileManagerDeleteDialog() {
		txtTitle = null;
	    btnRetry = null;
	    btnCancel = null;
	    listView = null;
	    chkDelete = null;
	    
	    mCheckTotalCount = 0;
	    mlistAdapter = null;
	    mDeleteContentsInfo = null;
	    mDownloadList = null;
	}
	
	private void initDataList() {
    	mlistAdapter = new ContentsFileManagerDeleteAdapter(mContext);        
    	mlistAdapter.setData(mDeleteContentsInfo);
    	// Starts empty and is cleared and refilled on each Retry.
    	mDownloadList = new ArrayList<ContentsSelectedData>();
    }
	
	private void initListView() {
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);     
        listView.setCacheColorHint(0); 
        listView.setAdapter(mlistAdapter);       
        // The same listener serves the row check boxes and the select-all box, so both paths
        // update mCheckTotalCount.
        mlistAdapter.registerListener(checkboxListener); 
    }
	
	private void setEventHandler() {
		btnRetry.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		chkDelete.setOnClickListener(checkboxListener);
	}
	
	private void initIntent(){
		Intent intent = getIntent();
    	if(intent != null){
    		
    		mDeleteContentsData = intent.getExtras().getParcelable(ContentsFileDeleteData.CONTENTS_DELETE_DATA);
    		if(mDeleteContentsData != null){
    			// The fail figure comes from the list size, not the stored fail count. Example: a
    			// total of 5 with 2 records builds the title from "3" succeeded and "2" failed;
    			// with no list the failures are 0, so the success count equals the total.
    			int failCount = mDeleteContentsData.getDeleteContentsInfo() != null ? mDeleteContentsData.getDeleteContentsInfo().size() : 0;
    			int totalCount = mDeleteContentsData.getTotalCount();
    			int successCount = totalCount - failCount;
    			String title = String.format(mContext.getString(R.string.contents_file_download_fail_Item), ""+successCount, ""+failCount);
    			txtTitle.setText(title);
    			
    		// mDeleteContentsInfo stays null when the list is missing or empty, which makes the
    		// checkbox listener and Retry return early.
    		if(mDeleteContentsData.getDeleteContentsInfo() != null && mDeleteContentsData.getDeleteContentsInfo().size() > 0){
    			mDeleteContentsInfo = mDeleteContentsData.getDeleteContentsInfo();
    			}
    		}
    	}
	}
	
	private void updateAdapter() {
		mlistAdapter.notifyDataSetChanged();
	}
	/**
	 * Number of records currently checked: select-all sets it to the list size or to 0, and each
	 * row click adds or subtracts 1.
	 */
	private int mCheckTotalCount = 0;
	private final View.OnClickListener checkboxListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v == null || mDeleteContentsInfo == null || mDeleteContentsInfo.size() == 0) {
                return;
            }
                        
            if (v instanceof CheckBox) {
                CheckBox checkbox = (CheckBox) v;
                
                // Select-all copies its own state to every record and then resets the count to
                // match.
                if(v.getId() == R.id.contents_dialog_fail_all_check ){
                	
                	for(int i=0; i < mDeleteContentsInfo.size(); i++){
                		if(checkbox.isChecked()){
                			mDeleteContentsInfo.get(i).setChecked(ITEM_CHECKED);
                		}else{
                			mDeleteContentsInfo.get(i).setChecked(ITEM_UNCHECKED);
                		}
                	}
                	
                	if(checkbox.isChecked()){
    					mCheckTotalCount = mDeleteContentsInfo.size();
    				} else {
    					mCheckTotalCount = 0;
    				}
                	
                }else{
                	// Each row check box carries its record index as a tag, which is parsed back
                	// to find the record to flag.
                	if(checkbox.isChecked()){
                		mDeleteContentsInfo.get(Integer.parseInt(v.getTag().toString())).setChecked(ITEM_CHECKED);
                		mCheckTotalCount += 1;
    				} else {
    					mDeleteContentsInfo.get(Integer.parseInt(v.getTag().toString())).setChecked(ITEM_UNCHECKED);
    					mCheckTotalCount -= 1;
    				}
                	
                	// Keeps select-all in step. Example: with 3 records and 2 checked, checking
                	// the third makes the count 3 and ticks select-all; unchecking any row then
                	// clears it.
                	if(mDeleteContentsInfo.size() == mCheckTotalCount){
                		chkDelete.setChecked(true);
                	}else{
                		chkDelete.setChecked(false);
                	}
                	
                }
                
                // Redraws the rows so their check boxes show the updated flags.
                mlistAdapter.notifyDataSetChanged();
            }
        }
    };
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_retry:
			startfailedContentsItemDownload();
			// Finishes without calling setResult, so the caller receives the default
			// RESULT_CANCELED, the same as for Cancel.
			finish();
			break;
		case R.id.bt_cancel:
			ContentsFileDeleteCache.clearCacheds();
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
	
    private void startfailedContentsItemDownload() {
        if (mDeleteContentsInfo == null || mDeleteContentsInfo.size() <= 0) {
            return;
        }
        mDownloadList.clear();
        for (int i = 0; i < mDeleteContentsInfo.size(); i++) {
            // Only records flagged 1 are resent. Size is set to 0 and extension to null because
            // the delete record carries neither, and resourceId becomes the app id.
            if (mDeleteContentsInfo.get(i).getChecked() == 1) {
                final ContentsSelectedData info = new ContentsSelectedData();
                info.setfileName(mDeleteContentsInfo.get(i).getfileName());
                info.setfileSize(0);
                info.setId(mDeleteContentsInfo.get(i).getContentId());
                info.setAppId(mDeleteContentsInfo.get(i).getResourceId());
                info.setfileExtension(null);
                info.setFileURL(mDeleteContentsInfo.get(i).getFileURL());
                info.setfragementID(mDeleteContentsInfo.get(i).getFragmentID());
                info.setCategoryID(mDeleteContentsInfo.get(i).getCategoryId());
                mDownloadList.add(info);
            }
        }
        try {
        	// The cache is cleared before the download starts. Any exception from either call is
        	// only printed, and the dialog still closes.
        	ContentsFileDeleteCache.clearCacheds();
            ContentsFileManagerInfoFactory.getInstance().startDownloadContents(mDownloadList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }	
}
