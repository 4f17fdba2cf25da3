/*
 * Writes a set of page thumbnails to JPEG files, then tells a Handler that saving is done. run()
 * walks pages 1 through getTotalPageNum() and pairs each thumbnail with the target file name
 * stored under the same key. It then clears the thumbnail collection and posts NOFITY_SAVECOMPLETE
 * with the same GroupReportSaveFileInfo as obj, so the receiver gets the file name list back.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.control;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupReportSaveFileInfo;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class GroupReportSaveImageThread implements Runnable {
	private Handler msgHandler;
	private GroupReportSaveFileInfo fileInfo;

	public GroupReportSaveImageThread(Handler handler, GroupReportSaveFileInfo fileInfo) {
		this.fileInfo = fileInfo;
		msgHandler = handler;
	}

	@Override
	public void run() {
		if (fileInfo != null) {
			// Keys run from 1 to the page count inclusive, so 3 pages read entries 1, 2 and 3, and
			// key 0 is never read.
			for (int i = 1; i <= fileInfo.getTotalPageNum(); i++) {
				Bitmap saveBitmap = fileInfo.getSrcThumbnailList().get(i);
				String targetFileName = fileInfo.getTargetFileList().get(i);
				saveImageToFile(saveBitmap, targetFileName);
			}

			// Clearing happens after every page has been attempted. The completion message is
			// posted even if some saves failed, because saveImageToFile only logs its errors.
			fileInfo.getSrcThumbnailList().clear();
			
			Message msg = new Message();
			msg.what = GroupActivityConstants.NOFITY_SAVECOMPLETE;
			msg.obj = fileInfo;
			msgHandler.sendMessage(msg);
		} else {
			MLog.e("GroupReportView", "[GroupReportSaveImageThread - run] Data is null ----- ");
		}
	}

	/**
	 * Skips and logs when either argument is null. An existing file is deleted and recreated, so
	 * the output replaces it. Quality 100 is the highest JPEG setting. Any exception is printed
	 * and logged, not rethrown, so the loop in run() carries on with the next page.
	 */
	private void saveImageToFile(Bitmap bitmap, String saveFileName) {
		MLog.d("GroupReportView", "[saveImageToFile] saveFileName : "+saveFileName );
		if (saveFileName != null && bitmap != null) {
			File saveFile = new File(saveFileName);
			try {
				if (saveFile.exists()) {
					saveFile.delete();
				}
				saveFile.createNewFile();
				OutputStream out = new FileOutputStream(saveFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				MLog.e("GroupReportView", "[saveImageToFile] Save Fail -----");
			}
		} else {
			MLog.e("GroupReportView", "[saveImageToFile] Data is null !!!!! ");
		}
	}

}
