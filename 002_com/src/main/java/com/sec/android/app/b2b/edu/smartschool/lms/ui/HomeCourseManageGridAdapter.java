/*
 * Feeds a grid of course cells from a HomeCourseManageData list, with checkboxes and click
 * handling that depend on a numeric mode. Custom course icons come from a local thumbnail cache. A
 * missing file starts a download with the adapter itself as listener, and a finished download
 * calls notifyDataSetChanged so that getView runs again and finds the file. setCourseList must be
 * called before the grid asks for a count.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

import java.io.File;
import java.util.List;

public class HomeCourseManageGridAdapter extends BaseAdapter  implements IOnDownloadListener{
	
    private final String TAG = "HomeCourseManageGridAdapter";
	private LayoutInflater mInflater = null;
	private List<HomeCourseManageData> mCourses = null;
	
	private View.OnClickListener mClickListener = null;
    /**
     * Only the values 16 and 17 change the cell's controls; any other value leaves the checkboxes
     * as the layout or a recycled cell set them.
     */
    private int mMode;
	
	public HomeCourseManageGridAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	public void setCourseList(List<HomeCourseManageData> courses) {
		this.mCourses = courses;
	}

    public void setMode(int mode) {
        this.mMode = mode;
    }
	
	public void setClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}
	
	@Override
	public int getCount() {
		return this.mCourses.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mCourses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so clicks identify rows through the position tags set in
		// getView.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lms_home_course_manage_grid_cell, null);
		}
		
    	// Views are looked up on every call, recycled or not; nothing caches them.
    	FrameLayout imgFrame = (FrameLayout) convertView.findViewById(R.id.home_course_manage_grid_img_frame);
    	ImageView presetIcon = (ImageView) convertView.findViewById(R.id.home_course_manage_grid_icon_preset);
    	ImageView customIcon = (ImageView) convertView.findViewById(R.id.home_course_manage_grid_icon_img);
    	
    	CheckBox checkActivated = (CheckBox) convertView.findViewById(R.id.home_course_manage_grid_checkbox_activated);
    	CheckBox checkSelected = (CheckBox) convertView.findViewById(R.id.home_course_manage_grid_checkbox_selected);

    	TextView courseName = (TextView) convertView.findViewById(R.id.home_course_manage_contents_grid_courseName);

        switch(mMode) {
            // Mode 16 lets non-students toggle activation and hides the selection box.
            case 16:
                checkActivated.setEnabled(!LMSBasicInfo.isStudent());
                checkSelected.setVisibility(View.GONE);
                break;
            // Mode 17 locks activation and shows the selection box only when
            // BaseImsLauncher.isDuringIMSCourseById returns false for this course and module.
            case 17:
                checkActivated.setEnabled(false);
                if(BaseImsLauncher.isDuringIMSCourseById(mCourses.get(position).getCourseId(),mCourses.get(position).getModuleId())){
                	checkSelected.setVisibility(View.GONE);
                }else{
                	checkSelected.setVisibility(View.VISIBLE);
                }
                break;
        }

        if(mCourses != null){
            checkSelected.setChecked(mCourses.get(position).isSelected());
            checkActivated.setChecked(mCourses.get(position).isActivate());
            courseName.setText(mCourses.get(position).getCourseName());
            // A color string that Color.parseColor rejects is swallowed, so the name keeps
            // whatever color the recycled view last had.
            try {
            	courseName.setTextColor(Color.parseColor(mCourses.get(position).getIconInfo().getColor()));
            } catch(Exception ex) {
            	ex.getStackTrace();
            }
            
            if (mCourses.get(position).getIconInfo().getIconImageUrl() != null) {
				presetIcon.setVisibility(View.GONE);
				customIcon.setVisibility(View.VISIBLE);
				
				// request image
				StringBuilder sb = new StringBuilder();
				// The full URL is the CONTENTS_DOWNLOAD base followed by the course's icon path,
				// and setIDPicture also uses it as the cache key.
				sb.append(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD));
				sb.append(mCourses.get(position).getIconInfo().getIconImageUrl());
				
				setIDPicture(customIcon, sb.toString());
			} else {
				presetIcon.setVisibility(View.VISIBLE);
				customIcon.setVisibility(View.GONE);
				presetIcon.setImageResource(ColorMapper.getPresetIcon(mCourses.get(position).getIconInfo().getIconId()));
			}
 
			// Positions are stored as tags so the shared click listener can tell which course was
			// tapped.
			imgFrame.setTag(position);
			courseName.setTag(position);
        }
        
        // In mode 17 tapping the name does nothing; only the icon frame stays clickable.
        if(mMode == 17) {
            courseName.setOnClickListener(null);
        } else {
            courseName.setOnClickListener(mClickListener);
        }
        imgFrame.setOnClickListener(mClickListener);
        
		convertView.setTag(mCourses.get(position));
		
		return convertView;
	}
	
    private void setIDPicture(ImageView thumb, String imageURL) {
        File file = FileManager.getLocalFileLocation(".thumbnail/", imageURL);

        // An empty file is treated as not cached, so a zero-length leftover triggers a fresh
        // download.
        if(file.exists() && file.length() > 0) {

            thumb.setBackgroundDrawable(null);
            thumb.setImageDrawable(FileManager.getImageFromLocal(file));
        } else {
            FileProgressInfo info = new FileProgressInfo(6409, imageURL, file.length(), file.getTotalSpace());
            info.setCurrentSize(0);

            try {
                // The adapter is registered as listener, so the outcome arrives in onDownload; a
                // NetException is only printed and the cell keeps its current image.
                FileManager.startDownloadContents(this, imageURL, file, info);
            } catch (NetException e) {
                e.printStackTrace();
            }
        }
    }
	
    @Override
    public void onDownload(long contentsTag, int command, Status status, int sharedKey, NetException ex, Object tag) {
        FileProgressInfo info = (FileProgressInfo) tag;

        if(status == Status.STARTED) {
            Log.i(TAG, "download started.");
        } else if(status == Status.DONE) {
            // Redrawing the grid makes getView call setIDPicture again, which now finds the
            // finished file.
            notifyDataSetChanged();
            Log.i(TAG, "download is done.");
        } else if(status == Status.STOPPED) {
            Log.i(TAG, "download stopped.");
            // Removing the partly written file keeps a non-empty fragment from passing the cache
            // check in setIDPicture.
            deletefile(info.getFileName());
        }

    }

    private void deletefile(String fileName) {
        File file = FileManager.getLocalFileLocation(".thumbnail/", fileName);
        if(file.exists()) {
            file.delete();
        }
    }
}
