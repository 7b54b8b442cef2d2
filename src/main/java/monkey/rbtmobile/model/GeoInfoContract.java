/*
 * Holds one entry of the geo dictionary: id, parent id, area name and number, sort order, a
 * deletion flag and two separate child lists. It only stores values. Nothing in the class fills
 * the child lists or links entries by ParentId, so that is left to callers. All four BaseEntity
 * hooks return null.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

/**
 * 地理信息字典
 * 
 */
public class GeoInfoContract extends BaseEntity{

	private static final long serialVersionUID = -1550135812135312605L;
	private int IsDel;
	private String AreaName;
	private String AreaNo;
	private String Id;
	private int OrderBy;
	private String ParentId;
	/**
	 * Both child lists start empty and are typed as BaseEntity. Their getters return these same
	 * instances, so callers can add entries to them directly.
	 */
	private List<BaseEntity> childrenList = new ArrayList<BaseEntity>();
	private List<BaseEntity> childrenUser = new ArrayList<BaseEntity>();
	
	public int getIsDel() {
		return IsDel;
	}
	public void setIsDel(int isDel) {
		IsDel = isDel;
	}
	public List<BaseEntity> getChildrenUser() {
		return childrenUser;
	}
	public void setChildrenUser(List<BaseEntity> childrenUser) {
		this.childrenUser = childrenUser;
	}
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public String getAreaNo() {
		return AreaNo;
	}
	public void setAreaNo(String areaNo) {
		AreaNo = areaNo;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public int getOrderBy() {
		return OrderBy;
	}
	public void setOrderBy(int orderBy) {
		OrderBy = orderBy;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	
	/**
	 * Returns null, like the other three BaseEntity hooks below.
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

	public List<BaseEntity> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(List<BaseEntity> childrenList) {
		this.childrenList = childrenList;
	}
}
