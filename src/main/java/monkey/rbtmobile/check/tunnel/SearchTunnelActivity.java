/*
 * Lets the user filter tunnels by name while typing and open the report-type screen for the chosen
 * tunnel. Each text change builds a SQL condition, runs it against the Tunnel table through the
 * application's DbHelper, and puts a new cursor adapter into the result list. Tapping a row reads
 * the tunnel id from the row's tag, loads the full tunnel record through the DAO, passes it to
 * TunnelReportTypeActivity and then closes this screen. The DAO is created in onCreate, before any
 * rows can exist, because rows appear only after a query.
 */
package monkey.rbtmobile.check.tunnel;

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
import monkey.rbtmobile.adapter.SearchTunnelCursorAdapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.dao.TunnelInfoContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.TunnelInfoContract;
import monkey.rbtmobile.tools.ActivityManager;

public class SearchTunnelActivity extends BaseActivity implements View.OnClickListener{

	private EditText mSearchContentEdit;
	private ListView mSearchResultList;
	
	/**
	 * Used only by goToReport to load the full tunnel record for the tapped row; set in initData.
	 */
	private TunnelInfoContractDao tunnelInfoDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		ActivityManager.getInstance().addActivity(this);
		initalLayout();
		initData();
	}
	
	private void initData(){
		DbHelper  dbHelper = RBTMobileApplicarion.getApp().getDb();
		tunnelInfoDao = new TunnelInfoContractDao(dbHelper);
	}
	
	private void initalLayout(){
		findViewById(R.id.search_cancle_btn).setOnClickListener(this);
		mSearchContentEdit = (EditText) findViewById(R.id.search_content_edit);
		mSearchContentEdit.setHint(getString(R.string.search_tunnelName_input));
		mSearchResultList = (ListView) findViewById(R.id.search_result_list);
		
		mSearchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				
				// Each row is cast to TextView and its tag holds the tunnel id, so rows need a
				// non-null tag for toString to succeed.
				TextView view = (TextView) itemView;
				String tunnelId = view.getTag().toString();
				goToReport(tunnelId);
			}});
		
		mSearchContentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Every keystroke runs a new database query; blank or empty text falls back to
				// listing all tunnels.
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
	
	private void goToReport(String tunnelId){
		TunnelInfoContract tunnelInfoContract = tunnelInfoDao.getByTunnelId(tunnelId);
		Intent intent = new Intent(this,TunnelReportTypeActivity.class);
		intent.putExtra("item", tunnelInfoContract);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Closing the search screen means going back from the report-type screen does not return
		// here.
		finish();
	}
	
	private void query(String constraint){
		// The always-true "1=1" lets the name condition be appended with "And" without checking
		// for an earlier clause; typing " ab " gives "1=1 And (TunnelName LIKE '%ab%')".
		String where = " 1=1 ";
		if(constraint != null && !TextUtils.isEmpty(constraint.toString().trim())){
			// single quotes are doubled so the input stays inside the SQL literal
			where = where+"And (TunnelName LIKE '%"+constraint.toString().trim().replace("'", "''")+"%')";
		}
		
		DbHelper  dbHelper = RBTMobileApplicarion.getApp().getDb();
		
		// TunnelId is aliased to _id because Android's CursorAdapter needs a column with that
		// name.
		Cursor  cursor = dbHelper.rawQuery("select TunnelId AS _id,TunnelCode,TunnelName from Tunnel where "+where);
		
		// The adapter gets the untrimmed constraint, while the SQL uses the trimmed text.
		SearchTunnelCursorAdapter adapter = new SearchTunnelCursorAdapter(this,cursor,constraint);
		// The previous result's cursor is closed once its adapter is replaced.
		SearchTunnelCursorAdapter old = (SearchTunnelCursorAdapter) mSearchResultList.getAdapter();
		mSearchResultList.setAdapter(adapter);
		if (old != null) old.getCursor().close();
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.search_cancle_btn:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchTunnelActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchTunnelActivity");
		MobclickAgent.onPause(this);
	}
}
