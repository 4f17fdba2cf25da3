/*
 * Shows Android log lines in a list, either as a live feed or as a stored set loaded from the
 * database for one crash row. For the live feed, a Logcat reader started on a background thread
 * posts batches of lines to mHandler, and cat parses them, keeps only entries that pass the level
 * pattern and tag filter, and trims the list to the window size. The check boxes and the apply
 * toggle rebuild those filters and a name filter on whichever adapter is current. The options menu
 * starts or pauses the feed, changes the window size and exports entries to a text file. pauseLog,
 * jumpBottom and reset all use mStartMenuItem, which is only assigned in onPrepareOptionsMenu.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.currentlogs.LogEntryAdapter;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.currentlogs.Logcat;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.db.DBManager;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.CrashData;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.parser.LogCatMessageParser;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.parser.LogcatInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogcatFragment extends Fragment implements OnDataSetChangedListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	/**
	 * Message codes for mHandler: CAT_WHAT carries a List<String> of raw lines for cat, and
	 * CLEAR_WHAT empties the current adapter.
	 */
	public static final int CAT_WHAT = 0;
	public static final int CLEAR_WHAT = 2;

	static final int FILTER_DIALOG = 1;

	public static final File EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory();

	static final SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat(
			"MMM d, yyyy HH:mm:ss ZZZZ");

	/**
	 * Cached thread pool used by reset to create and start each new Logcat reader off the calling
	 * thread.
	 */
	private static final Executor EX = Executors.newCachedThreadPool();
	/**
	 * Static, so every instance shares it, and the line-limit dialog changes it. cat drops the
	 * oldest entry only when the count already exceeds it, so the list holds up to WINDOW_SIZE + 1
	 * entries.
	 */
	static int WINDOW_SIZE = 100;

	private Logcat mLogcat;

	public AlertDialog.Builder builder = null;
	public AlertDialog alert = null;
	public String filterNameString;

	/**
	 * mLogEntryAdapter is whatever the list currently shows; mLiveLogEntryAdapter keeps the live
	 * feed so that switching back from crash data restores it.
	 */
	private LogEntryAdapter mLogEntryAdapter;
	private LogEntryAdapter mLiveLogEntryAdapter;

	private ListView mLogcatList;
	private ViewGroup mContextView;

	private EditText filterNameEditText;

	private MenuItem mStartMenuItem;
	/**
	 * mPlay is true while the feed is meant to run. isLive is set by the start menu item and
	 * cleared when crash data loads. pausedOnLive records that the apply toggle was turned on
	 * during live viewing.
	 */
	private boolean mPlay;
	private boolean isLive;
	private boolean pausedOnLive;

	private CheckBox chkInfo;
	private CheckBox chkError;
	private CheckBox chkDebug;
	private CheckBox chkVerbose;
	private CheckBox chkWarning;
	private CheckBox chkSslog;
	private CheckBox chkAllSSlog;

	private ToggleButton btnApply;

	/**
	 * Pipe-joined level names. cat tests each entry with String.contains, so a DEBUG entry is
	 * dropped when this is "INFO|ERROR", and every entry is dropped when it is empty.
	 */
	private String logFilter = "INFO|ERROR|DEBUG|VERBOSE|WARN";
	/**
	 * Lower-case substring a non-empty tag must contain. An empty value lets every tag through; it
	 * becomes "sslog" while the all-SSLog box is checked.
	 */
	private String mTagFilter = "";

	private Context mThis;
	
	
	/**
	 * Receives the export result from the writer thread and shows the file path, taken from
	 * msg.obj, after the success text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String msgPath = msg.obj.toString();
			Toast.makeText(getActivity(),
					getActivity().getString(R.string.crm_file_export_success)+msgPath,
							Toast.LENGTH_LONG).show();
		};
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CAT_WHAT:
				List<String> lines = (List<String>) msg.obj;
				cat(lines);
				break;
			case CLEAR_WHAT:
				mLogEntryAdapter.clear();
				break;
			default:
				break;
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		mThis = getActivity().getApplicationContext();
		setHasOptionsMenu(true);
		mContextView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fg_logcat, null);
		
		// Initializing all necessary components -- checkBoxes
		chkInfo = (CheckBox) mContextView.findViewById(R.id.chk_info);
		chkError = (CheckBox) mContextView.findViewById(R.id.chk_error);
		chkDebug = (CheckBox) mContextView.findViewById(R.id.chk_debug);
		chkVerbose = (CheckBox) mContextView.findViewById(R.id.chk_verbose);
		chkWarning = (CheckBox) mContextView.findViewById(R.id.chk_warning);
		chkSslog = (CheckBox) mContextView.findViewById(R.id.chk_sslog);
		chkAllSSlog = (CheckBox) mContextView.findViewById(R.id.chk_all_sslog);
		btnApply = (ToggleButton) mContextView.findViewById(R.id.btn_apply);

		// Logcat entry List View
		mLogcatList = (ListView) mContextView.findViewById(R.id.crm_logcat_list);
		
		// Both fields start as the same adapter, sized WINDOW_SIZE, so live lines and filters hit
		// one list until crash data replaces mLogEntryAdapter.
		mLogEntryAdapter = mLiveLogEntryAdapter = new LogEntryAdapter(
				mThis, R.layout.crm_logcat_table,
				new ArrayList<LogcatInfo>(WINDOW_SIZE));
		mLiveLogEntryAdapter.setOnClickListener(this);
		mLogEntryAdapter.setOnClickListener(this);
		
		// Any scroll state change pauses the feed, so new lines stop moving the list while the
		// user reads it.
		mLogcatList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pauseLog();
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		filterNameEditText = (EditText) mContextView.findViewById(R.id.et_filtername);
		
		attachListeners();
		
		return mContextView;
	}
	
	private void attachListeners() {
		// Attaching Listeners
		chkSslog.setOnCheckedChangeListener(this);
		chkAllSSlog.setOnCheckedChangeListener(this);
		chkError.setOnCheckedChangeListener(this);
		chkInfo.setOnCheckedChangeListener(this);
		chkDebug.setOnCheckedChangeListener(this);
		chkVerbose.setOnCheckedChangeListener(this);
		chkWarning.setOnCheckedChangeListener(this);
		btnApply.setOnCheckedChangeListener(this);

	}

	
	/**
	 * Besides returning the checked level names in the fixed order INFO, ERROR, DEBUG, VERBOSE,
	 * WARN, this resets both tag filters and then reapplies them from the SSLog boxes. If both
	 * boxes are checked, the all-SSLog settings run last and win. Unchecking the other box fires
	 * onCheckedChanged again for that box.
	 */
	private ArrayList<String> getCheckedBoxes() {
		ArrayList<String> checkedBoxes = new ArrayList<String>();
		// Reseting Tag Filter
		mLogEntryAdapter.setTagFilter("");

		// code for Setting Log Level Filter
		mTagFilter = "";
		if (chkInfo.isChecked()) {
			checkedBoxes.add("INFO");
		} 
		if (chkError.isChecked()) {
			checkedBoxes.add("ERROR");
		} 
		if (chkDebug.isChecked()) {
			checkedBoxes.add("DEBUG");
		} 
		if (chkVerbose.isChecked()) {
			checkedBoxes.add("VERBOSE");
		} 
		if (chkWarning.isChecked()) {
			checkedBoxes.add("WARN");
		} 
		 
		
		if (chkSslog.isChecked()) {
			chkAllSSlog.setChecked(false);
			chkSslog.setOnCheckedChangeListener(this);
			mLogEntryAdapter.setTagFilter("SSLog");
		} 
		if (chkAllSSlog.isChecked()) {
			chkSslog.setChecked(false);
			chkSslog.setOnCheckedChangeListener(this);
			mLogEntryAdapter.setTagFilter("SSLogAll");
			mTagFilter = "sslog";
		}
		return checkedBoxes;
	}

	/**
	 * Joins the names with "|", for example ["INFO", "WARN"] gives "INFO|WARN". A null or empty
	 * list gives "".
	 */
	private String getPattern(ArrayList<String> checkBoxes) {
		String pattern = ""; 
		if(checkBoxes == null || checkBoxes.size() == 0) return pattern;
		int i=0;
		for (i=0; i<checkBoxes.size()-1; i++) {
			pattern += checkBoxes.get(i) + "|";
		}
		pattern += checkBoxes.get(i);
		return pattern;
	}
	
	@Override
	public void onDataSetChanged(CrashData crashFileData, int rowId) {
		isLive = false;
		pauseLog();
		ArrayList<LogcatInfo> data = DBManager.getLogcatFromCrashData(getActivity(), rowId);
		mLogEntryAdapter = new LogEntryAdapter(getActivity(), R.layout.crm_logcat_table, data);
		mLogcatList.setAdapter(mLogEntryAdapter);
		mLogEntryAdapter.setOnClickListener(this);
		mLogcatList.setStackFromBottom(false);
		mLogcatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
	}


	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This branch runs when viewing stored data or paused outside the live-apply state. It
		// only refreshes the level pattern and reruns the name filter.
		if (buttonView.getId() == R.id.btn_apply) {
			if(!mPlay && !(pausedOnLive && isLive)) {
				pauseLog();
				// Turning the toggle off empties the name box before it is read back, so the
				// filter becomes "".
				if(!isChecked) {
					filterNameString = "";
					filterNameEditText.setText(filterNameString);
				}
				filterNameString = filterNameEditText.getText().toString();
				logFilter = getPattern(getCheckedBoxes());
				mLogEntryAdapter.getFilter().filter(filterNameString);
			}
			else { // LIVE
				// Toggle off during live viewing clears the name filter, pushes the current level
				// pattern and resumes the feed through jumpBottom.
				if(!isChecked) {
					pausedOnLive = false;
					filterNameString = "";
					filterNameEditText.setText(filterNameString);
					mLogEntryAdapter.notifyDataSetChanged();
					mLogEntryAdapter.setLogFilter(logFilter);
					mLogEntryAdapter.getFilter().filter("");
					jumpBottom();
				}
				else {
					// Toggle on during live viewing pauses the feed and sets pausedOnLive, so the
					// next toggle off comes back to this branch and resumes.
					pausedOnLive = true;
					pauseLog();
					filterNameString = filterNameEditText.getText().toString();
					mLogEntryAdapter.setTagFilter("");
					mLogEntryAdapter.setLogFilter(logFilter);
					mLogEntryAdapter.getFilter().filter(filterNameString);
				}
			}
		}
		else {
			// The two SSLog boxes exclude each other: checking one disables the other until it is
			// unchecked.
			if(buttonView.getId() == R.id.chk_all_sslog) {
				chkSslog.setEnabled(!isChecked);
				if(!isChecked) {
					mLogEntryAdapter.setTagFilter("");
					mLogEntryAdapter.getFilter().filter(filterNameString);
				}
			}
			else if(buttonView.getId() == R.id.chk_sslog) {
				chkAllSSlog.setEnabled(!isChecked);
			}
			// Any box change rebuilds the level pattern, pushes it to the adapter and reruns the
			// name filter. During live viewing the feed then resumes and scrolls to the end.
			logFilter = getPattern(getCheckedBoxes());
			mLogEntryAdapter.setLogFilter(logFilter);
			filterNameString = filterNameEditText.getText().toString();
			mLogEntryAdapter.getFilter().filter(filterNameString);
			if(isLive) {
				jumpBottom();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops the reader and drops queued messages, so no pending CAT_WHAT batch reaches cat
		// after the fragment is destroyed.
		if (mLogcat != null) {
			mLogcat.stop();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.crm_main, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The only place mStartMenuItem is assigned; the play and pause helpers set its icon.
		mStartMenuItem = menu.findItem(R.id.crm_analyzer_action_start);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// If the feed is playing, this pauses it. Otherwise it shows the live adapter again, and
		// jumpBottom either resumes the existing reader or, through reset, starts a new one. The
		// icon then follows mPlay.
		if (item.getItemId() == R.id.crm_analyzer_action_start) {
			isLive = true;
			if (mPlay) {
				pauseLog();
			} else {
				mLogEntryAdapter = mLiveLogEntryAdapter;
				mLogcatList.setAdapter(mLogEntryAdapter);
				jumpBottom();
			}
			mStartMenuItem.setIcon(mPlay ? R.drawable.ic_stop
					: R.drawable.ic_start);
		} else if (item.getItemId() == R.id.crm_analyzer_choose_list) {
			AlertDialog ad = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.crm_select_db_line_limit)
					.setItems(R.array.crm_analyzer_record_lines, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String value = getActivity().getResources().getStringArray(
									R.array.crm_analyzer_record_lines)[which];
							// Only entries made entirely of digits change WINDOW_SIZE; any other
							// entry is ignored. reset then restarts the reader.
							String regex = "\\d+";
							if (value.matches(regex)) {
								int lineCount = Integer.parseInt(value);
								WINDOW_SIZE = lineCount;
								reset();
							}
						}
					}).create();
			ad.setCancelable(true);
			ad.show();
		} else if (item.getItemId() == R.id.crm_analyzer_action_export) {
			// Writes the current entries to a text file on external storage
			Thread td = new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<LogcatInfo> logcatInfo = new ArrayList<>();
					logcatInfo.addAll(mLogEntryAdapter.getEntries());
					File file = new File(Environment.getExternalStorageDirectory()
							+ "/" + System.currentTimeMillis() + "_crm.txt");

					try {
						PrintWriter fstream = new PrintWriter(new FileWriter(file));
						for (int i = 0; i < logcatInfo.size(); i++) {
							LogcatInfo logcat = logcatInfo.get(i);
							if (logcat != null) {
								fstream.println(logcat.getLogLevel()
										+ " "
										+ logcat.getTime()
										+ " "
										+ logcat.getTag() + " "
										+ logcat.getMessage());
							}

						}
						fstream.flush();
						fstream.close();
						Message msg = new Message();
						msg.obj = file.getAbsolutePath();
						handler.sendMessage(msg);
					} catch (IOException e1) {
						e1.printStackTrace();

					}
				}
			});
			td.start();
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Acts only while playing. If no reader exists, mPlay stays true but the icon still shows
	 * start.
	 */
	private void pauseLog() {
		if (mPlay) {
			if (mLogcat != null) {
				mLogcat.setPlay(false);
				mPlay = false;
			}
			mStartMenuItem.setIcon(R.drawable.ic_start);
		}
	}

	/**
	 * Resumes an existing reader, or creates one through reset when none exists yet.
	 */
	private void playLog() {
		if (!mPlay) {
			if (mLogcat != null) {
				mLogcat.setPlay(true);
				mPlay = true;
			} else {
				reset();
			}
		}
	}

	/**
	 * Always shows the stop icon and selects the last row after making sure the feed plays.
	 */
	private void jumpBottom() {
		playLog();
		mStartMenuItem.setIcon(R.drawable.ic_stop);
		mLogcatList.setSelection(mLogEntryAdapter.getCount() - 1);
	}

	/**
	 * Trims before adding. With WINDOW_SIZE 100, a count of 101 becomes 100 after removal and 101
	 * again after the add. Lines the parser cannot read come back as null and are skipped. Entries
	 * with an empty tag bypass the tag filter.
	 */
	private void cat(String s) {
		if (mLogEntryAdapter.getCount() > WINDOW_SIZE) {
			mLogEntryAdapter.remove(0);
			mLogEntryAdapter.notifyDataSetChanged();
		}

		LogcatInfo info = LogCatMessageParser.getInstance()
				.processLogLine(s);
		if (info != null) {
			if (logFilter.contains(info.getLogLevel().name())) {
				if (info.getTag().isEmpty()) {
					mLogEntryAdapter.add(info);
				} else {
					if (info.getTag().toLowerCase().contains(mTagFilter)) {
						mLogEntryAdapter.add(info);
					}
				}
				mLogEntryAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Stops any old reader, shows the live adapter pinned to the bottom with always-scroll
	 * transcript mode, and starts a new Logcat on the pool. That reader returns lines as CAT_WHAT
	 * messages. mPlay is set before the new reader exists.
	 */
	public void reset() {
		Toast.makeText(mThis, R.string.crm_reading_logs, Toast.LENGTH_SHORT)
		.show();
		filterNameString = "";
		if (mLogcat != null) {
			mLogcat.stop();
		}
		mPlay = true;
		mLogEntryAdapter = mLiveLogEntryAdapter;
		mLogcatList.setAdapter(mLogEntryAdapter);
		mStartMenuItem.setIcon(R.drawable.ic_stop);
		mLogcatList.setStackFromBottom(true);
		mLogcatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		EX.execute(new Runnable() {
			@Override
			public void run() {
				mLogcat = new Logcat(mHandler);
				mLogcat.start();
			}
		});
	}

	/**
	 * Adds the whole batch first, then scrolls once if the feed is playing.
	 */
	private void cat(List<String> lines) {
		for (String line : lines) {
			cat(line);
		}
		if (mPlay) {
			jumpBottom();
		}
	}

	/**
	 * Scans the row's children for a tag TextView whose text contains "SSLog". A dialog is shown
	 * for each match, and the click is then logged.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view instanceof LinearLayout) {

			LinearLayout layout = (LinearLayout) view;

			for (int i = 0; i < layout.getChildCount(); i++) {
				View childView = layout.getChildAt(i);
				if (childView instanceof TextView) {
					TextView tv = (TextView) childView;
					if (tv.getId() == R.id.crm_tv_tag
							&& tv.getText().toString().contains("SSLog")) {
						View view_dialog = LayoutInflater.from(getActivity()).inflate(
								R.layout.ly_trouble_guide, null);
						AlertDialog ad = new AlertDialog.Builder(getActivity()).setTitle(
								R.string.crm_touble_guide).setView(view_dialog).create();
						ad.show();

					}
				}
			}
			layout.getChildCount();
		}
		Log.d("Click", view.getClass().toString());
	}

	/**
	 * Treats the clicked view as a TextView. The error code is the text after the last '-', so
	 * "SSLog-42" gives "42", and text without '-' is used whole. Each lookup returns 0 when no
	 * such string resource exists, and the dialog appears only if at least one of the three is
	 * found.
	 */
	@Override
	public void onClick(View v) {
		TextView tv = (TextView)v;
		if (tv.getText().toString().contains("SSLog")) {
			View view_dialog = LayoutInflater.from(getActivity()).inflate(
					R.layout.ly_trouble_guide, null);
			String error = tv.getText().toString();
			String code = new StringBuilder (error).substring(error.lastIndexOf("-")+1);
			int phenomenon = getResources().getIdentifier("crm_err_"+code+"_phen", 
					"string", getActivity().getApplication().getApplicationInfo().packageName);
			int birth_route = getResources().getIdentifier("crm_err_"+code+"_route", 
					"string", getActivity().getApplication().getApplicationInfo().packageName);
			int measures = getResources().getIdentifier("crm_err_"+code+"_measures", 
					"string", getActivity().getApplication().getApplicationInfo().packageName);
			TextView tvStatus = (TextView) view_dialog.findViewById(R.id.tv_status);
			TextView tvReason = (TextView) view_dialog.findViewById(R.id.tv_reason);
			TextView tvSolution = (TextView) view_dialog.findViewById(R.id.tv_solution);
			tvSolution.setMovementMethod(new ScrollingMovementMethod());
			if (phenomenon != 0) {
				tvStatus.setText(phenomenon);
			} 
			if (birth_route != 0) {
				tvReason.setText(birth_route);
			} 
			if (measures != 0) {
				tvSolution.setText(measures);
			} 
			
			if (phenomenon != 0 || birth_route != 0 || measures != 0) {
				AlertDialog ad = new AlertDialog.Builder(getActivity()).setTitle(
						R.string.crm_touble_guide).setView(view_dialog).create();
				ad.show();
			}
		}
	}
}
