/*
 * Shows the current user's daily road inspection reports as an expandable list: each group is a
 * report and its children are check items. On creation it builds the data access objects from the
 * application's shared database helper. If a road segment arrived in the "item" extra, it makes
 * sure that segment has a report, then loads the user's reports, attaches each one's segment with
 * a shared check-item list, and binds them to the adapter. Tapping a child opens the defect detail
 * screen for that report and item. Long-pressing a report asks for confirmation, and confirming
 * deletes its photos, detail rows and report row.
 */
package monkey.rbtmobile.check.road;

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
import monkey.rbtmobile.adapter.RoadReportAdapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.CheckInfoContractDao;
import monkey.rbtmobile.dao.RoadDaliyReportsDao;
import monkey.rbtmobile.dao.RoadRoutinetestingDao;
import monkey.rbtmobile.dao.SegmentContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APIRoutinetestingContract;
import monkey.rbtmobile.model.CheckItemContract;
import monkey.rbtmobile.model.RoadDaliyReportsContract;
import monkey.rbtmobile.model.SegmentContract;
import monkey.rbtmobile.service.PostRoadReportService;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.DateUtils;
import monkey.rbtmobile.tools.FileUtils;
import monkey.rbtmobile.tools.ILongClickListener;
import monkey.rbtmobile.tools.IOnCustomDialogDelListener;

/**
 * @Title: RoadReportsActivity.java
 * @Description: 日常报告列表页面
 */
public class RoadReportsActivity extends BaseActivity implements View.OnClickListener, ILongClickListener, IOnCustomDialogDelListener {

	private SegmentContractDao segmentContractDao;						//路段合同dao
	private CheckInfoContractDao checkInfoContractDao;					//检查项dao	
	private RoadDaliyReportsDao roadDaliyReportsDao;						//日常报告dao	
	private RoadRoutinetestingDao routinetestingDao;					//日常报告详情dao
	private ExpandableListView mReportList;								//报告列表
	private RoadReportAdapter roadAdapter;
	
	/**
	 * The one list handed to the adapter on every bind; it grows only in updateReport and shrinks
	 * only in OnOkBtnclick.
	 */
	private List<BaseEntity> items = new ArrayList<BaseEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_report_list_layout);
		ActivityManager.getInstance().addActivity(this);
		setTitle(true, getString(R.string.check_report_list), R.drawable.title_add);
		
		// Assigned to the inherited listener field so that OnOkBtnclick and OnCancleBtnclick of
		// this class serve as the delete-dialog callbacks.
		onCustomDialogDelListener = this;
		
		// Order matters: initalLayout creates the adapter and initData the DAOs, and setViews
		// needs both.
		initalLayout();
		initData();
		setViews();
	}
	
	/**
	 * 
	 * @function:初始化界面
	 */

	private void initalLayout(){
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.title_add_btn).setOnClickListener(this);
		
		findViewById(R.id.check_report_list_submit_btn).setOnClickListener(this);
		
		mReportList = (ExpandableListView) findViewById(R.id.check_report_list_expandlist);
		roadAdapter = new RoadReportAdapter(this, this);
		mReportList.setAdapter(roadAdapter);

		mReportList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The group is a report and the child is a check item; the detail screen is opened
				// only when both resolve.
				RoadDaliyReportsContract contract = (RoadDaliyReportsContract)roadAdapter.getGroup(groupPosition);
				CheckItemContract checkItemContract = (CheckItemContract) roadAdapter.getChild(groupPosition, childPosition);
				if(checkItemContract!=null&&contract!=null){
					Intent intent = new Intent(RoadReportsActivity.this,RoadDefectDetailActivity.class);
					intent.putExtra("item", checkItemContract);
					intent.putExtra("report", contract);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
	}
	
	/**
	 * 
	 * @function:初始化数据
	 */

	private void initData(){
		DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
		segmentContractDao = new SegmentContractDao(dbHelper);
		checkInfoContractDao = new CheckInfoContractDao(dbHelper);
		roadDaliyReportsDao = new RoadDaliyReportsDao(dbHelper);
		routinetestingDao=new RoadRoutinetestingDao(dbHelper);
	
	}
	/**
	 * 
	 * @function:初始化页面
	 */
	private void setViews(){
		List<BaseEntity> checkItems = new ArrayList<BaseEntity>();
		// Common and traffic items are requested with one comma-joined type string, so every list
		// shows them whether or not a segment was passed in.
		List<BaseEntity> checkList = checkInfoContractDao.getCheckItems(Constant.CheckType.CommonItem+","+Constant.CheckType.TraffiItem);
		checkItems.addAll(checkList);
		// Set by SearchRoadlActivity.goToReport; it is null when this screen is opened without
		// that extra.
		SegmentContract segmentContract = (SegmentContract) getIntent().getSerializableExtra("item");
		if(segmentContract!=null){
			List<BaseEntity> itemList = checkInfoContractDao.getCheckItems(segmentContract.getType());
			checkItems.addAll(itemList);
			//查找日常巡查数据
			RoadDaliyReportsContract report = roadDaliyReportsDao.getByRoadSegmentCode(segmentContract.getCode());
			// A report is created only when none exists for this segment code, so returning to the
			// same road reuses its report instead of duplicating it.
			if(report==null){
				RoadDaliyReportsContract roadDaliyReport = createRoadDaliyReports (segmentContract);
				roadDaliyReportsDao.save(roadDaliyReport);
			}
		}
		// The same checkItems list becomes the children of every report, including the
		// type-specific items of the segment passed in.
		updateReport(checkItems);
		
	}
	
	/**
	 * 
	 * @param checkItemList
	 * @function:更新巡查报告列表
	 */
	private void updateReport(List<BaseEntity> checkItemList){
		// Reports are filtered by the current user name, and any report whose segment code no
		// longer resolves is dropped; for example 3 stored reports with one unknown code give 2
		// groups.
		List<BaseEntity> reportLists = roadDaliyReportsDao.get(GetSysInfor.getInstance().getUserName(this));
		List<BaseEntity> reports = new ArrayList<BaseEntity>();
		
		for(BaseEntity baseEntity:reportLists){
			RoadDaliyReportsContract contract = (RoadDaliyReportsContract)baseEntity;
			SegmentContract segmentContract = segmentContractDao.getByCode(contract.getRoadSegmentCode());
			if(segmentContract!=null){
				segmentContract.setChildItems(checkItemList);
				contract.setSegmentContract(segmentContract);
				reports.add(baseEntity);
			}
		}
		// Appended rather than replacing, so items keeps whatever it already held.
		items.addAll(reports);
		bind();
	}
	
	/**
	 * 
	 * @function:完成列表数据绑定
	 */
	
	private void bind() {
		roadAdapter.addData(items);
		roadAdapter.notifyDataSetChanged();
		
		// Only a list of zero or one row is expanded automatically, so a lone report opens already
		// showing its items, while two or more stay collapsed.
		int groupCount = mReportList.getCount();
		if(groupCount<2){
			for (int i = 0; i < groupCount; i++) {
				mReportList.expandGroup(i);
			}
		}
	}
	
	/**
	 * 创建一个新的Report数据
	 * @param infoContract
	 * @return
	 */
	private RoadDaliyReportsContract createRoadDaliyReports (SegmentContract infoContract) {
		RoadDaliyReportsContract roadDaliyReport = new RoadDaliyReportsContract ();
		// The random id is the key later used to find and delete this report's detail rows.
		roadDaliyReport.setReportId(UUID.randomUUID().toString());
		roadDaliyReport.setReportName(infoContract.getName());
		roadDaliyReport.setRoadSegmentCode(infoContract.getCode());
		roadDaliyReport.setRoadCode(infoContract.getId());
		// Creation time and check date both take the current time in the same pattern.
		roadDaliyReport.setCreateTime(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
		roadDaliyReport.setCreatedBy(GetSysInfor.getInstance().getUserName(this));
		roadDaliyReport.setDepartmentId(infoContract.getDepId());
		roadDaliyReport.setDepName(infoContract.getDepId());
		roadDaliyReport.setCheckPerson(GetSysInfor.getInstance().getNickName(this));
		roadDaliyReport.setCheckDate(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
		return roadDaliyReport;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.check_report_list_submit_btn:
				// Submitting hands the upload to PostRoadReportService and closes the list.
				Intent intent = new Intent(this,PostRoadReportService.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startService(intent);
				finish();
				break;
			case R.id.title_back_btn:
				// Back explicitly reopens MainActivity before finishing, rather than relying on
				// the back stack.
				startActivity(new Intent(this,MainActivity.class));
				finish();
				break;
			case R.id.title_add_btn:
				startActivity(new Intent(this,AddNewRoadReportActivity.class));
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume(){
		super.onResume(); 
		// Runs on every resume, including the first one right after onCreate, so the adapter is
		// handed items again each time.
		bind();
		MobclickAgent.onPageStart("RoadReportsActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause(); 
		MobclickAgent.onPageEnd("RoadReportsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onLongClick(View view, BaseEntity baseEntity) {
		// The tapped report is passed into the dialog, and confirming returns it to OnOkBtnclick.
		OnDelteReport(baseEntity,"删除","您确定删除当前报告吗？","删除", "取消");
		return false;
	}

	@Override
	public void onClick(int groupposition) {
		// Accordion behaviour: every other group is collapsed and the tapped one toggled, so at
		// most one group is open.
		int count = mReportList.getExpandableListAdapter().getGroupCount();
		for(int i = 0; i < count; i ++){
			if(groupposition != i)
				mReportList.collapseGroup(i);
		}
		if(mReportList.isGroupExpanded(groupposition))
			mReportList.collapseGroup(groupposition);
		else
			mReportList.expandGroup(groupposition);

		roadAdapter.notifyDataSetChanged();
	}
	

	
	@Override
	public void OnOkBtnclick(BaseEntity baseEntity) {
		RoadDaliyReportsContract contract = (RoadDaliyReportsContract) baseEntity;
		if(contract != null){
			// Photos are removed while the detail rows still exist, because their paths are read
			// from those rows; the rows and then the report are deleted afterwards.
			List<BaseEntity> detailItems = routinetestingDao.getByRepostId(contract.getReportId());
			for(BaseEntity entity:detailItems){
				APIRoutinetestingContract routinetestingContract = (APIRoutinetestingContract)entity;
				if(routinetestingContract.getPhoto()!=null){
					FileUtils.delImages(routinetestingContract.getPhoto());
				}
			}
			routinetestingDao.delete(contract.getReportId());
			roadDaliyReportsDao.delete(contract.getReportId());
			// The in-memory list is updated and rebound so the deleted group disappears without
			// reloading from the database.
			items.remove(contract);
			roadAdapter.addData(items);
			roadAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void OnCancleBtnclick() {
		
	}
	

}
