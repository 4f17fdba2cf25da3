/*
 * Checks, under Robolectric, that an error passed to NetworkErrorManager shows up in the analyzer
 * screen together with the Wi-Fi state at that moment. The test first sets the Wi-Fi service's
 * connection, DHCP lease and scan list, then dispatches the error. It resolves the LOGIN action to
 * the analyzer and polls until the error list has an adapter. It then switches to the second
 * navigation tab, clicks the error's child row and reads the summary fragment that the click
 * fills.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.ErrorGroupItem;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.b2b.crm.crashlogger.acrareporter.CrmProcess;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.common.NetworkErrorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

/**
 * A network error the app logs (SSLog code 112) is listed by the hidden log analyzer that the
 * login screen opens with its LOGIN action.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyzerActivityTest {

	@Before
	public void setUp() throws Exception {
		CrmProcess.start();
	}

	@Test
	public void analyzerListsTheLoggedNetworkErrors() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Wi-Fi around the device when the error happens: the access point it is connected to.
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo connection = ShadowWifiInfo.newInstance();
		// The connection carries only a BSSID, and the scan result with the same BSSID is the only
		// place the name "classroom" appears, so that is where the summary must get the name it is
		// later expected to show.
		shadowOf(connection).setBSSID("00:11:22:33:44:55");
		shadowOf(wifi).setConnectionInfo(connection);
		DhcpInfo dhcp = new DhcpInfo();
		// The summary must render this integer as the dotted address checked at the end of the
		// test.
		dhcp.ipAddress = 0x0a00a8c0; // 192.168.0.10
		shadowOf(wifi).setDhcpInfo(dhcp);
		ScanResult ap = new ScanResult();
		ap.SSID = "classroom";
		ap.BSSID = "00:11:22:33:44:55";
		ap.frequency = 2437;
		ap.level = -55;
		ap.capabilities = "[WPA2-PSK-CCMP]";
		shadowOf(wifi).setScanResults(Collections.singletonList(ap));
		// The error is logged before the analyzer is built, so the analyzer's first load has to
		// find it.
		NetworkErrorManager.dispatchErrorCode(app, -14, "", "network error", "", "", "");

		Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.crm.analyzer.LOGIN");
		// Resolving through the package manager checks that the manifest maps this action to
		// AnalyzerActivity, not just that the class can be built.
		ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
		assertNotNull(target);
		assertEquals(AnalyzerActivity.class.getName(), target.activityInfo.name);

		AnalyzerActivity analyzer = Robolectric.buildActivity(AnalyzerActivity.class, intent).setup().get();
		ExpandableListAdapter errors = null;
		// The adapter is set some time after setup, so the loop idles the main looper and checks
		// again every 20 ms for up to 10 seconds; a null after that fails the next assertion.
		long end = System.currentTimeMillis() + 10000;
		while (errors == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			errors = analyzer.lv_error.getExpandableListAdapter();
			Thread.sleep(20);
		}
		assertNotNull(errors);
		// Exactly one group with one child is expected: the single dispatched error, with nothing
		// else logged during this run.
		assertEquals(1, errors.getGroupCount());
		assertEquals(1, errors.getChildrenCount(0));
		ErrorGroupItem error = (ErrorGroupItem) errors.getChild(0, 0);
		assertTrue(error.datetime, error.datetime.contains("-112-"));

		// On the network tab, picking the error shows the Wi-Fi state stored with it.
		analyzer.getActionBar().setSelectedNavigationItem(1);
		// Idling lets the tab change settle before the click.
		shadowOf(Looper.getMainLooper()).idle();
		analyzer.lv_error.expandGroup(0);
		// The click needs a flat list position, so the child's packed position is converted, and
		// that only works once its group has been expanded.
		int flat = analyzer.lv_error.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		analyzer.lv_error.performItemClick(null, flat, error.id);
		// The first fragment of the selected tab is the Wi-Fi summary that the click fills.
		WiFiSummaryFragment summary = (WiFiSummaryFragment) analyzer.mFragmentList.get(0);
		assertEquals("classroom", summary.connectedToTextView.getText().toString());
		assertEquals("192.168.0.10", summary.ipValue.getText().toString());
		// The pager must also be visible after the click.
		assertEquals(View.VISIBLE, analyzer.findViewById(R.id.pager).getVisibility());
	}
}
