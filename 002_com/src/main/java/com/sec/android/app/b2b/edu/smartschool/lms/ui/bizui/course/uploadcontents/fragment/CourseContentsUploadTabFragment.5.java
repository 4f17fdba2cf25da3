package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.fragment;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.CategoryPathItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

// Fragment that manages the server and local upload tabs: checkbox state, tab and list visibility,
// category path bookkeeping, and building the folder and content lists shown in those tabs.
public class CourseContentsUploadTabFragment extends Fragment
        implements CourseContentsUploadInterfaceManager.IUploadTabView, LibraryInterfaceManager.ILocalQuizBankItem,
        LibraryInterfaceManager.IQuizBank {
    /**
     * Separator placed between names when a full category path is built.
     */
    private static final String CATEGORY_PATH_DELIMITE = " > ";
    /**
     * Values of mTabID.
     */
    private static final int FRAGMENT_SERVER_TAB = 1;
    private static final int FRAGMENT_LOCAL_TAB = 2;
    private ImageFetcher mImageFetcher;
    private ArrayList<ContentsFolderListData> mContentsListData;
    private LinearLayout mLinearServerUploadNoDataLayout;
    private LinearLayout mLinearServerUploadProgressLayout;
    private LinearLayout mLinearLocalUploadProgressLayout;
    private LinearLayout mLinearLocalUploadNoDataLayout;
    private LinearLayout mLinearNetworkError;
    private FrameLayout mFrameContent;
    private Context mContext;
    private ImageButton mImageButtonServerPath;
    private ImageButton mImageButtonPath;
    private Map<String,CategoryPathItem> mCategoryServerPathMap;
    private CourseContentsUploadInterfaceManager.IUploadListContentView mIUploadListContentView;
    private CheckBox mChkboxServerAll;
    private CheckBox mChkboxLocalAll;
    private TabHost mTabHost;
    private int mCheckTotalCount;
    private int mTabID;
    /**
     * Number of folder entries put at the front of mContentsListData by the latest
     * makeSubFolderList call.
     */
    private int mSubFolderCount;
    private ArrayList<ContentsFolderListData> mUploadContentsFile;

    //server quiz variable
    private LinearLayout mServerQuizEListNoData;
    private ProgressBar mServerQuizEListProgress;
    private LinearLayout mServerQuizEListNetworkError, mServerQuizEListContent;
    private CheckBox mServerQuizEListAllCheckBox;
    /**
     * arrGroupList and arrChildList are read by the same index.
     */
    private ArrayList<QuizBankFolderListData> arrGroupList;
    private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
    private int selectedCnt;
    private boolean isQuizEmpty;

    /**
     * Recomputes the quiz selection from scratch. The group and child lists are read by the same
     * index, so every group entry needs a child list at that position. Only groups that are not
     * folders add to the total, but checked children are counted in every group. When nothing is
     * present, both counts are 0 and the all-box ends up checked and disabled.
     */
    public void setCheckedCnt() {
        selectedCnt = 0;
        int totalQuizCount = 0;
        for(int i=0; i<this.arrGroupList.size(); i++) {
            if(!this.arrGroupList.get(i).getIsFolder())
                totalQuizCount = totalQuizCount + this.arrChildList.get(i).size();
            for(int j=0; j<this.arrChildList.get(i).size(); j++) {
                if(this.arrChildList.get(i).get(j).getCheck())
                    selectedCnt++;
            }
        }

        if(totalQuizCount == selectedCnt) { //모두 선택.
            this.mServerQuizEListAllCheckBox.setChecked(true);
            this.mServerQuizEListAllCheckBox.setEnabled(false);
            for(int i=0; i<this.arrGroupList.size(); i++) {
                // Once everything is selected, non-folder groups with no children are marked
                // checked too, because they have no child whose check could mark them.
                if(!this.arrGroupList.get(i).getIsFolder() && !this.arrGroupList.get(i).getCheck()) {
                    if(this.arrChildList.get(i).size()==0)
                        this.arrGroupList.get(i).setCheck(true);
                }
            }
        } else { //아닌경우
            this.mServerQuizEListAllCheckBox.setChecked(false);
            for(int i=0; i<this.arrGroupList.size(); i++) {
                if(!this.arrGroupList.get(i).getIsFolder()) {
                    if(this.arrGroupList.get(i).getCheck()) {
                        // Otherwise empty non-folder groups are unchecked, so their state follows
                        // the all-box.
                        if(this.arrChildList.get(i).size()==0)
                            this.arrGroupList.get(i).setCheck(false);
                    }
                }
            }
        }
    }

    private void updateChkBoxAllButton(int value){
        // Any tab id other than the server tab is handled as local here. setCheckBoxAll and
        // updateContentList do the reverse and treat anything not local as server.
        if(mTabID==FRAGMENT_SERVER_TAB){
            this.mChkboxServerAll.setVisibility(value);
        }else{
            this.mChkboxLocalAll.setVisibility(value);
        }
    }

    private void updateUpperButton(boolean enabled){
        if(mTabID==FRAGMENT_SERVER_TAB){
            this.mImageButtonServerPath.setEnabled(enabled);
        }else{
            this.mImageButtonPath.setEnabled(enabled);
        }
    }

    private void putCategoryPathsItem(int parentCategoId, int categoType, String categoryParentPath, String categoryName, int categoryId){
        CategoryPathItem item = null;
        String key = null;
        // A parent of -1 with id 0 is the root. Its key is "0root" and its path is just its name.
        // Any other category gets the parent path, " > ", and its name. For example, "A" and "B"
        // give "A > B", keyed by id plus the cast category type.
        if(parentCategoId == -1 && categoryId == 0){
            item = new CategoryPathItem(categoryName, parentCategoId);
            key = String.valueOf(categoryId) + "root";
            // The first entry for a key is kept. Later puts with the same key do not overwrite it.
            if(!hasCategoryPathItem(key)){
                this.mCategoryServerPathMap.put(key,item);
            }
        }else{
            item = new CategoryPathItem(categoryParentPath+CATEGORY_PATH_DELIMITE+categoryName, parentCategoId);
            key = String.valueOf(categoryId) + LibraryUtils.getInstnace().castingCategoryType(categoType);
            if(!hasCategoryPathItem(key)){
                this.mCategoryServerPathMap.put(key,item);
            }
        }
    }

    private boolean hasCategoryPathItem(String key){
        if(this.mCategoryServerPathMap!=null && this.mCategoryServerPathMap.get(key)!=null)
            return true;
        return false;
    }

    private String getCategoryPathItemFullPath(String key){
        if(this.mCategoryServerPathMap!=null && this.mCategoryServerPathMap.get(key)!=null)
            return this.mCategoryServerPathMap.get(key).getfullPath();
        return null;
    }

    private int getCategoryPathItemParentId(String key){
        if(this.mCategoryServerPathMap!=null && this.mCategoryServerPathMap.get(key)!=null)
            return this.mCategoryServerPathMap.get(key).getParentId();
        // -1 is also the parent id stored for the root entry.
        return -1;
    }

    private void waitResult(){
        try{
            // Tab switching is blocked while a load is pending. receivedData and receivedEmpty
            // enable the tabs again.
            for(int i=0; i < mTabHost.getTabWidget().getTabCount(); ++i) {
                mTabHost.getTabWidget().getChildTabViewAt(i).setEnabled(false);
            }

            if(mTabID==FRAGMENT_SERVER_TAB){
                this.mLinearServerUploadProgressLayout.setVisibility(View.VISIBLE);
                this.mLinearServerUploadNoDataLayout.setVisibility(View.GONE);
            }else{
                this.mLinearLocalUploadProgressLayout.setVisibility(View.VISIBLE);
                this.mLinearLocalUploadNoDataLayout.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void receivedData(){
        try{
            for(int i=0; i < mTabHost.getTabWidget().getTabCount(); ++i) {
                mTabHost.getTabWidget().getChildTabViewAt(i).setEnabled(true);
            }

            if(mTabID==FRAGMENT_SERVER_TAB){
                this.mLinearServerUploadProgressLayout.setVisibility(View.GONE);
                this.mLinearServerUploadNoDataLayout.setVisibility(View.GONE);
            }else{
                this.mLinearLocalUploadProgressLayout.setVisibility(View.GONE);
                this.mLinearLocalUploadNoDataLayout.setVisibility(View.GONE);
            }
            this.mTabHost.setEnabled(false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void receivedEmpty(){
        try{
            for(int i=0; i < mTabHost.getTabWidget().getTabCount(); ++i) {
                mTabHost.getTabWidget().getChildTabViewAt(i).setEnabled(true);
            }

            if(mTabID==FRAGMENT_SERVER_TAB){
                this.mLinearServerUploadProgressLayout.setVisibility(View.GONE);
                this.mLinearServerUploadNoDataLayout.setVisibility(View.VISIBLE);
            }else{
                this.mLinearLocalUploadProgressLayout.setVisibility(View.GONE);
                this.mLinearLocalUploadNoDataLayout.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void receivedError(){
        try{
            // The network error replaces the whole content frame, not just the current tab's list.
            this.mFrameContent.setVisibility(View.GONE);
            this.mLinearNetworkError.setVisibility(View.VISIBLE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void waitQuizResult(){
        try{
            this.mServerQuizEListProgress.setVisibility(View.VISIBLE);
            this.mServerQuizEListNoData.setVisibility(View.GONE);
            this.mServerQuizEListNetworkError.setVisibility(View.GONE);
            this.mServerQuizEListContent.setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void receivedQuizData(){
        try{
            this.mServerQuizEListProgress.setVisibility(View.GONE);
            this.mServerQuizEListNoData.setVisibility(View.GONE);
            this.mServerQuizEListNetworkError.setVisibility(View.GONE);
            this.mServerQuizEListContent.setVisibility(View.VISIBLE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void receivedQuizEmpty(){
        try{
            // Empty and error results both re-enable and uncheck the all-box, which setCheckedCnt
            // may have disabled.
            this.isQuizEmpty = true;
            this.mServerQuizEListAllCheckBox.setEnabled(true);
            this.mServerQuizEListAllCheckBox.setChecked(false);
            this.mServerQuizEListProgress.setVisibility(View.GONE);
            this.mServerQuizEListNoData.setVisibility(View.VISIBLE);
            this.mServerQuizEListNetworkError.setVisibility(View.GONE);
            this.mServerQuizEListContent.setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void receivedQuizError(){
        try{
            this.isQuizEmpty = true;
            this.mServerQuizEListAllCheckBox.setEnabled(true);
            this.mServerQuizEListAllCheckBox.setChecked(false);
            this.mServerQuizEListProgress.setVisibility(View.GONE);
            this.mServerQuizEListNoData.setVisibility(View.GONE);
            this.mServerQuizEListNetworkError.setVisibility(View.VISIBLE);
            this.mServerQuizEListContent.setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void selectedcheckBox(View view, int position){
        // Keeps the view from taking focus.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        ContentsFolderListData tabHostlistData = mContentsListData.get(position);
        {
            // This only ever checks an item. An already checked item is left alone, so this path
            // never unchecks or double counts.
            if((mContentsListData.get(position).getCheck() == false)){
                mCheckTotalCount++;
                mContentsListData.get(position).setCheck(true);
                this.mIUploadListContentView.updateaddContentsList(tabHostlistData);
                updateCheckBoxAll();
                updateContentList();
            }
        }
    }

    private void setCheckBoxAll(boolean isChecked){
        if(mTabID==FRAGMENT_LOCAL_TAB){
            this.mChkboxLocalAll.setChecked(isChecked);
            // A fully checked all-box is disabled, so it cannot be used to clear the selection.
            this.mChkboxLocalAll.setEnabled(!isChecked);
        }else{
            this.mChkboxServerAll.setChecked(isChecked);
            this.mChkboxServerAll.setEnabled(!isChecked);
        }
    }

    private void updateContentList() {
        if(mTabID==FRAGMENT_LOCAL_TAB){
            updateLocalContentsList();
        }else{
            updateServerContentsList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The library screen flag is set back, the image cache is closed, and the category paths
        // are dropped when the fragment is destroyed.
        LocalContentsFileManager.getInstance().setLibraryScreenPresent(true);
        this.mImageFetcher.closeCache();
        clearCategoryPathMap();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unpauses the fetcher and makes pending image tasks exit early before the cache is
        // flushed. onResume clears the early-exit flag.
        this.mImageFetcher.setPauseWork(false);
        this.mImageFetcher.setExitTasksEarly(true);
        this.mImageFetcher.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mImageFetcher.setExitTasksEarly(false);
    }

    private void clearCategoryPathMap(){
        if(this.mCategoryServerPathMap!=null){
            this.mCategoryServerPathMap.clear();
        }
    }

    private void clearContentsListData(){
        if(mContentsListData != null){
            this.mContentsListData.clear();
        }
        // Reset together with the list, because checkContentsCount subtracts this from the list
        // size.
        this.mSubFolderCount=0;
    }

    private boolean setBookMarkData(ContentsInfo info) {
        boolean isBookmark = false;
        // Type 2 is treated as a bookmark. An empty bookmark name gets the default label, which
        // becomes the file name only if none is set. Otherwise the bookmark name always replaces
        // the file name.
        if(info.getType() == 2) {
            isBookmark = true;
            if(info.getBookmarkName()==null || info.getBookmarkName().isEmpty()) {
                String bookMarkName = mContext.getResources().getString(R.string.contents_sub_Bookmark_action_bar);
                info.setBookmarkName(bookMarkName);
                if(info.getFileName()==null) {
                    info.setFileName(info.getBookmarkName());
                }
            }
            else {
                info.setFileName(info.getBookmarkName());
            }
        }

        return isBookmark;
    }

    private void updateServerContentsList(List<ContentsCategoriesInfo> contentsCategoryInfo){
        clearContentsListData();
        mUploadContentsFile = mIUploadListContentView.getUploadContentList();
        // Counts only content items across all categories. Folder entries added by
        // makeSubFolderList are not included in this count.
        int index = 0;
        for (ContentsCategoriesInfo data : contentsCategoryInfo) {
            makeSubFolderList(data.getChildCategoriesInfo(),data.getCategoryType());
            List<ContentsInfo> dataList = data.getContentsInfo();
            // An empty content list in any category ends the build here. Later categories are
            // skipped, and so are the visibility and refresh steps at the end. The no-data view
            // shows only when that category also has no child folders.
            if(dataList.size() != 0 && !dataList.isEmpty()){
                for(ContentsInfo info : dataList){
                    // The pattern has no separator between the day and the hour.
                    Date date = DateUtil.stringToDate(info.getCreateDatetime(), "yyyy-MM-ddHH:mm:ssZ");
                    int resExtensionID = LibraryThumbnails.getInstance().getFileExtensionIconList(info.getExtension(), info.getType());
                    int resGridExtensionID = LibraryThumbnails.getInstance().getFileExtensionIconGrid(info.getExtension(), info.getType());

                    boolean isBookmark = false;
                    isBookmark = setBookMarkData(info);
                    String title = info.getFileName();
                    // The fallback name is written back into info because makeContentListData
                    // calls trim() on the file name, which must not be null.
                    if(title == null || title.isEmpty()) {
                        title = mContext.getResources().getString(R.string.contents_no_name);
                        info.setFileName(title);
                    }

                    makeContentListData(resExtensionID,resGridExtensionID, info, date, isBookmark, data.getCategoryType(), index);
                    ++index;
                }
            }else{
                updateChkBoxAllButton(View.INVISIBLE);
                if(data.getChildCategoriesInfo().size()<=0)
                    receivedEmpty();
                else
                    receivedData();
                return;
            }
        }

        updateChkBoxAllButton(checkContentsCount()?View.VISIBLE:View.INVISIBLE);
        updateCheckBoxAll();
        updateServerContentsList();
    }

    private boolean checkContentsCount(){
        // Returns false when every entry is a folder. For example, 3 entries with 3 subfolders
        // gives 3 - 3 = 0, so the all-box is hidden.
        if(mContentsListData == null || mContentsListData.size() == 0 || (mContentsListData.size()-mSubFolderCount) == 0){
            return false;
        }
        return true;
    }

    /**
     * Matches a previously selected upload entry by category path and file name. Entries with a
     * null category path never match. The first match is removed and counted, so each earlier
     * selection can re-check at most one row.
     */
    private boolean hasUpdateContentsList(ContentsFolderListData item){
        int size = 0;
        if(mUploadContentsFile != null){
            size = mUploadContentsFile.size();
            if(size > 0){
                for(int i = 0; i < size; i++){
                    if(mUploadContentsFile.get(i).getCategoryPath() != null
                            && mUploadContentsFile.get(i).getCategoryPath().equals(item.getCategoryPath())
                            && mUploadContentsFile.get(i).getfileName().equals(item.getfileName())){
                        mUploadContentsFile.remove(i);
                        mCheckTotalCount++;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void makeContentListData(int resExtensionID, int resExtensionGridID, ContentsInfo info, Date date, boolean isBookmark, int categoryType, int index){
        int extensionId = resExtensionID;
        if(mContentsListData != null){
            this.mContentsListData.add(new ContentsFolderListData(info.getID(), info.getType(),info.getFileName().trim(),
                    info.getExtension(),info.getFilePath(),categoryType,date, info.getFilePath(),
                    extensionId, resExtensionGridID, info.getBookmarkName(), info.getBookmarkUrl(),
                    info.getAppsInfo(), info.getIconType(), isBookmark, info.getImageUrl(), false));
            // The row is added unchecked. Its check state is then set from the earlier upload
            // selection.
            checkUpdateContentsList(index);
        }
    }

    private void checkUpdateContentsList(int index){
        if(!hasUpdateContentsList(mContentsListData.get(index))){
            mContentsListData.get(index).setCheck(false);
        }else{
            mContentsListData.get(index).setCheck(true);
        }
    }

    private void makeRootFolderList(List<ChildCategoriesInfo> children){
        if(children != null && children.size() > 0){
            for(int i = 0; i < children.size(); i++){
                // Root folders are listed without registering a category path entry.
                this.mContentsListData.add(new ContentsFolderListData(children.get(i).getCategoryID(),
                        children.get(i).getCategoryName(), 4,
                        -1, null, null, R.drawable.file_type_folder_cabinet_s,
                        children.get(i).getCategoryType(), true));
            }
        }
    }

    private void makeQuizRootFolderList(List<ChildCategoriesInfo> children){
        if(children != null && children.size() > 0){
            for(int i = 0; i < children.size(); i++){
                this.arrGroupList.add(new QuizBankFolderListData(children.get(i).getCategoryID(),
                        children.get(i).getCategoryName(), "FOLDER",
                        R.drawable.file_type_folder_cabinet_s, false, true, children.get(i).getCategoryType()));
                // Adds an empty child list at the same index as each folder group, which keeps the
                // group and child lists aligned.
                this.arrChildList.add(new ArrayList<QuizBankFolderListData>());
            }
        }
    }

    private void makeSubFolderList(List<ChildCategoriesInfo> children, int categoryType){
        if(children != null && children.size() > 0){
            // The parent path is looked up from the first child, so all children are assumed to
            // share one parent.
            int parentCategoryId = children.get(0).getParentCategoryId();
            String key = String.valueOf(parentCategoryId) + LibraryUtils.getInstnace().castingCategoryType(categoryType);
            String categoryParentPath = getCategoryPathItemFullPath(key);
            for(int i = 0; i < children.size(); i++){
                this.mContentsListData.add(new ContentsFolderListData(children.get(i).getCategoryID(),
                        children.get(i).getCategoryName(), 4,
                        -1, null, null, R.drawable.file_type_folder_cabinet_s, categoryType,
                        true));
                putCategoryPathsItem(children.get(i).getParentCategoryId(),categoryType,categoryParentPath,children.get(i).getCategoryName(), children.get(i).getCategoryID());
            }
            // Replaced rather than added, so only the latest category's folder count is kept.
            mSubFolderCount = children.size();
        }
    }

    private void makeQuizSubFolderList(List<ChildCategoriesInfo> children){
        try{
            if(children != null && children.size() > 0){
                for(int i = 0; i < children.size(); i++){
                    this.arrGroupList.add(new QuizBankFolderListData(children.get(i).getCategoryID(),
                            children.get(i).getCategoryName(), "FOLDER",
                            children.get(i).getCategoryPath(), R.drawable.file_type_folder_cabinet_s, false, true));
                    // This overload adds folders without registering category paths. Use the
                    // overload that takes a category type when paths are needed.
                    this.arrChildList.add(new ArrayList<QuizBankFolderListData>());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void makeQuizSubFolderList(List<ChildCategoriesInfo> children, int categoryType){
        try{
            if(children != null && children.size() > 0){
                for(int i = 0; i < children.size(); i++){
                    this.arrGroupList.add(new QuizBankFolderListData(children.get(i).getCategoryID(),
                            children.get(i).getCategoryName(), "FOLDER",
                            R.drawable.file_type_folder_cabinet_s, false, true, categoryType));
                    this.arrChildList.add(new ArrayList<QuizBankFolderListData>());

                    // Uses the same parent key on every pass, taken from the first child.
                    int parentCategoryId = children.get(0).getParentCategoryId();
                    String key = String.valueOf(parentCategoryId) + LibraryUtils.getInstnace().castingCategoryType(categoryType);
                    String categoryParentPath = getCategoryPathItemFullPath(key);
                    putCategoryPathsItem(children.get(i).getParentCategoryId(),categoryType,categoryParentPath,
                            children.get(i).getCategoryName(),children.get(i).getCategoryID());
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
