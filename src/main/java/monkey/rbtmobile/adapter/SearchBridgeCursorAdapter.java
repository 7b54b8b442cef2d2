/*
 * Supplies suggestion rows for a bridge-name search. runQueryOnBackgroundThread builds a filtered
 * query on the Bridge table and returns its cursor. newView and bindView turn each row into a
 * TextView whose text highlights the search term and whose tag holds the row's BridgeId. The
 * highlight always uses the term given to the constructor, not the text being filtered.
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

public class SearchBridgeCursorAdapter extends CursorAdapter {

    /**
     * Rebuilt on each bindView call, so it holds only the latest row's text.
     */
    SpannableString spannableString = null;
    private String searchItem;
    public SearchBridgeCursorAdapter(Context context, Cursor c,String searchItem) {
        // The false argument turns off automatic requery, so cursor content changes do not refresh
        // the list by themselves.
        super(context, c, false);
        this.searchItem = searchItem;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        //创建一个TextView作为下拉选项的View
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against the parent without attaching, so the parent's layout params apply; the
        // TextView found inside is returned because bindView casts the view back to TextView.
        View view = inflater.inflate(R.layout.item_text_layout, viewGroup,false);
        TextView textView = (TextView) view.findViewById(R.id.item_text_name_txt);
        // Indents the text 10 pixels from the left.
        textView.setPadding(10,0,0,0);
        return textView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view;
        String name = cursor.getString(cursor.getColumnIndex("BridgeName"));
        spannableString = new SpannableString(name);

        // The span covers the first match of the trimmed term. For the name 长江大桥 and the term " 大桥
        // ", start is 2 and end is 4. A missing term gives start -1, and a blank term gives start
        // 0 and end 0, so no span is set in either case.
        int start = name.indexOf(searchItem.trim());
        int end = start + searchItem.trim().length();
        if (start >= 0 && end > 0){
            //高亮
            spannableString.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.search_txt_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // The tag holds BridgeId, while the _id column that CursorAdapter requires is aliased from
        // BrId.
        textView.setTag(cursor.getString(cursor.getColumnIndex("BridgeId")));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        //根据用户输入的查询内容，来查询数据库数据，强制要求返回Cursor对象
        String sqlWhereStr = " 1=1 ";
        // The " 1=1 " base keeps the WHERE clause valid when nothing is appended, so a null or
        // blank constraint returns every bridge. Otherwise a LIKE on BridgeName is added with each
        // single quote doubled so the text stays inside the SQL literal.
        if (constraint != null && !TextUtils.isEmpty(constraint.toString().trim())) {
            //根据用户输入的内容模糊查询桥梁名称，单引号转义
            sqlWhereStr += " AND (BridgeName LIKE '%"+constraint.toString().trim().replace("'", "''")+"%')";
        }

        DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
        Cursor cursor = dbHelper.rawQuery("select BrId AS _id,BridgeId,BridgeName from Bridge where "+sqlWhereStr);
        return cursor;
    }
}
