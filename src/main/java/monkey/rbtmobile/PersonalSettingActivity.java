/*
 * Shows the personal settings screen and handles its actions: basic info, data sync, version check
 * and logout. The sync row starts SynchronizationService unless a sync is already running, then
 * opens SyncActivity. The version row sends a broadcast to VerUpdateSendReceiver, and a "latest
 * version" toast is shown only when code -1 reaches the static handler. Logout clears the push
 * alias, stops push, marks the user logged out, saves the user's department id for the next login
 * and opens LoginActivity.
 */
package monkey.rbtmobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.UserInfoContractDao;
import monkey.rbtmobile.model.UserInfoContract;
import monkey.rbtmobile.service.SynchronizationService;
import monkey.rbtmobile.service.VerUpdateSendReceiver;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.Utils;

@SuppressLint("HandlerLeak")
/***
 * 个人设置
 *  
 */
public class PersonalSettingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Public and static so code outside this activity can post to it; it is non-null only between
	 * onCreate and onDestroy, so senders must check for null.
	 */
	public static Handler handler = null;

	/**
	 * 设置布局及详细动作
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setting_layout);
		ActivityManager.getInstance().addActivity(this);
		setTitle(true, getString(R.string.personal_setting), 0);
		setViewClickListener();
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case -1:
						Toast.makeText(PersonalSettingActivity.this,"当前已是最新版...", Toast.LENGTH_SHORT).show();
						break;
				}
			}

		};

	}

	private void setViewClickListener() {
		findViewById(R.id.personal_setting_basic_info_layout)
				.setOnClickListener(this);
		findViewById(R.id.personal_setting_data_share_layout)
				.setOnClickListener(this);
		findViewById(R.id.personal_setting_check_v_layout)
				.setOnClickListener(this);
		findViewById(R.id.personal_setting_logout_btn)
				.setOnClickListener(this);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		
		// Shows "V " plus the installed versionName; if the package cannot be found the text stays
		// as in the layout.
		PackageManager pm = getPackageManager();
		PackageInfo pinfo;
		try {
			pinfo = pm.getPackageInfo(this.getPackageName(), 0);
			String currentVersion = pinfo.versionName;
			TextView versionTxt = (TextView) findViewById(R.id.personal_current_version);
			versionTxt.setText("V "+currentVersion);
		} catch (PackageManager.NameNotFoundException e) {

		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.title_back_btn:
			this.finish();
			break;
		case R.id.personal_setting_basic_info_layout:
			startActivity(new Intent(PersonalSettingActivity.this,
					BasicInfoActivity.class));
			break;
		case R.id.personal_setting_data_share_layout:
			// While the sync service is running and SyncActivity.isSyning is set, only a toast is
			// shown; otherwise the service is started. SyncActivity opens in both cases.
			if (Utils.isServiceRunning(this)&&SyncActivity.isSyning) {
				Toast.makeText(getApplicationContext(), "同步正在进行中...",Toast.LENGTH_SHORT).show();
			}else{
				startService(new Intent(this,SynchronizationService.class));
			}
			startActivity(new Intent(getApplicationContext(),SyncActivity.class));
			break;
		case R.id.personal_setting_check_v_layout:
			Toast.makeText(getApplicationContext(), "检查最新版本...",Toast.LENGTH_SHORT).show();
			// An explicit broadcast to VerUpdateSendReceiver with this action; the result comes
			// back only as code -1 on handler.
			Intent i = new Intent(PersonalSettingActivity.this,VerUpdateSendReceiver.class);
			i.setAction("arui.alarm.RecvVerUpdateSend");
			sendBroadcast(i);
			break;
		case R.id.personal_setting_logout_btn:
			// Clears the push alias with an empty string before stopping push, so this device no
			// longer receives messages for the logged-out user.
			JPushInterface.setAliasAndTags(this.getApplicationContext(), "", null);
			JPushInterface.stopPush(this.getApplicationContext());
			GetSysInfor.getInstance().setIsLogin(this.getApplicationContext(),false);
			if (MainActivity.instance!=null) {
				MainActivity.instance.finish();
			}
			//退出时保存当前用户的部门ID
			UserInfoContractDao userInfoContractDao = new UserInfoContractDao(RBTMobileApplicarion.getApp().getDb());
			// Saves the current user's depId so LoginActivity's Success can detect a department
			// change at the next login.
			UserInfoContract info = userInfoContractDao.getUserById(GetSysInfor.getInstance().getUserId(this));
			if (info!=null) {
				GetSysInfor.getInstance().putDepId(this, info.getDepId());
			}
			Intent intent = new Intent(PersonalSettingActivity.this,
					LoginActivity.class);
			// LoginActivity is started as a new task and this screen finishes; MainActivity was
			// already finished above when its instance exists.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			break;
		}

	}
	
	//开始页面统计
	@Override
	public void onResume() {
	 super.onResume();
	 MobclickAgent.onPageStart("PersonalSettingActivity"); //统计页面(仅有Activity的应用中SDK自动调用，不需要单独写。"PersonalSettingActivity"为页面名称，可自定义)
	 MobclickAgent.onResume(this);
	}
	
	
	//结束页面
	@Override
	public void onPause() {
	 super.onPause();
	 MobclickAgent.onPageEnd("PersonalSettingActivity"); 
	 MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}
}
