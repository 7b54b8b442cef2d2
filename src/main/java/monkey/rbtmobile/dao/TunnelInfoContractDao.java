/*
 * Reads and writes rows of the local Tunnel table. load maps each row to a TunnelInfoContract, and
 * quote builds the SQL text used in filters and inserts. Each lookup opens a cursor and walks it
 * into entities. Any exception is printed and swallowed, and the cursor is closed in finally.
 * Writes are keyed on TunnelId: save and delOrSave call exists first and then update or add, and
 * the list forms loop over single entities. When an entity is marked deleted, delOrSave first
 * removes its daily reports and their routine testing rows through the two helper DAOs built in
 * the constructor, then removes the tunnel row.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.TunnelDaliyReportsContract;
import monkey.rbtmobile.model.TunnelInfoContract;

public class TunnelInfoContractDao extends BaseDao
{
	/**
	 * Database access for every query here, also passed on to the two helper DAOs so all three
	 * work through the same helper.
	 */
	private DbHelper mDbHelper;

	public TunnelInfoContractDao(DbHelper helper)
	{
		mDbHelper = helper;
		// Both helper DAOs are built once here with the same helper, and delOrSave relies on both
		// being set before it runs.
		reportsDao = new TunnelDaliyReportsDao(mDbHelper);
		routinetestingDao = new TunnelRoutinetestingDao(mDbHelper);
	}

	/**
	 * Returns every Tunnel row. An empty table gives an empty list, and an exception while reading
	 * gives only the rows loaded before it.
	 */
	public List<BaseEntity> get()
	{
		Cursor mCursor = null;
		List<BaseEntity> tunnelList = new ArrayList<BaseEntity>();

		try
		{
			mCursor = mDbHelper.rawQuery("select  * from Tunnel");
			// A null or empty cursor skips the loop, so the caller gets an empty list rather than
			// null.
			if (mCursor != null && mCursor.getCount() > 0)
			{
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext())
				{
					TunnelInfoContract obj = load(mCursor);
					tunnelList.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return tunnelList;
	}

	/**
	 * 根据资产类型获取全部
	 * @param assetsType
	 * @return
	 */
	public List<BaseEntity> getCountByAssetsType(int assetsType)
	{
		Cursor mCursor = null;
		List<BaseEntity> tunnelList = new ArrayList<BaseEntity>();

		try
		{
			// assetsType is an int, so it is concatenated directly without quote, and the result
			// holds the full matching rows as entities rather than a number.
			mCursor = mDbHelper.rawQuery("select  * from Tunnel where AssetsType = " + assetsType);
			if (mCursor != null && mCursor.getCount() > 0)
			{
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext())
				{
					TunnelInfoContract obj = load(mCursor);
					tunnelList.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return tunnelList;
	}

	/**
	 * 根据GeoInfoId获取数据
	 * @param GeoInfoId
	 * @return
	 */
	public List<BaseEntity> getByGeoInfoId(String GeoInfoId)
	{
		Cursor mCursor = null;
		List<BaseEntity> tunnelList =new ArrayList<BaseEntity>();

		try
		{
			// quote escapes the id, so a value like O'Hara goes into the SQL as 'O''Hara'.
			mCursor = mDbHelper.rawQuery("select  * from Tunnel where GeoInfoId =" + quote(GeoInfoId));
			if (mCursor != null && mCursor.getCount() > 0) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext())
				{
					TunnelInfoContract obj = load(mCursor);
					tunnelList.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return tunnelList;
	}

	/**
	 * 根据TunnelId获取数据
	 * @param tunnelId
	 * @return
	 */
	public TunnelInfoContract getByTunnelId(String tunnelId)
	{
		Cursor mCursor = null;
		TunnelInfoContract obj = null;
		try
		{
			mCursor = mDbHelper.rawQuery("select  * from Tunnel where TunnelId =" + quote(tunnelId));
			if (mCursor != null && mCursor.getCount() > 0)
			{
				// The loop overwrites obj on each row, so with duplicate TunnelIds the last row
				// wins. No match or an exception leaves null.
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext())
				{
					obj = load(mCursor);
				}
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
	 * Copies the row under the cursor into a new entity by column name, so the cursor must already
	 * sit on a row.
	 */
	private TunnelInfoContract load(Cursor mCursor)
	{
		TunnelInfoContract obj = new TunnelInfoContract();
		obj.setTunnelId(mCursor.getString(mCursor.getColumnIndex("TunnelId")));
		obj.setTunnelCode(mCursor.getString(mCursor.getColumnIndex("TunnelCode")));
		obj.setTunnelName(mCursor.getString(mCursor.getColumnIndex("TunnelName")));
		obj.setRoadId(mCursor.getString(mCursor.getColumnIndex("RoadId")));
		obj.setGeoInfoId(mCursor.getString(mCursor.getColumnIndex("GeoInfoId")));
		obj.setGeoInfoCode(mCursor.getString(mCursor.getColumnIndex("GeoInfoCode")));
		obj.setGeoInfoName(mCursor.getString(mCursor.getColumnIndex("GeoInfoName")));
		obj.setDepartmentId(mCursor.getString(mCursor.getColumnIndex("DepartmentId")));
		obj.setTunnelType(mCursor.getString(mCursor.getColumnIndex("TunnelType")));
		obj.setCenterPileno(mCursor.getString(mCursor.getColumnIndex("CenterPileno")));
		obj.setLongitude(mCursor.getString(mCursor.getColumnIndex("Longitude")));
		obj.setLatitude(mCursor.getString(mCursor.getColumnIndex("Latitude")));
		obj.setAssetsType(mCursor.getInt(mCursor.getColumnIndex("AssetsType")));
		// TunnelLength is read as text and parsed here. A null or non-numeric value throws, which
		// the calling query catches, ending that list early or leaving getByTunnelId with null.
		obj.setTunnelLength(Double.valueOf(mCursor.getString(mCursor.getColumnIndex("TunnelLength"))));
		return obj;
	}

	private static String quote(Object value)
	{
		// String.valueOf turns any value into text first, so a number such as 3 becomes '3' and a
		// null becomes the quoted word 'null'. sqlEscapeString then wraps the text in single
		// quotes and doubles any quote inside it.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public boolean update(BaseEntity baseEntity)
	{
		// The cast throws ClassCastException for any other entity type, and nothing in this method
		// catches it.
		TunnelInfoContract obj = (TunnelInfoContract) baseEntity;
		boolean is;
		ContentValues values = new ContentValues();

		// TunnelId is written back as well; since the where clause matches on it, the row keeps
		// the same id.
		values.put("TunnelId", obj.getTunnelId());
		values.put("TunnelCode", obj.getTunnelCode());
		values.put("TunnelName", obj.getTunnelName());
		values.put("RoadId", obj.getRoadId());
		values.put("GeoInfoId", obj.getGeoInfoId());
		values.put("GeoInfoCode", obj.getGeoInfoCode());
		values.put("GeoInfoName", obj.getGeoInfoName());
		values.put("DepartmentId", obj.getDepartmentId());
		values.put("TunnelType", obj.getTunnelType());
		values.put("CenterPileno", obj.getCenterPileno());
		values.put("Longitude", obj.getLongitude());
		values.put("Latitude", obj.getLatitude());
		values.put("AssetsType", obj.getAssetsType());
		values.put("TunnelLength", obj.getTunnelLength());

		String where = "TunnelId = " + quote(obj.getTunnelId());
		// True only when the helper reports more than zero rows changed. An unknown TunnelId gives
		// false and inserts nothing.
		if (mDbHelper.update("Tunnel", values, where) > 0)
		{
			is = true;
		}
		else
		{
			is = false;
		}

		return is;
	}

	@Override
	public boolean delete(String Id)
	{
		// Removes the tunnel row only. Its reports and routine testing rows stay unless the
		// removal goes through delOrSave.
		return mDbHelper.delete("Tunnel", "TunnelId = " + quote(Id)) > 0;
	}

	public boolean delete()
	{
		// Passes a null condition to the helper instead of an id filter, and returns true when the
		// helper reports any row removed.
		return mDbHelper.delete("Tunnel", null) > 0;
	}

	@Override
	public boolean exists(String tunnelId)
	{
		boolean flag = false;
		Cursor cursor = null;
		try
		{
			cursor = mDbHelper.rawQuery("select TunnelId from Tunnel where TunnelId =" + quote(tunnelId));
			// If rawQuery returned null, moveToFirst throws, the catch prints it and exists
			// answers false.
			cursor.moveToFirst();
			flag = (cursor.getCount() != 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return flag;
	}

	public boolean add(BaseEntity baseEntity)
	{
		// A single statement is still wrapped in a list because execSQLTransaction takes a batch.
		// A null entity sends an empty list.
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql = new StringBuilder();
		TunnelInfoContract obj = (TunnelInfoContract) baseEntity;
		if (obj != null)
		{
			strSql.delete(0, strSql.length());

			// The fourteen columns named here must match the fourteen quoted values appended
			// below, one to one and in the same order.
			strSql.append("insert into Tunnel(TunnelId,TunnelCode,TunnelName,RoadId,GeoInfoId,GeoInfoCode,GeoInfoName,");
			strSql.append("DepartmentId,TunnelType,CenterPileno,Longitude,Latitude,AssetsType,TunnelLength");
			strSql.append(") values(");
			strSql.append(quote(obj.getTunnelId()));
			strSql.append(",");
			strSql.append(quote(obj.getTunnelCode()));
			strSql.append(",");
			strSql.append(quote(obj.getTunnelName()));
			strSql.append(",");
			strSql.append(quote(obj.getRoadId()));
			strSql.append(",");
			strSql.append(quote(obj.getGeoInfoId()));
			strSql.append(",");
			strSql.append(quote(obj.getGeoInfoCode()));
			strSql.append(",");
			strSql.append(quote(obj.getGeoInfoName()));
			strSql.append(",");
			strSql.append(quote(obj.getDepartmentId()));
			strSql.append(",");
			strSql.append(quote(obj.getTunnelType()));
			strSql.append(",");
			strSql.append(quote(obj.getCenterPileno()));
			strSql.append(",");
			strSql.append(quote(obj.getLongitude()));
			strSql.append(",");
			strSql.append(quote(obj.getLatitude()));
			strSql.append(",");
			// AssetsType and TunnelLength are numbers but still pass through quote, so they enter
			// the SQL as quoted text, for example '3'.
			strSql.append(quote(obj.getAssetsType()));
			strSql.append(",");
			strSql.append(quote(obj.getTunnelLength()));
			strSql.append(");");

			sqlList.add(strSql.toString());
		}

		return mDbHelper.execSQLTransaction(sqlList);
	}

	public boolean save(BaseEntity baseEntity)
	{
		boolean is = false;
		TunnelInfoContract obj = (TunnelInfoContract) baseEntity;
		if (obj != null)
		{
			// Upsert on TunnelId: an existing row is overwritten field by field, otherwise a new
			// row is inserted. A null entity returns false.
			if (exists(obj.getTunnelId()))
			{
				is = update(baseEntity);
			}
			else
			{
				is = add(baseEntity);
			}
		}

		return is;
	}

	@Override
	public boolean save(List<BaseEntity> baseEntityList)
	{
		boolean z;
		if(baseEntityList != null && baseEntityList.size() > 0)
		{
			// Individual results are ignored, so true only means the list was non-empty. A null or
			// empty list gives false.
			for (BaseEntity baseEntity : baseEntityList)
			{
				save(baseEntity);
			}

			z = true;
		}
		else
		{
			z = false;
		}

		return z;
	}

	/**
	 * Assigned in the constructor. The single-entity delOrSave uses them for deletions.
	 */
	private TunnelDaliyReportsDao reportsDao;
	private TunnelRoutinetestingDao routinetestingDao;

	public boolean delOrSave(BaseEntity baseEntity)
	{
		boolean is = false;
		TunnelInfoContract obj = (TunnelInfoContract) baseEntity;
		if (obj != null)
		{
			// An IsDel value of 1 marks a deletion, and any other value saves the entity.
			if (obj.getIsDel()==1){
				// Reports are looked up by TunnelCode, not by TunnelId.
				List<BaseEntity> list = reportsDao.getByCode(obj.getTunnelCode());
				for (BaseEntity entity : list) {
					TunnelDaliyReportsContract contract = (TunnelDaliyReportsContract) entity;
					if (contract != null) {
						// Routine testing rows are deleted by report id before the report itself,
						// so no check row is left behind for a removed report.
						routinetestingDao.delete(contract.getReportId());
                        reportsDao.delete(contract.getReportId());
					}
				}
				is = delete(obj.getTunnelId());
			}else{
				// Same upsert as save. Here and in the delete branch, the returned flag covers
				// only the tunnel row, not the report rows.
				if (exists(obj.getTunnelId())) {
                    is = update(baseEntity);
				} else {
                    is = add(baseEntity);
				}
			}
		}

		return is;
	}

	/**
	 * 根据IsDel判断保存
	 * @param baseEntityList
	 * @return
	 */
	public boolean delOrSave(List<BaseEntity> baseEntityList)
	{
		boolean z;
		if(baseEntityList != null && baseEntityList.size() > 0)
		{
			for (BaseEntity baseEntity : baseEntityList)
			{
				// Each entity goes through delOrSave on its own, and, as with save, the result
				// only reflects whether the list had items.
				delOrSave(baseEntity);
			}

			z = true;
		}
		else
		{
			z = false;
		}

		return z;
	}
}
