/*
 * One tile of the page navigator: it inflates a layout holding an index label, a thumbnail and a
 * border image, keeps its 0-based position, and shows focus by toggling the border. setContent
 * sets label and thumbnail together, and a null bitmap falls back to a plain white background.
 * clearThumbnailBitmap passes the thumbnail view to RecycleUtils.drawableRecycle.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;

public class PageView extends FrameLayout{
	/**
	 * Followed by the 1-based page number to form the tag PageNavigator uses with findViewWithTag.
	 */
	public static final String TAG_PREF = "PAGE_";
	private Context mContext = null;
	private ViewGroup mRootView = null;
	private ImageView mThumbImage = null;
	private TextView mIndexTextView = null;
	private ImageView mThumbImageBorder = null;
	/**
	 * 0-based position read by the navigator's click, long-click and drag handlers.
	 */
	int mIndex = 0;
	boolean mFocused = false;
	public PageView(Context context) {
		super(context);
		mContext = context;
		initialize();
	}
	
	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	public void initialize(){
		mRootView = (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ims_s_tab_group_group_report_page_navigator_page, this, true);
		
		mIndexTextView = (TextView)mRootView
				.findViewById(R.id.ims_s_group_report_page_navigator_page_textview_page_index);
		mThumbImage = (ImageView)mRootView
				.findViewById(R.id.ims_s_group_report_page_navigator_page_image_thumb);
		mThumbImageBorder = (ImageView)mRootView
				.findViewById(R.id.ims_s_group_report_page_navigator_page_image_thumb_border);
		
	}

	public int getIndex() {
		return mIndex;
	}
	
	public void setIndex(int index) {
		mIndex = index;
	}
	
	public void setImage(Bitmap bitmap){
		if( bitmap != null ){
			Drawable d = mThumbImage.getBackground();

			// The bitmap becomes the view's background drawable, which clearThumbnailBitmap later
			// hands to RecycleUtils.
			d = new BitmapDrawable(getContext().getResources(), bitmap);
			mThumbImage.setBackgroundDrawable(d);
		} else {
			setDefaultImage();
		}
	}
	
	private void setDefaultImage(){
		mThumbImage.setBackgroundColor(Color.WHITE);
	}
	
	public void setText(String str){
		mIndexTextView.setText(str);
	}
	
	public TextView getIndexTextView() {
		return mIndexTextView;
	}
	public void setFocused(boolean focused){
		mFocused = focused;

		if( mFocused ){
			// INVISIBLE rather than GONE keeps the border's space, so the tile size does not
			// change with focus.
			mThumbImageBorder.setVisibility(View.VISIBLE);
		} else {
			mThumbImageBorder.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setContent(String infoString, Bitmap bm){
		setText( infoString );
		setImage(bm);
	}
	public void clearThumbnailBitmap(){
		RecycleUtils.drawableRecycle( mThumbImage );
	}
	
}
