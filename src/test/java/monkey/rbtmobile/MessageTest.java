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

public class MessageTest extends AppTestSupport {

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
		assertEquals("当前无通知消息...", ShadowToast.getTextOfLatestToast());

		push("M1", "桥梁巡检通知", "请于本周完成南坝大桥日常巡检");
		push("M2", "", "道路巡检已安排");
		waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));

		click(main, R.id.title_ring_layout);
		MessageListActivity list = open(nextStarted(main));
		ListView rows = (ListView) list.findViewById(R.id.messagle_list);
		assertEquals(2, rows.getAdapter().getCount());
		tapRow(list, R.id.messagle_list, 0);
		String shown = ((TextView) list.findViewById(R.id.message_detail_txt)).getText().toString();
		assertEquals(true, shown.equals("请于本周完成南坝大桥日常巡检") || shown.equals("道路巡检已安排"));

		home.pause().resume();
		waitFor("the badge to drop", () -> "1".equals(badge.getText().toString()));
	}
}
