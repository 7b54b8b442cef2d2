/*
 * Checks the database schema and the DAOs directly, without UI or the stub server. It covers the
 * table list and upgrade columns, saving, updating and deleting a user through the IsDel flag, and
 * a segment deletion that also removes its road report.
 */
package monkey.rbtmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.dao.RoadDaliyReportsDao;
import monkey.rbtmobile.dao.SegmentContractDao;
import monkey.rbtmobile.dao.UserInfoContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.RoadDaliyReportsContract;
import monkey.rbtmobile.model.SegmentContract;
import monkey.rbtmobile.model.UserInfoContract;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Test
	public void schemaHoldsEveryTableWithItsUpgradeColumns() {
		DbHelper db = RBTMobileApplicarion.getApp().getDb();
		Set<String> tables = new HashSet<String>();
		// sqlite_master lists every table. Collecting the names lets containsAll pass even when
		// extra tables exist.
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table'");
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();
		assertTrue(tables.containsAll(Arrays.asList("User", "Area", "Bridge", "Road", "Tunnel", "CheckItems", "Degree",
				"BridgeDaliyReports", "BridgeRoutinetesting", "RoadDaliyReports", "RoadRoutinetesting",
				"TunnelDaliyReports", "TunnelRoutinetesting", "Message", "Function")));
		// The query fails if either column is missing, so a successful query with two columns
		// proves both upgrade columns exist.
		cursor = db.rawQuery("select AssetsType, FullLength from Bridge");
		assertEquals(2, cursor.getColumnCount());
		cursor.close();
	}

	@Test
	public void userIsSavedReadAndDeletedByIsDel() {
		UserInfoContractDao dao = new UserInfoContractDao(RBTMobileApplicarion.getApp().getDb());
		UserInfoContract user = new UserInfoContract();
		user.setId("U9");
		// The apostrophe checks that lookups by name still work when the value contains a quote.
		user.setUserName("o'neil");
		user.setTelNum("13900000009");
		dao.save(user);
		assertEquals("13900000009", dao.getByUserName("o'neil").getTelNum());

		user.setTelNum("13900000010");
		// With IsDel still 0, delOrSave updates the existing row for id U9 rather than deleting
		// it.
		dao.delOrSave(user);
		assertEquals("13900000010", dao.getUserById("U9").getTelNum());

		user.setIsDel(1);
		dao.delOrSave(user);
		// Setting IsDel to 1 makes delOrSave remove the row.
		assertNull(dao.getUserById("U9"));
	}

	@Test
	public void deletedSegmentTakesItsReportAlong() {
		DbHelper db = RBTMobileApplicarion.getApp().getDb();
		SegmentContract road = new SegmentContract();
		road.setId("S9");
		road.setCode("LD009");
		new SegmentContractDao(db).save(road);
		RoadDaliyReportsContract report = new RoadDaliyReportsContract();
		report.setReportId("R9");
		report.setRoadSegmentCode("LD009");
		RoadDaliyReportsDao reports = new RoadDaliyReportsDao(db);
		reports.save(report);

		road.setIsDel(1);
		assertTrue(new SegmentContractDao(db).delOrSave(road));
		assertNull(new SegmentContractDao(db).getById("S9"));
		// Deleting the segment also removes the report whose RoadSegmentCode matches the segment's
		// code.
		assertNull(reports.getByRoadSegmentCode("LD009"));
	}
}
