/*
 * Formats the current moment as text using a caller-supplied pattern.
 */
package monkey.rbtmobile.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 按给定格式返回当前时间，如 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String formatCurrentTime(String pattern) {
		// A new formatter on each call; Locale.CHINA fixes locale-sensitive parts such as month
		// names.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
