/*
 * Reads and writes rows of the User table through a DbHelper, turning each row into a
 * UserInfoContract and back. Lookups build SQL text from escaped values, run it with rawQuery and
 * map each cursor row with load. Writes use ContentValues updates, string-built inserts run as a
 * transaction, or deletes by Id. The save and delOrSave methods chain exists, updateById, add and
 * delete to upsert one entity or a list. Every call goes through the helper given to the
 * constructor, so that helper must be opened first.
 */
package monkey.rbtmobile.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.UserInfoContract;

public class UserInfoContractDao extends BaseDao {
	/**
	 * The helper forwards each call to its own database handle, so nothing here works until its
	 * open method has run.
	 */
	private DbHelper mDbHelper;

	public UserInfoContractDao(DbHelper helper){
		this.mDbHelper = helper;
	}

	/**
	 * 转义SQL字符串中的单引号，null 仍写作 "null"
	 * @param value
	 * @return
	 */
	private static String escape(Object value) {
		// Doubling the quote keeps a value inside its quoted literal: it's becomes it''s, so the
		// query reads UserName ='it''s'.
		return String.valueOf(value).replace("'", "''");
	}


	/**
	 * 获取用户信息
	 * @param id
	 * @return
	 */
	public UserInfoContract getUserById(String id){
		Cursor mCursor = null;
		UserInfoContract obj = null;
		try{
			mCursor = this.mDbHelper.rawQuery("select  * from User where Id ='"+escape(id)+"'");
			if (mCursor != null&&mCursor.getCount()>0) {
				mCursor.moveToFirst();
				// If several rows share the Id, each is loaded in turn and the last one is
				// returned; null is returned when none match or the query throws.
				do {
					obj =  load(mCursor);
				} while (mCursor.moveToNext());
			}
		}	catch (Exception e) {e.printStackTrace();
		}finally{
			if(mCursor != null) mCursor.close();
		}
		return obj;
	}


	/**
	 * 获取同区域的成员信息
	 * @param areaId
	 * @return
	 */
	public List<BaseEntity> getByAreaId(String areaId, String username){
		Cursor mCursor = null;
		List<BaseEntity> userList = new ArrayList<>();
		try{
			// The caller's own UserName is excluded, and so are rows whose TelNum is empty or the
			// text null, which is what add stores for a null phone number because escape turns
			// null into "null".
			mCursor = this.mDbHelper.rawQuery("select  * from User where AreaId ='"+escape(areaId)+"' and UserName <> '" +
					escape(username)+"' and  TelNum <> 'null' AND TelNum <> '' ");
			if (mCursor != null&&mCursor.getCount()>0) {
				mCursor.moveToFirst();
				do {
					UserInfoContract obj =  load(mCursor);
					userList.add(obj);
				} while (mCursor.moveToNext());
			}
		}	catch (Exception e) {e.printStackTrace();
		}finally{
			if(mCursor != null) mCursor.close();
		}
		// Returns an empty list, not null, when nothing matches or the query fails.
		return userList;
	}

	/**
	 * 查询用户信息
	 * @param userName
	 * @return
	 */
	public UserInfoContract getByUserName(String userName){
		Cursor mCursor = null;
		UserInfoContract obj = null;
		try{
			mCursor = this.mDbHelper.rawQuery("select  * from User where UserName ='"+escape(userName)+"'");
			if (mCursor != null&&mCursor.getCount()>0) {
				mCursor.moveToFirst();
				do {
					obj = load(mCursor);
				} while (mCursor.moveToNext());
			}
		}	catch (Exception e) {e.printStackTrace();
		}finally{
			if(mCursor != null) mCursor.close();
		}
		return obj;
	}


	/**
	 * 加载用户信息
	 * @param mCursor
	 * @return
	 */
	private UserInfoContract load(Cursor mCursor) {
		UserInfoContract obj = new UserInfoContract();
		// Columns are found by name, so select * works in any column order, but the cursor must
		// contain all ten columns read here.
		obj.setId(mCursor.getString(mCursor.getColumnIndex("Id")));
		obj.setUserName(mCursor.getString(mCursor.getColumnIndex("UserName")));
		obj.setNickName(mCursor.getString(mCursor.getColumnIndex("NickName")));
		obj.setSex(mCursor.getString(mCursor.getColumnIndex("Sex")));
		obj.setDepId(mCursor.getString(mCursor.getColumnIndex("DepId")));
		obj.setDepName(mCursor.getString(mCursor.getColumnIndex("DepName")));
		obj.setHeadImage(mCursor.getString(mCursor.getColumnIndex("HeadImage")));
		obj.setTelNum(mCursor.getString(mCursor.getColumnIndex("TelNum")));
		obj.setAreaId(mCursor.getString(mCursor.getColumnIndex("AreaId")));
		obj.setCreatedDate(mCursor.getString(mCursor.getColumnIndex("CreatedDate")));
		return obj;
	}

	/**
	 * 更新用户数据
	 * @param baseEntity
	 * @return
	 */
	@Override
	public boolean update(BaseEntity baseEntity) {
		boolean is = false;
		UserInfoContract userInfoContract = (UserInfoContract)baseEntity;
		ContentValues values = new ContentValues();
		values.put("Id", userInfoContract.getId());
		values.put("UserName", userInfoContract.getUserName());
		values.put("NickName", userInfoContract.getNickName());
		values.put("Sex", userInfoContract.getSex());
		values.put("DepId", userInfoContract.getDepId());
		values.put("DepName", userInfoContract.getDepName());
		values.put("HeadImage", userInfoContract.getHeadImage());
		values.put("TelNum", userInfoContract.getTelNum());
		values.put("AreaId", userInfoContract.getAreaId());
		values.put("CreatedDate", userInfoContract.getCreatedDate());
		// Rows are matched on UserName, not Id, so the Id column is rewritten from the entity;
		// returns true only if at least one row changed.
		String where = "UserName = '" + escape(userInfoContract.getUserName()) + "'";
		if (mDbHelper.update("User", values, where) > 0) {
			is = true;
		}
		return is;
	}

	public boolean updateById(BaseEntity baseEntity) {
		boolean is = false;
		UserInfoContract userInfoContract = (UserInfoContract)baseEntity;
		ContentValues values = new ContentValues();
		values.put("Id", userInfoContract.getId());
		values.put("UserName", userInfoContract.getUserName());
		values.put("NickName", userInfoContract.getNickName());
		values.put("Sex", userInfoContract.getSex());
		values.put("DepId", userInfoContract.getDepId());
		values.put("DepName", userInfoContract.getDepName());
		values.put("HeadImage", userInfoContract.getHeadImage());
		values.put("TelNum", userInfoContract.getTelNum());
		values.put("CreatedDate", userInfoContract.getCreatedDate());
		values.put("AreaId", userInfoContract.getAreaId());
		// Unlike update, rows are matched on Id; save and delOrSave take this branch when exists
		// finds the Id.
		String where = "Id = '"+escape(userInfoContract.getId())+"'";
		if (mDbHelper.update("User", values, where) > 0) {
			is = true;
		}
		return is;
	}

	/**
	 * 根据用户id删除
	 * @param userId
	 * @return
	 */
	@Override
	public boolean delete(String userId) {
		// True only when at least one row with this Id was removed.
		return mDbHelper.delete("User","Id = '"+escape(userId)+"'") > 0;
	}

	/**
	 * 删除所有
	 * @return
	 */
	public boolean deleteData() {
		// A null where clause removes every row; an already empty table gives false because zero
		// rows were deleted.
		return mDbHelper.delete("User",null) > 0;
	}


	/**
	 * 判断该id的用户是否存在
	 *
	 * @param Id
	 * @return
	 */
	@Override
	public boolean exists(String Id) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = mDbHelper.rawQuery("select Id from User where Id ='"+escape(Id)+"'");
			cursor.moveToFirst();
			// The row count decides the result; if rawQuery throws, the catch leaves flag false,
			// so save goes on to add.
			if (cursor.getCount() != 0) {
				flag = true;
			}else{
				flag = false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null) cursor.close();
		}
		return flag;
	}


	public boolean add(BaseEntity baseEntity) {
		boolean result = false;
		List<String> sqlList = new ArrayList<String>();
		StringBuilder strSql = new StringBuilder();

		UserInfoContract userInfoContract = (UserInfoContract)baseEntity;
		// With a null entity the list stays empty, and execSQLTransaction commits an empty
		// transaction and returns true.
		if (userInfoContract != null) {
			strSql.delete(0, strSql.length());
			// The statement is built as text, so each value goes through escape; a null field is
			// stored as the text null, whereas updateById's ContentValues leave it as SQL NULL.
			strSql.append("insert into User(" +
					"Id,UserName,NickName,Sex," +
					"DepId,DepName,HeadImage," +
					"TelNum,AreaId,CreatedDate) values('");
			strSql.append(escape(userInfoContract.getId()));
			strSql.append("','");
			strSql.append(escape(userInfoContract.getUserName()));
			strSql.append("','");
			strSql.append(escape(userInfoContract.getNickName()));
			strSql.append("','");
			strSql.append(escape(userInfoContract.getSex()));
			strSql.append("','");
			strSql.append(escape(userInfoContract.getDepId()));
			strSql.append("','");
			strSql.append(escape(userInfoContract.getDepName()));
			strSql.append("','");
			strSql.append(escape(userInfoContract.getHeadImage()));
			strSql.append("','");
			strSql.append(escape(userInfoContract.getTelNum()));
			strSql.append("','");
			strSql.append(escape(userInfoContract.getAreaId()));
			strSql.append("','");
			strSql.append(escape(userInfoContract.getCreatedDate()));
			strSql.append("');");
			sqlList.add(strSql.toString());
		}
		// Any exception while running the insert is caught by the helper and reported as false.
		result = mDbHelper.execSQLTransaction(sqlList);
		return result;
	}

	/**
	 * 保存
	 * @param baseEntity
	 * @return
	 */
	public boolean save(BaseEntity baseEntity) {
		boolean is = false;
		UserInfoContract userInfoContract = (UserInfoContract)baseEntity;
		if (userInfoContract != null) {
			// An entity is inserted only when no row already has its Id; otherwise its row is
			// updated in place.
			if (exists(userInfoContract.getId())) {
				is = updateById(baseEntity);
			}else{
				is = add(baseEntity);
			}
		}
		return is;
	}

	@Override
	public boolean save(List<BaseEntity> userList) {
		boolean flag = false;
		if (userList != null && userList.size() > 0) {
			for (BaseEntity baseEntity : userList) {
				// A false result for one entity does not stop the loop, and any non-empty list
				// returns true.
				flag = save(baseEntity);
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 保存
	 * @param baseEntity
	 * @return
	 */
	public boolean delOrSave(BaseEntity baseEntity) {
		boolean is = false;
		UserInfoContract userInfoContract = (UserInfoContract)baseEntity;
		if (userInfoContract != null) {
			// An IsDel of 1 deletes by Id; any other value takes the same upsert path as save.
			if (userInfoContract.getIsDel() == 1) {
				is = delete(userInfoContract.getId());
			}else {
				if (exists(userInfoContract.getId())) {
					is = updateById(baseEntity);
				}else{
					is = add(baseEntity);
				}
			}
		}
		return is;
	}

	public boolean delOrSave(List<BaseEntity> userList) {
		boolean flag = false;
		if (userList != null && userList.size() > 0) {
			for (BaseEntity baseEntity : userList) {
				// As with save(List), a null or empty list gives false and any other list gives
				// true.
				flag = delOrSave(baseEntity);
			}
			flag = true;
		}
		return flag;
	}

}
