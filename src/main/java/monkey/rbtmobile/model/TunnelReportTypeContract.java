/*
 * In-memory report type pairing a numeric code with a display name. It is not meant for storage,
 * so the table, key and content values are all null. getPriKeyValue returns the name so the base
 * Adapter lists types by name.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import monkey.rbtmobile.core.BaseEntity;

/**
 * 隧道巡查报告类型，名称作为列表显示值
 */
public class TunnelReportTypeContract extends BaseEntity {

	private static final long serialVersionUID = 3184400795420331472L;
	/**
	 * Read through getTypeCode; typeName has no getter and surfaces only through getPriKeyValue.
	 */
	private int typeCode;
	private String typeName;

	public TunnelReportTypeContract(int typeCode, String typeName) {
		this.typeCode = typeCode;
		this.typeName = typeName;
	}

	public int getTypeCode() {
		return typeCode;
	}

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
		return typeName;
	}

	@Override
	public ContentValues getContentValues() {
		return null;
	}
}
