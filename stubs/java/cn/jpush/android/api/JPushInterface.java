/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
 * The push service itself is not rebuilt: this only logs the calls. A pushed custom message reaches the app as the broadcast the push service sends: action
 * ACTION_MESSAGE_RECEIVED with the extras below.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static final String TAG = "JPushInterface";

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void resumePush(Context context) {
		Log.d(TAG, "resume push");
	}

	public static void stopPush(Context context) {
		Log.d(TAG, "stop push");
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		Log.d(TAG, "alias " + alias + " tags " + tags);
	}

	/**
	 * Does nothing here; the SDK uses this call for its usage statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
