/*
 * Feeds an expandable contacts list whose groups are area entries cast to GeoInfoContract, each
 * expanding into the users from its getChildrenUser() list. addData swaps in a new group list.
 * Group and child rows are inflated once and reused through holder objects kept in the view tag.
 * Each child row shows a display name, a phone number and a head image loaded through
 * Utils.setImage with one set of display options shared by every row.
 */
package monkey.rbtmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.R;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.model.GeoInfoContract;
import monkey.rbtmobile.model.UserInfoContract;
import monkey.rbtmobile.tools.Utils;
import monkey.rbtmobile.view.CircleImageView;

public class AddressListExpandAdapter extends BaseExpandableListAdapter {
	/**
	 * Every entry is cast to GeoInfoContract by the getters, so any other BaseEntity subtype here
	 * throws ClassCastException on first use.
	 */
	private List<BaseEntity> groups = new ArrayList<BaseEntity>();
	private Context context;
	private DisplayImageOptions option;

	public AddressListExpandAdapter(Context con) {
		this.context = con;

		// Built once and reused for every child row: default_head is shown for an empty URI or a
		// failed load, loading waits 1000 ms, and results are cached in memory and on disk.
		option = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
				.delayBeforeLoading(1000).showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Replaces rather than appends, so an empty list empties the adapter; nothing here notifies
	 * the list view of the change.
	 */
	public void addData(List<BaseEntity> datas) {
		groups.clear();
		groups.addAll(datas);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		GeoInfoContract geoInfoContract = (GeoInfoContract) groups
				.get(groupPosition);

		return geoInfoContract.getChildrenUser().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;

		// Inflation and view lookups happen only for a fresh row; a recycled row brings its
		// ChildViewHolder back from the tag.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.expand_contacts_child_layout, null);

			holder = new ChildViewHolder();

			holder.headImg = (CircleImageView) convertView.findViewById(R.id.expand_contacts_head_img);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.expand_contacts_name_txt);
			holder.telTxt = (TextView) convertView.findViewById(R.id.expand_contacts_phonenum_txt);
			holder.infoImg = (ImageView) convertView.findViewById(R.id.expand_contacts_info_img);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ChildViewHolder) convertView.getTag();
		}
		GeoInfoContract geoInfoContract = (GeoInfoContract) groups
				.get(groupPosition);

		UserInfoContract userInfoContract = (UserInfoContract) geoInfoContract
				.getChildrenUser().get(childPosition);

		// A nickname is used only when it is non-null and non-empty; for example, a nickname of ""
		// falls back to the user name.
		if (userInfoContract.getNickName() != null&&!userInfoContract.getNickName().equals(""))
		{
			holder.nameTxt.setText(userInfoContract.getNickName());
		}
		else
		{
			holder.nameTxt.setText(userInfoContract.getUserName());
		}

		holder.telTxt.setText(userInfoContract.getTelNum());

		// Called on every bind, so a reused row is pointed at the current user's image; with
		// resetViewBeforeLoading(false) the old picture can stay visible until the new one loads.
		Utils.setImage(userInfoContract.getHeadImage(), holder.headImg, option);// 加载图片

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		GeoInfoContract geoInfoContract = (GeoInfoContract) groups
				.get(groupPosition);

		return geoInfoContract.getChildrenUser().size();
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;

		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.expand_contacts_parent_layout, null);

			holder = new GroupViewHolder();

			holder.areaNameTxt = (TextView) convertView.findViewById(R.id.expand_contacts_parent_areaname_txt);

			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupViewHolder) convertView.getTag();
		}
		GeoInfoContract geoInfoContract = (GeoInfoContract) groups
				.get(groupPosition);

		// Wraps the area name in dots and spaces; for area "East" the header reads "·   East
		// ·".
		holder.areaNameTxt.setText("·   " + geoInfoContract.getAreaName()+"    ·");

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

	class ChildViewHolder {
		CircleImageView headImg;
		TextView nameTxt;
		TextView telTxt;
		ImageView infoImg;
	}

}
