/*
 * An AlertDialog whose content comes from a layout holding a list and a cancel button; callers
 * reach the list through getListView and attach their own handling to the public cancelBtn.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class FontChooserDialog extends AlertDialog {

	private ListView listView;
	public ImageButton cancelBtn ;

	public FontChooserDialog(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.rte_fontsize_dialog_view, null);
		setView(layout);
		
		listView = (ListView) layout.findViewById(R.id.font_size_list);	
		cancelBtn = (ImageButton) layout.findViewById(R.id.drawing_pad_cancel_btn);
	}

	/**
	 * Returns the list from the inflated layout rather than the AlertDialog's own list. It is null
	 * if the layout lacks that id.
	 */
	@Override
	public ListView getListView() {
		return listView;
	}

}
