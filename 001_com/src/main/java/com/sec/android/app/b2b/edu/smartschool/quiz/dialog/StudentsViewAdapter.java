/*
 * Adapts a flat list of student entries to a list in which each row shows four students side by
 * side with a name and a photo. getCount turns the list size into a row count, and getView maps
 * row position p to entries 4p through 4p+3, blanking slots past the end of the list. Photos come
 * from the network through the supplied ImageFetcher or, in standalone mode, from local file
 * paths. setData is needed before rows are drawn, and setImageFetcher before any network photo or
 * setItemHeight call.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.RecyclingImageView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;

import java.util.List;

public class StudentsViewAdapter extends BaseAdapter {
    /**
     * Keeps the four name, photo and border views of one row so that recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {

	public TextView[] txtStudent = null;
	public RecyclingImageView[] imgStudents = null;
	public LinearLayout[] imgStudentsBorder = null;

	/**
	 * Students per row; getCount and getView use the literal 4, which has to stay equal to this.
	 */
	static final int NUM_OF_STUDENT = 4;

	public ViewHolder() {
	    txtStudent = new TextView[NUM_OF_STUDENT];
	    imgStudents = new RecyclingImageView[NUM_OF_STUDENT];
	    imgStudentsBorder = new LinearLayout[NUM_OF_STUDENT];
	}
    }

    private Context mContext;

    private List<QuizResponseObject.MemberInfo> data;
    public ImageFetcher mImageFetcher;
    public int mItemHeight = 0;
    private boolean mIsStandAlone = false;
    private String TAG = StudentsViewAdapter.class.getSimpleName();

    public StudentsViewAdapter(Context context) {
	mContext = context;
    }

    public void setData(List<QuizResponseObject.MemberInfo> data) {
	this.data = data;
    }

    @Override
    public int getCount() {
	int returnValue = 0;
	try {
	    // Rounds up: 10 students give 10/4 + 1 = 3 rows and 8 give 2. If data is null the
	    // exception is caught and the count stays 0.
	    if (data.size() % 4 == 0) {
		returnValue = data.size() / 4;
	    } else {
		returnValue = data.size() / 4 + 1;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return returnValue;
    }

    @Override
    public Object getItem(int position) {
	return data.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

	ViewHolder viewHolder;
	// A row view is inflated only when none is offered for reuse; its holder travels in the view
	// tag.
	if (convertView == null) {
	    convertView = LayoutInflater.from(mContext).inflate(R.layout.student_quiz_result_list_row, null);

	    viewHolder = new ViewHolder();

	    viewHolder.txtStudent[0] = (TextView) convertView.findViewById(R.id.studentName1);
	    viewHolder.imgStudents[0] = (RecyclingImageView) convertView.findViewById(R.id.studentImage1);
	    viewHolder.imgStudentsBorder[0] = (LinearLayout) convertView.findViewById(R.id.studentImage1Border);

	    viewHolder.txtStudent[1] = (TextView) convertView.findViewById(R.id.studentName2);
	    viewHolder.imgStudents[1] = (RecyclingImageView) convertView.findViewById(R.id.studentImage2);
	    viewHolder.imgStudentsBorder[1] = (LinearLayout) convertView.findViewById(R.id.studentImage2Border);

	    viewHolder.txtStudent[2] = (TextView) convertView.findViewById(R.id.studentName3);
	    viewHolder.imgStudents[2] = (RecyclingImageView) convertView.findViewById(R.id.studentImage3);
	    viewHolder.imgStudentsBorder[2] = (LinearLayout) convertView.findViewById(R.id.studentImage3Border);

	    viewHolder.txtStudent[3] = (TextView) convertView.findViewById(R.id.studentName4);
	    viewHolder.imgStudents[3] = (RecyclingImageView) convertView.findViewById(R.id.studentImage4);
	    viewHolder.imgStudentsBorder[3] = (LinearLayout) convertView.findViewById(R.id.studentImage4Border);

	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}

	// row is the list index for slot i, so position 2 covers entries 8 to 11, and with 10 students
	// slots 2 and 3 are blanked.
	for (int i = 0, row = (position * 4); i < ViewHolder.NUM_OF_STUDENT; i++, row++) {
	    if (row < data.size()) {
		if (viewHolder.txtStudent[i] != null) {
		    viewHolder.txtStudent[i].setText(data.get(row).getName());
		    viewHolder.txtStudent[i].setFocusable(false);
		}

		if (viewHolder.imgStudents[i] != null) {
		    viewHolder.imgStudents[i].setScaleType(ImageView.ScaleType.FIT_XY);

		    // A missing URL gets the placeholder; otherwise the URL is a path appended to the
		    // download base, or in standalone mode a local file path decoded directly.
		    if (data.get(row).getImageUrl() == null) {
			viewHolder.imgStudents[i].setImageResource(R.drawable.course_attend_thum_img);
		    } else if (!mIsStandAlone) {
			mImageFetcher.loadImage(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)
				+ data.get(row).getImageUrl(), viewHolder.imgStudents[i]);
		    } else {
			// Standalone mode
			Bitmap imageBitMap = BitmapFactory.decodeFile(data.get(row).getImageUrl());
			// A missing or unreadable local file is logged and replaced by the placeholder image.
			if (imageBitMap != null)
			    viewHolder.imgStudents[i].setImageBitmap(imageBitMap);
			else {
			    Log.d(TAG, "Image not found. Path :" + data.get(row).getImageUrl());
			    viewHolder.imgStudents[i].setImageResource(R.drawable.course_attend_thum_img);
			}
		    }
		}
	    } else {
		// Empty slots are cleared and painted white, since a recycled row may still show a student
		// from an earlier position.
		viewHolder.txtStudent[i].setText("");
		viewHolder.imgStudents[i].setImageBitmap(null);
		viewHolder.imgStudents[i].setBackgroundColor(Color.parseColor("#ffffff"));
		viewHolder.imgStudentsBorder[i].setBackgroundColor(Color.parseColor("#ffffff"));
	    }
	}

	return convertView;
    }

    public void setImageFetcher(ImageFetcher imgfetcher) {
	mImageFetcher = imgfetcher;
    }

    public void setItemHeight(int height) {
	// An unchanged height returns early, which avoids resizing the fetcher and redrawing every
	// row.
	if (height == mItemHeight) {
	    return;
	}
	mItemHeight = height;
	mImageFetcher.setImageSize(height);
	notifyDataSetChanged();
    }

    public void setIDPictureImageFetcher(ImageView Imagethumb, String ImageThumbnailUrl, int position) {
	// Same URL form as the network photos in getView: the download base followed by the given
	// path.
	String DownloadUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)
		+ ImageThumbnailUrl;
	mImageFetcher.loadImage(DownloadUrl, Imagethumb);
    }

    public boolean ismIsStandAlone() {
	return mIsStandAlone;
    }

    public void setmIsStandAlone(boolean mIsStandAlone) {
	this.mIsStandAlone = mIsStandAlone;
    }

}
