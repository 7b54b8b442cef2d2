/*
 * Lists the three fixed report types for the tunnel passed in as the "item" extra and, when one is
 * picked, asks for confirmation before opening TunnelReportsActivity. The types are built in
 * bindSource from Constant.TunnelReportType codes, not read from the database. A tap looks up an
 * existing report for the tunnel code and type code through TunnelDaliyReportsDao, and only the
 * dialog wording depends on the result: both cases hand OnCreateReport the same intent. OnOkClick,
 * registered through onCustomDialogIntentListener, starts that intent and closes this screen.
 */
package monkey.rbtmobile.check.tunnel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.R;
import monkey.rbtmobile.adapter.Adapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.dao.TunnelDaliyReportsDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.TunnelDaliyReportsContract;
import monkey.rbtmobile.model.TunnelInfoContract;
import monkey.rbtmobile.model.TunnelReportTypeContract;
import monkey.rbtmobile.tools.IOnCustomDialogIntentListener;

public class TunnelReportTypeActivity extends BaseActivity implements
		View.OnClickListener, IOnCustomDialogIntentListener {

	private ListView typesList;
	private Adapter adapter;
	private List<BaseEntity> types = new ArrayList<BaseEntity>();

	private TunnelDaliyReportsDao tunnelDaliyReportsDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tunnel_report_layout);
		// Sends the confirm dialog's OK and cancel clicks to OnOkClick and OnCancleClick below.
		onCustomDialogIntentListener = this;
		initDb();
		initalLayout();
		bindSource();
	}

	private void initDb() {

		DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
		tunnelDaliyReportsDao = new TunnelDaliyReportsDao(dbHelper);
	}

	private void initalLayout() {
		setTitle(true, "隧道巡查报告类型", 0);
		typesList = (ListView) findViewById(R.id.tunnel_report_type_list);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		adapter = new Adapter(this);
		typesList.setAdapter(adapter);

		typesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				TunnelReportTypeContract contract = (TunnelReportTypeContract) listView
						.getAdapter().getItem(position);
				if (contract != null) {
					// The tunnel is read from this activity's own intent on every tap; if the
					// extra is missing, getTunnelCode below fails.
					TunnelInfoContract tunnelInfoContract = (TunnelInfoContract) getIntent()
							.getSerializableExtra("item");
					Intent intent = new Intent(TunnelReportTypeActivity.this,
							TunnelReportsActivity.class);
					intent.putExtra("type", contract);
					intent.putExtra("item", tunnelInfoContract);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Looks up a report that already exists for this tunnel and type; whether one
					// is found only changes the dialog message.
					TunnelDaliyReportsContract tunnelDaliyReports = tunnelDaliyReportsDao
							.getByTunnelCode(tunnelInfoContract.getTunnelCode(),contract.getTypeCode());
					if (tunnelDaliyReports != null) {
						// Message meaning "this tunnel has an unfinished report, please go and
						// complete it"; the intent is the same as for a new report.
						OnCreateReport(intent, "提示", "当前隧道存在未完成报告，请前往完成!","确定","取消");
					} else {
						// Message meaning "are you sure you want to create a new report?".
						OnCreateReport(intent, "提示", "您确定新建报告吗？","确定","取消");
					}
				}
			}
		});
	}

	private void bindSource() {

		TunnelReportTypeContract structure = new TunnelReportTypeContract(Constant.TunnelReportType.StructureDaliy,
				"土建结构经常检查");
		TunnelReportTypeContract mechanical = new TunnelReportTypeContract(Constant.TunnelReportType.MechanicalDaliy,
				"机电设施经常检查");
		TunnelReportTypeContract other = new TunnelReportTypeContract(Constant.TunnelReportType.OtherDaily,
				"其他设施经常检查");
		// The list shows the types in this order: structure, mechanical, other. bindSource runs
		// once from onCreate, so the field list holds no duplicates.
		types.add(structure);
		types.add(mechanical);
		types.add(other);
		adapter.addDataToList(types);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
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
		MobclickAgent.onPageStart("TunnelReportTypeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TunnelReportTypeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void OnOkClick(Intent intent) {
		startActivity(intent);
		// Closing this screen after starting the reports screen means going back from there skips
		// the type list.
		finish();
	}
	@Override
	public void OnCancleClick() {
	}
}
