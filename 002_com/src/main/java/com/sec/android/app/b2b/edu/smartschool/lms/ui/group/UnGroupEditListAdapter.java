/*
 * Binds a flat list of UnGroupEditListData rows to list row views, where each row is either a
 * category header showing its text or a student row showing name, thumbnail and a checkbox. The
 * list object is shared with the caller, so rows the caller adds, removes or reselects appear once
 * notifyDataSetChanged runs. Thumbnails are requested through GroupCacheManager from the content
 * download URL plus each member's picture path. A download callback with DONE status triggers a
 * redraw.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;

public class UnGroupEditListAdapter extends BaseAdapter implements
		IOnDownloadListener {
	private Context mContext;
	/**
	 * Held by reference, not copied, so getCount and getItem read the caller's current contents
	 * directly.
	 */
	private ArrayList<UnGroupEditListData> mUnGroupEditListData;

	/**
	 * public : UnGroupEditListAdapter()
	 * 
	 * @param context
	 * @param unGroupEditListData
	 */
	public UnGroupEditListAdapter(final Context context,
			ArrayList<UnGroupEditListData> unGroupEditListData) {
		mContext = null;
		mUnGroupEditListData = null;
		mContext = context;
		mUnGroupEditListData = unGroupEditListData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so its tag starts empty and a holder is built for the item
		// at this position.
		View vi = LayoutInflater.from(mContext).inflate(
				R.layout.common_ungroup_edit_list_row, null);

		ViewHolder holder;
		if (vi.getTag() == null) {
			holder = new ViewHolder(mUnGroupEditListData.get(position));
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// The flag picks which half of the row layout is shown: headers fill only the category
		// text, student rows fill name, thumbnail and checkbox.
		boolean isCategory = holder.getData().getIsCategory();
		setLayoutVisible(vi, isCategory);
		if (isCategory) {
			TextView category = (TextView) vi
					.findViewById(R.id.common_ungroup_eidt_list_txt_category);
			if (category != null) {
				category.setText(holder.getData().getCategory());
			}
		} else {
			TextView studentName = (TextView) vi
					.findViewById(R.id.common_ungroup_eidt_list_txt_name);
			if (studentName != null) {
				studentName.setText(holder.getData().getMemberData()
						.getStudentName());
			}

			ImageView studentThumb = (ImageView) vi
					.findViewById(R.id.common_ungroup_eidt_list_img_thumbnail);
			// A thumbnail is requested only when a picture path exists; the URL is the download
			// base URL with the path appended directly.
			if (studentThumb != null
					&& holder.getData().getMemberData().getIDPictureURL() != null) {
				GroupCacheManager.getInstance().loadImage(
						RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)
								+ holder.getData().getMemberData()
										.getIDPictureURL(), studentThumb);
			}

			CheckBox studentChecked = (CheckBox) vi
					.findViewById(R.id.common_ungroup_edit_list_cbox);
			if (studentChecked != null) {
				// The checkbox only mirrors the data's selected flag; selection itself is changed
				// by the fragment's click handling, which then refreshes the adapter.
				studentChecked.setChecked(holder.getData().isSelected());
			}
		}
		return vi;
	}

	@Override
	public int getCount() {
		return mUnGroupEditListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mUnGroupEditListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void onDownload(long requestId, int privateId, Status status,
			int size, NetException e, Object tag) {
		// Statuses other than DONE are ignored, so only a finished download redraws the list.
		if (status == IOnDownloadListener.Status.DONE) {
			notifyDataSetChanged();
		}
	}

	/**
	 * private : O : setLayoutVisible()
	 * 
	 * @param vi
	 * @param isCategory
	 *            : Boolean
	 */
	private void setLayoutVisible(View vi, boolean isCategory) {
		// GONE, not INVISIBLE, is used so the hidden half takes no space in the row.
		View linearCagtegory = vi.findViewById(R.id.common_ungroup_eidt_list_linear_category);
		View linearContents = vi.findViewById(R.id.common_ungroup_eidt_list_linear_contents);
		if (isCategory) {
			linearCagtegory.setVisibility(View.VISIBLE);
			linearContents.setVisibility(View.GONE);
		} else {
			linearCagtegory.setVisibility(View.GONE);
			linearContents.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the list item data bound to a row view.
	 */
	public class ViewHolder {
		UnGroupEditListData data;

		ViewHolder(UnGroupEditListData data) {
			this.data = data;
		}

		UnGroupEditListData getData() {
			return data;
		}
	}
}
