/*
 * Robolectric tests of tunnel daily reports: two reports of different types uploaded together, an
 * item that can't be saved when its check item lacks degrees, and a report dropped when the server
 * no longer knows its tunnel. reportOfType drives the add-report screens to a
 * TunnelReportsActivity. Uploads run through runStartedServices and are checked against the
 * server's stored reports.
 */
package monkey.rbtmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.check.tunnel.TunnelDefectDetailActivity;
import monkey.rbtmobile.check.tunnel.TunnelReportsActivity;
import monkey.rbtmobile.dao.TunnelDaliyReportsDao;

public class TunnelInspectionTest extends AppTestSupport {

	/** Chooses the first tunnel and the report type at the row, from the given screen. */
	private TunnelReportsActivity reportOfType(android.app.Activity add, int typeRow) throws Exception {
		// Row 1 is the tunnel that the assertions below expect as SD001. The type row picked next
		// decides the report's Type.
		tapRow(add, R.id.add_new_report_list, 1);
		android.app.Activity types = open(nextStarted(add));
		tapRow(types, R.id.tunnel_report_type_list, typeRow);
		confirmDialog();
		return open(nextStarted(types));
	}

	@Test
	public void reportsOfTwoTypesAreUploaded() throws Exception {
		MainActivity main = logInAndSync("zhangsan", "123456");
		tapRow(main, R.id.main_menus, 2);
		TunnelReportsActivity reports = reportOfType(open(nextStarted(main)), 0);
		tapRow(reports, R.id.check_report_list_expandlist, 1);
		fillDetail(open(nextStarted(reports)), 0, "", true);

		click(reports, R.id.title_add_btn);
		// A second report is added through the title button with type row 1, so the list then
		// holds one group per report, which makes a group count of 2.
		reports = reportOfType(open(nextStarted(reports)), 1);
		ExpandableListView list = (ExpandableListView) reports.findViewById(R.id.check_report_list_expandlist);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		list.getExpandableListAdapter().getGroupView(1, false, null, list).performClick();
		tapRow(reports, R.id.check_report_list_expandlist, 2);
		assertTrue(fillDetailAtLocation(nextStarted(reports), 0, "", false).isEmpty());

		click(reports, R.id.check_report_list_submit_btn);
		runStartedServices();
		// The test waits for two stored tunnel reports. Each must carry SD001, exactly one item,
		// and no field sent as the string "null". Type rows 0 and 1 must come back as Types "1"
		// and "4".
		waitFor("the upload", () -> server.getReports("Tunnel").size() == 2);
		Set<String> types = new HashSet<String>();
		for (com.google.gson.JsonObject report : server.getReports("Tunnel")) {
			assertEquals("SD001", report.get("TunnelCode").getAsString());
			assertEquals(1, report.getAsJsonArray("items").size());
			assertFalse(report.toString().contains("\"null\""));
			types.add(report.get("Type").getAsString());
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList("1", "4")), types);
	}

	@Test
	public void itemWithoutDegreesIsNotSaved() throws Exception {
		// dropDegrees("C21") runs before log-in and sync, so the synced data reflects it when the
		// 衬砌 detail screen is opened.
		dropDegrees("C21");
		MainActivity main = logInAndSync("zhangsan", "123456");
		tapRow(main, R.id.main_menus, 2);
		TunnelReportsActivity reports = reportOfType(open(nextStarted(main)), 0);
		tapRow(reports, R.id.check_report_list_expandlist, 1);
		TunnelDefectDetailActivity detail = open(nextStarted(reports));
		assertEquals("衬砌", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
		saveIsRefused(detail, R.id.detailtype_defect_type_name_layout);
	}

	@Test
	public void reportOfATunnelTheServerDoesNotKnowIsDropped() throws Exception {
		MainActivity main = logInAndSync("zhangsan", "123456");
		tapRow(main, R.id.main_menus, 2);
		TunnelReportsActivity reports = reportOfType(open(nextStarted(main)), 2);
		// The server's tunnel code changes after the report is made, so the upload gets the
		// server's 404 for SD001. The app must then delete its local SD001 report, and the server
		// must store nothing.
		server.change("tunnelinfos", "TunnelCode", "SD001", "TunnelCode", "SD901");
		click(reports, R.id.check_report_list_submit_btn);
		runStartedServices();
		TunnelDaliyReportsDao dao = new TunnelDaliyReportsDao(RBTMobileApplicarion.getApp().getDb());
		waitFor("the report to be dropped", () -> dao.getByCode("SD001").isEmpty());
		assertTrue(server.getReports("Tunnel").isEmpty());
	}
}
