/*
 * Lists MessageContract entries as rows showing a headline and the creation time. The headline is
 * the title when one is present and otherwise the message content. addDataToList replaces the
 * entries, and rows are reused through a ViewHolder kept in the view tag.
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
import monkey.rbtmobile.model.MessageContract;

public class MessageAdapter extends BaseAdapter {
    /**
     * Entries are cast to MessageContract in getView.
     */
    private List<BaseEntity> list = new ArrayList<BaseEntity>();
    private Context context;

    public MessageAdapter(Context con) {
        this.context = con;
    }

    /**
     * Replaces the previous messages instead of appending; no change notification is sent here.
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

        // Inflates a fresh row only when no recycled view is given, then caches its two text views
        // in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.message_item_layout, null);

            holder = new ViewHolder();

            holder.tv = (TextView) convertView.findViewById(R.id.message_item_name_txt);
            holder.time = (TextView) convertView.findViewById(R.id.message_item_time_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageContract messageContract = (MessageContract) list.get(position);

        if (messageContract != null) {
            String mTitle = messageContract.getTitle ();

            // A null or empty title falls back to the content; for example, title "" shows the
            // message body instead.
            if (mTitle != null && mTitle.length () > 0) {
                holder.tv.setText (mTitle);
            } else {
                holder.tv.setText (messageContract.getContent ());
            }

            holder.time.setText(messageContract.getCreateTime());

            // The color is set on every bind, so each row, new or reused, shows black headline
            // text.
            holder.tv.setTextColor(context.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv;
        TextView time;
    }
}
