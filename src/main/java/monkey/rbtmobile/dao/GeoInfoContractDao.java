/*
 * Reads and writes rows of the Area table through the given DbHelper, turning each row into a
 * GeoInfoContract with load. The grouping queries walk every area and ask another DAO for that
 * area's users, bridges, road segments or tunnels, and keep only areas that have at least one
 * child. Writes build SQL with single-quoted literals, passing text through escape first. save and
 * delOrSave call exists and then choose update or add; delOrSave deletes instead when the entity
 * carries the delete flag.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.GeoInfoContract;

public class GeoInfoContractDao extends BaseDao {
	private DbHelper mDbHelper;

	public GeoInfoContractDao(DbHelper dbHelper) {
		mDbHelper = dbHelper;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escape(String value) {
		// For example O'Neil becomes O''Neil, so the quote stays part of the value instead of
		// ending the literal.
		return value == null ? null : value.replace("'", "''");
	}

	public GeoInfoContract getById(String id) {
		Cursor mCursor = null;
		GeoInfoContract obj=null;
		try {
			// Every matching row is loaded in turn, so with duplicate Ids the last row wins; with
			// no match, or if the query throws, null is returned.
			mCursor = mDbHelper.rawQuery("select  * from Area where Id ='"+escape(id)+"'");
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					obj = load(mCursor);
				} while (mCursor.moveToNext());
			}
		    
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}

		return obj;
	}
	
	public List<BaseEntity> get(String userName) {
		Cursor mCursor = null;
		List<BaseEntity> geoList = new ArrayList<BaseEntity>();
		UserInfoContractDao userInfoContractDao=new UserInfoContractDao(mDbHelper);
		try {
			// All areas are read with no ordering, so the result follows whatever row order SQLite
			// gives.
			mCursor = mDbHelper.rawQuery("select  * from Area");
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					GeoInfoContract obj=load(mCursor);
					// Areas with no users for this name are dropped, so a user sees only the areas
					// that hold at least one of their entries.
					List<BaseEntity> userList=userInfoContractDao.getByAreaId(obj.getId(), userName);
					if(userList!=null && userList.size()>0){
						obj.setChildrenUser(userList);
						geoList.add(obj);
					}
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}

		return geoList;
	}
	
	public List<BaseEntity> getBridgeByArea() {
		Cursor mCursor = null;
		List<BaseEntity> geoList = new ArrayList<BaseEntity>();
		BridgeInfoContractDao bridgeInfoContractDao=new BridgeInfoContractDao(mDbHelper);
		try {
			mCursor = mDbHelper.rawQuery("select  * from Area");
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					GeoInfoContract obj=load(mCursor);
					// As in get, an area is kept only when it has at least one bridge, and those
					// bridges become its children.
					List<BaseEntity> list=bridgeInfoContractDao.getByGeoInfoId(obj.getId());
					if(list!=null && list.size()>0){
						obj.setChildrenList(list);
						geoList.add(obj);
					}
				} while (mCursor.moveToNext());
			}
		   
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}

		return geoList;
	}
	
	public List<BaseEntity> getRoadByArea() {
		Cursor mCursor = null;
		List<BaseEntity> geoList = new ArrayList<BaseEntity>();
		SegmentContractDao segmentContractDao=new SegmentContractDao(mDbHelper);
		try {
			mCursor = mDbHelper.rawQuery("select  * from Area");
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					GeoInfoContract obj=load(mCursor);
					// Road segments are looked up by area Id, and areas without segments are left
					// out of the result.
					List<BaseEntity> list=segmentContractDao.getByAreaId(obj.getId());
					if(list!=null && list.size()>0){
						obj.setChildrenList(list);
						geoList.add(obj);
					}
				} while (mCursor.moveToNext());
			}
		    
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}

		return geoList;
	}
	
	public List<BaseEntity> getTunnelByArea() {
		Cursor mCursor = null;
		List<BaseEntity> geoList = new ArrayList<BaseEntity>();
		TunnelInfoContractDao tunnelInfoContractDao=new TunnelInfoContractDao(mDbHelper);
		try {
			mCursor = mDbHelper.rawQuery("select  * from Area");
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					GeoInfoContract obj=load(mCursor);
					// Tunnels are matched by the area Id, and empty areas are skipped like in the
					// other grouping queries.
					List<BaseEntity> list=tunnelInfoContractDao.getByGeoInfoId(obj.getId());
					if(list!=null && list.size()>0){
						obj.setChildrenList(list);
						geoList.add(obj);
					}
				} while (mCursor.moveToNext());
			}
		    
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}

		return geoList;
	}

	private GeoInfoContract load(Cursor mCursor) {
		GeoInfoContract obj = new GeoInfoContract();
			// Columns are found by name, so the query must select Id, AreaNo, AreaName, ParentId
			// and OrderBy; OrderBy is read as an int.
			obj.setId(mCursor.getString(mCursor
					.getColumnIndex("Id")));
			obj.setAreaNo(mCursor.getString(mCursor
					.getColumnIndex("AreaNo")));
			obj.setAreaName(mCursor.getString(mCursor
					.getColumnIndex("AreaName")));
			obj.setParentId(mCursor.getString(mCursor
					.getColumnIndex("ParentId")));
			obj.setOrderBy(mCursor.getInt(mCursor
					.getColumnIndex("OrderBy")));
		return obj;
	}

	@Override
	public boolean update(BaseEntity baseEntity) {
		GeoInfoContract obj = (GeoInfoContract) baseEntity;

		ContentValues value = new ContentValues();
		// Id is written as well, which leaves it unchanged because the where clause below matches
		// the same value.
		value.put("Id", obj.getId());
		value.put("AreaNo", obj.getAreaNo());
		value.put("AreaName", obj.getAreaName());
		value.put("ParentId", obj.getParentId());
		value.put("OrderBy", obj.getOrderBy());
		
		String where = "Id = '" + escape(obj.getId()) + "'";

		// True only when at least one row matched the Id and was changed.
		return ((mDbHelper.update("Area", value, where) > 0) ? true
				: false);
	}

	@Override
	public boolean delete(String Id) {
		return (mDbHelper.delete("Area", "Id = '" + escape(Id) + "'") > 0);
	}
	
	public boolean delete() {
		// A null where clause removes every area row; the result is false when the table was
		// already empty.
		return (mDbHelper.delete("Area",null) > 0);
	}

	@Override
	public boolean exists(String Id) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			// If the query throws, the catch leaves the result false, so save and delOrSave then
			// fall back to add.
			cursor = mDbHelper.rawQuery("select Id from Area where Id ='"+escape(Id)+"'");
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				flag = true;

			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return flag;
	}
	
	public boolean add(BaseEntity baseEntity) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql = new StringBuilder();
		GeoInfoContract obj=(GeoInfoContract) baseEntity;
		if (obj != null) {

			strSql.delete(0, strSql.length());

			strSql.append("insert into Area(Id,AreaNo,AreaName,ParentId,OrderBy) values(");

			strSql.append("'");
			// StringBuilder appends a null String as the four letters null, so a null field is
			// stored as the text null inside quotes.
			strSql.append(escape(obj.getId()));
			strSql.append("','");
			strSql.append(escape(obj.getAreaNo()));
			strSql.append("','");
			strSql.append(escape(obj.getAreaName()));
			strSql.append("','");
			strSql.append(escape(obj.getParentId()));
			strSql.append("','");
			
			// OrderBy is also written inside quotes, so SQLite receives it as text and relies on
			// the column's type to convert it.
			strSql.append(obj.getOrderBy());
			strSql.append("');");
			sqlList.add(strSql.toString());
		}
		// The single insert still goes through execSQLTransaction, whose boolean is the method's
		// result; with a null entity the list is empty.
		return mDbHelper.execSQLTransaction(sqlList);
	}
	
	public boolean save(BaseEntity baseEntity) {
		boolean result=false;
		GeoInfoContract obj = (GeoInfoContract)baseEntity;
		if(obj !=null){
			// Upsert by Id: an existing row is overwritten, otherwise a new one is inserted.
			if (this.exists(obj.getId())) {
				result= update(baseEntity);
			} else {
				result= add(baseEntity);
			}
		}
		return result;
	}
	
	@Override
	public boolean save(List<BaseEntity> baseEntityList) {
		boolean result=false;
		if(baseEntityList!=null && baseEntityList.size()>0){
			// Per-item results are ignored, so true means only that the list was non-empty; a null
			// or empty list gives false.
			for (BaseEntity baseEntity : baseEntityList) {
				save(baseEntity);
			}
			result=true;
		}
		return result;
	}
	
	public boolean delOrSave(BaseEntity baseEntity) {
		boolean result=false;
		GeoInfoContract obj = (GeoInfoContract)baseEntity;
		if(obj !=null){
			// An IsDel value of 1 removes the row; any other value saves it, so a flagged entity
			// is never written.
			if(obj.getIsDel()==1){
				result=delete(obj.getId());
			}else
			if (this.exists(obj.getId())) {
				result= update(baseEntity);
			} else {
				result= add(baseEntity);
			}
		}
		return result;
	}
	
	public boolean delOrSave(List<BaseEntity> baseEntityList) {
		boolean result=false;
		if(baseEntityList!=null && baseEntityList.size()>0){
			for (BaseEntity baseEntity : baseEntityList) {
				// As in save(List), the result is true for any non-empty list, whatever each
				// item's outcome.
				delOrSave(baseEntity);
			}
			result=true;
		}
		return result;
	}
}
