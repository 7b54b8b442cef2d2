/*
 * Shows synchronization progress sent in from elsewhere through the static syncHanler, which
 * exists only while this activity is alive. Messages with what 0 carry a value in arg1: 100 marks
 * completion, 101 failure, and anything else is shown as a percentage. isSyning is set true on
 * every progress message and false on completion or failure.
 */
package monkey.rbtmobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.tools.ActivityManager;

/**
 * 数据同步进度：SynchronizationService 通过 syncHanler 发送 what=0，arg1 为进度，
 * 100 为完成，101 为失败
 */
@SuppressLint("HandlerLeak")
public class SyncActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in onCreate and cleared in onDestroy, so senders must check it for null before
	 * posting.
	 */
	public static Handler syncHanler;

	/**
	 * Static so it can be read without an instance; only the handler below changes it.
	 */
	public static boolean isSyning = false;

	private ProgressBar progressBar;

	private TextView progressTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync_layout);
		ActivityManager.getInstance().addActivity(this);
		setTitle(true, getString(R.string.synchronization_data), 0);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.synchronization_progressBar);
		progressTxt = (TextView) findViewById(R.id.Synchronization_currentProgress_txt);
		syncHanler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages with any other code are ignored.
				if (msg.what != 0) {
					return;
				}
				int progress = msg.arg1;
				if (progress == 100) {
					isSyning = false;
					progressBar.setProgress(100);
					progressTxt.setText("同步完成");
				} else if (progress == 101) {
					isSyning = false;
					// On failure the bar keeps its last value; only the text changes.
					progressTxt.setText("同步失败");
				} else {
					isSyning = true;
					progressBar.setProgress(progress);
					progressTxt.setText(progress + "%");
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so nothing keeps posting to this activity's views after it is destroyed.
		syncHanler = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SyncActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SyncActivity");
		MobclickAgent.onPause(this);
	}
}
