/*
 * Describes one entry of a contents library list. It carries file metadata (id, name, extension,
 * size, creation date, URL, path), icon resource ints, bookmark and app fields, search flags and
 * list-view state such as check and edit selection. Values arrive through one of many overloaded
 * constructors or later through setters. Each constructor fills a different subset of fields and
 * leaves the rest at Java defaults (0, false or null). No method derives or validates anything;
 * every getter returns the field exactly as stored.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data;

import android.widget.ProgressBar;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.app.AppsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentCategory;

import java.util.Date;
import java.util.List;

/**
 * Fields are declared both at the top and at the bottom of the class; Java lets constructors and
 * getters use the later ones, and all of them hold their defaults before any constructor body
 * runs.
 */
public class ContentsFolderListData {
	/**
	 * Filled only by the constructors that take a gridCabinetBackgroundIcon parameter, or by its
	 * setter; every other constructor leaves it 0.
	 */
	private int gridCabinetBackgroundIcon;
	private int id;
	/**
	 * A string kind, separate from the int contentType below. Constructors whose type parameter is
	 * a String write here. Those whose type parameter is an int write contentType instead and
	 * leave this null. Only the constructor taking gridCabinetBackgroundIcon plus a trailing
	 * String type fills both fields.
	 */
	private String type;
	private int contentType;
	private String fileName;
	private String fileExtension;
	/**
	 * Held as an int, so sizes above 2,147,483,647 bytes cannot be represented; no constructor or
	 * setter checks the value.
	 */
	private int fileSize;
    /**
     * Constructors and the setter store the caller's Date object itself, not a copy, so later
     * changes to that Date show through getcreateDate.
     */
    private Date createDate;
	/**
	 * Read by both isCheck() and getCheck(), which always return the same value.
	 */
	private boolean isCheck;
    private int listIcon;
    /**
     * Left 0 by the constructors that take only listIcon, such as the bookmark forms without a
     * gridIcon parameter and both AppsInfo-with-categories forms.
     */
    private int gridIcon;
    private String bookmarkName;

    /**
     * No constructor sets this; it changes only through setHasAlpahValue and starts false.
     */
    private boolean hasAlpahValue;
    /**
     * Set only through setProgressBar; this object never creates, shows or updates the bar, it
     * only keeps the reference it was given.
     */
    private ProgressBar progressBar;
    private boolean isEditModeSelect;
    /**
     * A boxed Integer with no initializer, so getOrderNo returns null until setOrderNo is called.
     * Unboxing that result to int before a value is set throws NullPointerException.
     */
    private Integer orderNo;

    /**
     * Filled only by the constructors that take an iconType parameter, or by its setter; otherwise
     * 0.
     */
    private int iconType;
    private boolean isBookmark;
    /**
     * Only the constructor ending in isCreatedBookmark and the setter write this; elsewhere it
     * stays false.
     */
    private boolean isCreatedBookmark;
    /**
     * year and weekofYear are filled only by the two constructors that take them, right after
     * fileSize; every other path leaves both 0.
     */
    private int year;
    private int weekofYear;
    /**
     * The explicit null initializer runs after super() and before each constructor body. The two
     * constructors that take a filelabel parameter therefore override it, and all the others leave
     * it null.
     */
    private String filelabel = null;
    
	public String getFilelabel() {
		return filelabel;
	}

	public void setFilelabel(String filelabel) {
		this.filelabel = filelabel;
	}

    /**
     * Leaves every field at its default: ints 0, booleans false, references null (including
     * orderNo).
     */
    public ContentsFolderListData(){}

    /**
     * Builds a row that carries only a name and the isSearchTitle flag; id, contentType, icons and
     * URLs all stay at their defaults.
     */
    public ContentsFolderListData(boolean isSearchTitle, String fileName) {
		this.isSearchTitle = isSearchTitle;
		this.fileName = fileName;
	}

	/**
	 * Folder-or-file form. It sets isFolder, which has no setter, so only this constructor and its
	 * siblings that take isFolder can make getIsFolder return true. categoryPath stays null.
	 */
	public ContentsFolderListData(int id, String fileName,
                                  int contentType, int fileSize, Date createDate, String fileURL, int listIcon, int gridIcon, boolean isFolder) {
		super();
		this.id = id;
		this.fileName = fileName;
		this.contentType = contentType;
		this.fileSize = fileSize;
		this.createDate = createDate;
		this.listIcon = listIcon;
		this.gridIcon = gridIcon;
		this.isFolder = isFolder;
        this.fileURL = fileURL;
	}

	/**
	 * Same as the form above, plus the grid cabinet background icon.
	 */
	public ContentsFolderListData(int id, String fileName,
            int contentType, int fileSize, Date createDate, String fileURL, int listIcon, 
            int gridIcon, int gridCabinetBackgroundIcon, boolean isFolder) {
		super();
		this.id = id;
		this.fileName = fileName;
		this.contentType = contentType;
		this.fileSize = fileSize;
		this.createDate = createDate;
		this.listIcon = listIcon;
		this.gridIcon = gridIcon;
		this.gridCabinetBackgroundIcon = gridCabinetBackgroundIcon;
		this.isFolder = isFolder;
        this.fileURL = fileURL;
	}

	/**
	 * Only constructor that fills both the int contentType and the String type.
	 */
	public ContentsFolderListData(int id, String fileName,
            int contentType, int fileSize, Date createDate, String fileURL, int listIcon, 
            int gridIcon, int gridCabinetBackgroundIcon, boolean isFolder, String type) {
		super();
		this.id = id;
		this.fileName = fileName;
		this.contentType = contentType;
		this.fileSize = fileSize;
		this.createDate = createDate;
		this.listIcon = listIcon;
		this.gridIcon = gridIcon;
		this.gridCabinetBackgroundIcon = gridCabinetBackgroundIcon;
		this.isFolder = isFolder;
        this.fileURL = fileURL;
        this.type = type;
	}

	/**
	 * The filePath argument is stored in categoryPath, so getFilePath and getCategoryPath both
	 * return it. The filelabel argument replaces the null initializer.
	 */
	public ContentsFolderListData(int id, String fileName,String filePath, String filelabel,
                                  int contentType, int fileSize, Date createDate, String fileURL, int listIcon, int gridIcon, boolean isFolder, boolean isSearchTitle) {
		super();

		this.id = id;
		this.fileName = fileName;
		this.contentType = contentType;
		this.fileSize = fileSize;
		this.createDate = createDate;
		this.listIcon = listIcon;
		this.gridIcon = gridIcon;
		this.isFolder = isFolder;
        this.fileURL = fileURL;
        this.isSearchTitle = isSearchTitle;
        this.categoryPath = filePath;
        this.filelabel = filelabel;
	}

    /**
     * Adds the path (as categoryPath) to the basic folder-or-file form; gridCabinetBackgroundIcon
     * stays 0.
     */
    public ContentsFolderListData(int id, String fileName, String filepath,
            int contentType, int fileSize,Date createDate, String fileURL, int listIcon, int gridIcon, boolean isFolder) {
        super();
        this.id = id;
        this.fileName = fileName;
        this.contentType = contentType;
        this.fileSize = fileSize;
        this.createDate = createDate;
        this.listIcon = listIcon;
        this.gridIcon = gridIcon;
        this.isFolder = isFolder;
        this.categoryPath = filepath;
        this.fileURL = fileURL;
    }

    /**
     * Combines the path form with the grid cabinet background icon.
     */
    public ContentsFolderListData(int id, String fileName,String filepath,
                                  int contentType, int fileSize, Date createDate, String fileURL, int listIcon, 
                                  int gridIcon, int gridCabinetBackgroundIcon, boolean isFolder) {
		super();
		this.id = id;
		this.fileName = fileName;
		this.contentType = contentType;
		this.fileSize = fileSize;
		this.createDate = createDate;
		this.listIcon = listIcon;
		this.gridIcon = gridIcon;
		this.gridCabinetBackgroundIcon = gridCabinetBackgroundIcon;
		this.isFolder = isFolder;
        this.categoryPath = filepath;
        this.fileURL = fileURL;
	}
    
    /**
     * Only this constructor and the next one accept year and weekofYear. For example, passing year
     * 5 and weekofYear 12 makes getYear return 5 and getWeekofYear return 12; no check ties them
     * to createDate.
     */
    public ContentsFolderListData(int id, String fileName,String filepath,
            int contentType, int fileSize, int year, int weekofYear, Date createDate, String fileURL, int listIcon,
            int gridIcon, boolean isFolder) {
        super();
        this.id = id;
        this.fileName = fileName;
        this.contentType = contentType;
        this.fileSize = fileSize;
        this.year = year;
        this.weekofYear = weekofYear;
        this.createDate = createDate;
        this.listIcon = listIcon;
        this.gridIcon = gridIcon;
        this.isFolder = isFolder;
        this.categoryPath = filepath;
        this.fileURL = fileURL;
    }
    
    /**
     * Week-based form with the grid cabinet background icon added.
     */
    public ContentsFolderListData(int id, String fileName,String filepath,
            int contentType, int fileSize, int year, int weekofYear, Date createDate, String fileURL, int listIcon,
            int gridIcon, int gridCabinetBackgroundIcon, boolean isFolder) {
        super();
        this.id = id;
        this.fileName = fileName;
        this.contentType = contentType;
        this.fileSize = fileSize;
        this.year = year;
        this.weekofYear = weekofYear;
        this.createDate = createDate;
        this.listIcon = listIcon;
        this.gridIcon = gridIcon;
        this.gridCabinetBackgroundIcon =  gridCabinetBackgroundIcon;
        this.isFolder = isFolder;
        this.categoryPath = filepath;
        this.fileURL = fileURL;
    }
    
    /**
     * Bookmark form keyed by a String type. It leaves contentType 0, gridIcon 0, isFolder false
     * and categoryPath null.
     */
    public ContentsFolderListData(int id, String type, String fileName,
			String fileExtension, int fileSize, Date createDate, String fileURL, int listIcon,String bookmarkName, String bookmarkUrl, int appId) {
		super();
		this.id = id;
		this.type = type;
		this.fileName = fileName;
		this.fileExtension = fileExtension;
		this.fileSize = fileSize;
		this.createDate = createDate;
		this.listIcon = listIcon;
		this.bookmarkName = bookmarkName;
		this.bookmarkUrl = bookmarkUrl;
		this.appId = appId;
        this.fileURL = fileURL;
	}
    
    /**
     * Same bookmark form, plus categoryPath.
     */
    public ContentsFolderListData(int id, String type, String fileName,
            String fileExtension, int fileSize, Date createDate, String fileURL, int listIcon,String bookmarkName, String bookmarkUrl, int appId, 
            String categoryPath) {
        super();
        this.id = id;
        this.type = type;
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.fileSize = fileSize;
        this.createDate = createDate;
        this.listIcon = listIcon;
        this.bookmarkName = bookmarkName;
        this.bookmarkUrl = bookmarkUrl;
        this.appId = appId;
        this.categoryPath = categoryPath; 
        this.fileURL = fileURL;
        
    } 

	public String getBookmarkName() {
		return bookmarkName;
	}

	public void setBookmarkName(String bookmarkName) {
		this.bookmarkName = bookmarkName;
	}

	public String getBookmarkUrl() {
		return bookmarkUrl;
	}

	public void setBookmarkUrl(String bookmarkUrl) {
		this.bookmarkUrl = bookmarkUrl;
	}

	/**
	 * Written by the bookmark-style constructors and setBookmarkUrl; read by getBookmarkUrl.
	 */
	private String bookmarkUrl;
	
	/**
	 * Named fileURL here, but exposed through getFileUrl and setFileUrl. It is also filled from a
	 * parameter named fileUrl in one constructor.
	 */
	private String fileURL;

	/**
	 * Bookmark form that also takes gridIcon; categoryPath stays null.
	 */
	public ContentsFolderListData(int id, String type, String fileName,
			String fileExtension, int fileSize, Date createDate, String fileURL, int listIcon,int gridIcon, String bookmarkName, String bookmarkUrl, int appId) {
		super();
		this.id = id;
		this.type = type;
		this.fileName = fileName;
		this.fileExtension = fileExtension;
		this.fileSize = fileSize;
		this.createDate = createDate;
		this.listIcon = listIcon;
		this.gridIcon = gridIcon;
		this.bookmarkName = bookmarkName;
		this.bookmarkUrl = bookmarkUrl;
		this.appId = appId;

        this.fileURL = fileURL;
	}

	/**
	 * The int type parameter goes into contentType, not the String type field. appInfo is stored
	 * instead of appId (which stays 0). No URL parameter exists, so fileURL stays null. The
	 * categories list is kept by reference.
	 */
	public ContentsFolderListData(int id, int type, String fileName,
			String fileExtension, int fileSize, Date createDate, int listIcon, String bookmarkName, String bookmarkUrl, AppsInfo appInfo, String categoryPath, List<ContentCategory> categories) {
		super();
		this.id = id;
		this.contentType = type;
		this.fileName = fileName;
		this.fileExtension = fileExtension;
		this.fileSize = fileSize;
		this.createDate = createDate;
		this.listIcon = listIcon;
		this.bookmarkName = bookmarkName;
		this.bookmarkUrl = bookmarkUrl;
		this.appInfo = appInfo;
        this.categoryPath = categoryPath; 
        this.categories = categories;
	}

	/**
	 * Extends the form above with search flags and URLs. The parameter fileUrl is written to the
	 * field fileURL, so getFileUrl returns it.
	 */
	public ContentsFolderListData(int id, int type, String fileName,
			String fileExtension, int fileSize, Date createDate, int listIcon, String bookmarkName, String bookmarkUrl, AppsInfo appInfo, String categoryPath,
			List<ContentCategory> categories, boolean isSearchTitle, boolean isSearchLocalFile, String imageUrl, String fileUrl) {
		super();
		this.id = id;
		this.contentType = type;
		this.fileName = fileName;
		this.fileExtension = fileExtension;
		this.fileSize = fileSize;
		this.createDate = createDate;
		this.listIcon = listIcon;
		this.bookmarkName = bookmarkName;
		this.bookmarkUrl = bookmarkUrl;
		this.appInfo = appInfo;
        this.categoryPath = categoryPath; 
        this.categories = categories;
        this.isSearchTitle = isSearchTitle;
        this.isSearchLocalFile = isSearchLocalFile;
        this.imageUrl = imageUrl;
        this.fileURL = fileUrl;
	}

	/**
	 * The path argument is stored as categoryPath, and isLocalFile is stored as isSearchLocalFile;
	 * isSearchTitle and imageUrl stay at defaults.
	 */
	public ContentsFolderListData(int id, int type, String fileName,
			String fileExtension, String path, int fileSize, Date createDate, String fileURL, int listIcon, int gridIcon, String bookmarkName, String bookmarkUrl, int appId, int iconType, boolean isBookmark, boolean isLocalFile) {
		super();
		this.id = id;
		this.contentType = type;
		this.fileName = fileName;
		this.fileExtension = fileExtension;
		this.fileSize = fileSize;
		this.createDate = createDate;
		this.listIcon = listIcon;
		this.gridIcon = gridIcon;
		this.bookmarkName = bookmarkName;
		this.bookmarkUrl = bookmarkUrl;
		this.appId = appId;
		this.iconType = iconType;
		this.isBookmark = isBookmark;
		this.categoryPath = path;
        this.fileURL = fileURL;
        this.isSearchLocalFile = isLocalFile;
	}

	    /**
	     * Same as the constructor above, plus isCreatedBookmark; this is the only constructor that
	     * can set that flag.
	     */
	    public ContentsFolderListData(int id, int type, String fileName,
	            String fileExtension, String path, int fileSize, Date createDate, String fileURL, int listIcon, int gridIcon, String bookmarkName, String bookmarkUrl, int appId, int iconType, boolean isBookmark, boolean isLocalFile, boolean isCreatedBookmark) {
	        super();
	        this.id = id;
	        this.contentType = type;
	        this.fileName = fileName;
	        this.fileExtension = fileExtension;
	        this.fileSize = fileSize;
	        this.createDate = createDate;
	        this.listIcon = listIcon;
	        this.gridIcon = gridIcon;
	        this.bookmarkName = bookmarkName;
	        this.bookmarkUrl = bookmarkUrl;
	        this.appId = appId;
	        this.iconType = iconType;
	        this.isBookmark = isBookmark;
	        this.categoryPath = path;
	        this.fileURL = fileURL;
	        this.isSearchLocalFile = isLocalFile;
	        this.isCreatedBookmark = isCreatedBookmark;
	    }
      
	/**
	 * The filelabel parameter sits right after path. It combines the bookmark, icon-type and
	 * search fields, and imageUrl, in one call; appInfo stays null.
	 */
	public ContentsFolderListData(int id, int type, String fileName,
			String fileExtension, String path, String filelabel, int fileSize, Date createDate, String fileURL, int listIcon, int gridIcon, String bookmarkName, String bookmarkUrl, int appId, int iconType, boolean isBookmark, boolean isSearchTitle, String imageUrl, boolean isSearchLocalFile) {
		super();
		this.id = id;
		this.contentType = type;
		this.fileName = fileName;
		this.fileExtension = fileExtension;
		this.fileSize = fileSize;
		this.createDate = createDate;
		this.listIcon = listIcon;
		this.gridIcon = gridIcon;
		this.bookmarkName = bookmarkName;
		this.bookmarkUrl = bookmarkUrl;
		this.appId = appId;
		this.iconType = iconType;
		this.isBookmark = isBookmark;
		this.categoryPath = path;
        this.fileURL = fileURL;
        this.isSearchTitle = isSearchTitle;
        this.imageUrl = imageUrl;
        this.isSearchLocalFile = isSearchLocalFile;
        this.filelabel = filelabel;
	}

		/**
		 * Takes an AppsInfo instead of an int appId, so appId stays 0; isSearchTitle stays false.
		 */
		public ContentsFolderListData(int id, int contenttype, String fileName,
				String fileExtension, String path, int fileSize, Date createDate, String fileURL, int listIcon, int gridIcon, String bookmarkName, String bookmarkUrl, AppsInfo appInfo, int iconType, boolean isBookmark, String imageUrl, boolean isLocalFile) {
			super();
			this.id = id;
			this.contentType = contenttype;
			this.fileName = fileName;
			this.fileExtension = fileExtension;
			this.fileSize = fileSize;
			this.createDate = createDate;
			this.listIcon = listIcon;
			this.gridIcon = gridIcon;
			this.bookmarkName = bookmarkName;
			this.bookmarkUrl = bookmarkUrl;
			this.appInfo= appInfo;
			this.iconType = iconType;
			this.isBookmark = isBookmark;
			this.categoryPath = path;
	        this.imageUrl = imageUrl;
			this.fileURL = fileURL;
	        this.isSearchLocalFile = isLocalFile;
		}
		
		/**
		 * Adds a createDateTime string next to the Date createDate. The two are stored
		 * independently; nothing parses one into the other or checks that they agree.
		 */
		public ContentsFolderListData(int id, int contenttype, String fileName,
				String fileExtension, String path, int fileSize, Date createDate, String fileURL, int listIcon, int gridIcon, String bookmarkName, String bookmarkUrl, AppsInfo appInfo, int iconType, boolean isBookmark, String imageUrl, boolean isLocalFile, String createDateTime) {
			super();
			this.id = id;
			this.contentType = contenttype;
			this.fileName = fileName;
			this.fileExtension = fileExtension;
			this.fileSize = fileSize;
			this.createDate = createDate;
			this.listIcon = listIcon;
			this.gridIcon = gridIcon;
			this.bookmarkName = bookmarkName;
			this.bookmarkUrl = bookmarkUrl;
			this.appInfo= appInfo;
			this.iconType = iconType;
			this.isBookmark = isBookmark;
			this.categoryPath = path;
	        this.imageUrl = imageUrl;
	        this.createDateTime = createDateTime;
			this.fileURL = fileURL;
	        this.isSearchLocalFile = isLocalFile;
		}
		
		/**
		 * String-typed bookmark form with iconType and isBookmark. It leaves contentType 0,
		 * categoryPath null and isSearchLocalFile false.
		 */
		public ContentsFolderListData(int id, String type, String fileName,
				String fileExtension, int fileSize, Date createDate, String fileURL, int listIcon, int gridIcon, String bookmarkName, String bookmarkUrl, int appId, int iconType, boolean isBookmark) {
			super();
			this.id = id;
			this.type = type;
			this.fileName = fileName;
			this.fileExtension = fileExtension;
			this.fileSize = fileSize;
			this.createDate = createDate;
			this.listIcon = listIcon;
			this.gridIcon = gridIcon;
			this.bookmarkName = bookmarkName;
			this.bookmarkUrl = bookmarkUrl;
			this.appId = appId;
			this.iconType = iconType;
			this.isBookmark = isBookmark;
			this.fileURL = fileURL;
		}

    public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeekofYear() {
		return weekofYear;
	}

	public void setWeekofYear(int weekofYear) {
		this.weekofYear = weekofYear;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String gettype() {
		return type;
	}

	public void settype(String type) {
		this.type = type;
	}
    
    public int getContenttype() {
		return contentType;
	}

	public void setContenttype(int contentType) {
		this.contentType = contentType;
	}

	public String getfileName() {
		return fileName;
	}

	public void setfileName(String fileName) {
		this.fileName = fileName;
	}

	public String getfileExtension() {
		return fileExtension;
	}

	public void setfileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public int getfileSize() {
		return fileSize;
	}

	public void setfileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	
	 public Date getcreateDate() {
			return createDate;
		}

		public void setcreateDate(Date date) {
			this.createDate = date;
		}

	/**
	 * Same field as getCheck(); both accessors exist side by side.
	 */
	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean getCheck() {
    	return isCheck;
    }

    public int getListIcon() {
        return listIcon;
    }

    public void setListIcon(int listIcon) {
        this.listIcon = listIcon;
    }

    public int getGridIcon() {
        return gridIcon;
    }

    public void setGridIcon(int gridIcon) {
        this.gridIcon = gridIcon;
    }

	/**
	 * Only constructors can set isFolder; there is no setter, so the value is fixed once the
	 * object is built.
	 */
	public boolean getIsFolder() {
		return isFolder;
	}

	public List<CategoriesFolderInfo> getFolderList() {
		return folderList;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getCategoryPath() {
		return categoryPath;
	}

	public void setCategoryPath(String categoryPath) {
		this.categoryPath = categoryPath;
	}

	/**
	 * Returns the stored list object itself; changes made through it alter what this entry holds.
	 */
	public List<ContentCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<ContentCategory> categories) {
		this.categories = categories;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public boolean isBookmark() {
		return isBookmark;
	}

	public void setBookmark(boolean isBookmark) {
		this.isBookmark = isBookmark;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setFileUrl(String fileURL){
		this.fileURL = fileURL;
	}
	
	public String getFileUrl() {
		return fileURL;
	}
	
	/**
	 * Returns categoryPath, the same value as getCategoryPath.
	 */
	public String getFilePath(){
		return categoryPath;
	}
	
	public void setAppInfo(AppsInfo appInfo){
		this.appInfo = appInfo;
	}
	
	public AppsInfo getAppInfo(){
		return appInfo;
	}
	
	/**
	 * No constructor sets downloadStatus; it is 0 until setdownloadStatus is called.
	 */
	public int getdownloadStatus() {
		return downloadStatus;
	}

	public void setdownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public boolean isSearchTitle() {
		return isSearchTitle;
	}

	public void setSearchTitle(boolean isSearchTitle) {
		this.isSearchTitle = isSearchTitle;
	}

	public boolean isSearchLocalFile() {
		return isSearchLocalFile;
	}

	public void setSearchLocalFile(boolean isSearchLocalFile) {
		this.isSearchLocalFile = isSearchLocalFile;
	}

	public int getGridCabinetBackgroundIcon() {
		return gridCabinetBackgroundIcon;
	}

	public void setGridCabinetBackgroundIcon(int gridCabinetBackgroundIcon) {
		this.gridCabinetBackgroundIcon = gridCabinetBackgroundIcon;
	}
	
	/**
	 * Only the constructor ending in createDateTime and this setter fill it; otherwise null.
	 */
	public String getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}

	public boolean isHasAlpahValue() {
		return hasAlpahValue;
	}

	public void setHasAlpahValue(boolean hasAlpahValue) {
		this.hasAlpahValue = hasAlpahValue;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public boolean isEditModeSelect() {
		return isEditModeSelect;
	}

	public void setEditModeSelect(boolean isEditModeSelect) {
		this.isEditModeSelect = isEditModeSelect;
	}

	/**
	 * May return null; see the orderNo field.
	 */
	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public boolean isCreatedBookmark() {
		return isCreatedBookmark;
	}

	public void setCreatedBookmark(boolean isCreatedBookmark) {
		this.isCreatedBookmark = isCreatedBookmark;
	}

	/**
	 * These fields are declared after the methods that use them, which Java permits; each starts
	 * at its default before any constructor assigns it.
	 */
	private String createDateTime;
	private boolean isSearchTitle;
	private boolean isSearchLocalFile;
	private String imageUrl;
	private int downloadStatus;
	private String categoryPath;
	private List<ContentCategory> categories;
	private List<CategoriesFolderInfo> folderList;
	private AppsInfo appInfo;
	private int appId;
	private boolean isFolder;
}
