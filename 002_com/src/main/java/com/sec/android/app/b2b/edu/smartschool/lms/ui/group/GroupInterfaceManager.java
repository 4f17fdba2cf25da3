/*
 * Declares the callback interfaces shared by the group viewer and group editor screens. Fragments
 * implement the view-side interfaces, while the hosting activity implements the controller ones
 * and registers itself through their setters. In the editor, the activity gives itself to the
 * table as its IGroupViewEditTableContoller and to both fragments as their IKeyboardController.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.view.View;
import android.widget.CheckBox;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.RequestAddStudents;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentList;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;

import java.util.List;

public class GroupInterfaceManager {

	public interface IGroupViewViewerStudent {
		public void onCheckedChanged(int pos);
	}

	public interface IGroupViewViewerController {
		public final static int ITEM_IMAGE = 0x00;
		public final static int ITEM_MESSAGE = 0x01;

		public void notifyReceivedData();
		public void stduentClicked(int groupPos, int studentPos, String groupID);
	}

	public interface IGroupViewViewerTable {
		public void setGroupViewViewerController(IGroupViewViewerController iGroupViewViewerController);

		public void updateGroupViewViewerTable(GroupDataInfo groupDataInfo, GroupSettingData oldGroupSettingData, GroupSettingData newGroupSettingData);
		public void deAllocData();
	}

	public interface IGroupViewViewerGrid {
		public void setGroupViewViewerController(IGroupViewViewerController iGroupViewViewerController);
		public void setGroupViewViewerStudentController(IGroupViewViewerStudent iGroupViewViewerStudent);
		public void setStudentList(List<StudentList> studentList);

		public void refreshGridViewerMode(int mode);
		public void changeDeleteMode(boolean isDeleteMode, CheckBox checkBox);
        public List<RequestAddStudents> getSelectedStudents();
		public void deAllocData();
	}

	/**
	 * The editor activity implements this to take back the members of a group removed from the
	 * table.
	 */
	public interface IGroupViewEditTableContoller {
		public void deletedGroup(List<GroupMemberData> groupMemberData);
	}

	public interface OnGroupNameFocusListener {
		public void onGroupNameFocused(String msg);
	}

	/**
	 * Extends IContentView, which gives the editor sendHandlerMessage to put the table in its wait
	 * state before data loads.
	 */
	public interface IGroupViewEditTable extends ViewInterfaceManager.IContentView {
		public void setGroupData(List<GroupData> groupHeaders);
		public List<GroupData> getGroupData();

		/**
		 * Set before makeNewGroup or setGroupData when the editor initialises.
		 */
		public void setGroupSettingData(GroupSettingData groupSettingData);

		/**
		 * groupCount is how many groups to create, worked out from the settings' background member
		 * count.
		 */
		public void makeNewGroup(int groupCount);

		public View getFocusedGroupName();

		public void setGroupViewEditTableContoller(IGroupViewEditTableContoller iGroupViewEditTableContoller);

		public void setVerticalScrollBy(int ratePosition);

		public void resetFocus();
	}

	/**
	 * set replaces the ungrouped list when data loads, while add appends the members of a deleted
	 * group.
	 */
	public interface IUnGroupEditList {
		public List<GroupMemberData> getUnGroupMemberData();
		public void setUnGroupMemberData(List<GroupMemberData> unGroupMemberData);
		public void addUnGroupMemberData(List<GroupMemberData> unGroupMemberData);
	}

	public interface IGroupListView {
		public void setGroupListHeight(int height);
		public void setScrollToBottom();
	}

	/**
	 * Lets fragments ask the host to hide the soft keyboard.
	 */
	public interface IKeyboardController {
		public void hideKeyboard();
	}
}
