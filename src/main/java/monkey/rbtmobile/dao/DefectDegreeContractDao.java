/*
 * Keeps rows of the Degree table in step with DefectDegreeContract objects through the shared
 * DbHelper. getByDicInfoId reads all rows with one DicInfoId and maps each with load. save checks
 * exists and then calls update or add, and the list form loops over it. All SQL is built by
 * concatenation, with escape doubling single quotes.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.DefectDegreeContract;

/**
 * 数据字典扩展属性：缺陷等级Dao
 *
 */
public class DefectDegreeContractDao extends BaseDao {
	private DbHelper mDbHelper;
	public DefectDegreeContractDao(DbHelper helper) {
		this.mDbHelper = helper;
	}
	
	//*********************************扩展属性 * 缺陷等级 ********************************
	public List<BaseEntity> getByDicInfoId(String DicInfoId)
	{
		Cursor mCursor = null;
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		try {
			// Only rows of this DicInfoId come back, lowest OrderNum first; no match or an error
			// gives an empty list, and a null argument is matched as the text null.
			String  selectSql = "select  * from Degree where DicInfoId ='" + escape(DicInfoId) + "' ORDER BY OrderNum ASC ";
			mCursor = mDbHelper.rawQuery(selectSql);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					DefectDegreeContract obj= load(mCursor);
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
	//*********************************扩展属性 * 缺陷等级 ********************************
	
	private DefectDegreeContract load(Cursor mCursor) {
		// Copies the current cursor row by column name; the cursor must already be on a row and
		// the query must include all four columns.
		DefectDegreeContract obj = new DefectDegreeContract();
		obj.setId(mCursor.getString(mCursor.getColumnIndex("Id")));
		obj.setName(mCursor.getString(mCursor.getColumnIndex("Name")));
		obj.setDicInfoId(mCursor.getString(mCursor.getColumnIndex("DicInfoId")));
		obj.setOrderNum(mCursor.getInt(mCursor.getColumnIndex("OrderNum")));
		return obj;
	}

	/**
	 * Doubles single quotes so the value fits inside a '...' literal; null becomes the text null.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Overwrites all four columns of the row with this Id; false means DbHelper reported no row
	 * changed, as for an id not yet stored.
	 */
	@Override
	public boolean update(BaseEntity baseEntity) {
		boolean flag = false;
		DefectDegreeContract obj = (DefectDegreeContract) baseEntity;
		ContentValues values = new ContentValues();
		values.put("Id", obj.getId());
		values.put("Name", obj.getName());
		values.put("DicInfoId", obj.getDicInfoId());
		values.put("OrderNum",obj.getOrderNum());
		String where = "Id = " + "'" + escape(obj.getId()) + "'";
		if (mDbHelper.update("Degree", values, where) > 0) {
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean delete(String Id) {
		// True only when the helper reports at least one Degree row with this Id removed.
		String where = "Id = " + "'" + escape(Id) + "'";
		return mDbHelper.delete("Degree", where) > 0;
	}

	
	@Override
	public boolean exists(String Id) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			String strSql = "select Id from Degree where Id ='" + escape(Id) + "'";
			cursor = mDbHelper.rawQuery(strSql);
			cursor.moveToFirst();
			// Any matching row counts; errors are printed and leave the result false.
			if (cursor.getCount() != 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * One escaped INSERT run through execSQLTransaction; a null entity passes an empty statement
	 * list to the helper.
	 */
	public boolean add(BaseEntity baseEntity) {
		boolean flag = false;
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql = new StringBuilder();
		DefectDegreeContract obj = (DefectDegreeContract) baseEntity;
		if (obj != null) {
			strSql.delete(0, strSql.length());
			strSql.append("insert into Degree(Id,Name,DicInfoId,OrderNum) values(");
			strSql.append("'");
			strSql.append(escape(obj.getId()));
			strSql.append("','");
			strSql.append(escape(obj.getName()));
			strSql.append("','");
			strSql.append(escape(obj.getDicInfoId()));
			strSql.append("','");
			// OrderNum is an int and is written unescaped but still inside quotes.
			strSql.append(obj.getOrderNum());
			strSql.append("');");
			sqlList.add(strSql.toString());
		}
		flag = mDbHelper.execSQLTransaction(sqlList);
		return flag;
	}

	/**
	 * Upsert by Id; a null entity returns false and runs no SQL.
	 */
	public boolean save(BaseEntity baseEntity) {
		boolean flag = false;
		DefectDegreeContract obj = (DefectDegreeContract) baseEntity;
		if (obj!= null) {
			if (exists(obj.getId())) {
				flag = update(baseEntity);
			} else {
				flag = add(baseEntity);
			}
		}
		return flag;
	}

	/**
	 * True for any non-empty list whatever each save returns; false for null or empty.
	 */
	@Override
	public boolean save(List<BaseEntity> baseEntityList) {
		boolean flag = false;
		if (baseEntityList != null && baseEntityList.size() > 0) {
			for (BaseEntity baseEntity : baseEntityList) {
				save(baseEntity);
			}
			flag = true;
		}
		return flag;
	}

}
