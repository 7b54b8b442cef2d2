/*
 * Stores BridgeDaliyReportsContract objects in the BridgeDaliyReports table through a DbHelper,
 * with ReportId as the key. Reads run raw SELECT statements and turn each cursor row into an
 * object through load, closing the cursor in a finally block. save checks exists first and then
 * calls update or the private add, which builds an INSERT statement and runs it in a transaction.
 * The batch save calls the single save once for each element.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.BridgeDaliyReportsContract;

public class BridgeDaliyReportsDao extends BaseDao {

	/**
	 * Given by the constructor; every query and write in this class goes through it.
	 */
	private DbHelper mDbHelper;

	/**
	 * 构造函数
	 */
	public BridgeDaliyReportsDao (DbHelper db) {
		mDbHelper = db;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escape(Object value) {
		// Used for values placed inside '...' in WHERE clauses; example: O'Brien becomes O''Brien.
		// String.valueOf turns null into the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 从SqlLite获取数据
	 */
	public List<BaseEntity> get(String createUser) {
		// The query has no WHERE clause, so every row of the table is loaded; when an exception
		// occurs it is printed and the rows read so far are returned.
		String sql = "select  * from BridgeDaliyReports";
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		BridgeDaliyReportsContract obj = null;

		Cursor mCursor = null;

		try {
			mCursor = mDbHelper.rawQuery(sql);

			// Checking getCount first keeps the do-while from calling load on an empty cursor.
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					obj = load(mCursor);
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

	/**
	 * 从SqlLite获取数据
	 */
	public BridgeDaliyReportsContract getByRepostId(String reportId) {
		// Returns null when no row matches; if several match, the loop leaves obj holding the last
		// one.
		String sql = "select  * from BridgeDaliyReports where ReportId = '"+ escape(reportId) +"'";
		BridgeDaliyReportsContract obj = null;

		Cursor mCursor = null;

		try {
			mCursor = mDbHelper.rawQuery(sql);

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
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

	/**
	 * 从SqlLite获取数据
	 */
	public BridgeDaliyReportsContract getByBridgeCode(String bridgeCode) {
		// Same pattern as getByRepostId but keyed on BridgeCode: null when nothing matches, the
		// last row when several do.
		String sql = "select  * from BridgeDaliyReports where BridgeCode = '"+ escape(bridgeCode) +"'";
		BridgeDaliyReportsContract obj = null;

		Cursor mCursor = null;

		try {
			mCursor = mDbHelper.rawQuery(sql);

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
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

	/**
	 * 从mCursor载入BridgeDaliyReports
	 */
	private BridgeDaliyReportsContract load(Cursor mCursor) {
		// Columns are found by name with getColumnIndex, so the column order from select * does
		// not matter; the cursor must already be on a row.
		BridgeDaliyReportsContract obj = new BridgeDaliyReportsContract();
		obj.setReportId(mCursor.getString(mCursor.getColumnIndex("ReportId")));
		obj.setReportName(mCursor.getString(mCursor.getColumnIndex("ReportName")));
		obj.setBridgeId(mCursor.getString(mCursor.getColumnIndex("BridgeId")));
		obj.setBridgeCode(mCursor.getString(mCursor.getColumnIndex("BridgeCode")));
		obj.setLineCode(mCursor.getString(mCursor.getColumnIndex("LineCode")));
		obj.setLineId(mCursor.getString(mCursor.getColumnIndex("LineId")));
		obj.setCreateTime(mCursor.getString(mCursor.getColumnIndex("CreateTime")));
		obj.setCreatedBy(mCursor.getString(mCursor.getColumnIndex("CreatedBy")));
		obj.setDepartmentId(mCursor.getString(mCursor.getColumnIndex("DepartmentId")));
		obj.setCheckPerson(mCursor.getString(mCursor.getColumnIndex("CheckPerson")));
		obj.setCheckDate(mCursor.getString(mCursor.getColumnIndex("CheckDate")));
		return obj;
	}

	@Override
	public boolean update(BaseEntity baseEntity) {
		boolean result = false;

		// The cast throws ClassCastException for any other BaseEntity type.
		BridgeDaliyReportsContract obj =(BridgeDaliyReportsContract) baseEntity;

		ContentValues newValues = new ContentValues();
		newValues.put("ReportId", obj.getReportId());
		newValues.put("ReportName", obj.getReportName());
		newValues.put("BridgeId", obj.getBridgeId());
		newValues.put("BridgeCode", obj.getBridgeCode());
		newValues.put("LineCode", obj.getLineCode());
		newValues.put("LineId", obj.getLineId());
		newValues.put("CreateTime", obj.getCreateTime());
		newValues.put("CreatedBy", obj.getCreatedBy());
		newValues.put("DepartmentId", obj.getDepartmentId());
		newValues.put("CheckPerson", obj.getCheckPerson());
		newValues.put("CheckDate", obj.getCheckDate());
		// The row is found by the object's own ReportId, which is also written back unchanged
		// among the new values.
		String where = "ReportId = '"+ escape(obj.getReportId()) +"'";
		// DbHelper.update is expected to return the number of rows changed, so zero matching rows
		// gives false.
		if(mDbHelper.update("BridgeDaliyReports", newValues, where) > 0){
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean delete(String Id) {
		String where = "ReportId = '"+ escape(Id) +"'";
		// True only when at least one row with that ReportId was removed.
		return (mDbHelper.delete("BridgeDaliyReports", where) > 0);
	}

	@Override
	public boolean exists(String ReportId) {
		boolean result = false;
		String sql = "select ReportId from BridgeDaliyReports where ReportId ='" + escape(ReportId) + "'";
		Cursor cursor = null;
		try{
			cursor = mDbHelper.rawQuery(sql);
			// The result depends only on the row count; any exception is printed and leaves the
			// result false.
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 添加BridgeDaliyReports
	 */
	private boolean add(BaseEntity baseEntity) {

		// The single INSERT goes into a list because execSQLTransaction takes a batch; when obj is
		// null the list stays empty.
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql = new StringBuilder();

		BridgeDaliyReportsContract obj =(BridgeDaliyReportsContract) baseEntity;

		if (obj != null) {
			strSql.delete(0, strSql.length());
			// Column order must match the value order appended below; values are inserted as
			// quoted text, and a null value as NULL.
			strSql.append("insert into BridgeDaliyReports(ReportId,ReportName,BridgeId,BridgeCode,LineCode,LineId,CreateTime,CreatedBy,DepartmentId,CheckPerson,CheckDate) values(");
			strSql.append(literal(obj.getReportId()));
			strSql.append(",");
			strSql.append(literal(obj.getReportName()));
			strSql.append(",");
			strSql.append(literal(obj.getBridgeId()));
			strSql.append(",");
			strSql.append(literal(obj.getBridgeCode()));
			strSql.append(",");
			strSql.append(literal(obj.getLineCode()));
			strSql.append(",");
			strSql.append(literal(obj.getLineId()));
			strSql.append(",");
			strSql.append(literal(obj.getCreateTime()));
			strSql.append(",");
			strSql.append(literal(obj.getCreatedBy()));
			strSql.append(",");
			strSql.append(literal(obj.getDepartmentId()));
			strSql.append(",");
			strSql.append(literal(obj.getCheckPerson()));
			strSql.append(",");
			strSql.append(literal(obj.getCheckDate()));
			strSql.append(");");
			sqlList.add(strSql.toString());
		}
		// The method returns whatever execSQLTransaction reports for the batch.
		return mDbHelper.execSQLTransaction(sqlList);
	}

	/**
	 * 保存BridgeDaliyReports，已存在则更新，否则添加
	 */
	public boolean save(BaseEntity baseEntity) {

		boolean result = false;

		BridgeDaliyReportsContract obj =(BridgeDaliyReportsContract) baseEntity;

		if (obj != null) {
			// The existence check decides between update and insert, so a ReportId that is already
			// present is updated in place rather than inserted a second time.
			if (exists(obj.getReportId())){
				result = update(baseEntity);
			} else {
				result = add(baseEntity);
			}
		}
		return result;
	}

	/**
	 * 批量保存BridgeDaliyReports对象
	 *
	 * @return boolean
	 */
	@Override
	public boolean save(List<BaseEntity> baseEntityList) {

		boolean result = false;

		// Gives false for a null or empty list and true otherwise, whatever each single save
		// returns.
		if (baseEntityList != null && baseEntityList.size() > 0) {
			for (BaseEntity obj : baseEntityList) {
				save(obj);
			}
			result = true;
		}
		return result;
	}
}
