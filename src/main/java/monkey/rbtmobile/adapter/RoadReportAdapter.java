/*
 * Backs an expandable list in which each group is a road daily report and its children are the
 * check items of that report's road segment. addData replaces the owned group list, and the list
 * widget then calls getGroupView and getChildView, each of which queries RoadRoutinetestingDao on
 * every bind. Group binding recomputes the report's defect flag from all of its testing records
 * and colors the status bar red or the default color. Child binding marks each check item as
 * checked and as defective or not from its record, then picks the icon. Taps and long presses on a
 * group row are forwarded to the ILongClickListener.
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
import monkey.rbtmobile.dao.RoadRoutinetestingDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APIRoutinetestingContract;
import monkey.rbtmobile.model.CheckItemContract;
import monkey.rbtmobile.model.RoadDaliyReportsContract;
import monkey.rbtmobile.model.SegmentContract;
import monkey.rbtmobile.tools.ILongClickListener;

/**
 * 公路日常检查对比adapter
 */
public class RoadReportAdapter extends BaseExpandableListAdapter {

    /**
     * Report entities in display order; every read casts the element to RoadDaliyReportsContract,
     * so only that type may be placed here.
     */
    private List<BaseEntity> groups = new ArrayList<>();
    private Context context;
    /**
     * Built in the constructor from the application's shared DbHelper and queried on every group
     * and child bind.
     */
    private RoadRoutinetestingDao routinetestingDao ;
    /**
     * Receives group clicks by position and long presses with the report; the group listeners call
     * it without a null check.
     */
    private ILongClickListener longClickListener;

    public RoadReportAdapter(Context context, ILongClickListener longClickListener) {
        this.context = context;
        DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
        routinetestingDao = new RoadRoutinetestingDao(dbHelper);
        this.longClickListener = longClickListener;
    }

    /**
     * Replaces the contents rather than appending, and copies the elements into this adapter's own
     * list, so later adds or removes on the caller's list are not seen here; the view is not
     * notified, so the caller calls notifyDataSetChanged afterwards.
     */
    public void addData(List<BaseEntity> groups){
        this.groups.clear();
        this.groups.addAll(groups);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children come from the report's segment, the same list that getChildrenCount sizes and
        // getChildView binds.
        RoadDaliyReportsContract report = (RoadDaliyReportsContract) groups.get(groupPosition);
        SegmentContract contract = report.getSegmentContract();
        return contract.getChildItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and change when the data changes, which matches hasStableIds
        // returning false.
        return childPosition;
    }

    //根据日报中的检查记录设置检查项的已检查和缺陷状态
    private void set(CheckItemContract itemContract, String reportId){
        // A record for this item in this report marks it checked, and its grade name decides
        // hasDefect; with no record only checked is cleared and hasDefect keeps its old value.
        // Names are matched exactly against the seven normal names, so 完好 gives hasDefect false
        // and any other name, even one with extra spaces, gives true.
        APIRoutinetestingContract contract = routinetestingDao.getByCheckIdAndReportId(itemContract.getId(),reportId);
        if (contract != null){
            itemContract.setChecked(true);
            String defectTypeName = contract.getDefectgreeName();
            if (defectTypeName.equals("正常")||defectTypeName.equals("完好")||defectTypeName.equals("完整")
                    ||defectTypeName.equals("平整")||defectTypeName.equals("畅通")
                    ||defectTypeName.equals("无损坏")||defectTypeName.equals("无")){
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
        // On first use the row is inflated and its two views are cached in a ChildViewHolder on
        // the view's tag; a recycled convertView reuses that holder.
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
        RoadDaliyReportsContract report = (RoadDaliyReportsContract) groups.get(groupPosition);
        SegmentContract contract = report.getSegmentContract();
        // The item's flags are refreshed from the database on every bind and must be set before
        // the checks below read them.
        CheckItemContract checkItemContract = (CheckItemContract) contract.getChildItems().get(childPosition);
        set(checkItemContract,report.getReportId());
        holder.nameTxt.setText(checkItemContract.getName());
        holder.nameTxt.setTag(checkItemContract.getId());

        // Unchecked items hide the icon with INVISIBLE, so it keeps its space; checked items show
        // red_info_icon when defective and true_icon otherwise.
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

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Must agree with getChild, since the list only asks for child positions below this count.
        RoadDaliyReportsContract report = (RoadDaliyReportsContract) groups.get(groupPosition);
        SegmentContract contract = report.getSegmentContract();
        return contract.getChildItems().size();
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
        // Same holder pattern as the child rows; iconTv is used only as a colored status bar.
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
        final RoadDaliyReportsContract report = (RoadDaliyReportsContract) groups.get(groupPosition);
        SegmentContract contract = report.getSegmentContract();
        if(contract != null){
            holder.nameTv.setText(contract.getName());
        }


        // setDefect writes the report's hasDefect from the database, so it has to run before the
        // flag is read to choose the color.
        setDefect(report);
        if (report.isHasDefect()){
            holder.iconTv.setBackgroundColor(context.getResources().getColor(R.color.red));
        }else{
            holder.iconTv.setBackgroundColor(context.getResources().getColor(R.color.circle_bg));
        }

        // Listeners are set again on every bind because a recycled row may now show another group;
        // each captures this call's report and position. The listener's return value decides
        // whether the long press counts as consumed.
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
    private void setDefect(RoadDaliyReportsContract report){
        // Scans every testing record of the report. The first record whose grade name is not
        // normal sets hasDefect true and stops the loop, each normal record sets it false, and
        // null entries are skipped. Records graded 正常 then 完好 leave it false, and 正常 followed by
        // any other name leaves it true. With no records the flag is not touched.
        List<BaseEntity> items = routinetestingDao.getByRepostId(report.getReportId());
        for (BaseEntity baseEntity:items) {
            APIRoutinetestingContract contract = (APIRoutinetestingContract) baseEntity;
           if (contract == null){
               continue;
           }

           String defectTypeName = contract.getDefectgreeName();
           if (!(defectTypeName.equals("正常")||defectTypeName.equals("完好")||defectTypeName.equals("完整")
                   ||defectTypeName.equals("平整")||defectTypeName.equals("畅通")
                   ||defectTypeName.equals("无损坏")||defectTypeName.equals("无"))){
               report.setHasDefect(true);
               break;
           }else{
               report.setHasDefect(false);
           }

        }
    }

    @Override
    public boolean hasStableIds() {
        // false because group and child ids are only positions.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child rows can receive clicks.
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
