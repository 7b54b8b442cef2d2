/*
 * Lists the current user's stored push messages and, inside the same activity, swaps to a detail
 * view when one is tapped, saving it as read before it is shown. showList and showDetail each
 * replace the whole content view and rebind the title back button, and showingDetail records which
 * one is up. Back, from the hardware key or the title button, returns from detail to list and
 * closes the screen from the list. The list is re-read from MessageDao every time it is shown, so
 * a message just opened comes back marked read.
 */
package monkey.rbtmobile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import monkey.rbtmobile.adapter.MessageAdapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.MessageDao;
import monkey.rbtmobile.model.MessageContract;
import monkey.rbtmobile.tools.ActivityManager;

/**
 * 通知消息列表，点开一条显示内容并标为已读
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener {

	private MessageDao messageDao;

	/**
	 * True while the detail layout is visible; onBackPressed uses it to choose between returning
	 * to the list and finishing.
	 */
	private boolean showingDetail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		messageDao = new MessageDao(RBTMobileApplicarion.getApp().getDb());
		showList();
	}

	private void showList() {
		showingDetail = false;
		setContentView(R.layout.messgae_list_layout);
		setTitle(true, getString(R.string.message_title), 0);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		final MessageAdapter adapter = new MessageAdapter(this);
		// Loads messages for the user name reported by GetSysInfor; addDataToList replaces
		// anything the adapter held before.
		adapter.addDataToList(messageDao.get(GetSysInfor.getInstance().getUserName(this)));
		ListView list = (ListView) findViewById(R.id.messagle_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDetail((MessageContract) adapter.getItem(position));
			}
		});
	}

	private void showDetail(MessageContract message) {
		// Saved as read before the detail is drawn, so the change persists even if the user leaves
		// from the detail view.
		message.setState(true);
		messageDao.update(message);
		showingDetail = true;
		setContentView(R.layout.messgae_detail_layout);
		setTitle(true, message.getTitle(), 0);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.message_detail_txt)).setText(message.getContent());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			// Routed through onBackPressed so the title button and the hardware key share the
			// detail-to-list-to-finish logic.
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (showingDetail) {
			showList();
		} else {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MessageListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageListActivity");
		MobclickAgent.onPause(this);
	}
}
