/*
 * Gathers app-wide settings in static fields: the server base URL and relative API routes, an
 * image-upload URL, a debug flag, the app version, result codes, the external-storage cache
 * directory, notification ids and status texts, and codes for inspection item categories. The
 * integer codes in TunnelReportType are matched in TunnelReportsActivity to the tunnel strings in
 * CheckType to load check items. IsSyncIng is a mutable flag shared through the class rather than
 * a constant.
 */
package monkey.rbtmobile.constant;

import android.os.Environment;

import monkey.rbtmobile.R;

public class Constant {

    /**
     * Routes such as this begin with a slash and carry no host, unlike HttpUrl and PostImgUrl.
     */
    public final static String ChangePassWord = "/LogOn/ChangePassWord";
    public final static String IsExistsTelNum = "/LogOn/IsExistsTelNum";

    public static final String HttpUrl = "http://www.server.example:1122/api";

    public static final boolean IsDebug = false;
    public static final int RESULT_ZOOM = 11;

    public final static String PostBridgeReport = "/BridgeDaliyReport/Add";
    public final static String PostRoadReport = "/RoadDaliyReport/Add";
    public final static String PostTunnelReport = "/TunnelDaliyReport/Add";
    /**
     * A complete URL on its own port rather than a route.
     */
    public final static String PostImgUrl="http://www.server.example:8089/TelUploadUserPhoto.aspx";

    public final static String Sync = "/Synchronous/SynchronousData";
    public final static String Login = "/LogOn/LogIn";
    public final static String Sync_Contract = "/Users/get";
    public final static String UpdateVersion = "/Synchronous/SynchronousVision";
    public final static String UpdateData = "/Synchronous/SynchronizeDataForDel";

    public final static double VERSION_NUMBER = 2.4;

    /**
     * Success is 0 while not found reuses the HTTP 404 value.
     */
    public final static int NotFoundCode = 404;
    public final static int SuccessCode = 0;


    /**
     * Resolved once when the class is first loaded, from the external storage root plus a fixed
     * cache subfolder.
     */
    public final static String FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/KMRBTMobile/cache";
    /**
     * Not final, so it is one mutable flag shared across the process through the class.
     */
    public static boolean IsSyncIng = false;


    /**
     * Each notification kind has its own id, since Android replaces a shown notification when
     * another is posted with the same id.
     */
    public final static int TUNNEL_UPLOAD_NOTIFICATION_ID = 19172448;
    public final static int BRIDGE_UPLOAD_NOTIFICATION_ID = 19172446;
    public final static int ROAD_UPLOAD_NOTIFICATION_ID = 19172447;


    public final static int INT_NOTIFICATION_ICON_ID = R.drawable.ic_launcher;
    public final static int SYNCDATA_NOTIFICATIONID = 19172445;
    public final static int SYNCH_NOTIFICATION_ID = 19172439;
    public final static int VERUPDATE_NOTIFICATION_ID = 19172441;


    /**
     * Texts mean syncing, sync succeeded and sync failed; the next two groups follow the same
     * begin, success and fail pattern for version update and upload.
     */
    public final static String STR_NOTIFICATION_SYNCH_BEGIN = "数据同步中";
    public final static String STR_NOTIFICATION_SYNCH_SUC = "数据同步成功";
    public final static String STR_NOTIFICATION_SYNCH_FAIL = "数据同步失败";

    public final static String STR_NOTIFICATION_VERUPDATE_BEGIN = "软件最新版本同步中";
    public final static String STR_NOTIFICATION_VERUPDATE_SUC = "软件最新版本同步成功";
    public final static String STR_NOTIFICATION_VERUPDATE_FAIL = "软件最新版本同步失败";

    public final static String STR_NOTIFICATION_UPLOAD_BEGIN = "数据上传中";
    public final static String STR_NOTIFICATION_UPLOAD_SUC = "数据上传成功";
    public final static String STR_NOTIFICATION_UPLOAD_FAIL = "数据上传失败";

    /**
     * String keys of check item categories; the tunnel ones are passed to
     * CheckInfoContractDao.getByType.
     */
    public static class CheckType {

        public static String CementItem = "cement_checkitem";        //水泥混凝土路面检查项目
        public static String CommonItem = "common_checkitem";        //路面技术状况检查项
        public static String SandItem = "sand_checkitem";             //碎(砾)石路面和土路面检查项目及要求
        public static String AsphaltItem = "asphalt_checkitem";        //沥青路面检查项目
        public static String TraffiItem = "traffic_checkitem";        //交通安全设施检查项目

        //桥梁检查项
        public static String  CivilStructureTtem= "civilstructure_checkitem";//土木结构

        public static String BridgeDaliy = "bridge_daliy"; //桥梁日常检查
        public static String Otherdamage = "otherdamage"; //桥梁其它损坏
        public static String qiaoqushigong = "qiaoqushigong"; //桥梁其它损坏-桥区施工
        public static String jiegoubianyi = "jiegoubianyi"; //桥梁其它损坏-结构变异


        //隧道检查项
        public static String StructureDaliy = "tunnelstructure"; // 隧道结构检查
        public static String MechanicalDaliy = "mechanicalequipments"; // 隧道机电检查
        public static String OtherDaliy = "otherdaliy"; //隧道其它损坏
    }

    /**
     * These must stay distinct compile-time constants, because getCheckItems uses them as switch
     * case labels.
     */
    public static class TunnelReportType{
        public final static int StructureDaliy = 1; // 隧道结构检查
        public final static int MechanicalDaliy = 4; // 隧道机电检查
        public final static int OtherDaily = 7; //隧道其它损坏
    }


}
