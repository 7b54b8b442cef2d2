/*
 * Shows daily bridge reports as groups, each expanding into the check items of its bridge. While
 * binding, it queries BridgeRoutinetestingDao to mark each check item as checked or not and as
 * defective or not for that report, and to flag the report itself as defective. These flags are
 * written onto the model objects and then read back to pick icons and colors. Clicks and long
 * clicks on group rows go to the ILongClickListener passed in.
 */
package monkey.rbtmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.R;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.dao.BridgeRoutinetestingDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APIBridgeRoutinetestingContract;
import monkey.rbtmobile.model.BridgeDaliyReportsContract;
import monkey.rbtmobile.model.BridgeInfoContract;
import monkey.rbtmobile.model.CheckItemContract;
import monkey.rbtmobile.tools.ILongClickListener;

public class BridgeReportListExpandAdapter extends BaseExpandableListAdapter {
	private List<BaseEntity> groups = new ArrayList<BaseEntity>();
	private Context context;
	/**
	 * Built once per adapter from the application-wide DbHelper; every group and child bind runs a
	 * query through it.
	 */
	private BridgeRoutinetestingDao routinetestingDao;

	/**
	 * Receives group-row clicks (with the group position) and long clicks (with the report); the
	 * handlers call it without a null check.
	 */
	private ILongClickListener longClickListener;

	public BridgeReportListExpandAdapter(Context con,
			ILongClickListener longClickListener) {
		this.context = con;

		DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
		routinetestingDao = new BridgeRoutinetestingDao(dbHelper);

		this.longClickListener = longClickListener;

	}

	public void addData(List<BaseEntity> datas) {
		groups.clear();
		groups.addAll(datas);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are the check items of the report's bridge, not items stored on the report
		// itself.
		BridgeDaliyReportsContract report = (BridgeDaliyReportsContract) this.groups
				.get(groupPosition);
		BridgeInfoContract info = report.getBridgeInfoContract();

		return info.getChildItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * With no test row for this check item in this report, the item is marked unchecked. With one,
	 * it is marked checked, and its defect-degree name decides hasDefect: only the six listed
	 * names, such as "正常" or "无", count as no defect, and any other name sets hasDefect true.
	 */
	private void set(CheckItemContract item, String reportId) {
		APIBridgeRoutinetestingContract bridgeRoutinetestingContract = routinetestingDao
				.getByCheckIdAndReportId(item.getId(), reportId);
		if (bridgeRoutinetestingContract != null) {

			item.setChecked(true);

			String defectTypeName = bridgeRoutinetestingContract
					.getDefectgreeName();

			if (defectTypeName.equals("正常") || defectTypeName.equals("完好")
					|| defectTypeName.equals("完整")
					|| defectTypeName.equals("平整")
					|| defectTypeName.equals("畅通") || defectTypeName.equals("无"))
			{
				item.setHasDefect(false);
			}
			else
			{
				item.setHasDefect(true);
			}

		}
		else
		{
			item.setChecked(false);
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater
					.inflate(R.layout.report_expandlist_child, null);

			holder = new ChildViewHolder();

			holder.nameTxt = (TextView) convertView
					.findViewById(R.id.report_expandlist_check_name_txt);
			holder.infoImg = (ImageView) convertView
					.findViewById(R.id.report_expandlist_icon);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		BridgeDaliyReportsContract report = (BridgeDaliyReportsContract) this.groups
				.get(groupPosition);
		BridgeInfoContract info = report.getBridgeInfoContract();

		CheckItemContract item = (CheckItemContract) info.getChildItems().get(
				childPosition);

		set(item, report.getReportId());

		holder.nameTxt.setText(item.getName());
		// Tags the name view with the check item id so row handlers can tell which item was
		// tapped.
		holder.nameTxt.setTag(item.getId());

		// An unchecked item hides the icon but keeps its space (INVISIBLE). A checked item shows
		// red_info_icon if defective and true_icon otherwise.
		if (item.isChecked())
		{
			holder.infoImg.setVisibility(View.VISIBLE);

			if (item.isHasDefect())
			{
				holder.infoImg.setImageResource(R.drawable.red_info_icon);
			}
			else
			{
				holder.infoImg.setImageResource(R.drawable.true_icon);
			}

		}
		else
		{
			holder.infoImg.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		BridgeDaliyReportsContract report = (BridgeDaliyReportsContract) this.groups
				.get(groupPosition);

		BridgeInfoContract info = report.getBridgeInfoContract();

		return info.getChildItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return groups.size();

	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	/**
	 * groupposition is final so the click listener below can capture it.
	 */
	@Override
	public View getGroupView(final int groupposition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater
					.inflate(R.layout.report_expandlist_parent, null);

			holder = new GroupViewHolder();

			holder.nameTv = (TextView) convertView
					.findViewById(R.id.report_expandlist_name_parent_txt);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.report_expandlist_name_parent_txt);
			holder.iconTv = (TextView) convertView
					.findViewById(R.id.report_expandlist_state_color_parent_txt);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		final BridgeDaliyReportsContract report = (BridgeDaliyReportsContract) this.groups
				.get(groupposition);
		BridgeInfoContract info = report.getBridgeInfoContract();
		// The bridge name is set only when bridge info exists.
		if (info != null) {
			holder.nameTv.setText(info.getBridgeName()); // 桥梁名
		}

		// Recomputes the report's defect flag from the database each time its header is bound,
		// before the color is chosen.
		this.setDefect(report);

		if (report.isHasDefect())
		{
			holder.iconTv.setBackgroundColor(context.getResources().getColor(
					R.color.red));
		}
		else
		{
			holder.iconTv.setBackgroundColor(context.getResources().getColor(
					R.color.circle_bg));
		}

		// Listeners are recreated on every bind, so a reused header reports its current report and
		// position rather than those of the row it was first built for.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return longClickListener.onLongClick(v, report);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				longClickListener.onClick(groupposition);
			}
		});

		return convertView;
	}

	/**
	 * Walks every test result stored for the report. A listed non-defect name sets the flag false
	 * and continues, and the first other name sets it true and stops. For example, results "完好"
	 * then any unlisted name leave the report defective. With no results, the flag is left as it
	 * was.
	 */
	private void setDefect(BridgeDaliyReportsContract report) {

		List<BaseEntity> list = routinetestingDao.getByRepostId(report
				.getReportId());

		for (BaseEntity baseEntity : list) {
			APIBridgeRoutinetestingContract contract = (APIBridgeRoutinetestingContract) baseEntity;

			if (contract == null) {
				continue;
			}

			String situation = contract.getDefectgreeName();

			if (situation.equals("正常") || situation.equals("完好")
					|| situation.equals("完整") || situation.equals("平整")
					|| situation.equals("畅通") || situation.equals("无")) {
				report.setHasDefect(false);
			} else {
				report.setHasDefect(true);
				break;
			}
		}

	}

	@Override
	public boolean hasStableIds() {
		// Positions act as ids, so ids are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	class GroupViewHolder {
		TextView nameTv;
		TextView iconTv;
	}

	class ChildViewHolder {
		TextView nameTxt;
		ImageView infoImg;
	}

}
