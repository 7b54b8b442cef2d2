/*
 * Reads and writes rows of the CheckItems table through the shared DbHelper. Each row is turned
 * into a CheckItemContract by load, and every SQL string is built by hand with escape doubling
 * single quotes. The readers getById, getByType and getCheckItems print any exception and return
 * null or an empty list. The writers save and delOrSave call exists first and then choose update
 * or add, or delete when the entity is flagged as deleted. Their list versions simply loop over
 * the single-entity calls.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.CheckItemContract;

/**
 * 检查信息
 *
 */
public class CheckInfoContractDao extends BaseDao {
	/**
	 * Helper given at construction; every query and write in this class goes through it.
	 */
	private DbHelper mDbHelper;
	public CheckInfoContractDao(DbHelper helper) {
		this.mDbHelper = helper;
	}
	
	/** 获取 */
	public CheckItemContract getById(String id)
	{
		Cursor mCursor = null;
		CheckItemContract obj = null;
		try {
			// The id is quoted and escaped, so a'b becomes 'a''b'; a null id becomes the text null
			// through String.valueOf.
			String  selectSql = "select  * from CheckItems where Id ='" + escape(id) + "'";
			mCursor = mDbHelper.rawQuery(selectSql);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				// Every matching row is loaded and each one overwrites obj, so if Id is not unique
				// the last row returned wins; with no rows obj stays null.
				do {
					obj= load(mCursor);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			// Errors are only printed, so the caller gets null just as for a missing id.
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return obj;
	}
	
	/** 根据类型获取 */
	public List<BaseEntity> getByType(String type)
	{
		Cursor mCursor = null;
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		try {
			// Rows come back by OrderBy ascending; no match or an error gives an empty list, never
			// null.
			String  selectSql = "select  * from CheckItems where Type ='" + escape(type) + "' ORDER BY OrderBy ASC";
			mCursor = mDbHelper.rawQuery(selectSql);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					CheckItemContract obj= load(mCursor);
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
	
	/** 根据类型获取 */
	public List<BaseEntity> getCheckItems(String type)
	{
		Cursor mCursor = null;
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		try {
			// A null type skips the query entirely and returns the empty list.
			if(type!=null){
				String  selectSql = "select  * from  CheckItems  where ";
				String separator=",";
				String  whereClause ="";
				if(type!=null){
					// A comma-separated value becomes OR-joined equality tests, so "A,B" gives "
					// Type ='A'  or  Type ='B' "; split drops trailing empty pieces, so "A,"
					// yields only Type ='A', while ",A" keeps a leading Type ='' test.
					if(type.contains(separator)){
						String[] types=type.split(separator);
						if(types!=null && types.length>0){
							for(int i=0;i<types.length;i++){
								// Only the last piece leaves out the trailing or, so the clause
								// never ends on a dangling operator.
								if(i==(types.length-1)){
									whereClause+=" Type ='" + escape(types[i]) + "' ";
								}else{
									whereClause+=" Type ='" + escape(types[i]) + "'  or ";
								}
							}
						}
					}else{
						// Without a comma the whole string is matched as one type value.
						whereClause=" Type ='" + escape(type) + "' ";
					}
				}
				
				selectSql +=whereClause;
				// Sorting on Type first keeps each requested type's rows together, then orders
				// them by OrderBy within the group.
				selectSql += " ORDER BY Type, OrderBy ASC";
				
				
				
				
				mCursor = mDbHelper.rawQuery(selectSql);
				if (mCursor != null && mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					do {
						CheckItemContract obj= load(mCursor);
						list.add(obj);
					} while (mCursor.moveToNext());
				}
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
	 * Maps the cursor's current row to a new entity by column name; the caller must already have
	 * moved the cursor onto a row, and the query must include all seven columns, since
	 * getColumnIndex gives -1 for a missing one.
	 */
	private CheckItemContract load(Cursor mCursor)
	{
		CheckItemContract obj = new CheckItemContract();
		obj.setId(mCursor.getString(mCursor.getColumnIndex("Id")));
		obj.setName(mCursor.getString(mCursor.getColumnIndex("Name")));
		obj.setValue(mCursor.getString(mCursor.getColumnIndex("Value")));
		obj.setType(mCursor.getString(mCursor.getColumnIndex("Type")));
		obj.setOrderBy(mCursor.getInt(mCursor.getColumnIndex("OrderBy")));
		obj.setDefectTypeName(mCursor.getString(mCursor.getColumnIndex("DefectTypeName")));
		obj.setDefectTypeUnit(mCursor.getString(mCursor.getColumnIndex("DefectTypeUnit")));
		return obj;
	}

	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal; String.valueOf
	 * turns null into the text null.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Writes every column, Id included, to the row whose Id matches; it returns true only when
	 * DbHelper.update reports a count above zero, so an id not yet stored gives false.
	 */
	@Override
	public boolean update(BaseEntity baseEntity) {
		boolean flag = false;
		// Passing any other BaseEntity subtype throws ClassCastException.
		CheckItemContract obj = (CheckItemContract) baseEntity;
		ContentValues values = new ContentValues();
		values.put("Id", obj.getId());
		values.put("Name", obj.getName());
		values.put("Value", obj.getValue());
		values.put("Type", obj.getType());
		values.put("OrderBy",obj.getOrderBy());
		values.put("DefectTypeName", obj.getDefectTypeName());
		values.put("DefectTypeUnit", obj.getDefectTypeUnit());
		String where = "Id = " + "'" + escape(obj.getId()) + "'";
		if (mDbHelper.update("CheckItems", values, where) > 0) {
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean delete(String Id) {
		boolean flag = false;
		String where = "Id = " + "'" + escape(Id) + "'";
		if (mDbHelper.delete("CheckItems", where) > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * With a null where clause the delete covers the whole CheckItems table; false means the
	 * helper reported zero rows removed.
	 */
	public boolean delete() {
		boolean flag = false;
		if (mDbHelper.delete("CheckItems", null) > 0) {
			flag = true;
		}
		return flag;
	}
	
	@Override
	public boolean exists(String Id) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			String strSql = "select Id from CheckItems where Id ='" + escape(Id) + "'";
			cursor = mDbHelper.rawQuery(strSql);
			cursor.moveToFirst();
			// Any matching row makes this true; an error is printed and leaves the result false.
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
	 * Builds one INSERT with every text value quoted and escaped and runs it through
	 * execSQLTransaction; a null entity sends an empty statement list, and the result is whatever
	 * the helper returns for that.
	 */
	public boolean add(BaseEntity baseEntity) {
		boolean flag = false;
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql = new StringBuilder();
		CheckItemContract obj = (CheckItemContract) baseEntity;
		if (obj != null) {
			strSql.delete(0, strSql.length());
			strSql.append("insert into CheckItems(Id,Name,Value,Type,OrderBy,DefectTypeName,DefectTypeUnit) values(");
			strSql.append("'");
			strSql.append(escape(obj.getId()));
			strSql.append("','");
			strSql.append(escape(obj.getName()));
			strSql.append("','");
			strSql.append(escape(obj.getValue()));
			strSql.append("','");
			strSql.append(escape(obj.getType()));
			strSql.append("','");
			// OrderBy is an int and needs no escaping, but it is still written inside quotes like
			// the text columns.
			strSql.append(obj.getOrderBy());
			strSql.append("','");
			strSql.append(escape(obj.getDefectTypeName()));
			strSql.append("','");
			strSql.append(escape(obj.getDefectTypeUnit()));
			strSql.append("');");
			sqlList.add(strSql.toString());
		}
		flag = mDbHelper.execSQLTransaction(sqlList);
		return flag;
	}

	/**
	 * Upsert: exists chooses between update and add; a null entity returns false without touching
	 * the database.
	 */
	public boolean save(BaseEntity baseEntity) {
		boolean flag = false;
		CheckItemContract obj = (CheckItemContract) baseEntity;
		if (obj != null) {
			if (exists(obj.getId())) {
				flag = update(baseEntity);
			} else {
				flag = add(baseEntity);
			}
		}
		return flag;
	}

	/**
	 * Returns true for any non-empty list even when single saves fail; only a null or empty list
	 * gives false.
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
	
	/**
	 * An entity whose IsDel is 1 has its row removed by Id; any other value is upserted exactly as
	 * save does.
	 */
	public boolean delOrSave(BaseEntity baseEntity) {
		boolean flag = false;
		CheckItemContract obj = (CheckItemContract) baseEntity;
		if (obj != null) {
			if (obj.getIsDel() == 1) {
				flag = delete(obj.getId());
			} else {
				if (exists(obj.getId())) {
					flag = update(baseEntity);
				} else {
					flag = add(baseEntity);
				}
			}
		}
		return flag;
	}

	/**
	 * Reports only that the list was non-empty; the result of each delete or save is discarded.
	 */
	public boolean delOrSave(List<BaseEntity> baseEntityList) {
		boolean flag = false;
		if (baseEntityList != null && baseEntityList.size() > 0) {
			for (BaseEntity baseEntity : baseEntityList) {
				delOrSave(baseEntity);
			}
			flag = true;
		}
		return flag;
	}
	
}
