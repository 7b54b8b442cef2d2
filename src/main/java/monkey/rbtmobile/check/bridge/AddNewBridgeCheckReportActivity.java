/*
 * Shows the bridges returned for the area in an expandable list that cannot be collapsed. Picking
 * a bridge asks for confirmation and then opens BridgeReportsActivity for it. onCreate runs in a
 * fixed order: the activity registers itself as the intent listener, initDb builds the DAOs that
 * get() reads, and initalLayout creates the adapter that get() fills. Confirmation goes through
 * BaseActivity.OnCreateReport, which calls back OnOkClick with the prepared intent.
 */
package monkey.rbtmobile.check.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.R;
import monkey.rbtmobile.adapter.AssetsExpandAdapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.dao.BridgeDaliyReportsDao;
import monkey.rbtmobile.dao.GeoInfoContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.BridgeDaliyReportsContract;
import monkey.rbtmobile.model.BridgeInfoContract;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.IOnCustomDialogDelListener;
import monkey.rbtmobile.tools.IOnCustomDialogIntentListener;

/**
 * 新增检查报告Activity
 *
 */
public class AddNewBridgeCheckReportActivity extends BaseActivity implements View.OnClickListener,IOnCustomDialogDelListener,IOnCustomDialogIntentListener {
	
	private AssetsExpandAdapter adapter;
	
	private ExpandableListView mResultListView;
	
	private GeoInfoContractDao geoInfoContractDao;
	
	private BridgeDaliyReportsDao bridgeDaliyReportsDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_checkreport_layout);
		// Registering here lets BaseActivity.exit finish this screen along with the others.
		ActivityManager.getInstance().addActivity(this);
		// Must be set before any OnCreateReport call, because CustomDialog takes its listener from
		// this field.
		onCustomDialogIntentListener=this;
		setTitle(true, getString(R.string.add_new_checkreport_chooice), 0);
		initDb();
		initalLayout();
		get();
	}
	
	private void initDb()
	{
		DbHelper db = RBTMobileApplicarion.getApp().getDb();
		geoInfoContractDao = new GeoInfoContractDao(db);
		bridgeDaliyReportsDao = new BridgeDaliyReportsDao(db);
	}
	
	
	private void initalLayout()
	{
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.add_new_report_search_layout).setOnClickListener(this);
		mResultListView = (ExpandableListView) findViewById(R.id.add_new_report_list);
		adapter = new AssetsExpandAdapter(this);
		mResultListView.setAdapter(adapter);
		mResultListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			//点击不折叠
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so groups stay expanded.
				return true;
			}
		});
		//子选项点击事件
		mResultListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The cast expects every child in this adapter to be a BridgeInfoContract.
				final BridgeInfoContract bridgeInfoContract = 
				(BridgeInfoContract)adapter.getChild(groupPosition, childPosition);
				if(bridgeInfoContract!=null)
				{
					Intent intent = new Intent(AddNewBridgeCheckReportActivity.this, BridgeReportsActivity.class);
					intent.putExtra("item", bridgeInfoContract);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// An unfinished report for this bridge changes only the dialog message;
					// confirming opens the same intent either way.
					BridgeDaliyReportsContract report = bridgeDaliyReportsDao.getByBridgeCode(bridgeInfoContract.getBridgeId());
					if(report!=null)
					{
						OnCreateReport(intent, "提示", "当前桥梁存在未完成报告，请前往完成!", "确定", "取消");
					}
					else
					{
						OnCreateReport(intent, "提示", "您确定新建报告吗？", "确定", "取消");
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * 获取桥梁信息
	 */
	private void get(){
		// The DAO result is copied into a BaseEntity list, the type the adapter accepts.
		List<BaseEntity> list = new ArrayList<BaseEntity>(); 
		list.addAll(geoInfoContractDao.getBridgeByArea());
		adapter.addData(list);
		adapter.notifyDataSetChanged();
		// Expands positions 0 to size-1, one group for each entry returned by the DAO.
		for(int i=0; i<list.size(); i++) {
			mResultListView.expandGroup(i);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_new_report_search_layout:
			// The search screen is opened on top, and this list stays in the back stack.
			startActivity(new Intent(this, SearchBridgeActivity.class));
			break;
		case R.id.title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	public void onResume() {
	    super.onResume();
	    // The page name is recorded as "AddNewBridgeCheckReportActivity" in both onResume and
	    // onPause. The two names must match for the analytics page timing to pair.
	    MobclickAgent.onPageStart("AddNewBridgeCheckReportActivity"); // 手动统计页面
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("AddNewBridgeCheckReportActivity"); 
	    MobclickAgent.onPause(this);
	}




	@Override
	public void OnOkBtnclick(BaseEntity obj) {
	}

	@Override
	public void OnCancleBtnclick() {
	}

	/**
	 * After the report screen is started this activity finishes, so going back from there skips
	 * this chooser.
	 */
	@Override
	public void OnOkClick(Intent intent) {
		startActivity(intent);
		finish();
	}

	@Override
	public void OnCancleClick() {
	}

	
}
