/*
 * Builds breadcrumb rows of TextViews in a LinearLayout for three kinds of library location:
 * server paths split on ">", local storage paths split on "/", and a year-and-week time view. The
 * server and local setters first parse the path into a PathData list ordered leaf first and root
 * last. They then clear the layout and walk the list backwards, so the root shows leftmost, with "
 * > " separators and the leaf marked. Clicking a label reports its path back through
 * IContentsPathChangeAble. One shared instance holds the callback, the local root prefix and the
 * last category, so each setter call overwrites them for labels built earlier.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsTimeContentsManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;

import java.util.ArrayList;
import java.util.List;

public class LibraryContentsPath implements OnTouchListener {
    
    /**
     * Created on the first call to getInstance, with no locking, so every caller shares the fields
     * below.
     */
    private static LibraryContentsPath mInstance = null;
    
    public static LibraryContentsPath getInstance() {
        if (mInstance == null) {
             mInstance = new LibraryContentsPath();
        }
        return mInstance;
    }
    
    private LibraryContentsPath() {}

    /**
     * Set by each server or local setter call; labels read it when clicked, so older labels still
     * on screen notify the callback of the latest call.
     */
    private IContentsPathChangeAble mIContentsPathChangeAble;
    
    /**
     * Root prefix of the last local path parsed. It is the top name without its slash when the
     * path is a top path itself, otherwise VIRTUAL_TOP_PATH or "/mnt". A path matching neither
     * leaves the previous value.
     */
    private String mRootDir = null;
    /**
     * Rewritten on each local label click: 4 when the clicked path contains
     * EXTERNAL_STORAGE_DIRECTOY_TOP_PATH, otherwise 3.
     */
    private int categoryType = 3;

    /***************************************************************
     * Function      : makeContentsPathLabel
     ***************************************************************/
    private TextView makeContentsPathLabel(Context context, final String pathName, final StringBuffer movePath, final int index) {
        
        TextView pathTextView = new TextView(context);
        pathTextView.setText(pathName);
        pathTextView.setTextSize(22);
        pathTextView.setTypeface(Typeface.DEFAULT);
        pathTextView.setTextColor(Color.parseColor("#8f7e64"));
        // Shares the color feedback of onTouch, which returns false so this label's click listener
        // still runs.
        pathTextView.setOnTouchListener(this);
        
        // Index 0 is the leaf, drawn last in the row, so the current location is underlined and
        // highlighted.
        if(index == 0) {
            pathTextView.setPaintFlags(pathTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            pathTextView.setTextColor(Color.parseColor("#e08a00"));
        }

        pathTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the accumulated breadcrumb text rather than the list's fullPath. That
                // text joins segments with " > " including spaces, e.g. "A > B" for the second
                // label of "A>B>C".
                mIContentsPathChangeAble.changeServerContentsPath(movePath.toString());
            }
        });
        
        return pathTextView;
    }

    /***************************************************************
     * Function      : makeContentsPathSymbol
     ***************************************************************/
    private TextView makeContentsPathSymbol(Context context) {
        TextView divideTextView = new TextView(context);
        divideTextView.setText(" > ");
        divideTextView.setTextSize(22);
        divideTextView.setTextColor(Color.parseColor("#8f7e64"));
        return divideTextView;
    }
    
    /***************************************************************
     * Function      : setServerLibraryPathLayout
     ***************************************************************/
    public void setServerLibraryPathLayout(Context context, LinearLayout libraryContensCategoryLayout, final List<PathData> pathList, String path, IContentsPathChangeAble iContentsPathChangeAble) {
        mIContentsPathChangeAble = iContentsPathChangeAble;
        // Refills pathList leaf first; with a null path it returns early and the list keeps its
        // old entries, which are then drawn.
        getServerLibraryPathName(pathList, path);
        libraryContensCategoryLayout.removeAllViews();
        StringBuffer pathStr = new StringBuffer("");
        // Walking backwards draws the root first; for "A>B>C" the row reads A > B > C, with C
        // underlined and last.
        for (int i = pathList.size()-1; i>=0; i--) {
            String pathName = pathList.get(i).name.trim();
            pathStr = pathStr.append(pathName);
            // each label keeps its own copy of the path up to itself
            libraryContensCategoryLayout.addView(makeContentsPathLabel(context, pathName, new StringBuffer(pathStr), i));
            if (i != 0) {
                pathStr = pathStr.append(" > ");
                libraryContensCategoryLayout.addView(makeContentsPathSymbol(context));
            }
        }
    }

    /***************************************************************
     * Function      : onTouch
     ***************************************************************/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_UP leaves the label highlighted, and any other action such as down, move or
        // cancel restores the base color. Returning false keeps the event flowing to the click
        // listener.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            ((TextView)v).setTextColor(Color.parseColor("#e08a00"));
        } else {
            ((TextView)v).setTextColor(Color.parseColor("#8f7e64"));
        }
        return false;
    }

    /***************************************************************
     * Function      : getServerLibraryPathName
     * @param pathList 
     ***************************************************************/
    private void getServerLibraryPathName(List<PathData> pathList, String path) {
        if (path == null || pathList == null) return;
        pathList.clear();
        
        String tempFilePath = "";            
        String fullpath = "";
        String Name = "";
        
        // Each pass takes the text after the last ">" and shortens path to the text before it, so
        // entries come out leaf first. For "A > B", the first pass gives name "B" (trimmed) with
        // fullPath "A > B". Path then becomes "A ", and the final pass adds "A " untrimmed as both
        // name and fullPath.
        while (true) {
            int div_index = path.lastIndexOf(">");
            if (div_index == -1) {
                PathData pd = new PathData();
                pd.name = path;
                pd.fullPath = path;
                pathList.add(pd);
                return;
            }
            
            Name = path.substring(div_index + 1, path.length());    
            fullpath = path;
            
            PathData pd = new PathData();
            pd.name = Name.trim();
            pd.fullPath = fullpath;
            pathList.add(pd);

            tempFilePath = path.substring(0,div_index);
            path = tempFilePath;
        }
    }


    /***************************************************************
     * Function      : setPathStyle
     ***************************************************************/
    public void setPathStyle(String path, TextView pathTextView, String color) {
        
        int findStart = 0;
        int findEnd = 0;

        // Only the text after the last ">" is colored and bolded, or the whole string when there
        // is none; for "A>B>C" the span covers index 4 to 5, the "C". The color goes through
        // Color.parseColor, which throws IllegalArgumentException on text it can't parse.
        if (path.contains(">")) {
            findStart = path.lastIndexOf(">") + 1;
            findEnd = path.length();
        } else {
            findStart = 0;
            findEnd = path.length();
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(path);
        final ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor(color));

        stringBuilder.setSpan(fcs, findStart, findEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), findStart, findEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pathTextView.setText(stringBuilder);
    }

    /***************************************************************
     * Function      : getLocalLibraryPathString
     * @param pathList 
     ***************************************************************/
    public void getLocalLibraryPathString(List<PathData> pathList, String path) {
        // Any IndexOutOfBoundsException from the substring work below replaces the list with a
        // single entry whose name is empty and whose fullPath is TOP_PATH.
        try {
            if (pathList != null) {
                pathList.clear();
            }
            
            String pathName = "";
            if (pathList != null) {
                pathList.clear();
            }

            // A top path itself becomes one entry named by the text after its first slash, so
            // "/mnt" gives "mnt", and that slashless name is stored as mRootDir.
            if (path.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH) || path.equals("/mnt")) {
                pathName = path.substring(path.indexOf("/") + 1, path.length());
                PathData pd = new PathData();
                pd.name = pathName;
                pd.fullPath = path;
                pathList.add(pd);
                mRootDir = pathName;
            } else {
                // The prefix plus the following slash is removed by length, leaving the part below
                // the root. For example, "/mnt/sdcard/Books", when it does not contain
                // VIRTUAL_TOP_PATH, leaves "sdcard/Books".
                if (path.contains(LocalLibraryInfo.VIRTUAL_TOP_PATH)) {
                    mRootDir = LocalLibraryInfo.VIRTUAL_TOP_PATH;
                    pathName = path.substring(LocalLibraryInfo.VIRTUAL_TOP_PATH.length() + 1, path.length());
                } else if (path.contains("/mnt")) {
                    mRootDir = "/mnt";
                    pathName = path.substring("/mnt".length() + 1, path.length());
                }
                
                int index = 0;
                // Each pass takes the last segment as the name and joins the rest under mRootDir
                // as fullPath. "sdcard/Books" yields "Books" with "/mnt/sdcard/Books", then
                // "sdcard" with "/mnt/sdcard".
                do {                    
                    PathData pd = new PathData();

                    index = pathName.lastIndexOf("/");

                    if (index == -1) {
                        pd.name = pathName;
                        pd.fullPath = mRootDir + "/" + pathName;
                        pathList.add(pd);
                        break;
                    } else {
                        pd.name = pathName.substring(index + 1, pathName.length());
                        pd.fullPath = mRootDir + "/" + pathName;
                        pathList.add(pd);
                        pathName = pathName.substring(0, index);
                    }
                }
                while (index != -1);
                
                // The root entry goes last so the layout, walking backwards, shows it first; its
                // name drops everything up to the first slash, e.g. "mnt" for "/mnt".
                PathData pd = new PathData();
                pd.name = mRootDir.substring(mRootDir.indexOf("/") + 1, mRootDir.length());
                pd.fullPath = mRootDir;
                pathList.add(pd);
            }
        } catch (IndexOutOfBoundsException e) {
            if (pathList != null) {
                pathList.clear();
            }

            PathData pd = new PathData();
            pd.fullPath = LocalLibraryInfo.TOP_PATH;
            pathList.add(pd);
        }
    }

    /***************************************************************
     * Function      : getLocalLibraryPathString
     ***************************************************************/
    public String getLocalLibraryPathString(String path) {
        List<String> pathList = new ArrayList<String>();
        String reuslt_path = "";
        if (pathList != null)
            pathList.clear();
        

        // Length of the platform external storage directory string, which is the prefix to strip;
        // paths naming "extSdCard" use the length of EXTERNAL_STORAGE_DIRECTOY_TOP_PATH instead.
        int extStoragePathLen = Environment.getExternalStorageDirectory().toString().length();
        int pathLen = path.length();

        if (path.contains("extSdCard"))
            extStoragePathLen = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH.length();

        // Only a path longer than the prefix yields text; otherwise the result is empty. The
        // prefix and the next character are dropped and slashes become ">", so with prefix
        // "/sdcard" the path "/sdcard/Books/Math" gives "Books>Math".
        if ((extStoragePathLen > 0) && (extStoragePathLen < (pathLen))) {        
            reuslt_path = path.substring(extStoragePathLen + 1, pathLen);            
            reuslt_path = reuslt_path.replace('/', '>');
        }
        return reuslt_path;
    }
    
    /***************************************************************
     * Function      : setLocalLibraryPathLayout
     * @param pathList 
     ***************************************************************/
    public void setLocalLibraryPathLayout(Context context, LinearLayout libraryContensCategoryLayout, final List<PathData> pathList, String path, IContentsPathChangeAble iContentsPathChangeAble) {
        mIContentsPathChangeAble = iContentsPathChangeAble;
        // Fills pathList leaf first with the root last, and sets mRootDir as a side effect.
        getLocalLibraryPathString(pathList, path);
        libraryContensCategoryLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        
        for (int i = pathList.size()-1; i>=0; i--) {
            final int index = i;
            TextView pathTextView;
            boolean rootPath = false;
            
            pathTextView = new TextView(context);
            
            // Under a path containing PRE_VERSION_FOLDER_NAME2, an entry gets a visible label only
            // if its name first occurs in path at or after that folder name. Earlier entries are
            // built but never added, and rootPath stays false for them, so no separator follows.
            if (path.contains(LocalLibraryInfo.PRE_VERSION_FOLDER_NAME2)) {
                int inDexOfSamsungSchool = path.indexOf(LocalLibraryInfo.PRE_VERSION_FOLDER_NAME2);
                int indexOfNextString = path.indexOf(pathList.get(i).name);

                if (indexOfNextString >= inDexOfSamsungSchool) {
                    pathTextView.setText(pathList.get(i).name);
                    pathTextView.setTextSize(22);
                    pathTextView.setTypeface(Typeface.DEFAULT);
                    pathTextView.setTextColor(Color.parseColor("#8f7e64"));
                    pathTextView.setLayoutParams(params);
                    libraryContensCategoryLayout.addView(pathTextView);
                    rootPath = true;
                }
                
            } else {
                pathTextView = new TextView(context);
                pathTextView.setText(pathList.get(i).name);
                pathTextView.setTextSize(22);
                pathTextView.setTypeface(Typeface.DEFAULT);
                pathTextView.setTextColor(Color.parseColor("#8f7e64"));
                pathTextView.setLayoutParams(params);
                libraryContensCategoryLayout.addView(pathTextView);
                rootPath = true;
            }
            
            // The leaf at index 0 is underlined and highlighted, as in the server row.
            if(i == 0) {
                pathTextView.setPaintFlags(pathTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                pathTextView.setTextColor(Color.parseColor("#e08a00"));
            }
            
            pathTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up in pathList when clicked, so the click sees whatever
                    // that list holds at that moment.
                    String path = pathList.get(index).fullPath;

                    if (path.contains(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH))
                        categoryType = 4;
                    else
                        categoryType = 3;
                    
                    // Reports the clicked entry's fullPath with the category chosen just above,
                    // which is also kept in the shared categoryType field.
                    mIContentsPathChangeAble.changeLocalContentsPath(path, 10000, categoryType);
                }
            });

            // A separator is added only after a label that was shown, and never after the leaf.
            if (i != 0 && rootPath == true) {
                TextView divideTextView = new TextView(context);
                divideTextView.setText(" > ");
                divideTextView.setTextSize(22);
                divideTextView.setTextColor(Color.parseColor("#8f7e64"));
                divideTextView.setLayoutParams(params);
                libraryContensCategoryLayout.addView(divideTextView);
            }
        }
    }
    
    /***************************************************************
     * Function      : setTimePathLayout
     * Parameter     : weekOfYear 0: empty path, -1: year only
     ***************************************************************/
    public void setTimePathLayout(Context context, LinearLayout libraryContensCategoryLayout, final List<PathData> pathList, final int year, final int weekOfYear, final IContentsPathChangeAble iContentsPathChangeAble) {
        libraryContensCategoryLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        // weekOfYear 0 draws a single empty highlighted label, and -1 draws only the highlighted
        // year; any other value draws the year, a separator and the week.
        if(weekOfYear == 0){
            TextView weekOfYearPathTextView = new TextView(context);
            weekOfYearPathTextView.setText("");
            weekOfYearPathTextView.setTextSize(22);
            weekOfYearPathTextView.setTextColor(Color.parseColor("#e08a00"));
            weekOfYearPathTextView.setLayoutParams(params);
            libraryContensCategoryLayout.addView(weekOfYearPathTextView);
        }
        else if(weekOfYear == -1){            
            TextView weekOfYearPathTextView = new TextView(context);
            // The label is the year number followed by the library_timeview_year string.
            weekOfYearPathTextView.setText(year +  context.getResources().getString(R.string.library_timeview_year));
            weekOfYearPathTextView.setTextSize(22);
            weekOfYearPathTextView.setTextColor(Color.parseColor("#e08a00"));
            weekOfYearPathTextView.setLayoutParams(params);
            libraryContensCategoryLayout.addView(weekOfYearPathTextView);
        } else {
            TextView yearTextView = new TextView(context);
            yearTextView.setText(year +  context.getResources().getString(R.string.library_timeview_year));
            yearTextView.setTextSize(22);
            yearTextView.setTextColor(Color.BLACK);
            yearTextView.setLayoutParams(params);
            // Unlike the server and local rows, these labels call the callback passed to this
            // method, which is not stored in mIContentsPathChangeAble. The year label requests the
            // year-only view with week -1.
            yearTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iContentsPathChangeAble.changeTimeContentsPath(year, -1);
                }
            });
            libraryContensCategoryLayout.addView(yearTextView);

            TextView divideTextView = new TextView(context);
            divideTextView.setText("  >  ");
            divideTextView.setTextSize(22);
            divideTextView.setTextColor(Color.BLACK);
            divideTextView.setLayoutParams(params);
            libraryContensCategoryLayout.addView(divideTextView);

            TextView weekOfYearPathTextView = new TextView(context);
            // The week label text comes from LocalContentsTimeContentsManager, and clicking it
            // requests the same year and week again.
            weekOfYearPathTextView.setText(LocalContentsTimeContentsManager.getInstance().getWeekofYearName(context, year, weekOfYear));
            weekOfYearPathTextView.setTextSize(22);
            weekOfYearPathTextView.setTextColor(Color.parseColor("#e08a00"));
            weekOfYearPathTextView.setLayoutParams(params);
            weekOfYearPathTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iContentsPathChangeAble.changeTimeContentsPath(year, weekOfYear);
                }
            });
            libraryContensCategoryLayout.addView(weekOfYearPathTextView);
        }
    }
    
    /***************************************************************
     * Function      : getFirstCategoyDataInfo
     ***************************************************************/
    public PathData getFirstCategoyDataInfo(String path) {
        PathData firstpd = new PathData();

        // Picks the storage root for a path: the external one when the path contains
        // EXTERNAL_STORAGE_DIRECTOY_TOP_PATH, otherwise the platform external storage directory
        // named STORAGE_DIRECTOY_NAME.
        if (path.contains(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH))
        {
            firstpd.name = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_NAME;
            firstpd.fullPath = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH;
        } else {
            firstpd.name = LocalLibraryInfo.STORAGE_DIRECTOY_NAME;
            firstpd.fullPath = Environment.getExternalStorageDirectory().toString();
        }

        return firstpd;
    }
    
    /***************************************************************
     * Function      : geExtratFirstCategoyDataInfo
     ***************************************************************/
    public PathData geExtratFirstCategoyDataInfo() {
        // Returns the same external root entry as the first branch of getFirstCategoyDataInfo,
        // without looking at any path.
        PathData firstpd = new PathData();

        firstpd.name = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_NAME;
        firstpd.fullPath = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH;

        return firstpd;
    }
}
