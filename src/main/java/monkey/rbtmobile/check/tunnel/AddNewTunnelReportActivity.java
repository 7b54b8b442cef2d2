/*
 * Lets the user pick a tunnel for a new inspection report from an expandable list grouped by area,
 * loaded once from GeoInfoContractDao when the screen opens. Every group is expanded, and group
 * clicks are swallowed so the list cannot collapse. Choosing a tunnel passes it as the "item"
 * extra to TunnelReportTypeActivity and closes this screen, while the search row opens
 * SearchTunnelActivity and leaves this screen open. initalLayout must run before get, because get
 * fills the adapter and expands groups on the list view that initalLayout creates.
 */
package monkey.rbtmobile.check.tunnel;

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
import monkey.rbtmobile.model.TunnelInfoContract;
import monkey.rbtmobile.tools.ActivityManager;

/**
 * 新增隧道检查报告：按区域列出隧道，选中后进入报告类型选择
 */
public class AddNewTunnelReportActivity extends BaseActivity implements View.OnClickListener {

	private AssetsExpandAdapter adapter;

	private ExpandableListView mResultListView;

	private GeoInfoContractDao geoInfoContractDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_checkreport_layout);
		ActivityManager.getInstance().addActivity(this);
		setTitle(true, getString(R.string.add_new_checkreport_chooice), 0);
		geoInfoContractDao = new GeoInfoContractDao(RBTMobileApplicarion.getApp().getDb());
		initalLayout();
		get();
	}

	private void initalLayout() {
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.add_new_report_search_layout).setOnClickListener(this);
		mResultListView = (ExpandableListView) findViewById(R.id.add_new_report_list);
		adapter = new AssetsExpandAdapter(this);
		mResultListView.setAdapter(adapter);
		mResultListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			//点击不折叠
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so the group is never toggled and stays
				// expanded.
				return true;
			}
		});
		mResultListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child is null-checked before use, so a null entry opens nothing.
				TunnelInfoContract tunnelInfoContract = (TunnelInfoContract) adapter.getChild(groupPosition, childPosition);
				if (tunnelInfoContract != null) {
					Intent intent = new Intent(AddNewTunnelReportActivity.this, TunnelReportTypeActivity.class);
					intent.putExtra("item", tunnelInfoContract);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					// Finished after the hand-off so that going back from the type screen does not
					// return here.
					finish();
				}
				return false;
			}
		});
	}

	/**
	 * 获取隧道信息
	 */
	private void get() {
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		// Each entry in the list is treated as one group; the loop below expands as many groups as
		// there are entries.
		list.addAll(geoInfoContractDao.getTunnelByArea());
		adapter.addData(list);
		adapter.notifyDataSetChanged();
		// Expands every group so the tunnels are visible without tapping an area.
		for (int i = 0; i < list.size(); i++) {
			mResultListView.expandGroup(i);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_new_report_search_layout:
			startActivity(new Intent(this, SearchTunnelActivity.class));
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
		MobclickAgent.onPageStart("AddNewTunnelReportActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddNewTunnelReportActivity");
		MobclickAgent.onPause(this);
	}
}
