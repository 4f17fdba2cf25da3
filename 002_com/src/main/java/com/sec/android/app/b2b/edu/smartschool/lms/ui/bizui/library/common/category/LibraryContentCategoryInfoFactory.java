/*
 * Builds and edits an in-memory tree of library content categories for a multi-level list.
 * getContentCategoryInfo copies a flat ContentsCategoriesInfo list into static state, takes each
 * entry with parent id -1 as a root, and recursively attaches children of the same type, filling
 * per-type maps from a parent id to its child folders. The synchronized get* methods later add,
 * rename or delete nodes by id or path in place and return a new LibraryContentCategoryInfo, or
 * null on failure. findCategoryPath links "A > B" path strings and ids in two maps, and static
 * lists cache category data per source. Edits and lookups need a prior build.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category;

import android.annotation.SuppressLint;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All state lives in static fields shared by every caller. Only the get* entry points that build
 * or edit the tree are synchronized; the path lookups, map accessors and source caches are not.
 */
@SuppressLint("UseSparseArrays")
public class LibraryContentCategoryInfoFactory
{
	/**
	 * Category type codes used to pick the folder map in setContentCategoryInfoMap and stamped
	 * onto items by the box caches. Type 0 selects the time map and has no constant.
	 */
	private static final int CATEGORY_TYPE_MYBOX = 1;
	
	private static final int CATEGORY_TYPE_PUBLICBOX = 2;
	
	private static final int CATEGORY_TYPE_SDCARD = 3;

	private static final int CATEGORY_TYPE_EXSDCARD = 4;

	/**
	 * Folder maps, one per category type, from a parent category id to the CategoriesFolderInfo
	 * entries of its direct children. setContentCategoryInfoMap chooses among them.
	 */
	private static Map<Integer, List<CategoriesFolderInfo>> mCategoriesFolderInfoMap;	

	private static Map<Integer, List<CategoriesFolderInfo>> mCategoriesFolderInfoPublicMap;

	private static Map<Integer, List<CategoriesFolderInfo>> mCategoriesFolderInfosdCardMap;

	private static Map<Integer, List<CategoriesFolderInfo>> mCategoriesFolderInfoexsdCardMap;

	private static Map<Integer, List<CategoriesFolderInfo>> mCategoriesFolderInfoTimeMap;
	
	/**
	 * Path by key, where the key is a type text followed by the category id. It is filled by
	 * findCategoryPath and updateCategoryPathItem and read through getCategoryPath.
	 */
	private static Map<String, String> mCategoryPathMap;
	
	/**
	 * Reverse of the path map: a full "A > B" path string to a category id. A path holds one id,
	 * so two categories with the same path keep whichever was put last.
	 */
	private static Map<String, Integer> mCategoryPathIndexMap;

	/**
	 * Root tree nodes in the order makeTreeData found the roots. Every edit method picks its tree
	 * from here by category type.
	 */
	private static List<CommonTreeData> mRootCommonTreeDataList;

	/**
	 * Last list combined by getLocalCategoryDataAll or addData; each call overwrites the other's
	 * result.
	 */
	private static List<ContentsCategoriesInfo> CateInfo = null;

	/**
	 * Cached category lists per storage source, each replaced whole by its setter.
	 */
	private static List<ContentsCategoriesInfo> myBoxCategoryInfo = null;

	private static List<ContentsCategoriesInfo> publicBoxCategoryInfo = null;

	private static List<ContentsCategoriesInfo> sdCardCategoryInfo = null;

	private static List<ContentsCategoriesInfo> externalsdCardCategoryInfo = null;

	private static List<ContentsCategoriesInfo> mTIMECategoryInfo = null;
	
	public synchronized static LibraryContentCategoryInfo getContentCategoryDelete(int pid, ArrayList<String> categorInfo, int type){
		boolean isSuccess = true;
		isSuccess = deleteCategoryData(pid, categorInfo, type);
		if (isSuccess == false)
			return null;
    	// A new wrapper is built from the static root list after each successful edit.
    	return new LibraryContentCategoryInfo(mRootCommonTreeDataList);
	}
	
	public synchronized static LibraryContentCategoryInfo getContentCategoryUpdate(int pid, String edittext, String editresult, int type){
		boolean isSuccess = true;
		isSuccess = updateCategoryData(pid, edittext, editresult, type);
		if (isSuccess == false)
			return null;
    	return new LibraryContentCategoryInfo(mRootCommonTreeDataList);
	}
	
	/**
	 * deleteServerCategoryData returns true whenever it completes, so this path does not return
	 * null.
	 */
	public synchronized static LibraryContentCategoryInfo getContentServerCategoryDelete(int pid, ArrayList<Integer> categorInfo, int type){
		boolean isSuccess = true;
		isSuccess = deleteServerCategoryData(pid, categorInfo, type);
		if (isSuccess == false)
			return null;
    	return new LibraryContentCategoryInfo(mRootCommonTreeDataList);
	}
	
	public synchronized static LibraryContentCategoryInfo getContentServerCategoryCreate(int pid, ContentsCategoriesInfo categoryInfo, int type){
		boolean isSuccess = true;
		isSuccess = addServerCategoryData(pid, type, categoryInfo);
		if (isSuccess == false)
			return null;
    	return new LibraryContentCategoryInfo(mRootCommonTreeDataList);
	}
	
	public synchronized static LibraryContentCategoryInfo getContentLocalCategoryCreate(int pid, ContentsCategoriesInfo categoryInfo, int type){
		boolean isSuccess = true;
		isSuccess = addLocalCategoryData(pid, type, categoryInfo);
		if (isSuccess == false)
			return null;
    	return new LibraryContentCategoryInfo(mRootCommonTreeDataList);
	}
	
	/**
	 * updateServerCategoryData also returns true whenever it completes, so null is not returned
	 * here either.
	 */
	public synchronized static LibraryContentCategoryInfo getContentServerCategoryUpdate(int pid, int categoryId, String editresult, int type){
		boolean isSuccess = true;
		isSuccess = updateServerCategoryData(pid, categoryId, editresult, type);
		if (isSuccess == false)
			return null;
    	return new LibraryContentCategoryInfo(mRootCommonTreeDataList);
	}
	
	/**
	 * Full rebuild: initList replaces every map and list with new empty ones, then makeTreeData
	 * fills the root list. A null input returns null and leaves the previous state as it was.
	 */
	public synchronized static LibraryContentCategoryInfo getContentCategoryInfo(List<ContentsCategoriesInfo> categories)
	{
		if(categories == null)
			return null;

		// initList must run first, because makeTreeData adds to the root list and folder maps that
		// initList allocates.
		initList(categories);
		makeTreeData();
		
		LibraryContentCategoryInfo obj = new LibraryContentCategoryInfo(mRootCommonTreeDataList);
    
		return obj;
	}

	private static List<ContentsCategoriesInfo> mContentsCategoriesInfoList;
	
	/**
	 * Allocates fresh containers so state from an earlier build is dropped, then copies the
	 * element references. The caller's list keeps its size, but its elements change, since tree
	 * building marks roots and sets depths on them.
	 */
	private static void initList(List<ContentsCategoriesInfo> contentCategoryInfo)
	{
		try
		{
			mContentsCategoriesInfoList = new ArrayList<ContentsCategoriesInfo>();
			mRootCommonTreeDataList = new ArrayList<CommonTreeData>();
			
			mCategoriesFolderInfoMap = new HashMap<Integer, List<CategoriesFolderInfo>>();
			mCategoriesFolderInfoPublicMap = new HashMap<Integer, List<CategoriesFolderInfo>>();
			mCategoriesFolderInfosdCardMap = new HashMap<Integer, List<CategoriesFolderInfo>>();
			mCategoriesFolderInfoexsdCardMap = new HashMap<Integer, List<CategoriesFolderInfo>>();
			mCategoriesFolderInfoTimeMap = new HashMap<Integer, List<CategoriesFolderInfo>>();

			
			mCategoryPathMap = new HashMap<String, String>();
			mCategoryPathIndexMap = new HashMap<String, Integer>();
		}catch(Exception ex){} 		

		// getContentCategoryInfo rejects a null list before this loop can dereference it.
		for(ContentsCategoriesInfo iContentsCategoryInfo : contentCategoryInfo)
		{
			mContentsCategoriesInfoList.add(iContentsCategoryInfo);
		}
	}	

	/**
	 * Returns a shallow copy: adding to or removing from the result leaves the internal list
	 * alone, but the elements are the same objects that the edit methods rename.
	 */
	public static List<ContentsCategoriesInfo> getContentsCategoriesInfoList()
	{
		List<ContentsCategoriesInfo> rtnLst = new ArrayList<ContentsCategoriesInfo>();
		rtnLst.addAll(mContentsCategoriesInfoList);
		
		return rtnLst;
	}
	
	private static void makeTreeData()
	{
		// Clears the folder maps and the id-to-path map before they are refilled; the path-to-id
		// map is not cleared here.
		clearContentCategoriesFolderListInfoMap();
		ContentsCategoriesInfo rootContentsCategoryInfo = null;
		CommonTreeData root = null;

		// Each pass takes the next unmarked root and builds its whole subtree. The loop ends on
		// the pass that finds no root, and getRootCommonTreeData turns that null into a skipped
		// add. With roots A and B the loop runs three times and adds two trees.
		do
		{
			rootContentsCategoryInfo = findRootContentsCategoriesInfo();

			root = getRootCommonTreeData(rootContentsCategoryInfo, 0);
			if(root != null)
				mRootCommonTreeDataList.add(root);
		}while(rootContentsCategoryInfo != null);	
		
	}
	
	/**
	 * Depth-first search from rootNode that checks the node itself before its children, in list
	 * order, and returns the first node whose id equals findId, or null. The id is stored as text,
	 * so Integer.valueOf parses it and the comparison is numeric; a non-numeric id throws
	 * NumberFormatException. The child list must be an ArrayList at run time for the cast to
	 * succeed.
	 */
	private static CommonTreeData findTreeNode(CommonTreeData rootNode , int findId) 
	{

		CommonTreeData currNode = null;
		CommonTreeData rtnValue = null;
		ArrayList<CommonTreeData> list = (ArrayList<CommonTreeData>) rootNode.getChildNodes();

		MultiLevelListBaseData temp = (MultiLevelListBaseData) rootNode.getData();

		if (Integer.valueOf(temp.getId()) != findId)  {

			for (int i = 0; i < list.size(); i++) {

				currNode = list.get(i);
				rtnValue = findTreeNode(currNode, findId);

				if (rtnValue != null) {

					return rtnValue;
				}
			}
		}
		else{
			currNode = rootNode;
			return currNode;
		}
		return null;
	}

	/**
	 * The same depth-first search, matched on the exact, case-sensitive category path instead of
	 * the id.
	 */
	private static CommonTreeData findTreeNode(CommonTreeData rootNode , String Item) 
	{

		CommonTreeData currNode = null;
		CommonTreeData rtnValue = null;
		ArrayList<CommonTreeData> list = (ArrayList<CommonTreeData>) rootNode.getChildNodes();

		MultiLevelListBaseData temp = (MultiLevelListBaseData) rootNode.getData();

		if (temp.getCategoryPath().equals(Item) == false)  {

			for (int i = 0; i < list.size(); i++) {

				currNode = list.get(i);
				rtnValue = findTreeNode(currNode, Item);

				if (rtnValue != null) {

					return rtnValue;
				}
			}
		}
		else{
			currNode = rootNode;
			return currNode;
		}

		return null;
	}
	
	
	/**
	 * Adds a server category under the node with id pid in the tree of the given type. The new
	 * node goes one level below the found node, and its siblings are re-sorted by name. The parent
	 * must already be in the flat list. The folder list stored for the parent is rebuilt from all
	 * its children and replaces the entry kept under the parent's id. The flat list receives the item
	 * through updateCategoryPathItem.
	 */
	private static boolean addServerCategoryData(int pid, int categoryType, ContentsCategoriesInfo categoryInfo)
	{
		boolean isSuccess = true;

		// If no root has this type, the index falls back to 0, so the first tree is searched.
		int rootindex = findRootNodeIndex(categoryType);

		CommonTreeData root = mRootCommonTreeDataList.get(rootindex);

		CommonTreeData findnode = null;

		findnode = findTreeNode(root, pid);

		MultiLevelListBaseData temp = (MultiLevelListBaseData) findnode.getData();

		// The new node sits one layout level below its parent. For example, a child of a root
		// built at level 1 gets level 2.
		int depth = temp.getLayoutId()+1;

		ContentsCategoriesInfo rootContentsCategoryInfo = null;


		// The parent entry is matched on id alone, taking the first match in list order; its type
		// is not compared here.
		for(ContentsCategoriesInfo info : mContentsCategoriesInfoList)
		{
			if(info.getID() == categoryInfo.getParentCategoryId())
			{
				rootContentsCategoryInfo = info;
				break;
			}
		}

		List<ContentsCategoriesInfo> childnodeList = new ArrayList<ContentsCategoriesInfo>();
		childnodeList.add(categoryInfo);

		ArrayList<CategoriesFolderInfo> mContentsCategoriesFolderInfoList;

		mContentsCategoriesFolderInfoList = findChildContentsCategoriesFolderListInfoList(rootContentsCategoryInfo, childnodeList);

		// New nodes are created expanded, unlike nodes from a full build, which start collapsed.
		CommonTreeData child = makeCommonTreeData(categoryInfo, depth, true, true);    	

		if(child != null)
		{
			if(findnode != null)
			{
				findnode.addChildNode(child);
				// Re-sorting restores collator order of sibling names after the append.
				Collections.sort(findnode.getChildNodes(), mSortingbyTree);	
			}
			
			// This call must run before the next line. It gives the item its path and, when its
			// parent is found in the flat list, appends the item to that list. The folder list
			// rebuilt next scans the flat list for the parent's children, so it includes the new
			// item only after this call.
			updateCategoryPathItem(categoryInfo , null, true);
			setContentCategoryInfoMap(rootContentsCategoryInfo.getID(), findChildContentsCategoriesFolderListInfoList(rootContentsCategoryInfo, findChildContentsCategoriesInfoList(rootContentsCategoryInfo)), rootContentsCategoryInfo.getCategoryType());
		}
		else
			isSuccess = false;

		return isSuccess;
	}

	/**
	 * Local counterpart of addServerCategoryData, with two differences. The folder list stored
	 * under the parent id is built from a one-element list holding only the new item, so it
	 * replaces the parent's earlier folder entries. The item is also appended to the flat list
	 * directly, with no path or path-index update.
	 */
	private static boolean addLocalCategoryData(int pid, int categoryType, ContentsCategoriesInfo categoryInfo)
	{
		boolean isSuccess = true;

		int rootindex = findRootNodeIndex(categoryType);

		CommonTreeData root = mRootCommonTreeDataList.get(rootindex);

		CommonTreeData findnode = null;

		findnode = findTreeNode(root, pid);

		MultiLevelListBaseData temp = (MultiLevelListBaseData) findnode.getData();

		int depth = temp.getLayoutId()+1;

		ContentsCategoriesInfo rootContentsCategoryInfo = null;
		
		for(ContentsCategoriesInfo info : mContentsCategoriesInfoList)
		{
			if(info.getID() == categoryInfo.getParentCategoryId())
			{
				rootContentsCategoryInfo = info;
				break;
			}
		}

		List<ContentsCategoriesInfo> childnodeList = new ArrayList<ContentsCategoriesInfo>();
		childnodeList.add(categoryInfo);

		ArrayList<CategoriesFolderInfo> mContentsCategoriesFolderInfoList;

		mContentsCategoriesFolderInfoList = findChildContentsCategoriesFolderListInfoList(rootContentsCategoryInfo, childnodeList);

		CommonTreeData child = makeCommonTreeData(categoryInfo, depth, true, true);    	

		if(child != null)
		{
			if(findnode != null)
			{
				findnode.addChildNode(child);
				Collections.sort(findnode.getChildNodes(), mSortingbyTree);	
			}
			
			setContentCategoryInfoMap(rootContentsCategoryInfo.getID(), mContentsCategoriesFolderInfoList, rootContentsCategoryInfo.getCategoryType());	
			mContentsCategoriesInfoList.add(categoryInfo);
		}
		else
			isSuccess = false;

		return isSuccess;
	}

	/**
	 * Wraps one category as a tree node at the given layout level; the id is stored as decimal
	 * text, which the id search parses back. Any exception from the data constructors is printed
	 * and null is returned, which the add methods report as failure.
	 */
	private static CommonTreeData makeCommonTreeData(ContentsCategoriesInfo info, int depth, boolean bClick, boolean isExpanded)
	{
		CommonTreeData commonTreeData = null;

		try
		{
			CommonMultiLevelListData commonMultiLevelListData = new CommonMultiLevelListData(String.valueOf(info.getID()), info.getCategoryName(), info.getCategoryPath(), depth, bClick, isExpanded, info.getCategoryType(), null, info.getParentCategoryId(), info.getWeekofYear(), info.getYear());
			commonTreeData = new CommonTreeData(commonMultiLevelListData);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return commonTreeData;
	}
	
	/**
	 * Each id in deleteList is searched in the subtree under pid, and a found node is removed
	 * through the pid node's deleteChildNode. Its entries are dropped from both path maps, and
	 * flat-list entries with the same type and id are removed. Ids that are not found are skipped.
	 */
	private static boolean deleteServerCategoryData(int pid, ArrayList<Integer> deleteList, int categoryType)
	{
		CommonTreeData findDelNode = null;
		CommonTreeData findDelRootNode = null;

		int rootindex = findRootNodeIndex(categoryType);

		CommonTreeData root = mRootCommonTreeDataList.get(rootindex);

		findDelRootNode = findTreeNode(root, pid);

		for(Integer delcategory: deleteList) {

			findDelNode = findTreeNode(findDelRootNode, delcategory.intValue());

			if(findDelNode != null)
			{
				MultiLevelListBaseData currDelNode = (MultiLevelListBaseData) findDelNode.getData();
				findDelRootNode.deleteChildNode(findDelNode);
				
				//delete category path
				String itempath = getCategoryPath(String.valueOf(currDelNode.getCategoryType()) + currDelNode.getId());
				mCategoryPathMap.remove(String.valueOf(currDelNode.getCategoryType()) + currDelNode.getId());
				mCategoryPathIndexMap.remove(itempath);
				
				for(int i=0; i<mContentsCategoriesInfoList.size(); i++)
				{
					// getId() is text, so it is parsed before being compared with the int id.
					if(mContentsCategoriesInfoList.get(i).getCategoryType() == currDelNode.getCategoryType() && mContentsCategoriesInfoList.get(i).getID() == Integer.valueOf(currDelNode.getId()) )
					{	
						mContentsCategoriesInfoList.remove(i);
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Renames in three places: the tree node under pid, the flat-list entry with the same id and
	 * type, and the path maps through updateCategoryPathItem with isAdd false, so the old path key
	 * is replaced. The siblings under the pid node are then re-sorted by name.
	 */
	private static boolean updateServerCategoryData(int pid, int categoryId, String categoryName, int categoryType)
	{
		int rootindex = findRootNodeIndex(categoryType);

		CommonTreeData root = mRootCommonTreeDataList.get(rootindex);
		CommonTreeData findrootnode = null;
		CommonTreeData findnode = null;
		String prevCategoryPath = null;

		findrootnode = findTreeNode(root, pid);
		findnode = findTreeNode(findrootnode, categoryId);
		MultiLevelListBaseData currNode = (MultiLevelListBaseData) findnode.getData();
		currNode.setName(categoryName); // tree node update

		for(ContentsCategoriesInfo iContentsCategoryInfo : mContentsCategoriesInfoList)
		{
			if(iContentsCategoryInfo.getID() == categoryId && iContentsCategoryInfo.getCategoryType() == categoryType)
			{
				// The old path must be captured before updateCategoryPathItem overwrites it, since
				// it is the key to remove from the path-to-id map.
				prevCategoryPath = iContentsCategoryInfo.getCategoryPath();
				iContentsCategoryInfo.setCategoryName(categoryName); //contentsCategoryInfo list update
				updateCategoryPathItem(iContentsCategoryInfo, prevCategoryPath, false);
				break;
			}

		}

		// Sorting restores name order among the pid node's direct children after the rename.
		Collections.sort(findrootnode.getChildNodes(), mSortingbyTree);


		return true;
	}
	
	/**
	 * Removes local nodes found by exact path under the pid node. Returns false if the pid node or
	 * any path is missing; nodes deleted before a missing path stay deleted. Only the tree
	 * changes: the flat list, folder maps and path maps are left as they are.
	 */
	private static boolean deleteCategoryData(int pid, ArrayList<String> deleteList, int categoryType)
	{
		CommonTreeData findDelNode = null;
		CommonTreeData findDelRootNode = null;
		
		int rootindex = findRootNodeIndex(categoryType);
		
		CommonTreeData root = mRootCommonTreeDataList.get(rootindex);

		if(root !=null){
			findDelRootNode = findTreeNode(root, pid);

			if(findDelRootNode != null)
			{
				for(String deletefile: deleteList) {

					findDelNode = findTreeNode(findDelRootNode, deletefile);

					if(findDelNode != null)
					{
						findDelRootNode.deleteChildNode(findDelNode);
					}
					else
					{
						return false;
					}
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Moves a local node from path edittext to editresult and renames it to the last path segment,
	 * so "/storage/Docs/Notes" gives "Notes". With no slash, lastIndexOf gives -1, so the whole
	 * string is used. Siblings are not re-sorted and no other structure is touched.
	 */
	private static boolean updateCategoryData(int pid, String edittext, String editresult, int categoryType)
	{
		CommonTreeData root = null;
		CommonTreeData findnode = null;
		CommonTreeData findnodeRoot = null;
		
		int rootindex = findRootNodeIndex(categoryType);
		
		root = mRootCommonTreeDataList.get(rootindex);

		if(root !=null){
			findnodeRoot = findTreeNode(root, pid);
			if(findnodeRoot != null)
			{
				findnode = findTreeNode(findnodeRoot, edittext);
				if(findnode != null)
				{
					String foldername;
					MultiLevelListBaseData currNode = (MultiLevelListBaseData) findnode.getData();
					currNode.setCategoryPath(editresult); // tree node update
					foldername = editresult.substring(editresult.lastIndexOf("/") + 1, editresult.length());
					currNode.setName(foldername);
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Returns the position of the first root whose type matches, or 0 when none does. On an empty
	 * root list, the callers' get(0) throws IndexOutOfBoundsException.
	 */
	private static int findRootNodeIndex(int categoryType)
	{
		int index = 0;
		for(int i = 0; i < mRootCommonTreeDataList.size(); i++)
		{
			MultiLevelListBaseData  mMultiLevelListBaseData = (MultiLevelListBaseData)mRootCommonTreeDataList.get(i).getData(); 

			if(mMultiLevelListBaseData.getCategoryType() == categoryType) {
				index = i;
				break;
			}
		}
		
		return index;
	}

	/**
	 * Recursive build: the node is created at level depth + 1, and the same level is written back
	 * to the info for findCategoryPath's depth sort. Its direct children are then built at the
	 * next level in collator order. A root passed at 0 ends up at level 1, its children at 2 and
	 * grandchildren at 3. The folder map entry for this node's id is filled along the way, even
	 * when the node has no children.
	 */
	private static CommonTreeData getRootCommonTreeData(ContentsCategoriesInfo rootContentsCategoryInfo, int depth)
	{
		CommonTreeData rootCommonTreeData = null;

		if(rootContentsCategoryInfo == null)
			return null;
		
		List<ContentsCategoriesInfo> childnodeList = findChildContentsCategoriesInfoList(rootContentsCategoryInfo);
		ArrayList<CategoriesFolderInfo> mContentsCategoriesFolderInfoList = findChildContentsCategoriesFolderListInfoList(rootContentsCategoryInfo, childnodeList);

		rootCommonTreeData = makeCommonTreeData(rootContentsCategoryInfo, depth + 1, true, false);
		rootContentsCategoryInfo.setDepth(depth + 1);	
		setContentCategoryInfoMap(rootContentsCategoryInfo.getID(), mContentsCategoriesFolderInfoList, rootContentsCategoryInfo.getCategoryType());
		
		for(ContentsCategoriesInfo child : childnodeList)
		{
			CommonTreeData tempNode = getRootCommonTreeData(child, depth + 1);
			rootCommonTreeData.addChildNode(tempNode);
		}

		return rootCommonTreeData;
	}

	/**
	 * Returns the first root (parent id -1) not yet marked, and marks it. Successive calls
	 * therefore walk the roots in list order and return null once all are marked. The mark is
	 * stored on the shared info objects, and nothing here clears it.
	 */
	private static ContentsCategoriesInfo findRootContentsCategoriesInfo()
	{
		ContentsCategoriesInfo root = null;
		
		for(int i = 0; i < mContentsCategoriesInfoList.size(); i++)
		{	
			if(mContentsCategoriesInfoList.get(i).getParentCategoryId() == -1 && mContentsCategoriesInfoList.get(i).isFindChild() == false)
			{
				root = mContentsCategoriesInfoList.get(i);
				mContentsCategoriesInfoList.get(i).setFindChild(true);

				break;
			}			
		}

		return root;
	}

	/**
	 * Routes the folder list to the map for the given type; types other than 0 to 4 are dropped
	 * without an error.
	 */
	private static void setContentCategoryInfoMap(int rootId, ArrayList<CategoriesFolderInfo> mContentsCategoriesFolderInfoList, int categoryType)
	{	
		if(categoryType == CATEGORY_TYPE_MYBOX)
		{
			setContentsCategoriesFolderListInfoMap(rootId, mContentsCategoriesFolderInfoList);
		}
		else if( categoryType == CATEGORY_TYPE_PUBLICBOX)
		{
			setContentsCategoriesFolderListInfoPublicMap(rootId, mContentsCategoriesFolderInfoList);
		}
		else if(categoryType == CATEGORY_TYPE_SDCARD)
		{
			setContentsCategoriesFolderListInfosdCardMap(rootId, mContentsCategoriesFolderInfoList);
		}
		else if(categoryType == CATEGORY_TYPE_EXSDCARD)
		{			
			setContentsCategoriesFolderListInfoExsdCardMap(rootId, mContentsCategoriesFolderInfoList);
		}
		else if(categoryType == 0)
		{
			setContentsCategoriesFolderListInfoTimedMap(rootId, mContentsCategoriesFolderInfoList);
		}
	}

	/**
	 * Direct children are entries whose parent id equals root's id and whose type also matches, so
	 * equal ids in different types don't mix. They are sorted with mSortingbyOrderNo, which
	 * compares names.
	 */
	private static List<ContentsCategoriesInfo> findChildContentsCategoriesInfoList(ContentsCategoriesInfo root)
	{
		List<ContentsCategoriesInfo> childContentsCategoriesInfoList = new ArrayList<ContentsCategoriesInfo>();

		for(ContentsCategoriesInfo iContentsCategoryInfo : mContentsCategoriesInfoList)
		{
			if(iContentsCategoryInfo.getParentCategoryId() == root.getID() && iContentsCategoryInfo.getCategoryType() == root.getCategoryType())
			{
				childContentsCategoriesInfoList.add(iContentsCategoryInfo);
			}
		}
        Collections.sort(childContentsCategoriesInfoList, mSortingbyOrderNo);
		return childContentsCategoriesInfoList;
	}

	/**
	 * Converts children to folder entries (id, name, type), keeping only direct children of root
	 * by id and type, in childList's order.
	 */
	private static ArrayList<CategoriesFolderInfo> findChildContentsCategoriesFolderListInfoList(ContentsCategoriesInfo root, List<ContentsCategoriesInfo> childList)
	{
		ArrayList<CategoriesFolderInfo> childContentsCategoriesFolderInfoList = new ArrayList<CategoriesFolderInfo>();

		for(int i = 0; i < childList.size(); i++)
		{
			if(root.getID() == childList.get(i).getParentCategoryId() && root.getCategoryType() == childList.get(i).getCategoryType())
			{
				CategoriesFolderInfo tempCategoriesFolderInfo = new CategoriesFolderInfo(childList.get(i).getID(), childList.get(i).getCategoryName(),childList.get(i).getCategoryType());				
				childContentsCategoriesFolderInfoList.add(tempCategoriesFolderInfo);
			}
		}

		return childContentsCategoriesFolderInfoList;
	}

	/**
	 * Fills both path maps and each entry's path. The caller's list is sorted in place by
	 * ascending depth, so a parent is handled before its children and already has its path when
	 * they read it. For example, root "Library" (id 1), child "Math" (id 5, parent 1) and
	 * grandchild "Algebra" (parent 5) give "Library", "Library > Math" and "Library > Math >
	 * Algebra". Depths come from an earlier tree build. The sort is stable, so equal depths keep
	 * their order. Any exception is printed and stops the pass with the maps partly filled.
	 */
	public static void findCategoryPath(List<ContentsCategoriesInfo> categoryList)
	{
		Collections.sort(categoryList, mSortingbyDepth);
		try
		{
			for(ContentsCategoriesInfo root : categoryList)
			{
				if(root.getParentCategoryId() == -1) 
				{
					root.setCategoryPath(root.getCategoryName());	
					mCategoryPathMap.put(String.valueOf(LibraryUtils.getInstnace().castingCategoryType(root.getCategoryType())) + root.getID(), root.getCategoryPath());
					mCategoryPathIndexMap.put(root.getCategoryPath(), root.getID());
				}
				// Every entry scans the whole list for its children, so the pass is quadratic in
				// the list size.
				for(int i=0; i<categoryList.size(); i++)
				{
					if(root.getID() == categoryList.get(i).getParentCategoryId() && root.getCategoryType() == categoryList.get(i).getCategoryType())
					{						
						String categoryPath = root.getCategoryPath() + " > " + categoryList.get(i).getCategoryName();
						//add category path;
						mCategoryPathMap.put(String.valueOf(LibraryUtils.getInstnace().castingCategoryType(categoryList.get(i).getCategoryType())) + categoryList.get(i).getID(), categoryPath);
						mCategoryPathIndexMap.put(categoryPath, categoryList.get(i).getID());
						categoryList.get(i).setCategoryPath(categoryPath);
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Looks up the item's parent in the flat list by id and type, then sets the item's path to the
	 * parent's path plus " > " and its name, updating the id-to-path map. On add it also records
	 * the new path's id and appends the item to the flat list; on rename it first drops
	 * prevCategoryPath. If no parent matches, nothing changes, including the append.
	 */
	private static void updateCategoryPathItem(ContentsCategoriesInfo newCategoryItem, String prevCategoryPath , boolean isAdd)
	{
		try
		{
			ContentsCategoriesInfo newCategoryParentItem = newCategoryItem;
			for(int i=0; i<mContentsCategoriesInfoList.size(); i++)
			{
				if(newCategoryParentItem.getParentCategoryId() == mContentsCategoriesInfoList.get(i).getID() && newCategoryParentItem.getCategoryType() == mContentsCategoriesInfoList.get(i).getCategoryType())
				{						
					String categoryPath = mContentsCategoriesInfoList.get(i).getCategoryPath() + " > " + newCategoryParentItem.getCategoryName();
					newCategoryParentItem.setCategoryPath(categoryPath);
					//add category path;
					mCategoryPathMap.put(String.valueOf(LibraryUtils.getInstnace().castingCategoryType(newCategoryParentItem.getCategoryType())) + newCategoryParentItem.getID(), categoryPath);
					if(isAdd){
						mCategoryPathIndexMap.put(categoryPath, newCategoryParentItem.getID());
						mContentsCategoriesInfoList.add(newCategoryParentItem);
					}else{
						mCategoryPathIndexMap.remove(prevCategoryPath);
						mCategoryPathIndexMap.put(categoryPath, newCategoryParentItem.getID());
					}
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Scans all keys case-insensitively and stops at the first match; returns null when nothing
	 * matches.
	 */
	public static String getCategoryPath(String key)
	{
		Set<String> set = mCategoryPathMap.keySet();
		String value = null;
		Iterator<String> it = set.iterator();
		while(it.hasNext())
		{
			if(it.next().equalsIgnoreCase(key))
			{
				value = mCategoryPathMap.get(key);
				break;
			}
		}	
		return value;
	}

	/**
	 * Case-insensitive scan over all paths with no early exit. If two keys differ only in case,
	 * the one met last in HashMap order wins; -1 is returned when none matches.
	 */
	public static int getCategoryId(String path)
	{
		int index = -1;
		Set<String> set = mCategoryPathIndexMap.keySet();
		Iterator<String> it = set.iterator();
		while(it.hasNext())
		{
			String str = it.next();
			if(str.equalsIgnoreCase(path))
			{
				index = mCategoryPathIndexMap.get(str).intValue();
			}
		}	

		return index;
	}

	/**
	 * Resolves the path to an id as getCategoryId does, then returns the parent id of the
	 * flat-list entry with that id and the given type. A root gives -1, and an unmatched path or
	 * type gives the initial 0.
	 */
	public static int getUpperCategoryId(int eStorageSpaceType ,String path)
	{
		int index = -1;
		Set<String> set = mCategoryPathIndexMap.keySet();
		int parentindex = 0;
		Iterator<String> it = set.iterator();
		while(it.hasNext())
		{
			String str = it.next();
			if(str.equalsIgnoreCase(path))
			{
				index = mCategoryPathIndexMap.get(str).intValue();
			}
		}	
		
		for(int i=0; i<mContentsCategoriesInfoList.size(); i++)
		{
			if(index == mContentsCategoriesInfoList.get(i).getID() && eStorageSpaceType == mContentsCategoriesInfoList.get(i).getCategoryType())
			{
				parentindex =  mContentsCategoriesInfoList.get(i).getParentCategoryId();
			}
		}
		
		return parentindex;

	}
	
	/**
	 * Collects every root (parent id -1) of all types from the flat list, in list order; marks set
	 * during tree building are ignored here.
	 */
	public static List<ContentsCategoriesInfo> getRootCategoryData()
	{
		List<ContentsCategoriesInfo> rootList = new ArrayList<ContentsCategoriesInfo>();

		for(int i=0; i<mContentsCategoriesInfoList.size(); i++) {
			if(mContentsCategoriesInfoList.get(i).getParentCategoryId() == -1 )
			{
				rootList.add(mContentsCategoriesInfoList.get(i));
			}
		}
		return rootList;
	}

	/**
	 * Empties the five folder maps and the id-to-path map but keeps the map objects; the
	 * path-to-id map is not cleared. Null maps, as before the first build, are skipped.
	 */
	public static void clearContentCategoriesFolderListInfoMap()
	{
		if(mCategoriesFolderInfoMap != null)
			mCategoriesFolderInfoMap.clear();

		if(mCategoriesFolderInfoPublicMap != null)
			mCategoriesFolderInfoPublicMap.clear();

		if(mCategoriesFolderInfosdCardMap != null)
			mCategoriesFolderInfosdCardMap.clear();

		if(mCategoriesFolderInfoexsdCardMap != null)
			mCategoriesFolderInfoexsdCardMap.clear();

		if(mCategoriesFolderInfoTimeMap != null)
			mCategoriesFolderInfoTimeMap.clear();

		if(mCategoryPathMap != null)
			mCategoryPathMap.clear();
	}

	/**
	 * Each setter replaces the entry for the parent id. The setters throw NullPointerException
	 * before the first build has created the maps.
	 */
	public static void setContentsCategoriesFolderListInfoMap(int mapKey, ArrayList<CategoriesFolderInfo> value)
	{
		mCategoriesFolderInfoMap.put(mapKey, value);
	}

	public static void setContentsCategoriesFolderListInfoPublicMap(int mapKey, ArrayList<CategoriesFolderInfo> value)
	{
		mCategoriesFolderInfoPublicMap.put(mapKey, value);
	}

	public static void setContentsCategoriesFolderListInfosdCardMap(int mapKey, ArrayList<CategoriesFolderInfo> value)
	{
		mCategoriesFolderInfosdCardMap.put(mapKey, value);
	}
	
	public static void setContentsCategoriesFolderListInfoExsdCardMap(int mapKey, ArrayList<CategoriesFolderInfo> value)
	{
		mCategoriesFolderInfoexsdCardMap.put(mapKey, value);
	}

	public static void setContentsCategoriesFolderListInfoTimedMap(int mapKey, ArrayList<CategoriesFolderInfo> value)
	{
		mCategoriesFolderInfoTimeMap.put(mapKey, value);
	}


	/**
	 * Each map getter returns the static map itself, or null before the first build, so a caller
	 * holding it sees later puts.
	 */
	public static Map<Integer, List<CategoriesFolderInfo>>	 getContentsCategoriesFolderListInfoMap()
	{
		if(mCategoriesFolderInfoMap != null)
			return mCategoriesFolderInfoMap;
		else
			return null;
	}

	public static Map<Integer, List<CategoriesFolderInfo>>  getContentsCategoriesFolderListInfoPublicMap()
	{
		if(mCategoriesFolderInfoPublicMap != null)
			return mCategoriesFolderInfoPublicMap;
		else
			return null;
	}

	public static Map<Integer, List<CategoriesFolderInfo>>  getContentsCategoriesFolderListInfosdCardMap()
	{
		if(mCategoriesFolderInfosdCardMap != null)
			return mCategoriesFolderInfosdCardMap;
		else
			return null;
	}
	
	public static Map<Integer, List<CategoriesFolderInfo>>  getContentsCategoriesFolderListInfoExsdCardMap()
	{
		if(mCategoriesFolderInfoexsdCardMap != null)
			return mCategoriesFolderInfoexsdCardMap;
		else
			return null;
	}

	public static Map<Integer, List<CategoriesFolderInfo>>  getContentsCategoriesFolderListInfoTimeMap()
	{
		if(mCategoriesFolderInfoTimeMap != null)
			return mCategoriesFolderInfoTimeMap;
		else
			return null;
	}

	//caching mybox categoryinfo 
	public static void setMyBoxCategoriesInfo(String title, List<ContentsCategoriesInfo> value)
	{
		// The previous list is emptied before it is replaced, so anyone still holding it sees it
		// empty. Passing the list that is already cached empties it before it is stored. Each item
		// is then stamped with the MyBox type, which routes it to that folder map.
		if(myBoxCategoryInfo != null)
			myBoxCategoryInfo.clear();

		for(int i = 0; i<value.size();i++)
		{
			value.get(i).setCategoryType(CATEGORY_TYPE_MYBOX);
		}
		myBoxCategoryInfo = value;
	}

	public static List<ContentsCategoriesInfo>	getMyBoxCategoriesInfo()
	{
		if(myBoxCategoryInfo != null)
			return myBoxCategoryInfo;
		else
			return null;
	}

	public static void clearMyBoxCategoriesInfo()
	{
		if(myBoxCategoryInfo != null)
			myBoxCategoryInfo.clear();
	}


	//caching publicbox categoryinfo 
	public static void setPublicBoxCategoriesInfo(String title, List<ContentsCategoriesInfo> value)
	{
		// Works like the MyBox setter, but stamps the public box type.
		if(publicBoxCategoryInfo != null)
			publicBoxCategoryInfo.clear();

		for(int i = 0; i<value.size();i++)
		{	
			value.get(i).setCategoryType(CATEGORY_TYPE_PUBLICBOX);
		}


		publicBoxCategoryInfo = value;
	}

	public static List<ContentsCategoriesInfo>	getPublicBoxCategoriesInfo()
	{
		if(publicBoxCategoryInfo != null)
			return publicBoxCategoryInfo;
		else
			return null;
	}

	public static void clearPublicBoxCategoriesInfo()
	{
		if(publicBoxCategoryInfo != null)
			publicBoxCategoryInfo.clear();
	}

	//caching sdCardCategoriesInfo
	public static void setsdCardCategoriesInfo(List<ContentsCategoriesInfo> value)
	{
		// Unlike the box setters, the SD card setters keep each item's type as given.
		if(sdCardCategoryInfo != null)
			sdCardCategoryInfo.clear();

		sdCardCategoryInfo = value;
	}

	public static List<ContentsCategoriesInfo>	getsdCardCategoriesInfo()
	{
		if(sdCardCategoryInfo != null)
			return sdCardCategoryInfo;
		else
			return null;
	}

	public static void clearsdCardCategoriesInfo()
	{
		if(sdCardCategoryInfo != null)
			sdCardCategoryInfo.clear();
	}

	//caching setExternalsdCardCategoriesInfo
	public static void setExternalsdCardCategoriesInfo(List<ContentsCategoriesInfo> value)
	{
		if(externalsdCardCategoryInfo != null)
			externalsdCardCategoryInfo.clear();

		externalsdCardCategoryInfo = value;
	}

	//caching time categoryinfo
	public static void setTimeCardCategoriesInfo(List<ContentsCategoriesInfo> value)
	{
		// Time entries also keep their types as given; type 0 is the only type routed to the time
		// map.
		if(mTIMECategoryInfo != null)
			mTIMECategoryInfo.clear();

		mTIMECategoryInfo = value;
	}

	public static List<ContentsCategoriesInfo>	getTimeCardCategoriesInfo()
	{
		if(mTIMECategoryInfo != null)
			return mTIMECategoryInfo;
		else
			return null;
	}

	/**
	 * Clearing keeps the list object, so the getter returns an empty list rather than null
	 * afterwards.
	 */
	public static void clearTimeCardCategoriesInfo()
	{
		if(mTIMECategoryInfo != null)
			mTIMECategoryInfo.clear();
	}

	public static List<ContentsCategoriesInfo>	getExternalsdCardCategoriesInfo()
	{
		if(externalsdCardCategoryInfo != null)
			return externalsdCardCategoryInfo;
		else
			return null;
	}

	public static void clearExternalsdCardCategoriesInfo()
	{
		if(externalsdCardCategoryInfo != null)
			externalsdCardCategoryInfo.clear();
	}

	/**
	 * Concatenates value1 and then value2 into a new list that shares their elements. Returns
	 * null, not an empty list, when both are null or empty.
	 */
	static List<ContentsCategoriesInfo> addCategoriesList(List<ContentsCategoriesInfo> value1, List<ContentsCategoriesInfo> value2)
	{
		List<ContentsCategoriesInfo> addcategoryInfo = null;

		if((value1 != null && !value1.isEmpty() )|| (value2 != null && !value2.isEmpty()))
		{
			addcategoryInfo = new ArrayList<ContentsCategoriesInfo>();

			if((value1 != null && !value1.isEmpty()))
			{
				for(ContentsCategoriesInfo value : value1)
				{
					addcategoryInfo.add(value);
				}
			}

			if((value2 != null && !value2.isEmpty()))
			{
				for(ContentsCategoriesInfo value : value2)
				{
					addcategoryInfo.add(value);
				}
			}
		}			

		return addcategoryInfo;
	}

	/**
	 * Combines internal and external SD card categories, stores the result in CateInfo and returns
	 * it; returns null when neither has data.
	 */
	public static List<ContentsCategoriesInfo> getLocalCategoryDataAll()
	{
		List<ContentsCategoriesInfo> value1 = getsdCardCategoriesInfo();

		List<ContentsCategoriesInfo> value2 = getExternalsdCardCategoriesInfo();

		CateInfo = addCategoriesList(value1, value2);

		if(CateInfo == null)
			return null;


		return CateInfo;
	}

	/**
	 * Combines MyBox and public box categories into the same CateInfo field that the local list
	 * uses.
	 */
	public static List<ContentsCategoriesInfo> addData()
	{
		List<ContentsCategoriesInfo> value1 = getMyBoxCategoriesInfo();

		List<ContentsCategoriesInfo> value2 = getPublicBoxCategoriesInfo();

		CateInfo = addCategoriesList(value1, value2);

		if (CateInfo == null)
			return null;


		return CateInfo;
	}

	/**
	 * Ascending by depth; entries at equal depth compare as 0.
	 */
	private static final Comparator<ContentsCategoriesInfo> mSortingbyDepth = new Comparator<ContentsCategoriesInfo>() 
			{
				@Override
				public int compare(ContentsCategoriesInfo c1, ContentsCategoriesInfo c2) 
				{
					int rtn = 0;
					if(c1.getDepth() > c2.getDepth())
						rtn = 1;
					else if(c1.getDepth() < c2.getDepth())
						rtn = -1;
					return rtn;
				}
			};

			/**
			 * Orders by category name with the default-locale Collator, so the order follows
			 * locale rules rather than raw char codes.
			 */
			private static final Comparator<ContentsCategoriesInfo> mSortingbyOrderNo = new Comparator<ContentsCategoriesInfo>() 
			{
				private final Collator collator = Collator.getInstance();
				@Override
				public int compare(ContentsCategoriesInfo c1, ContentsCategoriesInfo c2) 
				{
					return collator.compare(c1.getCategoryName(), c2.getCategoryName());
				}
			};

			/**
			 * Public counterpart for ChildCategoriesInfo that uses the same name collation.
			 */
			public static final Comparator<ChildCategoriesInfo> ChildCategorySorts = new Comparator<ChildCategoriesInfo>() 
			{
				private final Collator collator = Collator.getInstance();

				@Override
				public int compare(ChildCategoriesInfo c1, ChildCategoriesInfo c2) 
				{
					return collator.compare(c1.getCategoryName(), c2.getCategoryName());
				}

			};

			/**
			 * Orders tree nodes by display name with the collator. If either node's data is not
			 * CommonMultiLevelListData, the stack trace is printed and the pair compares as 0.
			 */
			private static final Comparator<CommonTreeData> mSortingbyTree = new Comparator<CommonTreeData>() 
			{
				private final Collator collator = Collator.getInstance();
				@Override
				public int compare(CommonTreeData c1, CommonTreeData c2)
				{
					int rtn = 0;
					try
					{
						CommonMultiLevelListData parentinfo = (CommonMultiLevelListData)c1.getData();
						CommonMultiLevelListData childInfo = (CommonMultiLevelListData)c2.getData();
						rtn = collator.compare(parentinfo.getName(), childInfo.getName());
					} 
					catch (ClassCastException e) 
					{
						e.printStackTrace();
					}
					return rtn;
				}
			};
}
