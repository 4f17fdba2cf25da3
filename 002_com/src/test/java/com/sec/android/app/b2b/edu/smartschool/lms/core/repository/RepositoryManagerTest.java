/*
 * Drives RepositoryManager with a stub fetch function and a listener that records what it hears.
 * The stub throws a NetException with code 503 for the URL "down" and returns "body of " plus the
 * URL otherwise. Two requests are queued, and the test waits until both have been answered. Each
 * recorded entry is the request's thread data, the last placeRequest argument, joined with the
 * response or error code.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.repository;

import static org.junit.Assert.assertEquals;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnResponseListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LmsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The request worker: each result, or failure, reaches the request's listener on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryManagerTest {

	private final RepositoryManager worker = new RepositoryManager();
	private final List<String> heard = new ArrayList<String>();

	/** Notes what it hears; after a failure it lets the worker go on, as resumeHandlingRequest asks. */
	private final IOnResponseListener listener = new IOnResponseListener() {
		public void onResponseReceived(long requestId, int responseType, Object response, Object threadData) {
			heard.add(threadData + ":" + response);
		}

		public void onExceptionReceived(long requestId, int responseType, NetException exception, Object threadData) {
			heard.add(threadData + ":error " + exception.getHttpResCode());
			worker.resumeHandlingRequest(false);
		}

		// The five-argument overload and the cancel callback record nothing, so a call to either
		// would leave the count short of two and the wait unfinished.
		public void onExceptionReceived(long requestId, int responseType, NetException exception, Object threadData,
				Object missedContentInfos) {
		}

		public void onRequestCancelled(long requestId, int responseType, Object threadData) {
		}
	};

	@After
	public void tearDown() {
		// Stop is called before cleanUp.
		worker.Stop();
		worker.cleanUp();
	}

	@Test
	public void eachResultReachesItsListenerAndAFailureDoesNotHoldTheNextRequest() {
		worker.setRepositoryManager((url, postingData) -> {
			if (url.equals("down"))
				throw new NetException(503, 0);
			return "body of " + url;
		});
		worker.placeRequest(this, MethodType.GET, "down", listener, "first");
		worker.placeRequest(this, MethodType.GET, "list", listener, "second");
		LmsTestSupport.waitFor(() -> heard.size() == 2);
		// Order matters: the failed first request is reported before the second request's body.
		assertEquals("[first:error 503, second:body of list]", heard.toString());
	}
}
