/*
 * Stand-in for MobTech's SMS verification SDK (cn.smssdk.SMSSDK), which no registry serves.
 * It sends no SMS: getVerificationCode makes a random six-digit code for the phone and writes it
 * to the log (tag SMSSDK) as the message it stands for; submitVerificationCode completes only for
 * the last code made for that phone. Events are delivered on a worker thread, as the SDK does.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	/**
	 * The key and secret are ignored in this stub; the SDK needs them to reach its service.
	 */
	public static void initSDK(Context context, String appKey, String appSecret, boolean warnOnReadContact) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void getSupportedCountries() {
		// Only country code 86 is listed here.
		post(EVENT_GET_SUPPORTED_COUNTRIES, RESULT_COMPLETE, new ArrayList<String>(Arrays.asList("86")));
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(country + phone, code);
		Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": 验证码 " + code);
		post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		if (code != null && code.equals(codes.get(country + phone))) {
			codes.remove(country + phone);
			post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
		} else {
			post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	private static void post(final int event, final int result, final Object data) {
		new Thread() {
			@Override
			public void run() {
				for (EventHandler handler : handlers) {
					handler.afterEvent(event, result, data);
				}
			}
		}.start();
	}
}
