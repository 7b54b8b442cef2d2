/*
 * Reads and writes rows of the RoadDaliyReports table, keyed by ReportId, through the DbHelper
 * given to the constructor. Each query passes its string values through escape, runs the SQL with
 * rawQuery, and turns each row into a RoadDaliyReportsContract with load, closing any cursor in
 * finally. save calls exists on the ReportId and then uses update for a stored report or the
 * private add for a new one, so a save works as an upsert; the list form of save does this for
 * each item. Query errors are printed and swallowed, so callers get an empty list, null or false.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.RoadDaliyReportsContract;

/****************************************
 * 功能描述：RoadDaliyReports 表的数据访问
 ****************************************/
public class RoadDaliyReportsDao extends BaseDao {
	
	/**
	 * Runs every query, update, delete and insert for this table; it is set once in the
	 * constructor.
	 */
	private DbHelper mDbHelper;
	
	public RoadDaliyReportsDao(DbHelper helper) {
		this.mDbHelper=helper;
	}
	
	/**
	 * 转义单引号，保证拼接进SQL的值不破坏语句
	 * @param value 原始值
	 * @return 转义后的值
	 */
	private static String escape(String value){
		// Doubles each single quote so the value stays inside its quoted SQL literal, e.g. a'b
		// becomes a''b. Null is returned as null, and string concatenation then writes it as the
		// text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 从表中获取全部数据
	 * @param CreatedBy 未使用
	 * @return List<BaseEntity>
	 */
	public List<BaseEntity> get(String CreatedBy){
		Cursor mCursor = null;
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		try {
			String sql = "select  * from RoadDaliyReports";
			mCursor =  mDbHelper.rawQuery(sql);
			// A null or empty cursor skips the loop, so no rows gives an empty list, not null.
			// moveToFirst must run before the do-while because load reads the current row.
			if(mCursor != null && mCursor.getCount()>0){
				mCursor.moveToFirst();
				do {
					RoadDaliyReportsContract obj = load(mCursor);
					list.add(obj);
				} while(mCursor.moveToNext());
			}
		} catch (Exception e) {
			// The failure is only printed; rows loaded before it stay in the returned list.
			e.printStackTrace();
		}finally{
			if(mCursor != null){
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 从表中根据主键获取一条数据ReportId
	 * @param reportId 主键Id
	 * @return RoadDaliyReportsContract
	 */
	public RoadDaliyReportsContract getByRepostId(String reportId){
		Cursor mCursor = null;
		RoadDaliyReportsContract obj = null;
		try {
			String sql = "select  * from RoadDaliyReports where ReportId = '" + escape(reportId) + "'";
			mCursor =  mDbHelper.rawQuery(sql);
			if(mCursor != null && mCursor.getCount()>0){
				mCursor.moveToFirst();
				do {
					// Each matching row overwrites obj, so if several rows match, the last one
					// read is returned. No match or an exception leaves null.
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
	 * 从表中根据当前维护区间编码获取一条数据RoadSegmentCode
	 * @param RoadSegmentCode 当前维护区间编码
	 * @return RoadDaliyReportsContract
	 */
	public RoadDaliyReportsContract getByRoadSegmentCode(String RoadSegmentCode){
		Cursor mCursor = null;
		RoadDaliyReportsContract obj = null;
		try {
			// RoadSegmentCode is matched as plain text. As in getByRepostId, the last matching row
			// wins, and null means no row or an error.
			String sql = "select  * from RoadDaliyReports where RoadSegmentCode = '" + escape(RoadSegmentCode) + "'";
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
	 * @return
	 */
	private RoadDaliyReportsContract load(Cursor mCursor){
		// Each column is found by name with getColumnIndex, so the column order of select * does
		// not matter. All ten fields are read as strings.
		RoadDaliyReportsContract obj = new RoadDaliyReportsContract();
		obj.setReportId(mCursor.getString(mCursor.getColumnIndex("ReportId")));
		obj.setReportName(mCursor.getString(mCursor.getColumnIndex("ReportName")));
		obj.setRoadCode(mCursor.getString(mCursor.getColumnIndex("RoadCode")));
		obj.setRoadSegmentCode(mCursor.getString(mCursor.getColumnIndex("RoadSegmentCode")));
		obj.setCreateTime(mCursor.getString(mCursor.getColumnIndex("CreateTime")));
		obj.setCreatedBy(mCursor.getString(mCursor.getColumnIndex("CreatedBy")));
		obj.setDepartmentId(mCursor.getString(mCursor.getColumnIndex("DepartmentId")));
		obj.setDepName(mCursor.getString(mCursor.getColumnIndex("DepName")));
		obj.setCheckPerson(mCursor.getString(mCursor.getColumnIndex("CheckPerson")));
		obj.setCheckDate(mCursor.getString(mCursor.getColumnIndex("CheckDate")));
		return obj;
	}
	
	/**
	 * 更新一条数据
	 * @param baseEntity RoadDaliyReportsContract
	 * @return boolean
	 */
	@Override
	public boolean update(BaseEntity baseEntity) {
		boolean flag=false;
		RoadDaliyReportsContract obj=(RoadDaliyReportsContract)baseEntity;
		ContentValues values = new ContentValues();
		// All ten columns, ReportId included, are written. The where clause matches that same
		// ReportId, so the key is written back unchanged.
		values.put("ReportId", obj.getReportId());
		values.put("ReportName", obj.getReportName());
		values.put("RoadCode", obj.getRoadCode());
		values.put("RoadSegmentCode", obj.getRoadSegmentCode());
		values.put("CreateTime", obj.getCreateTime());
		values.put("CreatedBy", obj.getCreatedBy());
		values.put("DepartmentId", obj.getDepartmentId());
		values.put("DepName", obj.getDepName());
		values.put("CheckPerson", obj.getCheckPerson());
		values.put("CheckDate", obj.getCheckDate());
		
		String where = "ReportId = " +
						"'" + escape(obj.getReportId()) + "'";
		
		// Gives true only if at least one row had this ReportId. An unstored report gives false,
		// which is why save checks exists first and sends new reports to add.
		flag = (mDbHelper.update("RoadDaliyReports", values, where)>0);
		return flag;
	}

	/**
	 * 根据唯一标识Id删除一条数据
	 * @param Id 表主键ReportId
	 * @return 是否删除成功
	 */
	@Override
	public boolean delete(String Id) {
		String where = "ReportId = '" + escape(Id) + "'";
		// Gives true when at least one row with this ReportId was removed; an id with no row gives
		// false.
		return mDbHelper.delete("RoadDaliyReports", where)>0;
	}
	
	/**
	 * 通过查询某个字段是否存在于数据库中，得出该数据是否在本地已经存在
	 * @param ReportId 表主键
	 * @return boolean
	 */
	@Override
	public boolean exists(String ReportId) {
		boolean flag=false;
		Cursor cursor=null;
		try{
			String sql="select ReportId from RoadDaliyReports where ReportId ='" + escape(ReportId) +"'";
			cursor = mDbHelper.rawQuery(sql);
			cursor.moveToFirst();
			// Only the row count decides the result: one or more rows with this ReportId gives
			// true.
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
	 * @param baseEntity RoadDaliyReportsContract
	 * @return boolean
	 */
	private boolean add(BaseEntity baseEntity) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql=new StringBuilder();
		RoadDaliyReportsContract obj=(RoadDaliyReportsContract)baseEntity;
		if (obj!=null) {
			strSql.delete(0, strSql.length());
			// The values follow the order of the column list. Each string goes through the
			// inherited literal, while the queries above quote escape output by hand.
			strSql.append("insert into RoadDaliyReports(ReportId,ReportName,RoadCode,RoadSegmentCode,CreateTime,CreatedBy,DepartmentId,DepName,CheckPerson,CheckDate) values(")
							.append(literal(obj.getReportId())).append(",")
							.append(literal(obj.getReportName())).append(",")
							.append(literal(obj.getRoadCode())).append(",")
							.append(literal(obj.getRoadSegmentCode())).append(",")
							.append(literal(obj.getCreateTime())).append(",")
							.append(literal(obj.getCreatedBy())).append(",")
							.append(literal(obj.getDepartmentId())).append(",")
							.append(literal(obj.getDepName())).append(",")
							.append(literal(obj.getCheckPerson())).append(",")
							.append(literal(obj.getCheckDate())).append(");");
			sqlList.add(strSql.toString());
		}
		
		// The single insert is passed to execSQLTransaction as a one-element list, and its boolean
		// is returned. A null entity leaves the list empty.
		return mDbHelper.execSQLTransaction(sqlList);
	}
	
	/**
	 * 保存一条数据
	 * @param baseEntity RoadDaliyReportsContract
	 * @return boolean
	 */
	public boolean save(BaseEntity baseEntity) {
		boolean is=false;
		RoadDaliyReportsContract obj=(RoadDaliyReportsContract)baseEntity;
		if(obj!=null){
			// A stored ReportId is updated in place and any other is inserted. A null entity
			// returns false and never touches the database.
			if(exists(obj.getReportId())){
				is = update(baseEntity);
			}else{
				is = add(baseEntity);
			}
		}
		return is;
	}
	
	/**
	 * 循环保存一段数据
	 * @param baseEntityList
	 * @return
	 */
	@Override
	public boolean save(List<BaseEntity> baseEntityList) {
		boolean flag = false;
		if(baseEntityList!=null && baseEntityList.size()>0){
			for (BaseEntity baseEntity : baseEntityList) {
				// The result of each item's save is not kept, so true only means the list had at
				// least one entry. A null or empty list gives false.
				save(baseEntity);
			}
			flag = true;
		}
		return flag;
	}
	
}
