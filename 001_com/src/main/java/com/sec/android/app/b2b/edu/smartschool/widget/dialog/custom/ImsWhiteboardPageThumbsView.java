/*
 * A FrameLayout that shows one whiteboard page as a thumbnail, with its page number, a selected or
 * normal frame, and an optional delete button. Every constructor funnels into initialize. It
 * inflates the layout into this view and then looks up and wires the child views, so the later
 * setters only work once it has run. Taps on the page or the delete button go to one shared
 * listener. That listener reports the page number to the ImsWhiteboardPageThumbsViewInterface
 * callback. mIsSelected decides which frame image is visible, and mUsableClick can block page
 * taps.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.ImsWhiteboardPageThumbsViewInterface;
import com.sec.android.app.imsutils.MLog;

/**
 *	Whiteboard Thumbnails ViewLayout
 */
public class ImsWhiteboardPageThumbsView extends FrameLayout {
    private ViewGroup mRootView = null;
    private FrameLayout mThumbsLayout = null; // Whiteboard page view

    private ImageView mThumbImage = null; // Whiteboard real page image view
    private ImageView mThumbSelected = null; // Whiteboard selected page thumbnail image view
    private ImageView mThumbNormal = null; // Whiteboard normal page thumbnail image view

    private TextView mIndexTextView = null; // Page Index Text view
    private ImageView mDeleteButton = null; // Page Close button view
    /**
     * Shown unchanged as the index label and passed to the callback, e.g. a value of 3 shows "3"
     * and reports onSelectPage(3).
     */
    private int mPageNum = 0;

    private Bitmap mPageThumbImage = null;

    private boolean mIsDelete = false;      // for enable delete button
    private boolean mIsSelected = false;    // for background image of thumbnails
    /**
     * Only gates page taps in mClickListener; the delete button ignores it.
     */
    private boolean mUsableClick = true;    // for click enable/disable

    // unrelated with mIsSelected
    // mIsSelected is layout class property
    // mUsableClick is for usability of pages in whiteboard
    // if mUsableClick is false, the pages are unusable

    private ImsWhiteboardPageThumbsViewInterface mCallbackInterface = null;


    public ImsWhiteboardPageThumbsView(Context context, int index, Bitmap thumbs, boolean isDelete) {
        super(context);
        this.initialize(context, index, thumbs, isDelete);
    }

    public ImsWhiteboardPageThumbsView(Context context, AttributeSet attrs, int defStyle, int index, Bitmap thumbs, boolean isDelete) {
        super(context, attrs, defStyle);
        this.initialize(context, index, thumbs, isDelete);
    }

    public ImsWhiteboardPageThumbsView(Context context, AttributeSet attrs, int index, Bitmap thumbs, boolean isDelete) {
        super(context, attrs);
        this.initialize(context, index, thumbs, isDelete);
    }

    /**
     * The fields are stored before inflating because initializeViews reads them. With attachToRoot
     * true, inflate returns this view itself, so mRootView is this FrameLayout holding the
     * inflated children.
     */
    public void initialize(Context context, int index, Bitmap thumbs, boolean isDelete) {
        this.mPageNum = index;
        this.mPageThumbImage = thumbs;
        this.mIsDelete = isDelete;
        this.mRootView = (ViewGroup)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ims_whiteboard_page_thumb_layout, this, true);

        this.initializeViews();
    }

    private void initializeViews() {
        this.mThumbsLayout = (FrameLayout) this.mRootView.findViewById(R.id.ims_whiteboard_page_thumb_layout);
        // The layout and the delete button share one listener, which tells them apart by view id.
        this.mThumbsLayout.setOnClickListener(mClickListener);

        this.mThumbImage = (ImageView) this.mThumbsLayout.findViewById(R.id.ims_whiteboard_thumbview_pageThumb);
        if(this.mPageThumbImage != null) {
            this.mThumbImage.setImageBitmap(this.mPageThumbImage);
        }

        this.mThumbSelected = (ImageView) this.mThumbsLayout.findViewById(R.id.ims_whiteboard_thumbview_selected);
        this.mThumbNormal = (ImageView) this.mThumbsLayout.findViewById(R.id.ims_whiteboard_thumbview_nor);
        // Applies the starting state (false by default), so the normal frame shows and the
        // selected frame is hidden.
        this.setSelected(mIsSelected);

        this.mDeleteButton = (ImageView) this.mThumbsLayout.findViewById(R.id.ims_whiteboard_thumbview_delete_page);
        this.mDeleteButton.setOnClickListener(mClickListener);

        this.mIndexTextView = (TextView) this.mThumbsLayout.findViewById(R.id.ims_whiteboard_thumbview_page_num);
        this.mIndexTextView.setText(Integer.toString(this.mPageNum));

        // Without a delete button, the image, both frames and the label each move 9dp further
        // right. The shift adds to the existing margin, so this must run only once per view.
        if(!mIsDelete) {
            this.mDeleteButton.setVisibility(View.GONE);

            this.changeViewLayout(this.mThumbImage);
            this.changeViewLayout(this.mThumbSelected);
            this.changeViewLayout(this.mThumbNormal);
            this.changeViewLayout(this.mIndexTextView);
        }
    }

    /**
     * The cast assumes the view sits directly in a FrameLayout. Views without layout params are
     * left as they are, and setLayoutParams is called again so the new margin takes effect.
     */
    private void changeViewLayout(View view) {
        FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if(flParams != null)
        {
            flParams.leftMargin = flParams.leftMargin + DisplayUtil.ToPixel.dp(9);
            view.setLayoutParams(flParams);
        }

    }

    OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // A delete tap reports the page number whatever the selection or mUsableClick state
            // is.
            if(view.getId() == mDeleteButton.getId())
            {
                if(mCallbackInterface != null) {
                    mCallbackInterface.onSelectDeletePage(mPageNum);
                }
            }
            else
            {
                if(mCallbackInterface != null) {
                    // for prevent multi click
                    MLog.e("[OnClickListener] - Thumbnail Click - mUsableClick : " + mUsableClick + ", mPageNum : " + mPageNum);
                    // The view selects itself before notifying, so repeat taps on a selected page
                    // are dropped until the owner calls setSelected(false). With no callback set,
                    // a tap does nothing at all, not even selecting.
                    if(mUsableClick && !mIsSelected) {
                        setSelected(true);
                        mCallbackInterface.onSelectPage(mPageNum);
                    }
                }
            }
        }

    };

    public void setPageSelectInterface(ImsWhiteboardPageThumbsViewInterface callbackInterface) {
        this.mCallbackInterface = callbackInterface;
    }

    public int getPageNum() {
        return this.mPageNum;
    }

    /**
     * Keeps the label in step when pages are renumbered, e.g. after another page is deleted.
     */
    public void setPageNum(int num) {
        this.mPageNum = num;
        this.mIndexTextView.setText(Integer.toString(this.mPageNum));
    }

    /**
     * A null bitmap is stored but leaves the previously shown image on screen.
     */
    public void setPageThumbs(Bitmap thumbImage) {
        this.mPageThumbImage = thumbImage;
        if(this.mPageThumbImage != null) {
            this.mThumbImage.setImageBitmap(this.mPageThumbImage);
        }
    }

    public boolean getSelected() {
        return mIsSelected;
    }

    /**
     * Does not call super, so only the two frame images and mIsSelected change, not View's
     * built-in selected state.
     */
    @Override
    public void setSelected(boolean selected) {
        this.mIsSelected = selected;

        if(this.mIsSelected) {
            this.mThumbSelected.setVisibility(View.VISIBLE);
            this.mThumbNormal.setVisibility(View.GONE);
        } else {
            this.mThumbSelected.setVisibility(View.GONE);
            this.mThumbNormal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener goes on the inner layout, the same view that receives page taps.
     */
    public void setLongClickEventListener(View.OnLongClickListener clickListener) {
        this.mThumbsLayout.setOnLongClickListener(clickListener);
    }

    public FrameLayout getPageThumbsLayout (){
    	return this.mThumbsLayout;
    }

    public void setUsableClick(boolean isUsableClick) {
        mUsableClick = isUsableClick;
    }

}
