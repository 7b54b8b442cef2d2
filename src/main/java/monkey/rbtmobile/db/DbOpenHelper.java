/*
 * Defines the schema of the app's local SQLite database and migrates older copies of it to the
 * current layout. SQLiteOpenHelper calls onCreate when the database file does not exist yet, and
 * onUpgrade when the stored schema version is lower than DB_VERSION. onCreate queues every CREATE
 * TABLE and then the same ALTER steps that the upgrade cases use, so a fresh install ends up with
 * the same columns as an upgraded one. The private helpers addColumn, updateDb and addColumnLength
 * only append statements to the caller's list, and both paths share them. Each path then runs its
 * whole list inside one transaction.
 */
package monkey.rbtmobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类
 */

public class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * File name passed to SQLiteOpenHelper, which resolves it inside the app's private database
     * directory.
     */
    private static final String DB_NAME = "rbt.db";
    /**
     * Schema version stored in the database file. When it is raised, SQLiteOpenHelper calls
     * onUpgrade with the old stored value. Each step between the two versions needs a matching
     * case in onUpgrade, and onCreate needs the same statements.
     */
    private static final int DB_VERSION = 7;


    /**
     * The null argument selects the default cursor factory. Nothing is opened here:
     * SQLiteOpenHelper opens the file, and runs onCreate or onUpgrade, on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public DbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Builds the full current schema for a brand-new database. Every ALTER TABLE in the list must
     * come after the CREATE TABLE for the table it changes, because the statements run one by one
     * in list order.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements are collected first and run afterwards, so the whole schema is created under
        // a single transaction.
        List<String> sqlList = new ArrayList<>();
        // Type names such as varchar[50] contain CHAR, so SQLite gives these columns TEXT affinity
        // and does not enforce the length. Because of the empty-string defaults, an insert that
        // omits a column reads back '' rather than NULL.
        sqlList.add("CREATE TABLE if not exists User("
                + "Id             \t"
                + "varchar[50] primary key not null,"
                + "UserName \t\t"
                + "varchar[20]  default '',"
                + "NickName      \t"
                + "varchar[50] default ''  ,"
                + "Sex   \t\t\t"
                + "varchar[50] default '' ,"
                + "DepId \t\t\t"
                + "varchar[20]  default '',"
                + "DepName      \t"
                + "varchar[50] default ''  ,"
                + "HeadImage   \t\t"
                + "varchar[200] default '' ,"
                + "TelNum \t\t\t"
                + "varchar[20]  default '',"
                + "AreaId \t\t\t"
                + "varchar[50]  default '',"
                + "CreatedDate   \t"
                + "varchar[30]  default '' );"
        );
        sqlList.add("CREATE TABLE if not exists Area("
                + "Id             \t"
                + "varchar[50] primary key not null,"
                + "AreaNo \t\t\t"
                + "varchar[50]  default '',"
                + "AreaName      \t"
                + "varchar[50] default ''  ,"
                + "ParentId \t\t"
                + "varchar[50]  default '',"
                + "OrderBy   \t\t"
                + "integer  default 0 );"
                );
        // The key is BrId, while BridgeId is an ordinary column. Two rows that share a BridgeId
        // but have different BrId values are therefore both accepted.
        sqlList.add("CREATE TABLE if not exists Bridge("
                + "BrId             \t"
                + "varchar[50]  primary key not null,"
                + "BridgeId \t\t\t"
                + "varchar[50]  default '',"
                + "BridgeName      \t\t"
                + "varchar[50]  default '' ,"
                + "RoadId   \t\t\t"
                + "varchar[50]  default '' ,"
                + "GeoInfoId   \t\t\t"
                + "varchar[50]  default '' ,"
                + "GeoInfoCode \t\t\t"
                + "varchar[50]  default '',"
                + "GeoInfoName      \t"
                + "varchar[50]  default '' ,"
                + "DepartmentId   \t\t"
                + "varchar[50]  default '' ,"
                + "DeptInfoCode \t\t"
                + "varchar[50]  default '',"
                + "DeptInfoName \t\t"
                + "varchar[50]  default '',"
                + "Longitude \t\t\t"
                + "varchar[50]  default '',"
                + "Latitude   \t\t\t"
                + "varchar[50]  default '' );"
        );
        // Road is keyed by Id. It stores DepId and AreaId as plain text columns, and no foreign
        // key ties them to User or Area rows.
        sqlList.add("CREATE TABLE if not exists Road("
                + "Id             \t"
                + "varchar[50]  primary key not null,"
                + "Name \t\t\t"
                + "varchar[50]  default '',"
                + "Code      \t\t"
                + "varchar[50]  default '' ,"
                + "DepId   \t\t\t"
                + "varchar[50]  default '' ,"
                + "DeptInfoName \t"
                + "varchar[50]  default '',"
                + "AreaId      \t    "
                + "varchar[50]  default '' ,"
                + "GeoInfoName   \t"
                + "varchar[50]  default '' ,"
                + "Type \t\t    "
                + "varchar[50]  default '',"
                + "Longitude \t\t"
                + "varchar[50]  default '',"
                + "Latitude   \t\t"
                + "varchar[50]  default '' );"
        );
        // Tunnel is keyed by TunnelId. Its AssetsType and TunnelLength columns come from the later
        // ALTER steps in this list, not from this statement.
        sqlList.add("CREATE TABLE if not exists Tunnel("
                + "TunnelId      "
                + "varchar[50]  primary key not null,"
                + "TunnelCode \t\t\t"
                + "varchar[50]  default '',"
                + "TunnelName      \t\t"
                + "varchar[50]  default '' ,"
                + "RoadId   \t\t\t"
                + "varchar[50]  default '' ,"
                + "GeoInfoId   \t\t\t"
                + "varchar[50]  default '' ,"
                + "GeoInfoCode      \t"
                + "varchar[50]  default '' ,"
                + "GeoInfoName \t\t\t"
                + "varchar[50]  default '',"
                + "DepartmentId   \t\t"
                + "varchar[50]  default '' ,"
                + "TunnelType \t\t    "
                + "varchar[50]  default '',"
                + "CenterPileno \t\t"
                + "varchar[50]  default '',"
                + "Longitude \t\t\t"
                + "varchar[50]  default '',"
                + "Latitude   \t\t\t"
                + "varchar[50]  default '' );"
                );
        sqlList.add("CREATE TABLE if not exists CheckItems("
                + "Id             \t"
                + "varchar[50] primary key not null,"
                + "Name \t\t    "
                + "varchar[50]  default '',"
                + "Value      \t    "
                + "varchar[50] default ''  ,"
                + "Type   \t\t\t"
                + "varchar[50] default '' ,"
                + "OrderBy \t\t\t"
                + "integer  default 0 ,"
                + "DefectTypeName   "
                + "varchar[50] default ''  ,"
                + "DefectTypeUnit   "
                + "varchar[30]  default '' );"
        );
        // As in Area and CheckItems, the integer ordering column defaults to 0. Rows inserted
        // without it therefore all share the same sort value.
        sqlList.add("CREATE TABLE if not exists Degree("
                + "Id             \t"
                + "varchar[50] primary key not null,"
                + "Name \t\t\t"
                + "varchar[50]  default '',"
                + "DicInfoId      \t"
                + "varchar[50] default ''  ,"
                + "OrderNum   \t\t"
                + "integer  default 0 );"
        );
        // Report header keyed by ReportId. The Routinetesting tables hold a ReportId column, but
        // no foreign key is declared, so SQLite neither checks that the report exists nor cascades
        // deletes.
        sqlList.add("CREATE TABLE if not exists BridgeDaliyReports("
                + "ReportId             \t"
                + "varchar[50] primary key not null,"
                + "ReportName \t\t    "
                + "varchar[50]  default '',"
                + "BridgeId      \t    "
                + "varchar[50] default ''  ,"
                + "BridgeCode   \t\t\t"
                + "varchar[50] default '' ,"
                + "LineCode   \t\t\t"
                + "varchar[50] default '' ,"
                + "LineId   \t\t\t"
                + "varchar[50] default '' ,"
                + "CreateTime   \t\t\t"
                + "varchar[50] default '' ,"
                + "CreatedBy   \t\t\t"
                + "varchar[50] default '' ,"
                + "DepartmentId   \t\t\t"
                + "varchar[50] default '' ,"
                + "CheckPerson   "
                + "varchar[50] default ''  ,"
                + "CheckDate   "
                + "varchar[30]  default '' );"
                );
        // Holds one record per checked item. This statement defines only the base columns;
        // Longitude and Latitude are added later by updateDb.
        sqlList.add("CREATE TABLE if not exists BridgeRoutinetesting("
                + "Id             \t"
                + "varchar[50] primary key not null,"
                + "SId \t\t    "
                + "varchar[50]  default '',"
                +"BridgeId \t\t    "
                + "varchar[50]  default '',"
                + "BridgeCode      \t    "
                + "varchar[50] default ''  ,"
                + "CheckId   \t\t\t"
                + "varchar[50] default '' ,"
                + "CheckName   \t\t\t"
                + "varchar[50] default '' ,"
                + "DamagedRange   \t\t\t"
                + "varchar[50] default '' ,"
                + "Description   \t\t\t"
                + "varchar[500] default '' ,"
                + "ReportId   \t\t\t"
                + "varchar[50] default '' ,"
                + "CreatedBy   \t\t\t"
                + "varchar[50] default '' ,"
                + "CreateTime   "
                + "varchar[50] default ''  ,"
                + "OrderBy  \t\t\t"
                + "integer  default 0 ,"
                + "DefectgreeId   "
                + "varchar[50] default ''  ,"
                + "DefectgreeName   "
                + "varchar[50] default ''  ,"
                + "DefectTypeUnit   "
                + "varchar[50] default ''  ,"
                + "Photo \t\t\t\t"
                + "varchar[200]  default '',"
                + "DamageValue   "
                + "varchar[50]  default '' );"
                );
        sqlList.add("CREATE TABLE if not exists TunnelDaliyReports("
                + "ReportId             \t"
                + "varchar[50] primary key not null,"
                + "ReportName \t\t    "
                + "varchar[50]  default '',"
                + "TunnelId      \t    "
                + "varchar[50] default ''  ,"
                + "TunnelCode   \t\t\t"
                + "varchar[50] default '' ,"
                + "LineCode   \t\t\t"
                + "varchar[50] default '' ,"
                + "LineId   \t\t\t"
                + "varchar[50] default '' ,"
                + "CreateTime   \t\t\t"
                + "varchar[50] default '' ,"
                + "CreatedBy   \t\t\t"
                + "varchar[50] default '' ,"
                + "DepartmentId   \t\t\t"
                + "varchar[50] default '' ,"
                + "DepName   \t\t\t"
                + "varchar[50] default '' ,"
                + "CheckPerson   "
                + "varchar[50] default ''  ,"
                + "CheckDate   "
                + "varchar[50]  default '' );"
        );
        // Beyond these columns, TunnelRoutinetesting also receives ItemType and DamagePosition
        // from addColumn, and Longitude and Latitude from updateDb, further down the list.
        sqlList.add("CREATE TABLE if not exists TunnelRoutinetesting("
                + "Id             \t"
                + "varchar[50] primary key not null,"
                + "SId \t\t    "
                + "varchar[50]  default '',"
                +"TunnelId \t\t    "
                + "varchar[50]  default '',"
                + "TunnelCode      \t    "
                + "varchar[50] default ''  ,"
                + "CheckId   \t\t\t"
                + "varchar[50] default '' ,"
                + "CheckName   \t\t\t"
                + "varchar[50] default '' ,"
                + "DamagedRange   \t\t\t"
                + "varchar[50] default '' ,"
                + "Description   \t\t\t"
                + "varchar[500] default '' ,"
                + "ReportId   \t\t\t"
                + "varchar[50] default '' ,"
                + "CreatedBy   \t\t\t"
                + "varchar[50] default '' ,"
                + "CreateTime   "
                + "varchar[50] default ''  ,"
                + "OrderBy  \t\t\t"
                + "integer  default 0 ,"
                + "DefectgreeId   "
                + "varchar[50] default ''  ,"
                + "DefectgreeName   "
                + "varchar[50] default ''  ,"
                + "DefectTypeUnit   "
                + "varchar[50] default ''  ,"
                + "Photo \t\t\t\t"
                + "varchar[200]  default '',"
                + "DamageValue   "
                + "varchar[50]  default '' );"
        );
        sqlList.add("CREATE TABLE if not exists RoadDaliyReports("
                + "ReportId             \t"
                + "varchar[50] primary key not null,"
                + "ReportName \t\t    "
                + "varchar[50]  default '',"
                + "RoadCode   \t\t\t"
                + "varchar[50] default '' ,"
                + "RoadSegmentCode   \t\t\t"
                + "varchar[50] default '' ,"
                + "CreateTime   \t\t\t"
                + "varchar[50] default '' ,"
                + "CreatedBy   \t\t\t"
                + "varchar[50] default '' ,"
                + "DepartmentId   \t\t\t"
                + "varchar[50] default '' ,"
                + "DepName   \t\t\t"
                + "varchar[50] default '' ,"
                + "CheckPerson   "
                + "varchar[50] default ''  ,"
                + "CheckDate   "
                + "varchar[50]  default '' );"
        );
        // Of the three Routinetesting tables, this is the only one created with a CheckType
        // column.
        sqlList.add("CREATE TABLE if not exists RoadRoutinetesting("
                + "Id             \t"
                + "varchar[50] primary key not null,"
                + "SId \t\t    "
                + "varchar[50]  default '',"
                +"RoadCode \t\t    "
                + "varchar[50]  default '',"
                + "RoadSegmentCode      \t    "
                + "varchar[50] default ''  ,"
                + "CheckId   \t\t\t"
                + "varchar[50] default '' ,"
                + "CheckName   \t\t\t"
                + "varchar[50] default '' ,"
                + "DamagedRange   \t\t\t"
                + "varchar[50] default '' ,"
                + "Description   \t\t\t"
                + "varchar[500] default '' ,"
                + "ReportId   \t\t\t"
                + "varchar[50] default '' ,"
                + "CreatedBy   \t\t\t"
                + "varchar[50] default '' ,"
                + "CreateTime   "
                + "varchar[50] default ''  ,"
                + "OrderBy  \t\t\t"
                + "integer  default 0 ,"
                + "DefectgreeId   "
                + "varchar[50] default ''  ,"
                + "DefectgreeName   "
                + "varchar[50] default ''  ,"
                + "DefectTypeUnit   "
                + "varchar[50] default ''  ,"
                + "Photo \t\t\t\t"
                + "varchar[200]  default '',"
                + "CheckType \t\t\t\t"
                + "varchar[100]  default '',"
                + "DamageValue   "
                + "varchar[50]  default '' );"
        );
        // Queues upgrade step 1, which alters TunnelDaliyReports and TunnelRoutinetesting. It must
        // stay after both CREATE statements above; otherwise the ALTER fails and the whole batch
        // is rolled back.
        addColumn(sqlList);
        // Same statement as upgrade step 2. The if not exists clause makes it harmless when the
        // table already exists, but the ALTER statements that follow have no such guard.
        sqlList.add("CREATE TABLE if not exists Message("
                        + "id             \t"
                        + "varchar[50] primary key not null,"
                        + "sender \t\t\t"
                        + "varchar[50]  default '',"
                        + "content      \t"
                        + "varchar[500] default ''  ,"
                        + "createTime \t\t"
                        + "varchar[50]  default '',"
                        + "state   \t\t"
                        + "integer  default 0 );"
        );
        // Step 3. It must follow the Message CREATE just above, since ALTER TABLE on a missing
        // table throws.
        sqlList.add("alter table Message add column title   "
                + "varchar[200]  default '';")
        ;

        // Step 4 adds AssetsType to Bridge, Road and Tunnel. Existing rows, and new rows that omit
        // the column, read 0.
        sqlList.add("alter table Bridge add column AssetsType    "
                + "integer  default 0 ;"
        )
        ;
        sqlList.add("alter table Road add column AssetsType    "
                +"integer  default 0 ;")
        ;
        sqlList.add("alter table Tunnel add column AssetsType    "
                +"integer  default 0 ;")
        ;
        // Step 5 (the Function table and coordinate columns) is queued before step 6 (the length
        // columns), in the same order onUpgrade applies them.
        updateDb(sqlList);
        addColumnLength(sqlList);
        // setTransactionSuccessful is reached only if every execSQL succeeds. If any statement
        // throws, endTransaction in the finally block rolls back all of them, and the exception is
        // printed rather than rethrown.
        db.beginTransaction();
        try {
            for (String sql : sqlList) {
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Migrates an existing database one version step at a time. Case i holds the changes from
     * version i to i+1. Cases run in ascending order, so a table created in one step exists before
     * a later step alters it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> sqlList = new ArrayList<>();
        // Example: with stored version 4 and DB_VERSION 7, i takes the values 4, 5 and 6. That
        // queues the AssetsType columns, then updateDb, then addColumnLength. A database at
        // version 1 receives all six steps.
        for (int i = oldVersion; i < newVersion; ++i) {
            switch (i) {
                // Version 1 to 2.
                case 1:
                    addColumn(sqlList);
                    break;
                // Creates Message. Step 3 alters this table, so this case has to run before case 3
                // whenever a database starts at version 2 or lower.
                case 2:
                    sqlList.add("CREATE TABLE if not exists Message("
                                    + "id             \t"
                                    + "varchar[50] primary key not null,"
                                    + "sender \t\t\t"
                                    + "varchar[50]  default '',"
                                    + "content      \t"
                                    + "varchar[500] default ''  ,"
                                    + "createTime \t\t"
                                    + "varchar[50]  default '',"
                                    + "state   \t\t"
                                    + "integer  default 0 );"
                    );
                    break;
                case 3:
                    sqlList.add("alter table Message add column title   "
                            + "varchar[200]  default '';")
                    ;
                    break;
                case 4:
                    sqlList.add("alter table Bridge add column AssetsType    "
                            + "integer  default 0 ;"
                            )
                    ;
                    sqlList.add("alter table Road add column AssetsType    "
                            +"integer  default 0 ;")
                    ;
                    sqlList.add("alter table Tunnel add column AssetsType    "
                            +"integer  default 0 ;")
                    ;
                    break;
                // Version 5 to 6. The coordinate columns go onto tables the step assumes already
                // exist.
                case 5:
                    updateDb(sqlList);
                    break;
                // This is the last case, so the missing break has no effect today. Adding a case 7
                // after it without first putting a break here would make step 6 fall through into
                // step 7.
                case 6:
                    addColumnLength(sqlList);
            }
        }
        // SQLiteOpenHelper only calls onUpgrade with oldVersion at least 1 and below newVersion.
        // With cases 1 to 6, any upgrade to version 7 therefore queues something, and the check
        // only skips an empty transaction.
        if (sqlList.size() > 0) {
            // Uses the same all-or-nothing transaction as onCreate. A failing statement discards
            // every step queued in this call, not just its own.
            db.beginTransaction();
            try {
                for (String sql : sqlList) {
                    db.execSQL(sql);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }


    /**
     * Step 6. The defaults are the text '0', not the number 0, because these columns have TEXT
     * affinity. Rows that existed before this step read back the string "0".
     */
    private void addColumnLength( List<String> sqlList) {
        sqlList.add("alter table Bridge add column FullLength    "
                + "varchar[50]  default '0' ;");
        sqlList.add("alter table Road add column SegmentTotalLength    "
                + "varchar[50]  default '0';");
        sqlList.add("alter table Tunnel add column TunnelLength     "
                + "varchar[50]  default '0' ;");
    }

    /**
     * Step 5 creates the Function table and adds Longitude and Latitude to all three
     * Routinetesting tables. In onCreate this helper runs after those tables are created.
     */
    private void updateDb(List<String> sqlList) {
        sqlList.add("CREATE TABLE if not exists Function("
                + "FunctionId             \t"
                + "varchar[50] primary key not null,"
                + "Function \t\t\t"
                + "varchar[100]  default '',"
                + "Executor      \t"
                + "varchar[500] default ''  ,"
                + "ParentId \t\t"
                + "varchar[50]  default '',"
                + "OrderBy   \t\t"
                + "integer  default 0 );"
                );
        // Each column needs its own statement, because SQLite's ADD COLUMN adds one column per
        // ALTER TABLE.
        sqlList.add("alter table RoadRoutinetesting add column Longitude   "
                + "varchar[50]  default '';")
        ;
        sqlList.add("alter table RoadRoutinetesting add column Latitude   "
                + "varchar[50]  default '';")
        ;
        sqlList.add("alter table TunnelRoutinetesting add column Longitude   "
                + "varchar[50]  default '';")
        ;
        sqlList.add("alter table TunnelRoutinetesting add column Latitude   "
                + "varchar[50]  default '';")
        ;
        sqlList.add("alter table BridgeRoutinetesting add column Longitude   "
                + "varchar[50]  default '';")
        ;
        sqlList.add("alter table BridgeRoutinetesting add column Latitude   "
                + "varchar[50]  default '';")
        ;
    }

    /**
     * Step 1. Existing TunnelDaliyReports rows get Type 1 through the default. ItemType and
     * DamagePosition on TunnelRoutinetesting start out as empty strings.
     */
    private void addColumn(List<String> sqlList) {
        sqlList.add("alter table TunnelDaliyReports add column Type    "
                            + "integer  default 1 ;")
                    ;
        sqlList.add("alter table TunnelRoutinetesting add column ItemType   "
                + "varchar[100]  default '';")
        ;
        sqlList.add("alter table TunnelRoutinetesting add column DamagePosition   "
                + "varchar[200]  default '';")
        ;
    }

}
