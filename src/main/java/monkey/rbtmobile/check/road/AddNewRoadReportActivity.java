/*
 * Lists roads from the geo-info DAO in an expandable list and lets the user pick a road segment to
 * start a daily report. onCreate opens the DAOs, then builds the list and its listeners, then
 * fills it, so the adapter and DAOs exist before get() uses them. A tap on a child looks up any
 * existing report for that segment and asks for confirmation with one of two messages. Confirming
 * starts the report screen and closes this one. The search area opens a separate road search
 * screen.
 */
package monkey.rbtmobile.check.road;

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
import monkey.rbtmobile.dao.GeoInfoContractDao;
import monkey.rbtmobile.dao.RoadDaliyReportsDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.RoadDaliyReportsContract;
import monkey.rbtmobile.model.SegmentContract;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.IOnCustomDialogIntentListener;

public class AddNewRoadReportActivity extends BaseActivity implements View.OnClickListener,IOnCustomDialogIntentListener{


	private GeoInfoContractDao geoInfoContractDao;
	
	private ExpandableListView mResultListView;
	
	private AssetsExpandAdapter adapter;
	
	private RoadDaliyReportsDao roadDaliyReportsDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_checkreport_layout);
		// Makes this activity the IOnCustomDialogIntentListener held by the base class, so its
		// OnOkClick and OnCancleClick below are the ones used.
		onCustomDialogIntentListener = this;
		ActivityManager.getInstance().addActivity(this);
		//改变title文字
		setTitle(true, getString(R.string.add_new_checkreport_chooice),0);
		initDb();
		initalLayout();
		get();
	}
	
	
	
	

	
	
	private void initDb(){
		DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
		geoInfoContractDao = new GeoInfoContractDao(dbHelper);		
		roadDaliyReportsDao = new RoadDaliyReportsDao(dbHelper);
	}
	
	
	
	
	private void initalLayout(){
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.add_new_report_search_layout).setOnClickListener(this);
		mResultListView=(ExpandableListView) findViewById(R.id.add_new_report_list);
		adapter = new AssetsExpandAdapter(this);
		mResultListView.setAdapter(adapter);
		// Returning true consumes every group tap, so the user cannot collapse groups and they
		// stay as get() expanded them.
		mResultListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		
		mResultListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				SegmentContract segmentContract = (SegmentContract) adapter.getChild(groupPosition, childPosition);
				if(segmentContract != null){
					Intent intent = new Intent(AddNewRoadReportActivity.this, RoadReportsActivity.class);
					intent.putExtra("item", segmentContract);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The lookup only changes the wording of the prompt. Either way the same
					// intent is passed on, carrying the segment under "item".
					RoadDaliyReportsContract report  = roadDaliyReportsDao.getByRoadSegmentCode(segmentContract.getCode());
					if(report != null){
						OnCreateReport(intent, "提示", "当前道路存在未完成报告，请前往完成!", "确定", "取消");
					}else{
						OnCreateReport(intent, "提示", "您确定新建报告吗？", "确定", "取消");
					}
				}
				return false;
			}
		});	
	}
	
	private void get(){
		List<BaseEntity> geoList = new ArrayList<BaseEntity>();
		geoList.addAll(geoInfoContractDao.getRoadByArea());
		adapter.addData(geoList);
		adapter.notifyDataSetChanged();
		// Expands one group per element added, so every entry is shown open. With an empty result
		// nothing is expanded.
		for (int i = 0; i < geoList.size(); i++) {
			mResultListView.expandGroup(i);
		}		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.add_new_report_search_layout:
			startActivity(new Intent(this,SearchRoadlActivity.class));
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
	    // onPageStart and onResume here, with onPageEnd and onPause below, bracket the time this
	    // page is visible for the analytics agent. The page name must match in both.
	    MobclickAgent.onPageStart("AddNewRoadReportActivity"); //统计页面
	    MobclickAgent.onResume(this);      //统计时长
	}
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddNewRoadReportActivity");
        MobclickAgent.onPause(this);
    }





	@Override
	public void OnOkClick(Intent intent) {
		startActivity(intent);
		// Finishing after the report screen starts removes this chooser from the back stack, so
		// going back from the report does not return here.
		finish();
	}





	/**
	 * Cancelling needs no action, and the list stays as it was.
	 */
	@Override
	public void OnCancleClick() {
		
	}
	
}
