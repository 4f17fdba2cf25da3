/*
 * Runs the client's startup loading as an ordered list of jobs, one at a time, on a single daemon
 * thread. execute() chooses the job list from the lecture type reported by the class manager. It
 * fills mJobSchedule and hands the first job to mJobQ, where the loader thread takes it and
 * dispatches it. Most jobs send an asynchronous LMS request. The callback checks that the job is
 * still current, then calls nextExecute() to hand over the next job or doFailure() to drop the
 * rest. The last job starts the network client and continues in mImsNetCallback, and an empty
 * schedule ends in doSuccess() and the observer.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Context;
import android.os.Handler;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM.LOADER_CMD;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsRequestResult;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsServerInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.ImsResponseObject;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.TempLectureInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetCallback;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class CoreLoaderMgr extends ClientCoreApplicationBase implements IClientCoreLoaderMgr {
	private static final String TAG=CoreLoaderMgr.class.getSimpleName();

	/**
	 * Receives the loading result once the schedule ends. It may be called on the LMS callback
	 * thread, the loader thread or the handler's thread, whichever finished the last job.
	 */
	public interface ICoreLoaderObserver {
		void onSuccess();
		void onFailure(int errorCode);
	}

	private IImsServerInterface mLmsInterface=null;
	private ICoreLoaderObserver mObserver=null;
	/**
	 * Id returned by mLmsInterface for the pending request, kept so cancelJob() can cancel it; 0
	 * means no request is pending.
	 */
	private int mCurrentLmsPrivateId=0;
	private Thread mLoaderThread=null;
	/**
	 * mJobSchedule holds jobs not yet started, in order. mJobQ holds the job handed to the loader
	 * thread, and nextExecute() moves only one job across, so jobs never overlap.
	 */
	private BlockingQueue<LOADER_CMD> mJobSchedule=new LinkedBlockingQueue<LOADER_CMD>();
	private BlockingQueue<LOADER_CMD> mJobQ=new LinkedBlockingQueue<LOADER_CMD>();
	/**
	 * Created without a Looper argument, so it posts to the Looper of the thread that constructed
	 * this object; IMS_NETWORK_OPERATION uses it to start the network client there.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Becomes true only in doSuccess(); doFailure() leaves it unchanged.
	 */
	private boolean mIsComplete=false;
	/**
	 * Written by the loader thread before each job runs and read by the async callbacks, which use
	 * it to discard responses for a job that is no longer current.
	 */
	private LOADER_CMD mCurrentJob=LOADER_CMD.NONE;

	public CoreLoaderMgr(Context context, IClientCoreAppMediator mediator) {
		super(context, mediator);
	}

	@Override
	public void onStart() {
		// Clears leftover queues first, then stops any old thread, because startLoaderThread()
		// only creates a thread while mLoaderThread is null.
		releaseJob();
		mCurrentJob=LOADER_CMD.NONE;
		stopLoaderThread();
		startLoaderThread();
	}

	@Override
	public void onStop() {
		// Interrupts the thread first so it takes no more jobs. cancelJob() must run before
		// releaseJob(), because releaseJob() zeroes the request id that cancelJob() needs.
		stopLoaderThread();
		cancelJob();
		releaseJob();
		mCurrentJob=LOADER_CMD.NONE;
	}

	@Override
	public void onUpdate(int command, byte[] pack, String ipAddr) {
	}
	
	@Override
	public void onStarted() {
	}
	
	@Override
	public void setObserver(ICoreLoaderObserver obs) {
		mObserver=obs;
	}
	
	/**
	 * Needs the loader thread running (onStart) to make progress; otherwise the first job waits in
	 * mJobQ. Example: for a regular lecture the schedule becomes student list, content list, net
	 * info, network operation, and take() hands the student list over, leaving three.
	 */
	@Override
	public void execute() {
		try {
			mCurrentLmsPrivateId=0;
			// Index 0 of the mediator is cast to the class manager here and in every job below.
			IClientClassMgr classManager = (IClientClassMgr) mCoreMediator.getCoreApplicationMgr(0);
			mLmsInterface=LmsInterfaceManager.getInstance(mContext).getImsServerInterface();

			if (classManager.isRegularLecture()) {
				mJobSchedule.add(LOADER_CMD.LMS_STUDENT_LIST); //1.get student/content list
				mJobSchedule.add(LOADER_CMD.LMS_CONTENT_LIST);
				mJobSchedule.add(LOADER_CMD.LMS_GET_LECTURE_NET_INFO); //2.get lecture network info
			} else if (classManager.isStandAlone()) {
				mJobSchedule.add(LOADER_CMD.IMS_STAND_ALONE_GET_DISCOVERED_INFO); //1.get OpenClass time discovered info from the earlier file
				mJobSchedule.add(LOADER_CMD.IMS_STAND_ALONE_GET_CONTENT_LIST); //2.restore the local content list
			} else {
				mJobSchedule.add(LOADER_CMD.LMS_GET_TEMP_LECTURES);
			}

			// Appended in every branch, so the network client is always started last.
			mJobSchedule.add(LOADER_CMD.IMS_NETWORK_OPERATION); //All loader jobs were ready, -> start network informations after LMS is ready.
			// The schedule was just filled, so take() returns at once instead of blocking.
			mJobQ.offer(mJobSchedule.take());

		} catch (Exception e) {
			MLog.e(e);
			doFailure(ImsCommonUDM.RESULT_CODE.ERROR); //fail start loading
		}
	}

	@Override
	public boolean isComplete() {
		return mIsComplete;
	}
	
	private void setComplete(boolean bComplete) {
		mIsComplete=bComplete;
	}
	
	/**
	 * Called when a job finishes well. It clears the request id because that request is done, then
	 * either ends the load or releases exactly one more job. Example: after onServiceStarted the
	 * schedule is empty, so doSuccess() runs.
	 */
	private void nextExecute() {
		try {
			mCurrentLmsPrivateId=0;

			if (mJobSchedule.isEmpty()) {
				doSuccess();
			} else {
				mJobQ.offer(mJobSchedule.take());
			}
		} catch (Exception e) {
			MLog.e(e);
			doFailure(ImsCommonUDM.RESULT_CODE.ERROR);
		}
	}

	/**
	 * Releases queues and the net callback before notifying. An exception thrown by the observer
	 * is logged and not passed back to the job's callback.
	 */
	private void doSuccess() {
		releaseJob();
		try {
			setComplete(true);
			if (mObserver!=null) mObserver.onSuccess();
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	/**
	 * Clearing the schedule here stops all remaining jobs, so the first failing job ends the load
	 * with its error code.
	 */
	private void doFailure(int errCode) {
		releaseJob();
		try {
			if (mObserver!=null) mObserver.onFailure(errCode);
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	/**
	 * Cancels only when a request id is set and the LMS interface exists; the id is zeroed even if
	 * cancel throws.
	 */
	private void cancelJob() {
		try {
			if (mCurrentLmsPrivateId!=0 && mLmsInterface!=null) mLmsInterface.cancel(mCurrentLmsPrivateId);
		} catch (Exception e) {
			MLog.e(e);
		}
		mCurrentLmsPrivateId=0;
	}
	
	/**
	 * Unregister errors are ignored because the callback is registered only once the network job
	 * runs. This resets the queues and request id but leaves the thread and mCurrentJob as they
	 * are.
	 */
	private void releaseJob() {
		mCurrentLmsPrivateId=0;

		try {
			mCoreMediator.getImsNetClient().unregisterCallback(mImsNetCallback);
		} catch (Exception ignoreE) {}
		try {
			mJobSchedule.clear();
			mJobQ.clear();
		} catch (Exception e) { 
			MLog.e(e);
		}
	};
	
	/**
	 * Daemon, so the thread does not keep the process alive; only one thread is created while the
	 * reference is set.
	 */
	private void startLoaderThread() {
		try {
			if (mLoaderThread==null) {
				mLoaderThread=new Thread(new LoaderRunnable());
				mLoaderThread.setDaemon(true);
				mLoaderThread.setName("IMS Client core loader");
				mLoaderThread.start();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	/**
	 * The interrupt makes a blocked mJobQ.take() throw InterruptedException, and run() then
	 * returns. Dropping the reference lets the next onStart create a fresh thread.
	 */
	private void stopLoaderThread() {
		try {
			if ( mLoaderThread!=null ) mLoaderThread.interrupt();
		} catch (Exception e) { 
			MLog.e(e);
		}
		mLoaderThread=null;
	}

	/**
	 * Only the two service-start callbacks act; the rest are empty. It is registered by
	 * IMS_NETWORK_OPERATION and removed by releaseJob().
	 */
	private IImsNetCallback mImsNetCallback = new IImsNetCallback() {

		@Override
		public void onNetworkStatusChanged(boolean isConnected) {}

		@Override
		public void onAppStatusChangeAdd(String ipAddr, String appName, boolean isLocalDevice) {}

		@Override
		public void onAppStatusChangeRemove(String ipAddr, String appName, boolean isLocalDevice) {}
		

		@Override
		public void onAppStatusChangeDisconnected(String ipAddr, String appName, boolean isLocalDevice) {}

		@Override
		public void onAppStatusChangeReconnected(String ipAddr, String appName, boolean isLocalDevice) {}

		@Override
		public void onAppStatusChangeReconfigured(String ipAddr, String appName, int magnetPort) {

		}
		
		@Override
		public void onSendDataResult(int taskId, boolean isSend, int packetType, byte[] data) {}

		@Override
		public void onReceiveData(int portType, byte[] packet, String ipAddr) {}

		@Override
		public void onReceiveData(int fileCase, String fileName) {
			//ignore
		}

		@Override
		public void onWifiChanged(int wifiState) {
		}

		@Override
		public void onServiceStartError(int nError) {
			MLog.e(TAG+" ["+mCurrentJob+"] <- IMS network start callback failed, errorCode:"+nError+", magnet flag: "+Boolean.toString(true));
			doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_NET_START);
		}

		@Override
		public void onServiceStarted() {
			MLog.i(TAG+" ["+mCurrentJob+"] <- IMS network start callback success, magnet flag: "+Boolean.toString(true));
			try {
				// Requires node, IP and port in the course info all to pass StringUtil.isNotNull.
				// They are then handed to the network client, marked as not a teacher, before
				// loading continues.
				IClientClassMgr classMgr = (IClientClassMgr) mCoreMediator.getCoreApplicationMgr(0);
				ImsClientCourseInfo lectureInfo = classMgr.getClientCourseInfo();
				String lectureNode=lectureInfo.getLectureNode();
				String lectureIp=lectureInfo.getLectureIPAddr();
				String lecturePort=lectureInfo.getLecturePort();
				
				if ( StringUtil.isNotNull(lectureNode) && StringUtil.isNotNull(lectureIp) && StringUtil.isNotNull(lecturePort) ) {
					MLog.i(TAG+" <- IMS network start callback success, Lecture network info.("+lectureIp+"/"+lecturePort+")");
					mCoreMediator.getImsNetClient().setIsTeacher(false);
					mCoreMediator.getImsNetClient().setDiscoverInfo(lectureNode, lectureIp, lecturePort);
					// IMS_NETWORK_OPERATION is the last scheduled job, so this normally finds the
					// schedule empty and completes the load.
					nextExecute();
				} else {
					MLog.e(TAG+" ["+mCurrentJob+"] - IMS network start callback failed, Not found Lecture network info.");
					doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_NET_START);
				}
			} catch (Exception e) {
				MLog.e(e);
				doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_NET_START);
		}
	}
	};

	private class LoaderRunnable implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					// Blocks until a job is offered. mCurrentJob changes before dispatch, so later
					// responses from the previous job fail isCurrentJobSchedule.
					mCurrentJob=mJobQ.take(); //change current job

					// The enum is rebuilt from its id before the switch; ids with no case fall to
					// default and the loop waits again.
					switch (LOADER_CMD.getEnumById(mCurrentJob.getId())) {
					case LMS_GET_LECTURE_NET_INFO:
					{
						IClientClassMgr classManager = (IClientClassMgr) mCoreMediator.getCoreApplicationMgr(0);
						String lectureId=classManager.getClientCourseInfo().getLectureID();
						
						try {
							MLog.i(TAG+" ["+mCurrentJob+"] -> LMS Request getLectureNetInfo lectureId:"+lectureId);

							// The request returns at once with an id for cancelling, and the
							// result arrives in updateResult.
							mCurrentLmsPrivateId=mLmsInterface.getLectureNetInfo(lectureId, new IImsRequestResult() {
								@Override
								public void updateResult(int command, ImsResponseObject responseObject, Object privateData) {
									// responseObject ip = node:ip:port
									try {
										MLog.i(TAG+" ["+mCurrentJob+"] <- LMS Response getLectureNetInfo command:"+command+", tag:"+(String)privateData);
										// Drops the response if the loader has moved on, for
										// example after onStop and a restart.
										if (!isCurrentJobSchedule(LOADER_CMD.LMS_GET_LECTURE_NET_INFO)) return ;

										if (responseObject!=null) {
											String netInfo[]=null;
											int lectureState=0;
											try {
												netInfo=responseObject.getIp().split(":");
												lectureState=responseObject.getState();
												MLog.d(TAG+" ["+mCurrentJob+"] - LMS Lecture network Info Class is opened "+netInfo[1] +" "+ netInfo[2]);
												
											} catch(Exception e) {
												MLog.i(TAG+" ["+mCurrentJob+"] - LMS Lecture network Info. empty ", e);
												doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_GET_LECTURE_NET_INFO);
												return;
											}

											// Continues only if IP and port are non-empty and the
											// state is exactly 1; any other state fails the load.
											if (StringUtil.isNull(netInfo[1]) || StringUtil.isNull(netInfo[2]) || lectureState!=1) { // 1:open-class, otherwise not open class
												MLog.i(TAG+" ["+mCurrentJob+"] - LMS Lecture IP/Port is null or empty");
												doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_GET_LECTURE_NET_INFO);
											} else { // Open class
												MLog.i(TAG+" ["+mCurrentJob+"] - Set LMS Lecture network Info. "+netInfo[1] +" "+ netInfo[2]);
												IClientClassMgr classManager = (IClientClassMgr) mCoreMediator.getCoreApplicationMgr(0);
												// The class manager validates and stores the three
												// values, and a false return is treated as a load
												// failure.
												if (classManager.setLmsLectureNetInfo(netInfo[0], netInfo[1], netInfo[2])) {
													nextExecute();
												} else {
													MLog.e(TAG+" ["+mCurrentJob+"] Setting error - LMS Lecture network info."+netInfo[1] +" "+ netInfo[2]);
													doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_GET_LECTURE_NET_INFO);
												}
											}
										} else {
											MLog.e(TAG+" ["+mCurrentJob+"] - LMS getLectureNetInfo resultObject is null");
											doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_GET_LECTURE_NET_INFO);
										}
									} catch (Exception e) {
										MLog.e(e);
										doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_GET_LECTURE_NET_INFO);
									}
								}
							}, "getLectureNetInfo");
						} catch (Exception e) {
							MLog.e(e);
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_GET_LECTURE_NET_INFO);
						}
					}
					break;

					case IMS_NETWORK_OPERATION:
					{
						//after get all information(Content, student and lecture list from LMS), start all magnet/ftp/mina/etc network library
						MLog.i(TAG+" ["+mCurrentJob+"] -> IMS network (magnet, ftp, mina) start"); //network client actions
						// Posting makes the net client start on the handler's Looper thread, while
						// the loader thread goes straight back to waiting on mJobQ.
						mHandler.post(new Runnable() { //go to main thread context
							public void run() {
								try {
									// Registered before start() so the service-start callback
									// cannot arrive before anyone listens.
									mCoreMediator.getImsNetClient().registerCallback(mImsNetCallback); //net client callback

									// A false return fails at once. A true return waits for
									// onServiceStarted or onServiceStartError to finish the job.
									if (!mCoreMediator.getImsNetClient().start()) { //make & run network library instance
										MLog.e(TAG+" ["+mCurrentJob+"] - network start error");
										doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_NET_START);
									} // after network module start, continue next part in network callback
								} catch (Exception e) {
									MLog.e(TAG+" ["+mCurrentJob+"] - network start exception", e);
									doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_NET_START);
								}
							} });
					}
					break;

					case LMS_STUDENT_LIST:
					{
						try {
							IClientClassMgr classManager = (IClientClassMgr) mCoreMediator.getCoreApplicationMgr(0);
							// The student list is requested by the course id of the current course
							// info.
							String courseId=classManager.getClientCourseInfo().getCourseID();
							MLog.i(TAG+" ["+mCurrentJob+"] -> LMS Request getStudentList courseId:"+courseId);

							mCurrentLmsPrivateId=mLmsInterface.getStudentList(courseId, new IImsRequestResult() {
								@Override
								public void updateResult(int command, ImsResponseObject responseObject, Object privateData) {
									try {
										MLog.i(TAG+" ["+mCurrentJob+"] <- LMS Response getStudentList command:"+command+", tag:"+(String)privateData);
										if (!isCurrentJobSchedule(LOADER_CMD.LMS_STUDENT_LIST)) return ;

										if (responseObject!=null) {
											IClientClassMgr classManager = (IClientClassMgr) mCoreMediator.getCoreApplicationMgr(0);
											// The class manager stores the parsed list, and only a
											// true result moves on to the next job.
											if (classManager.setLmsStudentList(responseObject)) {
												nextExecute();
											} else {
												MLog.e(TAG+" ["+mCurrentJob+"] - LMS getStudentList update failed");
												doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_STUDENTLIST);
											}
										} else {
											MLog.e(TAG+" ["+mCurrentJob+"] - LMS getStudentList resultObject is null");
											doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_STUDENTLIST);
										}
									} catch (Exception e) {
										MLog.e(e);
										doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_STUDENTLIST);
									}	
								} }, "getStudentList");
						} catch (Exception e) {
							MLog.e(e);
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_STUDENTLIST);
						}
					}
					break;

					case LMS_CONTENT_LIST:
					{
						try {
							IClientClassMgr classManager = (IClientClassMgr) mCoreMediator.getCoreApplicationMgr(0);
							// The content list uses the same course id as the student list, and
							// its response goes to setLmsContentList.
							String courseId=classManager.getClientCourseInfo().getCourseID();
							MLog.i(TAG+" ["+mCurrentJob+"] -> LMS Request getContentsList courseId:"+courseId);

							mCurrentLmsPrivateId=mLmsInterface.getContentsList(courseId, new IImsRequestResult() {
								@Override
								public void updateResult(int command, ImsResponseObject responseObject, Object privateData) {
									try {
										MLog.i(TAG+" ["+mCurrentJob+"] <- LMS Response getContentsList command:"+command+", tag:"+(String)privateData);
										if (!isCurrentJobSchedule(LOADER_CMD.LMS_CONTENT_LIST)) return ;
										if (responseObject!=null) {
											IClientClassMgr classManager = (IClientClassMgr) mCoreMediator.getCoreApplicationMgr(0);
											if (classManager.setLmsContentList(responseObject)) {
												nextExecute();
											} else {
												MLog.e(TAG+" ["+mCurrentJob+"] - LMS getContentsList update failed");
												doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CONTENTLIST);
											}
										} else {
											MLog.e(TAG+" ["+mCurrentJob+"] - LMS getContentsList resultObject is null");
											doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CONTENTLIST);
										}
									} catch (Exception e) {
										MLog.e(e);
										doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CONTENTLIST);
									}
								}
							}, "getContentsList");
						} catch (Exception e) {
							MLog.e(e);
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CONTENTLIST);
						}
					}
					break;

					case LMS_STUDENT:
					{
						try {
							// The student id comes from the ImsCoreClientMgr singleton, not the
							// mediator, and is also passed as the request's private tag.
							String selfStudentId=ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo().getMyStudentID();
							MLog.i(TAG+" ["+mCurrentJob+"] -> LMS Request getStudentInfo studentId:"+selfStudentId);

							mCurrentLmsPrivateId=mLmsInterface.getStudentInfo(selfStudentId, new IImsRequestResult() {
								@Override
								public void updateResult(int command, ImsResponseObject responseObject, Object privateData) {
									try {
										MLog.i(TAG+" ["+mCurrentJob+"] <- LMS Response getStudentInfo command:"+command+", tag:"+(String)privateData);
										if (!isCurrentJobSchedule(LOADER_CMD.LMS_STUDENT)) return ;
										if (responseObject!=null) {
											IClientClassMgr classManager = (IClientClassMgr) mCoreMediator.getCoreApplicationMgr(0);
											if (classManager.setLmsStudent(responseObject)) {
												nextExecute();
											} else {
												MLog.e(TAG+" ["+mCurrentJob+"] - LMS getStudentInfo update failed");
												doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CONTENTLIST);
											}
										} else {
											MLog.e(TAG+" ["+mCurrentJob+"] - LMS getStudentInfo resultObject is null");
											doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CONTENTLIST);
										}
									} catch (Exception e) {
										MLog.e(e);
										doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_STUDENTLIST);
									}
								}
							}, selfStudentId);
						} catch (Exception e) {
							MLog.e(e);
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_STUDENTLIST);
						}
					}
					break;

					case LMS_GET_TEMP_LECTURES:
					{
						IClientClassMgr classManager = (IClientClassMgr) mCoreMediator.getCoreApplicationMgr(0);
						// Final so the anonymous callback below can read it.
						final String lectureId=classManager.getClientCourseInfo().getLectureID();
						
						try {
							MLog.i(TAG+" ["+mCurrentJob+"] -> LMS Request getTempLectureInfo");

							// The request takes no lecture id; the response lists all temp
							// modules, and matching happens on the client.
							mCurrentLmsPrivateId=mLmsInterface.getTempLectureInfo(new IImsRequestResult() {
								@Override
								public void updateResult(int command, ImsResponseObject responseObject, Object privateData) {
									MLog.i(TAG+" ["+mCurrentJob+"] <- LMS Response getTempLectureInfo command:"+command+", tag:"+(String)privateData);
									if (!isCurrentJobSchedule(LOADER_CMD.LMS_GET_TEMP_LECTURES)) return ;

									if (responseObject!=null) {
										List<TempLectureInfo> lecturesInfos=responseObject.getTempLectureInfo(); 

										// A null or empty module list fails the load the same way
										// as a missing match.
										if (lecturesInfos==null || lecturesInfos.size()==0) {
											doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CHECK_LECTURE_NET_INFO); // temp modules is not found
										} else { //temp module information is existing
											boolean isFound=false;

											for (TempLectureInfo li:lecturesInfos) {
												// Compares as strings, so lecture id "42" matches a
												// module whose getTempModuleId() is 42.
												if (lectureId.equals(String.valueOf(li.getTempModuleId())) ){
													MLog.i(TAG+" ["+mCurrentJob+"] <- Temp module ID : "+lectureId+" is found");
													isFound=true;
													break;
												}
											}

											if (isFound) { //found temp module information which is matched to lecture ID
												nextExecute();
											} else { // can not find temp module information which is matched to lecture ID
												doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CHECK_LECTURE_NET_INFO); // temp modules is not found
											}
										}
									} else {
										doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CHECK_LECTURE_NET_INFO); // can not find module information
									}
								}
							}, "getTempLectureInfo");
						} catch (Exception e) {
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CHECK_LECTURE_NET_INFO);
							MLog.e(e);
						}
					}
					break;

					case IMS_STAND_ALONE_GET_DISCOVERED_INFO:
					{
						// Reads what was saved when the class was last opened. If no info is
						// returned, the call on the next line throws, and the loop's catch reports
						// ERROR.
						ImsStandAloneDiscoveryInfo discoverInfo=ImsStandAloneData.getInstance(null).getLastOpenedClassInfo(); // from saved file at last "open class"
						IClientClassMgr classManager = (IClientClassMgr) mCoreMediator.getCoreApplicationMgr(0);

						String nodeName=discoverInfo.getNodeName();
						String ipAddr=discoverInfo.getIpAddr();
						String port=discoverInfo.getPort();
						classManager.getClientCourseInfo().getLectureID();

						// Uses the same setter as the LMS path, so stand-alone and regular
						// lectures store network info the same way.
						if (classManager.setLmsLectureNetInfo(nodeName, ipAddr, port)) {
							nextExecute();
						} else {
							MLog.e(TAG+" ["+mCurrentJob+"] Setting error - stand-alone lecture network info.");
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_GET_LECTURE_NET_INFO);
						}					
					}
					break;

					case IMS_STAND_ALONE_GET_CONTENT_LIST:
					{
						IClientClassMgr classManager = (IClientClassMgr) mCoreMediator.getCoreApplicationMgr(0);
						// Runs on the loader thread with no request, so nextExecute() is called
						// directly. A null list throws in the for-each and is reported as ERROR by
						// the loop's catch.
						List<ImsContentInfo> sicList=ImsStandAloneData.getInstance(null).restoreImsContentList();

						for (ImsContentInfo ci:sicList) {
							// Each restored item gets a fresh local content id before it is added
							// to the course info.
							String contentId=ContentsUtils.getLocalContentId();
							ci.setID(contentId);
							classManager.getClientCourseInfo().addContentInfo(ci);
						}
						nextExecute();
					}
					break;

					// NONE and any unhandled command do nothing, so the loader simply waits for
					// the next job.
					default: break;
					}
				} catch (Exception e) { 
					// An interrupt from stopLoaderThread ends the thread. Any other exception is
					// logged and reported as a failure, and the loop waits for the next job.
					if ( e instanceof InterruptedException ) { // stop loader, ex)client stop()
						return;
					} else {
						MLog.e(e);
						doFailure(ImsCommonUDM.RESULT_CODE.ERROR);
					}
				}
			}
		}
	}

	/**
	 * Compares enum identity with the job the loader is running, and logs the mismatch when a
	 * callback arrives for a different job.
	 */
	private boolean isCurrentJobSchedule(LOADER_CMD assumedJob) {
		if (mCurrentJob!=assumedJob) {
			MLog.e(TAG+"Current Job:"+mCurrentJob+" Callback Job:"+assumedJob+" is not different");
			return false;
		} else {
			return true;
		}
	}

}
