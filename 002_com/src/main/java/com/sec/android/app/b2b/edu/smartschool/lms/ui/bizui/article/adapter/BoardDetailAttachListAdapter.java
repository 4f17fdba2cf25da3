/*
 * Backs the attachment list of a board post: each row shows a file-type icon and the name with its
 * size in KB. A row then shows either a download button or a progress bar with a cancel button. It
 * shows the progress bar while its attachment id is in mDownloadListIds, which the caller keeps
 * through addDownloadList, removeDownloadList and clearDownloadList. Pressing download sends a
 * DOWNLOAD_SINGLE_ATTACHMENT message carrying the id to the Handler from setHandler, so setHandler
 * must come before any click. Pressing cancel stops the download through both file managers, drops
 * the id and redraws the list.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;

import java.util.ArrayList;
import java.util.List;

public class BoardDetailAttachListAdapter extends ArrayAdapter<ContentsSelectedData> implements View.OnClickListener {

	/**
	 * The what value of the message sent on a download click; arg1 carries the attachment id.
	 */
	public static final int DOWNLOAD_SINGLE_ATTACHMENT = 98765;
	/**
	 * These views belong to the row most recently bound by getView, since each call overwrites
	 * them.
	 */
	private View mAttachmentListDiv;
	private ImageView mAttachmentListTypeImage;
	private TextView mAttachmentListNameSizeText;
	private LinearLayout mAttachmentListDownloadBtn;
	private LinearLayout mAttachmentListProgressbarLayout;
	private ImageButton mAttachmentListProgressbarCancel;

	/**
	 * Ids of attachments being downloaded, null until the first addDownloadList call. The same id
	 * can appear twice because adding does not check.
	 */
	ArrayList<Integer> mDownloadListIds;

	private List<ContentsSelectedData> mContentsSelectedData;
	private Context mContext;
	private Handler mHandler;
    private ContentsFileManager mContentsFileManager;
	
	public BoardDetailAttachListAdapter(Context context, int textViewResourceId, List<ContentsSelectedData> senderCCList) {
		super(context, textViewResourceId,senderCCList);
		this.mContext = context;
		this.mContentsSelectedData = senderCCList;
		mContentsFileManager = new ContentsFileManager(mContext);
	}
	
	/**
	 * This constructor leaves mContentsSelectedData unset, yet getCount and getView read that
	 * list.
	 */
	public BoardDetailAttachListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.mContext = context;
		mContentsFileManager = new ContentsFileManager(mContext);
	}
	
	@Override
	public int getCount() {
		return mContentsSelectedData.size();
	}

	@Override
	public ContentsSelectedData getItem(int position) {
		// Writes the row position into the item's category id. An item fetched here therefore
		// carries its position, which onClick later passes to stopDownload.
		ContentsSelectedData cd = mContentsSelectedData.get(position);
		cd.setCategoryID(position);
		return cd;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		if (v == null) 
		{
			v = LayoutInflater.from(mContext).inflate(R.layout.board_detail_attachment_list_item, null);
		}

		mAttachmentListTypeImage = (ImageView) v.findViewById(R.id.attachment_list_type_image);
		mAttachmentListNameSizeText = (TextView) v.findViewById(R.id.attachment_list_name_size_text);
		mAttachmentListDownloadBtn = (LinearLayout) v.findViewById(R.id.attachment_list_download_btn);
		mAttachmentListDiv = v.findViewById(R.id.attachment_list_div);
		mAttachmentListProgressbarLayout = (LinearLayout) v.findViewById(R.id.attachment_list_progress_layout);
		mAttachmentListProgressbarCancel = (ImageButton) v.findViewById(R.id.attachment_list_progressbar_cancel);

		final ContentsSelectedData cd = mContentsSelectedData.get(position);
		// The cancel button carries the whole item, so onClick can read its id, name and category
		// id.
		mAttachmentListProgressbarCancel.setTag(cd);
		// The cancel listener is attached only in the downloading branch, so only downloading rows
		// respond to cancel.
		if(mDownloadListIds != null && mDownloadListIds.contains(cd.getId()))
		{
			mAttachmentListProgressbarLayout.setVisibility(View.VISIBLE);
			mAttachmentListDownloadBtn.setVisibility(View.GONE);
			mAttachmentListDiv.setVisibility(View.GONE);
			mAttachmentListProgressbarCancel.setOnClickListener(this);
		}
		else
		{
			mAttachmentListProgressbarLayout.setVisibility(View.GONE);
			mAttachmentListDownloadBtn.setVisibility(View.VISIBLE);
			mAttachmentListDiv.setVisibility(View.VISIBLE);
		}
		
		if(cd.getfileName() != null){
			mAttachmentListTypeImage.setImageResource(DisplayUtil.getFileAttachedIconbyExtension(cd.getfileName()));
		}
		// Converts bytes to kilobytes with two decimals in the default locale. For example, 1536
		// bytes gives 1.50 and the text "name (1.50 KB )".
		float size = (float) (1.0 * (cd.getfileSize() / 1024f));
		String fileSize = String.format("%.2f", size);
		
		mAttachmentListNameSizeText.setText(cd.getfileName() + " (" + fileSize + " KB )");
		
		// The download button is tagged with the attachment id rather than the position, and the
		// click handler sends that id as arg1.
		mAttachmentListDownloadBtn.setTag(cd.getId());
		
		mAttachmentListDownloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reads back the id tag; mHandler must already have been set by setHandler.
				int index = (Integer) arg0.getTag();
				
				Message msg = new Message();
				msg.what = DOWNLOAD_SINGLE_ATTACHMENT;
				msg.arg1 = index;
				mHandler.sendMessage(msg);		
			}
		});
		
		return v;
	}
	
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	
	public void addDownloadList(int id) 
	{
		// Creates the list on first use; a repeated id is appended again.
		if(mDownloadListIds == null)
		{
			mDownloadListIds = new ArrayList<Integer>();
		}
		
		mDownloadListIds.add(id);
	}
	
	public void removeDownloadList(int id) 
	{
		// Removes the first occurrence of id and leaves a null or empty list as it is.
		if(mDownloadListIds != null && mDownloadListIds.size() > 0)
		{
			mDownloadListIds.remove(mDownloadListIds.indexOf(id));
		}
	}
	
	public void clearDownloadList() 
	{
		// Empties the list but keeps the list object.
		if(mDownloadListIds != null && mDownloadListIds.size() > 0)
		{
			mDownloadListIds.clear();
		}
	}
	
	/**
	 * Runs only for the cancel button of a downloading row. It stops the transfer through
	 * ContentsFileManager and through the shared factory instance under the "board" type. It then
	 * removes one occurrence of the id so the row falls back to its download button, and redraws.
	 */
	@Override
	public void onClick(View v) {
		mContentsFileManager.stopdownload();
		
		ContentsSelectedData cd = (ContentsSelectedData) v.getTag();
		
		ContentsFileManagerInfoFactory
        .getInstance()
        .stopDownload(
                "board",
                cd.getCategoryID(),cd.getId(),
                null,
                cd.getfileName());

		mDownloadListIds.remove(mDownloadListIds.indexOf(cd.getId()));
		notifyDataSetChanged();
	}
}
