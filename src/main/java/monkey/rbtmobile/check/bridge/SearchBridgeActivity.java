/*
 * Searches the local Bridge table by name as the user types and lists the matches. Each text
 * change runs query, which swaps in a new cursor adapter and closes the previous cursor. Picking a
 * result looks up the bridge and shows a confirm dialog whose message depends on whether a report
 * already exists for it. Confirming starts BridgeReportsActivity with the bridge in the "item"
 * extra and closes this screen.
 */
package monkey.rbtmobile.check.bridge;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import monkey.rbtmobile.R;
import monkey.rbtmobile.adapter.SearchBridgeCursorAdapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.dao.BridgeDaliyReportsDao;
import monkey.rbtmobile.dao.BridgeInfoContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.BridgeDaliyReportsContract;
import monkey.rbtmobile.model.BridgeInfoContract;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.IOnCustomDialogIntentListener;

/**
 * 搜索桥梁
 */
public class SearchBridgeActivity extends BaseActivity implements View.OnClickListener,IOnCustomDialogIntentListener{
	private EditText mSearchContentEdit;
	private ListView mSearchResultList;

	private BridgeInfoContractDao bridgeInfoDao;
	private BridgeDaliyReportsDao bridgeDaliyReportsDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		ActivityManager.getInstance().addActivity(SearchBridgeActivity.this);
		// Confirm-dialog results come back to OnOkClick and OnCancleClick through this listener.
		onCustomDialogIntentListener = this;
		
		// 初始化视图布局
		this.initalLayout();
		// 初始化数据库
		this.initData();
	}

	// 初始化数据
	private void initData() {
		DbHelper db = RBTMobileApplicarion.getApp().getDb();
		this.bridgeInfoDao = new BridgeInfoContractDao(db);
		this.bridgeDaliyReportsDao = new BridgeDaliyReportsDao(db);
	}

	// 初始化视图布局
	private void initalLayout() {
		this.findViewById(R.id.search_cancle_btn).setOnClickListener(this);
		mSearchContentEdit = (EditText) this
				.findViewById(R.id.search_content_edit);
		mSearchResultList = (ListView) this
				.findViewById(R.id.search_result_list);
		mSearchResultList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Each result row is a TextView whose tag, set by the adapter, is the key
						// passed to getByBridgeId.
						TextView txt = (TextView) view;
						String brId = txt.getTag().toString();
						goToReport(brId);
					}
				});

		mSearchContentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change, including when the text is cleared, so the list refreshes
				// with each keystroke.
				query(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable content) {
			}
		});
	}

	private void goToReport(String brId) {
		BridgeInfoContract bridgeInfoContract = bridgeInfoDao
				.getByBridgeId(brId);
		// An id with no local bridge does nothing. Both branches pass the same intent and differ
		// only in the message: one warns of an unfinished report, the other asks to create a new
		// one.
		if (bridgeInfoContract != null) {
			Intent intent = new Intent(SearchBridgeActivity.this,
					BridgeReportsActivity.class);
			intent.putExtra("item", bridgeInfoContract);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BridgeDaliyReportsContract daliyReportsContract = bridgeDaliyReportsDao
					.getByBridgeCode(bridgeInfoContract.getBridgeId());
			if (daliyReportsContract != null) {
				OnCreateReport(intent, "提示", "当前桥梁存在未完成报告，请前往完成!", "确定", "取消");
			} else {
				OnCreateReport(intent, "提示", "您确定新建报告吗？", "确定", "取消");
			}
		}
	}
	
	// 数据查询。
	private void query(String constraint) {
		// The always-true 1=1 lets the optional name filter be appended with And, so empty or
		// blank input lists every bridge. Input is trimmed, wrapped in % and quoted by
		// sqlEscapeString, so typing " pier " gives BridgeName LIKE '%pier%'.
		String whereClause = " 1=1 ";
		if (constraint != null && !TextUtils.isEmpty(constraint.trim())) {
			whereClause += "And (BridgeName LIKE "
					+ DatabaseUtils.sqlEscapeString("%" + constraint.trim() + "%")
					+ ")";
		}
		DbHelper db = RBTMobileApplicarion.getApp().getDb();
		// BrId is exposed as _id because Android's CursorAdapter requires a column with that name.
		String sql = "select BrId AS _id,BridgeId,BridgeName from Bridge where "
				+ whereClause;
		Cursor cursor = db.rawQuery(sql);
		SearchBridgeCursorAdapter adapter = new SearchBridgeCursorAdapter(this, cursor,
				constraint);
		// The previous result's cursor is closed once its adapter is replaced.
		SearchBridgeCursorAdapter old = (SearchBridgeCursorAdapter) mSearchResultList.getAdapter();
		// The new adapter is attached before the old cursor is closed, so the list never points at
		// a closed cursor.
		mSearchResultList.setAdapter(adapter);
		if (old != null) old.getCursor().close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancle_btn:
			this.finish();
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchBridgeActivity"); //统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchBridgeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void OnOkClick(Intent content) {
		// The search screen closes once the report screen has been started.
		startActivity(content);
		this.finish();
	}

	@Override
	public void OnCancleClick() {
		
	}
}
