/*
 * Entity for a user profile stored in the "User" table, keyed by Id. Its field names are
 * capitalized to match the server JSON. getContentValues writes ten of the string fields.
 * PassWord, IsDel and Functions are held on the object but are not part of the values written.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

/**
 * 用户信息，字段名与服务端JSON一致
 */
public class UserInfoContract extends BaseEntity {

	private static final long serialVersionUID = 4390231725012311981L;
	private String Id;
	private String UserName;
	/**
	 * Kept on the object but left out of getContentValues.
	 */
	private String PassWord;
	private String NickName;
	private String Sex;
	private String DepId;
	private String DepName;
	private String HeadImage;
	private String TelNum;
	private String AreaId;
	private String CreatedDate;
	/**
	 * Not included in getContentValues, so it is held in memory only.
	 */
	private int IsDel;
	/**
	 * A nested list rather than a column; it is not part of the values written to the table.
	 */
	private List<UserRoleFunctionContract> Functions;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getPassWord() {
		return PassWord;
	}
	public void setPassWord(String passWord) {
		PassWord = passWord;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getDepId() {
		return DepId;
	}
	public void setDepId(String depId) {
		DepId = depId;
	}
	public String getDepName() {
		return DepName;
	}
	public void setDepName(String depName) {
		DepName = depName;
	}
	public String getHeadImage() {
		return HeadImage;
	}
	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}
	public String getTelNum() {
		return TelNum;
	}
	public void setTelNum(String telNum) {
		TelNum = telNum;
	}
	public String getAreaId() {
		return AreaId;
	}
	public void setAreaId(String areaId) {
		AreaId = areaId;
	}
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}
	public int getIsDel() {
		return IsDel;
	}
	public void setIsDel(int isDel) {
		IsDel = isDel;
	}
	public List<UserRoleFunctionContract> getFunctions() {
		return Functions;
	}
	public void setFunctions(List<UserRoleFunctionContract> functions) {
		Functions = functions;
	}
	@Override
	public String getTableName() {
		return "User";
	}
	@Override
	public String getPriKey() {
		return "Id";
	}
	@Override
	public String getPriKeyValue() {
		return Id;
	}
	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("Id", Id);
		values.put("UserName", UserName);
		values.put("NickName", NickName);
		values.put("Sex", Sex);
		values.put("DepId", DepId);
		values.put("DepName", DepName);
		values.put("HeadImage", HeadImage);
		values.put("TelNum", TelNum);
		values.put("AreaId", AreaId);
		values.put("CreatedDate", CreatedDate);
		return values;
	}
}
