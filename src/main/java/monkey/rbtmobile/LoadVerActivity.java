/*
 * Shows an update prompt built from the launching intent's "Title" and "Details" extras. On
 * confirm it swaps to a progress layout and downloads the file named by "FileName" from
 * "DownloadPath" into Constant.FILE_DIR on a background task, then hands the saved file to the
 * package installer. Progress flows from the worker thread through publishProgress to
 * onProgressUpdate, which writes into the progressBar and progressTxt fields that onClick sets up.
 * Declining, a failed download and a finished download all end the activity.
 */
package monkey.rbtmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.constant.Constant;

/**
 * 新版本提示：确认后下载安装包到 Constant.FILE_DIR 并打开安装程序
 */
public class LoadVerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Assigned only after the confirm button switches layouts, so it is null until then;
	 * onProgressUpdate relies on the task being started from onClick.
	 */
	private ProgressBar progressBar;

	private TextView progressTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicealarm);
		((TextView) findViewById(R.id.alarmDialog_TextViewTitle)).setText(
				getString(R.string.str_alarmDialog_title) + " V" + getIntent().getStringExtra("Title"));
		((TextView) findViewById(R.id.alarmDialog_TextViewContent)).setText(getIntent().getStringExtra("Details"));
		findViewById(R.id.exitBtnYes).setOnClickListener(this);
		findViewById(R.id.exitBtnNo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than the confirm button just closes the prompt.
		if (v.getId() == R.id.exitBtnYes) {
			setContentView(R.layout.layout_loadapk);
			progressBar = (ProgressBar) findViewById(R.id.down_pb);
			progressTxt = (TextView) findViewById(R.id.tv);
			progressTxt.setText("正在下载...");
			// params[0] is the download URL and params[1] the file name to create inside
			// Constant.FILE_DIR.
			new DownloadTask().execute(getIntent().getStringExtra("DownloadPath"),
					getIntent().getStringExtra("FileName"));
		} else {
			finish();
		}
	}

	class DownloadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
				// -1 when the server sends no length; in that case no progress is published and
				// the bar stays where it started.
				int total = conn.getContentLength();
				File dir = new File(Constant.FILE_DIR);
				dir.mkdirs();
				File file = new File(dir, params[1]);
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				int done = 0;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						// Integer percentage, e.g. 4096 of 16384 bytes gives 409600 / 16384 = 25.
						publishProgress(done * 100 / total);
					}
				}
				out.close();
				in.close();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			progressTxt.setText("正在下载..." + values[0] + "%");
		}

		@Override
		protected void onPostExecute(File file) {
			if (file == null) {
				Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The file URI plus the APK MIME type is what routes the intent to the package
				// installer.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			// Runs in both branches, so the activity closes whether or not installation was
			// started.
			finish();
		}
	}
}
