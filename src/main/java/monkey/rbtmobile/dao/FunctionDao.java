/*
 * Stores rows of the Function table as UserRoleFunctionContract objects, keyed by FunctionId
 * rather than Id. get returns every row ordered by OrderBy. save upserts one entity by calling
 * exists and then update or the private add, and save(List) loops over it. deleteData clears the
 * table while delete removes one FunctionId, and all SQL is assembled as strings with escape
 * doubling single quotes.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.UserRoleFunctionContract;

/**
 * 权限
 *
 */
public class FunctionDao extends BaseDao {
	private DbHelper mDbHelper;
	public FunctionDao(DbHelper dbHelper) {
		this.mDbHelper = dbHelper;
	}

	public List<BaseEntity> get()
	{
		Cursor mCursor = null;
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		try {
			// No filter: every row, ordered by OrderBy; an error or an empty table yields an empty
			// list.
			String  selectSql = "select  * from Function order by OrderBy";
			mCursor = mDbHelper.rawQuery(selectSql);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					UserRoleFunctionContract obj= load(mCursor);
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
	 * Builds one entity from the cursor's current row by column name; the caller must have moved
	 * the cursor onto a row and selected all five columns.
	 */
	private UserRoleFunctionContract load(Cursor mCursor)
	{
		UserRoleFunctionContract obj = new UserRoleFunctionContract();
		obj.setFunctionId(mCursor.getString(mCursor.getColumnIndex("FunctionId")));
		obj.setFunction(mCursor.getString(mCursor.getColumnIndex("Function")));
		obj.setExecutor(mCursor.getString(mCursor.getColumnIndex("Executor")));
		obj.setParentId(mCursor.getString(mCursor.getColumnIndex("ParentId")));
		obj.setOrderBy(mCursor.getInt(mCursor.getColumnIndex("OrderBy")));
		return obj;
	}

	/**
	 * Doubles single quotes for use inside a '...' literal; null becomes the text null.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	
	/**
	 * Overwrites all five columns of the row whose FunctionId matches; false means no row was
	 * reported changed, for example when the FunctionId is not stored yet.
	 */
	@Override
	public boolean update(BaseEntity baseEntity) {
		boolean flag = false;
		UserRoleFunctionContract obj = (UserRoleFunctionContract) baseEntity;
		ContentValues values = new ContentValues();
		values.put("FunctionId", obj.getFunctionId());
		values.put("Function", obj.getFunction());
		values.put("Executor", obj.getExecutor());
		values.put("ParentId",obj.getParentId());
		values.put("OrderBy", obj.getOrderBy());
		String where = "FunctionId = " + "'" + escape(obj.getFunctionId()) + "'";
		if (mDbHelper.update("Function", values, where) > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * A null where clause targets every Function row; the result is false if the helper reports
	 * nothing removed.
	 */
	public boolean deleteData() {
		boolean flag = false;
		if (mDbHelper.delete("Function", null) > 0) {
			flag = true;
		}
		return flag;
	}
	
	@Override
	public boolean delete(String Id) {
		// Matches on FunctionId, not Id; true only when at least one row was reported removed.
		String where = "FunctionId = " + "'" + escape(Id) + "'";
		return (mDbHelper.delete("Function", where) > 0);
	}

	@Override
	public boolean exists(String ID) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			// Only FunctionId is selected, since the row count alone decides the result; errors
			// are printed and leave it false.
			String strSql = "select FunctionId from Function where FunctionId ='" + escape(ID) + "'";
			cursor = mDbHelper.rawQuery(strSql);
			cursor.moveToFirst();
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
	 * Returns true for any non-empty list even if single saves fail; null or empty gives false.
	 */
	@Override
	public boolean save(List<BaseEntity> baseEntities) {
		boolean flag = false;
		if (baseEntities != null && baseEntities.size() > 0) {
			for (BaseEntity baseEntity : baseEntities) {
				save(baseEntity);
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Private, so inserts happen only through save, after exists has returned false.
	 */
	private boolean add(BaseEntity baseEntity) {
		boolean flag = false;
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql = new StringBuilder();
		UserRoleFunctionContract obj = (UserRoleFunctionContract) baseEntity;
		if (obj != null) {
			strSql.delete(0, strSql.length());
			strSql.append("insert into Function(FunctionId,Function,Executor,ParentId,OrderBy) values(");
			strSql.append("'");
			strSql.append(escape(obj.getFunctionId()));
			strSql.append("','");
			strSql.append(escape(obj.getFunction()));
			strSql.append("','");
			strSql.append(escape(obj.getExecutor()));
			strSql.append("','");
			strSql.append(escape(obj.getParentId()));
			strSql.append("','");
			// OrderBy is an int and is not escaped, though it is still quoted like the text
			// columns.
			strSql.append(obj.getOrderBy());
			strSql.append("');");
			sqlList.add(strSql.toString());
		}
		flag = mDbHelper.execSQLTransaction(sqlList);
		return flag;
	}

	/**
	 * A null entity returns false and runs no SQL; otherwise exists on FunctionId picks update or
	 * add.
	 */
	public boolean save(BaseEntity baseEntity) {
		boolean flag = false;
		UserRoleFunctionContract obj = (UserRoleFunctionContract) baseEntity;
		if (obj != null) {
			if (exists(obj.getFunctionId())) {
				flag = update(obj);
			} else {
				flag = add(obj);
			}
		}
		return flag;
	}
}
