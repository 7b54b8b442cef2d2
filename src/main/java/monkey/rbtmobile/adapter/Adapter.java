package monkey.rbtmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.R;
import monkey.rbtmobile.core.BaseEntity;

/**
 * 文字列表，每行显示实体的主键值
 */
public class Adapter extends BaseAdapter {
	private List<BaseEntity> list = new ArrayList<BaseEntity>();
	private Context context;

	public Adapter(Context con) {
		this.context = con;
	}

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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.itemText);
		tv.setText(list.get(position).getPriKeyValue());
		return convertView;
	}
}
