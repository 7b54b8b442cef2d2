/*
 * Stores the routine-testing check entries of bridge reports in the BridgeRoutinetesting table and
 * maps them to APIBridgeRoutinetestingContract. Within a report, an entry is identified by the
 * pair ReportId and CheckId: save calls exists on that pair to choose update or add, and update
 * rewrites the rows that match the pair. delete instead clears every entry of one report, while
 * the one-argument exists checks the Id column. Reads open a cursor, map rows with load, close the
 * cursor in finally and print errors rather than throw them.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APIBridgeRoutinetestingContract;

public class BridgeRoutinetestingDao extends BaseDao {
	
 	/**
 	 * Set by the caller. BridgeInfoContractDao passes in the same helper it uses itself.
 	 */
 	private DbHelper mDbHelper;
	
	public BridgeRoutinetestingDao(DbHelper dbHelper){
		this.mDbHelper = dbHelper;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(Object value) {
		// A quote becomes two quotes, and null becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/***
	 * 根据ReportId查询数据
	 */
	public List<BaseEntity> getByRepostId(String reportId) {
		Cursor mCursor = null ;
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		try {
			// Gets all entries of one report. With no ORDER BY, the OrderBy column plays no part
			// in the order of the returned list.
			String sql = "select  * from BridgeRoutinetesting where ReportId = '"+escapeSql(reportId)+"' ";

			mCursor = mDbHelper.rawQuery(sql);

			// 假如有数据则从第一行开始解析
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				// 循环解析
				do {
					// If load throws partway, the rows already added are returned and the rest are
					// dropped. With no match or on an error, the list is empty.
					APIBridgeRoutinetestingContract obj = load(mCursor);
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
	 * 根据CheckId和ReportId查询数据
	 */
	public APIBridgeRoutinetestingContract getByCheckIdAndReportId(String checkId, String reportId) {
		Cursor mCursor = null ;
		APIBridgeRoutinetestingContract obj = null;
		try {
			// Both parts of the key are escaped and spliced into the SQL.
			String sql = "select  * from BridgeRoutinetesting where ReportId = '"+escapeSql(reportId)+"' and CheckId = '"+escapeSql(checkId)+"' ";

			mCursor = mDbHelper.rawQuery(sql);

			// 假如有数据则从第一行开始解析
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				// 循环解析
				do {
					// The last matching row wins. The result is null when the pair is absent or
					// the query fails.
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
	
	// 根据游标获取
	private APIBridgeRoutinetestingContract load(Cursor mCursor) {
		APIBridgeRoutinetestingContract obj = new APIBridgeRoutinetestingContract();
		// Reads columns by name. Every field stays a string except OrderBy, which is read with
		// getInt.
		obj.setId(mCursor.getString(mCursor.getColumnIndex("Id")));
		obj.setSId(mCursor.getString(mCursor.getColumnIndex("SId")));
		obj.setBridgeId(mCursor.getString(mCursor.getColumnIndex("BridgeId")));
		obj.setBridgeCode(mCursor.getString(mCursor.getColumnIndex("BridgeCode")));
		obj.setCheckId(mCursor.getString(mCursor.getColumnIndex("CheckId")));
		obj.setCheckName(mCursor.getString(mCursor.getColumnIndex("CheckName")));
		obj.setDamagedRange(mCursor.getString(mCursor.getColumnIndex("DamagedRange")));
		obj.setDescription(mCursor.getString(mCursor.getColumnIndex("Description")));
		obj.setReportId(mCursor.getString(mCursor.getColumnIndex("ReportId")));
		obj.setCreatedBy(mCursor.getString(mCursor.getColumnIndex("CreatedBy")));
		obj.setCreateTime(mCursor.getString(mCursor.getColumnIndex("CreateTime")));
		obj.setOrderBy(mCursor.getInt(mCursor.getColumnIndex("OrderBy")));
		obj.setDefectgreeId(mCursor.getString(mCursor.getColumnIndex("DefectgreeId")));
		obj.setDefectTypeUnit(mCursor.getString(mCursor.getColumnIndex("DefectTypeUnit")));
		obj.setDamageValue(mCursor.getString(mCursor.getColumnIndex("DamageValue")));
		obj.setPhoto(mCursor.getString(mCursor.getColumnIndex("Photo")));
		obj.setDefectgreeName(mCursor.getString(mCursor.getColumnIndex("DefectgreeName")));
		obj.setLongitude(mCursor.getString(mCursor.getColumnIndex("Longitude")));
		obj.setLatitude(mCursor.getString(mCursor.getColumnIndex("Latitude")));
		return obj;
	}

	@Override
	public boolean update(BaseEntity baseEntity) {
		APIBridgeRoutinetestingContract obj = (APIBridgeRoutinetestingContract) baseEntity;
		ContentValues values = new ContentValues();
		values.put("Id", obj.getId());
		values.put("SId", obj.getSId());
		values.put("BridgeId", obj.getBridgeId());
		values.put("BridgeCode", obj.getBridgeCode());
		values.put("CheckId", obj.getCheckId());
		values.put("CheckName", obj.getCheckName());
		values.put("DamagedRange", obj.getDamagedRange());
		values.put("Description", obj.getDescription());
		values.put("ReportId", obj.getReportId());
		values.put("CreatedBy", obj.getCreatedBy());
		values.put("CreateTime", obj.getCreateTime());
		values.put("OrderBy", obj.getOrderBy());
		values.put("DefectgreeId", obj.getDefectgreeId());
		values.put("DefectgreeName", obj.getDefectgreeName());
		values.put("DefectTypeUnit", obj.getDefectTypeUnit());
		values.put("Photo", obj.getPhoto());
		values.put("DamageValue", obj.getDamageValue());
		values.put("Longitude", obj.getLongitude());
		values.put("Latitude", obj.getLatitude());
		// The where clause matches on ReportId and CheckId, so Id and every other column in values
		// are overwritten on any row that holds that pair.
		String where = "ReportId = '" + escapeSql(obj.getReportId()) + "' and CheckId = '"+ escapeSql(obj.getCheckId()) +"' ";
		// True only when the helper reports at least one changed row.
		return (mDbHelper.update("BridgeRoutinetesting", values, where) > 0) ? true : false;
	}

	@Override
	public boolean delete(String Id) {
		// The argument is compared with ReportId, not Id, so one call removes every check entry of
		// a report. BridgeInfoContractDao.delOrSave calls it with a report id in this way.
		return mDbHelper.delete("BridgeRoutinetesting", "ReportId = '" + escapeSql(Id) + "'") > 0;
	}

	
	public boolean exists(String ReportId,String checkId) {
		boolean flag = false;
		Cursor cursor = null ;
		try {
			// This is the pair check that save uses to choose between update and add.
			cursor = mDbHelper.rawQuery("select ReportId,CheckId from BridgeRoutinetesting where ReportId ='" + escapeSql(ReportId) + "' and CheckId ='"+escapeSql(checkId)+"'");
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
	
	@Override
	public boolean exists(String id) {
		boolean flag = false;
		Cursor cursor = null ;
		try {
			// Looks up by the Id column, a different key from the ReportId and CheckId pair that
			// save and update use.
			cursor = mDbHelper.rawQuery("select ReportId from BridgeRoutinetesting where Id ='" + escapeSql(id) + "'");
			// move cursor to first row if it is not empty
			cursor.moveToFirst();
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
		// the list stays empty.
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql = new StringBuilder();
		if (baseEntity != null) {
			APIBridgeRoutinetestingContract obj = (APIBridgeRoutinetestingContract) baseEntity;
			strSql.delete(0, strSql.length());
			strSql.append("insert into BridgeRoutinetesting(");
			// The column order must match the appended values. OrderBy is written as a number.
			strSql.append("Id,SId,BridgeId,BridgeCode,CheckId,CheckName,DamagedRange,Description,ReportId,CreatedBy,CreateTime,OrderBy,DefectgreeId,DefectgreeName,DefectTypeUnit,Photo,DamageValue,Longitude,Latitude) values(");
			strSql.append(literal(obj.getId()));
			strSql.append(",");
			strSql.append(literal(obj.getSId()));
			strSql.append(",");
			strSql.append(literal(obj.getBridgeId()));
			strSql.append(",");
			strSql.append(literal(obj.getBridgeCode()));
			strSql.append(",");
			strSql.append(literal(obj.getCheckId()));
			strSql.append(",");
			strSql.append(literal(obj.getCheckName()));
			strSql.append(",");
			strSql.append(literal(obj.getDamagedRange()));
			strSql.append(",");
			strSql.append(literal(obj.getDescription()));
			strSql.append(",");
			strSql.append(literal(obj.getReportId()));
			strSql.append(",");
			strSql.append(literal(obj.getCreatedBy()));
			strSql.append(",");
			strSql.append(literal(obj.getCreateTime()));
			strSql.append(",");
			strSql.append(obj.getOrderBy());
			strSql.append(",");
			strSql.append(literal(obj.getDefectgreeId()));
			strSql.append(",");
			strSql.append(literal(obj.getDefectgreeName()));
			strSql.append(",");
			strSql.append(literal(obj.getDefectTypeUnit()));
			strSql.append(",");
			strSql.append(literal(obj.getPhoto()));
			strSql.append(",");
			strSql.append(literal(obj.getDamageValue()));
			strSql.append(",");
			strSql.append(literal(obj.getLongitude()));
			strSql.append(",");
			strSql.append(literal(obj.getLatitude()));
			strSql.append(");");
			sqlList.add(strSql.toString());
		}
		// The result is whatever the helper reports for running the list as one transaction.
		return mDbHelper.execSQLTransaction(sqlList);
	}
	
	public boolean save(BaseEntity baseEntity) {
		boolean flag = false;
		APIBridgeRoutinetestingContract obj = (APIBridgeRoutinetestingContract) baseEntity;
		if (obj != null) {
			// Example: for an entity with ReportId R1 and CheckId C2, an existing R1/C2 row is
			// updated in place, otherwise a new row is inserted. Id plays no part in this choice,
			// and a null entity returns false.
			if (exists(obj.getReportId(),obj.getCheckId())) {
				flag = update(baseEntity);
			} else {
				flag = add(baseEntity);
			}
		}
		return flag;
	}

	@Override
	public boolean save(List<BaseEntity> baseEntityList) {
		// Results of single saves are ignored. Any non-empty list returns true, and a null or
		// empty list returns false.
		if (baseEntityList != null && baseEntityList.size() > 0) {
			for (BaseEntity baseEntity : baseEntityList) {
				save(baseEntity);
			}
			return true;
		} else {
			return false;
		}
	}



}
