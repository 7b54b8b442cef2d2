/*
 * Process-wide registry of activities, which exit finishes in one pass. Activities add themselves
 * in onCreate and nothing removes a single entry, so the list keeps every registered activity
 * until exit clears it.
 */
package monkey.rbtmobile.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的界面，退出程序时统一关闭
 */
public class ActivityManager {

	private static ActivityManager instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			// Activities already finishing are skipped rather than finished twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
