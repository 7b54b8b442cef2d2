/*
 * Feeds an expandable list of area groups, each cast to GeoInfoContract and expanding into the
 * entities of its getChildrenList(). Each child row shows only the entity's primary-key value.
 * Group headers reuse the contacts header layout and format. addData replaces the groups, and rows
 * are reused through holder objects kept in the view tag.
 */
package monkey.rbtmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.R;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.model.GeoInfoContract;

public class AssetsExpandAdapter extends BaseExpandableListAdapter {
    /**
     * The getters cast every entry to GeoInfoContract, so only that type can be stored here.
     */
    private List<BaseEntity> groups = new ArrayList<BaseEntity>();
    private Context context;

    public AssetsExpandAdapter(Context con) {
        this.context = con;
    }

    /**
     * Clears before adding, so each call replaces the previous data; no change notification is
     * sent.
     */
    public void addData(List<BaseEntity> datas) {
        groups.clear();
        groups.addAll(datas);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        GeoInfoContract geoInfoContract = (GeoInfoContract) groups.get(groupPosition);

        // Returns the raw BaseEntity from the group's child list; getChildrenCount reads the size
        // of that same list.
        return geoInfoContract.getChildrenList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions serve as ids, matching hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Inflation only for a fresh row; otherwise the ViewHolder stored in the tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.item_text_layout, null);

            holder = new ViewHolder();

            holder.tv = (TextView) convertView.findViewById(R.id.item_text_name_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GeoInfoContract geoInfoContract = (GeoInfoContract) groups.get(groupPosition);

        BaseEntity entity = geoInfoContract.getChildrenList().get(childPosition);
        // Null children are skipped, so nothing on the row is updated for them.
        if (entity != null) {
            holder.tv.setText(entity.getPriKeyValue());
            // The primary key is stored under a keyed tag on the TextView, which is also the row
            // holding the ViewHolder tag, so a click handler can read the id without the adapter.
            holder.tv.setTag(R.id.item_text_name_txt, entity.getPriKey());
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        GeoInfoContract geoInfoContract = (GeoInfoContract) groups.get(groupPosition);

        // The count comes from the same list getChild indexes, so positions passed back to
        // getChild stay in range.
        return geoInfoContract.getChildrenList().size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.expand_contacts_parent_layout, null);

            holder = new GroupViewHolder();

            holder.areaNameTxt = (TextView) convertView.findViewById(R.id.expand_contacts_parent_areaname_txt);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        GeoInfoContract geoInfoContract = (GeoInfoContract) groups.get(groupPosition);

        // Same header text as the contacts list, e.g. "·   East    ·" for area "East".
        holder.areaNameTxt.setText("·   " + geoInfoContract.getAreaName() + "    ·");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    class GroupViewHolder {
        TextView areaNameTxt;
    }

    class ViewHolder {
        TextView tv;
    }

}
