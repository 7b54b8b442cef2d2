/*
 * Assorted helpers: posting a handler message, loading an image through the shared ImageLoader,
 * checking array membership, checking whether SynchronizationService is running, and formatting
 * distances.
 */
package monkey.rbtmobile.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import monkey.rbtmobile.service.SynchronizationService;

public class Utils {

	public static void sendHandlerMessage(Handler handler, int what, Object obj) {
		// obtainMessage takes a message from the shared pool instead of allocating one.
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}

	public static void setImage(String uri, ImageView imageView, DisplayImageOptions options) {
		// Needs ImageLoader to be initialized first, which the application's onCreate does.
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	public static boolean contains(String[] array, String value) {
		for (String item : array) {
			// Calls equals on each item, so a null element throws; a null value simply never
			// matches.
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 同步服务是否在运行
	 */
	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context) {
		android.app.ActivityManager manager = (android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares every running service's class name with SynchronizationService's.
		for (android.app.ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (SynchronizationService.class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 米数换算为带单位的文字：不足1000为米，否则为公里
	 */
	public static String matrixingUnit(double metres) {
		// e.g. 850 gives "850.00米" and 2500 gives "2.50公里".
		if (metres < 1000) {
			return doubleTrans2(metres) + "米";
		}
		return doubleTrans2(metres / 1000) + "公里";
	}

	public static String doubleTrans2(double value) {
		// Locale.US forces a dot as the decimal separator whatever the device locale.
		return String.format(Locale.US, "%.2f", value);
	}
}
