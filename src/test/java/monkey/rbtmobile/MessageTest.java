/*
 * Sends push message broadcasts into the running app. It checks the unread badge on the home
 * title, the message list rows, the detail shown on tap, and the badge count after home pauses and
 * resumes.
 */
package monkey.rbtmobile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MessageTest extends AppTestSupport {

	/**
	 * Builds the broadcast a push message arrives as: the received action, the app's package as
	 * category, and the id, title and text extras.
	 */
	private static void push(String id, String title, String text) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.addCategory("monkey.rbtmobile").putExtra(JPushInterface.EXTRA_MSG_ID, id)
				.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, text));
	}

	@Test
	public void pushedMessagesReachTheBadgeAndTheList() throws Exception {
		logIn("zhangsan", "123456");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		TextView badge = (TextView) main.findViewById(R.id.title_newmsg_label);
		click(main, R.id.title_ring_layout);
		// With no messages, the bell shows a toast instead of opening the list.
		assertEquals("当前无通知消息...", ShadowToast.getTextOfLatestToast());

		push("M1", "桥梁巡检通知", "请于本周完成南坝大桥日常巡检");
		push("M2", "", "道路巡检已安排");
		// An empty title and a missing title: for these, the expected list titles at 668 are the
		// message texts.
		push("M3", null, "隧道巡检已安排");
		waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && "3".equals(badge.getText().toString()));

		click(main, R.id.title_ring_layout);
		MessageListActivity list = open(nextStarted(main));
		ListView rows = (ListView) list.findViewById(R.id.messagle_list);
		assertEquals(3, rows.getAdapter().getCount());
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			titles.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.message_item_name_txt)).getText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("桥梁巡检通知", "道路巡检已安排", "隧道巡检已安排")), titles);
		tapRow(list, R.id.messagle_list, 0);
		String shown = ((TextView) list.findViewById(R.id.message_detail_txt)).getText().toString();
		// The row order is not fixed, so the detail may be any of the three texts.
		assertEquals(true, shown.equals("请于本周完成南坝大桥日常巡检") || shown.equals("道路巡检已安排") || shown.equals("隧道巡检已安排"));

		home.pause().resume();
		// Tapping one message on the list screen marks it read, so after home resumes the badge
		// drops from 3 to 2.
		waitFor("the badge to drop", () -> "2".equals(badge.getText().toString()));
	}
}
