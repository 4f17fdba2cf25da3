/*
 * Renders students in a send-contents list with a check box, status icon, an optional files-sent
 * label and drag-target highlighting. Checked state lives in the ListView: getView copies it into
 * each check box, and clicking a box flips it on the ListView and then calls the registered
 * IOnCheckboxClickListner. That listener must be set before any box is clicked. showColor and
 * setPosition set highlight flags that take effect on the next getView, and setFilesSentInfo
 * chooses which students get a files-sent label. onChangeStudent swaps in updated student objects
 * by ID and redraws.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.HashMap;
import java.util.List;

public class SendContentsStudentListAdapter extends BaseAdapter implements ILessonInfoChangedListener{

	private Context mContext		= null;
	private List<ImsStudentInfo> mList 		= null;
	public interface IOnCheckboxClickListner {
		void onCheckBoxSelected();
	}
	/**
	 * Scratch value shared by getView and the click handlers; only the most recent read matters.
	 */
	private boolean mItemChecked;
	private IOnCheckboxClickListner mCheckBoxListener;
	/**
	 * Keys are student IDs; getView only checks whether a key is present.
	 */
	private HashMap<String, Integer>	mFileSentInfo = null;
	private boolean mSetcolor;
	private boolean	isColorShown;
	/**
	 * Together with mSetcolor, this picks the one online row that setPosition asks to highlight.
	 */
	private int	mPosition;
	/**
	 * Holds the last parent seen by getView, which the check box click handlers read at click
	 * time.
	 */
	private ListView listview;
	private View.OnDragListener mDragListener;
	private String TAG = getClass().getSimpleName();

	public SendContentsStudentListAdapter(Context context, List<ImsStudentInfo> studentList) {
		this.mContext	= context;
		this.mList	= studentList;
	}

	public void registerOnDragListener(View.OnDragListener drag) {
		mDragListener = drag;
	}

	public void setIOnCheckboxClickListner(IOnCheckboxClickListner listener) {
		mCheckBoxListener = listener;
	}

	public void setFilesSentInfo(HashMap<String, Integer> list) {
		mFileSentInfo = list;
	}

	@Override
	public int getCount() {
		return (mList != null)? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mList != null)? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StudentViewHolder viewHolder;

		final ImsStudentInfo item = mList.get(position);
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ims_send_contents_student_item, parent, false);

			viewHolder = new StudentViewHolder();
			viewHolder.mName		= (TextView) convertView.findViewById(R.id.i_tv_send_contents_student_name);
			viewHolder.mStatus		= (ImageView) convertView.findViewById(R.id.i_iv_send_contents_student_status);
			viewHolder.mCheck		= (CheckBox) convertView.findViewById(R.id.i_cb_send_contents_student_check);
			viewHolder.mHeaderLayout = (LinearLayout) convertView.findViewById(R.id.i_ll_send_contents_students_list_header);
			viewHolder.mHeader		= (TextView) convertView.findViewById(R.id.i_tv_send_contents_students_list_head);
			viewHolder.mFilesSent	= (TextView) convertView.findViewById(R.id.i_tv_send_contents_files_sent);
			viewHolder.mTextViewLayout = (LinearLayout) convertView.findViewById(R.id.i_ll_2);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (StudentViewHolder) convertView.getTag();
			// Recycled rows are reset to white so a highlight drawn for an earlier position does
			// not carry over to a new one.
			convertView.setBackgroundColor(Color.WHITE);
		}

		listview = (ListView) parent;

		if(item.getStatus() == ImsStudentInfo.STATUS.STATUS_OFFLINE) {
			convertView.setClickable(true);
			viewHolder.mCheck.setVisibility(View.INVISIBLE);
			viewHolder.mFilesSent.setVisibility(View.GONE);
		} else {
			convertView.setClickable(true);
			viewHolder.mCheck.setVisibility(View.VISIBLE);
			mItemChecked = listview.isItemChecked(position);
			viewHolder.mCheck.setChecked(mItemChecked);

			// This highlights only the row chosen through setPosition, and only while its flag is
			// set.
			if(mPosition == position && mSetcolor) {
				convertView.setBackgroundResource(R.drawable.file_move_focus_bg);
			}

			// When showColor is on, every online row gets the highlight, whatever its position.
			if(isColorShown == true) {
				convertView.setBackgroundResource(R.drawable.file_move_focus_bg);
			}

			viewHolder.mFilesSent.setVisibility(View.GONE);
			if(mFileSentInfo != null) {
				// The map value is only tested for null; the count shown comes from
				// item.getFileCount().
				Integer mCount = mFileSentInfo.get(item.getID());

				if(mCount != null) {
					mCount = item.getFileCount();
					viewHolder.mFilesSent.setVisibility(View.VISIBLE);
					// A count of 1 uses the singular string, while a count of 3 formats the plural
					// string with 3.
					if(mCount == 1) {
						String str = mContext.getResources().getString(R.string.i_send_contents_file_sent);
						viewHolder.mFilesSent.setText(str);
					} else {
						String str = mContext.getResources().getString(R.string.i_send_contents_files_sent);
						viewHolder.mFilesSent.setText(String.format(str, mCount));
					}
				}
			}
		}

		// A new listener is attached on each bind and captures the final position, so a recycled
		// row toggles the position it currently shows.
		viewHolder.mCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mItemChecked = listview.isItemChecked(position);
				listview.setItemChecked(position, !mItemChecked);

				mCheckBoxListener.onCheckBoxSelected();
			}
		});

		viewHolder.mName.setText(item.getName());

		viewHolder.mStatus.setImageDrawable(AppImageResourceUtil
				.getStudentStatusDrawableIcon(mContext, item.getStatus()));

		// The section header is hidden on every row.
		viewHolder.mHeaderLayout.setVisibility(View.GONE);

		// The current drag listener is set on every row as it is bound, so rows bound before
		// registerOnDragListener keep the older value until they are bound again.
		convertView.setOnDragListener(mDragListener);

		return convertView;
	}

	public class StudentViewHolder {
		public LinearLayout	mHeaderLayout;
		public TextView	mHeader;
		public ImageView	mStatus;
		public TextView	mName;
		public CheckBox	mCheck;
		public TextView mFilesSent;
		public LinearLayout mTextViewLayout;
	}

	public void showColor(boolean selectColor) {
		isColorShown = selectColor;
	}

	public void setPosition(int pos, boolean color) {
		mPosition = pos;
		mSetcolor = color;
	}

	@Override
	public void onChangeStudent(String id, ImsStudentInfo student, ImsStudentInfo.STATUS status) {
		try {
			// A null student ID is logged and the update is ignored.
			if(StringUtil.isNull(id)){
				MLog.w(TAG, "SendContentsStudentListAdapter - onChangeStudent - Student ID (Listener) is null");
				return;
			}
			// An update whose student does not match the given ID, compared without case, is
			// dropped.
			if(student != null && !id.equalsIgnoreCase(student.getID())) {
				return;
			}
		} catch (Exception e){
			MLog.e(e);
		}
		ImsStudentInfo item;
		for(int index = 0; index < mList.size(); index++ ) {
			item = mList.get(index);
			// Only the first entry with an exactly equal ID is replaced, and the write goes into
			// the list handed to the constructor.
			if(student != null && item != null && item.getID().equals(student.getID())) {
				mList.set(index, student);
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onChangeStudentList(ImsStudentInfo.STATUS status) {
	}

	@Override
	public void onChangeContent(String id, ImsContentInfo content) {
	}

	@Override
	public void onChangeContentList() {
	}

	@Override
	public void onChangeGroupList() {
	}

	@Override
	public void onRemoveStudents(List<ImsStudentInfo> studentList) {
	}

	@Override
	public void onChangeModule(String moduleId, String moduleName) {
	}

	@Override
	public void onChangeContentList(String moduleFilter, String filterName,
			List<ImsContentInfo> contentList) {
		
	}
}
