package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LibraryData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** An app package from the device uploaded to my box: the package and its icon arrive as sent. */
@RunWith(RobolectricTestRunner.class)
public class LibraryAppUploadTest {

	private LmsServer server;
	private LmsData.Member teacher;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsTestSupport.pointAppAt(server);
		LmsTestSupport.waitForStarted(LmsTestSupport.signIn("teacher1", "secret1"), HomeActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	@Test
	public void anAppAndItsIconArriveAsSent() throws Exception {
		Activity screen = Robolectric.setupActivity(Activity.class);
		// The LMS app's own package (manifest and resources, as aapt built it) stands for an app file.
		File apk = new File(screen.getCacheDir(), "school.apk");
		Files.copy(Paths.get("target", "resources.ap_"), apk.toPath());
		LibraryData.Category box = server.data.library.root(LibraryData.MY_BOX, LibraryData.CONTENTS, teacher.id);

		LibraryUploadManager upload = new LibraryUploadManager(screen);
		upload.setParentHandler(new Handler(Looper.getMainLooper()));
		upload.setCategoryId(box.id);
		upload.setCategoryType(LibraryData.MY_BOX);
		upload.excuteUploadLocalFiles(new ArrayList<>(Collections.singletonList(apk.getPath())));
		LmsTestSupport.waitFor(() -> server.data.library.contentsIn(box.id).size() == 1);

		LibraryData.Content app = server.data.library.contentsIn(box.id).get(0);
		assertEquals(apk.length(), app.fileSize);
		// The icon goes as a JPEG: it ends with the end-of-image marker, with nothing after it.
		byte[] icon = server.data.files.get(app.thumbnailUrl);
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD9}, Arrays.copyOfRange(icon, icon.length - 2, icon.length));
	}
}
