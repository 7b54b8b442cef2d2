/*
 * Shows the signed-in user's tunnel inspection reports as an expandable list, with one group per
 * report and that report type's check items as its children. onCreate wires the views, builds the
 * DAOs on the application database and, if the launching intent carries a tunnel and a report
 * type, saves a new report for that pair unless one exists. It then loads the user's reports into
 * items and binds them. A child tap opens defect details, a long press asks to delete a report,
 * and submit hands uploading to a background service.
 */
package monkey.rbtmobile.check.tunnel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import monkey.rbtmobile.MainActivity;
import monkey.rbtmobile.R;
import monkey.rbtmobile.adapter.TunnelReportAdapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.CheckInfoContractDao;
import monkey.rbtmobile.dao.TunnelDaliyReportsDao;
import monkey.rbtmobile.dao.TunnelInfoContractDao;
import monkey.rbtmobile.dao.TunnelRoutinetestingDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APITunnelRoutinetestingContract;
import monkey.rbtmobile.model.CheckItemContract;
import monkey.rbtmobile.model.TunnelDaliyReportsContract;
import monkey.rbtmobile.model.TunnelInfoContract;
import monkey.rbtmobile.model.TunnelReportTypeContract;
import monkey.rbtmobile.service.PostTunnelReportService;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.DateUtils;
import monkey.rbtmobile.tools.FileUtils;
import monkey.rbtmobile.tools.ILongClickListener;
import monkey.rbtmobile.tools.IOnCustomDialogDelListener;

/**
 * Serves as the click listener for its own buttons, as the adapter's long-click and group-click
 * callback, and as the delete dialog's listener.
 */
public class TunnelReportsActivity extends BaseActivity implements View.OnClickListener, ILongClickListener, IOnCustomDialogDelListener {

    private ExpandableListView mReportList;
    private TunnelReportAdapter tunnelAdapter;
    private CheckInfoContractDao checkInfoContractDao;
    private TunnelInfoContractDao tunnelInfoDao;
    /**
     * Report entities handed to the adapter; updateReport appends to this list and a confirmed
     * delete removes from it.
     */
    private List<BaseEntity> items = new ArrayList<BaseEntity>();
    private TunnelDaliyReportsDao tunnelDaliyReportsDao;
    private TunnelRoutinetestingDao routinetestingDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_report_list_layout);
        ActivityManager.getInstance().addActivity(this);
        setTitle(true, getString(R.string.check_report_list), R.drawable.title_add);
        // Sets this screen as the inherited delete-dialog listener before any long press can open
        // the dialog.
        onCustomDialogDelListener = this;
        // Order matters: the adapter is made in initalLayout and the DAOs in initData before
        // setViews queries and binds.
        initalLayout();
        initData();
        setViews();
    }

    private void initalLayout() {
        findViewById(R.id.title_back_btn).setOnClickListener(this);
        findViewById(R.id.title_add_btn).setOnClickListener(this);
        findViewById(R.id.check_report_list_submit_btn).setOnClickListener(this);
        mReportList = (ExpandableListView) findViewById(R.id.check_report_list_expandlist);
        tunnelAdapter = new TunnelReportAdapter(this, this);
        mReportList.setAdapter(tunnelAdapter);
        mReportList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Groups are cast to report contracts and children to check items, and both are
                // null-checked before launching.
                TunnelDaliyReportsContract contract = (TunnelDaliyReportsContract) tunnelAdapter.getGroup(groupPosition);
                CheckItemContract checkItemContract = (CheckItemContract) tunnelAdapter.getChild(groupPosition, childPosition);
                if (checkItemContract != null && contract != null) {
                    Intent intent = new Intent(TunnelReportsActivity.this, TunnelDefectDetailActivity.class);
                    intent.putExtra("item", checkItemContract);
                    intent.putExtra("report", contract);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });

    }


    private void initData() {
        // All four DAOs share the one application-wide DbHelper.
        DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
        tunnelInfoDao = new TunnelInfoContractDao(dbHelper);
        checkInfoContractDao = new CheckInfoContractDao(dbHelper);
        tunnelDaliyReportsDao = new TunnelDaliyReportsDao(dbHelper);
        routinetestingDao = new TunnelRoutinetestingDao(dbHelper);
    }

    private void setViews() {
        TunnelReportTypeContract typeContract = (TunnelReportTypeContract) getIntent().getSerializableExtra("type");
        TunnelInfoContract tunnelInfoContract = (TunnelInfoContract) getIntent().getSerializableExtra("item");
        // Without both extras no report is created, but existing reports are still loaded below.
        if (tunnelInfoContract != null && typeContract != null) {
            // Looking up by tunnel code and type code first means opening the same tunnel and type
            // twice reuses the first saved report.
            TunnelDaliyReportsContract report = tunnelDaliyReportsDao.getByTunnelCode(tunnelInfoContract.getTunnelCode(), typeContract.getTypeCode());
            if (report == null) {
                TunnelDaliyReportsContract tunnelDaliyReport = createTunnelDaliyReports(tunnelInfoContract, typeContract.getTypeCode());
                tunnelDaliyReportsDao.save(tunnelDaliyReport);
            }
        }
        updateReport();

    }

    /**
     * Maps an integer report type to its check-type string and loads that category's items; for
     * example type 4 reads the "mechanicalequipments" items, and any type other than 1, 4 or 7
     * returns the empty list created here.
     */
    private List<BaseEntity> getCheckItems(int typeCode) {
        List<BaseEntity> checkItemList = new ArrayList<BaseEntity>();
        switch (typeCode) {
            case Constant.TunnelReportType.StructureDaliy:
                checkItemList = checkInfoContractDao.getByType(Constant.CheckType.StructureDaliy);
                break;
            case Constant.TunnelReportType.MechanicalDaliy:
                checkItemList = checkInfoContractDao.getByType(Constant.CheckType.MechanicalDaliy);
                break;
            case Constant.TunnelReportType.OtherDaily:
                checkItemList = checkInfoContractDao.getByType(Constant.CheckType.OtherDaliy);
                break;
        }
        return checkItemList;
    }


    private void updateReport() {
        // Reports are fetched with the current user name as the key.
        List<BaseEntity> reportLists = tunnelDaliyReportsDao.get(GetSysInfor.getInstance().getUserName(this));
        List<BaseEntity> reports = new ArrayList<BaseEntity>();
        for (BaseEntity baseEntity : reportLists) {
            TunnelDaliyReportsContract contract = (TunnelDaliyReportsContract) baseEntity;
            TunnelInfoContract tunnelInfo = tunnelInfoDao.getByTunnelId(contract.getTunnelId());
            // A report whose tunnel id no longer resolves to a tunnel is skipped and never shown.
            if (tunnelInfo != null) {
                // Check items are attached to the tunnel info and the tunnel info to the report,
                // so each report entity carries its own child items.
                tunnelInfo.setChildItems(getCheckItems(contract.getType()));
                contract.setTunnelInfoContract(tunnelInfo);
                reports.add(baseEntity);
            }
        }
        // Appended to items, not replacing them.
        items.addAll(reports);
        bind();
    }


    private void bind() {
        tunnelAdapter.addData(items);
        tunnelAdapter.notifyDataSetChanged();
        // getCount counts the list's visible rows, so with a single collapsed report it returns 1
        // and that group is opened; with two or more rows nothing is expanded automatically.
        int groupCount = mReportList.getCount();
        if (groupCount < 2)
            for (int i = 0; i < groupCount; ++i) {
                mReportList.expandGroup(i);
            }

    }

    /**
     * Builds an unsaved report for a tunnel: a random UUID becomes its id, the tunnel name becomes
     * the report name, and creation and check times are both the current time as year-month-day
     * hour:minute:second.
     */
    private TunnelDaliyReportsContract createTunnelDaliyReports(TunnelInfoContract infoContract, int typeCode) {
        TunnelDaliyReportsContract tunnelDaliyReport = new TunnelDaliyReportsContract();
        tunnelDaliyReport.setReportId(UUID.randomUUID().toString());
        tunnelDaliyReport.setReportName(infoContract.getTunnelName());
        tunnelDaliyReport.setTunnelId(infoContract.getTunnelId());
        tunnelDaliyReport.setTunnelCode(infoContract.getTunnelCode());
        tunnelDaliyReport.setLineId(infoContract.getRoadId());
        tunnelDaliyReport.setCreateTime(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
        // Creator is the login user name, while the check person below is the nickname.
        tunnelDaliyReport.setCreatedBy(GetSysInfor.getInstance().getUserName(this));
        tunnelDaliyReport.setDepartmentId(infoContract.getDepartmentId());
        tunnelDaliyReport.setDepName(infoContract.getDepartmentId());
        tunnelDaliyReport.setCheckPerson(GetSysInfor.getInstance().getNickName(this));
        tunnelDaliyReport.setCheckDate(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
        tunnelDaliyReport.setType(typeCode);
        return tunnelDaliyReport;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_report_list_submit_btn:
                // The toast text means data submission; the service carries on with the upload
                // after this screen finishes.
                Toast.makeText(this, "数据提交", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, PostTunnelReportService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startService(intent);
                finish();
                break;
            case R.id.title_back_btn:
                // Back starts the main screen and finishes this one.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.title_add_btn:
                // Adding opens the new-report screen and finishes this one, so this list is
                // rebuilt from the database when started again.
                startActivity(new Intent(this, AddNewTunnelReportActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds items on every resume, so on first display bind runs after both onCreate and
        // onResume.
        bind();
        // Page start and end use the same page name so the analytics can pair them; onPause closes
        // what onResume opens.
        MobclickAgent.onPageStart("TunnelReportsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TunnelReportsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onLongClick(View view, BaseEntity baseEntity) {
        // Asks for confirmation with a delete title, a message asking whether to delete the
        // current report, and delete and cancel buttons; the deletion itself happens in
        // OnOkBtnclick.
        OnDelteReport(baseEntity, "删除", "您确定删除当前报告吗？", "删除", "取消");
        return false;
    }

    @Override
    public void onClick(int groupposition) {
        // Accordion behaviour: every other group is collapsed, then the tapped group toggles, so
        // at most one report is open at a time.
        int count = mReportList.getExpandableListAdapter().getGroupCount();

        for (int i = 0; i < count; i++) {
            if (groupposition != i) {
                mReportList.collapseGroup(i);
            }
        }
        if (mReportList.isGroupExpanded(groupposition))
            mReportList.collapseGroup(groupposition);
        else
            mReportList.expandGroup(groupposition);

        tunnelAdapter.notifyDataSetChanged();
    }


    @Override
    public void OnOkBtnclick(BaseEntity baseEntity) {
        TunnelDaliyReportsContract contract = (TunnelDaliyReportsContract) baseEntity;
        // A null entity passes through the cast and is ignored here.
        if (contract != null) {
            List<BaseEntity> detailItems = routinetestingDao.getByRepostId(contract.getReportId());
            // Photo files are deleted before the detail rows, since their paths are only read from
            // those rows.
            for (BaseEntity entity : detailItems) {
                APITunnelRoutinetestingContract routinetestingContract = (APITunnelRoutinetestingContract) entity;
                if (routinetestingContract.getPhoto() != null)
                    FileUtils.delImages(routinetestingContract.getPhoto());
            }
            // Detail rows go before the report row, both keyed by the same report id.
            routinetestingDao.delete(contract.getReportId());
            tunnelDaliyReportsDao.delete(contract.getReportId());
            items.remove(contract);
            tunnelAdapter.addData(items);
            tunnelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnCancleBtnclick() {

    }
}
