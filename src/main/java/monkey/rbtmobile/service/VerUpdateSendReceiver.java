/*
 * Asks the server for the latest version for the current user. On a success code with parsable
 * data, it broadcasts the version details to VerUpdateMSGReceiver, which decides whether to open
 * the download screen. A non-success code, a JSON error or a null version ends with no broadcast.
 */
package monkey.rbtmobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.model.VersionContract;
import monkey.rbtmobile.netwrok.BaseClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//=================================================
// 说 明：向服务器查询最新版本，并把结果广播给VerUpdateMSGReceiver
// 
//=================================================
public class VerUpdateSendReceiver extends BroadcastReceiver { 
	/**
	 * Kept in a field because the response callback runs after onReceive has returned and still
	 * needs it to send the broadcast.
	 */
	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		updateVersion();
	}
	

	private void updateVersion(){
		BaseClient.doUpdateVersion( GetSysInfor.getInstance().getUserName(context), 
				new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if(response.getInt("code") == Constant.SuccessCode){
								VersionContract version = parse(response);
								if(version != null){
									// The explicit intent names the receiver class, so the
									// broadcast is delivered to VerUpdateMSGReceiver.
									Intent _intentOfAlarm = new Intent(context, VerUpdateMSGReceiver.class);
									_intentOfAlarm.setAction("arui.alarm.RecvVerUpdateMSG");
									// The version is sent as a string, and VerUpdateMSGReceiver
									// parses it back with Double.valueOf.
									_intentOfAlarm.putExtra("Title",  String.valueOf(version.getLateVersion()));
									_intentOfAlarm.putExtra("Details", version.getDetails());
									_intentOfAlarm.putExtra("DownloadPath", version.getDownloadPath());
									_intentOfAlarm.putExtra("FileName", version.getFileName());
									context.sendBroadcast(_intentOfAlarm);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		});
	}
	
	/**
	 * Returns null instead of throwing when the data key is missing, so the caller's null check
	 * skips the broadcast.
	 */
	private VersionContract parse(JSONObject json){
		VersionContract version;
		try{
			Gson gson = new Gson();
			String jsonStr = json.getString("data");
			version = gson.fromJson(jsonStr, new TypeToken<VersionContract>() {}.getType());
		}catch (JSONException e){
			version = null;
			e.printStackTrace();
		}
		return version;
	}
}
