/*
 * Uploads all stored tunnel daily reports of the current user in one request and then clears them
 * from the device. doSubmit collects the reports, attaches to each its detail rows with photo data
 * from ImageTools, and starts PostedTask. PostedTask serialises the list with Gson and posts it
 * through MyClient on a worker thread, then reads the reply's code on the main thread. Success
 * removes every report's photo files and rows; the not-found code removes every report that
 * getByCode finds for the returned tunnel code. Every branch, and every error reported through
 * OnErrorMessage, ends in showNotification, which also calls stopSelf.
 */
package monkey.rbtmobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.gson.Gson;

import java.util.List;

import monkey.rbtmobile.R;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.TunnelDaliyReportsDao;
import monkey.rbtmobile.dao.TunnelRoutinetestingDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APITunnelRoutinetestingContract;
import monkey.rbtmobile.model.PostDataContract;
import monkey.rbtmobile.model.TunnelDaliyReportsContract;
import monkey.rbtmobile.netwrok.IErrorEvent;
import monkey.rbtmobile.netwrok.MyClient;
import monkey.rbtmobile.tools.FileUtils;
import monkey.rbtmobile.tools.ImageTools;

import org.json.JSONException;
import org.json.JSONObject;

public class PostTunnelReportService extends Service implements IErrorEvent {
	/**
	 * The helper and both DAOs are created lazily on first use; both DAOs are built on the
	 * application's shared database helper.
	 */
	private DbHelper dbHelper;
	private TunnelDaliyReportsDao reportsDao;
	private TunnelRoutinetestingDao routinetestingDao;

	private DbHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = ((RBTMobileApplicarion) getApplication()).getDb();
		}
		return dbHelper;
	}

	private TunnelDaliyReportsDao getReportsDao() {
		if (reportsDao == null) {
			reportsDao = new TunnelDaliyReportsDao(getDbHelper());
		}
		return reportsDao;
	}

	private TunnelRoutinetestingDao getRoutinetestingDao() {
		if (routinetestingDao == null) {
			routinetestingDao = new TunnelRoutinetestingDao(getDbHelper());
		}
		return routinetestingDao;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		doSubmit();
		// The upload has only been started at this point; the return value is the Service default.
		return super.onStartCommand(intent, flags, startId);
	}

	private void doSubmit() {
		showNotification(0, Constant.STR_NOTIFICATION_UPLOAD_BEGIN);
		// Reports are selected by the user name from GetSysInfor; an empty result still leads to a
		// post.
		List<BaseEntity> items = getReportsDao().get(GetSysInfor.getInstance().getUserName(getApplicationContext()));
		for (int i = 0; i < items.size(); i++) {
			TunnelDaliyReportsContract contract = (TunnelDaliyReportsContract) items
					.get(i);
			List<BaseEntity> detailItems = getRoutinetestingDao()
					.getByRepostId(contract.getReportId());
			// Filling items before the post matters, because the success branch walks getItems to
			// delete photo files.
			prepareImage(detailItems, contract);
		}
		new PostedTask(items, Constant.PostTunnelReport, this).execute();
	}

	private void prepareImage(List<BaseEntity> detailItems,
			TunnelDaliyReportsContract contract) {
		for (int i = 0; i < detailItems.size(); i++) {
			APITunnelRoutinetestingContract item = (APITunnelRoutinetestingContract) detailItems
					.get(i);

			// The path in getPhoto is kept; setPhotos receives what ImageTools.setImageStream
			// returns for it.
			item.setPhotos(ImageTools.setImageStream(item.getPhoto()));
		}

		contract.setItems(detailItems);

	}

	@Override
	public void OnErrorMessage(int code, String message) {
		// The incoming code and message are only printed to stdout; the user sees the generic
		// failure text.
		System.out.println("OnErrorMessage----" + "code = " + code
				+ "---------message==" + message);
		showNotification(0, Constant.STR_NOTIFICATION_UPLOAD_FAIL);
	}

	class PostedTask extends AsyncTask<Void, Void, String> {
		String url;
		/**
		 * This is the list built in doSubmit; on success exactly these reports are deleted.
		 */
		List<BaseEntity> items;
		IErrorEvent errorEvent;

		public PostedTask(List<BaseEntity> items, String url,
				IErrorEvent errorEvent) {
			this.url = url;
			this.items = items;
			this.errorEvent = errorEvent;
		}

		@Override
		protected String doInBackground(Void... params) {
			Gson gson = new Gson();
			PostDataContract postData = new PostDataContract();
			postData.setReportItems(items);
			String data = gson.toJson(postData);
			MyClient client = new MyClient();
			// Worker-thread step: this service is the error callback, and the returned reply
			// string goes to onPostExecute.
			return client.doPost(url, data, errorEvent);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject jsonObject;
			try {
				// A reply that cannot be parsed, or that lacks "code" or "message", raises
				// JSONException and falls through to the failure notification.
				jsonObject = new JSONObject(result);
				if (jsonObject.getInt("code") == Constant.SuccessCode) {
					for (BaseEntity baseEntity : items) {
						TunnelDaliyReportsContract reportsContract = (TunnelDaliyReportsContract) baseEntity;
						List<BaseEntity> reportsContracts = reportsContract
								.getItems();
						for (BaseEntity baseContract : reportsContracts) {
							APITunnelRoutinetestingContract contract = (APITunnelRoutinetestingContract) baseContract;
							// Rows without a photo path have no files to delete and are skipped.
							if (contract.getPhoto() != null) {
								FileUtils.delImages(contract.getPhoto());
							}
						}
						// Detail rows are removed before their parent report, keyed by the same
						// report id.
						getRoutinetestingDao().delete(
								reportsContract.getReportId());
						getReportsDao().delete(reportsContract.getReportId());
					}
					showNotification(0, Constant.STR_NOTIFICATION_UPLOAD_SUC);
				} else if (jsonObject.getInt("code") == Constant.NotFoundCode) {
					String tunnelCode = jsonObject.getString("id");
					// reportsDao is already set here, because doSubmit called getReportsDao before
					// the task started. Unlike the other report types, every report with this
					// tunnel code is deleted, not just one.
					List<BaseEntity> list = reportsDao.getByCode(tunnelCode);

					for (BaseEntity entity : list) {
						TunnelDaliyReportsContract contract = (TunnelDaliyReportsContract) entity;
						if (contract != null) {
							getRoutinetestingDao().delete(
									contract.getReportId());
							getReportsDao().delete(contract.getReportId());
						}
					}

					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					// The code is taken from the reply, so unless it is 0 the message appears
					// without the tunnel prefix.
					showNotification(code, message);
				} else {
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					System.out.println("code = " + code + "---------message=="
							+ message);
					showNotification(code, message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				showNotification(0, Constant.STR_NOTIFICATION_UPLOAD_FAIL);
			}
		}
	}

	private void showNotification(int code, String result) {
		String tag = null;
		// Code 0 marks local status text, which gets the fixed tunnel prefix; a server code shows
		// result unchanged. For example, (0, fail text) becomes prefix + fail text.
		if (code == 0) {
			tag = "隧道" + result;
		} else {
			tag = result;
		}

		Notifictaion notification = new Notifictaion();
		// The tunnel id keeps one notification slot for tunnel uploads, and the same text is used
		// for ticker, title and content.
		notification.startNotification(this.getApplicationContext(),
				Constant.TUNNEL_UPLOAD_NOTIFICATION_ID, R.drawable.ic_launcher, tag, tag, tag, tag);
		// Every notification also asks the service to stop itself.
		stopSelf();
	}

}
