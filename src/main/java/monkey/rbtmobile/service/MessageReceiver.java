/*
 * Handles push custom-message broadcasts and ignores other actions. Each message is stored as an
 * unread MessageContract for the user name that GetSysInfor reports, stamped with the local time.
 * After saving, it sends code 1 to MainActivity's handler if one exists, so a visible screen can
 * refresh its badge; otherwise the stored message appears the next time the list loads.
 */
package monkey.rbtmobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import java.util.UUID;

import monkey.rbtmobile.MainActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.MessageDao;
import monkey.rbtmobile.model.MessageContract;
import monkey.rbtmobile.tools.DateUtils;

//=================================================
// 说 明：接收推送的自定义消息，保存为当前用户的未读消息并刷新首页角标
//=================================================
public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		String id = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
		MessageContract message = new MessageContract();
		// Falls back to a random UUID so the primary key is always set, even when the push carries
		// no id.
		message.setId(id != null ? id : UUID.randomUUID().toString());
		message.setSender(GetSysInfor.getInstance().getUserName(context));
		message.setTitle(intent.getStringExtra(JPushInterface.EXTRA_TITLE));
		message.setContent(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		// Local receive time, not the time the message was sent.
		message.setCreateTime(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
		message.setState(false);
		new MessageDao(RBTMobileApplicarion.getApp().getDb()).save(message);
		// The handler is null when no MainActivity is alive; in that case notification is skipped
		// and the message is only stored.
		if (MainActivity.syncHanler != null) {
			MainActivity.syncHanler.sendEmptyMessage(1);
		}
	}
}
