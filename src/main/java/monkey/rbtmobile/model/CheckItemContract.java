/*
 * Describes one check item: id, name, type, value, defect type name and unit, sort order and
 * deletion flag, plus two boolean flags that change only through their setters. The class is a
 * plain holder with getters and setters. Its four BaseEntity hooks all return null.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import monkey.rbtmobile.core.BaseEntity;

/**
 * 巡查项
 *
 */
public class CheckItemContract extends BaseEntity{

	private static final long serialVersionUID = -7231870946891882158L;
	private int IsDel;
	private String DefectTypeName;	
	private String DefectTypeUnit;	
	private String Id;	
	private String Name;	
	/**
	 * Unlike in the report item classes, OrderBy here is private and reachable only through its
	 * accessors.
	 */
	private int OrderBy;	
	private String Type;	
	private String Value;
	/**
	 * 是否有缺损
	 */
	private boolean isHasDefect;
	/**
	 * 是否已选中
	 */
	private boolean isChecked;
	public int getIsDel() {
		return IsDel;
	}
	public void setIsDel(int isDel) {
		IsDel = isDel;
	}
	public String getDefectTypeName() {
		return DefectTypeName;
	}
	public void setDefectTypeName(String defectTypeName) {
		DefectTypeName = defectTypeName;
	}
	public String getDefectTypeUnit() {
		return DefectTypeUnit;
	}
	public void setDefectTypeUnit(String defectTypeUnit) {
		DefectTypeUnit = defectTypeUnit;
	}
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
	public int getOrderBy() {
		return OrderBy;
	}
	public void setOrderBy(int orderBy) {
		OrderBy = orderBy;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		Value = value;
	}
	/**
	 * Returns null, as do the other three BaseEntity hooks, so this entity gives no table, key or
	 * column values.
	 */
	@Override
	public String getTableName() {
		return null;
	}
	@Override
	public String getPriKey() {
		return null;
	}
	@Override
	public String getPriKeyValue() {
		return null;
	}
	@Override
	public ContentValues getContentValues() {
		return null;
	}
	public boolean isHasDefect() {
		return isHasDefect;
	}
	public void setHasDefect(boolean isHasDefect) {
		this.isHasDefect = isHasDefect;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
