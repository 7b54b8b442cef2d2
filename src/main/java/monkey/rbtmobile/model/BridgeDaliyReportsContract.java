/*
 * Groups one bridge inspection report: report, line, bridge and department identifiers, the report
 * name, the check date and person, creation data, the linked BridgeInfoContract, a list of item
 * entities and a defect flag. The class only stores values. It does not derive the defect flag
 * from the items, so callers must keep the two consistent. All four BaseEntity hooks return null.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

/**
 * 桥梁巡查，巡查主表
 */
public class BridgeDaliyReportsContract extends BaseEntity {

	private static final long serialVersionUID = -396536181613622778L;
	private String ReportId;
	/**
	 * Typed as BaseEntity, so any entity subclass, such as the item contracts, can be added. It
	 * starts empty, and getItems returns this same list for callers to fill.
	 */
	private List<BaseEntity> items = new ArrayList<BaseEntity>();
	private BridgeInfoContract bridgeInfoContract;
	private String LineId;
	private String LineCode;
	private String BridgeId;
	private String BridgeCode;
	private String DepartmentId;
	private String ReportName;
	private String CheckDate;
	private String CheckPerson;
	private String CreateTime;
	private String CreatedBy;
	
	/**
	 * 是否有缺损
	 */
	private boolean isHasDefect = false;
	
	public String getBridgeCode() {
		return BridgeCode;
	}
	public void setBridgeCode(String bridgeCode) {
		BridgeCode = bridgeCode;
	}
	public String getBridgeId() {
		return BridgeId;
	}
	public void setBridgeId(String bridgeId) {
		BridgeId = bridgeId;
	}
	public String getCheckDate() {
		return CheckDate;
	}
	public void setCheckDate(String checkDate) {
		CheckDate = checkDate;
	}
	public String getCheckPerson() {
		return CheckPerson;
	}
	public void setCheckPerson(String checkPerson) {
		CheckPerson = checkPerson;
	}
	public List<BaseEntity> getItems() {
		return items;
	}
	public void setItems(List<BaseEntity> items) {
		this.items = items;
	}
	public String getCreatedBy() {
		return CreatedBy;
	}
	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getDepartmentId() {
		return DepartmentId;
	}
	public void setDepartmentId(String departmentId) {
		DepartmentId = departmentId;
	}
	public String getLineCode() {
		return LineCode;
	}
	public void setLineCode(String lineCode) {
		LineCode = lineCode;
	}
	public String getLineId() {
		return LineId;
	}
	public void setLineId(String lineId) {
		LineId = lineId;
	}
	public String getReportId() {
		return ReportId;
	}
	public void setReportId(String reportId) {
		ReportId = reportId;
	}
	public String getReportName() {
		return ReportName;
	}
	public void setReportName(String reportName) {
		ReportName = reportName;
	}
	
	/**
	 * Returns null, as do getPriKey, getPriKeyValue and getContentValues, so the report itself
	 * provides nothing to BaseEntity-based storage.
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
	/**
	 * Returns the stored reference itself, which is null until setBridgeInfoContract is called.
	 */
	public BridgeInfoContract getBridgeInfoContract() {
		return bridgeInfoContract;
	}
	public void setBridgeInfoContract(BridgeInfoContract bridgeInfoContract) {
		this.bridgeInfoContract = bridgeInfoContract;
	}
	public boolean isHasDefect() {
		return isHasDefect;
	}
	public void setHasDefect(boolean isHasDefect) {
		this.isHasDefect = isHasDefect;
	}

}
