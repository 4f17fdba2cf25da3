/*
 * Shows a progress dialog while a list of files is deleted, copied, moved or transferred into a
 * destination folder. The work runs on an AsyncTask, and every view update is posted through a
 * Handler. The caller first gets the shared instance and fills its arguments with the edit mode,
 * quiz-bank flag and destination path. It then calls setInitData with the file list and the host
 * callback, and shows the dialog; onCreateDialog reads the arguments and initWidget starts the
 * matching task. The file managers report progress through updateFileEditStatus and
 * updateFileCutStatus. When a copy or cut meets an existing file, the loop pauses on an overwrite
 * prompt, and statusOverWriteDialog starts a new task that resumes from the same iterator.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selberia.util.log.Log;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalQuizFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.FileEditMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileEditDialog extends DialogFragment implements
		LibraryContentsInterfaceManager.IFileStatus,
		LibraryContentsInterfaceManager.IContentsOverWriteEdit {
	/**
	 * Shared instance handed out by getInstance; it is reused across calls rather than recreated.
	 */
	private static FileEditDialog mInstance = null;
	private Button mCancel = null;
	private TextView mPercentTextView = null;
	private ProgressBar mFileProgressBar = null;
	/**
	 * Bound to the looper of the thread that constructs the dialog; the worker threads post all
	 * view changes through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Bytes reported so far for the current file by status 1 callbacks; reset to 0 whenever a file
	 * starts or finishes.
	 */
	private int mProgressStatus = 0;
	/**
	 * One of the FileEditMode values read from the arguments; it picks the title, whether cancel
	 * is clickable, and which task setinterface starts.
	 */
	private int EDIT_ACTION = 0;
	private boolean FROM_QUIZBANK = false;
	/**
	 * Set by setInitData and used by every task without a null check, so it must be set before the
	 * dialog is created.
	 */
	private List<String> mEditFileList = null;
	/**
	 * Paths handed to the managers for copy or cut, returned to the host; cleared only in
	 * setinterface, so a run resumed after an overwrite prompt keeps adding to it.
	 */
	private List<String> mAddFileList = new ArrayList<String>();
	private String dest_path = "";
	private LibraryContentsInterfaceManager.IContentsEdit mIFileEditDialog = null;
	/**
	 * Passed into each manager copy or cut call and returned to the host with the result; cleared
	 * when a fresh copy or cut run starts.
	 */
	private List<String> mEditFolderList = new ArrayList<String>();
	private TextView mTitleTextView = null;
	private TextView mEditFileNameTextView = null;
	private TextView mEdittFileProgressCount = null;
	private TextView mEditFileStatusTextView = null;
	/**
	 * Kept as fields so a task started after the overwrite prompt continues with the file after
	 * the one that caused the pause.
	 */
	private Iterator<String> copyIterator = null;
	private Iterator<String> cutIterator = null;
	private String mTitle = "";
	/**
	 * Shown as "done/total"; after two of five files the label reads "2/5".
	 */
	private int mFileTotalCount = 0;
	private int mFilCount = 0;
	/**
	 * True while a copy or cut loop is paused on an overwrite prompt; it stops onPostExecute from
	 * reporting and makes the next onPreExecute keep the iterator and counts.
	 */
	private boolean overwrite = false;
	/**
	 * Set on the handler thread after a failure is reported, so the copy task's onPostExecute does
	 * not report success as well.
	 */
	private boolean mCopyCancel = false;
	/**
	 * Set from a -1 callback on the manager's calling thread, so the copy loop and the
	 * copy-then-delete checks can react at once.
	 */
	private boolean mCopyFailed = false;
	/**
	 * File currently being processed; a resumed task with "0" uses it to overwrite the file that
	 * caused the pause.
	 */
	String mCopyfilePath = "";
	String mCutfilePath = "";
	private String mPathLabel = "";

	/**
	 * Every call replaces the arguments with an empty Bundle, so the caller must put the edit
	 * mode, quiz-bank flag and destination path into getArguments() after this call and before the
	 * dialog is created.
	 */
	public static FileEditDialog getInstance() {
		if (mInstance == null)
			mInstance = new FileEditDialog();
		Bundle args = new Bundle();
		mInstance.setArguments(args);
		return mInstance;
	}

	public void setInitData(List<String> fileList,
			LibraryContentsInterfaceManager.IContentsEdit iFileEditDialog) {
		mEditFileList = fileList;
		mIFileEditDialog = iFileEditDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View fileEdit = getActivity().getLayoutInflater().inflate(
				R.layout.file_prograssbar_layout, null);
		// Arguments are read before initWidget because initWidget chooses the title and starts the
		// task from EDIT_ACTION.
		EDIT_ACTION = getArguments().getInt(FileEditMode.EDIT_MODE);
		FROM_QUIZBANK = getArguments().getBoolean(FileEditMode.FROM_QUIZBANK);
		dest_path = getArguments().getString(FileEditMode.EDIT_DEST_PATH);
		LMSDialog fileEditDialog = new LMSDialog(getActivity(),
				fileEdit);
		initWidget(fileEdit);
		mPathLabel = getResources().getString(
				R.string.library_file_edit_path_label);
		return fileEditDialog;
	}

	public void initWidget(View fileEdit) {
		mFileProgressBar = (ProgressBar) fileEdit
				.findViewById(R.id.file_progressBar_horizontal);
		mTitleTextView = (TextView) fileEdit
				.findViewById(R.id.file_edit_dialog_title);
		mEditFileNameTextView = (TextView) fileEdit
				.findViewById(R.id.file_progress_filename);
		mEdittFileProgressCount = (TextView) fileEdit
				.findViewById(R.id.file_progress_file_count);
		mPercentTextView = (TextView) fileEdit
				.findViewById(R.id.file_progressBar_percent);
		mEditFileStatusTextView = (TextView) fileEdit
				.findViewById(R.id.file_progress_status_text);
		mCancel = (Button) fileEdit.findViewById(R.id.btnCancel);
		// Cancel only clears the COPY_PROGRESS_STATUS flag of both managers and does not dismiss;
		// the cross-storage cut path checks that flag before deleting a source.
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocalContentsFileManager.getInstance().COPY_PROGRESS_STATUS = false;
				LocalQuizFileManager.getInstance().COPY_PROGRESS_STATUS = false;
			}
		});
		// DELETE and CUT make cancel unclickable; BACKUP uses transfer wording but runs the same
		// copy task as PASTE.
		if (EDIT_ACTION == FileEditMode.PASTE) {
			mTitle = getResources()
					.getString(R.string.contents_edit_mode_copy);
			mEditFileStatusTextView.setText(getResources().getString(
					R.string.library_file_copying));
		} else if (EDIT_ACTION == FileEditMode.DELETE) {
			mTitle = getResources().getString(
					R.string.contents_edit_mode_delete);
			mCancel.setClickable(false);
		} else if (EDIT_ACTION == FileEditMode.CUT) {
			mTitle = getResources().getString(R.string.contents_edit_mode_cut);
			mCancel.setClickable(false);
		} else if (EDIT_ACTION == FileEditMode.BACKUP) {
			mTitle = getResources().getString(
					R.string.contents_edit_mode_transfer_files);
			mEditFileStatusTextView.setText(getResources().getString(
					R.string.library_file_transferring));
		}
		mTitleTextView.setText(mTitle);

		setinterface();
	}

	/**
	 * Starts the task for EDIT_ACTION with "1", which means a fresh run with no pending overwrite;
	 * on Honeycomb and later it runs on the thread pool. An unknown mode starts nothing.
	 */
	void setinterface() {
		mAddFileList.clear();
		if (EDIT_ACTION == FileEditMode.DELETE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new FileDeleteProgress().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "1");
			} else {
				new FileDeleteProgress().execute("1");
			}
		} else if (EDIT_ACTION == FileEditMode.PASTE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new FileCopyProgress().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "1");
			} else {
				new FileCopyProgress().execute("1");
			}
		} else if (EDIT_ACTION == FileEditMode.CUT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new FileCutProgress().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "1");
			} else {
				new FileCutProgress().execute("1");
			}
		} else if (EDIT_ACTION == FileEditMode.BACKUP) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new FileCopyProgress().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "1");
			} else {
				new FileCopyProgress().execute("1");
			}
		}
	}

	/**
	 * Fresh copy run: clears both failure flags and the counts, and points the iterator at the
	 * first file.
	 */
	private void initCopyMode() {
		mCopyCancel = false;
		mCopyFailed = false;
		mEditFolderList.clear();
		mFileTotalCount = mEditFileList.size();
		mProgressStatus = 0;
		mFilCount = 0;
		copyIterator = mEditFileList.iterator();
	}

	/**
	 * Resume after the overwrite prompt: only the progress and the pause flag reset, so the
	 * iterator, counts and lists carry on.
	 */
	private void initOverWriteCopyMode() {
		mProgressStatus = 0;
		overwrite = false;
	}

	public LibraryContentsInterfaceManager.IContentsOverWriteEdit getIoverWriteIterface() {
		return this;
	}

	public LibraryContentsInterfaceManager.IFileStatus getIFileStatus() {
		return this;
	}

	/**
	 * Runs on the worker thread and stops when the list is exhausted, when a destination file
	 * already exists, or when a -1 callback sets mCopyFailed.
	 */
	private void copyMode() {
		while (copyIterator.hasNext()) {
			mCopyfilePath = copyIterator.next();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mFileProgressBar.setMax(100);
					mFileProgressBar.setProgress(0);
					mEditFileNameTextView.setText(mCopyfilePath);
					mEdittFileProgressCount
							.setText(mFilCount + "/" + mFileTotalCount);
					mPercentTextView.setText("0 %");
					mProgressStatus = 0;
				}
			});
			File sourceFile = new File(mCopyfilePath);
			// The parent check compares strings with equals, so a source already inside dest_path,
			// such as /a/b.txt with dest_path /a, never raises the prompt.
			File destfile = new File(dest_path + "/" + sourceFile.getName());
			// Stop and ask the user when the target already exists elsewhere
			if (!sourceFile.getParent().equals(dest_path) && destfile.exists()) {
				final String overWriteFileName = sourceFile.getName();
				// Set before breaking, so onPostExecute stays silent and the outcome waits for
				// statusOverWriteDialog.
				overwrite = true;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						FragmentManager fragManager = getActivity()
								.getFragmentManager();
						FragmentTransaction fragTransaction = fragManager
								.beginTransaction();
						DialogManager.getInstnace().ShowOverWriteDialog(
								fragTransaction, getIoverWriteIterface(),
								overWriteFileName);
					}
				});
				// The iterator is already past the conflicting file and mFilCount is not
				// incremented; the prompt's answer decides whether that file is copied.
				break;
			}
			// Recorded before the copy, so a file whose copy fails is still in the list sent to
			// the host.
			mAddFileList.add(mCopyfilePath);
			if (FROM_QUIZBANK)
				LocalQuizFileManager.getInstance()
						.copyFile(sourceFile.getPath(), dest_path,
								mEditFolderList, this, false);
			else {
				if (LocalContentsFileManager.getInstance().copyFile(
						sourceFile.getPath(), dest_path, mEditFolderList, this,
						false) == -1) {
					Log.e("---------Failed to copy files");
				}
			}
			// A -1 status has already reported to the host and dismissed, so the loop ends.
			if (mCopyFailed)
				break;
			// Counted only when the copy did not report a failure.
			mFilCount++;
		}

	}

	/**
	 * Manager callback, possibly on the worker thread. Status -1 is a failure, 0 is the start of a
	 * file, 1 is a chunk of buf bytes out of size, and any other value means the file finished.
	 */
	@Override
	public void updateFileEditStatus(String path, int buf, long size, int status) {
		final String updatePath = path;
		// The flag is set on the calling thread so the copy loop breaks at once; the report of -1
		// and the dismiss happen on the handler thread.
		if (status == -1) {
			mCopyFailed = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCopyCancel = true;
					mIFileEditDialog.statusCopyEditDialog(-1,
							mEditFolderList, mAddFileList);
					dismiss();
				}
			});
		} else if (status == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mFileProgressBar.setMax(100);
					mFileProgressBar.setProgress(0);
					mEditFileNameTextView.setText(updatePath);
					mEdittFileProgressCount
							.setText(mFilCount + "/" + mFileTotalCount);
					mPercentTextView.setText("0 %");
					mProgressStatus = 0;
				}
			});
		} else if (status == 1) {
			// With size 10000 and 4096-byte chunks, the percent shows 40, 81, then 122.88 capped
			// to 100. A size of 0 after bytes arrive gives float infinity, which is also capped.
			mProgressStatus += buf;

			final long file_size = size;
			final String file_path = path;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					float value = ((float) mProgressStatus / file_size) * 100;
					if (value >= 100)
						value = 100;
					mPercentTextView.setText((int) value + " %");
					mFileProgressBar.setProgress((int) value);
					mEditFileNameTextView.setText(mPathLabel + file_path);
					mEdittFileProgressCount
							.setText(mFilCount + "/" + mFileTotalCount);
				}
			});
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mFileProgressBar.setMax(100);
					mFileProgressBar.setProgress(100);
					mPercentTextView.setText("100 %");
					mEdittFileProgressCount
							.setText(mFilCount + "/" + mFileTotalCount);
					mProgressStatus = 0;
				}
			});
		}
	}

	/**
	 * Receives the prompt's answer: status 0 starts a task with "1", which skips the conflicting
	 * file; any other status starts one with "0", which overwrites that file first. Both use
	 * execute(), so they run on the default executor, not the thread pool.
	 */
	@Override
	public void statusOverWriteDialog(int status) {
		if (EDIT_ACTION == FileEditMode.CUT) {
			if (mFilCount > mFileTotalCount) {
				mIFileEditDialog.statusCutEditDialog(FileEditMode.PASTE, mEditFolderList,
						mAddFileList);
				dismiss();
			} else {
				if (status == 0)
					new FileCutProgress().execute("1");
				else
					new FileCutProgress().execute("0");
			}
		} else {
			if (mFilCount > mFileTotalCount) {
				mIFileEditDialog.statusCopyEditDialog(FileEditMode.PASTE, mEditFolderList,
						mAddFileList);
				dismiss();
			} else {
				if (status == 0)
					new FileCopyProgress().execute("1");
				else
					new FileCopyProgress().execute("0");
			}
		}
	}

	/**
	 * True when both or neither path contains the external storage root string. With root E, E/a
	 * and E/b give true, while E/a and /mnt/x give false; contains matches the root anywhere in
	 * the path.
	 */
	public boolean isSameStorage(String src, String dest) {
		boolean srcStorage = false;
		boolean destStorage = false;
		if (src.contains(Environment.getExternalStorageDirectory().toString())) {
			srcStorage = true;
		}
		if (dest.contains(Environment.getExternalStorageDirectory().toString())) {
			destStorage = true;
		}
		if (srcStorage == destStorage)
			return true;
		else
			return false;
	}

	/**
	 * Same flow as copyMode, but each file is moved: on the same storage it goes through the
	 * manager's cutFile, and otherwise it is copied and then the source is deleted.
	 */
	private void cutMode() {
		while (cutIterator.hasNext()) {

			mCutfilePath = cutIterator.next();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mFileProgressBar.setMax(100);
					mFileProgressBar.setProgress(0);
					mEditFileNameTextView.setText(mPathLabel + mCutfilePath);
					mEdittFileProgressCount
							.setText(mFilCount + "/" + mFileTotalCount);
					mPercentTextView.setText("0 %");
					mProgressStatus = 0;
				}
			});
			File sourceFile = new File(mCutfilePath);
			File destfile = new File(dest_path + "/" + sourceFile.getName());
			if (!sourceFile.getParent().equals(dest_path) && destfile.exists()) {
				final String overWriteFileName = sourceFile.getName();
				overwrite = true;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						FragmentManager fragManager = getActivity()
								.getFragmentManager();
						FragmentTransaction fragTransaction = fragManager
								.beginTransaction();
						DialogManager.getInstnace().ShowOverWriteDialog(
								fragTransaction, getIoverWriteIterface(),
								overWriteFileName);
					}
				});
				break;
			}
			mAddFileList.add(mCutfilePath);
			// Moving across storages is done as copy followed by delete
			if (FROM_QUIZBANK) {
				if (isSameStorage(sourceFile.getPath(), dest_path)) {
					LocalQuizFileManager.getInstance().cutFile(
							sourceFile.getPath(), dest_path, getIFileStatus(),
							mEditFolderList, false);
				} else {
					// The flag is re-armed and mCopyFailed cleared before the copy, so the source
					// is deleted only if copyFile did not return -1, no -1 callback arrived, and
					// cancel did not clear the flag meanwhile.
					LocalQuizFileManager.getInstance().COPY_PROGRESS_STATUS = true;
					mCopyFailed = false;
					if (LocalQuizFileManager.getInstance().copyFile(mCutfilePath,
							dest_path, mEditFolderList, getIFileStatus(), false) != -1 && !mCopyFailed
							&& LocalQuizFileManager.getInstance().COPY_PROGRESS_STATUS)
						LocalQuizFileManager.getInstance().deleteFile(mCutfilePath,
								getIFileStatus());

				}
			} else {
				if (isSameStorage(sourceFile.getPath(), dest_path)) {
					LocalContentsFileManager.getInstance().cutFile(
							sourceFile.getPath(), dest_path, getIFileStatus(),
							mEditFolderList, false);
				} else {
					// Same copy-then-delete guard as the quiz-bank branch above.
					LocalContentsFileManager.getInstance().COPY_PROGRESS_STATUS = true;
					mCopyFailed = false;
					if (LocalContentsFileManager.getInstance().copyFile(
							mCutfilePath, dest_path, mEditFolderList,
							getIFileStatus(), false) != -1 && !mCopyFailed
							&& LocalContentsFileManager.getInstance().COPY_PROGRESS_STATUS)
						LocalContentsFileManager.getInstance().deleteFile(
								mCutfilePath, getIFileStatus());

				}
			}
			// Runs after each file whatever the outcome, showing 100% before the count goes up.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mFileProgressBar.setMax(100);
					mFileProgressBar.setProgress(100);
					mEditFileNameTextView.setText(mPathLabel + mCutfilePath);
					mEdittFileProgressCount
							.setText(mFilCount + "/" + mFileTotalCount);
					mPercentTextView.setText("100 %");
					mProgressStatus = 0;
				}
			});
			mFilCount++;
		}
	}

	/**
	 * Unlike initCopyMode, this does not reset mCopyFailed or mCopyCancel; the cross-storage
	 * branches clear mCopyFailed before each copy instead.
	 */
	private void initCutMode() {
		mEditFolderList.clear();
		mFileTotalCount = mEditFileList.size();
		mProgressStatus = 0;
		mFilCount = 0;
		cutIterator = mEditFileList.iterator();
	}

	private void initOverWriteCutMode() {
		mProgressStatus = 0;
		overwrite = false;
	}

	/**
	 * Status 0 marks the start of a moved file and any other value its completion; this callback
	 * carries no failure status.
	 */
	@Override
	public void updateFileCutStatus(String path, int status) {
		final String updatePath = path;
		if (status == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mFileProgressBar.setMax(100);
					mFileProgressBar.setProgress(0);
					mEditFileNameTextView.setText(mPathLabel + updatePath);
					mEdittFileProgressCount
							.setText(mFilCount + "/" + mFileTotalCount);
					mPercentTextView.setText("0 %");
					mProgressStatus = 0;
				}
			});
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mFileProgressBar.setMax(100);
					mFileProgressBar.setProgress(100);
					mPercentTextView.setText("100 %");
					mEdittFileProgressCount
							.setText(mFilCount + "/" + mFileTotalCount);
					mProgressStatus = 0;
				}
			});

		}

	}

	/**
	 * Deletes each listed file through LocalContentsFileManager whatever FROM_QUIZBANK is, then
	 * reports DELETE and dismisses; it never pauses for a prompt.
	 */
	public class FileDeleteProgress extends
			AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			mFileTotalCount = mEditFileList.size();
			mProgressStatus = 0;
			mFilCount = 0;
		}

		@Override
		protected Integer doInBackground(String... params) {
			for (final String filePath : mEditFileList) {
				// The row shows 100% for a file before its delete runs.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mFileProgressBar.setMax(100);
						mFileProgressBar.setProgress(100);
						mEditFileNameTextView.setText(mPathLabel
								+ new File(filePath).getName());
						mEdittFileProgressCount
								.setText(mFilCount + "/" + mFileTotalCount);
						mPercentTextView.setText("100 %");
						mProgressStatus = 100;
					}
				});

				LocalContentsFileManager.getInstance().deleteFile(
						filePath, getIFileStatus());
				mFilCount++;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			mIFileEditDialog.statusDeleteFileEditDialg(FileEditMode.DELETE);
			dismiss();
		}
	}

	/**
	 * Used for both PASTE and BACKUP, and both report FileEditMode.PASTE to the host.
	 */
	public class FileCopyProgress extends
			AsyncTask<String, String, Integer> {
		@Override
		protected void onPreExecute() {
			// Both flags are re-armed at every start, so a cancel from an earlier run does not
			// stop a resumed one.
			LocalContentsFileManager.getInstance().COPY_PROGRESS_STATUS = true;
			LocalQuizFileManager.getInstance().COPY_PROGRESS_STATUS = true;
			if (!overwrite)
				initCopyMode();
			else
				initOverWriteCopyMode();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// "0": overwrite the file that stopped the previous run
			if (params[0].equalsIgnoreCase("0")) {
				// "0" copies the paused file with the overwrite argument true, and copyMode then
				// continues from the saved iterator.
				mAddFileList.add(mCopyfilePath);
				if (FROM_QUIZBANK) {
					LocalQuizFileManager.getInstance().copyFile(
							mCopyfilePath, dest_path, mEditFolderList,
							getIFileStatus(), true);
				} else {
					LocalContentsFileManager.getInstance().copyFile(
							mCopyfilePath, dest_path, mEditFolderList,
							getIFileStatus(), true);
				}

			}

			copyMode();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Reports only when no prompt is pending and no failure was already sent to the host.
			if (!overwrite && mCopyCancel == false) {
				mIFileEditDialog.statusCopyEditDialog(FileEditMode.PASTE, mEditFolderList,
						mAddFileList);
				dismiss();
			}
		}
	}

	/**
	 * Moves the listed files, pausing on an existing destination in the same way as
	 * FileCopyProgress.
	 */
	public class FileCutProgress extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			if (!overwrite)
				initCutMode();
			else
				initOverWriteCutMode();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// "0": overwrite the file that stopped the previous run
			if (params[0].equalsIgnoreCase("0")) {

				mAddFileList.add(mCutfilePath);

				// On the "0" path the file is always copied and then deleted, even on the same
				// storage; mCopyFailed is cleared so only this copy's callbacks can block the
				// delete.
				mCopyFailed = false;
				if (FROM_QUIZBANK) {
					LocalQuizFileManager.getInstance().COPY_PROGRESS_STATUS = true;
					if (LocalQuizFileManager.getInstance().copyFile(
							mCutfilePath, dest_path, mEditFolderList,
							getIFileStatus(), true) != -1 && !mCopyFailed
							&& LocalQuizFileManager.getInstance().COPY_PROGRESS_STATUS)
						LocalQuizFileManager.getInstance().deleteFile(
								mCutfilePath, getIFileStatus());
				} else {
					LocalContentsFileManager.getInstance().COPY_PROGRESS_STATUS = true;
					if (LocalContentsFileManager.getInstance().copyFile(
							mCutfilePath, dest_path, mEditFolderList,
							getIFileStatus(), true) != -1 && !mCopyFailed
							&& LocalContentsFileManager.getInstance().COPY_PROGRESS_STATUS)
						LocalContentsFileManager.getInstance().deleteFile(
								mCutfilePath, getIFileStatus());
				}
			}

			cutMode();

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Reports CUT and dismisses unless the loop paused for an overwrite prompt.
			if (!overwrite) {
				mIFileEditDialog.statusCutEditDialog(FileEditMode.CUT, mEditFolderList,
						mAddFileList);
				dismiss();
			}

		}
	}
}
