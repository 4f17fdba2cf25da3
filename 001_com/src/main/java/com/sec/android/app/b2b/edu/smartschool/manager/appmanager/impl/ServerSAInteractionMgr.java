/*
 * Exchanges profile pictures, the course icon file and a license key with peers over TCP. Status
 * callbacks start the requests: a student coming online gets a picture request, and a teacher
 * connection that is not monitoring gets a course icon request. onUpdate handles payload-bearing
 * commands by writing a received picture to that student's profile image path. Commands without
 * data go to update, which answers icon requests with the last opened class icon bytes and answers
 * command 1105 through responseLicenseKey. The class manager is fetched once in the constructor
 * and shared by every lookup.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ImsCommonManagerData.Cmd;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerSAInteractionMgr extends ServerCoreApplicationBase
        implements IServerSAInteractionMgr, ITeacherStudentStatusChangedListener {
	/**
	 * The tag comes from the runtime class, so a subclass would log under its own simple name.
	 */
	private final String TAG = getClass().getSimpleName().trim();
	private Context mContext;
    private IServerClassMgr mClassMgr;
	
	public ServerSAInteractionMgr(Context context) {
		super(context);
		mContext = context;
		// Resolved once here; all student ID and IP lookups below use this reference.
		mClassMgr = ImsCoreServerMgr.getInstance(mContext).getClassMgr();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onUpdate(int cmd, byte[] data, String ipAddr) {
		MLog.i(TAG, "onUpdate cmd = "+cmd +" idAddr " + ipAddr);
		// Null data marks a request with no body and is routed to update; non-null data is treated
		// as a response carrying bytes.
		if(data == null){
			update(cmd, ipAddr);
		}else{
			switch(cmd){
		
				case Cmd.IMS_SA_PICTURE_RES :
					MLog.i(TAG, "onUpdate received IMS_SA_PICTURE_RES from IP = " + ipAddr);
					FileOutputStream fos =null;
					// The sender IP is mapped back to a student ID, which selects the file path.
					// Any existing file is deleted first, so the new picture replaces the old one.
					String id = mClassMgr.getServerCourseInfo().getStudentID(ipAddr);
					String path = ImsStandAloneData.getInstance(mContext).getReceivedProfileImageFilePath(id);
					File file = new File(path);
					if(file.exists())
						file.delete();
					try {
						fos = new FileOutputStream(file);	
						fos.write(data);    
					} catch (Exception e) {
						MLog.e(e);
					}finally{
						if(fos != null){
							try {
								fos.close();
							} catch (Exception fe) {
								MLog.e(fe);
							}
						}
					}
					break;
				// Other payload-bearing commands are ignored.
				default :
					break;
		}
	}
}

	private void update(int cmd, String ipAddr) {
		switch(cmd){

			case Cmd.IMS_SA_COURSE_ICON_REQ :
				MLog.i(TAG, "onUpdate received IMS_SA_COURSE_ICON_REQ from IP = " + ipAddr);
				//code for sending only image data to Student

				String imageName = ImsStandAloneData.getInstance(mContext).getLastOpenedClassInfo().getIconFile().getAbsolutePath().toString();
				byte[] imageByte;
				FileInputStream fis = null;
				File file = new File(imageName);
				if (!file.exists()) {
					MLog.i(TAG, "Course Icon file not found");
				}else{
					// The buffer is sized to the icon file's length at this moment.
					imageByte = new byte[(int) file.length()];
					try {
						fis = new FileInputStream(file);
						fis.read(imageByte);

						List<String> studentIp = new ArrayList<String>();
						// The reply goes only to the IP that asked for the icon.
						studentIp.add(ipAddr);
						MLog.i(TAG, "Sending Icon image size= " + imageByte.length);
						new ImsServerNetworkUtil(mContext).sendDataTCPToNet(Cmd.IMS_SA_COURSE_ICON_RES, imageByte, studentIp);

					} catch (Exception e) {
						MLog.e(e);
					}finally{
						if(fis != null){
							try {
								fis.close();
							} catch (Exception fe) {
								MLog.e(fe);
							}
						}
					}
				}
				break;

			// Command 1105 is answered by sending the license key back to the sender.
			case 1105 :
				responseLicenseKey(ipAddr);
				break;

			default :
				break;
		}
	}

	@Override
	public void onStudentOnline(String studentId, String studenIp) {
		// Every student coming online triggers a picture request to that student's IP.
		requestPicture(studentId);
	}

	@Override
	public void onStudentOffline(String studentId, String studenIp) {
	}

	@Override
	public void onTeacherOnline(String teacherId, String teacherIp, boolean isMonitoring) {
		// Only connections that are not monitoring are asked for the course icon.
		if (!isMonitoring) {
			requestCourseIcon(teacherIp);
		}
	}

	@Override
	public void onTeacherOffline(String teacherId, String teacherIp, boolean isMonitoring) {
	}

	@Override
	public void onRemoveStudent(List<ImsStudentInfo> studentList) {
	}

	   @Override
	   public void requestPicture(String studentId) {
	      try {
	         ArrayList<String> ipAddrList = new ArrayList<String>();
	         IServerClassMgr classMgr = mClassMgr;
	         // If the student lookup throws, the exception is logged and no request is sent.
	         ipAddrList.add(classMgr.getServerCourseInfo().getStudentInfo(studentId).getIPAddr());
	         new ImsServerNetworkUtil(mContext).sendDataTCPToNet(Cmd.IMS_SA_PICTURE_REQ, ipAddrList);

	      } catch (Exception e) {
	         MLog.e(e);
	      }
	   }

	   @Override
	   public void requestPicture(List<String> studentsId) {
	      try {
	         ArrayList<String> ipAddrList = new ArrayList<String>();
	         IServerClassMgr classMgr = mClassMgr;
	         // A single failing id throws before the send, so no request goes out to any student
	         // in the batch.
	         for(String id : studentsId){
	            ipAddrList.add(classMgr.getServerCourseInfo().getStudentInfo(id).getIPAddr());
	         }
	         new ImsServerNetworkUtil(mContext).sendDataTCPToNet(Cmd.IMS_SA_PICTURE_REQ, ipAddrList);

	      } catch (Exception e) {
	         MLog.e(e);
	      }
	   }
   
   @Override
   public void requestCourseIcon(String teacherIp) {
      List<String> teacherIpList = new ArrayList<String>();
      teacherIpList.add(teacherIp);
      new ImsServerNetworkUtil(mContext).sendDataTCPToNet(Cmd.IMS_SA_COURSE_ICON_REQ, teacherIpList);
   }

	@Override
	public void responseLicenseKey(String studentIp) {
		JSONObject jsonObj = new JSONObject();
		try {
			// If the put fails, the object is still sent, just without a licenseKey entry.
			jsonObj.put("licenseKey", new WizardSetupData(mContext).getProductKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply uses command 1106 and goes only to the requesting student IP.
		new ImsServerNetworkUtil(mContext).sendDataTCPToNet(1106, jsonObj, studentIp);
	}
}
