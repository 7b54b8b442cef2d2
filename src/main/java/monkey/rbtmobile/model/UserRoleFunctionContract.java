/*
 * Holds one function entry for a user role: an id, function text, an executor, a parent id and an
 * integer ordering value. ParentId and OrderBy are only stored, with no linking or sorting done
 * here. All four BaseEntity overrides return null.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import monkey.rbtmobile.core.BaseEntity;

public class UserRoleFunctionContract extends BaseEntity {

	private static final long serialVersionUID = 2865069132862948381L;
	//FunctionId、Function 、Executor、ParentId、OrderBy
	private String FunctionId;
	private String Function;
	private String Executor;
	private String ParentId;
	/**
	 * An int, so it is 0 when never set.
	 */
	private int OrderBy;
	
	public String getFunctionId() {
		return FunctionId;
	}
	public void setFunctionId(String functionId) {
		FunctionId = functionId;
	}
	public String getFunction() {
		return Function;
	}
	public void setFunction(String function) {
		Function = function;
	}
	public String getExecutor() {
		return Executor;
	}
	public void setExecutor(String executor) {
		Executor = executor;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	public int getOrderBy() {
		return OrderBy;
	}
	public void setOrderBy(int orderBy) {
		OrderBy = orderBy;
	}
	/**
	 * Returns null, as do the other three overrides below.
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
}
