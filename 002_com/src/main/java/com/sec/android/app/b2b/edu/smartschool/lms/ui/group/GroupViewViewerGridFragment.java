/*
 * Shows a list of students in a GridView, sorted by name with a locale-aware collator, and reports
 * taps to a viewer controller. setStudentList takes the caller's list, sorts it in place and hands
 * it to GroupViewViewerGridAdapter. From then on the fragment and the adapter share that one list,
 * and selection flags live on its StudentList items. changeDeleteMode switches the grid's item
 * listener between reporting a student and toggling that student's selection, and wires up a
 * select-all checkbox. Each selection change is pushed to the delete controller as a count.
 * onCreateView must run before onActivityCreated, which builds the adapter and attaches it to the
 * grid.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.RequestAddStudents;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.GroupGridDividerListener;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.UIDivider;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupViewViewerGridFragment extends Fragment 
implements GroupInterfaceManager.IGroupViewViewerGrid, View.OnClickListener, GroupGridDividerListener{	
	public static  final int GRID_VIEWER_UNGROUP_MODE = 0;
	public static  final int GRID_VIEWER_NAME_MODE = 2;

	/**
	 * Log tag only.
	 */
	private String TAG = "GroupViewViewerGridFragment";
	private Context mContext = null;
	private CheckBox mSelectAllCheckBox;
	/**
	 * Decides which item listener setDeleteModeHandler installs, and is passed on to the adapter.
	 */
	private boolean mIsDeleteMode = false;

	GroupInterfaceManager.IGroupViewViewerStudent mGroupViewViewerDeleteController = null;
 
	GridView mStudentsGridView;
	GroupViewViewerGridAdapter mAdapter;
	List<StudentList> mStudentList;
	/**
	 * setStudentList points this at the same list as mStudentList, so it is sorted along with it.
	 */
	List<StudentList> originalOrderedStudentList;
	
	public GroupViewViewerGridFragment(){};
	public GroupViewViewerGridFragment(Context context){mContext = context;};

	GroupInterfaceManager.IGroupViewViewerController viewerController;
	public void setGroupViewViewerController(GroupInterfaceManager.IGroupViewViewerController groupViewViewerController){
		viewerController = groupViewViewerController;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View vi = inflater.inflate(R.layout.common_group_view_viewer_grid_fragment, null);
		vi.setDrawingCacheEnabled(false);
		findLayout(vi);
		return vi;
	}
	
	public void findLayout(View vi){
		mStudentsGridView = (GridView) vi.findViewById(R.id.group_view_viewer_gridview_students);
	}
	
	@Override
	public void onActivityCreated(Bundle saveState) {
		super.onActivityCreated(saveState);
		
		// This order is needed: the listener and the adapter both need mStudentsGridView, which
		// onCreateView sets, and initGrid attaches mAdapter, so makeGrid must create it first.
		setEventHandler();
		makeGrid();
		initGrid();
	}
	
	private void setEventHandler(){
		mStudentsGridView.setOnItemClickListener(new StudentListItemClickListener());
	}
	
	private void makeGrid(){					
		mAdapter = new GroupViewViewerGridAdapter(mContext);
		
		// Starts with an empty list so the adapter has data before setStudentList runs.
		mStudentList = new ArrayList<StudentList>();		
		
		mAdapter.setMessageBtnListener(this);
		mAdapter.setData(mStudentList);		
		
		// Registers this fragment, as a GroupGridDividerListener, with UIDivider under the
		// "grid_mode" key.
		UIDivider.select("grid_mode", this);		
	}
	
	public void setGridModeForStudent(){
		mAdapter.setStudentMode(true);
	}
	public void setGridModeForTeacher(){}
	
	private void initGrid(){
		
		mStudentsGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mStudentsGridView.setCacheColorHint(Color.TRANSPARENT);	
		mStudentsGridView.setFastScrollEnabled(false);		
		mStudentsGridView.setAdapter(mAdapter);		
	}
	
	/**
	 * The list is not copied: sorting reorders the caller's own list, and later selection changes
	 * show up in it.
	 */
	public void setStudentList(List<StudentList> studentList){		
		originalOrderedStudentList = studentList;
		
		mStudentList = studentList;
		
		sortData(GroupViewViewerGridFragment.GRID_VIEWER_NAME_MODE);
		
		mAdapter.setData(mStudentList);
	}
	
	/**
	 * Rebuilds mStudentList from originalOrderedStudentList. The copy is taken before clear()
	 * because setStudentList makes both fields point at one list, so clearing first would empty
	 * the source. A null original leaves mStudentList empty.
	 */
	public void copyStudentList(){
		if(mStudentList != null){
			List<StudentList> source = originalOrderedStudentList != null ? new ArrayList<StudentList>(originalOrderedStudentList) : null;
			mStudentList.clear();
			if(source != null){
				for (StudentList student : source) {
					mStudentList.add(student);	
				}
			}
		}
	}
	
	/**
	 * Only redraws the grid from the current list.
	 */
	public void refreshGridViewerMode(int mode){	
		
		mAdapter.notifyDataSetChanged();	
	}
		
	private static Map<Integer, Comparator<StudentList>> mComparatorMap = new HashMap<Integer, Comparator<StudentList>>();
	private static final Comparator<StudentList> myComparatorName;
	
	static{	
		myComparatorName = new Comparator<StudentList>() {
						// Collator.getInstance() uses the default locale, so names are ordered by
						// that locale's rules rather than by raw char values.
						private final Collator collator = Collator.getInstance();
			
						@Override
						public int compare(StudentList obj1, StudentList obj2) {							
							return collator.compare((obj1).getName(), (obj2).getName());
						}
					};
	}
	
	static{
		mComparatorMap.put(GRID_VIEWER_NAME_MODE, myComparatorName);
	}
	
	/**
	 * Looks up the comparator by mode. Only GRID_VIEWER_NAME_MODE is registered in mComparatorMap.
	 */
	private void sortData(int mode){		
		Collections.sort(mStudentList, mComparatorMap.get(mode));
	}

	@Override
	public void deAllocData() {
		
	}
	@Override
	public void onDestroyView() {
		MemoryUtil.recycleView(getView());
		
		super.onDestroyView();
	}
	
	@Override
	public void changeDeleteMode(boolean delete, CheckBox selectAll) {
		mIsDeleteMode = delete;
		mSelectAllCheckBox = selectAll;

		setDeleteModeHandler();
        mAdapter.setDeleteMode(mIsDeleteMode);
		mAdapter.notifyDataSetChanged();
	}
	
	private void setDeleteModeHandler(){
		
		if(mSelectAllCheckBox != null){
			
			mSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					try{
						// The click has already toggled the box, so an unchecked box here means
						// the user cleared it and every student gets deselected.
						if(!mSelectAllCheckBox.isChecked()){
							allDeselect();
						}else{
							allSelect();
						}
						
						checkCheckedCount();
						mAdapter.notifyDataSetChanged();
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				private void allSelect(){
					// With an empty or null list nothing changes, and the box stays in the state
					// the click left it.
					if(mStudentList != null && mStudentList.size() != 0){
			     		for(int i = 0 ; i < mStudentList.size() ; i++){
			     			mStudentList.get(i).setIsSelected(true);
			     		}
			     		mSelectAllCheckBox.setChecked(true);
			     	}
				}
				
				private void allDeselect(){
					if(mStudentList != null && mStudentList.size() != 0){
			     		for(int i = 0 ; i < mStudentList.size() ; i++){
			     			mStudentList.get(i).setIsSelected(false);
			     		}
			     		mSelectAllCheckBox.setChecked(false);
			     	}
				}
			});
		}
		// In delete mode this replaces the normal item listener, so a tap toggles selection
		// instead of reporting the student.
		if(mIsDeleteMode){
			mStudentsGridView.setOnItemClickListener(new DeleteStudentListItemClickListener());
		}else{
			mStudentsGridView.setOnItemClickListener(new StudentListItemClickListener());
		}
	}
	
	@Override
	public void onClick(View v) {
		try{
			if(viewerController != null){
				viewerController.stduentClicked(1, mStudentList.get((Integer)v.getTag()).getId(), mStudentList.get((Integer)v.getTag()).getName());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The box is checked only if every student is selected. The loop stops at the first unselected
	 * student, so an empty list leaves it unchecked. For example, with [selected, unselected,
	 * selected] it is set true, then false, and the loop breaks.
	 */
	private void checkIsAllSelected(){
		if(mSelectAllCheckBox != null){
			mSelectAllCheckBox.setChecked(false);
			for(int i = 0 ; i < mStudentList.size(); i++){
				if(mStudentList.get(i).isSelected()){
					mSelectAllCheckBox.setChecked(true);
				} else {
					Log.d(TAG, mStudentList.get(i).getName()+" is not selected!");
					mSelectAllCheckBox.setChecked(false);
					break;
				}
			}
		}		
	}
	
	/**
	 * Returns a new list holding one RequestAddStudents per selected student, in grid order, with
	 * only the id filled in. It is empty when nothing is selected or the list is null.
	 */
	public List<RequestAddStudents> getSelectedStudents(){
		List<RequestAddStudents> requestAddStudentsList = new ArrayList<RequestAddStudents>();
		
		if(mStudentList != null){
	     		for(int i = 0 ; i < mStudentList.size() ; i++){
	     			if(mStudentList.get(i).isSelected()){
	     					RequestAddStudents requestAddStudents = new RequestAddStudents();
	     					requestAddStudents.setId(mStudentList.get(i).getId());
	     					requestAddStudentsList.add(requestAddStudents);	     					
	     			}
	     		}     		     		
	     		
	     }
		return  requestAddStudentsList;
	}

	/**
	 * arg2 is the tapped position in mStudentList. The tap flips that student's flag, then updates
	 * the select-all box and the reported count before redrawing.
	 */
	private class DeleteStudentListItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			try{				
				if(mStudentList.get(arg2).isSelected()){
					mStudentList.get(arg2).setIsSelected(false);
				}
				else{
					mStudentList.get(arg2).setIsSelected(true);					
				}
				
				checkIsAllSelected();
				checkCheckedCount();	
				
				mAdapter.notifyDataSetChanged();	
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class StudentListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parentView, View v, int pos, long id) {
			try{
				if(viewerController != null){
					// 0 marks a tap on a grid cell. The message button path in onClick sends 1.
					viewerController.stduentClicked(0, mStudentList.get(pos).getId(), mStudentList.get(pos).getName());
				}
			
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 
	
	public void setGroupViewViewerStudentController(GroupInterfaceManager.IGroupViewViewerStudent mGroupViewViewerStudentController){
		mGroupViewViewerDeleteController = mGroupViewViewerStudentController;
	}
	
	
	/**
	 * Recounts by rebuilding the whole selected list on each call, so the cost grows with the
	 * number of students.
	 */
	private void checkCheckedCount(){
		if(mGroupViewViewerDeleteController != null){
			mGroupViewViewerDeleteController.onCheckedChanged(getSelectedStudents().size());
		}
	}
	
}
