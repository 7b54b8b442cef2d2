/*
 * Fetches base-data changes since the stored last-update time and merges them into the local
 * tables. doUpdate sends the user name and that time. A response with the success code goes to
 * SaveDataThread, which converts each non-empty list and passes it to the matching DAO's
 * delOrSave, then stores the server's currentTime. Unlike the full sync, no table is cleared first
 * and no notification or progress message is sent. The service stops itself after the save, on a
 * non-success code, on a JSON error, or on a failure that arrives with a JSON error body.
 */
package monkey.rbtmobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.BridgeInfoContractDao;
import monkey.rbtmobile.dao.CheckInfoContractDao;
import monkey.rbtmobile.dao.GeoInfoContractDao;
import monkey.rbtmobile.dao.SegmentContractDao;
import monkey.rbtmobile.dao.TunnelInfoContractDao;
import monkey.rbtmobile.dao.UserInfoContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.BridgeInfoContract;
import monkey.rbtmobile.model.CheckItemContract;
import monkey.rbtmobile.model.GeoInfoContract;
import monkey.rbtmobile.model.SegmentContract;
import monkey.rbtmobile.model.TunnelInfoContract;
import monkey.rbtmobile.model.UserInfoContract;
import monkey.rbtmobile.netwrok.BaseClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//=================================================
// 说 明：更新底层数据服务  
// 
// 
//=================================================
public class UpdateBaseDataService extends Service {
	/**
	 * The database helper and the DAOs are created lazily by the getters below on first use and
	 * then reused.
	 */
	private DbHelper dbHelper;
	private UserInfoContractDao userInfoContractDao;
	private GeoInfoContractDao geoInfoContractDao;
	private BridgeInfoContractDao bridgeInfoContractDao;
	private SegmentContractDao segmentContractDao;
	private TunnelInfoContractDao tunnelInfoContractDao;
	private CheckInfoContractDao checkInfoContractDao;
	/**
	 * Taken from the application object, so every DAO here shares one database helper.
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

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service runs only when started.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command issues a new request, even while an earlier one is still in flight.
		doUpdate();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 更新底层数据
	 */
	private void doUpdate(){
		String userName = GetSysInfor.getInstance().getUserName(getApplicationContext());
		// This time marks the previous successful update. It moves forward only after
		// SaveDataThread finishes all tables.
		String lastUpdateDate = GetSysInfor.getInstance().getLastUpdateDate(getApplicationContext());
		BaseClient.doUpdateData(userName, lastUpdateDate, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Only the success code leads to saving. Any other code, or a missing code
					// field, stops the service without touching the database or the stored time.
					if(response.getInt("code") == Constant.SuccessCode){
						parse(response);
					} else {
						stopSelf();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					stopSelf();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// This overload handles failures that come with a JSON error body. The service
				// stops with the stored time unchanged.
				stopSelf();
			}
		});
		
	}
	
	/**
	 * 解析并保存数据
	 */
	private void parse(JSONObject jsonObject){
		// DAO writes run on a separate thread, not in the response callback.
		new SaveDataThread(jsonObject).start();
	}
	
	/**
	 * Applies the lists in the order users, areas, bridges, segments, tunnels, then check items.
	 * An empty string skips that table and leaves its rows as they are.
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
				// A missing data object or list key throws JSONException and jumps to the catch,
				// which skips the remaining tables and the time update.
				JSONObject obj = response.getJSONObject("data");
				Gson gson = new Gson();
				List<UserInfoContract> userList;
				List<GeoInfoContract> geoList;
				List<BridgeInfoContract> bridgeList;
				List<SegmentContract> segmentList;
				List<TunnelInfoContract> tunnelList;
				List<CheckItemContract> checkList;
				
				//用户
				String userStr = obj.getString("users");
				if(userStr != null && !userStr.equals("")){
					 // The TypeToken keeps the element type of the generic list for Gson. The
					 // result is copied into a List<BaseEntity> because delOrSave takes that type.
					 userList =  gson.fromJson(userStr, new TypeToken<List<UserInfoContract>>() {}.getType());
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					list.addAll(userList);
					getUserDao().delOrSave(list);
				}
				//区域
				String geoStr = obj.getString("areas");
				if(geoStr != null && !geoStr.equals("")){
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					 geoList = gson.fromJson(geoStr, new TypeToken<List<GeoInfoContract>>() {}.getType());
					list.addAll(geoList);
					getGeoDao().delOrSave(list);
				}
				//桥梁
				String bridgeStr = obj.getString("bridges");
				if(bridgeStr != null && !bridgeStr.equals("")){
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					 bridgeList =gson.fromJson(bridgeStr, new TypeToken<List<BridgeInfoContract>>() {}.getType());
					list.addAll(bridgeList);
					getBridgeDao().delOrSave(list);
				}
				//路段
				String segmentStr = obj.getString("segments");
				if(segmentStr != null && !segmentStr.equals("")){
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					 segmentList = gson.fromJson(segmentStr, new TypeToken<List<SegmentContract>>() {}.getType());
					list.addAll(segmentList);
					getSegmentDao().delOrSave(list);
				}
				//隧道
				String tunnelStr = obj.getString("tunnelinfos");
				if(tunnelStr != null && !tunnelStr.equals("")){
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					 tunnelList = gson.fromJson(tunnelStr, new TypeToken<List<TunnelInfoContract>>() {}.getType());
					list.addAll(tunnelList);
					getTunnelDao().delOrSave(list);
				}
				//桥梁检测项
				String checkStr = obj.getString("checkitems");
				if(checkStr != null && !checkStr.equals("")){
					List<BaseEntity> list = new ArrayList<BaseEntity>();
					checkList = gson.fromJson(checkStr, new TypeToken<List<CheckItemContract>>() {}.getType());
					list.addAll(checkList);
					getCheckDao().delOrSave(list);
				}
				// 全部保存后才记下本次更新时间，失败时下次从原时间重新获取
				GetSysInfor.getInstance().putLastUpdateDate(getApplicationContext(), response.getString("currentTime"));
				stopSelf();
			} catch (JSONException e) {
				e.printStackTrace();
				// The service also stops on a JSON error, leaving any tables already merged in
				// place.
				stopSelf();
			}
		}
		
	}
}
