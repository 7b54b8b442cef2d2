/*
 * Maps Road table rows to SegmentContract objects and back, building SQL text through DbHelper
 * after escapeSql doubles any single quotes. Reads go through rawQuery and load. Writes go through
 * update, delete, or an INSERT run by execSQLTransaction. save and delOrSave call exists on the Id
 * first and then update or add. For an entity marked deleted, delOrSave first clears the linked
 * daily report and its inspection records through the two child DAOs built in the constructor,
 * which share this helper.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.RoadDaliyReportsContract;
import monkey.rbtmobile.model.SegmentContract;

///  <summary>
/// 路段实体类Dao
///  </summary>
public class SegmentContractDao extends BaseDao {

    /**
     * Passed on to both child DAOs in the constructor, so they query the same database helper as
     * this class.
     */
    private DbHelper mDbHelper = null;
    /**
     * Used only by delOrSave, to find the daily report tied to a segment's Code and remove it.
     */
    private RoadDaliyReportsDao reportsDao = null;
    /**
     * Used only by delOrSave, to remove the inspection records of that report before the report
     * itself.
     */
    private RoadRoutinetestingDao routinetestingDao = null;

    public SegmentContractDao(DbHelper helper) {
        this.mDbHelper = helper;
        reportsDao = new RoadDaliyReportsDao(mDbHelper);
        routinetestingDao = new RoadRoutinetestingDao(mDbHelper);
    }

    /**
     * Looks up one segment by Id and returns null when no row matches or the read fails. The loop
     * overwrites obj on each row, so if several rows share an Id the last one read is returned.
     */
    public SegmentContract getById(String Id) {
        SegmentContract obj = null;
        Cursor mCursor = null;
        try {
            // escapeSql doubles quotes, so an Id of a'b becomes the literal 'a''b'. A null Id is
            // concatenated as the text null, giving Id ='null'.
            mCursor = mDbHelper.rawQuery("select  * from Road where Id ='" + escapeSql(Id) + "'");
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    obj = this.load(mCursor);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure, including a parse error thrown by load, is only logged, and obj stays as
            // it was last set, null if no row loaded.
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return obj;
    }

    /**
     * Same lookup as getById but matched on Code. Again the last matching row read is the one
     * returned.
     */
    public SegmentContract getByCode(String code) {
        SegmentContract obj = null;
        Cursor mCursor = null;
        try {
            mCursor = mDbHelper.rawQuery("select  * from Road where Code  ='" + escapeSql(code) + "'");
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    obj = this.load(mCursor);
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
     * Returns every Road row. The list is empty rather than null when the table is empty or the
     * query fails at once.
     */
    public List<BaseEntity> get() {
        SegmentContract obj = null;
        Cursor mCursor = null;
        List<BaseEntity> list = new ArrayList<>();
        try {
            mCursor = mDbHelper.rawQuery("select  * from Road");
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    obj = this.load(mCursor);
                    list.add(obj);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure part way through leaves the rows loaded before it in the returned list.
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the full rows whose AssetsType equals the given int. The number is appended
     * unquoted, e.g. AssetsType = 3.
     */
    public List<BaseEntity> getCountByAssetsType(int assetsType) {
        SegmentContract obj = null;
        Cursor mCursor = null;
        List<BaseEntity> list = new ArrayList<>();
        try {
            mCursor = mDbHelper.rawQuery("select  * from Road where AssetsType = " + assetsType);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    obj = this.load(mCursor);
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
     * Returns every segment of one area, with the AreaId quoted and escaped the same way as in
     * getById.
     */
    public List<BaseEntity> getByAreaId(String AreaId) {
        SegmentContract obj = null;
        Cursor mCursor = null;
        List<BaseEntity> list = new ArrayList<>();
        try {
            mCursor = mDbHelper.rawQuery("select  * from Road where AreaId  ='" + escapeSql(AreaId) + "'");
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    obj = this.load(mCursor);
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
     * Builds one entity from the cursor's current row by column name; the caller positions the
     * cursor. SegmentTotalLength is read as text and parsed with Double.valueOf. A null or
     * non-numeric value therefore throws out of load, and the calling query method catches it.
     */
    private SegmentContract load(Cursor mCursor) {
        SegmentContract obj = new SegmentContract();
        obj.setId(mCursor.getString(mCursor.getColumnIndex("Id")));
        obj.setName(mCursor.getString(mCursor.getColumnIndex("Name")));
        obj.setCode(mCursor.getString(mCursor.getColumnIndex("Code")));
        obj.setDepId(mCursor.getString(mCursor.getColumnIndex("DepId")));
        obj.setDeptInfoName(mCursor.getString(mCursor.getColumnIndex("DeptInfoName")));
        obj.setAreaId(mCursor.getString(mCursor.getColumnIndex("AreaId")));
        obj.setGeoInfoName(mCursor.getString(mCursor.getColumnIndex("GeoInfoName")));
        obj.setType(mCursor.getString(mCursor.getColumnIndex("Type")));
        obj.setLongitude(mCursor.getString(mCursor.getColumnIndex("Longitude")));
        obj.setLatitude(mCursor.getString(mCursor.getColumnIndex("Latitude")));
        obj.setAssetsType(mCursor.getInt(mCursor.getColumnIndex("AssetsType")));
        obj.setSegmentTotalLength(Double.valueOf(mCursor.getString(mCursor.getColumnIndex("SegmentTotalLength"))));
        return obj;
    }

    // 转义单引号，避免拼接SQL时被注入
    private static String escapeSql(String value) {
        // Doubles each single quote, e.g. it's becomes it''s, which SQL reads back as it's. A null
        // input is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public boolean update(BaseEntity baseEntity) {
        // Any other entity type throws ClassCastException here, and a null entity throws at the
        // first getter.
        SegmentContract obj = (SegmentContract) baseEntity;
        boolean is = false;
        //修改，键都是表中对应的列字段
        ContentValues values = new ContentValues();
        values.put("Id", obj.getId());
        values.put("Name", obj.getName());
        values.put("Code", obj.getCode());
        values.put("DepId", obj.getDepId());
        values.put("DeptInfoName", obj.getDeptInfoName());
        values.put("AreaId", obj.getAreaId());
        values.put("GeoInfoName", obj.getGeoInfoName());
        values.put("Type", obj.getType());
        values.put("Longitude", obj.getLongitude());
        values.put("Latitude", obj.getLatitude());
        values.put("AssetsType", obj.getAssetsType());
        values.put("SegmentTotalLength", obj.getSegmentTotalLength());
        // Rows are matched by Id. Id is also in values, so it is rewritten with the same value.
        String where = "Id = '" + escapeSql(obj.getId()) + "'";
        is = this.mDbHelper.update("Road", values, where) > 0 ? true : false;
        // True only when at least one row changed, so an Id missing from the table gives false and
        // nothing is inserted.
        return is;
    }

    /**
     * Deletes the row with this Id. Returns false when no row matched.
     */
    @Override
    public boolean delete(String Id) {
        //删除
        return mDbHelper.delete("Road", "Id = '" + escapeSql(Id) + "'") > 0;
    }

    /**
     * Calls the helper with a null where clause, so the delete is not limited to any Id. An
     * already empty table returns false because the count is 0.
     */
    public boolean delete() {
        //删除
        return mDbHelper.delete("Road", null) > 0;
    }

    @Override
    public boolean exists(String Id) {
        boolean flag = false;
        //存在
        Cursor cursor = null;
        try {
            cursor = mDbHelper.rawQuery("select Id from Road where Id ='" + escapeSql(Id) + "'");
            // If rawQuery returns null, this call throws, the catch logs it, and false is
            // returned.
            cursor.moveToFirst();
            flag = cursor.getCount() != 0 ? true : false;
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
     * Inserts one row by building a single INSERT and running it through execSQLTransaction as a
     * one-item batch. Every value, AssetsType and SegmentTotalLength included, is written inside
     * quotes, e.g. ...,'2','1250.5');. A null text field is appended as the word null, so it is
     * stored as the string 'null' and not as SQL NULL.
     */
    public boolean add(BaseEntity baseEntity) {
        List<String> sqlList = new ArrayList<>(); // 定义数组  
        StringBuilder strSql = new StringBuilder();
        SegmentContract obj = (SegmentContract) baseEntity;
        // For a null entity the list stays empty and is still handed to execSQLTransaction.
        if (obj != null) {
            strSql.delete(0, strSql.length());
            strSql.append("insert into Road(Id,Name,Code,DepId,DeptInfoName,AreaId,GeoInfoName,Type,Longitude,Latitude,AssetsType,SegmentTotalLength) values('");
            strSql.append(escapeSql(obj.getId())).append("','");
            strSql.append(escapeSql(obj.getName())).append("','");
            strSql.append(escapeSql(obj.getCode())).append("','");
            strSql.append(escapeSql(obj.getDepId())).append("','");
            strSql.append(escapeSql(obj.getDeptInfoName())).append("','");
            strSql.append(escapeSql(obj.getAreaId())).append("','");
            strSql.append(escapeSql(obj.getGeoInfoName())).append("','");
            strSql.append(escapeSql(obj.getType())).append("','");
            strSql.append(escapeSql(obj.getLongitude())).append("','");
            strSql.append(escapeSql(obj.getLatitude())).append("','");
            strSql.append(obj.getAssetsType()).append("','");
            strSql.append(obj.getSegmentTotalLength()).append("');");
            sqlList.add(strSql.toString());
        }
        return mDbHelper.execSQLTransaction(sqlList);
    }

    /**
     * Upsert keyed on Id: exists decides between update and add. Returns false for a null entity,
     * otherwise the result of whichever write ran.
     */
    public boolean save(BaseEntity baseEntity) {
        boolean is = false;
        SegmentContract obj = (SegmentContract) baseEntity;
        if (obj != null) {
            if (this.exists(obj.getId())) {
                is = this.update(baseEntity);
            } else {
                is = this.add(baseEntity);
            }
        }
        return is;
    }

    @Override
    public boolean save(List<BaseEntity> baseEntityList) {

        boolean flag = false;
        if (baseEntityList != null && baseEntityList.size() > 0) {
            for (BaseEntity baseEntity : baseEntityList) {
                // Each item's result is ignored, so flag only records that the list had items.
                this.save(baseEntity);
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Applies one entity from a change list. IsDel == 1 removes it; any other value upserts it the
     * same way save does.
     */
    public boolean delOrSave(BaseEntity baseEntity) {
        boolean is = false;
        SegmentContract obj = (SegmentContract) baseEntity;
        if (obj != null) {
            if (obj.getIsDel() == 1) {
                //如果是删除操作，先删除当前路段下的日报及其巡检记录
                RoadDaliyReportsContract reportsContract = reportsDao.getByRoadSegmentCode(obj.getCode());
                // Children are removed first: the inspection records of the report, then the
                // report, then the road row. Only the single report returned for the segment's
                // Code is removed.
                if (reportsContract != null) {
                    routinetestingDao.delete(reportsContract.getReportId());
                    reportsDao.delete(reportsContract.getReportId());
                }
                is = this.delete(obj.getId());
            } else {
                if (this.exists(obj.getId())) {
                    is = this.update(baseEntity);
                } else {
                    is = this.add(baseEntity);
                }
            }
        }
        // Returns the result of the road-row delete or of the upsert. The results of the child
        // deletes are not checked.
        return is;
    }

    /**
     * The single-item delOrSave uses the report and inspection DAOs made in the constructor when
     * handling deletions. It returns true for any non-empty list, whatever the individual
     * outcomes.
     */
    public boolean delOrSave(List<BaseEntity> baseEntityList) {

        boolean flag = false;
        if (baseEntityList != null && baseEntityList.size() > 0) {
            for (BaseEntity baseEntity : baseEntityList) {
                this.delOrSave(baseEntity);
            }
            flag = true;
        }
        return flag;
    }
}
