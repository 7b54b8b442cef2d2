/*
 * Shows a splash screen for five seconds and then opens the main screen if a login flag is stored,
 * or the login screen if not. On a run where getVersonFirst returns false, the stored login flag
 * and function data are cleared first, which sends the user to login. For a logged-in user, push
 * is resumed and tagged with the stored user name, and UpdateBaseDataService is started before the
 * main screen opens.
 */
package monkey.rbtmobile;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.FunctionDao;
import monkey.rbtmobile.service.UpdateBaseDataService;
import monkey.rbtmobile.tools.ActivityManager;

/**
 * 启动logon页面
 * 
 */
public class WelcomeActivity extends BaseActivity {

	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome);
		ActivityManager.getInstance().addActivity(this);
		// Clearing the flag here matters because the timer task reads it later.
		if (!GetSysInfor.getInstance().getVersonFirst(this)) {
			GetSysInfor.getInstance().setIsLogin(this, false);
			new FunctionDao(RBTMobileApplicarion.getApp().getDb()).deleteData();
		}
		// This runs on the Timer's own thread, not the UI thread, and closes the splash after
		// starting the next screen.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				boolean isLogin = GetSysInfor.getInstance().getIsLogin(
						getApplicationContext());
				if (isLogin) {// 启动主页面
					JPushInterface.resumePush(getApplicationContext());
					JPushInterface.setAliasAndTags(getApplicationContext(),
							GetSysInfor.getInstance().getUserName(
									getApplicationContext()), null);
					WelcomeActivity.this.startService(new Intent(
							getApplicationContext(),
							UpdateBaseDataService.class));
					startActivity(new Intent(getApplicationContext(),
							MainActivity.class));
				} else {// 启动登录页面
					startActivity(new Intent(getApplicationContext(),
							LoginActivity.class));
				}
				WelcomeActivity.this.finish();
			}
		};
		timer = new Timer();
		timer.schedule(task, 5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the activity is destroyed within the five seconds, cancelling here keeps the task
		// from ever starting a screen.
		timer.cancel();
	}

	/**
	 * The onPageStart and onPageEnd calls in onResume and onPause report the splash as the page
	 * "SplashScreen".
	 */
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
