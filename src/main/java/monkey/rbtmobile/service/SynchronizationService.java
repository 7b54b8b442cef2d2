/*
 * Downloads the full base data set for the signed-in user and area and rebuilds the local tables
 * from it. onStartCommand reads the user name, area id and current time and passes them to
 * doSyncRequest, which posts a start notification, raises the static Constant.IsSyncIng flag and
 * makes the request. Download progress goes through sendMsg to whichever activity handlers are
 * set. A success payload is parsed and written on a SaveDataThread. Both the success path and the
 * failure path post a result notification and stop the service.
 */
package monkey.rbtmobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.MainActivity;
import monkey.rbtmobile.R;
import monkey.rbtmobile.SyncActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.BridgeInfoContractDao;
import monkey.rbtmobile.dao.CheckInfoContractDao;
import monkey.rbtmobile.dao.DefectDegreeContractDao;
import monkey.rbtmobile.dao.GeoInfoContractDao;
import monkey.rbtmobile.dao.SegmentContractDao;
import monkey.rbtmobile.dao.TunnelInfoContractDao;
import monkey.rbtmobile.dao.UserInfoContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.BridgeInfoContract;
import monkey.rbtmobile.model.CheckItemContract;
import monkey.rbtmobile.model.DefectDegreeContract;
import monkey.rbtmobile.model.GeoInfoContract;
import monkey.rbtmobile.model.SegmentContract;
import monkey.rbtmobile.model.TunnelInfoContract;
import monkey.rbtmobile.model.UserInfoContract;
import monkey.rbtmobile.netwrok.BaseClient;
import monkey.rbtmobile.tools.DateUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//=================================================
// 说 明：同步服务，下载底层数据
// 
// 
//=================================================
public class SynchronizationService extends Service {
	/**
	 * Progress value that marks a finished save. Download progress below it is forwarded
	 * unchanged, and failures report 101, one above it.
	 */
	public static final int MAX_PROGRESS = 100;
	private String TAG = SynchronizationService.class.getSimpleName();
	
	/**
	 * The database helper and the DAOs are created lazily by the getters at the end of the class,
	 * so each one is built on first use and then reused for the life of this service instance.
	 */
	private DbHelper dbHelper;
	private UserInfoContractDao userInfoContractDao;
	private GeoInfoContractDao geoInfoContractDao;
	private BridgeInfoContractDao bridgeInfoContractDao;
	private SegmentContractDao segmentContractDao;
	private TunnelInfoContractDao tunnelInfoContractDao;
	private CheckInfoContractDao checkInfoContractDao;
	private DefectDegreeContractDao defectDegreeContractDao;

	@Override
	public IBinder onBind(Intent intent) {
		// This is a started service only; returning null means no client can bind to it.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String userName = GetSysInfor.getInstance(). getUserName(getApplicationContext());
		String areaId = GetSysInfor.getInstance().getAreaId(getApplicationContext());
		String currentTime = DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
		
		doSyncRequest(userName,areaId,currentTime);
		// The request runs asynchronously, so this returns straight away with the base class's
		// start mode.
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void doSyncRequest(String userName,String areaId,String currentTime) {
		// showNotification clears Constant.IsSyncIng, so the flag has to be raised after it.
		// Swapping these two lines would leave the flag false for the whole request.
		showNotification(Constant.STR_NOTIFICATION_SYNCH_BEGIN);
		Constant.IsSyncIng = true;
		BaseClient.doSync(userName, areaId, currentTime, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i(TAG, "SynchronizationService---------------Success====>"+response.toString());
				try {
					int code = response.getInt("code");
					// Only the server's success code leads to saving. Any other code is reported
					// with the server's message, and a missing code or message field ends in
					// failure(-1, ...).
					if(code == Constant.SuccessCode) {
						success(response);
					} else {
						failure(response.getInt("code"),response.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					failure(-1, e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				System.out.println("------------------------------"+errorResponse);
				// Transport and HTTP errors pass the HTTP status code on as the failure code.
				failure(statusCode ,throwable.getMessage());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				failure(statusCode ,throwable.getMessage());
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Percent of bytes transferred. For example, 512 of 2048 bytes gives 0.25 * 100 =
				// 25.
				int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
				Log.i(TAG, "SynchronizationService------onProgress====>"+ count);
				// Values at or above MAX_PROGRESS are held back, so 100 reaches the handlers only
				// after the data has been saved.
				if(count < MAX_PROGRESS){
					sendMsg(count);
				}
			}
			
		});
	}
	
	
	
	/**
	 * Shared end point for bad server codes, JSON errors and network errors. It notifies, sends
	 * 101, a value no progress update produces, and stops the service.
	 */
	private void failure(int code,String message) {
		Log.e(TAG, "SynchronizationService------Failure====>"+code+  message);
		showNotification(Constant.STR_NOTIFICATION_SYNCH_FAIL);
		sendMsg(101);
		stopSelf();
	}
	
	private void success(JSONObject response) {
		// Parsing and database writes run on a separate thread, not in the response callback.
		new SaveDataThread(response).start();
	}
	
	/**
	 * Sends the same message (what 0, arg1 = progress or result) to each activity handler that is
	 * currently non-null. When neither handler is set, the update is dropped.
	 */
	private void sendMsg(int arg){
		if(SyncActivity.syncHanler != null){
			Message msg = SyncActivity.syncHanler.obtainMessage();
			msg.what = 0;
			msg.arg1 = arg;
			msg.sendToTarget();
		}
		if(MainActivity.syncHanler != null){
			Message msg = MainActivity.syncHanler.obtainMessage();
			msg.what = 0;
			msg.arg1 = arg;
			msg.sendToTarget();
		}
	}
	
	private void showNotification(String result){
		// Every notification clears the in-progress flag, including the start notification that
		// doSyncRequest posts.
		Constant.IsSyncIng = false;
		new Notifictaion().startNotification(getApplicationContext(), Constant.SYNCDATA_NOTIFICATIONID, R.drawable.ic_launcher, result, result, result, result);
	}
	
	/**
	 * Rebuilds the local tables from the data object in a fixed order: users, areas, bridges,
	 * segments, tunnels, check items, then degrees.
	 */
	class SaveDataThread extends Thread {
		private JSONObject response;
		
		public SaveDataThread(JSONObject response) {
			this.response = response;
		}
		
		@Override
		public void run() {
			super.run();
			try {
				// getJSONObject and each getString throw JSONException when the key is missing.
				// The catch then reports failure, and tables already rewritten before that point
				// keep their new contents.
				JSONObject obj = response.getJSONObject("data");
				Gson gson = new Gson();
				List<UserInfoContract> userList;
				List<GeoInfoContract> geoList;
				List<BridgeInfoContract> bridgeList;
				List<SegmentContract> segmentList;
				List<TunnelInfoContract> tunnelList;
				List<CheckItemContract> checkList;
				List<DefectDegreeContract> degreeList;
				//用户
				String userStr = obj.getString("users");
				// The table is emptied before the string is checked, so an empty users string
				// leaves the table empty. The same delete-then-check order holds for areas,
				// bridges, segments and tunnels.
				getUserDao().deleteData();
				if(userStr != null && !userStr.equals("")){
					 // Gson needs the TypeToken to keep the element type of the generic list.
					 userList =  gson.fromJson(userStr, new TypeToken<List<UserInfoContract>>() {}.getType());
					// The list is copied into a List<BaseEntity> because the DAO save methods take
					// that type.
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					list.addAll(userList);
					getUserDao().save(list);
				}
				//区域
				String geoStr = obj.getString("areas");
				getGeoDao().delete();
				if(geoStr != null && !geoStr.equals("")){
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					 geoList = gson.fromJson(geoStr, new TypeToken<List<GeoInfoContract>>() {}.getType());
					list.addAll(geoList);
					getGeoDao().save(list);
				}
				//桥梁
				String bridgeStr = obj.getString("bridges");
				getBridgeDao().delete();
				if(bridgeStr != null && !bridgeStr.equals("")){
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					 bridgeList =gson.fromJson(bridgeStr, new TypeToken<List<BridgeInfoContract>>() {}.getType());
					list.addAll(bridgeList);
					getBridgeDao().save(list);
				}
				//路段
				String segmentStr = obj.getString("segments");
				getSegmentDao().delete();
				if(segmentStr != null && !segmentStr.equals("")){
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					 segmentList = gson.fromJson(segmentStr, new TypeToken<List<SegmentContract>>() {}.getType());
					list.addAll(segmentList);
					getSegmentDao().save(list);
				}
				//隧道
				String tunnelStr = obj.getString("tunnelinfos");
				getTunnelDao().delete();
				if(tunnelStr != null && !tunnelStr.equals("")){
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					 tunnelList = gson.fromJson(tunnelStr, new TypeToken<List<TunnelInfoContract>>() {}.getType());
					list.addAll(tunnelList);
					getTunnelDao().save(list);
				}
				//桥梁检测项
				String checkStr = obj.getString("checkitems");
				// Check items are deleted only inside this block, so an empty string keeps the
				// existing rows instead of clearing them.
				if(checkStr != null && !checkStr.equals("")){
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					checkList = gson.fromJson(checkStr, new TypeToken<List<CheckItemContract>>() {}.getType());
					list.addAll(checkList);
					
					getCheckDao().delete();
					getCheckDao().save(list);
				}
				//病害等级
				String degreeStr = obj.getString("degrees");
				// Degrees are written with save only; this block has no delete call.
				if(degreeStr != null && !degreeStr.equals("")){
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					degreeList = gson.fromJson(degreeStr, new TypeToken<List<DefectDegreeContract>>() {}.getType());
					list.addAll(degreeList);
					getDegreeDao().save(list);
				}
				// Full progress is sent only after every table write above has returned.
				sendMsg(MAX_PROGRESS);
				// The first-run flag is set to true after a successful sync if it is not already
				// true.
				if(!GetSysInfor.getInstance().getVersonFirstRun(getApplicationContext())){
					GetSysInfor.getInstance().setVersonFirstRun(getApplicationContext(), true);
				}
				showNotification(Constant.STR_NOTIFICATION_SYNCH_SUC);
				stopSelf();
			} catch (JSONException e) {
				e.printStackTrace();
				failure(-1, e.getMessage());
			}
		}
		
	}
	
	/**
	 * Taken from the application object, so all DAOs in this service share one helper.
	 */
	private DbHelper getDbHelper(){
		if(dbHelper == null)
			return dbHelper = ((RBTMobileApplicarion)getApplication()).getDb();
		return dbHelper;
	}
	
	private UserInfoContractDao getUserDao(){
		if(userInfoContractDao == null)
			return userInfoContractDao = new UserInfoContractDao(getDbHelper());
		return userInfoContractDao;
	}
	
	private GeoInfoContractDao getGeoDao(){
		if(geoInfoContractDao == null)
			return geoInfoContractDao = new GeoInfoContractDao(getDbHelper());
		return geoInfoContractDao;
	}
	
	private BridgeInfoContractDao getBridgeDao(){
		if(bridgeInfoContractDao == null)
			return bridgeInfoContractDao = new BridgeInfoContractDao(getDbHelper());
		return bridgeInfoContractDao;
	}
	
	private SegmentContractDao getSegmentDao(){
		if(segmentContractDao == null)
			return segmentContractDao = new SegmentContractDao(getDbHelper());
		return segmentContractDao;
	}
	
	private TunnelInfoContractDao getTunnelDao(){
		if(tunnelInfoContractDao == null)
			return tunnelInfoContractDao = new TunnelInfoContractDao(getDbHelper());
		return tunnelInfoContractDao;
	}
	
	private CheckInfoContractDao getCheckDao(){
		if(checkInfoContractDao == null)
			return checkInfoContractDao = new CheckInfoContractDao(getDbHelper());
		return checkInfoContractDao;
	}
	
	private DefectDegreeContractDao getDegreeDao(){
		if(defectDegreeContractDao == null)
			return defectDegreeContractDao = new DefectDegreeContractDao(getDbHelper());
		return defectDegreeContractDao;
	}
	
}
