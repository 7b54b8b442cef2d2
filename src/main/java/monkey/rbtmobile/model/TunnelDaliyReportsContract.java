/*
 * Holds one tunnel daily report: identifying strings for the report, tunnel and line, creator,
 * department and checker details, an int Type, an optional TunnelInfoContract, a list of
 * BaseEntity items and a defect flag. It follows the road report's shape, with tunnel and line ids
 * in place of road codes. All four BaseEntity overrides return null, so it carries no table name,
 * key or ContentValues of its own.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

public class TunnelDaliyReportsContract extends BaseEntity {

	private static final long serialVersionUID = 5229165192484019569L;
	//ReportId、ReportName、CreateTime、CreatedBy、DepartmentId、CheckPerson、CheckDate
	private String ReportId;
	private String ReportName;
	/**
	 * TunnelId and TunnelCode here are separate strings from those inside tunnelInfoContract; no
	 * setter copies one into the other.
	 */
	private String TunnelId;
	private String TunnelCode;
	private String LineCode;
	private String LineId;
	private String CreateTime;
	private String CreatedBy;
	private String DepartmentId;
	private String DepName;
	private String CheckPerson;
	private String CheckDate;
	/**
	 * Integer type, 0 until setType is called; this class gives it no fixed meaning.
	 */
	private int Type;
	
	/**
	 * Null until setTunnelInfoContract is called.
	 */
	private TunnelInfoContract tunnelInfoContract;
	
	/**
	 * Starts as an empty list, so getItems is non-null before setItems; setItems stores the given
	 * reference, which may be null.
	 */
	private List<BaseEntity> items  = new ArrayList<BaseEntity>();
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
	public String getTunnelId() {
		return TunnelId;
	}
	public void setTunnelId(String tunnelId) {
		TunnelId = tunnelId;
	}
	public String getTunnelCode() {
		return TunnelCode;
	}
	public void setTunnelCode(String tunnelCode) {
		TunnelCode = tunnelCode;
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
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getCreatedBy() {
		return CreatedBy;
	}
	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}
	public String getDepartmentId() {
		return DepartmentId;
	}
	public void setDepartmentId(String departmentId) {
		DepartmentId = departmentId;
	}
	public String getCheckPerson() {
		return CheckPerson;
	}
	public void setCheckPerson(String checkPerson) {
		CheckPerson = checkPerson;
	}
	public String getCheckDate() {
		return CheckDate;
	}
	public void setCheckDate(String checkDate) {
		CheckDate = checkDate;
	}
	/**
	 * Returns null, as do getPriKey, getPriKeyValue and getContentValues below.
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
	public List<BaseEntity> getItems() {
		return items;
	}
	public void setItems(List<BaseEntity> items) {
		this.items = items;
	}
	public TunnelInfoContract getTunnelInfoContract() {
		return tunnelInfoContract;
	}
	public void setTunnelInfoContract(TunnelInfoContract tunnelInfoContract) {
		this.tunnelInfoContract = tunnelInfoContract;
	}
	public String getDepName() {
		return DepName;
	}
	public void setDepName(String depName) {
		DepName = depName;
	}
	/**
	 * False by default; set only through setHasDefect.
	 */
	private boolean isHasDefect = false;
	public boolean isHasDefect() {
		return isHasDefect;
	}
	public void setHasDefect(boolean isHasDefect) {
		this.isHasDefect = isHasDefect;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	
}
