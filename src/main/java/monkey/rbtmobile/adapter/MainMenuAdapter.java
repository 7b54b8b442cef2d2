/*
 * Backs a list of main-menu entries, each a UserRoleFunctionContract that shows its function name
 * and an icon. The icon is chosen from the code FunctionIconUtil returns for the entry's executor.
 * addDataToList replaces the entries, and rows are reused through a ViewHolder kept in the view
 * tag.
 */
package monkey.rbtmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.R;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.model.UserRoleFunctionContract;
import monkey.rbtmobile.tools.FunctionIconUtil;

public class MainMenuAdapter extends BaseAdapter {
	/**
	 * Every entry is cast to UserRoleFunctionContract in getView.
	 */
	private List<BaseEntity> list = new ArrayList<BaseEntity>();
	private Context context;

	public MainMenuAdapter(Context con) {
		this.context = con;
	}
	
	/**
	 * Clears before adding, so each call replaces the menu; the caller is left to refresh the
	 * view.
	 */
	public void addDataToList(List<BaseEntity> datas) {
		list.clear();
		list.addAll(datas);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A fresh row is inflated and its views are looked up once; a recycled row returns its
		// holder from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.menu_item_layout, null);

			holder = new ViewHolder();

			holder.tv = (TextView) convertView.findViewById(R.id.menu_item_txt);
			holder.imageView = (ImageView) convertView.findViewById(R.id.menu_item_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserRoleFunctionContract functionContract = (UserRoleFunctionContract) list.get(position);
		
		if (functionContract != null) {
			holder.tv.setText(functionContract.getFunction());
			
			// function type codes returned by FunctionIconUtil
			int type=FunctionIconUtil.getReturnFunction(functionContract.getExecutor());
			// Codes 100 to 104 each select one drawable, such as 100 giving bridge_icon and 104
			// giving setting_icon; any other code leaves the ImageView as it is.
			switch(type){
			case 103:
				holder.imageView.setImageResource(R.drawable.address_list_icon);
				break;
			case 100:
				holder.imageView.setImageResource(R.drawable.bridge_icon);
				break;
			case 102:
				holder.imageView.setImageResource(R.drawable.tunnel_icon);
				break;
			case 101:
				holder.imageView.setImageResource(R.drawable.road_icon);
				break;
			case 104:
				holder.imageView.setImageResource(R.drawable.setting_icon);
				break;
			default:
				break;
			}
			
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv;
		ImageView imageView;
	}
}
