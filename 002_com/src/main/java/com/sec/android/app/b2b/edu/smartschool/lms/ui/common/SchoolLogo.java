/*
 * Keeps one shared instance that downloads the school logo into a local cache and turns it into a
 * drawable for display. downloadSchoolLogo resolves the cache file under ".thumbnail/" from the
 * contents download URL plus the given path, and starts a download, with this object as listener,
 * only when that file is missing or empty. getSchoolLogoImage first reloads the logo path from
 * preferences into LMSBasicInfo. It then returns the cached image scaled to 48 dp square, or the
 * default title icon when no path is set or no file is cached. onDownload only logs progress.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonPreference;

import java.io.File;

public class SchoolLogo implements IOnDownloadListener {
	
	private static SchoolLogo mInstance = null;
	private Context mContext = null;
    
    private SchoolLogo(Context context) {
    	mContext = context;
    }
    
    /**
     * Only the first call's context is kept; later calls ignore their argument and return the same
     * instance.
     */
    public static SchoolLogo getInstance(Context context) {
        if (mInstance == null) {
        	mInstance = new SchoolLogo(context);
        }
        
        return mInstance;
    }
    
    public void downloadSchoolLogo (String imgUrl) {
 	   
        // FileManager is initialised before the local-file lookup and download calls that follow.
        FileManager.init(mContext);

        // 6409: 학교 로고 리소스 다운로드 요청
        File file = FileManager.getLocalFileLocation(".thumbnail/", RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + imgUrl);
        // A zero-length file counts as not cached, so a partial or empty file triggers a new
        // download.
        if (file.exists() && file.length() > 0) {
        	Log.e("TAG", "School logo image exist.");
        } else {
        	Log.e("TAG", "Not found image file. Download started.");
        	// The progress record takes the file's current length and its partition's total space,
        	// and its current size is reset to 0 before starting.
        	FileProgressInfo  mFpi = new FileProgressInfo(RequestURL.CONTENTS_DOWNLOAD, RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + imgUrl, file.length(), file.getTotalSpace());
        	mFpi.setCurrentSize(0);
   		 try {
   		     FileManager.startDownloadContents(this, RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + imgUrl, file, mFpi);
        } catch (NetException ne) {
   		     ne.printStackTrace();
     }
        }
    }
    
    public Drawable getSchoolLogoImage() {
    	
    	// The preference is read on every call, so a logo path changed in preferences takes effect
    	// on the next call.
    	setPreferenceSchoolLogo();
    	
    	Drawable schoolLogoDrawable;
    	
    	// With no logo path, the bundled title icon is used, and no file lookup happens.
    	if(LMSBasicInfo.getSchoolLogoUrl() == null) {
    		schoolLogoDrawable = mContext.getResources().getDrawable(R.drawable.title_icon); 
    		Log.d("TAG", "getSchoolLogoImage : " + schoolLogoDrawable);
    	} else {
        	File file = FileManager.getLocalFileLocation(".thumbnail/", RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + LMSBasicInfo.getSchoolLogoUrl());
        	// The cache file is found by the same rule downloadSchoolLogo uses, so a finished
        	// download is picked up here.
        	if(file.exists() && file.length() > 0) {
        		// 이미지 리사이징 표현
        		schoolLogoDrawable = resizeDrawable(FileManager.getImageFromLocal(file));
        		Log.d("TAG", "file.exists() : " + schoolLogoDrawable);
        	} else {
        		schoolLogoDrawable = mContext.getResources().getDrawable(R.drawable.title_icon);
	    		Log.d("TAG", "file.exists() is not : " + schoolLogoDrawable);
        	}
    	}
    	
    	return schoolLogoDrawable;
    }

	private void setPreferenceSchoolLogo() {
		CommonPreference pref = new CommonPreference(mContext, "LMS_PREFERENCE");
    	// A missing preference value is stored as null, which makes getSchoolLogoImage fall back
    	// to the default icon.
    	if(pref.getStringPreference("schoolLogoUrl") == null) {
    		LMSBasicInfo.setSchoolLogoUrl(null);
    	} else {
    		LMSBasicInfo.setSchoolLogoUrl(pref.getStringPreference("schoolLogoUrl"));
    	}
	}    
    
	@Override
	public void onDownload(long requestId, int privateId, Status status, int size, NetException e, Object tag) {
		// Only logging happens here: completion is never signalled to callers, who see the new
		// logo on their next getSchoolLogoImage call.
		if(status == IOnDownloadListener.Status.STARTED) {
			Log.d("TAG", "download started.");
		} else if(status == IOnDownloadListener.Status.DONE || status == IOnDownloadListener.Status.STOPPED) {
			// 완료 또는 중지 시 별도 처리 없음
		} else {
			Log.d("TAG", "download ongoing");
		}
	}
    
    /**
     * Scales to a square of 48 dp, rounded, ignoring aspect ratio and without filtering. For
     * example, density 2.0 gives 48*2 + 0.5 = 96.5, which becomes 96 px, and density 1.5 gives 72
     * px. If the image is not a BitmapDrawable or scaling fails, the exception is printed and the
     * returned drawable wraps a null bitmap.
     */
    private Drawable resizeDrawable(Drawable image) {
    	Bitmap bitmapResized = null;
    	
    	try {
    		Bitmap b = ((BitmapDrawable)image).getBitmap();
    		
    		final float densityMultiplier = mContext.getResources().getDisplayMetrics().density;     
    		int h= (int) (48*densityMultiplier + 0.5f);
            int w= h;
            
            bitmapResized = Bitmap.createScaledBitmap(b, w, h, false); 
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	return new BitmapDrawable(null, bitmapResized);
    }
}
