/*
 * Shows one status text in two ways: as a long Toast posted to the main thread, and as a system
 * notification that replaces any earlier one with the same id. Only the sync-data id gets a tap
 * action that opens MainActivity.
 */
package monkey.rbtmobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import monkey.rbtmobile.MainActivity;
import monkey.rbtmobile.constant.Constant;

public class Notifictaion {
	/**
	 * These are set on every start call so that the posted Runnable can read them later, on the
	 * main thread.
	 */
	private Context _context = null;
	private String _text = null;

	public void startNotification(Context context, int notification_id,
			int icon, String id, String ticker, String title, String content) {
		_context = context;
		_text = ticker;

		stopNotification(context, notification_id);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent pt = null;

		// Posting to the main looper lets callers on worker threads show the Toast, because a
		// Toast needs a thread with a looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(_context, _text,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});

		Intent intent = new Intent();
		if (notification_id == Constant.SYNCDATA_NOTIFICATIONID) {
			intent.setClass(context, MainActivity.class);
			// For any other id, pt stays null and the notification has no tap action.
			pt = PendingIntent.getActivity(context, 0, intent, 0);
		}

		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(ticker).setContentTitle(title).setContentText(content).setContentIntent(pt).setDefaults(Notification.DEFAULT_LIGHTS).build();
		// This assignment replaces every flag with auto-cancel, so tapping the notification
		// dismisses it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		nm.notify(notification_id, notification);
	}

	public void stopNotification(Context context, int notification_id) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notification_id);
	}

}
