/*
 * Uploads all stored bridge daily reports of the current user in one request, then clears the
 * uploaded data on the device. doSubmit loads the reports and gives each one its detail rows with
 * photo data added by ImageTools. It then hands the list to PostedTask, which serialises it with
 * Gson and posts it off the main thread through MyClient. The reply's code decides what happens:
 * on success, every report's photo files and rows are deleted; on the not-found code, only the
 * report matching the returned bridge code is deleted. Every outcome, and every error reported
 * through OnErrorMessage, ends in showNotification.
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
import monkey.rbtmobile.dao.BridgeDaliyReportsDao;
import monkey.rbtmobile.dao.BridgeRoutinetestingDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APIBridgeRoutinetestingContract;
import monkey.rbtmobile.model.BridgeDaliyReportsContract;
import monkey.rbtmobile.model.PostDataContract;
import monkey.rbtmobile.netwrok.IErrorEvent;
import monkey.rbtmobile.netwrok.MyClient;
import monkey.rbtmobile.tools.FileUtils;
import monkey.rbtmobile.tools.ImageTools;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBridgeReportService extends Service implements IErrorEvent {
	/**
	 * The helper and both DAOs are created lazily on first use and then reused; both DAOs share
	 * the application's database helper.
	 */
	private DbHelper dbHelper;
	private BridgeDaliyReportsDao reportsDao;
	private BridgeRoutinetestingDao routinetestingDao;

	private DbHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = ((RBTMobileApplicarion) getApplication()).getDb();
		}
		return dbHelper;
	}

	private BridgeDaliyReportsDao getReportsDao() {
		if (reportsDao == null) {
			reportsDao = new BridgeDaliyReportsDao(getDbHelper());
		}
		return reportsDao;
	}

	private BridgeRoutinetestingDao getRoutinetestingDao() {
		if (routinetestingDao == null) {
			routinetestingDao = new BridgeRoutinetestingDao(getDbHelper());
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
		// doSubmit only starts the async task, so this returns before the upload finishes, with
		// the default value from the Service base class.
		return super.onStartCommand(intent, flags, startId);
	}

	private void doSubmit() {
		showNotification(0, Constant.STR_NOTIFICATION_UPLOAD_BEGIN);
		// Reports are looked up by the user name from GetSysInfor; an empty list is still
		// serialised and posted.
		List<BaseEntity> items = getReportsDao().get(GetSysInfor.getInstance().getUserName(getApplicationContext()));
		for (int i = 0; i < items.size(); i++) {
			BridgeDaliyReportsContract contract = (BridgeDaliyReportsContract) items
					.get(i);
			List<BaseEntity> detailItems = getRoutinetestingDao()
					.getByRepostId(contract.getReportId());

			// Each report's items must be filled before posting, because onPostExecute later reads
			// getItems to find the photo files to delete.
			prepareImage(detailItems, contract);
		}
		new PostedTask(items, Constant.PostBridgeReport, this).execute();
	}

	private void prepareImage(List<BaseEntity> detailItems,
			BridgeDaliyReportsContract contract) {
		for (int i = 0; i < detailItems.size(); i++) {
			APIBridgeRoutinetestingContract item = (APIBridgeRoutinetestingContract) detailItems
					.get(i);
			// The photo path stays in getPhoto, while setPhotos receives whatever
			// ImageTools.setImageStream returns for that path.
			item.setPhotos(ImageTools.setImageStream(item.getPhoto()));
		}

		contract.setItems(detailItems);
	}

	@Override
	public void OnErrorMessage(int code, String message) {
		// The code and message passed in are dropped; the user sees only the generic failure text.
		showNotification(0, Constant.STR_NOTIFICATION_UPLOAD_FAIL);
	}

	class PostedTask extends AsyncTask<Void, Void, String> {
		/**
		 * The task keeps the list built in doSubmit, and on success it deletes exactly these
		 * reports.
		 */
		String url;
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
			// Runs on a worker thread with this service as the error callback; the string returned
			// becomes the result argument of onPostExecute.
			return client.doPost(url, data, errorEvent);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply skips parsing and is reported as a failure.
			if (result != null && !result.equals("")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// getInt throws JSONException if "code" is missing or not numeric, which leads
					// to the failure notification in the catch block.
					if (jsonObject.getInt("code") == Constant.SuccessCode) {
						for (BaseEntity baseEntity : items) {
							BridgeDaliyReportsContract reportsContract = (BridgeDaliyReportsContract) baseEntity;
							List<BaseEntity> reportsContracts = reportsContract
									.getItems();
							for (BaseEntity baseContract : reportsContracts) {
								APIBridgeRoutinetestingContract contract = (APIBridgeRoutinetestingContract) baseContract;
								if (contract.getPhoto() != null) {
									// Rows with no photo path are skipped; only paths that are set
									// are passed to delImages.
									FileUtils.delImages(contract.getPhoto());
								}
							}
							// Detail rows are deleted before their parent report, and both use the
							// same report id.
							getRoutinetestingDao().delete(
									reportsContract.getReportId());
							getReportsDao().delete(
									reportsContract.getReportId());
						}

						showNotification(0, Constant.STR_NOTIFICATION_UPLOAD_SUC);
					} else if (jsonObject.getInt("code") == Constant.NotFoundCode) {
						// The reply names the affected bridge by its code in "id". Only the single
						// report returned by getByBridgeCode is removed, and any other reports
						// stay stored.
						String bridgeCode = jsonObject.getString("id");

						BridgeDaliyReportsContract report = getReportsDao()
								.getByBridgeCode(bridgeCode);
						if (report != null) {
							getRoutinetestingDao()
									.delete(report.getReportId());
							getReportsDao().delete(
									report.getReportId());
						}

						int code = jsonObject.getInt("code");
						String message = jsonObject.getString("message");

						// The code comes from the reply, so unless it is 0 the server message is
						// shown without the prefix.
						showNotification(code, message);
					} else {
						int code = jsonObject.getInt("code");
						String message = jsonObject.getString("message");
						System.out.println("code = " + code
								+ "---------message==" + message);

						showNotification(code, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showNotification(0, Constant.STR_NOTIFICATION_UPLOAD_FAIL);
				}
			} else {
				showNotification(0, Constant.STR_NOTIFICATION_UPLOAD_FAIL);
			}
		}
	}

	/**
	 * Code 0 marks a local status text, which gets the fixed bridge prefix. Any other code means
	 * result is a server message, shown unchanged. For example, (0, upload-success text) becomes
	 * prefix + text, and (5, "x") stays "x".
	 */
	private void showNotification(int code, String result) {
		String tag = null;
		if (code == 0) {
			tag = "桥梁" + result;
		} else {
			tag = result;
		}

		Notifictaion notification = new Notifictaion();
		// The same text serves as ticker, title and content, and the fixed bridge id means each
		// new message replaces the previous bridge notification.
		notification.startNotification(this.getApplicationContext(),
				Constant.BRIDGE_UPLOAD_NOTIFICATION_ID, R.drawable.ic_launcher, tag, tag, tag, tag);
		// Each call to this method also asks the service to stop itself.
		stopSelf();
	}
}
