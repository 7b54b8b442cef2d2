/*
 * Road inspection flow. newReport opens the second home menu entry and starts a report for the
 * first segment. reportWithOneItem fills its first item with a photo. The tests check an upload of
 * two items with no literal "null" strings while the user's NickName is null, that an item without
 * degree options cannot be saved, and that a failed upload keeps the report and posts a failure
 * notification.
 */
package monkey.rbtmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.check.road.RoadDefectDetailActivity;
import monkey.rbtmobile.check.road.RoadReportsActivity;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.dao.RoadDaliyReportsDao;

public class RoadInspectionTest extends AppTestSupport {

	/** From the home menu to a new report of the first segment. */
	private RoadReportsActivity newReport() throws Exception {
		MainActivity main = logInAndSync("zhangsan", "123456");
		tapRow(main, R.id.main_menus, 1);
		// Kept as a plain Activity, since only its list and the activity it starts are used.
		android.app.Activity add = open(nextStarted(main));
		tapRow(add, R.id.add_new_report_list, 1);
		confirmDialog();
		return open(nextStarted(add));
	}

	/** A new report of the first segment, with its first item filled. */
	private RoadReportsActivity reportWithOneItem() throws Exception {
		RoadReportsActivity reports = newReport();
		tapRow(reports, R.id.check_report_list_expandlist, 1);
		fillDetail(open(nextStarted(reports)), 1, "5", true);
		return reports;
	}

	@Test
	public void reportWithTwoItemsAndAPhotoIsUploaded() throws Exception {
		// Set before login, so the user's missing NickName is what the report is built with.
		server.change("users", "UserName", "zhangsan", "NickName", null);
		RoadReportsActivity reports = reportWithOneItem();
		tapRow(reports, R.id.check_report_list_expandlist, 3);
		// The third row is filled at location index 2 with value 8 and no photo.
		assertTrue(fillDetailAtLocation(nextStarted(reports), 2, "8", false).isEmpty());
		click(reports, R.id.check_report_list_submit_btn);
		runStartedServices();
		waitFor("the upload", () -> server.getReports("Road").size() == 1);
		JsonObject report = server.getReports("Road").get(0);
		assertEquals("LD001", report.get("RoadSegmentCode").getAsString());
		assertEquals(2, report.getAsJsonArray("items").size());
		// A missing NickName must not be sent as the text "null" in any field.
		assertFalse(report.toString().contains("\"null\""));
		RoadDaliyReportsDao dao = new RoadDaliyReportsDao(RBTMobileApplicarion.getApp().getDb());
		// After the upload succeeds, the local report for the segment is deleted.
		waitFor("the local report to go", () -> dao.getByRoadSegmentCode("LD001") == null);
	}

	@Test
	public void itemWithoutDegreesIsNotSaved() throws Exception {
		// Removes the degree options for item C11, the item whose detail is opened below.
		dropDegrees("C11");
		RoadReportsActivity reports = newReport();
		tapRow(reports, R.id.check_report_list_expandlist, 1);
		RoadDefectDetailActivity detail = open(nextStarted(reports));
		// The title confirms the detail screen belongs to the item without degrees.
		assertEquals("路面清洁", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
		saveIsRefused(detail, R.id.detailtype_defect_drop_icon_img);
	}

	@Test
	public void reportStaysWhenTheServerIsDown() throws Exception {
		RoadReportsActivity reports = reportWithOneItem();
		stopServer();
		click(reports, R.id.check_report_list_submit_btn);
		runStartedServices();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The failure shows as a notification under the road upload id with the failure title.
		waitFor("the failure notice", () -> shadowOf(notifications).getNotification(Constant.ROAD_UPLOAD_NOTIFICATION_ID) != null
				&& "道路数据上传失败".equals(shadowOf(shadowOf(notifications).getNotification(Constant.ROAD_UPLOAD_NOTIFICATION_ID)).getContentTitle()));
		// The report stays in the local database, so it can be submitted again.
		assertNotNull(new RoadDaliyReportsDao(RBTMobileApplicarion.getApp().getDb()).getByRoadSegmentCode("LD001"));
	}
}
