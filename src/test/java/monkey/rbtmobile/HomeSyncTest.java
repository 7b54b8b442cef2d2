/*
 * Tests the first full sync and the incremental UpdateBaseDataService. The first test checks that
 * the home chart pager and the bridge table are filled. The second opens the sync screen from
 * personal settings twice, the second time with the server stopped, and expects the done text and
 * then the failed text. The last two move the stored last-update time back, change server records
 * and run the update service. They then check which bridges are removed, renamed or kept, and
 * whether the stored time advances.
 */
package monkey.rbtmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.BridgeInfoContractDao;
import monkey.rbtmobile.model.BridgeInfoContract;
import monkey.rbtmobile.service.UpdateBaseDataService;
import monkey.rbtmobile.view.CustomViewPager;

public class HomeSyncTest extends AppTestSupport {

	@Test
	public void firstSyncFillsTheTablesAndTheHomeCharts() throws Exception {
		MainActivity main = logInAndSync("zhangsan", "123456");
		CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.main_chart_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// One indicator per chart page, so it matches the three pages.
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.main_chart_ViewPagerTagPanel)).getChildCount());
		PieChart bridges = (PieChart) pager.getChildAt(0).findViewById(R.id.main_chart);
		// The pie labels count the synced bridges by size class: 1 + 1 + 2 = 4, which matches the
		// bridge table count at 420.
		assertEquals("[特大桥1座, 大桥1座, 中桥2座]", bridges.getData().getXVals().toString());
		assertEquals("桥梁概况信息", ((TextView) pager.getChildAt(0).findViewById(R.id.main_chart_title)).getText());
		assertEquals(4, new BridgeInfoContractDao(RBTMobileApplicarion.getApp().getDb()).get().size());
	}

	@Test
	public void dataShareFollowsTheSyncToDoneOrFailed() throws Exception {
		logInAndSync("zhangsan", "123456");
		for (String expected : new String[] {"同步完成", "同步失败"}) {
			if (expected.equals("同步失败")) {
				// The second pass stops the server first, so the same steps must end in failure.
				stopServer();
			}
			// A fresh settings screen each pass makes nextStarted return this pass's sync screen.
			PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
			click(settings, R.id.personal_setting_data_share_layout);
			SyncActivity sync = open(nextStarted(settings));
			runStartedServices();
			TextView progress = (TextView) sync.findViewById(R.id.Synchronization_currentProgress_txt);
			waitFor(expected, () -> progress.getText().toString().equals(expected));
		}
	}

	@Test
	public void updateRemovesWhatTheServerDeletedAndKeepsItsTime() throws Exception {
		logInAndSync("zhangsan", "123456");
		BridgeInfoContractDao bridges = new BridgeInfoContractDao(RBTMobileApplicarion.getApp().getDb());
		BridgeInfoContract old = new BridgeInfoContract();
		old.setBrId("B5");
		old.setBridgeId("QL005");
		old.setBridgeName("旧木桥");
		// A bridge that exists only locally; the update must remove it.
		bridges.save(old);
		// Setting the stored time back makes the server's changes count as newer. The time is
		// compared as text, which orders correctly in this fixed-width format.
		GetSysInfor.getInstance().putLastUpdateDate(RuntimeEnvironment.getApplication(), "2026-05-01 00:00:00");
		server.change("bridges", "BridgeId", "QL002", "BridgeName", "盘龙江大桥");
		// After the update, the bridge appears under its new code QL903 with its name unchanged.
		server.change("bridges", "BridgeId", "QL003", "BridgeId", "QL903");

		// Creates and starts the service directly with flags 0 and start id 1, instead of through
		// an intent.
		Robolectric.buildService(UpdateBaseDataService.class).create().startCommand(0, 1);
		waitFor("the update", () -> bridges.getByBridgeId("QL005") == null
				&& "盘龙江大桥".equals(bridges.getByBridgeId("QL002").getBridgeName()));
		assertEquals("圆通桥", bridges.getByBridgeId("QL903").getBridgeName());
		assertTrue(GetSysInfor.getInstance().getLastUpdateDate(RuntimeEnvironment.getApplication())
				.compareTo("2026-05-01 00:00:00") > 0);
		assertEquals("南坝大桥", bridges.getByBridgeId("QL001").getBridgeName());
		// The update must not start any further service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void updateThatFailsToSaveKeepsTheOldTime() throws Exception {
		logInAndSync("zhangsan", "123456");
		BridgeInfoContractDao bridges = new BridgeInfoContractDao(RBTMobileApplicarion.getApp().getDb());
		GetSysInfor.getInstance().putLastUpdateDate(RuntimeEnvironment.getApplication(), "2026-05-01 00:00:00");
		server.change("bridges", "BridgeId", "QL002", "BridgeName", "盘龙江大桥");
		// A non-numeric OrderBy makes saving the check items fail. The bridges are still saved,
		// but the stored time must stay as it was.
		server.change("checkitems", "Id", "C41", "OrderBy", "末");

		Robolectric.buildService(UpdateBaseDataService.class).create().startCommand(0, 1);
		waitFor("the bridges", () -> "盘龙江大桥".equals(bridges.getByBridgeId("QL002").getBridgeName()));
		assertEquals("2026-05-01 00:00:00", GetSysInfor.getInstance().getLastUpdateDate(RuntimeEnvironment.getApplication()));
	}
}
