/*
 * A popup that lets the user browse a folder tree, tick files and send them. For a teacher, the
 * send button turns the ticked files and the online students into two JSON array strings and hands
 * them to clearViewWithNewValue. For anyone else, the ticked paths go to an AsyncTask that uploads
 * each file over FTP to the teacher's main and monitoring addresses, shows progress in a dialog
 * and then notifies the receiver. Browsing state is shared by onItemClick, which goes down a
 * folder and pushes onto positionStack, and upToParent, which goes up and pops. Both build the
 * breadcrumb through getCurrentFolderPath and then getFolderDirectory.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.filesharing;

import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.FileProcessDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.CustomPopup;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Stack;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class SCSendContentsDialogView extends CustomPopup implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

	private Context mContext = null;
	private TextView mTitle = null;
	
	private Button mCloseButton = null;
	private Button mSendButton = null;

	private ImageButton mFileBrowserBackButton = null;
	private TextView mFileBrowserBackTitle = null;
	private TextView mFileBrowserBackTitleCurrentFolder = null;
	private CheckBox mFileBrowserSelectAll = null;
	
	private ImageView mBackHomeButton = null;
	private ListView mFileList = null;
	private File mCurrentFolder = null;
	private SCSendContentsFileBrowserAdapter mFileBrowserAdapter = null;
	
	/**
	 * List positions of the tapped folder rows, one per level entered, so that going up can scroll
	 * the parent list back near that row; makeFilesList seeds it with two zeros for the levels
	 * above the start folder.
	 */
	private Stack<Integer> positionStack =  new Stack<Integer>();
	private static final String EMPTY_STRING = "";
	private static final String DEF_STORAGE_ROOT_PATH = "/storage";

	private ImsCoreClientMgr mCoreClientMgr = null;
	/**
	 * Course roster read once in the constructor; the teacher send path filters it for online
	 * students only when the button is pressed.
	 */
	ArrayList<ImsStudentInfo> mStudentsData = null;

	public SCSendContentsDialogView(final Context context, String[] initValue, IDialogDismissRequestListener dismissRequestListener) {
		super(context, dismissRequestListener);

		mContext = context;

		// makeDialog inflates the layout into mMain, and makeFilesList looks its views up there,
		// so this order must hold.
		makeDialog();

		// get CourseStudents List
		mStudentsData = ImsCoreServerMgr.getInstance(mContext).getCourseStudentsList();

		makeFilesList(initValue);

		// Focus lets the popup receive the key events that onKeyDown turns into folder navigation.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	private void makeDialog() {
		int resId=R.layout.sc_send_contents_view;
		inflateDialogView(resId);
		mTitle = (TextView) mMain.findViewById(R.id.sc_send_contents_view_title_text);
		
		if (!(LessonManager.getInstance(mContext).isTeacher())) {
			mTitle.setText(R.string.sc_intro_7);
		}
		
		mCloseButton = (Button) mMain.findViewById(R.id.sc_ib_send_contents_close_icon);
		mSendButton = (Button) mMain.findViewById(R.id.sc_ib_send_contents_send_icon);
		mBackHomeButton = (ImageView) mMain.findViewById(R.id.sc_send_contents_back_home_icon);
		// The accessibility label joins the title text with the navigate-up string.
		if(mBackHomeButton != null) mBackHomeButton.setContentDescription(mTitle.getText()+ mContext.getString(R.string.actionbar_navigate_up));
		// Close and back-home both call clearView and pass no result back.
		mCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearView();
			}
		});
		mBackHomeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				clearView();
			}
		});
		
		mSendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// While screen share in that mode is on, nothing is sent and only a toast is
				// shown.
				if(ButtonInfo.isH264ScreenShareMode()){
					ImsToast.show(mContext,R.string.i_cannot_screenshare,0);
					return;
				}
				try {
		            JSONArray fileArray = new JSONArray();
		            JSONArray dstArray = new JSONArray();
		            
		            // Teacher path: only regular files that are ticked are kept, so ticked folders
		            // drop out. The result goes on even when no file is ticked.
		            if (LessonManager.getInstance(mContext).isTeacher()) {
		            	for(int i=0, n=mFileList.getCount();i<n;i++) {
		            		File file = (File) mFileList.getAdapter().getItem(i);
		            		if (file.isFile()) {
	                        	if (mFileList.isItemChecked(i)) {
	                        		fileArray.put(FSObjFile.makeSimpleJsonObject(file.getAbsolutePath(), file.length(), null));
		            			}
		            		}
		            	}

						// Each online student becomes a member object holding IP, id and name;
						// offline students are skipped.
						for (int i=0; i<mStudentsData.size(); i++) { // Get online students only on all students.
							ImsStudentInfo student = mStudentsData.get(i);

							if (student.isOnline()) {
								dstArray.put(FSObjMember.makeSimpleJsonObject(student.getIPAddr(), student.getID(), student.getName(), null));
							}
						}
		            	
		            	clearViewWithNewValue(fileArray.toString(), dstArray.toString());
		            	return;
		            }
					
		            // Student path: only plain absolute path strings are collected, with no size
		            // or member data.
		            File file = null;
		            
		            for(int i=0, n=mFileList.getCount();i<n;i++) {
		            	file = (File) mFileList.getAdapter().getItem(i);
		            	if (file.isFile()) {
                        	if (mFileList.isItemChecked(i)) {
		            			fileArray.put(file.getAbsolutePath());
		            		}
		            	}
		            }
		            
		            mCoreClientMgr = ImsCoreClientMgr.getInstance(mContext);
		            String teacherMainIP = mCoreClientMgr.getTeacherMainIPAddr(); 
		            String teacherMonitoringIP = mCoreClientMgr.getTeacherMonitoringIPAddr(); 
		            
		            // Only non-empty addresses are stored, so doInBackground can test for them
		            // with has().
		            JSONObject teacherIPObj = new JSONObject();
		            if(StringUtil.isNotNull(teacherMainIP)) { 
		            	teacherIPObj.put("teacherMainIP", teacherMainIP);
		            }
		            if (StringUtil.isNotNull(teacherMonitoringIP)) {
		            	teacherIPObj.put("teacherMonitoringIP", teacherMonitoringIP);
		            }
		            
		            // With nothing ticked, a warning toast is shown and the popup stays open.
		            if (fileArray.length()==0) {
		            	ImsToast.show(mContext, R.string.i_send_contents_file_toast_wanring, 0);
		            }
		            else {
		            	// The file count sizes the progress dialog; the two JSON strings become
		            	// params[0] and params[1] of doInBackground.
		            	new FileSenderInStudentCourse(mContext, fileArray.length()).execute(new String[]{fileArray.toString(), teacherIPObj.toString()});
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// add view for send contents view
		addView();
	}

	/**
	 * Uploads files in the background. The params are the file-path array and the teacher-address
	 * object, both as JSON. Progress values are bytes sent so far and total bytes. The result is
	 * false when no address is set or when any upload to the main address fails.
	 */
	private class FileSenderInStudentCourse extends AsyncTask<String, Double, Boolean> {

		/**
		 * Candidate storage roots, tried when the receive folder cannot be entered as configured.
		 */
		private final String[] ROOT_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.EXT_HOME_DIR_ARRAY;
		private Context mContext = null;
		private FTPClient mFtpClient = null;
		private FileProcessDialog mFileProcessDlg = null;
		/**
		 * Read when the task is built, which relies on the click handler assigning mCoreClientMgr
		 * just before creating the task.
		 */
		private ImsClientCourseInfo mClientCourseInfo = mCoreClientMgr.getClientCourseInfo();
        private int mTotalSendFileCount = 0;
        private int mCurrentSendFileCount = 0;
        /**
         * Byte totals are kept as doubles and accumulate across all files and both destinations,
         * so the percentage covers the whole job.
         */
        private double mTotalSendSize = 0;
        private double mCurrentSendSize = 0;
        /**
         * Set on the UI thread by the cancel button and read by the upload loop between chunks.
         */
        private boolean mCancelFlag = false;
		
        
		public FileSenderInStudentCourse(Context context, int totalFileCount) {
			mContext = context;
			mTotalSendFileCount = totalFileCount;
		}

		@Override
		protected void onPreExecute() {
            // Cancel sets the flag, so sendFile stops after the current chunk, and also cancels
            // the task with interruption.
            mFileProcessDlg = new FileProcessDialog(mContext, FileProcessDialog.FPDIALOG_TYPE.FPDIALOG_SEND, mTotalSendFileCount, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	MLog.e("[FileSenderInStudentCourse] FileSender - Click Cancel!!");
                	
                	mCancelFlag = true;
                	cancel(true);
                }
            });
    		mFileProcessDlg.show();
		}
		
        @Override
        protected void onPostExecute(Boolean success) {
            if (mFileProcessDlg != null) {
            	mFileProcessDlg.dismiss();
            	mFileProcessDlg=null;
            }

            // On failure no toast is shown, but the popup is closed either way.
            if (success) {
            	ImsToast.show(mContext, R.string.i_complete_sendfile, 0);
            }
            
            clearView();
        }

        @Override
        protected void onProgressUpdate(final Double... value) {
            
            double currentSendSize = value[0];
            double totalSendSize = value[1];
            
            if(mFileProcessDlg != null) {
                // mCurrentSendFileCount is the 1-based index of the file in progress. Example:
                // 3,000,000 of 12,000,000 bytes gives (int)(300,000,000 / 12,000,000) = 25
                // percent.
                mFileProcessDlg.setDialogProcessingStatus(mCurrentSendFileCount, (int)(currentSendSize * 100 / totalSendSize));
            }            
        }

        @Override
        protected void onCancelled() {
            if(mFileProcessDlg != null) {
            	mFileProcessDlg.dismiss();
            	mFileProcessDlg=null;
            }
            // AsyncTask calls this instead of onPostExecute after cancel, so clearView is not
            // reached and the popup stays open.
            ImsToast.show(mContext, R.string.i_cancel_sendfile, 0);
            
        }
        
		@Override
		protected Boolean doInBackground(String... params) {
			
			boolean ret = true;
			
			try {
				JSONArray fileArray = new JSONArray(params[0]);
				JSONObject teacherObj = new JSONObject(params[1]);
				String teacherMainIP = null;
				String teacherMonitoringIP = null;
				
				if(teacherObj.has("teacherMainIP"))	{		
					teacherMainIP = teacherObj.getString("teacherMainIP");
				}
				if (teacherObj.has("teacherMonitoringIP")) {
					teacherMonitoringIP = teacherObj.getString("teacherMonitoringIP");
				}
				
				// With neither address present, the task gives up before touching any file.
				if (StringUtil.isNull(teacherMainIP) && StringUtil.isNull(teacherMonitoringIP)) {
					MLog.e("FileSenderInStudentCourse - Invalid teacher IP address");
					return false;
				}
				
				// sendCount is the number of destinations, 1 or 2, because each file is uploaded
				// once per address.
				int sendCount = 0;
				if (StringUtil.isNotNull(teacherMainIP)) {
					sendCount++;
				}
				if (StringUtil.isNotNull(teacherMonitoringIP)) {
					sendCount++;
				}
				
				MLog.e("FileSenderInStudentCourse - Total Send Count : "+sendCount);

	        	// The total is each file length times sendCount. Example: files of 4 MB and 2 MB
	        	// with both addresses give 12 MB.
	        	for (int i = 0; i < fileArray.length(); i++) {
	        		File fileInfo = new File((String) fileArray.get(i));
					if (fileInfo != null) {
						mTotalSendSize += (fileInfo.length() * sendCount);
					}
				}
	        	
				MLog.e("FileSenderInStudentCourse - Total Send Size : "+mTotalSendSize);

	        	for (int i = 0; i < fileArray.length(); i++) {
	        		// Incremented before the upload so the dialog shows the file being sent,
	        		// counted from 1.
	        		++mCurrentSendFileCount;
	        		File fileInfo = new File((String) fileArray.get(i));

	        		
	        		String filePath = fileInfo.getAbsolutePath();

	        		// One sync id per file, attached to both copies of that file in the submit
	        		// notice.
	        		String syncId = mCoreClientMgr.createMultiDeviceContentSyncId();
	        		
					MLog.d("[FileSenderInStudentCourse - doInBackground] filePath : " + filePath + ", teacher IP info:" + teacherObj.toString() + ", syncId:" + syncId);
	        		
					if (StringUtil.isNotNull(teacherMainIP)) {
						if (sendFile(filePath, teacherMainIP, syncId) == false)
						{
							MLog.e("[FileSenderInStudentCourse - doInBackground] sendFile failed IP:" + teacherMainIP);
							ret = false;
						} else {
							MLog.d("[FileSenderInStudentCourse - doInBackground] sendFile to Teacher(Main) sucess IP:" + teacherMainIP + ", filePath:"+filePath);
						}
					}
	        		
	        		
					// Once any main upload has failed, ret stays false and every later file goes
					// only to the main address. A failure at the monitoring address is logged but
					// does not change the result.
					if (ret && StringUtil.isNotNull(teacherMonitoringIP)) {
						if (sendFile(filePath, teacherMonitoringIP, syncId) == false) {
			        		MLog.e("[FileSenderInStudentCourse - doInBackground] sendFile failed IP:" + teacherMonitoringIP);
			        	} else {
			        		MLog.d("[FileSenderInStudentCourse - doInBackground] sendFile to Teacher(Monitoring) sucess IP:" + teacherMonitoringIP + ", filePath:" + filePath);
			        	}
					}
				}

			} catch(Exception e) {
				MLog.e(e);
			}
			
			return ret;
		}
		
		/**
		 * Opens a new FTP session for one file and one address: connect, log in, set passive
		 * binary mode, enter the receive folder and stream the file. It then either deletes the
		 * partial upload or sends a submit notice. It returns the result of
		 * completePendingCommand, or false on login failure or any exception, and always
		 * disconnects in finally.
		 */
		private boolean sendFile(String filePath, String ipAddr, String syncId) {
			
			OutputStream fileOutStream = null;
			FileInputStream fileIn = null;
			boolean result = false;
			
			mFtpClient = new FTPClient();

			try {
        		// The control channel carries the file name given to storeFileStream, so UTF-8
        		// keeps non-ASCII names intact.
        		mFtpClient.setControlEncoding("UTF-8");
				
				mFtpClient.connect(ipAddr, 15703);

				if (mFtpClient.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER")) {
            		// Passive mode makes the client open the data connection to the server.
            		mFtpClient.enterLocalPassiveMode();
            		mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
            		
            		String baseRootPath = null;
            		ArrayList<String> mChangablePath = new ArrayList<String>();
            		//Change WorkingDirectory
	                String mReceivePath = new String(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH);
	
	                boolean isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mReceivePath);
	                
	                // Fallback: the root that prefixes the receive path is swapped for each other
	                // root in ROOT_PATH, in order, and the first folder that can be entered wins.
	                // Example: with roots A and B and a receive path A/x, the code tries B/x. If
	                // no root prefixes the path, baseRootPath stays null and replaceFirst throws
	                // into the outer catch.
	                if(!isSuccessChangeFolder) {
	                    MLog.e("[FileSenderInStudentCourse - sendFile] changeWorkingDirectory fail - mReceivePath : " + mReceivePath);
	                	for(int i=0;i<ROOT_PATH.length;i++) {
	                		String cmpRootPath = ROOT_PATH[i] + File.separator;
	                		if(mReceivePath.startsWith(cmpRootPath)) {
	                			baseRootPath = ROOT_PATH[i];
	                			MLog.i("[sendFile] Changing Root Path - baseRootPath : " + baseRootPath);
	                		}
	                		else {
	                			mChangablePath.add(ROOT_PATH[i]);
	                			MLog.d("[sendFile] Changing Root Path - Add Path : " + ROOT_PATH[i]);
	                		}
	                	}
						
	                	if(mChangablePath.size() > 0) {
	                		for(String changePath : mChangablePath) {
	                			if(changePath == null)
	                				continue;
	                			
	                			String mChangePath = mReceivePath.replaceFirst(baseRootPath, changePath);
	                			isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mChangePath);
	                			if(isSuccessChangeFolder) {
	                				mReceivePath = mChangePath;
			                		MLog.i("[sendFile] Success changing root Path - mReceivePath : " + mReceivePath);
	                				break;
	                			}
	                			else {
	                				MLog.e("[sendFile] Failed changing root Path - mChangePath : " + mChangePath);
	                			}
	                		}
	                			
	                	}
	                	// When every attempt fails, the upload still goes ahead in whatever folder
	                	// the session is in.
	                	if(!isSuccessChangeFolder) {
		                    MLog.e("[FileSenderInStudentCourse - sendFile] Fail to change Root Path - mReceivePath : " + mReceivePath);
	                	}
	                } else {
	                    MLog.i("[FileSenderInStudentCourse - sendFile] changeWorkingDirectory success!! - mReceivePath : " + mReceivePath);
	                }
	                
					File file = new File(filePath);
					fileIn = new FileInputStream(file);
					// The server stores the file under its base name only, in the current working
					// folder.
					fileOutStream = mFtpClient.storeFileStream(file.getName());
					MLog.i("FileSenderInStudentCourse - ftp storeFileStream : reply code:" + mFtpClient.getReplyCode() + ", msg:" + mFtpClient.getReplyString());

					// The file is sent in 16 KB chunks. Each chunk is flushed and then reported
					// through the shared running total, so progress spans files and destinations.
					byte[] bytesIn = new byte[16384];
					int read = 0;
					double total = 0;
					double size = file.length();

					while ((read = fileIn.read(bytesIn)) != -1) {
						fileOutStream.write(bytesIn, 0, read);
						fileOutStream.flush();
						
						total += read;
						mCurrentSendSize += read;

						publishProgress(mCurrentSendSize, mTotalSendSize);

						// Check Cancel.
						if (Double.compare(total,size)==0) {
							MLog.i("FileSenderInStudentCourse - Store File OK!!");
							break;
						}
						else if (mCancelFlag) {
							MLog.e("FileSenderInStudentCourse - Cancel send file!!");
							break;
						}
					}

					// Both streams must be closed before completePendingCommand, which waits for
					// the server's final reply on the transfer.
					try {
						fileIn.close();
						fileOutStream.close();
					} catch(Exception e) {
						MLog.e(e);
					}

					result = mFtpClient.completePendingCommand();

					try {
						// After a cancel the partial file is deleted on the server. Otherwise the
						// same address gets a notice with this student's id and name, the file
						// name and the sync id. A failed notice is only logged and does not change
						// result.
						if (mCancelFlag) {
	        				mFtpClient.deleteFile(file.getName());
	        			} else {
							String myId = mClientCourseInfo.getMyStudentID();
							String myName = mClientCourseInfo.getStudentInfo(myId).getName();
							JSONObject submitObj = new JSONObject();
							submitObj.put(FSConstants.JSON_TAG_TYPE_SEND, FSConstants.TYPE_SEND.FTP);
							submitObj.put(FSConstants.JSON_TAG_FILE_NAME, file.getName());
							submitObj.put(FSConstants.JSON_TAG_STUDENT_NAME, myName);
							submitObj.put(FSConstants.JSON_TAG_STUDENT_ID, myId);
							submitObj.put(FSConstants.JSON_TAG_MULTI_DEVICE_SYNC_ID, syncId);

							int retVal = mCoreClientMgr.getFileShareMgr().noticeSubmittedFile(submitObj, ipAddr);
							MLog.d("FileSenderInStudentCourse - FileShareMgr noticeSubmittedFile result:" + retVal + ", to IP:" + ipAddr + ", notifyFileShareDataChanged : " + submitObj.toString());
	        			}
					} catch(Exception e) {
						MLog.e(e);
					}
				} else {
					MLog.e("[FileSenderInStudentCourse - sendFile] FTP login failed ");
				}
			} catch (Exception e) {
				MLog.e(e); 
			} finally {
				try {
					// Logout and disconnect run only while the socket is still connected; the
					// client is dropped afterwards so the next call starts fresh.
					if (mFtpClient.isConnected()) {
						mFtpClient.logout();
						mFtpClient.disconnect();
					}
				} catch(Exception e) {
					MLog.e("", e);
				}
			}	
		
			mFtpClient = null;
			
			return result;
		}
	}

	/**
	 * Starts the browser at the configured contents folder and wires the list, the select-all box
	 * and the up button. The breadcrumb logic here is repeated in upToParent and onItemClick.
	 */
	private void makeFilesList(String[] initValue) {

		mFileList = (ListView) mMain.findViewById(R.id.sc_lv_send_contents_file_browser);
		mFileBrowserBackButton = (ImageButton) mMain.findViewById(R.id.sc_ib_send_contents_file_browser_back_icon);
		mFileBrowserBackTitle  = (TextView) mMain.findViewById(R.id.sc_tv_send_contents_file_browser_back_title);
		mFileBrowserBackTitleCurrentFolder = (TextView) mMain.findViewById(R.id.sc_tv_send_contents_file_browser_current_folder);
		mFileBrowserSelectAll = (CheckBox) mMain.findViewById(R.id.sc_cb_send_contents_file_browser_select_all);

		mFileList.setOnItemClickListener(this);
		mFileList.setOnItemLongClickListener(this);
		mFileList.setItemsCanFocus(false);
		
		mCurrentFolder = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH);

		mFileBrowserAdapter = new SCSendContentsFileBrowserAdapter(mContext, mCurrentFolder);
		mFileList.setAdapter(mFileBrowserAdapter);

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)mFileBrowserBackTitleCurrentFolder.getLayoutParams();

		// An empty breadcrumb hides the back title and indents the current folder label by
		// LayoutManager.getPixel(25) instead.
		if(getFolderDirectory(getCurrentFolderPath(mCurrentFolder.getAbsolutePath())).equals(""))
		{
			mFileBrowserBackTitle.setVisibility(View.GONE);
			mlp.setMargins(LayoutManager.getPixel(25), 0, 0, 0);
		}
		else
		{
			mFileBrowserBackTitle.setText(getFolderDirectory(getCurrentFolderPath(mCurrentFolder.getAbsolutePath())));
			mlp.setMargins(0, 0, 0, 0);
		}

		mFileBrowserBackTitleCurrentFolder.setText(mCurrentFolder.getName());

		// Two zero entries give the first pops above the start folder a position to restore.
		positionStack.push(0); positionStack.push(0);

		mFileBrowserSelectAll.setOnClickListener(this);
		
		mFileBrowserBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				upToParent();
			}
		});

		return;
	}
	
    /**
     * Moves to the parent folder. Under /storage it stops at /storage, and elsewhere at
     * EXT_ROOT_DIR_PATH, dimming the up button on arrival. It returns false when already at that
     * top, which onKeyDown passes on as not handled.
     */
    public boolean upToParent() {
		boolean blnExistParent = false;
		
		if(mCurrentFolder == null) {
			return blnExistParent;
		}
		
		if (mCurrentFolder.getAbsolutePath().startsWith("/storage")) {
			if (!mCurrentFolder.getAbsolutePath().equals("/storage")) {
				mCurrentFolder = mCurrentFolder.getParentFile();
				if (mCurrentFolder!=null && mCurrentFolder.getAbsolutePath().equals("/storage")) {
					mFileBrowserBackButton.setBackgroundResource(R.drawable.course_contents_menu_back_dim);
				}
				
				blnExistParent = true;
			}
		} 
		else {
			if (!mCurrentFolder.getAbsolutePath().equals(ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH)) {
				mCurrentFolder = mCurrentFolder.getParentFile();
				
				if (mCurrentFolder!=null && mCurrentFolder.getAbsolutePath().equals(ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH)) {
					mFileBrowserBackButton.setBackgroundResource(R.drawable.course_contents_menu_back_dim);
				}
				
				blnExistParent = true;
			}
		}
		
		if(blnExistParent && mCurrentFolder != null) 
		{
			mFileBrowserBackTitle.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)mFileBrowserBackTitleCurrentFolder.getLayoutParams();
			
			if(getFolderDirectory(getCurrentFolderPath(mCurrentFolder.getAbsolutePath())).equals(""))
			{
				mFileBrowserBackTitle.setVisibility(View.GONE);
				mlp.setMargins(LayoutManager.getPixel(25), 0, 0, 0);
			}
			else
			{
				mFileBrowserBackTitle.setText(getFolderDirectory(getCurrentFolderPath(mCurrentFolder.getAbsolutePath())));
				mlp.setMargins(0, 0, 0, 0);
			}
			
			mFileBrowserBackTitleCurrentFolder.setText(mCurrentFolder.getName());

			// Check state in a ListView is kept by position, so ticks are cleared using the old
			// row count before the adapter reloads; otherwise they would carry over to rows of the
			// new folder.
			for(int i=0, n=mFileBrowserAdapter.getCount();i<n;i++) {
				mFileList.setItemChecked(i, false);
			}
			mFileBrowserAdapter.updateData(mCurrentFolder);

			if(!positionStack.empty()) {
				// Restores the row that was tapped to enter the child folder, placed about
				// mid-list: half the list height minus 40.
				mFileList.setSelectionFromTop(positionStack.pop(), mFileList.getHeight()/2-40);
			}
			
			mFileBrowserSelectAll.setChecked(false);
		}
		
		return blnExistParent;
	}
	
	/**
	 * Removes from the path as many leading characters as the first segment of EXT_ROOT_DIR_PATH
	 * has. Example: with a root of /mnt/sd, nextSlash is 4, so /mnt/sd/Docs becomes /sd/Docs. Only
	 * the length is checked, not the text. A path of one character, or one with no second slash,
	 * is returned unchanged.
	 */
	private String getCurrentFolderPath(String currentAbsolutePath) {
        String retString = currentAbsolutePath;
		if (currentAbsolutePath != null) {
            int nextSlash = ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH.indexOf("/", 1);
            int isRoot;
	        if (currentAbsolutePath.length() > 1)
	        {
	            isRoot = currentAbsolutePath.indexOf("/", 1);
	        }
	        else
	        {
	            isRoot = -1;
	        }
            if ((nextSlash > 0) && (isRoot > 0)) {
            	retString = currentAbsolutePath.substring(ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH.substring(0,nextSlash).length());
            } else {
            	retString = currentAbsolutePath;
            }
		}
		return retString;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()){
		case R.id.sc_lv_send_contents_file_browser:
			File file = (File) parent.getAdapter().getItem(position);
			if (file.isDirectory()) {
				mCurrentFolder = file;
				mFileBrowserBackTitle.setVisibility(View.VISIBLE);
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)mFileBrowserBackTitleCurrentFolder.getLayoutParams();
				
				if(getFolderDirectory(getCurrentFolderPath(mCurrentFolder.getAbsolutePath())).equals(""))
				{
					mFileBrowserBackTitle.setVisibility(View.GONE);
					mlp.setMargins(LayoutManager.getPixel(25), 0, 0, 0);
				}
				else
				{
					mFileBrowserBackTitle.setText(getFolderDirectory(getCurrentFolderPath(mCurrentFolder.getAbsolutePath())));
					mlp.setMargins(0, 0, 0, 0);
				}
				
				mFileBrowserBackTitleCurrentFolder.setText(mCurrentFolder.getName());
				mFileBrowserBackButton.setBackgroundResource(R.drawable.btn_selector_file_browser_up);
				mFileBrowserSelectAll.setChecked(false);
				
				positionStack.push(position); 
				mFileList.setSelection(0);
				for(int i=0, n=mFileBrowserAdapter.getCount();i<n;i++) {
					mFileList.setItemChecked(i, false);
				}
				mFileBrowserAdapter.updateData(mCurrentFolder);
				mFileList.setSelection(0);
			} else {
				setSelectAllChecked();
				mFileBrowserAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Select-all shows ticked when every non-null regular file is ticked. Folders are ignored, so
	 * a list with no files also counts as all ticked.
	 */
	private void setSelectAllChecked() {
		boolean allChecked = true;

		for(int i=0, n=mFileBrowserAdapter.getCount();i<n;i++) {
			if(mFileList.isItemChecked(i) == false && mFileBrowserAdapter.getItem(i) != null
					&& ((File)mFileBrowserAdapter.getItem(i)).isFile()) {
				allChecked = false;
				break;
			}
		}
		
		if(allChecked) {
			mFileBrowserSelectAll.setChecked(true);
		}
		else {
			mFileBrowserSelectAll.setChecked(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back climbs one folder; at the top it returns false so the key is not consumed here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return upToParent();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Left empty because this popup holds no extra state to reset when its view is cleared.
	 */
	@Override
	protected void clearDialogView() {
		
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves long presses unconsumed, so they get no special handling here.
		return false;
	}


	@Override
	public void onClick(View v) {
		setAllItemChecked(mFileBrowserSelectAll.isChecked());
	}
	
	public void setAllItemChecked(boolean isAllChecked) {
		for(int i=0;i<mFileList.getCount();i++) {
			mFileList.setItemChecked(i, isAllChecked);
		}
	}
	
	/**
	 * Splits the path on "/" and joins every segment between the leading empty one and the last,
	 * each followed by " > ". Example: /sd/Docs/Math gives "sd > Docs > " with current folder
	 * Math. A string with no slash splits into one part and gives an empty result.
	 */
	private String getFolderDirectory(String absPath)
	{
		String prefix = EMPTY_STRING;
		StringBuilder sb = new StringBuilder();
		String [] strArray = null;
		
		strArray = absPath.split("/");
		if(strArray.length == 1)
		{
			return EMPTY_STRING;
		}
		
		for(int i = 1 ; i < strArray.length-1 ; i++)
		{
			sb.append(prefix);
			sb.append(strArray[i]);
			sb.append(" ");
			sb.append(">");
			sb.append(" ");
		}
		
		return checkSamsungSchool(sb.toString(), strArray[strArray.length-1]);
	}
	
	/**
	 * If the current folder has the fixed school folder name, an empty breadcrumb is returned and
	 * the callers hide the back title. Otherwise the title is made visible and, when the crumb
	 * contains that name after a "> ", everything before the name is cut. Example: "sd > N > Docs
	 * > " becomes "N > Docs > ".
	 */
	private String checkSamsungSchool(String folderPath, String currentfolder)
	{
		if("Samsung School".equals(currentfolder))
		{
			return EMPTY_STRING;
		}
		else
		{
			mFileBrowserBackTitle.setVisibility(View.VISIBLE);
			
			if(folderPath.contains("> Samsung School"))
			{
				mFileBrowserBackTitleCurrentFolder.getText();
				
				folderPath = folderPath.substring(folderPath.indexOf("Samsung School")); 
			}
		}
		
		return folderPath;
	}

}
