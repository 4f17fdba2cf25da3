/*
 * Binds a list of board entries to list-view rows, filling each new or recycled row with a photo,
 * title, creator name, optional comment count and attachment icon, a creation time, and a
 * selection checkbox. The constructor takes the locale date and time formats and formats the
 * current date once. getView compares each entry's date against that date to show either a time or
 * a date. Callers switch delete mode with setDelete and supply one shared checkbox listener with
 * registerListener, and each checkbox carries its row position as its tag. When the last row is
 * bound, a registered IUpdateForumList gets doScrollAction(0).
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data.BoardListInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui.IUpdateForumList;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BoardListAdapter extends BaseAdapter {

    private int mLayout;
    /**
     * The caller's list itself, not a copy; getCount and getView read it directly, so changes the
     * caller makes to it show up the next time rows are drawn.
     */
    private ArrayList<BoardListInfo> mList;
    private LayoutInflater mInflater;
    private String TAG = "BoardListAdapter";
    /**
     * Shared by every row's checkbox; rows are given whatever listener is set when they are bound,
     * which is null before registerListener is called.
     */
    private View.OnClickListener checkboxListener;
    /**
     * Read only in getView, so rows must be redrawn after a change for checkboxes to appear or
     * hide.
     */
    private boolean isDelete = false;
    /**
     * When true, the comment count area is hidden on every row.
     */
    private boolean isNotice;
    private ImageFetcher mImageFetcher;
    private Context mContext;
    /**
     * searchTxt and searchKey are only stored for callers to read back; this class does not use
     * them itself.
     */
    private String searchTxt;
    private String searchKey;
    /**
     * Scratch values for the row being bound, overwritten on every getView call.
     */
    private String tempDate, forum_date;
    private DateFormat dateFormat, timeFormat;
    /**
     * Today's date in the locale format, fixed at construction; an adapter kept past midnight
     * still treats the construction day as today.
     */
    private String today;
    IUpdateForumList mCallBackListener;

    public BoardListAdapter(Context context, int layout, ArrayList<BoardListInfo> boardData, boolean isNotice, ImageFetcher cache) {
        Log.i(TAG, "BoardListAdapter");
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = boardData;
        mLayout = layout;
        this.isNotice = isNotice;
        isDelete = false;
        mImageFetcher = cache;
        mContext = context;
        dateFormat = android.text.format.DateFormat.getDateFormat(mContext);
        timeFormat = android.text.format.DateFormat.getTimeFormat(mContext);
        Date currentTime = new Date();
        today = dateFormat.format(currentTime);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // Inflates only when no recycled row is given; a recycled row keeps its previous state, so
        // visibility and text are set explicitly below rather than taken from layout defaults.
        if (v == null) {
            v = mInflater.inflate(mLayout, parent, false);
        }
        ImageView listPhoto = (ImageView) v.findViewById(R.id.photo);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView name = (TextView) v.findViewById(R.id.name);
        RelativeLayout attachmentCommentLayout = (RelativeLayout) v.findViewById(R.id.attachment_comment_layout);
        FrameLayout commentLayout = (FrameLayout) v.findViewById(R.id.comment_layout);
        ImageView commentImage = (ImageView) v.findViewById(R.id.comment_image);
        LinearLayout commentTextLayout = (LinearLayout) v.findViewById(R.id.comment_text_layout);
        TextView commentText = (TextView) v.findViewById(R.id.comment_text);
        ImageView attachment = (ImageView) v.findViewById(R.id.attachment);
        TextView time = (TextView) v.findViewById(R.id.time);
        CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
        checkbox.setOnClickListener(checkboxListener);
        // The tag lets the shared listener tell which entry, by position, was clicked.
        checkbox.setTag(position);

        // A null image path falls back to a bundled placeholder drawable.
        if (mList.get(position).getImageUrl() != null) {
            // The photo URL is the base from getURL(RequestURL.CONTENTS_DOWNLOAD) with the item's image path appended.
            mImageFetcher.loadImage(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + mList.get(position).getImageUrl(), listPhoto);
        } else {
            listPhoto.setImageResource(R.drawable.test_image);
        }

        title.setText(mList.get(position).getTitle());

        name.setText(mList.get(position).getCreatorName());
        // Notice lists hide the comment widgets; otherwise the count is shown as text, e.g. 3
        // comments gives "3".
        if (isNotice) {
            commentLayout.setVisibility(View.GONE);
            commentImage.setVisibility(View.GONE);
            commentTextLayout.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            commentImage.setVisibility(View.VISIBLE);
            commentTextLayout.setVisibility(View.VISIBLE);
            commentText.setText(Integer.toString(mList.get(position).getCommentCount()));
        }

        if (mList.get(position).getAttachmentCount() != 0) {
            attachment.setVisibility(View.VISIBLE);
        } else {
            attachment.setVisibility(View.GONE);
        }

        // The row holding both icons is hidden only when both are gone, which happens only for a
        // notice entry with zero attachments.
        if (attachment.getVisibility() == View.GONE && commentLayout.getVisibility() == View.GONE) {
            attachmentCommentLayout.setVisibility(View.GONE);
        } else {
            attachmentCommentLayout.setVisibility(View.VISIBLE);
        }

        // E.g. "2013-03-13 15:44:08" is parsed and formatted as a locale date; if that equals
        // today only the time, such as 15:44 or 3:44 PM depending on locale, is shown, otherwise
        // the date.
        tempDate = mList.get(position).getCreateDateTime();
        try {
            forum_date = dateFormat.format(parseDate(tempDate));
            if (forum_date.equals(today)) {
                time.setText(timeFormat.format((parseDate(tempDate))));
            } else {
                time.setText(forum_date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An admin sees every checkbox in delete mode. A non-admin non-student on a notice list,
        // or a student on a forum list, sees checkboxes only on entries whose creator id equals
        // LMSBasicInfo.getId(), e.g. user 7 sees one on an entry by 7 but not on one by 9; other
        // entries get INVISIBLE so rows stay aligned. Everyone else sees every checkbox in delete
        // mode, and outside delete mode all are GONE.
        if (LMSBasicInfo.isAdminRole()) {
            checkbox.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        } else if ((isNotice && !LMSBasicInfo.isStudent() && !LMSBasicInfo.isAdminRole()) || (!isNotice && LMSBasicInfo.isStudent())) {
            if (LMSBasicInfo.getId() == mList.get(position).getCreatorId()) {
                checkbox.setVisibility(isDelete ? View.VISIBLE : View.GONE);
            } else {
                checkbox.setVisibility(isDelete ? View.INVISIBLE : View.GONE);
            }
        } else {
            checkbox.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        }
        // Not focusable so taps on the row itself still reach the list's item click handling;
        // checked state is restored from the entry, so a check must be recorded with setCheck to
        // survive recycling.
        checkbox.setSelected(false);
        checkbox.setFocusable(false);
        checkbox.setChecked(mList.get(position).isCheck());

        // Fires on every bind of the last position, including rebinding while scrolling.
        if (position == (getCount() - 1)) {
            if (null != mCallBackListener) {
                mCallBackListener.doScrollAction(0);
            }
        }


        return v;

    } // end of getView

    /**
     * Builds a new SimpleDateFormat per call in the default locale and time zone; strings not in
     * this pattern raise ParseException.
     */
    private Date parseDate(String date) throws ParseException {
        // input date format : 2013-03-13 15:44:08
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return inputFormat.parse(date);
    }

    /**
     * Takes effect only on rows drawn afterwards.
     */
    public void setDelete(boolean isBoolean) {
        isDelete = isBoolean;
    }

    public void registerListener(View.OnClickListener mCheckBoxListener) {
        checkboxListener = mCheckBoxListener;
    }

    public void setSearchText(String searchText) {
        searchTxt = searchText;
    }

    public String getSearchText() {
        return searchTxt;
    }

    public void setSearchKey(String key) {
        searchKey = key;
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * Optional; when null, binding the last row triggers nothing.
     */
    public void setCallBackListener(IUpdateForumList listner) {
        mCallBackListener = listner;
    }
}
