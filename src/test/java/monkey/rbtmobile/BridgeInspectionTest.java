/*
 * Bridge inspection from report creation to upload. newReport goes from the home menu through the
 * add-report list and its confirm dialog to the report screen. The first test fills two check
 * items, one with a photo, and checks the local rows. It then submits and expects one posted
 * report with two items and one photo, after which the local rows and the photo file are removed.
 * The second test renames the bridge code on the server before submitting and expects the local
 * report to be dropped without any upload.
 */
package monkey.rbtmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.check.bridge.AddNewBridgeCheckReportActivity;
import monkey.rbtmobile.check.bridge.BridgeDefectDetailActivity;
import monkey.rbtmobile.check.bridge.BridgeReportsActivity;
import monkey.rbtmobile.dao.BridgeDaliyReportsDao;
import monkey.rbtmobile.dao.BridgeRoutinetestingDao;
import monkey.rbtmobile.model.APIBridgeRoutinetestingContract;

/**
 * Native graphics make bitmaps, such as the captured photo, hold real pixels under Robolectric.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeInspectionTest extends AppTestSupport {

	/** From the home menu to a new report of the first bridge of the first area. */
	private BridgeReportsActivity newReport() throws Exception {
		MainActivity main = logInAndSync("zhangsan", "123456");
		tapRow(main, R.id.main_menus, 0);
		AddNewBridgeCheckReportActivity add = open(nextStarted(main));
		// The first child of the first area must be the expected bridge before its row is tapped.
		assertEquals("南坝大桥", ((TextView) ((android.widget.ExpandableListView) add.findViewById(R.id.add_new_report_list))
				.getExpandableListAdapter().getChildView(0, 0, false, null, null)).getText().toString());
		tapRow(add, R.id.add_new_report_list, 1);
		// Starting a report needs the confirm dialog accepted; the report screen it starts is
		// returned.
		confirmDialog();
		return open(nextStarted(add));
	}

	@Test
	public void reportWithTwoItemsAndAPhotoIsUploaded() throws Exception {
		BridgeReportsActivity reports = newReport();
		tapRow(reports, R.id.check_report_list_expandlist, 1);
		BridgeDefectDetailActivity detail = open(nextStarted(reports));
		// Saving the first item with a photo must close the detail screen.
		fillDetail(detail, 1, "12", true);
		assertTrue(detail.isFinishing());
		tapRow(reports, R.id.check_report_list_expandlist, 2);
		assertTrue(fillDetailAtLocation(nextStarted(reports), 0, "", false).isEmpty());

		BridgeRoutinetestingDao items = new BridgeRoutinetestingDao(RBTMobileApplicarion.getApp().getDb());
		// The local report is found by bridge code, and its id keys the item rows.
		String reportId = new BridgeDaliyReportsDao(RBTMobileApplicarion.getApp().getDb()).getByBridgeCode("QL001").getReportId();
		String photo = ((APIBridgeRoutinetestingContract) items.getByCheckIdAndReportId("C01", reportId)).getPhoto();
		assertEquals("轻微", items.getByCheckIdAndReportId("C01", reportId).getDefectgreeName());
		// The photo path is stored on the item row, and the file must exist before the upload.
		assertTrue(new File(photo).exists());

		click(reports, R.id.check_report_list_submit_btn);
		// Runs the upload service that the submit click started; it does not run by itself under
		// Robolectric.
		runStartedServices();
		waitFor("the upload", () -> server.getReports("Bridge").size() == 1);
		JsonObject report = server.getReports("Bridge").get(0);
		assertEquals("QL001", report.get("BridgeCode").getAsString());
		JsonArray uploaded = report.getAsJsonArray("items");
		assertEquals(2, uploaded.size());
		int photos = 0;
		for (int i = 0; i < uploaded.size(); i++) {
			photos += uploaded.get(i).getAsJsonObject().getAsJsonArray("photos").size();
		}
		// Photos are summed over all items; only the first item got one, so the total is 1.
		assertEquals(1, photos);
		waitFor("the local rows to go", () -> items.getByRepostId(reportId).isEmpty());
		// After a successful upload, the item rows and the photo file on disk are both gone.
		assertFalse(new File(photo).exists());
	}

	@Test
	public void reportOfABridgeTheServerDoesNotKnowIsDropped() throws Exception {
		BridgeReportsActivity reports = newReport();
		// The server no longer knows code QL001, which the local report still carries.
		server.change("bridges", "BridgeId", "QL001", "BridgeId", "QL901");
		click(reports, R.id.check_report_list_submit_btn);
		runStartedServices();
		BridgeDaliyReportsDao dao = new BridgeDaliyReportsDao(RBTMobileApplicarion.getApp().getDb());
		waitFor("the report to be dropped", () -> dao.getByBridgeCode("QL001") == null);
		// The report is dropped locally and nothing reaches the server.
		assertTrue(server.getReports("Bridge").isEmpty());
	}
}
