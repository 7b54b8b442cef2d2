/*
 * Lists the current user's daily bridge inspection reports in an expandable list, one group per
 * report, with the daily check items as each group's children. On creation it opens the DAOs. If a
 * bridge arrives in the "item" extra and has no report yet, it creates and saves one. It then
 * loads the user's reports whose bridge exists locally into items and hands them to the adapter.
 * Tapping a child opens defect detail, and tapping a group leaves it as the only one open. A long
 * press leads through a confirm dialog to OnOkBtnclick, which deletes the report's photos, check
 * rows and list entry.
 */
package monkey.rbtmobile.check.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import monkey.rbtmobile.MainActivity;
import monkey.rbtmobile.R;
import monkey.rbtmobile.adapter.BridgeReportListExpandAdapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.BridgeDaliyReportsDao;
import monkey.rbtmobile.dao.BridgeInfoContractDao;
import monkey.rbtmobile.dao.BridgeRoutinetestingDao;
import monkey.rbtmobile.dao.CheckInfoContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APIBridgeRoutinetestingContract;
import monkey.rbtmobile.model.BridgeDaliyReportsContract;
import monkey.rbtmobile.model.BridgeInfoContract;
import monkey.rbtmobile.model.CheckItemContract;
import monkey.rbtmobile.service.PostBridgeReportService;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.DateUtils;
import monkey.rbtmobile.tools.FileUtils;
import monkey.rbtmobile.tools.ILongClickListener;
import monkey.rbtmobile.tools.IOnCustomDialogDelListener;

public class BridgeReportsActivity extends BaseActivity implements View.OnClickListener, ILongClickListener, IOnCustomDialogDelListener {
	private ExpandableListView mReportList;

	/**
	 * Reports shown in the list: filled by updateReport, trimmed by OnOkBtnclick, and handed whole
	 * to the adapter on every bind.
	 */
	private List<BaseEntity> items = new ArrayList<BaseEntity>();

	private BridgeInfoContractDao bridgeInfoDao;
	private CheckInfoContractDao checkInfoContractDao;
	private BridgeDaliyReportsDao bridgeDaliyReportsDao;
	private BridgeRoutinetestingDao routinetestingDao;

	private BridgeReportListExpandAdapter bridgeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_report_list_layout);
		ActivityManager.getInstance().addActivity(BridgeReportsActivity.this);

		setTitle(true, this.getString(R.string.check_report_list),
				R.drawable.title_add);
		// Set before any dialog can open, so that confirming the delete dialog raised in
		// onLongClick calls back into OnOkBtnclick. The calls below must keep their order:
		// setViews needs the adapter and list view from initalLayout and the DAOs from initData.
		onCustomDialogDelListener = this;
		// 初始化布局
		this.initalLayout();
		// 初始化数据库
		this.initData();
		// 加载数据
		this.setViews();
	}

	// 初始化布局
	private void initalLayout() {
		this.findViewById(R.id.title_back_btn).setOnClickListener(this);
		this.findViewById(R.id.title_add_btn).setOnClickListener(this);
		this.findViewById(R.id.check_report_list_submit_btn).setOnClickListener(this);

		mReportList = (ExpandableListView) this
				.findViewById(R.id.check_report_list_expandlist);
		bridgeAdapter  = new BridgeReportListExpandAdapter(this, this);
		mReportList.setAdapter(bridgeAdapter);
		// The group is the report and the child is a check item, and both are passed to
		// BridgeDefectDetailActivity as the "report" and "item" extras. If either lookup returns
		// null, the click opens nothing.
		mReportList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						BridgeDaliyReportsContract contract = (BridgeDaliyReportsContract) bridgeAdapter
								.getGroup(groupPosition);
						CheckItemContract checkItemContract = (CheckItemContract) bridgeAdapter
								.getChild(groupPosition, childPosition);
						if (checkItemContract == null || contract == null) {
							return false;
						}
						Intent intent = new Intent(BridgeReportsActivity.this,
								 BridgeDefectDetailActivity.class);
						intent.putExtra("item", checkItemContract);
						intent.putExtra("report",contract);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						return false;
					}
		});
	}

	// 初始化数据
	private void initData() {
		// All four DAOs share the DbHelper returned by the application object.
		DbHelper db = RBTMobileApplicarion.getApp().getDb();
		this.bridgeInfoDao = new BridgeInfoContractDao(db);
		this.checkInfoContractDao = new CheckInfoContractDao(db);
		this.bridgeDaliyReportsDao = new BridgeDaliyReportsDao(db);
		this.routinetestingDao = new BridgeRoutinetestingDao(db);
	}

	 
	private void setViews(){

		// Fetched once here and reused as the child rows of every report in updateReport.
		List<BaseEntity> checkItemList = checkInfoContractDao
				.getByType(Constant.CheckType.BridgeDaliy);
		BridgeInfoContract bridgeInfoContract = (BridgeInfoContract) getIntent()
				.getSerializableExtra("item");
		// A bridge's report is found through the bridge's BridgeId. When none exists, a new one is
		// built and saved before updateReport reads the database, so the new report appears in
		// this first load.
		if (bridgeInfoContract != null) {
			BridgeDaliyReportsContract daliyReportsContract = bridgeDaliyReportsDao
					.getByBridgeCode(bridgeInfoContract.getBridgeId());
			if (daliyReportsContract == null) {
				daliyReportsContract = createBridgeDaliyReports(bridgeInfoContract);
				bridgeDaliyReportsDao.save(daliyReportsContract);
			}
		}
		updateReport(checkItemList);
	}
	
	// 更新数据
	private void updateReport(List<BaseEntity> checkItemList) {
		// 获取当前用户
		String userName = GetSysInfor.getInstance().getUserName(
				BridgeReportsActivity.this);
		// 获取当前用户的巡检任务列表。
		List<BaseEntity> reportLists = bridgeDaliyReportsDao.get(userName);
		// Reports whose bridge code has no matching local bridge are skipped. For example, three
		// stored reports with one unknown bridge code yield two groups.
		List<BaseEntity> reports = new ArrayList<BaseEntity>();
		for (BaseEntity item : reportLists) {
			BridgeDaliyReportsContract contract = (BridgeDaliyReportsContract) item;
			BridgeInfoContract bridgeInfoContract = bridgeInfoDao
					.getByBridgeId(contract.getBridgeCode());
			if (bridgeInfoContract != null) {
				// The same list instance becomes the children of every bridge.
				bridgeInfoContract.setChildItems(checkItemList);
				contract.setBridgeInfoContract(bridgeInfoContract);
				reports.add(item);
			}
		}
		// Appended rather than replaced; updateReport runs once, from onCreate.
		items.addAll(reports);
		bind();
	}

	// 绑定数据。
	private void bind() {
		// 刷新列表
		bridgeAdapter.addData(this.items);
		bridgeAdapter.notifyDataSetChanged();
		// Before any group is expanded, the row count equals the group count, so a lone report
		// opens automatically. Once a group with children is expanded, the count includes those
		// children and the loop does not run again.
		int groupCount = mReportList.getCount();
		if (groupCount < 2) {
			for (int i = 0; i < groupCount; i++)
				mReportList.expandGroup(i);
		}
	}
	
	/**
	 * Links the report to its bridge in two ways. BridgeId takes the bridge's BrId, while
	 * BridgeCode takes the bridge's BridgeId, which is the key that getByBridgeCode and
	 * updateReport match on. Creation time and check date each come from a separate call to
	 * formatCurrentTime in yyyy-MM-dd HH:mm:ss form.
	 */
	private BridgeDaliyReportsContract createBridgeDaliyReports(
			BridgeInfoContract bridgeInfoContract) {
		BridgeDaliyReportsContract daliyReportsContract = new BridgeDaliyReportsContract();
		daliyReportsContract.setReportId(UUID.randomUUID().toString());
		daliyReportsContract.setReportName(bridgeInfoContract.getBridgeName());
		daliyReportsContract.setBridgeId(bridgeInfoContract.getBrId());
		daliyReportsContract.setBridgeCode(bridgeInfoContract.getBridgeId());
		daliyReportsContract.setLineId(bridgeInfoContract.getRoadId());
		daliyReportsContract.setCreateTime(DateUtils
				.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
		daliyReportsContract.setCreatedBy(GetSysInfor.getInstance()
				.getUserName(BridgeReportsActivity.this));
		daliyReportsContract.setDepartmentId(bridgeInfoContract
				.getDepartmentId());
		daliyReportsContract.setCheckPerson(GetSysInfor.getInstance()
				.getNickName(BridgeReportsActivity.this));
		daliyReportsContract.setCheckDate(DateUtils
				.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
		return daliyReportsContract;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Submission is left to PostBridgeReportService, and this screen closes as soon as the
		// service is started.
		case R.id.check_report_list_submit_btn:
			// 提交巡检报告。
			intent = new Intent(this, PostBridgeReportService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startService(intent);
			finish();
			break;
		case R.id.title_back_btn:
			startActivity(new Intent(this,MainActivity.class));
			finish();
			break;
		// Every button here finishes this screen, so going back or adding a report lands on a
		// fresh activity instead of returning to this one.
		case R.id.title_add_btn:
			startActivity(new Intent(this,AddNewBridgeCheckReportActivity.class));
			finish();
			break;
		}
	}
	
	@Override
	public boolean onLongClick(View v, BaseEntity item) {
		// 删除报告，删除报告图片，删除缺陷信息
		OnDelteReport(item, "删除", "您确定删除当前报告吗？", "删除", "取消");
		return false;
	}

	/**
	 * bind runs again here after the one reached from onCreate, so the adapter is refreshed from
	 * items each time the screen comes to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		bind();
		MobclickAgent.onPageStart("BridgeReportsActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BridgeReportsActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Accordion behaviour: every other group is collapsed first, then the tapped group toggles, so
	 * at most one group stays open.
	 */
	@Override
	public void onClick(int groupPosition) {
		int count = mReportList.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++) {
			if (groupPosition != i) {
				mReportList.collapseGroup(i);
			}
		}
		if (mReportList.isGroupExpanded(groupPosition)) {
			mReportList.collapseGroup(groupPosition);
		} else {
			mReportList.expandGroup(groupPosition);
		}
		bridgeAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void OnOkBtnclick(BaseEntity baseEntity) {
		BridgeDaliyReportsContract contract = (BridgeDaliyReportsContract) baseEntity;
		if (contract != null) {
			// Photo paths are read from the check rows before those rows are deleted, since they
			// can no longer be found afterwards. Rows without a photo are skipped.
			List<BaseEntity> detailItems = routinetestingDao
					.getByRepostId(contract.getReportId());
			for (BaseEntity entity : detailItems) {
				APIBridgeRoutinetestingContract checkItemContract = (APIBridgeRoutinetestingContract) entity;
				if (checkItemContract.getPhoto() != null) {
					// 删除本地图片
					FileUtils.delImages(checkItemContract.getPhoto());
				}
			}
			// The check rows are deleted before the report row, both keyed by the report id.
			routinetestingDao.delete(contract.getReportId());
			bridgeDaliyReportsDao.delete(contract.getReportId());
			
			// The in-memory list is trimmed and handed back to the adapter instead of being
			// reloaded from the database.
			items.remove(contract);
			bridgeAdapter.addData(items);
			bridgeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnCancleBtnclick() {
		
	}
}
