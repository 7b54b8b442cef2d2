/*
 * Signs a user in, either online through a background JSON POST or offline against the saved name
 * and password, and then opens MainActivity. A click checks the fields and calls doLogin, which
 * starts PostedTask when the network is up; its result goes to Success or Failure, and errors
 * reported through OnErrorMessage with code -2 may fall back to the offline check. Work on other
 * threads changes the screen only by posting codes to handler. A successful online login replaces
 * the stored functions and user record, rewrites the UserInfo preferences and sets the push alias
 * to the user name.
 */
package monkey.rbtmobile;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.FunctionDao;
import monkey.rbtmobile.dao.UserInfoContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.UserInfoContract;
import monkey.rbtmobile.netwrok.IErrorEvent;
import monkey.rbtmobile.netwrok.MyClient;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.IOnCustomDialogIntentListener;
import monkey.rbtmobile.tools.Utils;
import monkey.rbtmobile.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IErrorEvent so PostedTask can hand this activity to the network client for error
 * reports, and IOnCustomDialogIntentListener so the network-settings dialog can call back here.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, IErrorEvent,IOnCustomDialogIntentListener {

	private Button loginEnterBtn;
	private TextView loadingTxt;
	private EditText mUserNameEdit, mUserPwdEdit;
	/**
	 * Trimmed copies of the fields, taken on each login click and passed to PostedTask; the
	 * offline checks read the raw field text instead.
	 */
	private String userName, userPwd;

	private DbHelper dbHelper;

	private CircleImageView headImg;
	private Bitmap bitmap;
	private UserInfoContractDao userInfoContractDao = null;

	/**
	 * 用户登录主逻辑
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		ActivityManager.getInstance().addActivity(this);
		// Registers this activity as the dialog listener, so OnOkClick receives the intent passed
		// to OnCreateReport in doLogin.
		onCustomDialogIntentListener = this;
		initDao();
		initalLayout();
	}
	
	/**
	 * 初始化Dao
	 */
	private void initDao(){
		// Uses the application's shared DbHelper, so the DAOs here see the same database as the
		// rest of the app.
		dbHelper = ((RBTMobileApplicarion) getApplication()).getDb();
		userInfoContractDao = new UserInfoContractDao(dbHelper);
	}
	/**
	 * Codes: 0 opens MainActivity and finishes this screen, 1 shows the in-progress button text, 2
	 * restores the button text and re-enables the form, 3 re-enables the form and shows msg.obj as
	 * a String in loadingTxt.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
				break;
			case 1:
				loginEnterBtn.setText("登录中...");
				break;
			case 2:
				loginEnterBtn.setText("登录");
				// 250 is the near-opaque alpha for the enabled state; setEnable(false, 150) dims
				// it.
				setEnable(true,250);
				break;
			case 3:
				setEnable(true,250);
				String message = (String) msg.obj;
				loadingTxt.setText(message);
				break;
			}

		}
	};

	/**
	 * 加载布局
	 */
	private void initalLayout() {
		mUserNameEdit = (EditText) findViewById(R.id.login_userName_edit);
		mUserPwdEdit = (EditText) findViewById(R.id.login_userpwd_edit);
		loginEnterBtn = (Button) findViewById(R.id.login_enter_btn);
		loginEnterBtn.setOnClickListener(this);
		loadingTxt = (TextView) findViewById(R.id.login_Name_txt);
		headImg = (CircleImageView) findViewById(R.id.login_head_img);
		findViewById(R.id.login_forget_password_txt).setOnClickListener(this);

		// 获取登录信息
		mUserNameEdit.setText(GetSysInfor.getInstance().getUserName(LoginActivity.this));
		mUserPwdEdit.setText(GetSysInfor.getInstance().getPassWord(LoginActivity.this));
		//设置头像
		DisplayImageOptions option = new DisplayImageOptions.Builder()
						.resetViewBeforeLoading(false)
						.delayBeforeLoading(1000)
						.showImageForEmptyUri(R.drawable.default_head)
						.showImageOnFail(R.drawable.default_head)
						.cacheInMemory(true)
						.cacheOnDisk(true).build();
		// The header image comes from the stored user record for the saved user name; with no
		// record the layout's own image stays.
		UserInfoContract info = userInfoContractDao.getByUserName(GetSysInfor.getInstance().getUserName(LoginActivity.this));
		if (info!=null) {
			Utils.setImage(info.getHeadImage(), headImg, option);
		}
	}
		
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_forget_password_txt:
			startActivity(new Intent(this, UpdatePassWordActivity.class));
			break;
		case R.id.login_enter_btn:
			// 消空提示文档
			loadingTxt.setText("");
			// 获取用户名及密码,并去字空格。
			userName = mUserNameEdit.getText().toString().trim();
			userPwd = mUserPwdEdit.getText().toString().trim();

			// An empty name or password after trimming shows the error through code 3 and stops
			// before doLogin.
			if (userName.equals(null) || userName.equals("")
					|| userPwd.equals(null) || userPwd.equals("")) {
				// 提示输入密码不为空
				Utils.sendHandlerMessage(handler, 3,
						getString(R.string.e_login_account_password_empty));
				return;
			}
			
			doLogin();
			break;

		}
	}
	/** 
	 * 登录 
	 */
	private void doLogin(){
		if (GetSysInfor.getInstance().isNetworkAvailable(this)) {
			// Disables and dims the form before the task starts, so further clicks cannot start a
			// second request until handler code 2 or 3, or onPostExecute, re-enables it.
			setEnable(false,150);
			Utils.sendHandlerMessage(handler, 1, null);
			PostedTask postedTask = new PostedTask(Constant.Login, userName,
					userPwd, this);
			postedTask.execute();
		} else {
			
			// Offline login needs the untrimmed field text to equal the saved name and password
			// and getVersonFirst to be true, which Success sets after an online login; otherwise
			// the network-settings dialog is offered.
			String username = mUserNameEdit.getText().toString();
			String passWord = mUserPwdEdit.getText().toString();
			//无网络时，与本地保存的账号密码比对
			if (username.equals(GetSysInfor.getInstance().getUserName(LoginActivity.this))
					&& passWord.equals(GetSysInfor.getInstance().getPassWord(LoginActivity.this)) 
					&& GetSysInfor.getInstance().getVersonFirst(LoginActivity.this)) {
				
				setEnable(false,150);
				Utils.sendHandlerMessage(handler, 1, null);
				// 在应用恢复启动时，要加判PUSH

				GetSysInfor.getInstance().setIsLogin(
						getApplicationContext(), true);
				JPushInterface.resumePush(getApplicationContext());
				JPushInterface.setAliasAndTags(getApplicationContext(),
						GetSysInfor.getInstance().getUserName(LoginActivity.this),
						null);
				// Code 0 opens MainActivity and finishes this activity.
				Utils.sendHandlerMessage(handler, 0, null);
			} else {
				System.out.println("---------------------没有网络 设置网络");
				Intent intent = null;
				// Builds that dialog's intent: above API 10 the wireless-settings action is used,
				// on older builds the settings component is named directly.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);  
				} else {  
				    intent = new Intent();  
				    ComponentName comp = new ComponentName("com.android.settings",  
				"com.android.settings.WirelessSettings");  
				    intent.setComponent(comp);  
				    intent.setAction(Intent.ACTION_VIEW);  
				}  
				// If the user confirms, OnOkClick starts this intent; cancel does nothing.
				OnCreateReport(intent, "网络设置提示", "网络连接不可用,是否进行设置?", "确定", "取消");
			}
		}
	}
	/** 
	 * 设置可用状态
	 */
	private void setEnable(boolean isEnable,int Alpha){
		mUserNameEdit.setEnabled(isEnable);
		mUserPwdEdit.setEnabled(isEnable);
		loginEnterBtn.getBackground().setAlpha(Alpha);//0~255透明度值
		loginEnterBtn.setEnabled(isEnable);
	}
	/** 
	 * 用户登录成功
	 */
	private void Success(final JSONObject jsonObject) {
		// Runs on a plain thread, so the database and preference writes stay off the UI thread; it
		// reports back only through handler.
		new Thread(){
			public void run() {
				super.run();
				
				Gson gson = new Gson();
				String data;
				UserInfoContract userInfoContract;
				try {
					data = jsonObject.getString("data");
					// The user record comes from the response's "data" field; a missing field
					// throws JSONException and ends in Failure.
					userInfoContract = gson.fromJson(data,UserInfoContract.class);
					//更新用户功能权限
					List<BaseEntity> entities = new ArrayList<BaseEntity>();
					entities.addAll(userInfoContract.getFunctions());
					// onPostExecute has already cleared the function table, so this save leaves
					// only the functions from this response.
					new FunctionDao(dbHelper).save(entities);
					userInfoContractDao.save(userInfoContract);
					//手机上用户信息
					SharedPreferences.Editor editor = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
					// The stored depId is written at logout by PersonalSettingActivity; when it is
					// present and differs from the new one, setFirst(true) marks the next start as
					// a first run.
					String tempDepId = GetSysInfor.getInstance().getDepId(LoginActivity.this.getApplicationContext());
					//部门发生变化时重新标记为首次
					if (!(tempDepId==null) && userInfoContract!=null && !tempDepId.equalsIgnoreCase(userInfoContract.getDepId())) {
						GetSysInfor.getInstance().setFirst(LoginActivity.this.getApplicationContext(),true);
					}
					
					
					editor.putString("depId", userInfoContract.getDepId());
					editor.putString("userName", userInfoContract.getUserName());
					editor.putString("nickName", userInfoContract.getNickName());
					editor.putString("userId", userInfoContract.getId());
					editor.putString("areaId", userInfoContract.getAreaId());
					// The password is saved as typed, untrimmed, because the offline checks
					// compare against the raw field text.
					editor.putString("passWord", mUserPwdEdit.getText().toString());
					editor.putBoolean("isLogin", true);
					// commit writes synchronously, so the preferences are in place before code 0
					// opens MainActivity.
					editor.commit();
					//设置true
					GetSysInfor.getInstance().setVersonFirst(LoginActivity.this.getApplicationContext(),true);
					//JPush
					JPushInterface.resumePush(LoginActivity.this.getApplicationContext());
					JPushInterface.setAliasAndTags(LoginActivity.this.getApplicationContext(),
							userInfoContract.getUserName(),
							null);
					Utils.sendHandlerMessage(handler, 0, null);
				} catch (JSONException e) {
					e.printStackTrace();
					// Runs on this background thread; Failure only posts to handler, so that is
					// allowed here.
					Failure(-1, "登录失败");
				}			
			};
		}.start();
		
	}

	/** 
	 * 用户登录失败
	 */
	private void Failure(int errorCode, String errorMessage) {
		Log.e("LoginActivity", "LoginActivity--------" + errorCode + "-------->" + errorMessage);
		// Code 2 resets the button and re-enables the form, then code 3 shows the message.
		Utils.sendHandlerMessage(handler, 2, null);
		Utils.sendHandlerMessage(handler, 3, errorMessage);
	}

	@Override
	public void OnErrorMessage(int errorCode, String errorMessage) {
		// Code -2 gets the same offline fallback as doLogin's no-network branch; every other code,
		// or a failed check, goes to Failure.
		if (errorCode == -2) {
			String username = mUserNameEdit.getText().toString();
			String passWord = mUserPwdEdit.getText().toString();
			//判断
			if (username.equals(GetSysInfor.getInstance().getUserName(LoginActivity.this))
					&& passWord.equals(GetSysInfor.getInstance().getPassWord(LoginActivity.this))
					&& GetSysInfor.getInstance().getVersonFirst(LoginActivity.this)) {
				
				setEnable(false,150);
				// 在应用恢复启动时，要加判PUSH
				Utils.sendHandlerMessage(handler, 1, null);
				GetSysInfor.getInstance().setIsLogin(
						getApplicationContext(), true);
				JPushInterface.resumePush(getApplicationContext());
				JPushInterface.setAliasAndTags(getApplicationContext(),
						GetSysInfor.getInstance().getUserName(LoginActivity.this),
						null);
				Utils.sendHandlerMessage(handler, 0, null);
			} else {
				Failure(errorCode, errorMessage);
			}

		} else {
			Failure(errorCode, errorMessage);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back calls exit() instead of the default handling and returns false; other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = false;
			exit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	/**
	 * 开始页面采集  开始计时
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity"); //统计页面(仅有Activity的应用中SDK自动调用，不需要单独写。"LoginActivity"为页面名称，可自定义)
	    MobclickAgent.onResume(this);
	}
	
	/**
	 * 结束页面采集  结束计时
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity"); 
	    MobclickAgent.onPause(this);
	}
	
	
	
	@Override
	public void OnOkClick(Intent intent) {
		startActivity(intent);
	}
	@Override
	public void OnCancleClick() {
		
	}

	/**
	 * Posts the credentials as JSON on a worker thread and handles the reply on the UI thread.
	 */
	class PostedTask extends AsyncTask<Void, Void, String> {

		IErrorEvent errorEvent;
		String url, userName, passWord;

		public PostedTask(String url, String userName, String passWord,
				IErrorEvent errorEvent) {
			this.url = url;
			this.errorEvent = errorEvent;
			this.userName = userName;
			this.passWord = passWord;
		}

		protected String doInBackground(Void... params) {

			// The request body holds only the user name and password, serialized by Gson.
			UserInfoContract userInfoContract = new UserInfoContract();
			userInfoContract.setUserName(userName);
			userInfoContract.setPassWord(passWord);
			Gson gson = new Gson();
			String jsonString = gson.toJson(userInfoContract);
			MyClient myClient = new MyClient();
			String result = myClient.doPost(url, jsonString, errorEvent);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty result returns at once and leaves the form as it is.
			if (result == null || result.equals("")) {
				return;
			}
			//还原设置
			setEnable(true,250);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// On the success code the stored functions are deleted first, then Success saves
				// the new ones; any other code is passed to Failure with the server's message.
				if (jsonObject.getInt("code") == Constant.SuccessCode) {
					new FunctionDao(RBTMobileApplicarion.getApp()
							.getDb()).deleteData();
					Success(jsonObject);
				} else {
					int errorCode = jsonObject.getInt("code");
					String errorMessage = jsonObject.getString("message");
					Failure(errorCode, errorMessage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				String message = "登录失败";
				Failure(-2, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
