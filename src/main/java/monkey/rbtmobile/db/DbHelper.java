package monkey.rbtmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DbHelper  {
	private Context mContext;
	private SQLiteDatabase mDb = null;
	/**
	 * Static, so each open() replaces the helper shared by every DbHelper instance.
	 */
	private static DbOpenHelper mOpenHelper = null;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param context
	 *            The Context within which to work
	 */
	public DbHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * open
	 */
	public void open() {
		// open() must run before any other call; until then mDb is null and every method that uses
		// it throws.
		mOpenHelper = new DbOpenHelper(mContext);
		try {
			// If the writable open fails, the read-only fallback makes later writes fail, which
			// isReadOnly can detect.
			mDb = mOpenHelper.getWritableDatabase();
		} catch (Exception e) {
			// 无法以可写方式打开时改用只读方式
			mDb = mOpenHelper.getReadableDatabase();
		}
	}

	/**
	 * close
	 */
	public void close() {
		// Closing sets mDb to null, so a later call needs open() again.
		if (isOpen()) {
			mDb.close();
			mDb = null;
		}
	}

	public boolean isOpen() {
		if (mDb == null) {
			return false;
		} else {
			return mDb.isOpen();
		}
	}

	public boolean isReadOnly() {
		// Throws if called before open() or after close(), unlike isOpen.
		return mDb.isReadOnly();
	}

	public boolean isDbLockedByCurrentThread() {
		return mDb.isDbLockedByCurrentThread();
	}

	public boolean isDbLockedByOtherThreads() {
		return mDb.isDbLockedByOtherThreads();
	}

	public void setLockingEnabled(boolean lockingEnabled) {
		mDb.setLockingEnabled(lockingEnabled);
	}

	/**
	 * query
	 * 
	 * @param table
	 *            Table Name
	 * @param columns
	 *            comma separated result columns, if columns is "*" or null, do
	 *            not query specified fields
	 * @param selection
	 *            The selection parameter of the statement
	 * @param selectionArgs
	 *            The selection args of the statement
	 * @param groupBy
	 *            The group by statement
	 * @param having
	 *            The having statement
	 * @param orderBy
	 *            The order by statement
	 * @param limit
	 *            The limit statement
	 * @return Cursor
	 */
	public Cursor query(String table, String columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		String[] sl = null;
		// A null or "*" column list is passed as null, which selects all columns; names are split
		// on commas with no trimming, so "a, b" yields " b".
		if (columns != null && !"*".equals(columns)) {
			sl = columns.split(",");
		}
		return mDb.query(table, sl, selection, selectionArgs, groupBy, having,
				orderBy, limit);
	}

	/**
	 * query
	 * 
	 * @param table
	 *            Table Name
	 * @param columns
	 *            result columns, if columns is null, do not query specified
	 *            fields
	 * @param selection
	 *            The selection parameter of the statement
	 * @param selectionArgs
	 *            The selection args of the statement
	 * @param groupBy
	 *            The group by statement
	 * @param having
	 *            The having statement
	 * @param orderBy
	 *            The order by statement
	 * @param limit
	 *            The limit statement
	 * @return Cursor
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return mDb.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
	}

	/**
	 * query
	 * 
	 * @param table
	 *            Table Name
	 * @param columns
	 *            comma separated result columns, if columns is "*" or null, do
	 *            not query specified fields
	 * @param selection
	 *            The selection parameter of the statement
	 * @param orderBy
	 *            The order by statement
	 * @param limit
	 *            The limit statement
	 * @return Cursor
	 */
	public Cursor query(String table, String columns, String selection,
			String orderBy, String limit) {
		String[] sl = null;
		if (columns != null && !"*".equals(columns)) {
			sl = columns.split(",");
		}
		return mDb.query(table, sl, selection, null, null, null, orderBy, limit);
	}

	/**
	 * query
	 * 
	 * @param table
	 *            Table Name
	 * @param columns
	 *            comma separated result columns, if columns is "*" or null, do
	 *            not query specified fields
	 * @param selection
	 *            The selection parameter of the statement
	 * @param orderBy
	 *            The order by statement
	 * @return Cursor
	 */
	public Cursor query(String table, String columns, String selection,
		 String orderBy) {
		String[] sl = null;
		if (columns != null && !"*".equals(columns)) {
			sl = columns.split(",");
		}
		return mDb.query(table, sl, selection, null,null, null, orderBy);
	}

	/**
	 * query
	 * 
	 * @param table
	 *            Table Name
	 * @param columns
	 *            comma separated result columns, if columns is "*" or null, do
	 *            not query specified fields
	 * @param selection
	 *            The selection parameter of the statement
	 * @return Cursor
	 */
	public Cursor query(String table, String columns, String selection) {
		String[] sl = null;
		if (columns != null && !"*".equals(columns)) {
			sl = columns.split(",");
		}
		return mDb.query(table, sl, selection, null, null, null, null);
	}

	/**
	 * The method insert is used to insert a new data
	 * 
	 * @param table
	 *            The table name.
	 * @param values
	 *            The values that need to be inserted.
	 * @return The row index where the data is stored.
	 */
	public long insert(String table, ContentValues values) {
		return mDb.insert(table, null, values);
	}

	/**
	 * @param table
	 *            表名
	 * @param values
	 *            数据实体
	 * @param whereClause
	 *            更新条件
	 * @return
	 */
	public int update(String table, ContentValues values, String whereClause) {
		// The where clause is used verbatim with no arguments, so callers must quote and escape
		// values themselves.
		return mDb.update(table, values, whereClause, null);
	}

	/**
	 * 更新一条记录
	 * 
	 * @param db
	 * @param table
	 *            表名
	 * @param id
	 *            更新哪一条数据
	 */
	public void update(SQLiteDatabase db, String table, int id,
			String username, String info) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("info", info);
		String whereClause = "id=?";
		String[] whereArgs = { String.valueOf(id) };
		// Uses the passed-in db, not mDb, and fixed columns username and info; the row count is
		// discarded.
		db.update(table, values, whereClause, whereArgs);
	}

	/**
	 * @param table
	 *            表名
	 * @param whereClause
	 *            删除条件
	 * @return
	 */
	public int delete(String table, String whereClause) {
		// A null where clause deletes all rows of the table.
		return mDb.delete(table, whereClause, null);
	}

	/**
	 * The method execSQL is used to execute the sql statement
	 * 
	 * @param strSql
	 *            A single SQL statement that does not return data. It has no
	 *            means to be safely bound to parameters because of the lack of
	 *            escape semantics between SQL types and Java types. A common
	 *            example is SQL functions that return different types or number
	 *            of results based on the Java input.
	 */
	public void execSQL(String strSql) {
		mDb.execSQL(strSql);
	}

	/**
	 * <pre>
	 * The transaction of the operation to the database
	 * </pre>
	 * 
	 * @param sqlList
	 * @return boolean success or failure of the operation
	 */
	public boolean execSQLTransaction(List<String> sqlList) {
		boolean result = false;
		// All statements run in one transaction; one failure rolls back every earlier statement in
		// the list.
		mDb.beginTransaction();
		try {
			for (String strSql : sqlList) {
				execSQL(strSql);
			}
			// Must stay after the loop so it is reached only when every statement succeeded;
			// endTransaction then commits, otherwise it rolls back.
			mDb.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			// The exception is swallowed and reported only as a false result.
			e.printStackTrace();
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	public boolean execSQLTransaction(String[] sqlArray) {
		boolean result = false;
		mDb.beginTransaction();
		try {
			for (String strSql : sqlArray) {
				execSQL(strSql);
			}
			mDb.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	/**
	 * The method rawQuery provides a direct access to the database, it
	 * runs the given SQL statement without selection arguments.
	 * 
	 * @param sql
	 *            A SQL statement that returns data (such as a SELECT).
	 * @return A Cursor object, which is positioned before the first entry. Note
	 *         that Cursors are not synchronized.
	 */
	public Cursor rawQuery(String sql) {
		// The caller owns the returned cursor and must close it.
		return mDb.rawQuery(sql, null);
	}


	/**
	 * 添加一条记录到数据库
	 * 
	 * @param tableName
	 * @param nullColumnHack
	 * @param contentValues
	 * @return
	 */
	public long insert(String tableName, Object nullColumnHack,
			ContentValues contentValues) {
		return mDb.insert(tableName, (String) nullColumnHack, contentValues);
	}

	/**
	 * 删除记录
	 * 
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int delete(String tableName, String whereClause, String[] whereArgs) {
		return mDb.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * 更新记录
	 */
	public int update(String tableName, ContentValues contentValues,
			String whereClause, String[] whereArgs) {
		return mDb.update(tableName, contentValues, whereClause, whereArgs);
	}

}
