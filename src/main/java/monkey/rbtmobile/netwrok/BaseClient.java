/*
 * Static HTTP helpers that share one AsyncHttpClient. Each do-method packs the user name, a
 * version constant and its own fields into a JSONObject, stores it as the single "data" parameter,
 * and sends it through get, which joins the API base address, the method path and a query string.
 * Results reach the caller only through the supplied handler, asynchronously. modifyAvatar instead
 * posts a multipart form with a file to a separate upload address.
 */
package monkey.rbtmobile.netwrok;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import monkey.rbtmobile.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseClient {
	private static final String TAG = "BaseClient";
	
	/**
	 * One client and its timeout settings serve every request made through this class; the static
	 * block runs once, when the class loads.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		//设置连接超时为10秒  
		client.setConnectTimeout(10000);  
		// Both timeout values are in milliseconds, so this one is 20 seconds.
		client.setTimeout(20000);

	}

	public static void get(String methodName, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// The parameters are turned into a query string and appended to the URL, and the params
		// argument to the client is null, so the parameters are not also sent as a body.
		client.get(getAbsoluteUrl(methodName) + "?" + params, null,
				responseHandler);
	}

	public static void post(String methodName, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(methodName), params, responseHandler);
	}

	private static String getAbsoluteUrl(String methodName) {
		// methodName is appended with no separator added, so any slash between "api" and the
		// method name must come from the caller.
		return "http://api.inspection.example:1122/api" + methodName;
	}
	
	public static void doSyncContracts(String userName, String areaId,
			AsyncHttpResponseHandler handler) {
		JSONObject json = new JSONObject();
		try {
			json.put("userName", userName);
			json.put("areaId", areaId);
			json.put("version", Constant.VERSION_NUMBER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		// getData URL-encodes the JSON text before it goes into the query; if encoding fails it
		// returns null.
		params.put("data", getData(json));
		get(Constant.Sync_Contract, params, handler);
	}
	
	public static void doSync(String userName, String areaId, String nowDate, AsyncHttpResponseHandler handler){
		JSONObject json = new JSONObject();
		try {
			json.put("userName", userName);
			json.put("areaId", areaId);
			json.put("currentTime", nowDate);
			json.put("version", Constant.VERSION_NUMBER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.put("data", json);
		get(Constant.Sync, params, handler);
		
	}
	
	/**
	 * 更新删除数据
	 * @param userName
	 * @param lastUpdateDate
	 * @param handler
	 */
	public static void doUpdateData(String userName, String lastUpdateDate,
			AsyncHttpResponseHandler handler){
		JSONObject json = new JSONObject();
		try {
			json.put("userName", userName);
			// A null date is sent as an empty string, because putting null into a JSONObject would
			// remove the key instead.
			json.put("currentTime", lastUpdateDate == null ? "" :lastUpdateDate);
			json.put("version", Constant.VERSION_NUMBER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.put("data", getData(json));
		get(Constant.UpdateData, params, handler);
		
	}
	
	/**
	 * 更新版本
	 * @param userName
	 * @param handler
	 */
	public static void doUpdateVersion(String userName,
			AsyncHttpResponseHandler handler){
		JSONObject json = new JSONObject();
		try {
			json.put("userName", userName);
			json.put("version", Constant.VERSION_NUMBER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.put("data", json);
		get(Constant.UpdateVersion, params, handler);
		
	}
	/**
	 * 修改用户头像
	 * @param userName
	 * @param f
	 * @param responseHandler
	 */
	public static void modifyAvatar(String userName, File f, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("userid", userName);
		try {
			// If the file cannot be found, the exception is only printed and the request is still
			// sent without the "headImg" part.
			params.put("headImg", f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A full address with its own port is passed straight to the client, so getAbsoluteUrl is
		// not used here.
		client.post("http://api.inspection.example:8089/TelUploadUserPhoto.aspx", params, responseHandler);
	}
	
	public static String getData(JSONObject jsonObject){
		String data = null;
		try {
			// The whole JSON text is form-encoded as UTF-8, so {"a":1} becomes %7B%22a%22%3A1%7D.
			// The result is null only if the charset is rejected.
			data = URLEncoder.encode(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}
}
