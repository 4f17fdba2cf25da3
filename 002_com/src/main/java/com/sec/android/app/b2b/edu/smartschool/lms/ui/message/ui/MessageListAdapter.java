/*
 * Adapts a list of MessageItem objects to a ListView, drawing each one as a sent or received
 * bubble with an optional date separator, plus a delete mode in which rows show checkboxes.
 * getView inflates or recycles a row and keeps its view references in a ViewHolder in the row tag.
 * It points the shared mViewHolder field at that holder and then calls bind, which relies on the
 * field being set first. Checked state lives in mCheckedList as message ids, not row positions, so
 * it follows the message rather than the recycled view; setDeleteMode(true) empties it.
 * notifyDataSetChanged also informs an optional listener and, outside delete mode, moves the list
 * to its end.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.MessageItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.util.MessageUtils;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Holder of the row currently being bound; getView overwrites it on every call, so bind and
	 * setMessageDeleteLayout only act on the row getView just prepared.
	 */
	private ViewHolder mViewHolder = null;
	private boolean mIsDeleteMode = false;
	/**
	 * Backing list, held by reference rather than copied; it may be null, in which case getCount
	 * reports 0.
	 */
	private ArrayList<MessageItem> mMessage;
	/**
	 * Message ids checked in delete mode, kept free of duplicates by setChecked and
	 * toggleCheckBox.
	 */
	private ArrayList<Integer> mCheckedList;
	private final ListView mListView;

	public interface OnDataSetChangedListener {
		void onContentChanged(MessageListAdapter adapter);

		void onDataSetChanged(MessageListAdapter adapter);
	}

	private OnDataSetChangedListener mOnDataSetChangedListener;

	public MessageListAdapter(Context context, ListView listView,
			ArrayList<MessageItem> list) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mListView = listView;
		mMessage = list;
		mCheckedList = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return (mMessage == null) ? 0 : mMessage.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessage.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when items are inserted or removed before a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// No row to recycle: inflate one and look up every child view once, so later calls only
		// read the holder back from the tag.
		if (convertview == null) {
			mViewHolder = new ViewHolder();
			convertview = mInflater.inflate(R.layout.message_list_item, null);

			mViewHolder.mMsgRootView = (LinearLayout) convertview
					.findViewById(R.id.msg_list_linear_layout);

			mViewHolder.mMsgListDateSeperatorLayout = (LinearLayout) convertview
					.findViewById(R.id.msg_list_date_seperator_layout);
			mViewHolder.mMsgListDateSeperatorText = (TextView) convertview
					.findViewById(R.id.msg_list_date_seperator_text);

			mViewHolder.mMsgListItemLayout_in = (LinearLayout) convertview
					.findViewById(R.id.msg_list_item_layout_in);
			mViewHolder.mMsgListItemLayout_out = (LinearLayout) convertview
					.findViewById(R.id.msg_list_item_layout_out);

			mViewHolder.mBubbleLayout_in = (LinearLayout) convertview
					.findViewById(R.id.bubble_layout_in);
			mViewHolder.mBubbleLayout_out = (LinearLayout) convertview
					.findViewById(R.id.bubble_layout_out);

			mViewHolder.mBodyTextView_in = (TextView) convertview
					.findViewById(R.id.text_view_in);
			mViewHolder.mBodyTextView_out = (TextView) convertview
					.findViewById(R.id.text_view_out);

			mViewHolder.mCheckBox_in = (CheckBox) convertview
					.findViewById(R.id.chbutton_in);
			mViewHolder.mCheckBox_out = (CheckBox) convertview
					.findViewById(R.id.chbutton_out);
			mViewHolder.mBubbleLayout_check_out = (LinearLayout) convertview
					.findViewById(R.id.layout_message_checkbox_out);
			mViewHolder.mTimeView_in = (TextView) convertview
					.findViewById(R.id.time_view_in);
			mViewHolder.mTimeView_out = (TextView) convertview
					.findViewById(R.id.time_view_out);
			mViewHolder.mDeleteView_Line = convertview
					.findViewById(R.id.msg_list_delete_line);
			mViewHolder.mBubbleLayout_in
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mViewHolder.mBubbleLayout_out
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			convertview.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertview.getTag();
		}
		// The checkbox state comes from whether this message's id is in mCheckedList, not from the
		// recycled view, so a reused row does not keep an old check.
		bind(mContext, mMessage.get(position),
				mCheckedList.contains(mMessage.get(position).getMessageId()));

		return convertview;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (mOnDataSetChangedListener != null) {
			mOnDataSetChangedListener.onDataSetChanged(this);
		}
		// Outside delete mode the selection is set to getCount(), the end of the list, after every
		// data change; in delete mode the position is left alone.
		if (!mIsDeleteMode) {

			mListView.setSelection(mListView.getCount());
		}
	}

	/**
	 * Register callback
	 * 
	 * @param l
	 *            OnDataSetChangedListener object
	 */
	public void setOnDataSetChangedListener(OnDataSetChangedListener l) {
		mOnDataSetChangedListener = l;
	}

	/**
	 * Fills the row in mViewHolder from msg; a null msg changes nothing, so a recycled row keeps
	 * what it last showed. Because rows are reused, each branch hides every view of the other
	 * direction as well as showing its own.
	 */
	private void bind(Context context, MessageItem msg, boolean isChecked) {
		if (null != msg) {
			String bodyText = "";
			if (null != msg.getBodyText()) {
				bodyText = msg.getBodyText();
			}

			setMessageDeleteLayout();

			// Set Date-Separator
			String date = getDate(msg);
			// Only items flagged as first of their date show the separator. Every other row must
			// hide it explicitly, since a recycled row may have shown one.
			if (msg.getIsFirstOfDate()) {
				mViewHolder.mMsgListDateSeperatorLayout
						.setVisibility(LinearLayout.VISIBLE);
				mViewHolder.mMsgListDateSeperatorText.setText(date);
			} else {
				mViewHolder.mMsgListDateSeperatorLayout
						.setVisibility(LinearLayout.GONE);
			}

			// Set Sent Message
			if (isSentMessage(msg)) {
				mViewHolder.mMsgListItemLayout_in
						.setVisibility(LinearLayout.GONE);
				mViewHolder.mBubbleLayout_in.setVisibility(LinearLayout.GONE);
				mViewHolder.mBodyTextView_in.setVisibility(LinearLayout.GONE);
				mViewHolder.mTimeView_in.setVisibility(LinearLayout.GONE);
				mViewHolder.mCheckBox_in.setVisibility(LinearLayout.GONE);
				mViewHolder.mMsgListItemLayout_out
						.setVisibility(LinearLayout.VISIBLE);
				mViewHolder.mBubbleLayout_out.setVisibility(LinearLayout.VISIBLE);
				mViewHolder.mBodyTextView_out
						.setVisibility(LinearLayout.VISIBLE);
				mViewHolder.mTimeView_out.setVisibility(LinearLayout.VISIBLE);

				// The sent side has an extra checkbox container, mBubbleLayout_check_out, that is
				// shown and hidden together with its checkbox.
				if (mIsDeleteMode) {
					mViewHolder.mBubbleLayout_check_out.setVisibility(LinearLayout.VISIBLE);
					mViewHolder.mCheckBox_out.setVisibility(LinearLayout.VISIBLE);
					mViewHolder.mCheckBox_out.setChecked(isChecked);
				} else {
					mViewHolder.mBubbleLayout_check_out.setVisibility(LinearLayout.GONE);
					mViewHolder.mCheckBox_out.setVisibility(LinearLayout.GONE);
				}
				mViewHolder.mBodyTextView_out.setText(bodyText);
				mViewHolder.mTimeView_out.setText(getTiem(msg));

				// In delete mode the bubble background switches to a list-item drawable; otherwise
				// the bubble drawable is restored.
				if (mIsDeleteMode) {
					mViewHolder.mBubbleLayout_out
							.setBackgroundResource(R.drawable.listitem_background_sentbox_style01);
				} else {

					mViewHolder.mBubbleLayout_out
							.setBackgroundResource(R.drawable.message_bubble_sentmessage_01);
				}
			} else { // Set Received Message
				mViewHolder.mMsgListItemLayout_in
						.setVisibility(LinearLayout.VISIBLE);
				mViewHolder.mBubbleLayout_in.setVisibility(LinearLayout.VISIBLE);
				mViewHolder.mBodyTextView_in
						.setVisibility(LinearLayout.VISIBLE);
				mViewHolder.mTimeView_in.setVisibility(LinearLayout.VISIBLE);

				// Received rows have no separate checkbox container, only mCheckBox_in.
				if (mIsDeleteMode) {
					mViewHolder.mCheckBox_in.setVisibility(LinearLayout.VISIBLE);
					mViewHolder.mCheckBox_in.setChecked(isChecked);
				} else {
					mViewHolder.mCheckBox_in.setVisibility(LinearLayout.GONE);
				}
				mViewHolder.mMsgListItemLayout_out
						.setVisibility(LinearLayout.GONE);
				mViewHolder.mBubbleLayout_out.setVisibility(LinearLayout.GONE);
				mViewHolder.mBodyTextView_out.setVisibility(LinearLayout.GONE);
				mViewHolder.mTimeView_out.setVisibility(LinearLayout.GONE);
				mViewHolder.mCheckBox_out.setVisibility(LinearLayout.GONE);
				mViewHolder.mBubbleLayout_check_out.setVisibility(LinearLayout.GONE);

				mViewHolder.mBodyTextView_in.setText(bodyText);
				mViewHolder.mTimeView_in.setText(getTiem(msg));

				if (mIsDeleteMode) {

					mViewHolder.mBubbleLayout_in
							.setBackgroundResource(R.drawable.listitem_background_inbox_style01);

				} else {

					mViewHolder.mBubbleLayout_in
							.setBackgroundResource(R.drawable.message_bubble_receivedmessage_01);
				}
			}
			// The delete divider line follows delete mode for both directions.
			mViewHolder.mDeleteView_Line
					.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
		}
	}

	private void setMessageDeleteLayout() {
		// The root's layout params are cast to LinearLayout.LayoutParams, so its parent in
		// message_list_item must be a LinearLayout. Delete mode uses 2dp top and bottom margins;
		// normal mode uses 0dp top and 20dp bottom.
		LinearLayout.LayoutParams layparam = (LinearLayout.LayoutParams) mViewHolder.mMsgRootView
				.getLayoutParams();

		if (mIsDeleteMode) {
			layparam.topMargin = DisplayUtil.ToPixel.dp(2);
			layparam.bottomMargin = DisplayUtil.ToPixel.dp(2) ;
		} else {
			layparam.bottomMargin = DisplayUtil.ToPixel.dp(20);
			layparam.topMargin = DisplayUtil.ToPixel.dp(0);
		}
		mViewHolder.mMsgRootView.setLayoutParams(layparam);
	}

	private boolean isSentMessage(MessageItem msg) {
		return msg.getsenderId() == LMSBasicInfo.getId();
	}

	/**
	 * true : switch delete mode
	 * 
	 * @param isDeleteMode
	 *            whether delete mode is on
	 */
	public void setDeleteMode(boolean isDeleteMode) {
		// Entering delete mode empties the checked ids, while leaving it keeps them; visible rows
		// only change when the list redraws, e.g. after notifyDataSetChanged.
		mIsDeleteMode = isDeleteMode;
		if (mIsDeleteMode) {
			mCheckedList.clear();
		}
	}

	public void resetCheckedList() {
		mCheckedList.clear();
	}

	public void setChecked(int msgId) {
		// Adds the id only if absent, so repeated calls keep a single entry.
		if (!mCheckedList.contains(msgId)) {
			mCheckedList.add(msgId);
		}
	}

	public ArrayList<Integer> getCheckedList() {
		return mCheckedList;
	}

	public void clearCheckedList() {
		mCheckedList.clear();
	}

	/**
	 * Flips the id's membership and returns true when it is now checked. The entry is found with
	 * indexOf and removed with remove(int), because passing the int id straight to remove would
	 * remove by index, not by value. Example: with list [5, 9], toggleCheckBox(9) finds index 1,
	 * leaves [5] and returns false.
	 */
	public boolean toggleCheckBox(int serverId) {
		boolean isCheck;
		if (mCheckedList.contains(serverId)) {
			int idx = mCheckedList.indexOf(serverId);
			mCheckedList.remove(idx);
			isCheck = false;
		} else {
			isCheck = true;
			mCheckedList.add(serverId);

		}
		return isCheck;
	}

	public int getCheckedCount() {
		return mCheckedList.size();
	}

	/**
	 * If getSendDatetime throws IllegalArgumentException, the current time is used instead, and
	 * the value is formatted by MessageUtils.formatTimewith12Format.
	 */
	private String getTiem(MessageItem msg) {
		long time = 0;
		try {
			time = msg.getSendDatetime();
		} catch (IllegalArgumentException e) {
			time = System.currentTimeMillis();
			e.printStackTrace();
		}

		return MessageUtils.formatTimewith12Format(mContext, time, false);

	}

	/**
	 * Same fallback to the current time as getTiem, but formatted as a date for the separator
	 * text.
	 */
	private String getDate(MessageItem msg) {
		long time = 0;
		try {
			time = msg.getSendDatetime();
		} catch (IllegalArgumentException e) {
			time = System.currentTimeMillis();
			e.printStackTrace();
		}

		return MessageUtils.formatDate(mContext, time, false);

	}

	/**
	 * View references of one inflated row, kept in its tag so a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		public LinearLayout mMsgRootView;

		public LinearLayout mMsgListDateSeperatorLayout;
		public TextView mMsgListDateSeperatorText;

		public LinearLayout mMsgListItemLayout_in;
		public LinearLayout mMsgListItemLayout_out;

		public LinearLayout mBubbleLayout_in;
		public LinearLayout mBubbleLayout_out;

		public LinearLayout mBubbleLayout_check_out;
		public TextView mBodyTextView_in;
		public TextView mBodyTextView_out;

		public View mDeleteView_Line;

		public CheckBox mCheckBox_in;
		public CheckBox mCheckBox_out;

		public TextView mTimeView_in;
		public TextView mTimeView_out;
		public ImageView mImageView;
	}

	/**
	 * Replaces the backing list reference without refreshing the view or clearing checked ids;
	 * call notifyDataSetChanged afterwards so getCount and getView use the new list.
	 */
	public void setMessages(ArrayList<MessageItem> message) {
		mMessage = message;
	}

}
