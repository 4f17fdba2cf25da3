package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.CategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryListLongClickListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.QuizBankSort;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryRequestCategoryCommand;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication,
		LibraryInterfaceManager.IQuizBank, LibraryInterfaceManager.IContentsLongClickListener, LibraryInterfaceManager.IQuizBankPreview,
		LibraryContentsInterfaceManager.IContentsEdit, LibraryContentsInterfaceManager.IDetailContentView,
		ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener, QuizReceiver.IQuestionReceiveObserver,
		LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.ILibrarySdCardBroadCast {

	/**
	 * The no-argument Handler binds to the Looper of the thread running this constructor, so the
	 * fragment has to be built on the UI thread for the handler and the listeners below to touch
	 * views.
	 */
	public LibraryQuizBankFragment(Context context) {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 10000:
					Log.d("LibraryQuizBankFragment", "mHandler VIEW_HANDLER_REFRESH");
					initAction(msg);

					// A full refresh always leaves split mode on the adapter.
					if (mEAdapter != null) {
						if (mEAdapter.getSplitMode()) {
							mEAdapter.setSplitMode(false);
						}
					}

					break;

				case 10003:
					Log.d("LibraryQuizBankFragment", "mHandler VIEW_HANDLER_SENDDATA");
					receivedSendData(msg);

					break;

				case 10001:
					waitResult();
					break;

				case 10002:
					receivedError();
					break;

				case 150:
					apiCount++;

					// The two "add from quiz bank" modes redraw on every response without waiting
					// for the pair. They also skip the action bar and navigation handling used by
					// the normal modes.
					if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
						try {
							initSettingData();
							if (!isQuestionNoData) {
								boolean isEditMode = parentIntent.getBooleanExtra("isEditMode", false);

								// In edit mode the existing question set is restored first: mode 0
								// switches category only when the parent intent names one, and
								// mode 1 reloads the questions. Only this path and the quiz path
								// rebuild the map with makeMap.
								if (isEditMode) {
									if (createQuizMode == 0) {
										if (parentIntent.hasExtra("questionCategoryType")) {
											changeCategory();
										}
									} else if (createQuizMode == 1) {
										initQuestion();
									}

									makeGroupList();
									setChildListData(arrChildListData);
									makeMap();
									updateAdapter();
									expandGroup();
								} else {
									makeGroupList();
									setChildListData(arrChildListData);
									updateAdapter();
									expandGroup();
								}
							} else {
								// With no items but at least one subfolder, the adapter is still
								// refreshed so the folders stay visible; the empty screen is shown
								// only when there is nothing at all.
								if (isFolder) {
									updateAdapter();
								} else {
									receivedEmpty();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
						try {
							initSettingData();

							if (!isQuizNoData) {
								makeGroupList();
								setChildListData(arrChildListData);
								makeMap();
								updateAdapter();
								expandGroup();
							} else {
								if (isFolder) {
									updateAdapter();
								} else {
									receivedEmpty();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// Quiz/poll and question lists arrive as two separate responses, and each
						// one bumps apiCount. The normal view is redrawn only on every second one,
						// when both lists are in. For example, counts 1 and 3 do nothing here,
						// while 2 and 4 redraw. The received flags are reset at the same moment so
						// the next pair starts clean.
						if (apiCount % 2 == 0) {
							isReceivedQuizData = false;
							isReceivedQuestionData = false;
						}

						if (apiCount % 2 == 0) {
							// If requestApiCount is not zero, more list requests are still
							// expected, so redrawing now would show a half-updated list.
							if (requestApiCount == 0) {
								// 현재 download 중인 Progress setting
								getProgressDownloadContentsItemsStatus();

								try {
									// Network Error 인경우
									if (isQuizNetException && isQuestionNetException) {
										receivedError();
									} else {
										// no data 인 경우
										if (isQuizNoData && isQuestionNoData) {
											if (mMenuMode == MENU_MODE.EDIT) {
												mILibraryActionbarSatate.updateActionBarState(4, 0);
												initActionbarMenuinVisible();
											} else if (mMenuMode == MENU_MODE.EDIT_SELECT) {
												// the action bar stays as it is in select mode
											} else if (mMenuMode == MENU_MODE.SET) {
												initActionbarMenuinVisible();
												initActionBarSetCourseVisible(true);
												mILibraryActionbarSatate.updateActionBarState(5, 0);
											} else if (mMenuMode == MENU_MODE.SEARCH) {
												initActionbarMenuinVisible();
												initActionbarNoDataSearchMenu(true);
											} else if (mMenuMode == MENU_MODE.PASTE) {
												requestEditMode();

											} else {
												initActionbarMenuinVisible();
												initActionbarMenu(true);
												mILibraryActionbarSatate.updateActionBarState(0, 0);
											}

											// Without folders the empty view replaces the list.
											// The pending navigation refresh runs first so the
											// folder tree matches the new category.
											if (isFolder == false) {
												if (isExcuteCategoryCommand == true) {
													if (LibraryRequestCategoryCommand.getInstance() == null) {
														// This break leaves the whole switch, so
														// receivedEmpty is skipped when the category command
														// singleton is absent.
														break;
													}
													try {
														LibraryRequestCategoryCommand.getInstance().refreshNavigationListView(mContext, mBoxRequestCommand,
																mCreateFolderId, categoryId, mCreateFolderName, categoryType, mICategoryView);
													} catch (Exception e) {
														e.printStackTrace();
													}
													// The flag is cleared only after the refresh is
													// attempted. When the singleton is null in the
													// branches below, the flag stays set and the next
													// full redraw retries.
													isExcuteCategoryCommand = false;
												}

												receivedEmpty();
											} else {
												updateAdapter();
												initSettingData();

												if (isExcuteCategoryCommand == true) {
													if (LibraryRequestCategoryCommand.getInstance() != null) {
														try {
															LibraryRequestCategoryCommand.getInstance().refreshNavigationListView(mContext, mBoxRequestCommand,
																	mCreateFolderId, categoryId, mCreateFolderName, categoryType, mICategoryView);
														} catch (Exception e) {
															e.printStackTrace();
														}
														isExcuteCategoryCommand = false;
													}
												}
											}
										} else {
											makeGroupList();
											setChildListData(arrChildListData);
											makeMap();
											updateAdapter();
											initSettingData();
											expandGroup();

											if (isExcuteCategoryCommand == true) {
												if (LibraryRequestCategoryCommand.getInstance() != null) {
													try {
														LibraryRequestCategoryCommand.getInstance().refreshNavigationListView(mContext, mBoxRequestCommand,
																mCreateFolderId, categoryId, mCreateFolderName, categoryType, mICategoryView);
													} catch (Exception e) {
														e.printStackTrace();
													}
													isExcuteCategoryCommand = false;
												}
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					break;

				case 130:
					if (categoriesQuestionDataValidCheck(msg.arg1, (List) msg.obj)) {
						updateQuestionCategories((List) msg.obj);
					} else {
						// An invalid question response clears the shared child list only if quiz
						// data has not already filled it; otherwise that data would be wiped.
						if (!isReceivedQuizData) {
							if (arrChildListData != null) {
								arrChildListData.clear();
							}
						}
					}

					// This is called whether or not the response was valid, so a failed half still
					// counts toward the pair.
					sendHandlerMessage();

					break;

				case 4000:
					if (categoriesQuizPollDataValidCheck(msg.arg1, (List) msg.obj)) {
						updateQuizCategories((List) msg.obj);
					} else {
						// Mirror of the question case: keep child data already delivered by the
						// question response.
						if (!isReceivedQuestionData) {
							if (arrChildListData != null) {
								arrChildListData.clear();
							}
						}
					}

					sendHandlerMessage();

					break;

				case 3000:
					if (msg.arg1 == 200) {
						List<ContentsCategoriesInfo> cateInfo = (List<ContentsCategoriesInfo>) msg.obj;

						for (int i = 0; i < cateInfo.size(); i++) {
							// The root category is the one whose parent id is -1; only the first
							// match is kept. If none matches, mMyBoxRootId keeps its previous
							// value.
							if (cateInfo.get(i).getParentCategoryId() == -1) {
								mMyBoxRootId = cateInfo.get(i).getID();
								break;
							}
						}
						// The first root lookup leads into the second request; its reply is
						// handled as 3001.
						mQuizBankSeverRequest.requestBoxCategoryList(2, 2);

					}
					break;

				// lms box folder root id
				case 3001:
					if (msg.arg1 == 200) {
						List<ContentsCategoriesInfo> cateInfo = (List<ContentsCategoriesInfo>) msg.obj;

						// An empty category list counts as "no content" rather than an error; only
						// a non-200 status shows the error screen.
						if (cateInfo != null && cateInfo.size() > 0) {
							for (int i = 0; i < cateInfo.size(); i++) {
								if (cateInfo.get(i).getParentCategoryId() == -1) {
									mPublicBoxRootId = cateInfo.get(i).getID();
									break;
								}
							}

							initServerCategoryList();
						} else {
							receivedEmpty();

						}
					} else {
						receivedError();
					}
					break;

	            case 1104:
	                if (msg.obj != null) {
	                    // msg.obj carries either a Boolean split-mode flag or an Integer split
	                    // level. Any other non-null type fails the Integer cast and throws.
	                    if (msg.obj instanceof Boolean) {
	                        isSplitMode = (Boolean) msg.obj;
	                    } else {
	                        splitLevel = (Integer) msg.obj;
	                        if (longClickListener != null) {
	                            longClickListener.setSplitLevel(splitLevel);
	                        }

	                        if (mEAdapter != null) {
	                            mEAdapter.setSplitLevel(true, splitLevel);
	                            mEAdapter.notifyDataSetChanged();
	                        }
	                    }
	                }
	                break;

	            case 2002: {

					// After a deletion succeeds, both lists for the current category are requested
					// again. requestApiCount is raised by 2 to match, and the navigation list is
					// flagged to refresh with the affected category id.
					if (deleteDataValidCheck(msg.arg1)) {
						CategoriesInfo CategoryInfo = (CategoriesInfo) msg.obj;

						if (CategoryInfo != null) {
							refreshView();

							requestGetQuestionList(categoryType, categoryId, 0);
							requestGetQuizPollList(categoryType, categoryId, 0);

							isExcuteCategoryCommand = true;
							mBoxRequestCommand = 1;
							mCreateFolderId = CategoryInfo.getCategoryId();

							requestApiCount += 2;

						}
					}
				}
					break;

				case 2003:
					resultCategoryOperation(msg.what, msg.arg1);
					break;

				// Copy, move and delete each share one result handler across three message codes.
				case 2005:
				case 151:
				case 107:
					resultCopy(msg);
					break;

				case 2006:
				case 152:
				case 106:
					resultMove(msg);
					break;

				case 2007:
				case 153:
				case 101:
					resultDelete(msg);
					break;

				// download
				case 1904:
					startDownloadContentsItem(msg.arg1);
					break;

				case 1906: {

					startFileCheckDialog(msg.arg1);

				}
					break;

				// Code 200 means success: in SET mode it reports completion and leaves edit mode;
				// otherwise it drops to NONE and refreshes.
				case 200:
					LibraryUtils.getInstnace().hideProgressDlg();

					if (mMenuMode == MENU_MODE.SET) {
						showSetCourseCompleteToast(true);
						onMenuEditCancelBtn();
					} else {
						mMenuMode = MENU_MODE.NONE;
						sendRefreshHandler();
					}
					break;

				case 1803:
					LibraryUtils.getInstnace().hideProgressDlg();

					// Code 1803 only has an effect in SET mode, where the failure toast is shown;
					// in other modes only the progress dialog is hidden.
					if (mMenuMode == MENU_MODE.SET) {
						showSetCourseCompleteToast(false);
						onMenuEditCancelBtn();
					}
					break;

				case 108:
					LibraryUtils.getInstnace().hideProgressDlg();

					// arg2 carries the HTTP-style status, and 200 alone counts as success.
					if (msg.arg2 == 200) {
						showSetCourseCompleteToast(true);
					} else {
						showSetCourseCompleteToast(false);
					}
					break;

				case 2004:
					resultCategoryOperation(msg.what, msg.arg1);
					break;

				default:
					break;
				}
			}

		};

		mICategoryView = null;
		mILibraryActionbarSatate = null;
		pathList = new ArrayList<>();

		progressCancelBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v != null) {

					// The cancel button's tag is an int array of {groupPosition, childPosition}.
					int[] position = (int[]) v.getTag();
					int groupPosition = position[0];
					int childPosition = position[1];

					if (arrChildList != null && arrChildList.size() != 0 && arrChildList.get(groupPosition) != null
							&& arrChildList.get(groupPosition).size() != 0) {

						int contentId = arrChildList.get(groupPosition).get(childPosition).getUniqueId();
						String fileName = arrChildList.get(groupPosition).get(childPosition).getFileName();

						// "quiz" with the current categoryId selects which running download to
						// stop.
						ContentsFileManagerInfoFactory.getInstance().stopDownload("quiz", categoryId, contentId, null, fileName);

						if (mEAdapter != null)
							mEAdapter.notifyDataSetChanged();
					}

				}

			}
		};

		mIsShowAddButton = false;
		childChecked = 0;
		isCheckedGroup = false;

		checkBoxListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v != null && arrChildList != null && arrChildList.size() != 0) {

					if (v instanceof CheckBox) {
						CheckBox checkbox = (CheckBox) v;

						// Select-all recounts from zero. SET mode skips items whose form is
						// QUESTION, since those cannot be set to a course. Download and add modes
						// never check folder rows. Other modes check folders too and count each
						// one in both selectedFolderCnt and selectedCnt.
						if (v.getId() == R.id.lms_library_quizbank_select_all_check) {
							selectedCnt = 0;
							childChecked = 0;
							selectedFolderCnt = 0;
							for (int i = 0; i < arrGroupList.size(); i++) {
								if (mMenuMode == MENU_MODE.SET) {

									if (!arrGroupList.get(i).getIsFolder()) {
										if (!arrGroupList.get(i).getQuizForm().equalsIgnoreCase("QUESTION"))
											arrGroupList.get(i).setCheck(checkbox.isChecked());
									}
									for (int j = 0; j < arrChildList.get(i).size(); j++) {
										if (arrChildList.get(i).get(j) != null && !arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION")) {
											arrChildList.get(i).get(j).setCheck(checkbox.isChecked());
											selectedCnt++;
										}
									}

								} else if (mMenuMode == MENU_MODE.DOWNLOAD || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK
										|| mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
									if (!arrGroupList.get(i).getIsFolder()) {
										arrGroupList.get(i).setCheck(checkbox.isChecked());
									}
									for (int j = 0; j < arrChildList.get(i).size(); j++) {
										if (arrChildList.get(i).get(j) != null) {
											arrChildList.get(i).get(j).setCheck(checkbox.isChecked());
											selectedCnt++;
										}
									}
								} else {
									arrGroupList.get(i).setCheck(checkbox.isChecked());
									if (arrGroupList.get(i).getIsFolder()) {
										selectedFolderCnt++;
	                                    selectedCnt++;
									}
									for (int j = 0; j < arrChildList.get(i).size(); j++) {
										if (arrChildList.get(i).get(j) != null) {
											arrChildList.get(i).get(j).setCheck(checkbox.isChecked());
											selectedCnt++;
										}
									}
								}
							}

							// The loops above count even when unchecking, so the counters are
							// forced back to zero when the box was cleared.
							if (!checkbox.isChecked()) {
								selectedCnt = 0;
								selectedFolderCnt = 0;
							}
							mEAdapter.notifyDataSetChanged();
						} else if (v.getId() == R.id.lms_library_quizbank_elist_group_checkbox) {
							childChecked = 0;
							// A group checkbox's tag is its group position as a string, whereas a
							// child tag is an int array.
							int groupPosition = Integer.parseInt(v.getTag().toString());

							if (!arrGroupList.get(groupPosition).getIsFolder()) {
								arrGroupList.get(groupPosition).setCheck(checkbox.isChecked());
							}

							if (arrChildList.get(groupPosition) != null) {
								for (int i = 0; i < arrChildList.get(groupPosition).size(); i++) {
									if (arrChildList.get(groupPosition).get(i) != null) {
										arrChildList.get(groupPosition).get(i).setCheck(checkbox.isChecked());
									}
								}
							}

	                        int childCheckedCnt = 0;

							if (arrChildList.get(groupPosition) != null) {
								for (int i = 0; i < arrChildList.get(groupPosition).size(); i++) {
									if (arrChildList.get(groupPosition).get(i) != null) {
										QuizBankFolderListData quiz = arrChildList.get(groupPosition).get(i);

										if (quiz != null) {
											if (quiz.getCheck()) {
												childCheckedCnt++;
											}
										}
									}

								}
							}

	                        // The group counts as checked when at least one child ends up checked,
	                        // not only when all are.
	                        if (childCheckedCnt > 0) {
	                            isCheckedGroup = true;
	                        } else {
	                            isCheckedGroup = false;
	                        }

							setCheckedCnt();
							mEAdapter.notifyDataSetChanged();
						} else if (v.getId() == R.id.lms_library_quizbank_elist_folder_check_box) {
							childChecked = 0;
							int groupPosition = Integer.parseInt(v.getTag().toString());

							if (arrGroupList.get(groupPosition).getIsFolder()) {
								selectedFolderCnt++;

								arrGroupList.get(groupPosition).setCheck(checkbox.isChecked());
							}

							setCheckedCnt();

							mEAdapter.notifyDataSetChanged();
						} else {
							childChecked = 0;
							// A child checkbox's tag is an int array of {groupPosition,
							// childPosition}. Folder children are never checked from here.
							int[] position = (int[]) v.getTag();

							int groupPosition = position[0];
							int childPosition = position[1];

							if (arrChildList.get(groupPosition) != null && arrChildList.get(groupPosition).size() > 0 //
									&& arrChildList.get(groupPosition).get(childPosition) != null) {

								if (!arrChildList.get(groupPosition).get(childPosition).getIsFolder()) {
									arrChildList.get(groupPosition).get(childPosition).setCheck(checkbox.isChecked());
								}
							}
							setCheckedGroupByChild(groupPosition);

							setCheckedCnt();

							mEAdapter.notifyDataSetChanged();
						}

						// Every checkbox path ends by syncing the action bar with the new
						// selection.
						selectViewActionBar();
					}
				}
			}
		};

		mCutLocalContentsPath = "";
		mDownloadProgressItems = null;

		mBroadcastDownloadReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (context != null && intent != null) {
					try {
						String fragment = intent.getStringExtra("fragment");
						int cateId = intent.getIntExtra("categoryId", 0);
						int status = intent.getIntExtra("status", 0);
						int id = intent.getIntExtra("id", 0);
						int current = intent.getIntExtra("curr", 0);
						int total = intent.getIntExtra("total", 0);

						Log.d("LibraryQuizBankFragment", " onReceive : [fragement :" + fragment + "categoryId :" + cateId + "status :" + status
								+ "id :" + id + "current :" + current + "total : " + total);

						if (arrChildList != null && arrChildList.size() > 0) {
							// Broadcasts for other fragments, or for a category other than the one
							// on screen, are ignored; download ids are looked up only within the
							// current list.
							if (fragment.equals("quiz") && categoryId == cateId) {
								Log.d("LibraryQuizBankFragment", "\ud604\uc7ac \uc9c4\ud589\uc911\uc778 Contents File \uc758  id = " + id);

								int[] index = getDownloadContentsFileArrayIndex(id);

								Log.d("LibraryQuizBankFragment", "\ud604\uc7ac \uc9c4\ud589\uc911\uc778 Contents File \uc758  index[0] , index[1] = "
										+ index[0] + ", " + index[1]);

								// An index of -1 means the downloading item is not in the list now
								// shown, for example after the user navigated away.
								if (index[0] != -1 && index[1] != -1) {
									switch (status) {
									// still downloading: only the progress bar is updated
									case 3: {
										// While status is 3, only the row's own progress bar is
										// updated. The adapter is not notified, so rows are not
										// rebuilt on every progress tick.
										QuizBankFolderListData info = (QuizBankFolderListData) mEAdapter.getChild(index[0], index[1]);
										ProgressBar bar = info.getProgressBar();

										if (bar != null) {
											bar.setMax(total);
											bar.setProgress(current);
											bar.invalidate();
										}
									}
										break;

									default:
										// Any other status changes the row's state, so the whole
										// list is redrawn.
										updateDownloadProgressStatus(index[0], index[1], status);
										mEAdapter.notifyDataSetChanged();
										break;
									}
								} else {
									Log.d("LibraryQuizBankFragment", "This Fragment is not onGoing Quiz");
								}
							} else {
								Log.d("LibraryQuizBankFragment", "This Fragment is not onGoing Quiz");
							}
						} else {
							Log.d("LibraryQuizBankFragment", "Data Size is Empty ");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		isPathScroll = false;
		mContext = context;
	}

	private int categoryId;
	private int categoryType;
	private int selectedFolderCnt;

	private final int DIALOG_FILE_CHECK = 1001;
	private final int DIALOG_FILE_RENAME = 1002;
    private final int RESULT_DIALOG_BTN = 1801;
    private final int DIALOG_FILE_DOWNLOAD_DONE = 300;
    private final int DIALOG_CONTEXTUAL_MENU = 1900;
    private final int RESULT_COPY_DIALOG_BTN = 1901;

	private final int RESULT_QUIZ_POLL_PREVIEW = 18;
	private final int RESULT_QUIZ_POLL_PREVIEW_DELETE = 19;
	private final int RESULT_QUIZ_POLL_PREVIEW_EDITED = 20;
	private final int RESULT_QUESTION_PREVIEW_RESULT = 21;
	private final int RESULT_QUIZ_POLL_CREATE_POLL = 22;
	private final int RESULT_QUIZ_POLL_CREATE_QUIZ = 23;
	private final int RESULT_QUIZ_POLL_CREATE_QUESTION = 24;
	private final int RESULT_QUIZ_POLL_CREATE_DRAWING_POLL = 25;

	private final int RESULT_CREATE_QUIZ_POLL_DIALOG = 32;

	private final int GET = 300;
	private final int DELETE = 301;


	private final int SET_COURSE = 1;
	private final int UPLOAD = 3;


	private final int SELECT_MODE_PREVIEW = 102;

    private final int SELECTED_QUIZ_ID_LIST = 1;
    private final int SELECTED_QUESTION_ID_LIST = 2;
    private final int SELECTED_QUIZ_ITEM_LIST = 3;
    private final int SELECTED_QUIZ_MULTI_ITEM_LIST = 4;
    private final int SELECTED_QUESTION_MULTI_ITEM_LIST = 5;

	private int mBoxRequestCommand = 0;
	LibraryCommandManager.EDIT_MODE mEditMode = LibraryCommandManager.EDIT_MODE.NONE;
	LibraryCommandManager.MOVE_MODE mMoveMode = LibraryCommandManager.MOVE_MODE.NONE;
	public MENU_MODE mMenuMode = MENU_MODE.NONE;

	private ContentsSelectedData mFileDetailObject = null;

    /**
     * Stays -1 until a parent category is known.
     */
    private int upperCategoryId = -1; // 현재 categoryId의 상위 category Id

	// visual
	private LibraryQuizBankListAdapter mEAdapter = null;
	private ArrayList<QuizBankFolderListData> arrGroupList = null;
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList = null;
	private ArrayList<QuizBankFolderListData> arrChildListData = null;
	private ArrayList<QuizBankFolderListData> mQuizList = null;
	private ArrayList<QuizBankFolderListData> mPollList = null;
	private ArrayList<QuizBankFolderListData> mQuestionList = null;
	private ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> mapAllList = null;
	List<ChildCategoriesInfo> childCategoriesFromAddQuestion = new ArrayList<ChildCategoriesInfo>();
	private List<CategoriesFolderInfo> categoriesFolderInfo = null;
	private QuizBankSort mSort = null;
	private ContentsMoveInfo moveDataInfo = null;
	private int selectedSetCourseCnt = 0;
	private int selectedCnt = 0;
	private boolean showMenuItem = true;

	private String firstCategoryType = null;

	private String quizBankTitle = null;
	private boolean isFolder = false; // 동등한 폴더가 있는지 no data일 경우 체크하기 위한
										// boolean
	private boolean isQuizNoData = false;
	private boolean isQuestionNoData = false;
	private boolean isQuizNetException = false;
	private boolean isQuestionNetException = false;
	private boolean isReceivedQuizData = false;
	private boolean isReceivedQuestionData = false;

	private boolean hasCopyQuizData = false;
	private boolean hasMoveQuizData = false;
	private boolean hasDeleteQuizData = false;
	private boolean hasCopyQuestionData = false;
	private boolean hasMoveQuestionData = false;
	private boolean hasDeleteQuestionData = false;

	private int copyApiCount = 0;
	private int moveApiCount = 0;
	private int deleteApiCount = 0;
	private int copyItemCount = 0;

	private String mSetCourseModuleName = null;
	private int mSetCourseModuleCount = 0;
	private int apiCount = 0; // 평가그룹과 문제 그룹각각의 데이터 수신이 완료 되었는지 2개의 api만큼 카운트 되었을
								// 때 화면을 갱신 한다
	private int requestApiCount = 0;
	private int mSpinnerStatus = 0;

	private boolean isSplitMode = false;
	/**
	 * Default split level until a 1104 message supplies one. It is passed to both the long-click
	 * listener and the adapter.
	 */
	private int splitLevel = 8;

	private int createQuizMode = 0;

	private Intent parentIntent = null;

	private int multiDragCount = 0;

	private LibraryQuizBankServerRequest mQuizBankSeverRequest = null;
	private LibraryCommandManager mCommandManager = null;
	private LibraryUploadManager mUploadManager = null;
	private ContentsFileManager mContentsFileManager = null;
	private FileWorkThread fileWorkThread = null;
	private ArrayList<ContentsSelectedData> mDownloadList = null;
	private int downloadfileIndex = 0;
	private ArrayList<String> mDeleteFileList = null;
	private ArrayList<String> mdeleteLocalFileList = new ArrayList<String>();
	private int mUpdateCategoryId = 0;
	private String mSourceFolderName = null;
	private String mCreateFolderName = null;
	/**
	 * -1 means no folder has been created or targeted yet. The delete path sets it to the deleted
	 * category's id for the navigation refresh.
	 */
	private int mCreateFolderId = -1;

	private boolean isExcuteCategoryCommand = false;

	String mLocalFileTargetPath = "";

    private LibraryListLongClickListener longClickListener;

	private BroadcastReceiver mSDCardStateChangeListener = null;
	private IntentFilter mBroadcastIntentFilter = null;

	private int mMyBoxRootId = 0;
	private int mPublicBoxRootId = 0;

	private boolean isFirstEntryByAddQuestion = true;

	private boolean isNeedTopmostPath = false;

	private String viewType = null;

	FileInputStream fs = null;
	DataInputStream in = null;
	BufferedReader br = null;
}
