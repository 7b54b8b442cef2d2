/*
 * Reads and writes rows of the Bridge table and maps each row to a BridgeInfoContract through
 * load. Each query opens a cursor through the shared DbHelper, maps the rows, closes the cursor in
 * finally and only prints exceptions, so callers get null or an empty list instead of an error.
 * Writes are keyed on BrId: save and delOrSave call exists first, then either update or add. For a
 * bridge flagged for removal, delOrSave also deletes its report and that report's routine-testing
 * rows through the two DAOs built in the constructor, then deletes the bridge.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.BridgeDaliyReportsContract;
import monkey.rbtmobile.model.BridgeInfoContract;

/**
 * 桥梁信息Dao类
 */
public class BridgeInfoContractDao extends BaseDao {

	/**
	 * Every query and write in this class goes through this helper, and the constructor hands the
	 * same helper to both DAOs below so they work on the same database.
	 */
	private DbHelper mDbHelper;
	/**
	 * Used only by delOrSave, to find and delete the report tied to a bridge being removed.
	 */
	private BridgeDaliyReportsDao dao;
	/**
	 * Used only by delOrSave, to delete the routine-testing rows of that report.
	 */
	private BridgeRoutinetestingDao detailDao;

	public BridgeInfoContractDao(DbHelper dbHelper) {
		this.mDbHelper = dbHelper;
		dao = new BridgeDaliyReportsDao(mDbHelper);
		detailDao = new BridgeRoutinetestingDao(mDbHelper);
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(Object value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
		// becomes O''Neil. String.valueOf turns null into the text null, so a null id is matched
		// or stored as that text, not as SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}

	/***
	 * 根据id查询数据
	 */
	public BridgeInfoContract getByBrId(String BrId) {
		Cursor mCursor = null ;
		BridgeInfoContract obj = null ;
		try {
			
			mCursor = mDbHelper.rawQuery("select  * from Bridge where BrId ='" + escapeSql(BrId) + "'");

			// 假如有数据则从第一行开始解析
			if (mCursor != null && mCursor.getCount() > 0) {
				// Each row overwrites obj, so if several rows share a BrId the last one is
				// returned. With no row, or on any exception, the result stays null.
				mCursor.moveToFirst();

				// 循环解析
				do {
					obj = load(mCursor);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			// Errors are only printed, including a bad FullLength value thrown from load, so the
			// caller just sees null.
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return obj;
	}
	
	/***
	 * 根据geoInfoId查询数据
	 */
	public List<BaseEntity> getByGeoInfoId(String GeoInfoId) {

		Cursor mCursor = null;
		List<BaseEntity> bridgeList = new ArrayList<BaseEntity>();

		try {
			
			mCursor = mDbHelper.rawQuery("select  * from Bridge where GeoInfoId ='" + escapeSql(GeoInfoId) + "'");

			// 假如有数据则从第一行开始解析
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				// 循环解析
				do {
					// The catch sits outside the loop, so if load throws partway the rows already
					// added are kept and the rest are dropped.
					BridgeInfoContract obj = load(mCursor);
					bridgeList.add(obj);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		// Always a list and never null, empty when nothing matches or the query fails.
		return bridgeList;
	}
	

	/**
	 * 查询所有桥梁
	 */
	public List<BaseEntity> get() {

		Cursor mCursor = null;
		List<BaseEntity> bridgeList = new ArrayList<BaseEntity>();

		try {
			// The whole table with no ORDER BY, so rows come back in whatever order SQLite gives.
			String sql = "select  * from Bridge";

			mCursor = mDbHelper.rawQuery(sql);

			// 假如有数据则从第一行开始解析
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				// 循环解析
				do {
					BridgeInfoContract obj = load(mCursor);
					bridgeList.add(obj);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return bridgeList;
	}
	
	/**
	 * 根据资产类型Id查询所有桥梁
	 */
	public List<BaseEntity> getCountByAssetsType(int assetsType) {
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		Cursor mCursor = null;
		try {
			// Returns every matching row as a BridgeInfoContract, not a number. An int needs no
			// quoting, so it is appended as is.
			String sql = "select  * from Bridge where AssetsType = " + assetsType;

			mCursor = mDbHelper.rawQuery(sql);

			// 假如有数据则从第一行开始解析
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				// 循环解析
				do {
					BridgeInfoContract obj = load(mCursor);
					list.add(obj);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}

	/***
	 * 根据BridgeId(编号)查询数据
	 */
	public BridgeInfoContract getByBridgeId(String BridgeId) {
		Cursor mCursor = null ;
		BridgeInfoContract obj = null ;
		try {
			
			// Matches the BridgeId column rather than the BrId key. As in getByBrId, the last
			// matching row wins, and the result is null when none match.
			mCursor = mDbHelper.rawQuery("select  * from Bridge where BridgeId ='" + escapeSql(BridgeId) + "'");

			// 假如有数据则从第一行开始解析
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				// 循环解析
				do {
					obj = load(mCursor);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return obj;
	}

	private BridgeInfoContract load(Cursor mCursor) {
		BridgeInfoContract obj = new BridgeInfoContract();
		// Looks up every column by name, so it works with select * whatever the column order.
		// AssetsType is read as an int. FullLength is read as text and parsed with Double.valueOf,
		// which throws on null or non-numeric text, and the calling query's catch then ends the
		// read.
		obj.setBrId(mCursor.getString(mCursor.getColumnIndex("BrId")));
		obj.setBridgeId(mCursor.getString(mCursor.getColumnIndex("BridgeId")));
		obj.setRoadId(mCursor.getString(mCursor.getColumnIndex("RoadId")));
		obj.setBridgeName(mCursor.getString(mCursor.getColumnIndex("BridgeName")));
		obj.setGeoInfoId(mCursor.getString(mCursor.getColumnIndex("GeoInfoId")));
		obj.setGeoInfoCode(mCursor.getString(mCursor.getColumnIndex("GeoInfoCode")));
		obj.setGeoInfoName(mCursor.getString(mCursor.getColumnIndex("GeoInfoName")));
		obj.setDepartmentId(mCursor.getString(mCursor.getColumnIndex("DepartmentId")));
		obj.setDeptInfoCode(mCursor.getString(mCursor.getColumnIndex("DeptInfoCode")));
		obj.setDeptInfoName(mCursor.getString(mCursor.getColumnIndex("DeptInfoName")));
		obj.setLongitude(mCursor.getString(mCursor.getColumnIndex("Longitude")));
		obj.setLatitude(mCursor.getString(mCursor.getColumnIndex("Latitude")));
		obj.setAssetsType(mCursor.getInt(mCursor.getColumnIndex("AssetsType")));
		obj.setFullLength(Double.valueOf(mCursor.getString(mCursor.getColumnIndex("FullLength"))));
		return obj;
	}

	@Override
	public boolean update(BaseEntity baseEntity) {
		// Any entity of another type makes this cast throw ClassCastException.
		BridgeInfoContract obj = (BridgeInfoContract) baseEntity;
		ContentValues values = new ContentValues();
		values.put("BrId", obj.getBrId());
		values.put("BridgeId", obj.getBridgeId());
		values.put("BridgeName", obj.getBridgeName());
		values.put("RoadId", obj.getRoadId());
		values.put("GeoInfoId", obj.getGeoInfoId());
		values.put("GeoInfoCode", obj.getGeoInfoCode());
		values.put("GeoInfoName", obj.getGeoInfoName());
		values.put("DepartmentId", obj.getDepartmentId());
		values.put("DeptInfoName", obj.getDeptInfoName());
		values.put("DeptInfoCode", obj.getDeptInfoCode());
		values.put("Longitude", obj.getLongitude());
		values.put("Latitude", obj.getLatitude());
		values.put("AssetsType", obj.getAssetsType());
		values.put("FullLength", obj.getFullLength());
		// The update is keyed on BrId, the same key save uses to choose update versus insert, so a
		// changed BridgeId is written too.
		String where = "BrId = ?";
		// BrId is passed as a bound argument, not spliced into the SQL. The result is true only
		// when the helper reports at least one changed row.
		return (mDbHelper.update("Bridge", values, where, new String[] { obj.getBrId() }) > 0) ? true : false;
	}

	@Override
	public boolean delete(String Id) {
		// Removes by the BrId key and is true only when something was deleted.
		return mDbHelper.delete("Bridge", "BrId = '" + escapeSql(Id) + "'") > 0;
	}
	
	public boolean delete(){
		// Passes null as the condition, so no row filter is applied, and the result is false when
		// nothing was deleted.
		return mDbHelper.delete("Bridge", null) > 0;
	}

	public boolean deleteByBridgeId(String BridgeId) {
		// Matches the BridgeId column instead of the BrId key.
		return mDbHelper.delete("Bridge", "BridgeId = '" + escapeSql(BridgeId) + "'") > 0;
	}

	@Override
	public boolean exists(String BrId) {
		boolean flag = false;
		Cursor cursor = null ;
		try {
			 // Only BrId is selected because only the row count matters.
			 cursor = mDbHelper.rawQuery("select BrId from Bridge where BrId ='" + escapeSql(BrId) + "'");
			// move cursor to first row if it is not empty
			cursor.moveToFirst();
			// If rawQuery gave back null, moveToFirst throws, the catch runs and false is
			// returned.
			flag = cursor.getCount() != 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	private boolean add(BaseEntity baseEntity) {
		// Builds one insert statement and runs it through execSQLTransaction. With a null entity
		// the list stays empty and the helper's result for an empty list is returned.
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql = new StringBuilder();
		if (baseEntity != null) {
			BridgeInfoContract obj = (BridgeInfoContract) baseEntity;
			strSql.delete(0, strSql.length());
			strSql.append("insert into Bridge(");
			// This column order must match the append order below. Every value, AssetsType and
			// FullLength included, is wrapped in quotes.
			strSql.append("BrId,BridgeId,BridgeName,RoadId,GeoInfoId,GeoInfoCode,GeoInfoName,DepartmentId,DeptInfoCode,DeptInfoName,Longitude,Latitude,AssetsType,FullLength) values('");
			strSql.append(escapeSql(obj.getBrId()));
			strSql.append("','");
			strSql.append(escapeSql(obj.getBridgeId()));
			strSql.append("','");
			strSql.append(escapeSql(obj.getBridgeName()));
			strSql.append("','");
			strSql.append(escapeSql(obj.getRoadId()));
			strSql.append("','");
			strSql.append(escapeSql(obj.getGeoInfoId()));
			strSql.append("','");
			strSql.append(escapeSql(obj.getGeoInfoCode()));
			strSql.append("','");
			strSql.append(escapeSql(obj.getGeoInfoName()));
			strSql.append("','");
			strSql.append(escapeSql(obj.getDepartmentId()));
			strSql.append("','");
			strSql.append(escapeSql(obj.getDeptInfoCode()));
			strSql.append("','");
			strSql.append(escapeSql(obj.getDeptInfoName()));
			strSql.append("','");
			strSql.append(escapeSql(obj.getLongitude()));
			strSql.append("','");
			strSql.append(escapeSql(obj.getLatitude()));
			strSql.append("','");
			strSql.append(obj.getAssetsType());
			strSql.append("','");
			strSql.append(obj.getFullLength());
			strSql.append("');");
			sqlList.add(strSql.toString());
		}
		return mDbHelper.execSQLTransaction(sqlList);
	}

	public boolean save(BaseEntity baseEntity) {
		boolean flag = false;
		BridgeInfoContract obj = (BridgeInfoContract) baseEntity;
		if (obj != null) {
			// Upsert on BrId: an existing row is updated in place, otherwise a new one is
			// inserted. A null entity returns false without touching the database.
			if (exists(obj.getBrId())) {
				flag = update(baseEntity);
			} else {
				flag = add(baseEntity);
			}
		}
		return flag;
	}

	@Override
	public boolean save(List<BaseEntity> baseEntityList) {
		// Results of single saves are ignored, so any non-empty list returns true even if every
		// save failed. A null or empty list returns false.
		if (baseEntityList != null && baseEntityList.size() > 0) {
			for (BaseEntity baseEntity : baseEntityList) {
				save(baseEntity);
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * dao and detailDao, made in the constructor, remove the bridge's report with it.
	 */
	public boolean delOrSave(BaseEntity baseEntity){
		boolean flag = false;
		BridgeInfoContract obj = (BridgeInfoContract) baseEntity;
		if(obj != null){
			// Only an IsDel of exactly 1 removes the bridge. Any other value takes the same
			// update-or-insert path as save.
			if(obj.getIsDel()==1){
				// The report is found by the bridge's BridgeId column, not BrId. If none is found,
				// only the bridge row is deleted.
				BridgeDaliyReportsContract report = dao.getByBridgeCode(obj.getBridgeId());
				if(report != null){
					// detailDao.delete matches on ReportId, so this removes every routine-testing
					// row of the report before the report row itself is deleted.
					detailDao.delete(report.getReportId());
					dao.delete(report.getReportId());
				}
				// The returned flag reflects only this bridge delete, not the report deletions
				// above.
				flag = delete(obj.getBrId());
			}else{
				if(exists(obj.getBrId())){
					flag = update(baseEntity);
				}else{
					flag = add(baseEntity);
				}
			}
		}
		return flag;
	}
	
	public boolean delOrSave(List<BaseEntity> baseEntityList) {
		// Like save(List), this returns true for any non-empty list whatever each item's result
		// was.
		if (baseEntityList != null && baseEntityList.size() > 0) {
			for (BaseEntity baseEntity : baseEntityList) {
				delOrSave(baseEntity);
			}
			return true;
		} else {
			return false;
		}
	}
}
