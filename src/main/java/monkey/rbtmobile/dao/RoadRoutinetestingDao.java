/*
 * Reads and writes rows of the RoadRoutinetesting table, where each row is one check item of a
 * report, named by the pair ReportId and CheckId. Lookups build SQL from escaped string values,
 * run it through the DbHelper given to the constructor, and map each row to an
 * APIRoutinetestingContract with load. save checks the pair with the two-argument exists, then
 * calls update, which matches on the same pair, or the private add. delete instead removes every
 * item of a report at once. Query errors are printed and turned into an empty list, null or false.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APIRoutinetestingContract;

/****************************************
 * 功能描述：RoadRoutinetesting 表的数据访问
 ****************************************/
public class RoadRoutinetestingDao extends BaseDao {
	
	/**
	 * Runs all SQL for this table; it is set once by the constructor.
	 */
	private DbHelper mDbHelper;
	
	public RoadRoutinetestingDao(DbHelper helper) {
		this.mDbHelper=helper;
	}

	/**
	 * 转义单引号，保证拼接进SQL的值不破坏语句
	 * @param value 原始值
	 * @return 转义后的值
	 */
	private static String escape(String value){
		// Each single quote is doubled, e.g. it's becomes it''s. Null passes through and is then
		// concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 从表中根据ReportId获取多条数据
	 * @param reportId 主键Id
	 * @return List<BaseEntity>
	 */
	public List<BaseEntity> getByRepostId(String reportId){
		Cursor mCursor = null;
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		try {
			// Matches every check item of one report, so the list can hold many rows.
			String sql =  "select  * from RoadRoutinetesting where " + 
					"ReportId = '" + escape(reportId) + "' ";
			mCursor =  mDbHelper.rawQuery(sql);
			// A null cursor or no rows leaves the list empty, never null.
			if(mCursor != null && mCursor.getCount()>0){
				mCursor.moveToFirst();
				do {
					APIRoutinetestingContract obj = load(mCursor);
					list.add(obj);
				} while(mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mCursor != null){
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 从表中根据ReportIdCheckId获取一条数据
	 * @param checkId 检查项目编码
	 * @param reportId 主键Id
	 * @return 
	 */
	public APIRoutinetestingContract getByCheckIdAndReportId(String checkId,String reportId){
		Cursor mCursor = null;
		APIRoutinetestingContract obj = null;
		try {
			// Both ReportId and CheckId must match, the same pair that save and update use. If
			// several rows match, the last one read is returned; none gives null.
			String sql =  "select  * from RoadRoutinetesting where " + 
					"ReportId = '" + escape(reportId) + "' and " +
					"CheckId = '" + escape(checkId) + "' ";
			mCursor =  mDbHelper.rawQuery(sql);
			if(mCursor != null && mCursor.getCount()>0){
				mCursor.moveToFirst();
				do {
					obj = load(mCursor);
				} while(mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mCursor != null){
				mCursor.close();
			}
		}
		return obj;
	}
	
	/**
	 * 装载一条数据
	 * @param mCursor
	 * @return APIRoutinetestingContract
	 */
	private APIRoutinetestingContract load(Cursor mCursor){
		// Columns are found by name, so the order of select * does not matter.
		APIRoutinetestingContract obj = new APIRoutinetestingContract();
		obj.setId(mCursor.getString(mCursor.getColumnIndex("Id")));
		obj.setSId(mCursor.getString(mCursor.getColumnIndex("SId")));
		obj.setRoadSegmentCode(mCursor.getString(mCursor.getColumnIndex("RoadSegmentCode")));
		obj.setRoadCode(mCursor.getString(mCursor.getColumnIndex("RoadCode")));
		obj.setCheckId(mCursor.getString(mCursor.getColumnIndex("CheckId")));
		obj.setCheckName(mCursor.getString(mCursor.getColumnIndex("CheckName")));
		obj.setDamagedRange(mCursor.getString(mCursor.getColumnIndex("DamagedRange")));
		obj.setDescription(mCursor.getString(mCursor.getColumnIndex("Description")));
		obj.setReportId(mCursor.getString(mCursor.getColumnIndex("ReportId")));
		obj.setCreatedBy(mCursor.getString(mCursor.getColumnIndex("CreatedBy")));
		obj.setCreateTime(mCursor.getString(mCursor.getColumnIndex("CreateTime")));
		// OrderBy is the only field read with getInt; add writes it as a bare number to match.
		obj.setOrderBy(mCursor.getInt(mCursor.getColumnIndex("OrderBy")));
		obj.setDefectgreeId(mCursor.getString(mCursor.getColumnIndex("DefectgreeId")));
		obj.setDefectTypeUnit(mCursor.getString(mCursor.getColumnIndex("DefectTypeUnit")));
		obj.setDamageValue(mCursor.getString(mCursor.getColumnIndex("DamageValue")));
		obj.setPhoto(mCursor.getString(mCursor.getColumnIndex("Photo")));
		obj.setCheckType(mCursor.getString(mCursor.getColumnIndex("CheckType")));
		obj.setDefectgreeName(mCursor.getString(mCursor.getColumnIndex("DefectgreeName")));
		obj.setLongitude(mCursor.getString(mCursor.getColumnIndex("Longitude")));
		obj.setLatitude(mCursor.getString(mCursor.getColumnIndex("Latitude")));
		return obj;
	}
	
	/**
	 * 更新一条数据
	 * @param baseEntity APIRoutinetestingContract
	 * @return boolean
	 */
	@Override
	public boolean update(BaseEntity baseEntity) {
		boolean flag=false;
		APIRoutinetestingContract obj=(APIRoutinetestingContract)baseEntity;
		ContentValues values = new ContentValues();
		// Every column is written, including Id, ReportId and CheckId. The last two also form the
		// where clause, so they are written back unchanged.
		values.put("Id", obj.getId());
		values.put("SId", obj.getSId());
		values.put("RoadSegmentCode", obj.getRoadSegmentCode());
		values.put("RoadCode", obj.getRoadCode());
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
		values.put("DamageValue", obj.getDamageValue());
		values.put("Photo", obj.getPhoto());
		values.put("CheckType", obj.getCheckType());
		values.put("Longitude", obj.getLongitude());
		values.put("Latitude", obj.getLatitude());
		// The row is found by ReportId plus CheckId, not by Id. An entity whose Id differs from
		// the stored row's still updates that row and replaces its Id.
		String where = "ReportId = '" + escape(obj.getReportId()) + "' and " + 
		"CheckId = '" + escape(obj.getCheckId()) + "' ";
		// Gives true only when at least one row matched the pair. A new pair gives false, so save
		// checks exists first and sends it to add.
		flag = (mDbHelper.update("RoadRoutinetesting", values, where) > 0);
		return flag;
	}
	
	/**
	 * 根据ReportId删除数据
	 * @param Id 表中的ReportId
	 * @return boolean
	 */
	@Override
	public boolean delete(String Id) {
		// Matches on ReportId alone, so every check item of that report is deleted, not one row.
		// Gives true if any row was removed.
		String where = "ReportId = '" + escape(Id) + "'";
		return mDbHelper.delete("RoadRoutinetesting", where)>0;
	}
	
	/**
	 * 通过查询某个字段是否存在于数据库中，得出该数据是否在本地已经存在
	 * @param ReportId 表主键
	 * @param checkId 检查项目
	 * @return boolean
	 */
	public boolean exists(String ReportId, String checkId) {
		boolean flag=false;
		Cursor cursor=null;
		try{
			// Uses the same ReportId and CheckId pair as update's where clause, so save's choice
			// between update and add agrees with what update will match.
			String sql="select ReportId,CheckId from RoadRoutinetesting where "
					 + "ReportId ='" + escape(ReportId) +"'"  
					 + " and CheckId ='" + escape(checkId) +"'";
			cursor = mDbHelper.rawQuery(sql);
			cursor.moveToFirst();
			// Any count above zero means the pair is already stored.
			if(cursor.getCount()!=0){
				flag=true;
			}else{
				flag=false;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * 通过查询某个字段是否存在于数据库中，得出该数据是否在本地已经存在
	 * @param id 表主键
	 * @return boolean
	 */
	@Override
	public boolean exists(String id) {
		boolean flag=false;
		Cursor cursor=null;
		try{
			// This overload matches on the Id column, not the pair; save uses the two-argument
			// form.
			String sql="select ReportId from " 
						+ "RoadRoutinetesting where " 
						+ "Id ='" + escape(id) +"'";
			cursor = mDbHelper.rawQuery(sql);
			cursor.moveToFirst();
			if(cursor.getCount()!=0){
				flag=true;
			}else{
				flag=false;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return flag;
	}
	
	/**
	 * 添加一条数据
	 * @param baseEntity APIRoutinetestingContract
	 * @return boolean
	 */
	private boolean add(BaseEntity baseEntity) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql=new StringBuilder();
		APIRoutinetestingContract obj=(APIRoutinetestingContract)baseEntity;
		if (obj!=null) {
			strSql.delete(0, strSql.length());
			// The column order here differs from load and update; for example, Photo and CheckType
			// come before DamageValue. Each appended value must follow this list, not the order of
			// the getters elsewhere. OrderBy is appended without literal, as a number, matching
			// the getInt read in load.
			strSql.append("insert into RoadRoutinetesting(Id,SId,RoadCode,RoadSegmentCode,CheckId,CheckName,DamagedRange,Description,ReportId,CreatedBy,CreateTime,OrderBy,DefectgreeId,DefectgreeName,DefectTypeUnit,Photo,CheckType,DamageValue,Longitude,Latitude) values(")
							.append(literal(obj.getId())).append(",")
							.append(literal(obj.getSId())).append(",")
							.append(literal(obj.getRoadCode())).append(",")
							.append(literal(obj.getRoadSegmentCode())).append(",")
							.append(literal(obj.getCheckId())).append(",")
							.append(literal(obj.getCheckName())).append(",")
							.append(literal(obj.getDamagedRange())).append(",")
							.append(literal(obj.getDescription())).append(",")
							.append(literal(obj.getReportId())).append(",")
							.append(literal(obj.getCreatedBy())).append(",")
							.append(literal(obj.getCreateTime())).append(",")
							.append(obj.getOrderBy()).append(",")
							.append(literal(obj.getDefectgreeId())).append(",")
							.append(literal(obj.getDefectgreeName())).append(",")
							.append(literal(obj.getDefectTypeUnit())).append(",")
							.append(literal(obj.getPhoto())).append(",")
							.append(literal(obj.getCheckType())).append(",")
							.append(literal(obj.getDamageValue())).append(",")
							.append(literal(obj.getLongitude())).append(",")
							.append(literal(obj.getLatitude())).append(");");
			sqlList.add(strSql.toString());
		}
		// The one insert goes to execSQLTransaction as a single-element list, and its result is
		// returned. A null entity sends an empty list.
		return mDbHelper.execSQLTransaction(sqlList);
	}
	
	/**
	 * 保存一条数据
	 * @param baseEntity APIRoutinetestingContract
	 * @return boolean
	 */
	public boolean save(BaseEntity baseEntity) {
		boolean is=false;
		APIRoutinetestingContract obj=(APIRoutinetestingContract)baseEntity;
		if(obj!=null){
			// A stored ReportId and CheckId pair is updated and any other pair is inserted. A null
			// entity returns false and makes no database call.
			if(exists(obj.getReportId(), obj.getCheckId())){
				is = update(baseEntity);
			}else{
				is = add(baseEntity);
			}
		}
		return is;
	}
	
	/**
	 * 循环保存一段数据
	 * @param baseEntityList List<BaseEntity>
	 * @return boolean
	 */
	@Override
	public boolean save(List<BaseEntity> baseEntityList) {
		boolean flag = false;
		if(baseEntityList!=null && baseEntityList.size()>0){
			for (BaseEntity baseEntity : baseEntityList) {
				// The result of each item's save is dropped, so true just means the list had at
				// least one entry. A null or empty list gives false.
				save(baseEntity);
			}
			flag = true;
		}
		return flag;
	}

}
