/*
 * Runs the server-side class start-up as a chain of loader jobs on one background thread, and
 * reports the outcome to an observer. execute() plans the first jobs in mJobSchedule and hands the
 * first one to mJobQ. The loader thread takes one job at a time from mJobQ. When a job finishes,
 * whether in the thread itself, in an LMS response callback or in the network start callback, it
 * calls nextExecute(), which hands over the next planned job or reports success once none remain.
 * The monitoring decision job appends the later jobs. A failure, a cancel or a stop clears both
 * queues and resets the current job to NONE, so late LMS responses are then ignored.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM.LOADER_CMD;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM.SETTING;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsRequestResult;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsServerInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.ImsResponseObject;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetCallback;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetServer;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.discovery.ImsStandAloneDiscoverer;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * Jobs run in the order they were added to mJobSchedule, and at most one job is handed to the
 * loader thread per nextExecute() call.
 */
public final class CoreLoaderMgr extends ServerCoreApplicationBase implements IServerCoreLoaderMgr
{
	private static final String TAG = CoreLoaderMgr.class.getSimpleName();
	/**
	 * Fetched fresh in each execute(); the LMS request jobs and cancelJob() use it.
	 */
	private IImsServerInterface mLmsInterface = null;
	/**
	 * Receives success, failure, cancel, pause, resume and UI messages; every report is skipped
	 * while this is null.
	 */
	private ICoreLoaderObserver mObserver = null;
	/**
	 * Optional; it is told about the new lecture id only after a temporary lecture is created.
	 */
	private IServerCourseMgrInterface mCourseMgr = null;
	
	/**
	 * Id returned by the LMS request in flight, which cancelJob() passes to cancel; 0 means there
	 * is nothing to cancel.
	 */
	private int mCurrentLmsPrivateId = 0;
	/**
	 * Null when no loader thread is running; startLoaderThread() creates a thread only while this
	 * is null.
	 */
	private Thread mLoaderThread = null;
	/**
	 * The planned jobs still waiting, in run order; filled by execute(), the monitoring decision
	 * and continueExecute().
	 */
	private BlockingQueue<ImsCommonUDM.LOADER_CMD> mJobSchedule = new LinkedBlockingQueue<ImsCommonUDM.LOADER_CMD>();
	/**
	 * Hand-off queue the loader thread blocks on; nextExecute() moves one job here from
	 * mJobSchedule at a time.
	 */
	private BlockingQueue<ImsCommonUDM.LOADER_CMD> mJobQ = new LinkedBlockingQueue<ImsCommonUDM.LOADER_CMD>();
	/**
	 * Bound to the Looper of the thread that constructs this object, so the network start is
	 * posted to that thread rather than run on the loader thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set when execute() starts; displayDelayTime() measures the total load time from it.
	 */
	private long mStartTime = 0L;
	private long mEndTime = 0L;
	private long mDelayTime = 0L;
	/**
	 * Only doSuccess() sets this true; onStart() and onStop() reset it.
	 */
	private boolean mIsComplete = false;
	/**
	 * The job the loader thread last took; LMS callbacks compare against it so that responses to a
	 * job that is no longer current are dropped.
	 */
	private LOADER_CMD mCurrentJob = LOADER_CMD.NONE;
	
	/**
	 * Registered with the network server only while the network job runs; clearJob() unregisters
	 * it, so a start result after a failure or stop is not received.
	 */
	private IImsNetCallback mImsNetCallback = new IImsNetCallback()
	{
		@Override
		public void onSendDataResult(int cmd, boolean isSuccess, int id, byte[] params) 
		{
			
		}

		// Completes the network job: the chain only moves on from here, because that job's own
		// case does not call nextExecute().
		@Override
		public void onServiceStarted() 
		{
			try {
				IServerClassMgr classMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
				final SETTING monitoring = classMgr.getMonitoringMode();
				final boolean isMagnetRunning = true;
				
				MLog.i(TAG + " ["+mCurrentJob+"] <- IMS network start callback success, Teacher monitoring:"+monitoring+", magnet flag: "+Boolean.toString(isMagnetRunning));
				MLog.i(TAG + " ["+mCurrentJob+"] <- My device Node:"+mCoreMediator.getImsNetServer().getNodeName()+", IP:"+mCoreMediator.getImsNetServer().getLocalIpAddress()+", Port:"+mCoreMediator.getImsNetServer().getLocalPort());
				
				// Monitoring FALSE means this device hosts the class, so it runs as teacher.
				// Otherwise it joins the lecture node whose node, IP and port were stored during
				// validation.
				if( SETTING.FALSE == monitoring )
				{
					mCoreMediator.getImsNetServer().setIsTeacher(true);
				}
				else
				{
					mCoreMediator.getImsNetServer().setIsTeacher(false);
					
					ImsServerCourseInfo courseInfo = classMgr.getServerCourseInfo();
					String node = courseInfo.getLectureNode();
					String ip = courseInfo.getLectureIPAddr();
					String port = courseInfo.getLecturePort();
					
					mCoreMediator.getImsNetServer().setDiscoverInfo(node, ip, port);
				}
				
				nextExecute();
			} 
			catch( Exception e )
			{
				MLog.e(e);
				doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_NET_START);
			}
		}

		@Override
		public void onReceiveData(int cmd, byte[] params, String sendNodeId) 
		{
			
		}

		@Override
		public void onAppStatusChangeAdd(String ipAddr, String appName, boolean isLocalDevice) 
		{

		}

		@Override
		public void onAppStatusChangeRemove(String ipAddr, String appName, boolean isLocalDevice) 
		{
					
		}
		
		@Override
		public void onNetworkStatusChanged(boolean connected) 
		{
					
		}

		@Override
		public void onWifiChanged(int WifiState) 
		{
					
		}

		@Override
		public void onReceiveData(int cmd, String senderIp) {
			
		}

		@Override
		public void onAppStatusChangeDisconnected(String ipAddr, String appName, boolean isLocalDevice) {
			
		}

		@Override
		public void onAppStatusChangeReconnected(String ipAddr, String appName, boolean isLocalDevice) {
			
		}

		// Fails the load with the network start error; the errorCode is only logged.
		@Override
		public void onServiceStartError(int errorCode) {
			
			final boolean isMagnetRunning = true;
			
			MLog.e(TAG + " ["+mCurrentJob+"] <- ImsNetCallback Magnet network start failed, errorCode:"+errorCode+", magnet flag: "+Boolean.toString(isMagnetRunning));
			
			if( isMagnetRunning )
			{
				doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_NET_START);
			}
		}

		@Override
		public void onAppStatusChangeReconfigured(String ipAddr, String appName, int port) {
			
		}
	};
	
	/**
	 * Loops for the thread's lifetime, running one job per take(). Jobs that wait on an LMS
	 * response or the network callback leave the switch right away, and the thread blocks again
	 * until nextExecute() supplies the next job.
	 */
	private class LoaderRunnable implements Runnable
	{
		@Override
		public void run() 
		{			
			while ( true )
			{
				LOADER_CMD execCmd = LOADER_CMD.NONE;
				
				try
				{
					// Blocks until a job arrives; stopLoaderThread()'s interrupt surfaces here as
					// InterruptedException.
					execCmd = mJobQ.take();
					mCurrentJob = execCmd;
					
					IServerClassMgr classMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
					
					// LMS_GET_LECTURE_NET_INFO looks up where the lecture runs; it skips the
					// request when the course already has an IP and a port.
					switch (LOADER_CMD.getEnumById(execCmd.getId()))
					{
					case LMS_GET_LECTURE_NET_INFO:
						try
						{
							ImsServerCourseInfo info = classMgr.getServerCourseInfo();
							String ip = info.getLectureIPAddr();
							String port = info.getLecturePort();
							
							// This break only leaves the switch; nextExecute() has already queued
							// the next job.
							if( StringUtil.isNotNull(ip) && StringUtil.isNotNull(port) )
							{
								nextExecute();
								break;
							}
							
							String lectureId = classMgr.getServerCourseInfo().getLectureID();
							
							MLog.i(TAG + " ["+mCurrentJob+"] -> LMS Request getLectureNetInfo lectureId:"+lectureId);
							
							// Returns right away; the result arrives later in updateResult, which
							// must call nextExecute() or doFailure() to keep the chain going.
							mCurrentLmsPrivateId = mLmsInterface.getLectureNetInfo( lectureId,
																					new IImsRequestResult()
																					{
																						@Override
																						public void updateResult( int command, ImsResponseObject resultObject, Object tag )
																						{
																							MLog.i(TAG + " ["+mCurrentJob+"] <- LMS Response getLectureNetInfo command:"+command+", tag:"+(String)tag);
																							
																							// Drops the response if the loader has moved on or
																							// has been cleared, for example after a stop.
																							if( isCurrentJobSchedule(LOADER_CMD.LMS_GET_LECTURE_NET_INFO) )
																							{
																								if( resultObject != null )
																								{
																									ImsResponseObject responseObj = resultObject;
																									
																									MLog.i( TAG + " ["+mCurrentJob+"]" + " - LMS Response getLectureNetInfo " +
																											"result code:" + responseObj.getResultCode() + 
																											", msg:" + responseObj.getResultMessage() + 
																											", netInfp:" + responseObj.getIp() + 
																											", state:" + responseObj.getState() );
																									
																									/**
																									 * convert [NetId:IP:PORT]
																									 */
																									String node = null;
																									String ip = null;
																									String port = null;
							
																									try
																									{
																										// Expects "node:ip:port". A value such as "a:b" sets
																										// node "a" and ip "b", and then throws on the third
																										// index, so port stays null. A null getIp() leaves
																										// all three null. Either way the values are stored
																										// and the chain continues.
																										String[] info = responseObj.getIp().split(":");
																										node = info[0];
																										ip = info[1];
																										port = info[2];
																									}
																									catch( Exception e )
																									{
																										MLog.i( TAG + " ["+mCurrentJob+"]" + " - LMS Lecture network Info. empty " );
																									}
																									
																									MLog.i( TAG + " ["+mCurrentJob+"]" + " - LMS Lecture network Info. (" + node + "/" + ip + "/" + port + ")" );
							
																									IServerClassMgr classMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
																									// Stores whatever was parsed, together with the LMS
																									// state, which the validation job later requires to
																									// be 1.
																									classMgr.setLmsLectureNetInfo(node, ip, port, responseObj.getState());
																									
																									nextExecute();
																								}
																								else
																								{
																									MLog.e( TAG + " ["+mCurrentJob+"]" + " - LMS getLectureNetInfo resultObject is null" );
																									doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_GET_LECTURE_NET_INFO);
																								}
																							}
																						}
																					},
																					"getLectureNetInfo");
						}
						catch( Exception e )
						{
							MLog.e(e);
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_GET_LECTURE_NET_INFO);
						}
						break;
						
					// Decides whether another device already hosts this lecture, and records that
					// as the monitoring mode: TRUE if the stored lecture node is reachable, FALSE
					// if this device must host it.
					case VALIDATION_LECTURE_NET_INFO:
						SETTING monitoringMode = SETTING.FALSE;
						MLog.i(TAG + " ["+mCurrentJob+"] -> Check LMS Lecture network info.");
						
						try
						{
							ImsServerCourseInfo info = classMgr.getServerCourseInfo();
							String node = info.getLectureNode();
							String ip = info.getLectureIPAddr();
							String port = info.getLecturePort();
							int state = info.getLectureState();
							
							// Probes only when node, IP and port are all present and the state is
							// 1; in every other case monitoring stays FALSE.
							if( StringUtil.isNotNull(node) && StringUtil.isNotNull(ip) && StringUtil.isNotNull(port) && state == 1 )
							{
								try
								{
									Socket socket = new Socket();
									InetAddress inteAddress = InetAddress.getByName(ip);
									SocketAddress socketAddress = new InetSocketAddress(inteAddress, Integer.parseInt(port) );
									socket.setReuseAddress(true);
									// Waits up to 3000 ms. An unknown host, a bad port string or a
									// refused connection all fall through to the catch below.
									socket.connect(socketAddress, 3000);
									
									socket.close();
									classMgr.setLmsLectureNetInfo(node, ip, port, state);
									monitoringMode = SETTING.TRUE;
								}
								catch( Exception e )
								{
									// Builds the node name prefix from this device's MAC address.
									// If the stored lecture node begins with it, the unreachable
									// lecture info belongs to this device, so loading goes on with
									// monitoring FALSE; otherwise the load fails.
									String newLectureNode = mCoreMediator.makePrefixNodeName( mCoreMediator.getImsNetServer().getLocalMacAddress() );
									MLog.e(TAG + " ["+mCurrentJob+"] -> IMS magnet Node:"+node+", IP:"+ip+", Port:"+port+", Not found interaction node, make node name:"+newLectureNode);
									
									/**
									 * If same salt value for node name, it is expired lecture info.
									 */
									if( StringUtil.isNotNull(newLectureNode) && node.startsWith(newLectureNode) )
									{
										MLog.i(TAG + " ["+mCurrentJob+"] -> Same node name:"+newLectureNode+", Create new lecture info.");
									}
									else
									{
										doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CHECK_LECTURE_NET_INFO);
										return;
									}
								}
							}
							else
							{
								MLog.i(TAG + " ["+mCurrentJob+"] -> Create new lecture info. because not found lecture netinfo. or state:"+state);
							}
							
							MLog.i(TAG + " ["+mCurrentJob+"] -> Check LMS Lecture network info. result - Node:"+node+", IP:"+ip+", port:"+port+", monitoring:"+monitoringMode);
							// The mode is set on every path through this job that reaches here,
							// before the monitoring decision reads the mode.
							classMgr.setMonitoringMode(monitoringMode);
							
							/**
							 * Move to next job
							 */
							nextExecute();
						}
						catch( Exception e )
						{
							MLog.e(TAG + " ["+mCurrentJob+"] -> Check LMS Lecture network info. exception", e);
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CHECK_LECTURE_NET_INFO);
							return;
						}
						break;
						
					// Plans the rest of the chain from the monitoring mode. The mode is read from
					// ImsCoreServerMgr, not from classMgr, which the validation job wrote to.
					case MONITORING_DECISION:
						try
						{
							switch (ImsCoreServerMgr.getInstance(mContext).getMonitoringMode())
							{
								case NONE:
									doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CHECK_LECTURE_NET_INFO);
									return;
									
								// TRUE means another device hosts the lecture. For a non-regular
								// lecture this device joins at once; otherwise the user is asked
								// first.
								case TRUE:
									if( !classMgr.isRegularLecture() )
									{
										if( classMgr.isRegularLecture() )
										{
											mJobSchedule.add(LOADER_CMD.LMS_CONTENT_LIST);
										}
										
										mJobSchedule.add(LOADER_CMD.IMS_NETWORK_OPERATION);
										
										Message msg = Message.obtain();
										msg.what = 1;
										msg.arg1 = R.string.ims_joining_course;
										doPostMessage(msg);
										
										nextExecute();
									}
									else
									{
										MLog.i(TAG + " ["+mCurrentJob+"] -> Show POPUP (Montiroing continue?) ");

										// Leaves the chain waiting: nothing is queued, so the
										// loader thread stays idle until continueExecute() is
										// called with the user's answer.
										doPause();

										Message msg = Message.obtain();
										msg.what = 0;
										doPostMessage(msg);
									}
									break;
									
								// This device hosts the class. The network always starts first. A
								// stand-alone class then announces itself and loads local content,
								// and any other class publishes its net info to LMS. A regular
								// lecture also loads its students and contents.
								case FALSE:
									mJobSchedule.add(LOADER_CMD.IMS_NETWORK_OPERATION);
									
									// Example for a stand-alone, non-regular class:
									// IMS_NETWORK_OPERATION,
									// IMS_STAND_ALONE_DISCOVERY_BROADCAST_START,
									// IMS_STAND_ALONE_GET_CONTENT_LIST, then success.
									if( classMgr.isStandAlone() )
									{
										mJobSchedule.add(LOADER_CMD.IMS_STAND_ALONE_DISCOVERY_BROADCAST_START);
										mJobSchedule.add(LOADER_CMD.IMS_STAND_ALONE_GET_CONTENT_LIST);
									}
									else
									{
										mJobSchedule.add(LOADER_CMD.LMS_SET_LECTURE_NET_INFO);
									}
									
									if( classMgr.isRegularLecture() )
									{
										mJobSchedule.add(LOADER_CMD.LMS_STUDENT_LIST);
										mJobSchedule.add(LOADER_CMD.LMS_CONTENT_LIST);
									}
									
									Message msg = Message.obtain();
									msg.what = 1;
									msg.arg1 = R.string.ims_starting_course;
									doPostMessage(msg);
									
									nextExecute();
									break;
							}
						}
						catch( Exception e )
						{
							MLog.e(TAG + "["+mCurrentJob+"] Continue popup exception", e);
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CHECK_LECTURE_NET_INFO);
							return;
						}
						break;
						
					// Starts the network and, unlike the other jobs, does not advance the chain
					// here; onServiceStarted() or onServiceStartError() does that.
					case IMS_NETWORK_OPERATION:
						MLog.i(TAG + " ["+mCurrentJob+"] -> IMS network (magnet, ftp, mina) start");
						
						// Runs on mHandler's thread instead of the loader thread.
						mHandler.post(new Runnable()
						{
							@Override
							public void run() 
							{
								try
								{
									// The callback is registered before start() so that the
									// started callback cannot be missed.
									mCoreMediator.getImsNetServer().registerCallback(mImsNetCallback);
									boolean result = mCoreMediator.getImsNetServer().start();
									
									// A false result fails the load right away; a true result
									// waits for the callback.
									if( result == false )
									{
										MLog.e(TAG + " ["+mCurrentJob+"] - IMS network start error");
										doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_NET_START);
									}
								} 
								catch (Exception e) 
								{
									MLog.e(TAG + " ["+mCurrentJob+"] - network start exception", e);
									doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_NET_START);
								}
							}
						});
						break;
						
					// Publishes this device's network address for the lecture. This job is planned
					// only after IMS_NETWORK_OPERATION, so the node name, IP and port are read
					// after the network has started.
					case LMS_SET_LECTURE_NET_INFO:
						try
						{
							String lectureId = classMgr.getServerCourseInfo().getLectureID();
							// Same "node:ip:port" form that the lecture net info job splits when
							// it reads this info back.
							String netInfo = mCoreMediator.getImsNetServer().getNodeName();
							netInfo += ":";
							netInfo += mCoreMediator.getImsNetServer().getLocalIpAddress();
							netInfo += ":";
							netInfo += mCoreMediator.getImsNetServer().getLocalPort();
							
							// A regular lecture updates its existing lecture id. Any other lecture
							// first creates a temporary lecture with the course name and its
							// temporary password.
							if( classMgr.isRegularLecture() )
							{
								MLog.i(TAG + " ["+mCurrentJob+"] -> LMS Request setLectureNetInfo lectureId:"+lectureId+", network info:"+netInfo);
								
								mCurrentLmsPrivateId = mLmsInterface.setLectureNetInfo( lectureId, 
																						netInfo,
																						new IImsRequestResult() 
																						{
																							@Override
																							public void updateResult(int command, ImsResponseObject resultObject, Object tag) 
																							{
																								MLog.i(TAG + " ["+mCurrentJob+"] <- LMS Response setLectureNetInfo command:"+command+", tag:"+(String)tag);
																								
																								if( isCurrentJobSchedule(LOADER_CMD.LMS_SET_LECTURE_NET_INFO) )
																								{
																									if( resultObject != null )
																									{
																										IServerClassMgr classMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
																										classMgr.setMonitoringMode(SETTING.FALSE);
																										
																										nextExecute();
																									}
																									else
																									{
																										MLog.e( TAG + " ["+mCurrentJob+"]" + " <- LMS setLectureNetInfo resultObject is null" );
																										doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_SET_LECTURE_NET_INFO);
																									}
																								}
																							}
																						},
																						false,
																						"setLectureNetInfo");
							}
							else
							{
								String lectureName = classMgr.getServerCourseInfo().getCourseName();
								String password = classMgr.getServerCourseInfo().getLectureTempPassword();
								
								MLog.i(TAG + " ["+mCurrentJob+"] -> LMS Request createTempLectureInfo lectureName:"+lectureName+", network info:"+netInfo);
								
								mCurrentLmsPrivateId = mLmsInterface.createTempLectureInfo( lectureName, 
																							password,
																							netInfo,
																							new IImsRequestResult() 
																							{
																								@Override
																								public void updateResult(int command, ImsResponseObject responseObject, Object tag) 
																								{
																									MLog.i(TAG + " ["+mCurrentJob+"] <- LMS Response createTempLectureInfo command:"+command+", tag:"+(String)tag);
																									
																									if( isCurrentJobSchedule(LOADER_CMD.LMS_SET_LECTURE_NET_INFO) )
																									{
																										if( responseObject != null )
																										{
																											// The temporary module id returned by LMS becomes
																											// the course's lecture id, and is used by everything
																											// after this step.
																											String lectureId = String.valueOf(responseObject.getTempModuleId());
																											
																											MLog.i( TAG + " ["+mCurrentJob+"]" + 
																													" <- LMS Response value lectureId:" + lectureId +
																													", lectureName:" + (String)tag );
																											
																											IServerClassMgr classMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
																											
																											classMgr.getServerCourseInfo().setLectureID(lectureId);
																											classMgr.setMonitoringMode(SETTING.FALSE);
																											
																											// Tells the course manager about the new id, if one
																											// was set.
																											if( mCourseMgr != null )
																											{
																												mCourseMgr.onLectureChange(lectureId, classMgr.getServerCourseInfo().getCourseName());
																											}
																											
																											ImsServerCourseInfo mServerCourseInfo = classMgr.getServerCourseInfo();
																											// Starts module notification here; for a regular
																											// lecture the content list job does this instead.
																											mLmsInterface.startNotifyModuleInfo(mServerCourseInfo.getCourseID(),
																																				mServerCourseInfo.getCourseName(),
																																				mServerCourseInfo.getLectureID(),
																																				mServerCourseInfo.getLectureName(),
																																				mServerCourseInfo.getLmsID(),
																																				mServerCourseInfo.getTeacherMainName() );
																											
																											nextExecute();
																										}
																										else
																										{
																											MLog.e( TAG + " ["+mCurrentJob+"]" + " <- LMS createTempLectureInfo resultObject is null" );
																											doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_SET_LECTURE_NET_INFO);
																										}
																									}
																								}
																							}, 
																							lectureName );
							}
						}
						catch( Exception e )
						{
							MLog.e(e);
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_SET_LECTURE_NET_INFO);
						}
						break;

					// Loads the course's student list; a false return from setLmsStudentList fails
					// the load just as a null response does.
					case LMS_STUDENT_LIST:
						try
						{
							String courseId = classMgr.getServerCourseInfo().getCourseID();

							MLog.i(TAG + " ["+mCurrentJob+"] -> LMS Request getStudentList courseId:"+courseId);
							
							mCurrentLmsPrivateId = mLmsInterface.getStudentList(courseId,
																				new IImsRequestResult()
																				{
																					@Override
																					public void updateResult( int command, ImsResponseObject resultObject, Object tag )
																					{
																						MLog.i(TAG + " ["+mCurrentJob+"] <- LMS Response getStudentList command:"+command+", tag:"+(String)tag);
																						
																						if( isCurrentJobSchedule(LOADER_CMD.LMS_STUDENT_LIST) )
																						{
																							if( resultObject != null )
																							{
																								ImsResponseObject responseObj = resultObject;

																								IServerClassMgr classMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
																								// The result is read from the class manager's
																								// update, not from the response's own result code.
																								boolean result = classMgr.setLmsStudentList(responseObj);

																								if (result)
																								{
																									nextExecute();
																								}
																								else
																								{
																									MLog.e(TAG + "[" + mCurrentJob + "] - LMS getStudentList update failed" );
																									doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_STUDENTLIST);
																								}
																							}
																							else
																							{
																								MLog.e( TAG + " ["+mCurrentJob+"]" + " - LMS getStudentList resultObject is null" );
																								doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_STUDENTLIST);
																							}
																						}
																					}
																				}, 
																				"getStudentList");
						}
						catch( Exception e )
						{
							MLog.e(e);
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_STUDENTLIST);
						}
						break;
						
					// Loads the course contents and then starts module notification, which needs
					// the lecture id set by the earlier jobs.
					case LMS_CONTENT_LIST:
						try
						{
							String courseId = classMgr.getServerCourseInfo().getCourseID();

							MLog.i(TAG + " ["+mCurrentJob+"] -> LMS Request getContentsList courseId:"+courseId);
							
							mCurrentLmsPrivateId = mLmsInterface.getContentsList(courseId,
																				new IImsRequestResult()
																				{
																					@Override
																					public void updateResult( int command, ImsResponseObject resultObject, Object tag )
																					{
																						MLog.i(TAG + " ["+mCurrentJob+"] <- LMS Response getContentsList command:"+command+", tag:"+(String)tag);
																						
																						if( isCurrentJobSchedule(LOADER_CMD.LMS_CONTENT_LIST) )
																						{
																							if( resultObject != null )
																							{
																								ImsResponseObject responseObj = resultObject;
	
																								IServerClassMgr classMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
																								// A false return from the class manager fails the
																								// load with the content list error.
																								boolean result = classMgr.setLmsContentList( responseObj );
	
																								if (result)
																								{
																									ImsServerCourseInfo mServerCourseInfo = classMgr.getServerCourseInfo();
	
																									mLmsInterface.startNotifyModuleInfo(mServerCourseInfo.getCourseID(), 
																																		mServerCourseInfo.getCourseName(),
																																		mServerCourseInfo.getLectureID(),
																																		mServerCourseInfo.getLectureName(),
																																		mServerCourseInfo.getLmsID(),
																																		mServerCourseInfo.getName() );
																									
																									nextExecute();
																								}
																								else
																								{
																									MLog.e(TAG + " ["+mCurrentJob+"]" + " - LMS getContentsList update failed");
																									doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CONTENTLIST);
																								}
																							}
																							else
																							{
																								MLog.e( TAG + " ["+mCurrentJob+"]" + " - LMS getContentsList resultObject is null" );
																								doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CONTENTLIST);
																							}
																						}
																					}
																				}, 
																				"getContentsList");
						}
						catch( Exception e )
						{
							MLog.e(e);
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LMS_CONTENTLIST);
						}
						break;
						
					// Hosts a stand-alone class. This device's address is written into the last
					// opened class info, which is then broadcast through the discoverer.
					case IMS_STAND_ALONE_DISCOVERY_BROADCAST_START:
						MLog.i(TAG + " ["+mCurrentJob+"] -> IMS_STAND_ALONE_DISCOVERY_BROADCAST_START");
						
						classMgr.setMonitoringMode(SETTING.FALSE);
						
						// Without a previously opened class there is nothing to announce.
						if( ImsStandAloneData.getInstance(mContext).getLastOpenedClassInfo() == null )
						{
							doFailure(ImsCommonUDM.RESULT_CODE.ERR_LOAD_INVALID_PARAM);
							break;
						}
						
						// getDiscoveryInfo() changes the stored last opened class info in place
						// and returns that same object.
						ImsStandAloneDiscoveryInfo discoveryInfo = getDiscoveryInfo();
						ImsStandAloneData.getInstance(null).joinClass(discoveryInfo);
						// Puts the discoverer into sending mode and gives it the class info as
						// JSON.
						ImsStandAloneDiscoverer.getInstance().setSendingMode(true);
						ImsStandAloneDiscoverer.getInstance().setSendingData(discoveryInfo.getJsonObj());
						
						nextExecute();
						break;
					
					// For a stand-alone class, copies the last discovered host into the lecture
					// net info with state 1, so that the validation job probes it. If nothing was
					// discovered, nothing is copied and validation later sets monitoring FALSE.
					case IMS_STAND_ALONE_GET_DISCOVERED_INFO:
						ImsStandAloneDiscoveryInfo discoveryInfo1 = ImsStandAloneData.getInstance(null).getLastOpenedClassInfo();
						if (discoveryInfo1 != null)
						{
							String node = discoveryInfo1.getNodeName();
							String ip = discoveryInfo1.getIpAddr();
							String port = discoveryInfo1.getPort();
							classMgr.getServerCourseInfo().getLectureID();
							
							// State 1 is the value the validation job requires before it probes.
							classMgr.setLmsLectureNetInfo(node, ip, port, 1);
						}
						
						nextExecute();
						break;
						
					// Adds each restored content item to the course after giving it a new local
					// content id.
					case IMS_STAND_ALONE_GET_CONTENT_LIST:
						for( ImsContentInfo info : ImsStandAloneData.getInstance(null).restoreImsContentList() )
						{
							info.setID(ContentsUtils.getLocalContentId());
							classMgr.getServerCourseInfo().addContentInfo(info);
						}
						
						nextExecute();
						break;
					}
				}
				catch( Exception e )
				{
					// Interruption is the only way the loop ends; any other exception is logged
					// and the thread waits for the next job.
					if( e instanceof InterruptedException )
					{
						break;
					}
					else
					{
						MLog.e(e);
					}
				}
			}
		}
	}
	
	/**
	 * The object is inert until onStart() starts the loader thread and execute() plans the jobs.
	 */
	public CoreLoaderMgr(Context context, IServerCoreAppMediator callback) 
	{
		super(context, callback);
	}
	
	/**
	 * Clears any earlier chain and replaces the loader thread, so execute() should be called only
	 * after this.
	 */
	@Override
	public void onStart() 
	{
		setComplete(false);
		
		// Clearing first discards jobs and callbacks left by an earlier run before the new thread
		// starts.
		clearJob();
		stopLoaderThread();
		startLoaderThread();
	}
	
	@Override
	public void onStop() 
	{
		// Order matters: cancelJob() needs mCurrentLmsPrivateId, which clearJob() resets to 0.
		setComplete(false);
		
		stopLoaderThread();
		cancelJob();
		clearJob();
	}
	
	@Override
	public void onUpdate(int id, byte[] params,String senderIp) 
	{
		
	}

	@Override
	public void onStarted() 
	{

	}
	
	@Override
	public void setObserver( ICoreLoaderObserver observer )
	{
		mObserver = observer;
	}

	@Override
	public void setCourseInterface(IServerCourseMgrInterface serverCourseMgrInterface) 
	{
		mCourseMgr = serverCourseMgrInterface;
	}
	
	/**
	 * Resets the timer and the LMS handle, plans the first jobs and hands the first job to the
	 * loader thread. Example for a regular, non-stand-alone lecture: LMS_GET_LECTURE_NET_INFO,
	 * VALIDATION_LECTURE_NET_INFO, MONITORING_DECISION.
	 */
	@Override
	public void execute() 
	{
		try
		{
			mStartTime = System.currentTimeMillis();
			mCurrentLmsPrivateId = 0;
		
			mLmsInterface = LmsInterfaceManager.getInstance(mContext).getImsServerInterface();
			
			IServerClassMgr classMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
			
			// Stand-alone takes priority: a class that is both stand-alone and regular only gets
			// the discovered-info job here.
			if( classMgr.isStandAlone() )
			{
				mJobSchedule.add(LOADER_CMD.IMS_STAND_ALONE_GET_DISCOVERED_INFO);
			}
			else if( classMgr.isRegularLecture() )
			{
				mJobSchedule.add(LOADER_CMD.LMS_GET_LECTURE_NET_INFO);
			}
			
			mJobSchedule.add(LOADER_CMD.VALIDATION_LECTURE_NET_INFO);
			// The schedule always holds at least these two jobs, so the take() below does not
			// block.
			mJobSchedule.add(LOADER_CMD.MONITORING_DECISION);
			
			/**
			 * Move to next Job
			 */
			mJobQ.offer(mJobSchedule.take()); 
		}
		catch(Exception e)
		{
			MLog.e(e);
			doFailure(ImsCommonUDM.RESULT_CODE.ERROR);
		}
	}
	
	/**
	 * Answers the pause started by the monitoring decision. Continuing plans the same follow-up
	 * jobs as the decision, for the current mode, and resumes; declining cancels the whole load.
	 */
	@Override
	public void continueExecute( boolean isContinue )
	{
		try
		{
			IServerClassMgr classMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
			
			MLog.i(TAG + " ["+mCurrentJob+"] <- User Monitoring POPUP result - isContinue:" + isContinue + ", " +
					"monitoring:" + ImsCoreServerMgr.getInstance(mContext).getMonitoringMode() +
					", isStandAlone:" + classMgr.isStandAlone() );
			
			if( isContinue )
			{
				// The mode is read again here, so a change made while the popup was shown is taken
				// into account.
				switch (ImsCoreServerMgr.getInstance(mContext).getMonitoringMode())
				{
					case NONE:
						doCancel();
						return;
						
					case TRUE:
						if( classMgr.isRegularLecture() )
						{
							mJobSchedule.add(LOADER_CMD.LMS_CONTENT_LIST);
						}
						mJobSchedule.add(LOADER_CMD.IMS_NETWORK_OPERATION);
						break;
						
					case FALSE:
						mJobSchedule.add(LOADER_CMD.IMS_NETWORK_OPERATION);
							
						if( classMgr.isStandAlone() )
						{
							mJobSchedule.add(LOADER_CMD.IMS_STAND_ALONE_DISCOVERY_BROADCAST_START);
							mJobSchedule.add(LOADER_CMD.IMS_STAND_ALONE_GET_CONTENT_LIST);
						}
						else
						{
							mJobSchedule.add(LOADER_CMD.LMS_SET_LECTURE_NET_INFO);
						}
						
						if( classMgr.isRegularLecture() )
						{
							mJobSchedule.add(LOADER_CMD.LMS_STUDENT_LIST);
							mJobSchedule.add(LOADER_CMD.LMS_CONTENT_LIST);
						}
						break;
				}
				
				// Hands over the first newly planned job, then tells the observer that loading has
				// resumed.
				nextExecute();
				doResume();
			}
			else
			{
				doCancel();
			}
		}
		catch(Exception e)
		{
			MLog.e(e);
		}
	}

	@Override
	public boolean isComplete() 
	{
		return mIsComplete;
	}
	
	private void setComplete( boolean isComplete )
	{
		mIsComplete = isComplete;
	}
	
	/**
	 * Advances the chain, and is called by each job or callback that finishes without error. It
	 * only moves work from mJobSchedule to mJobQ and does not run the job itself.
	 */
	private void nextExecute()
	{
		try
		{
			// The previous LMS request has finished, so there is nothing left for cancelJob() to
			// cancel.
			mCurrentLmsPrivateId = 0;
			
			// An empty schedule means the last job has finished, so the load succeeds.
			if( mJobSchedule.isEmpty() )
			{
				doSuccess();
			}
			else
			{
				// take() cannot block here because the schedule was checked to be non-empty.
				mJobQ.offer(mJobSchedule.take()); 
			}
		}
		catch( Exception e )
		{
			MLog.e(e);
			doFailure(ImsCommonUDM.RESULT_CODE.ERROR);
		}
	}
	
	/**
	 * Does nothing while a thread is already recorded; onStart() calls stopLoaderThread() first so
	 * that a new thread is created.
	 */
	private void startLoaderThread()
	{
		try
		{
			if( mLoaderThread == null )
			{
				mLoaderThread = new Thread(new LoaderRunnable());
				// As a daemon, the thread does not keep the VM alive on its own.
				mLoaderThread.setDaemon(true);
				mLoaderThread.setName("IMS Server core loader");
				mLoaderThread.start();
			}
		}
		catch( Exception e )
		{
			MLog.e(e);
		}
	}
	
	/**
	 * Interrupts the blocked take() so that the thread leaves its loop, and drops the reference
	 * even if interrupting threw.
	 */
	private void stopLoaderThread()
	{
		try
		{
			if( mLoaderThread != null )
			{
				mLoaderThread.interrupt();
			}
		}
		catch( Exception e )
		{
			MLog.e(e);
		}
		
		mLoaderThread = null;
	}
	
	/**
	 * Returns false once clearJob() has reset the job to NONE, so responses that arrive after a
	 * failure, cancel or stop do nothing.
	 */
	private boolean isCurrentJobSchedule( LOADER_CMD job )
	{
		if( mCurrentJob != job )
		{
			MLog.e(TAG + "Current Job:"+mCurrentJob+" Callback Job:"+job+" is not different");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Fills the stored last opened class info with this device's IP, port, node name, lecture id,
	 * school name and country code, and returns it. The caller must first check that this info is
	 * not null.
	 */
	private ImsStandAloneDiscoveryInfo getDiscoveryInfo() 
	{	
		JSONObject jsonObject = new JSONObject();
		IServerClassMgr classMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
		String className = classMgr.getServerCourseInfo().getCourseName();
		
		ImsStandAloneDiscoveryInfo info = ImsStandAloneData.getInstance(mContext).getLastOpenedClassInfo();
		
		IImsNetServer imsNetServer = mCoreMediator.getImsNetServer();
		String id = classMgr.getServerCourseInfo().getLectureID();
		
		info.setCourseStartedInfo(imsNetServer.getLocalIpAddress(), imsNetServer.getLocalPort(), imsNetServer.getNodeName(), id);
		info.setSchoolName(ImsStandAloneData.getInstance(mContext).getSchoolNamePref());
		info.setCountryCode(ImsStandAloneData.getInstance(mContext).getCountryCodePref());
		
		return info;
	}
	
	/**
	 * Logs how long the load took, from execute() to success or failure.
	 */
	private void displayDelayTime( final boolean isSuccess )
	{
		mEndTime = System.currentTimeMillis();
		mDelayTime = mEndTime - mStartTime;
		
		MLog.i( "IMS core loader isSuccess:" + Boolean.toString(isSuccess) + ", delay:" + mDelayTime + " ms" );
	}
	
	/**
	 * Clears the jobs before marking the load complete and notifying the observer.
	 */
	private void doSuccess()
	{
		clearJob();
		
		try
		{
			setComplete(true);
			displayDelayTime(true);
			
			if( mObserver != null )
			{
				mObserver.onSuccess();
			}
		}
		catch( Exception e )
		{
			MLog.e(e);
		}
	}
	
	/**
	 * Clears the chain before reporting. Codes used here: 10 no opened class to announce, 12
	 * network start, 13 student list, 14 content list, 15 lecture net info fetch, 16 validation or
	 * monitoring decision, 17 lecture net info set, 100000 job queue.
	 */
	private void doFailure( int errorCode )
	{
		// Clears the chain first, so later jobs and late callbacks stop before the observer hears
		// of the failure.
		clearJob();
		
		try
		{
			displayDelayTime(false);
			
			if( mObserver != null )
			{
				mObserver.onFailure( errorCode );
			}
		}
		catch( Exception e )
		{
			MLog.e(e);
		}
	}
	
	/**
	 * Used when the user declines, or when the mode is NONE after the popup; complete is not set.
	 */
	private void doCancel()
	{
		clearJob();
		
		try
		{
			if( mObserver != null )
			{
				mObserver.onCancel();
			}
		}
		catch( Exception e )
		{
			MLog.e(e);
		}
	}
	
	/**
	 * Only notifies the observer; the chain stays paused because nothing is queued.
	 */
	private void doPause()
	{
		try
		{
			if( mObserver != null )
			{
				mObserver.onPause();
			}
		}
		catch( Exception e )
		{
			MLog.e(e);
		}
	}
	
	private void doResume()
	{
		try
		{
			if( mObserver != null )
			{
				mObserver.onResume();
			}	
		}
		catch( Exception e )
		{
			MLog.e(e);
		}
	}
	
	/**
	 * The UI messages use what 1 for a progress text, given as a string resource in arg1, and what
	 * 0 for the continue popup.
	 */
	private void doPostMessage( Message msg )
	{
		try
		{
			if( mObserver != null )
			{
				mObserver.onPostMessage(msg);
			}	
		}
		catch( Exception e )
		{
			MLog.e(e);
		}
	}
	
	/**
	 * Cancels only the LMS request still in flight; a value of 0 means there is none.
	 */
	private void cancelJob()
	{
		try
		{
			if( mCurrentLmsPrivateId != 0 )
			{
				if( mLmsInterface != null )
				{
					mLmsInterface.cancel(mCurrentLmsPrivateId);
				}
			}
		}
		catch( Exception e )
		{
			MLog.e(e);
		}
		
		mCurrentLmsPrivateId = 0;
	}
	
	/**
	 * Resets the chain without stopping the loader thread, which stays blocked on the now empty
	 * mJobQ until it is handed a job or interrupted.
	 */
	private void clearJob()
	{
		mCurrentLmsPrivateId = 0;
		// Resetting to NONE makes isCurrentJobSchedule() reject every later LMS response.
		mCurrentJob = LOADER_CMD.NONE;
		
		try 
		{
			// Any error from unregistering is ignored, so the queues below are always cleared.
			mCoreMediator.getImsNetServer().unregisterCallback(mImsNetCallback);
		} 
		catch (Exception e) {}
		
		try
		{
			mJobSchedule.clear();
			mJobQ.clear();
		}
		catch( Exception e )
		{
			MLog.e(e);
		}
	}

	/**
	 * Implemented by the component that drives loading; each method is called on whichever thread
	 * finished the step, which may be the loader thread, mHandler's thread or an LMS callback.
	 */
	public static interface ICoreLoaderObserver
	{
		public abstract void onSuccess();
		public abstract void onFailure( int errorCode );
		public abstract void onCancel();
		public abstract void onPause();
		public abstract void onResume();
		public abstract void onPostMessage( Message msg );
	}
}
