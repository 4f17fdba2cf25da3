/*
 * Launches other installed apps from this app: a memo service, a note app in a free-style
 * multi-window, a viewer for a file chosen by its MIME type, any package by name, and the gallery
 * picker. init must run first, since it probes the package manager once and caches in static
 * fields which memo service, note activity and gallery component are present. The launch methods
 * read only these cached values and return false or fall back when one is null. For non-teachers,
 * opening a file is gated by the allowed-package set from preferences; for teachers, opening a
 * spreadsheet or text file adds the viewer packages to that set and restarts the application lock.
 */
package com.sec.android.app.b2b.edu.smartschool.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.sec.multiwindow.MultiWindowManager;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Set;

public class ActivityUtils {

    /**
     * SDK level is read once at class load and compared against 15 and 18 to choose between the
     * memo path and the note path.
     */
    private static final int PLATFROM_VER = android.os.Build.VERSION.SDK_INT;

    private static final String ACTION_MINIMEMO = "com.samsung.action.MINI_MODE_SERVICE";
    private static final String PACKAGE_NOTE = "com.sec.android.app.snotebook";
    private static final String ACTIVITY_NOTE = "com.privenex.filemanager.FmFileTreeListActivity";
    private static final String PACKAGE_NOTE2 = "com.samsung.android.snote";
    private static final String ACTIVITY_NOTE2 = "com.samsung.android.snote.control.ui.filemanager.MainHomeActivity";
    private static final String PACKAGE_MINIMEMO = "com.diotek.mini_penmemo";
    private static final String SERVICE_MINIMEMO = "com.diotek.mini_penmemo.Mini_PenMemo_Service";
    private static final String PACKAGE_QUICKMEMO = "com.samsung.android.quickmemo";
    private static final String SERVICE_QUICKMEMO = "com.samsung.android.quickmemo.QuickMemo_Service";
    /**
     * Set by init; getMiniMemoComponent reads these flags, so they must be filled before it runs.
     */
    private static boolean mMiniMemoExist = false;
    private static boolean mQuickMemoExist = false;
    /**
     * Null when neither memo service is installed, in which case executeMiniMemoActivity starts
     * nothing and returns false.
     */
    private static ComponentName mMiniMemoComponentName;
    /**
     * Null when no note package is found, in which case executeSNoteActivity returns false without
     * launching.
     */
    private static ComponentName mSNoteComponentName;


    private static final String PACKAGE_GALLERY = "com.sec.android.gallery3d";
    private static final String PACKAGE_GALLERY2 = "com.android.sec.gallery3d";
    /**
     * Set by makeGalleryInfo only when a gallery package answers an image pick intent; it stays
     * null otherwise.
     */
    private static ComponentName mGalleryComponentName = null;
    private static Intent mGalleryLaunchIntent = null;

    /**
     * Order matters: the memo flags are set before getMiniMemoComponent, which reads them. On SDK
     * 15 or lower, isNoteExist returns mMiniMemoExist, so getSNoteComponent also depends on those
     * flags being set first.
     */
    public static void init(Context context) {
        makeGalleryInfo(context);

        mMiniMemoExist = isMiniMemoExist(context);
        mQuickMemoExist = isQuickMemoExist(context);
        mMiniMemoComponentName = getMiniMemoComponent(context);
        mSNoteComponentName = getSNoteComponent(context);
    }

    /**
     * On SDK 15 or lower, this opens the memo service in full mode and returns true whether or not
     * it started. Otherwise it builds a free-style multi-window intent covering the right half of
     * the display below the action bar. For example, a 1280x800 display with a 64-pixel bar gives
     * the rect (640, 64, 1280, 800). Any exception falls back to the memo service and still
     * returns true; only a missing note component returns false.
     */
    public static boolean executeSNoteActivity(Context context) {
        if(PLATFROM_VER <= 15){
            executeMiniMemoActivity(context, true);
            return true;
        } else {
            try{
                MultiWindowManager mwm = new MultiWindowManager(context);
                Display dp = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Rect r = new Rect();
                dp.getRectSize(r);
                if(context instanceof Activity){
                    Activity a = (Activity) context;
                    ActionBar actionBar = a.getActionBar();
                    if(actionBar.isShowing()){
                        r.top = a.getActionBar().getHeight();
                    }
                    else
                        r.top = 56;
                }
                Intent intent = mwm.makeIntent(MultiWindowManager.FLAG_STYLE_FREE, new Rect(r.right / 2, r.top, r.right, r.bottom));

                // This check runs after the intent is built, so a missing note app returns false
                // without starting anything.
                if(mSNoteComponentName == null) {
                    return false;
                }
                intent.setComponent(mSNoteComponentName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch(Exception e){
                executeMiniMemoActivity(context, true);
                MLog.e(e);
            }
            return true;
        }
    }

    /**
     * Starts the memo action without an explicit component or extras; it only checks that a cached
     * component is present.
     */
    private static boolean executeMiniMemoActivity(Context context) {
        boolean bResult = false;

        Intent intent = new Intent(ACTION_MINIMEMO);
        if(mMiniMemoComponentName != null) {
            if(context.startService(intent) != null) {
                bResult = true;
            }
        }
        return bResult;
    }


    /**
     * Targets the cached memo component explicitly. In full mode it also passes a fixed window
     * position of (480, 49) as extras. Returns true only when startService reports a started
     * component.
     */
    private static boolean executeMiniMemoActivity(Context context, boolean isFullMode) {
        boolean bResult = false;

        Intent intent = new Intent(ACTION_MINIMEMO);
        if(mMiniMemoComponentName != null) {
            intent.setComponent(mMiniMemoComponentName);
            intent.putExtra("isFullMode", isFullMode);
            if(isFullMode){
                intent.putExtra("window.pos.x", 480);
                intent.putExtra("window.pos.y", 49);
            }
            if(context.startService(intent) != null) {
                bResult = true;
            }
        }
        return bResult;
    }

    private static boolean isMiniMemoExist(Context context) {
        return isExternalServiceExist(context, PACKAGE_MINIMEMO, SERVICE_MINIMEMO);
    }

    private static boolean isQuickMemoExist(Context context) {
        return isExternalServiceExist(context, PACKAGE_QUICKMEMO, SERVICE_QUICKMEMO);
    }

    /**
     * Prefers the mini memo service over the quick memo service when both exist; it relies on the
     * flags cached by init.
     */
    private static ComponentName getMiniMemoComponent(Context context) {
        ComponentName minimemo = null;

        if(mMiniMemoExist) {
        	minimemo = new ComponentName(PACKAGE_MINIMEMO, SERVICE_MINIMEMO);
        } else if(mQuickMemoExist) {
        	minimemo = new ComponentName(PACKAGE_QUICKMEMO, SERVICE_QUICKMEMO);
        }
        return minimemo;
    }

    /**
     * Prefers the PACKAGE_NOTE2 activity. Otherwise it falls back to PACKAGE_NOTE, but only if
     * isNoteExist accepts that for the current SDK and model.
     */
    private static ComponentName getSNoteComponent(Context context) {
    	ComponentName snote = null;
        if(isNote2Exist(context)) {
        	snote = new ComponentName(PACKAGE_NOTE2, ACTIVITY_NOTE2);
        } else if(isNoteExist(context)) {
        	snote = new ComponentName(PACKAGE_NOTE, ACTIVITY_NOTE);
        }
        return snote;
    }

    /**
     * Opens the file at lastpath with a viewer. Files that FileUtil.isSNoteFile accepts go to an
     * application/snb or application/spd intent; other files get a MIME type from their extension.
     * Once a type is found and no ActivityNotFoundException occurs, it returns true, even when the
     * locked-app toast was shown instead of launching. Every other path shows an error toast and
     * returns false.
     */
    public static boolean executeExternalActivity(Context context, String lastpath) {
        // Find an installed office viewer to open text files with
        String localPackage = null;
        PackageManager pkgManager = context.getPackageManager();
        // Scans installed apps for the first of the three listed viewer packages; the result is
        // used only to pin .txt files to that package.
        List<ApplicationInfo> applist = pkgManager.getInstalledApplications(0);

        for(ApplicationInfo appInfor : applist) {
            if(appInfor != null &&
                    (appInfor.packageName.equalsIgnoreCase("com.privenex.polarisoffice5tablet") ||
                    appInfor.packageName.equalsIgnoreCase("com.privenex.PolarisOfficeStdForTablet") ||
                    appInfor.packageName.equalsIgnoreCase("com.hancom.office.hword.viewer.hword_apk"))) {
                localPackage = appInfor.packageName;
                break;
            }
        }

    	if(lastpath != null) {
            File tmpfile = new File(lastpath);
            if(tmpfile.exists()) {
                if(FileUtil.isSNoteFile(lastpath)) {
                    Intent showIntent = new Intent(Intent.ACTION_VIEW);
                    Uri snoteUri = Uri.fromFile(tmpfile);

                    // An .snb file is passed as EXTRA_STREAM with only the type set, while other
                    // note files use the URI as the intent data.
                    if(FileUtil.getExtension(lastpath).equalsIgnoreCase(".snb")) {
                        showIntent.setType("application/snb");
                        showIntent.putExtra(Intent.EXTRA_STREAM, snoteUri);
                    } else {
                        showIntent.setDataAndType(snoteUri, "application/spd");
                    }

                    showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    context.startActivity(showIntent);
                    return true;

                } else {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // The extension is the text after the last dot, lower-cased, so
                    // "/a/Report.XLSX" gives "xlsx". With no dot, lastIndexOf returns -1, idx
                    // becomes 0 and the whole path is used as the extension.
                    int idx = lastpath.lastIndexOf(".") + 1;
                    String ext = lastpath.substring(idx, lastpath.length()).toLowerCase();
                    String type = mime.getMimeTypeFromExtension(ext);
                    if(type != null) {
                        Intent show_intent = new Intent(Intent.ACTION_VIEW);

	                    if(localPackage != null && FileUtil.getExtension(lastpath).equalsIgnoreCase(".txt")) {
		                    show_intent.setPackage(localPackage);
	                    }
                        show_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri contentUri = Uri.fromFile(tmpfile);
                        show_intent.setDataAndType(contentUri, type);
                        try {
                        	// Non-teachers may open .xls, .xlsx or .txt only when one of the three
                        	// viewer packages is in the allowed set. Any other type needs one of
                        	// the two sound player packages in the set. Otherwise a locked-app
                        	// toast is shown instead of launching.
                        	Set<String> allowedSet = ImsPreferences.getInstance(context).getAllowedPackage();
                    		if(!LessonManager.getInstance(context).isTeacher()) {
                    			if (FileUtil.getExtension(lastpath).equalsIgnoreCase(".xls") ||
                    					FileUtil.getExtension(lastpath).equalsIgnoreCase(".xlsx") ||
                    					FileUtil.getExtension(lastpath).equalsIgnoreCase(".txt")) {
                    				
                                    if(!allowedSet.contains("com.privenex.polarisoffice5tablet") && 
                                        	!allowedSet.contains("com.privenex.PolarisOfficeStdForTablet") && 
                                        	!allowedSet.contains(ContentsUtils.HANCOMM_PACKAGE_NAME)) {
                    					ImsToast.showRunnable(context, com.sec.android.app.b2b.edu.smartschool.R.string.ims_client_control_app_locked, Toast.LENGTH_LONG);
                                    } else {
    	                                context.startActivity(show_intent);
                                    }
                                } else {
                                	if(!allowedSet.contains("com.sec.android.app.music.soundplayer") &&
		                                    !allowedSet.contains("com.sec.android.app.soundplayer")) {
                                		ImsToast.showRunnable(context, com.sec.android.app.b2b.edu.smartschool.R.string.ims_client_control_app_locked, Toast.LENGTH_LONG);
                    				} else {
	                                    context.startActivity(show_intent);
                    				}
                    			}
                    		} else {
                    			context.startActivity(show_intent);
                    		}
                    		
                    		// After launching, a teacher opening a spreadsheet or text file gets
                    		// the three viewer packages added to the allowed set. The set is
                    		// re-read from preferences before it is modified, then passed to
                    		// startApplicationLock.
                    		if(LessonManager.getInstance(context).isTeacher()) {
                    			if (FileUtil.getExtension(lastpath).equalsIgnoreCase(".xls") || 
                                		FileUtil.getExtension(lastpath).equalsIgnoreCase(".xlsx") ||
                                		FileUtil.getExtension(lastpath).equalsIgnoreCase(".txt")) {
	                                ImsCoreServerMgr imsCoreServerMgr = ImsCoreServerMgr.getInstance(context);
	                                allowedSet = ImsPreferences.getInstance(context).getAllowedPackage();
	                                if(!allowedSet.contains("com.privenex.polarisoffice5tablet")) {
	                                    allowedSet.add("com.privenex.polarisoffice5tablet");
	                                }
	                                if(!allowedSet.contains("com.privenex.PolarisOfficeStdForTablet")) {
	                                	allowedSet.add("com.privenex.PolarisOfficeStdForTablet");
	                                }
	                                if(!allowedSet.contains(ContentsUtils.HANCOMM_PACKAGE_NAME)) {
	                                	allowedSet.add(ContentsUtils.HANCOMM_PACKAGE_NAME);
	                                }
	                                imsCoreServerMgr.startApplicationLock(allowedSet, null, true);
                    			}
                            }
                        	return true;
                        } catch(ActivityNotFoundException e) {
                            ImsToast.show(context, com.sec.android.app.b2b.edu.smartschool.R.string.i_error_file_format, Toast.LENGTH_SHORT);
                        }
                    } else {
                        ImsToast.show(context, com.sec.android.app.b2b.edu.smartschool.R.string.i_error_file_format, Toast.LENGTH_SHORT);
                    }
                }
            } else {
                ImsToast.show(context, com.sec.android.app.b2b.edu.smartschool.R.string.i_error_file_exist, Toast.LENGTH_SHORT);
            }
        } else {
            ImsToast.show(context, com.sec.android.app.b2b.edu.smartschool.R.string.i_error_path_exist, Toast.LENGTH_SHORT);
        }

        return false;
    }

    /**
     * Does nothing for a null context, a package name rejected by StringUtil.isNull, or a package
     * that has no launch intent.
     */
    public static void executePackage(Context context, String packageName){
        if(context != null && !StringUtil.isNull(packageName)){

            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return;
            }
            
            // NEW_TASK is added only when launching another package; this app's own package is
            // started without that flag.
            if (!context.getPackageName().equals(packageName)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }
    }

    /**
     * Chooses which note package counts based on the SDK level. At 15 or lower it uses the cached
     * mini memo flag. At 18 or higher it checks PACKAGE_NOTE on models whose name contains one of
     * the listed strings, and PACKAGE_NOTE2 on all others. Levels 16 and 17 check PACKAGE_NOTE.
     */
    public static boolean isNoteExist(Context context) {
    	if(PLATFROM_VER <= 15) {
    		return mMiniMemoExist;
    	} else if( PLATFROM_VER >= 18 &&
    			(Build.MODEL.contains("N8000") || Build.MODEL.contains("N8010") || Build.MODEL.contains("N8013") ||Build.MODEL.contains("480"))){
    		return isExternalActivityExist(context, PACKAGE_NOTE);
    	} else if(PLATFROM_VER >= 18) {
    		return isExternalActivityExist(context, PACKAGE_NOTE2);
        }
    	return isExternalActivityExist(context, PACKAGE_NOTE);
    }

    public static boolean isNote2Exist(Context context) {
    	return isExternalActivityExist(context, PACKAGE_NOTE2);
    }

    // Check whether the service is installed or not.
    private static boolean isExternalServiceExist(Context context, String packageName, String ServiceName) {
        boolean exist = false;
        if (context == null) return exist;
        try {
            PackageManager manager = context.getPackageManager();

            ComponentName componentName = new ComponentName(packageName, ServiceName);
            manager.getServiceInfo(componentName, 0);
            exist =  true;
        } catch (PackageManager.NameNotFoundException e) {

        } catch (Exception e) {
        }
        return exist;
    }

    // Check whether the package is installed or not.
    private static boolean isExternalActivityExist(Context context, String packageName) {
        boolean exist = false;
        if (context == null) return exist;
        try {
            PackageManager manager = context.getPackageManager();
            manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            exist = true;
        } catch (PackageManager.NameNotFoundException e) {

        } catch (Exception e) {
        }
        return exist;
    }

    /**
     * The context argument is unused; the result is whatever init cached, which may be null.
     */
    public static ComponentName getGalleryComponentName(Context context){
    	return mGalleryComponentName;
    }

    public static Intent getGalleryLaunchIntent(Context context){
    	return mGalleryLaunchIntent;
    }

    /**
     * Takes the first activity that handles an image GET_CONTENT intent and belongs to one of the
     * two gallery packages. It caches that package's launch intent and the component of the pick
     * activity. The loop stops at the first match even if the lookup inside it throws.
     */
    private static void makeGalleryInfo(Context context) {
    	Intent sendIntent = new Intent(Intent.ACTION_GET_CONTENT);
        sendIntent.setType("image/*");
        List<ResolveInfo> packages = context.getPackageManager().queryIntentActivities(sendIntent, 0);
        for(ResolveInfo pkg : packages) {
        	if(pkg.activityInfo.packageName.equals(PACKAGE_GALLERY) || pkg.activityInfo.packageName.equals(PACKAGE_GALLERY2)) {
        		try {
        			mGalleryLaunchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg.activityInfo.packageName);
        			mGalleryComponentName = new ComponentName(pkg.activityInfo.packageName, pkg.activityInfo.name);
                 } catch (Exception e) {
                	 MLog.e(e);
                 }
        		break;
        	}
        }
    }
}
