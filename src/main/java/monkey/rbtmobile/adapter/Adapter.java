/*
 * Base list adapter that shows one text per entity, inflating a row layout and filling the
 * TextView with the given id. addDataToList replaces the data wholesale. Subclasses pass their own
 * row layout and text id, and override getText to show a different field.
 */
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
	/**
	 * The reference never changes; addDataToList only replaces its contents.
	 */
	private List<BaseEntity> list = new ArrayList<BaseEntity>();
	private Context context;
	private final int layout;
	private final int textId;

	public Adapter(Context con) {
		// Default row layout and text view.
		this(con, R.layout.listview_item, R.id.itemText);
	}

	/**
	 * 用给定的行布局与其中的文字控件显示列表
	 */
	protected Adapter(Context con, int layout, int textId) {
		this.context = con;
		this.layout = layout;
		this.textId = textId;
	}

	/**
	 * 行中显示的文字，默认为主键值
	 */
	protected String getText(BaseEntity entity) {
		return entity.getPriKeyValue();
	}

	public void addDataToList(List<BaseEntity> datas) {
		// Clearing first makes each call a replacement rather than an append; callers still need
		// notifyDataSetChanged to redraw.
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
		// Ids are positions, so they are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are; only the text is reset below.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(textId);
		tv.setText(getText(list.get(position)));
		return convertView;
	}
}
