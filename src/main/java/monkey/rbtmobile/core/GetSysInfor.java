/*
 * Shared helper for device and app state, reached through a lazily created single instance. Most
 * methods read or write one key in the private "UserInfo" SharedPreferences file; each writer
 * commits before returning, so a following getter sees the new value. Other methods read the app's
 * version code, check external storage, its free space and network connectivity, read the
 * telephony device id, and open or locate image files. Every preference method takes the Context
 * it works through, and the instance keeps no state of its own.
 */
package monkey.rbtmobile.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;

import monkey.rbtmobile.constant.Constant;

public class GetSysInfor {
    private static GetSysInfor _instance = null;

    private GetSysInfor() {
    }

    /**
     * The instance is created on the first call and the same object is returned afterwards.
     */
    public static GetSysInfor getInstance() {
        if (_instance == null) {
            _instance = new GetSysInfor();
        }

        return _instance;
    }

    public double GetSysVersion() {

        // This is a value fixed in Constant, separate from the version code that getVerCode reads
        // from the installed package.
        return Constant.VERSION_NUMBER;

    }

    public int getVerCode(Context context) {

        // Stays 1 when the package lookup throws NameNotFoundException, so callers always get a
        // number.
        int verCode = 1;

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            verCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verCode;
    }


    public String getUserName(Context context) {
        // Returns null until a "userName" value has been stored in UserInfo; the getters below
        // follow the same rule for their own keys.
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("userName", null);
    }

    public String getUserId(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("userId", null);
    }

    public String getNickName(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("nickName", null);
    }

    public String getPassWord(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("passWord", null);
    }

    public String getId(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("Id", null);
    }

    public String getAreaId(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("areaId", null);
    }

    public String getDepId(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("depId", null);
    }

    public void putDepId(Context context, String depId) {
        SharedPreferences preferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("depId", depId);
        // commit writes to storage synchronously; its boolean result is not checked here or in the
        // other setters.
        editor.commit();
    }

    public String getLastUpdateDate(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("lastUpdateDate", null);
    }

    public void putLastUpdateDate(Context context, String date) {
        SharedPreferences preferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lastUpdateDate", date);
        editor.commit();
    }


    public boolean getVersonFirst(Context context) {
        // Defaults to false when the key has never been written, as do isVersonFirstRun and
        // isLogin.
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("isVersonFirst", false);
    }

    public void setVersonFirst(Context context, boolean isVersonFirst) {
        SharedPreferences preferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isVersonFirst", isVersonFirst);
        editor.commit();
    }

    public boolean getVersonFirstRun(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("isVersonFirstRun", false);
    }

    public void setVersonFirstRun(Context context, boolean isVersonFirst) {
        SharedPreferences preferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isVersonFirstRun", isVersonFirst);
        editor.commit();
    }

    public boolean getIsLogin(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("isLogin", false);
    }

    public void setIsLogin(Context context, boolean isLogin) {
        SharedPreferences preferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isLogin", isLogin);
        editor.commit();
    }

    public void setFirst(Context context, boolean isFirst) {
        SharedPreferences preferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirst", isFirst);
        // Stored under "isFirst", which getFirst reads back.
        editor.commit();
    }

    public boolean getFirst(Context context) {
        // Unlike the other flags this defaults to true, so a fresh install reports a first run
        // until setFirst(context, false) is called.
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("isFirst", true);
    }

    public void bigPhoto(String imageName, Context context) {
        // 用系统查看器打开大图
        File newFile = new File(imageName);
        // imageName is taken as a full file path; when the file is missing nothing happens and no
        // activity is started.
        if (newFile.exists()) {
            Intent gointent = new Intent();
            gointent.setAction(Intent.ACTION_VIEW);
            gointent.setDataAndType(Uri.fromFile(newFile), "image/*");
            context.startActivity(gointent);
        }
    }

    /**
     * 功能：返回图片文件的URI，文件不存在时返回null
     */
    public static String getCircleFileURI(String photoName) {
        String fileName = null;
        File file = new File(Constant.FILE_DIR, photoName);
        if (file.exists()) {
            fileName = "file://" + file.getAbsoluteFile();
        }
        return fileName;
    }

    /**
     * 功能：判断是否有内存卡
     */
    @SuppressWarnings("deprecation")
    public boolean ExistSDCard() {
        // Only the MEDIA_MOUNTED state counts, so storage mounted read-only
        // (MEDIA_MOUNTED_READ_ONLY) gives false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            return true;

        } else
            return false;

    }

    //获取IMEI
    public String getDeviceId(Context context) {
        // Asks the TelephonyManager system service for the device id and returns its value
        // unchanged.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取SD卡空闲大小
     *
     */
    public long getSDFreeSize() {
        // 取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        // Example: 262144 free blocks of 4096 bytes give 1073741824 bytes, and dividing twice by
        // 1024 gives 1024; integer division drops any partial megabyte.
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // 返回SD卡空闲大小
        return (freeBlocks * blockSize) / 1024 / 1024; //单位MB
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager, a null
     * or empty network array, or no connected network gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo == null || networkInfo.length <= 0) return false;


            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState()==NetworkInfo.State.CONNECTED){
                    return true;
                }
            }
        }
        return false;
    }


}
