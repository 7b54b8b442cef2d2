/*
 * Sends a JSON body to Constant.HttpUrl plus a path and returns the response text, blocking the
 * calling thread. A non-200 status, a malformed URL or an I/O error all return an empty string. If
 * a listener is given, fail also reports a code and a localized message to it on the main thread.
 * Callers cannot tell an empty successful body from a failure except through the callback.
 */
package monkey.rbtmobile.netwrok;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import monkey.rbtmobile.R;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.constant.Constant;

/**
 * 同步POST请求（在后台线程调用）。失败时在主线程回调 IErrorEvent 并返回空串，
 * 服务器不可达或读写失败的错误码为 -2。
 */
public class MyClient {

	public String doPost(String path, String json, IErrorEvent errorEvent) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Constant.HttpUrl + path).openConnection();
			// Connect limit of 10 s and read limit of 20 s; exceeding either throws an IOException
			// subclass, which is reported as -2.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// The code passed on is the HTTP status itself, e.g. 404 with the 404 text;
				// statuses such as 500 get the generic text.
				int text = status == 400 ? R.string.e_http_400
						: status == 404 ? R.string.e_http_404 : R.string.e_http_others;
				return fail(errorEvent, status, text);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} catch (MalformedURLException e) {
			// -1 means the URL could not be parsed.
			return fail(errorEvent, -1, R.string.e_uri_syntax_exception);
		} catch (IOException e) {
			e.printStackTrace();
			return fail(errorEvent, -2, R.string.e_io_exception);
		}
	}

	private String fail(final IErrorEvent errorEvent, final int code, int text) {
		final String message = RBTMobileApplicarion.getApp().getString(text);
		if (errorEvent != null) {
			// Posted to the main looper so the callback can touch views even though doPost runs on
			// a worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					errorEvent.OnErrorMessage(code, message);
				}
			});
		}
		// Every failure path returns this empty string.
		return "";
	}
}
