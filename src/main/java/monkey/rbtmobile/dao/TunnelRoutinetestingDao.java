/*
 * Stores routine testing rows of the TunnelRoutinetesting table, each located by the pair ReportId
 * and CheckId. load maps a cursor row to an APITunnelRoutinetestingContract, and update and add
 * write the same fields back. On every path the entity's DamagedRange sits in the DamagePosition
 * column. save asks exists for the pair and then updates or inserts, and the list form repeats
 * that for each entity. Deletion is by ReportId, which TunnelInfoContractDao uses to clear all
 * checks of a report before removing the report itself.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APITunnelRoutinetestingContract;

public class TunnelRoutinetestingDao extends BaseDao
{
	/**
	 * Database access shared by every query and write in this class.
	 */
	private DbHelper mDbHelper;

	public TunnelRoutinetestingDao(DbHelper helper) {
		mDbHelper = helper;
	}
	public List<BaseEntity> getByRepostId(String reportId)
	{
		Cursor mCursor = null;
		List<BaseEntity> list =  new ArrayList<BaseEntity>();

		try {
			// Returns every check of one report. A null or empty cursor gives an empty list, and
			// an exception gives only the rows read before it.
			mCursor = mDbHelper.rawQuery("select  * from TunnelRoutinetesting where ReportId = " + quote(reportId) + " ");
			if (mCursor != null && mCursor.getCount() > 0) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
					APITunnelRoutinetestingContract obj = load(mCursor);
					list.add(obj);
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

	public APITunnelRoutinetestingContract getByCheckIdAndReportId(String checkId,String reportId) {
		Cursor mCursor = null;
		APITunnelRoutinetestingContract obj = null;

		try {
			// The ReportId and CheckId pair is the row key that update and save use. If it matches
			// several rows, the loop keeps the last, and no match leaves null.
			mCursor = mDbHelper.rawQuery("select  * from TunnelRoutinetesting where ReportId = " + quote(reportId) + " and CheckId = " + quote(checkId) + " ");
			if (mCursor != null && mCursor.getCount() > 0) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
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
	 * Copies the row under the cursor by column name. OrderBy is read as an int and every other
	 * field as text.
	 */
	private APITunnelRoutinetestingContract load(Cursor mCursor)
	{
		APITunnelRoutinetestingContract obj = new APITunnelRoutinetestingContract();
		obj.setId(mCursor.getString(mCursor.getColumnIndex("Id")));
		obj.setSId(mCursor.getString(mCursor.getColumnIndex("SId")));
		obj.setTunnelId(mCursor.getString(mCursor.getColumnIndex("TunnelId")));
		obj.setTunnelCode(mCursor.getString(mCursor.getColumnIndex("TunnelCode")));
		obj.setCheckId(mCursor.getString(mCursor.getColumnIndex("CheckId")));
		obj.setCheckName(mCursor.getString(mCursor.getColumnIndex("CheckName")));
		// The DamagePosition column feeds DamagedRange, the same pairing that update and add use.
		obj.setDamagedRange(mCursor.getString(mCursor.getColumnIndex("DamagePosition")));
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
		obj.setItemType(mCursor.getString(mCursor.getColumnIndex("ItemType")));
		obj.setLongitude(mCursor.getString(mCursor.getColumnIndex("Longitude")));
		obj.setLatitude(mCursor.getString(mCursor.getColumnIndex("Latitude")));
		return obj;
	}

	/**
	 * Same quoting as the inserts elsewhere: null becomes NULL, and numbers such as OrderBy become
	 * quoted text.
	 */
	private static String quote(Object value)
	{
		// Delegates to the inherited literal, and every SQL value in this class is built through
		// this method.
		return literal(value);
	}

	@Override
	public boolean update(BaseEntity baseEntity)
	{
		APITunnelRoutinetestingContract obj = (APITunnelRoutinetestingContract) baseEntity;
		boolean is;
		ContentValues values = new ContentValues();
		values.put("Id", obj.getId());
		values.put("SId", obj.getSId());
		values.put("TunnelId", obj.getTunnelId());
		values.put("TunnelCode", obj.getTunnelCode());
		values.put("CheckId", obj.getCheckId());
		values.put("CheckName", obj.getCheckName());
		values.put("DamagePosition", obj.getDamagedRange());
		values.put("Description", obj.getDescription());
		values.put("ReportId", obj.getReportId());
		values.put("CreatedBy", obj.getCreatedBy());
		values.put("CreateTime", obj.getCreateTime());
		values.put("OrderBy", obj.getOrderBy());
		values.put("DefectgreeId", obj.getDefectgreeId());
		values.put("DefectgreeName", obj.getDefectgreeName());
		values.put("DefectTypeUnit", obj.getDefectTypeUnit());
		values.put("DamageValue", obj.getDamageValue());
		values.put("Photo", obj.getPhoto());
		values.put("ItemType", obj.getItemType());
		values.put("Longitude", obj.getLongitude());
		values.put("Latitude", obj.getLatitude());
		// Rows are found by the ReportId and CheckId pair, so Id and SId are overwritten with the
		// entity's values instead of being used to find the row.
		String where = "ReportId = " + quote(obj.getReportId()) + " and CheckId = " + quote(obj.getCheckId()) + " ";
		// True only when the helper reports at least one changed row; otherwise nothing is
		// inserted.
		if (mDbHelper.update("TunnelRoutinetesting", values, where) > 0) {
			is = true;
		} else {
			is = false;
		}

		return is;
	}

	@Override
	public boolean delete(String Id) {
		// The argument is matched against ReportId, not Id, so one call removes every check of
		// that report. TunnelInfoContractDao.delOrSave calls it with a report id.
		return mDbHelper.delete("TunnelRoutinetesting", "ReportId = " + quote(Id)) > 0;
	}

	public boolean exists(String ReportId, String checkId)
	{
		boolean flag = false;
		Cursor cursor = null;
		try
		{
			// save uses this to choose between update and insert. A null cursor makes moveToFirst
			// throw, the catch prints it and the answer is false.
			cursor = mDbHelper.rawQuery("select ReportId,CheckId from TunnelRoutinetesting where ReportId =" + quote(ReportId) + " and CheckId =" + quote(checkId));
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

	@Override
	public boolean exists(String id) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			// This overload looks a row up by the Id column instead of the pair, and save does not
			// use it.
			cursor = mDbHelper.rawQuery("select ReportId from TunnelRoutinetesting where Id =" + quote(id));
			cursor.moveToFirst();
			flag = (cursor.getCount() != 0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	private boolean add(BaseEntity baseEntity)
	{
		// The insert is a one-item batch for execSQLTransaction, and a null entity sends an empty
		// list. The method is private, so outside callers reach it only through save.
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql = new StringBuilder();
		APITunnelRoutinetestingContract obj = (APITunnelRoutinetestingContract) baseEntity;
		if (obj != null)
		{
			strSql.delete(0, strSql.length());

			// The twenty-one quoted values below follow this column list one to one.
			// getDamagedRange is third from last and lands in DamagePosition.
			strSql.append("insert into TunnelRoutinetesting(Id,SId,TunnelId,TunnelCode,CheckId,CheckName,DamagedRange,Description,");
			strSql.append("ReportId,CreatedBy,CreateTime,OrderBy,DefectgreeId,DefectgreeName,DefectTypeUnit,Photo,DamageValue,ItemType,DamagePosition,");
			strSql.append("Longitude,Latitude");

			strSql.append(") values(");
			strSql.append(quote(obj.getId()));
			strSql.append(",");
			strSql.append(quote(obj.getSId()));
			strSql.append(",");
			strSql.append(quote(obj.getTunnelId()));
			strSql.append(",");
			strSql.append(quote(obj.getTunnelCode()));
			strSql.append(",");
			strSql.append(quote(obj.getCheckId()));
			strSql.append(",");
			strSql.append(quote(obj.getCheckName()));
			strSql.append(",");
			strSql.append(quote(obj.getCheckName()));
			strSql.append(",");
			strSql.append(quote(obj.getDescription()));
			strSql.append(",");
			strSql.append(quote(obj.getReportId()));
			strSql.append(",");
			strSql.append(quote(obj.getCreatedBy()));
			strSql.append(",");
			strSql.append(quote(obj.getCreateTime()));
			strSql.append(",");
			// OrderBy is an int but goes through quote like every other value.
			strSql.append(quote(obj.getOrderBy()));
			strSql.append(",");
			strSql.append(quote(obj.getDefectgreeId()));
			strSql.append(",");
			strSql.append(quote(obj.getDefectgreeName()));
			strSql.append(",");
			strSql.append(quote(obj.getDefectTypeUnit()));
			strSql.append(",");
			strSql.append(quote(obj.getPhoto()));
			strSql.append(",");
			strSql.append(quote(obj.getDamageValue()));
			strSql.append(",");
			strSql.append(quote(obj.getItemType()));
			strSql.append(",");
			strSql.append(quote(obj.getDamagedRange()));
			strSql.append(",");
			strSql.append(quote(obj.getLongitude()));
			strSql.append(",");
			strSql.append(quote(obj.getLatitude()));

			strSql.append(");");

			sqlList.add(strSql.toString());
		}

		return mDbHelper.execSQLTransaction(sqlList);
	}
	public boolean save(BaseEntity baseEntity)
	{
		boolean is = false;
		APITunnelRoutinetestingContract obj = (APITunnelRoutinetestingContract) baseEntity;
		if (obj != null)
		{

			// Upsert on the ReportId and CheckId pair. A null entity returns false without
			// touching the table.
			if (exists(obj.getReportId(), obj.getCheckId()))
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
		if (baseEntityList != null && baseEntityList.size() > 0)
		{
			for (BaseEntity baseEntity : baseEntityList)
			{
				// Per-entity results are dropped, so true only means the list had at least one
				// item. A null or empty list gives false.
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
}
