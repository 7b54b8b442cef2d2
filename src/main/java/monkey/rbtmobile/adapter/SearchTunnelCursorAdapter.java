/*
 * Supplies suggestion rows for a tunnel-name search. runQueryOnBackgroundThread queries the Tunnel
 * table by TunnelName and hands the cursor to CursorAdapter. newView inflates a TextView per row,
 * and bindView writes the tunnel name with the search term colored and tags the view with the
 * tunnel id. The term used for coloring comes from the constructor and does not follow later
 * filter text.
 */
package monkey.rbtmobile.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import monkey.rbtmobile.R;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.db.DbHelper;

/**
 * 查询隧道适配器
 */
public class SearchTunnelCursorAdapter extends CursorAdapter {

    /**
     * Recreated for every bound row; only the most recent row's text is held.
     */
    SpannableString spannableString = null;
    private String searchItem;
    public SearchTunnelCursorAdapter(Context context, Cursor c, String searchItem) {
        // false turns off automatic requery, so the list changes only when a new cursor is
        // supplied.
        super(context, c, false);
        this.searchItem = searchItem;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        //创建一个TextView作为下拉选项的View
        LayoutInflater inflater = LayoutInflater.from(context);
        // bindView casts the recycled view to TextView, which is why the inner TextView is
        // returned here rather than the inflated root.
        View view = inflater.inflate(R.layout.item_text_layout, viewGroup,false);
        TextView textView = (TextView) view.findViewById(R.id.item_text_name_txt);
        return textView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view;
        String name = cursor.getString(cursor.getColumnIndex("TunnelName"));
        spannableString = new SpannableString(name);

        // For the name 秦岭隧道 and the term 隧道, start is 2 and end is 4, so the last two characters
        // are colored. A missing term gives start -1, and a blank term gives end 0, so no span is
        // set.
        int start = name.indexOf(searchItem.trim());
        int end = start + searchItem.trim().length();
        if (start >= 0 && end > 0){
            //高亮
            spannableString.setSpan(
            new ForegroundColorSpan(context.getResources().getColor(R.color.search_txt_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // The _id column here is TunnelId under its alias, so the tag holds the tunnel id;
        // TunnelCode is selected but not read in this class.
        textView.setTag(cursor.getString(cursor.getColumnIndex("_id")));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        //根据用户输入的查询内容，来查询数据库数据，强制要求返回Cursor对象
        String sqlWhereStr = " 1=1 ";
        // With a null or blank constraint the " 1=1 " clause stands alone and every tunnel is
        // returned. Otherwise a LIKE on TunnelName is added, with each single quote doubled so the
        // typed text stays within the quoted literal.
        if (constraint != null && !TextUtils.isEmpty(constraint.toString().trim())) {
            //根据用户输入的内容模糊查询隧道名称，单引号转义
            sqlWhereStr += " AND (TunnelName LIKE '%"+constraint.toString().trim().replace("'", "''")+"%')";
        }

        DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
        Cursor cursor = dbHelper.rawQuery("select TunnelId AS _id,TunnelCode,TunnelName from Tunnel where "+sqlWhereStr);
        return cursor;
    }
}
