/*
 * Supplies suggestion rows for a road-name search. runQueryOnBackgroundThread queries the Road
 * table by Name and returns the cursor for CursorAdapter to display. newView creates a TextView
 * per row, and bindView fills it with the road name, colors the search term and tags it with the
 * road's Code. The highlight uses the term given to the constructor, not the current filter text.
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

public class SearchRoadCursorAdapter extends CursorAdapter {

    /**
     * Replaced on each bindView call; only the latest row's text is held.
     */
    SpannableString spannableString = null;
    private String searchItem;
    public SearchRoadCursorAdapter(Context context, Cursor c, String searchItem) {
        // false disables automatic requery on content changes.
        super(context, c, false);
        this.searchItem = searchItem;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        //创建一个TextView作为下拉选项的View
        LayoutInflater inflater = LayoutInflater.from(context);
        // The inner TextView is returned, so bindView can cast the recycled view straight to
        // TextView.
        View view = inflater.inflate(R.layout.item_text_layout, viewGroup,false);
        TextView textView = (TextView) view.findViewById(R.id.item_text_name_txt);
        return textView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view;
        String name = cursor.getString(cursor.getColumnIndex("Name"));
        spannableString = new SpannableString(name);

        //高亮
        int start = name.indexOf(searchItem.trim());
        int end = start + searchItem.trim().length();
        if (start >= 0 && end > 0){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.search_txt_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // The tag carries the road's Code; _id, which CursorAdapter requires, is aliased from Id.
        textView.setTag(cursor.getString(cursor.getColumnIndex("Code")));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        //根据用户输入的查询内容，来查询数据库数据，强制要求返回Cursor对象
        String sqlWhereStr = " 1=1 ";
        // A null or blank constraint leaves " 1=1 " alone and returns all roads. Otherwise a LIKE
        // match on Name is appended, with each single quote doubled so the input stays inside the
        // SQL string literal.
        if (constraint != null && !TextUtils.isEmpty(constraint.toString().trim())) {
            //根据用户输入的内容模糊查询公路名称，单引号转义
            sqlWhereStr += " AND (Name LIKE '%"+constraint.toString().trim().replace("'", "''")+"%')";
        }

        DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
        Cursor cursor = dbHelper.rawQuery("select Id AS _id,Code,Name from Road where "+sqlWhereStr);
        return cursor;
    }
}
