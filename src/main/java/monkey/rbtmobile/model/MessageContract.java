/*
 * Entity for one push message stored in the "Message" table, keyed by id. state is the read flag
 * and is written as 1 for read and 0 for unread. MessageReceiver creates messages with state
 * false, and MessageListActivity sets it true and updates the row when a message is opened.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import monkey.rbtmobile.core.BaseEntity;

/**
 * 推送消息，state 为 true 表示已读
 */
public class MessageContract extends BaseEntity {

	private static final long serialVersionUID = 7031548325187720913L;
	/**
	 * The push message id, or a random UUID when the push carries none.
	 */
	private String id;
	/**
	 * MessageReceiver fills this with the current user's name.
	 */
	private String sender;
	private String content;
	/**
	 * Text in the form "yyyy-MM-dd HH:mm:ss" rather than a numeric time.
	 */
	private String createTime;
	private String title;
	private boolean state;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
	@Override
	public String getTableName() {
		return "Message";
	}
	@Override
	public String getPriKey() {
		return "id";
	}
	@Override
	public String getPriKeyValue() {
		return id;
	}
	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("sender", sender);
		values.put("content", content);
		values.put("createTime", createTime);
		values.put("title", title);
		// The boolean is stored as an integer column: true becomes 1, false becomes 0.
		values.put("state", state ? 1 : 0);
		return values;
	}
}
