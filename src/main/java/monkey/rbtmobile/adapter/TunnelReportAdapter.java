/*
 * Backs an expandable list in which each group is a tunnel daily report and its children are the
 * check items held by that report's tunnel info. addData replaces the owned list, and each group
 * or child bind then queries TunnelRoutinetestingDao. Group binding sets the report's defect flag
 * from all of its records and colors the status bar red or default. Child binding marks each check
 * item checked and defective from its own record and shows the matching icon. Group taps and long
 * presses go to the ILongClickListener. A report with no tunnel info shows no children.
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
import monkey.rbtmobile.dao.TunnelRoutinetestingDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APITunnelRoutinetestingContract;
import monkey.rbtmobile.model.CheckItemContract;
import monkey.rbtmobile.model.TunnelDaliyReportsContract;
import monkey.rbtmobile.model.TunnelInfoContract;
import monkey.rbtmobile.tools.ILongClickListener;

/**
 * 隧道日常检查对比adapter
 */
public class TunnelReportAdapter extends BaseExpandableListAdapter {

    /**
     * Report entities in display order; every read casts them to TunnelDaliyReportsContract, so
     * only that type belongs here.
     */
    private List<BaseEntity> groups = new ArrayList<>();
    private Context context;
    /**
     * Created from the application's shared DbHelper and queried on every bind, for single items
     * and for whole reports.
     */
    private TunnelRoutinetestingDao routinetestingDao ;
    /**
     * Gets group clicks by position and long presses with the report; the listeners call it
     * without a null check.
     */
    private ILongClickListener longClickListener;

    public TunnelReportAdapter(Context context, ILongClickListener longClickListener) {
        this.context = context;
        DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
        routinetestingDao = new TunnelRoutinetestingDao(dbHelper);
        this.longClickListener = longClickListener;
    }

    /**
     * Clears the owned list and copies in the new elements, so it replaces rather than appends;
     * the list is not notified, so notifyDataSetChanged is called by the caller afterwards.
     */
    public void addData(List<BaseEntity> groups){
        this.groups.clear();
        this.groups.addAll(groups);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the report has no tunnel info, which matches getChildrenCount
        // reporting 0 children for such a group.
        TunnelDaliyReportsContract report = (TunnelDaliyReportsContract) groups.get(groupPosition);
        TunnelInfoContract tunnelInfo = report.getTunnelInfoContract();
        return tunnelInfo !=null? tunnelInfo.getChildItems().get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, which is why hasStableIds returns false.
        return childPosition;
    }

    //根据日报中的检查记录设置检查项的已检查和缺陷状态
    private void set(CheckItemContract itemContract, String reportId){
        // A record for this item in this report marks it checked, and its grade name decides
        // hasDefect; with no record only checked is cleared and hasDefect keeps its earlier value.
        // The eight normal names, which add 无异常 to the road list, are matched exactly, so 无异常
        // gives false and any other name gives true.
        APITunnelRoutinetestingContract contract = routinetestingDao.getByCheckIdAndReportId(itemContract.getId(),reportId);
        if (contract != null){
            itemContract.setChecked(true);
            String defectTypeName = contract.getDefectgreeName();
            if (defectTypeName.equals("正常")||defectTypeName.equals("完好")||defectTypeName.equals("完整")
                    ||defectTypeName.equals("平整")||defectTypeName.equals("畅通")||defectTypeName.equals("无损坏")
                    ||defectTypeName.equals("无异常")||defectTypeName.equals("无")){
                itemContract.setHasDefect(false);
            }else {
                itemContract.setHasDefect(true);
            }
        }else {
            itemContract.setChecked(false);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Inflates the row on first use and caches its views in a ChildViewHolder on the tag;
        // recycled rows take the holder back from the tag.
        if(convertView==null){

            LayoutInflater layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=layoutInflater.inflate(R.layout.report_expandlist_child, null);
            holder=new ChildViewHolder();

            holder.nameTxt =(TextView)convertView.findViewById(R.id.report_expandlist_check_name_txt);
            holder.infoImg =(ImageView)convertView.findViewById(R.id.report_expandlist_icon);
            convertView.setTag(holder);
        }else{
            holder=(ChildViewHolder)convertView.getTag();
        }
        TunnelDaliyReportsContract report = (TunnelDaliyReportsContract) groups.get(groupPosition);
        // Tunnel info is not null-checked here because getChildrenCount returns 0 without it, so
        // the list asks for no child rows of such a group.
        TunnelInfoContract tunnelInfo = report.getTunnelInfoContract();
        CheckItemContract checkItemContract = (CheckItemContract) tunnelInfo.getChildItems().get(childPosition);
        // Only a non-null item is bound; its flags are refreshed from the database first, because
        // the icon logic below reads them.
        if (checkItemContract != null){
            set(checkItemContract,report.getReportId());
            holder.nameTxt.setText(checkItemContract.getName());
            holder.nameTxt.setTag(checkItemContract.getId());

            // Unchecked items hide the icon with INVISIBLE, which keeps the row layout fixed;
            // checked items show red_info_icon for a defect and true_icon otherwise.
            if (checkItemContract.isChecked()){
                holder.infoImg.setVisibility(View.VISIBLE);
                if (checkItemContract.isHasDefect()){
                    holder.infoImg.setImageResource(R.drawable.red_info_icon);
                }else {
                    holder.infoImg.setImageResource(R.drawable.true_icon);
                }
            }else {
                holder.infoImg.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        TunnelDaliyReportsContract report = (TunnelDaliyReportsContract) groups.get(groupPosition);
        TunnelInfoContract tunnelInfo = report.getTunnelInfoContract();
        // Zero children when the report has no tunnel info, so such a group expands to nothing.
        return tunnelInfo != null ? tunnelInfo.getChildItems().size() : 0;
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
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final int groupposition = groupPosition;
        GroupViewHolder holder;
        // Same holder pattern as the child rows; iconTv serves only as a colored status bar.
        if(convertView==null){
            LayoutInflater layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=layoutInflater.inflate(R.layout.report_expandlist_parent, null);
            holder=new GroupViewHolder();
            holder.nameTv=(TextView)convertView.findViewById(R.id.report_expandlist_name_parent_txt);
            holder.nameTv=(TextView)convertView.findViewById(R.id.report_expandlist_name_parent_txt);
            holder.iconTv=(TextView)convertView.findViewById(R.id.report_expandlist_state_color_parent_txt);
            convertView.setTag(holder);
        }else{
            holder=(GroupViewHolder)convertView.getTag();
        }
        final TunnelDaliyReportsContract report = (TunnelDaliyReportsContract) groups.get(groupPosition);
        TunnelInfoContract tunnelInfoContract = report.getTunnelInfoContract();
        // The tunnel name is written only when tunnel info is present.
        if(tunnelInfoContract != null){
            holder.nameTv.setText(tunnelInfoContract.getTunnelName());
        }
        // setDefect updates the report's hasDefect from stored records, so it must run before the
        // flag is read for the color.
        setDefect(report);
        if (report.isHasDefect()){
            holder.iconTv.setBackgroundColor(context.getResources().getColor(R.color.red));
        }else{
            holder.iconTv.setBackgroundColor(context.getResources().getColor(R.color.circle_bg));
        }

        // Rebound on every call because a recycled row may now stand for another group; the
        // closures capture this call's report and position. Returning the listener's result lets
        // it decide whether the long press is consumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickListener.onLongClick(v,report);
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
     * 当前日报中是否有异常信息，如果有异常，日报展开的item上在状态颜色条上显示红色，否则显示默认颜色
     */
    private void setDefect(TunnelDaliyReportsContract report){
        // Walks every record of the report. The first record whose grade name is not normal sets
        // hasDefect true and breaks out, each normal record sets it false, and null entries are
        // skipped. Records 正常 then 无异常 end false, and 无 followed by any other name ends true. An
        // empty result leaves the flag unchanged.
        List<BaseEntity> items = routinetestingDao.getByRepostId(report.getReportId());
        for (BaseEntity baseEntity:items) {
            APITunnelRoutinetestingContract contract = (APITunnelRoutinetestingContract) baseEntity;
            if (contract == null){
                continue;
            }

            String defectTypeName = contract.getDefectgreeName();
            if (!(defectTypeName.equals("正常")||defectTypeName.equals("完好")||defectTypeName.equals("完整")
                    ||defectTypeName.equals("平整")||defectTypeName.equals("畅通")
                    ||defectTypeName.equals("无损坏")||defectTypeName.equals("无异常")||defectTypeName.equals("无"))){
                report.setHasDefect(true);
                break;
            }else{
                report.setHasDefect(false);
            }

        }
    }

    @Override
    public boolean hasStableIds() {
        // false because the ids given out are only positions.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so child rows can receive clicks.
        return true;
    }

    class GroupViewHolder{
        TextView nameTv;
        TextView iconTv;
    }
    class ChildViewHolder{
        TextView nameTxt;
        ImageView infoImg;
    }
}
