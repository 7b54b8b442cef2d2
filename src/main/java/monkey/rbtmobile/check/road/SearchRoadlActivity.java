/*
 * Lets the user search roads by name and start or resume the daily report for one. Each text
 * change runs a LIKE query on the Road table and swaps a fresh cursor adapter into the result
 * list. Tapping a row reads the road code from its tag, looks up the segment and checks for an
 * existing report. It then shows a confirmation whose wording depends on that check. OK opens
 * RoadReportsActivity with the segment and closes this screen.
 */
package monkey.rbtmobile.check.road;

import android.content.Intent;
import android.database.Cursor;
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
import monkey.rbtmobile.adapter.SearchRoadCursorAdapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.dao.RoadDaliyReportsDao;
import monkey.rbtmobile.dao.SegmentContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.RoadDaliyReportsContract;
import monkey.rbtmobile.model.SegmentContract;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.IOnCustomDialogIntentListener;

/**
 * @Title: SearchRoadlActivity.java
 * @Description: 路段搜索页面
 */
public class SearchRoadlActivity  extends BaseActivity implements View.OnClickListener,IOnCustomDialogIntentListener{

	
	private EditText mSearchContentEdit;				//搜索输入框
	
	private ListView mSearchResultList;					//搜索结果列表
	
	private SegmentContractDao segmentContractDao;		//路段合同dao
	
	private RoadDaliyReportsDao roadDaliyReportsDao;		//日常报告dao
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		ActivityManager.getInstance().addActivity(this);
		// Assigned so that OnOkClick below receives the intent passed to OnCreateReport.
		onCustomDialogIntentListener = this;
		
		initalLayout();
		initData();
	}
	
	/**
	 * 
	 * @function:获取页面数据
	 */
	private void initData(){
		//初始化数据库
		DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
		segmentContractDao = new SegmentContractDao(dbHelper);
		roadDaliyReportsDao = new RoadDaliyReportsDao(dbHelper);
	}
	/**
	 * 
	 * @function:初始化页面
	 */
	private void initalLayout(){
		//初始化界面
		findViewById(R.id.search_cancle_btn).setOnClickListener(this);
		mSearchContentEdit = (EditText)findViewById(R.id.search_content_edit);
		mSearchContentEdit.setHint(getString(R.string.search_roadName_input));
		
		mSearchResultList = (ListView)findViewById(R.id.search_result_list);
		
		//设置搜索列表点击监听
		mSearchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				TextView view = (TextView) itemView;
				// The road code is read from the row's tag, so each result row must be a TextView
				// carrying a tag.
				String roadCode = view.getTag().toString();
				goToReport(roadCode);
			}
		});
		
		//设置输入框监听
		mSearchContentEdit.addTextChangedListener(new TextWatcher() {
						
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke, each time with the whole current text.
				query(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * 
	 * @function: 新建路段巡查
	 */
	private void goToReport(String roadCode){
		SegmentContract contract = segmentContractDao.getByCode(roadCode);
		// An unknown code does nothing: no dialog is shown.
		if(contract!=null){
			Intent intent = new Intent(SearchRoadlActivity.this,RoadReportsActivity.class);
			intent.putExtra("item", contract);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			RoadDaliyReportsContract report = roadDaliyReportsDao.getByRoadSegmentCode(contract.getCode());
			// Both branches carry the same intent and only the message differs;
			// RoadReportsActivity reuses an existing report instead of creating a second one.
			if(report!=null){
				OnCreateReport (intent,"提示", "当前道路存在未完成报告，请前往完成!","确定", "取消");
			}else{
				
				OnCreateReport(intent,"提示", "您确定新建报告吗？","确定", "取消");
			}
		}
	}
	
	/**
	 * 
	 * @function:查询
	 */
	private void query(String constraint){
		// "1=1" lets the optional filter start with And; empty or blank input lists every road.
		// For example, O'Neil becomes Name LIKE '%O''Neil%'.
		String whereClause = " 1=1 ";
		if (constraint != null && !TextUtils.isEmpty(constraint.toString().trim())) {
			// 转义单引号，避免拼接SQL出错
			whereClause += "And (Name LIKE '%" + constraint.toString().trim().replace("'", "''") + "%')";
		}

		DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
		// Id is aliased to _id because Android cursor adapters require a column of that name.
		Cursor cursor = dbHelper.rawQuery("select Id AS _id,Code,Name from Road where "+whereClause);
				
		// A new cursor and adapter are built on every keystroke; the old adapter is replaced and
		// its cursor closed.
		SearchRoadCursorAdapter cursorAdapter = new SearchRoadCursorAdapter(SearchRoadlActivity.this, cursor, constraint);
		// The cast holds because this method is the only place that sets the list's adapter.
		SearchRoadCursorAdapter old = (SearchRoadCursorAdapter) mSearchResultList.getAdapter();
		mSearchResultList.setAdapter(cursorAdapter);
		// The old cursor is closed only after the new adapter is in place, so the list never reads
		// a closed cursor.
		if (old != null) old.getCursor().close();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.search_cancle_btn:
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume(); 
		MobclickAgent.onPageStart("SearchRoadlActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause(); 
		MobclickAgent.onPageEnd("SearchRoadlActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void OnOkClick(Intent intent) {
		// The intent was built in goToReport; this screen is finished once the report list opens.
		startActivity(intent);
		finish();
	}

	@Override
	public void OnCancleClick() {
		
	}

}
