/*
 * Entity for one defect degree row in the "Degree" table, keyed by Id. getContentValues maps each
 * of its four fields to a column with the same name for persistence. getPriKeyValue supplies the
 * Id to code that works with BaseEntity in general.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import monkey.rbtmobile.core.BaseEntity;

/**
 * 缺陷等级（数据字典扩展属性）
 */
public class DefectDegreeContract extends BaseEntity {

	private static final long serialVersionUID = -2417330527480143217L;
	private String Id;
	private String Name;
	private String DicInfoId;
	/**
	 * Written as an integer column; 0 when never set.
	 */
	private int OrderNum;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDicInfoId() {
		return DicInfoId;
	}
	public void setDicInfoId(String dicInfoId) {
		DicInfoId = dicInfoId;
	}
	public int getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}
	@Override
	public String getTableName() {
		return "Degree";
	}
	@Override
	public String getPriKey() {
		return "Id";
	}
	@Override
	public String getPriKeyValue() {
		// The base Adapter would show this Id; DefectTypeAdapter overrides that to show the Name.
		return Id;
	}
	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("Id", Id);
		values.put("Name", Name);
		values.put("DicInfoId", DicInfoId);
		values.put("OrderNum", OrderNum);
		return values;
	}
}
