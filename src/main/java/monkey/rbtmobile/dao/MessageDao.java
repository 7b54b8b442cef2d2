/*
 * Stores messages in the Message table, keyed by id and grouped by the sender column, using the
 * given DbHelper. Reads turn each row into a MessageContract with load, which maps the integer
 * state column to a boolean. Counts step through a cursor row by row. save checks exists and then
 * calls update or add, so one record costs a lookup plus one write.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.MessageContract;

public class MessageDao extends BaseDao {
	private DbHelper mDbHelper;

	public MessageDao(DbHelper dbHelper) {
		mDbHelper = dbHelper;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public List<BaseEntity> get(String name) {
		Cursor mCursor = null;
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		try {
			// Sorting by state first puts rows with state 0 before rows with state 1, and within
			// each group the newest createTime comes first.
			mCursor = mDbHelper.rawQuery("select  * from Message where sender = '"+escape(name)+"'  order by state,createTime desc");
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					MessageContract obj = load(mCursor);
					list.add(obj);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return list;
	}

	private MessageContract load(Cursor mCursor) {
		MessageContract obj = new MessageContract();
		obj.setId(mCursor.getString(mCursor
				.getColumnIndex("id")));
		obj.setSender(mCursor.getString(mCursor
		 		.getColumnIndex("sender")));
		obj.setContent(mCursor.getString(mCursor
		 		.getColumnIndex("content")));
		obj.setCreateTime(mCursor.getString(mCursor
		 		.getColumnIndex("createTime")));
		obj.setTitle(mCursor.getString(mCursor
				.getColumnIndex("title")));
			
		// Only a stored 1 becomes true; 0 or any other number becomes false.
		obj.setState((mCursor.getInt(mCursor
				.getColumnIndex("state"))==1)?true:false);
		return obj;
	}
	
	public int getCount(String name) {
		Cursor mCursor = null;
		int count=0;
		try {
			// Only rows with state 0 for this sender are counted; the loop adds one per row, so
			// the result equals the cursor's row count, and 0 when none match or the query throws.
			mCursor = mDbHelper.rawQuery("select  * from Message where sender = '"+escape(name)+"' and  state = 0 ");
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					count++;
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return count;
	}
	public int getAllCount(String name) {
		Cursor mCursor = null;
		int count=0;
		try {
			// Same as getCount but without the state filter, so every message of this sender is
			// counted.
			mCursor = mDbHelper.rawQuery("select  * from Message where sender = '"+escape(name)+"' ");
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					count++;
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return count;
	}

	@Override
	public boolean update(BaseEntity baseEntity) {
		MessageContract obj = (MessageContract) baseEntity;

		ContentValues value = new ContentValues();
		value.put("id", obj.getId());
		value.put("sender", obj.getSender());
		value.put("content", obj.getContent());
		value.put("createTime", obj.getCreateTime());
		value.put("title", obj.getTitle());
		// The boolean is stored as 1 or 0, matching what load reads back.
		value.put("state", obj.isState()?1:0);

		String where = "id = '" + escape(obj.getId()) + "'";

		return (mDbHelper.update("Message", value, where) > 0);
	}
	
	public boolean updateByState() {
		ContentValues value = new ContentValues();
		value.put("state", 1);
		// No sender filter here: every state-0 row in the table is set to 1, and the result is
		// false when none were found.
		String where = "state = 0";
		return (mDbHelper.update("Message", value, where) > 0);
	}
	
	public boolean del(String userName) {
		// Removes all messages whose sender equals this name, not a single message.
		return (mDbHelper.delete("Message", "sender = '" + escape(userName) + "' ") > 0);
	}

	@Override
	public boolean delete(String Id) {
		return (mDbHelper.delete("Message", "id = '" + escape(Id) + "'") > 0);
	}

	@Override
	public boolean exists(String ID) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			// A query that throws leaves the result false, and save then inserts.
			cursor = mDbHelper.rawQuery("select id from Message where id ='" + escape(ID)+"'");
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return flag;
	}

	@Override
	public boolean save(List<BaseEntity> baseEntities) {
		boolean result=false;
		if(baseEntities!=null && baseEntities.size()>0){
			for (BaseEntity baseEntity : baseEntities) {
				save(baseEntity);
			}
			result=true;
		}
		return result;
	}

	private boolean add(BaseEntity baseEntity) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql = new StringBuilder();
		MessageContract obj=(MessageContract) baseEntity;
		if (obj != null) {
			strSql.delete(0, strSql.length());
			// The values below are appended in this same column order, so moving a column here
			// means moving its value too.
			strSql.append("insert into Message(id,sender,content,createTime,state,title) values(");
			
			strSql.append(literal(obj.getId()));
			strSql.append(",");
			strSql.append(literal(obj.getSender()));
			strSql.append(",");
			strSql.append(literal(obj.getContent()));
			strSql.append(",");
			strSql.append(literal(obj.getCreateTime()));
			strSql.append(",");
			// State is written as the number 1 or 0.
			strSql.append(obj.isState()?1:0);
			strSql.append(",");
			strSql.append(literal(obj.getTitle()));
			strSql.append(");");
			sqlList.add(strSql.toString());
		}
		// The single insert is run through execSQLTransaction; a null entity sends an empty list.
		return mDbHelper.execSQLTransaction(sqlList);
	}
	
	public boolean save(BaseEntity baseEntity) {
		boolean result=false;
		MessageContract obj = (MessageContract)baseEntity;
		if(obj !=null){
			// Upsert by id: an existing message is overwritten in full, otherwise a new row is
			// inserted.
			if (this.exists(obj.getId())) {
				result=update(obj);
			} else {
				result=add(obj);
			}
		}
		return result;
	}

}
