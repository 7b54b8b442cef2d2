/*
 * Stores tunnel daily reports in the TunnelDaliyReports table, keyed on ReportId. load turns
 * cursor rows into TunnelDaliyReportsContract objects, and update or an INSERT run by
 * execSQLTransaction writes them back. Text placed in WHERE clauses passes through escapeSql,
 * while add formats its values through literal. save checks exists first and then updates or adds,
 * so the private add is reached only through save.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.TunnelDaliyReportsContract;

///  <summary>
/// 隧道日报实体类Dao
///  </summary>
public class TunnelDaliyReportsDao extends BaseDao {

    private DbHelper mDbHelper = null;

    public TunnelDaliyReportsDao(DbHelper helper) {
        this.mDbHelper = helper;
    }

    /**
     * Returns every report row in the order the query yields them. The list is empty when no rows
     * exist and holds the rows loaded so far if reading fails.
     */
    public List<BaseEntity> get(String CreatedBy) {
        TunnelDaliyReportsContract obj = null;
        Cursor mCursor = null;
        List<BaseEntity> list = new ArrayList<BaseEntity>();
        try {
            mCursor = mDbHelper.rawQuery("select  * from TunnelDaliyReports");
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
     * Finds the report with this ReportId. Returns null when none matches or the read fails, and
     * the last row read if several match.
     */
    public TunnelDaliyReportsContract getByRepostId(String reportId) {
        TunnelDaliyReportsContract obj = null;
        Cursor mCursor = null;
        try {
            mCursor = mDbHelper.rawQuery("select  * from TunnelDaliyReports where ReportId = '" + escapeSql(reportId) + "'");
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
     * Matches both TunnelCode and Type, with the int written inside quotes, e.g. Type = '2'. Only
     * one report comes back: when several match, obj is overwritten and the last one read is
     * returned.
     */
    public TunnelDaliyReportsContract getByTunnelCode(String TunnelCode, int typeCode) {
        TunnelDaliyReportsContract obj = null;
        Cursor mCursor = null;
        try {
            mCursor = mDbHelper.rawQuery("select  * from TunnelDaliyReports where TunnelCode = '" + escapeSql(TunnelCode) + "' and Type = '" + typeCode + "'");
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

    //根据TunnelCode名称获取
    public List<BaseEntity> getByCode(String TunnelCode) {
        // Unlike getByTunnelCode, this ignores Type and returns every report for the tunnel code,
        // or an empty list.
        TunnelDaliyReportsContract obj = null;
        Cursor mCursor = null;
        List<BaseEntity> list = new ArrayList<BaseEntity>();
        try {
            mCursor = mDbHelper.rawQuery("select  * from TunnelDaliyReports where TunnelCode = '" + escapeSql(TunnelCode) + "'");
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
     * Copies the cursor's current row by column name, reading Type as an int and the other fields
     * as strings. The caller moves the cursor.
     */
    private TunnelDaliyReportsContract load(Cursor mCursor) {
        TunnelDaliyReportsContract obj = new TunnelDaliyReportsContract();
        obj.setReportId(mCursor.getString(mCursor.getColumnIndex("ReportId")));
        obj.setReportName(mCursor.getString(mCursor.getColumnIndex("ReportName")));
        obj.setTunnelId(mCursor.getString(mCursor.getColumnIndex("TunnelId")));
        obj.setTunnelCode(mCursor.getString(mCursor.getColumnIndex("TunnelCode")));
        obj.setLineCode(mCursor.getString(mCursor.getColumnIndex("LineCode")));
        obj.setLineId(mCursor.getString(mCursor.getColumnIndex("LineId")));
        obj.setCreateTime(mCursor.getString(mCursor.getColumnIndex("CreateTime")));
        obj.setCreatedBy(mCursor.getString(mCursor.getColumnIndex("CreatedBy")));
        obj.setDepartmentId(mCursor.getString(mCursor.getColumnIndex("DepartmentId")));
        obj.setDepName(mCursor.getString(mCursor.getColumnIndex("DepName")));
        obj.setCheckPerson(mCursor.getString(mCursor.getColumnIndex("CheckPerson")));
        obj.setCheckDate(mCursor.getString(mCursor.getColumnIndex("CheckDate")));
        obj.setType(mCursor.getInt(mCursor.getColumnIndex("Type")));
        return obj;
    }

    // 转义单引号，避免拼接SQL时被注入
    private static String escapeSql(String value) {
        // Each ' is doubled, e.g. K2'01 becomes K2''01. null stays null and, once concatenated
        // into a where clause, reads as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public boolean update(BaseEntity baseEntity) {
        // A null entity throws at the first getter, and any other entity type throws
        // ClassCastException.
        TunnelDaliyReportsContract obj = (TunnelDaliyReportsContract) baseEntity;
        boolean is = false;
        //修改，键都是表中对应的列字段
        ContentValues values = new ContentValues();
        values.put("ReportId", obj.getReportId());
        values.put("ReportName", obj.getReportName());
        values.put("TunnelId", obj.getTunnelId());
        values.put("TunnelCode", obj.getTunnelCode());
        values.put("LineCode", obj.getLineCode());
        values.put("LineId", obj.getLineId());
        values.put("CreateTime", obj.getCreateTime());
        values.put("CreatedBy", obj.getCreatedBy());
        values.put("DepartmentId", obj.getDepartmentId());
        values.put("DepName", obj.getDepName());
        values.put("CheckPerson", obj.getCheckPerson());
        values.put("CheckDate", obj.getCheckDate());
        values.put("Type", obj.getType());
        // Rows are matched on ReportId, which is also written back with its same value.
        String where = "ReportId = '" + escapeSql(obj.getReportId()) + "'";
        is = this.mDbHelper.update("TunnelDaliyReports", values, where) > 0 ? true : false;
        // False when no row has this ReportId; update never inserts a missing report.
        return is;
    }

    /**
     * The parameter named Id is compared against ReportId. Returns false when nothing matched.
     */
    @Override
    public boolean delete(String Id) {
        //删除
        return mDbHelper.delete("TunnelDaliyReports", "ReportId = '" + escapeSql(Id) + "'") > 0;
    }

    @Override
    public boolean exists(String ReportId) {
        boolean flag = false;
        //存在
        Cursor cursor = null;
        try {
            cursor = mDbHelper.rawQuery("select ReportId from TunnelDaliyReports where ReportId ='" + escapeSql(ReportId) + "'");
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
     * Called from save after exists found no row with this ReportId. Builds one INSERT whose
     * twelve text columns are formatted by literal and whose Type is appended as a bare number,
     * e.g. ..., 2);. The statement goes to execSQLTransaction as a one-item list.
     */
    private boolean add(BaseEntity baseEntity) {
        List<String> sqlList = new ArrayList<>(); // 定义数组  
        StringBuilder strSql = new StringBuilder();
        TunnelDaliyReportsContract obj = (TunnelDaliyReportsContract) baseEntity;
        // A null entity leaves the list empty, and that empty list is still passed to
        // execSQLTransaction.
        if (obj != null) {
            strSql.delete(0, strSql.length());
            strSql.append("insert into TunnelDaliyReports(ReportId,ReportName,TunnelId,TunnelCode,LineCode,LineId,CreateTime,CreatedBy,DepartmentId,DepName,CheckPerson,CheckDate,Type) values(");
            strSql.append(literal(obj.getReportId())).append(",");
            strSql.append(literal(obj.getReportName())).append(",");
            strSql.append(literal(obj.getTunnelId())).append(",");
            strSql.append(literal(obj.getTunnelCode())).append(",");
            strSql.append(literal(obj.getLineCode())).append(",");
            strSql.append(literal(obj.getLineId())).append(",");
            strSql.append(literal(obj.getCreateTime())).append(",");
            strSql.append(literal(obj.getCreatedBy())).append(",");
            strSql.append(literal(obj.getDepartmentId())).append(",");
            strSql.append(literal(obj.getDepName())).append(",");
            strSql.append(literal(obj.getCheckPerson())).append(",");
            strSql.append(literal(obj.getCheckDate())).append(",");
            // Type is an int, appended as a number.
            strSql.append(obj.getType()).append(");");
            sqlList.add(strSql.toString());
        }
        return mDbHelper.execSQLTransaction(sqlList);
    }

    /**
     * Upsert by ReportId: exists picks update or add. Returns false for a null entity, otherwise
     * the result of that write.
     */
    public boolean save(BaseEntity baseEntity) {
        boolean is = false;
        TunnelDaliyReportsContract obj = (TunnelDaliyReportsContract) baseEntity;
        if (obj != null) {
            if (this.exists(obj.getReportId())) {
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
                // Individual results are dropped, so flag is true for any non-empty list even if
                // every save failed.
                this.save(baseEntity);
            }
            flag = true;
        }
        return flag;
    }
}
