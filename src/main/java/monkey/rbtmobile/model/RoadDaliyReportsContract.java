/*
 * Holds one road daily report: its identifying strings, creator and checker details, an optional
 * SegmentContract, a list of BaseEntity items and a defect flag. Every value is kept as given,
 * with no validation or conversion. Each of the four BaseEntity overrides returns null, so the
 * class carries data without supplying a table name, key or ContentValues.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

public class RoadDaliyReportsContract extends BaseEntity {

	private static final long serialVersionUID = -1676208466443804555L;
	// ReportId、ReportName、RoadCode、RoadSegmentCode、CreateTime、CreatedBy、DepartmentId 、CheckPerson
	private String ReportId ;
	private String ReportName;
	private String RoadCode;
	private String RoadSegmentCode;
	private String CreateTime;
	private String CreatedBy;
	private String DepartmentId;
	/**
	 * DepName and CheckDate are held alongside the fields named in the list above; times and dates
	 * are plain strings and are never parsed here.
	 */
	private String DepName;
	private String CheckPerson;
	private String CheckDate;
	
	/**
	 * Null until setSegmentContract is called; nothing here checks it against RoadSegmentCode.
	 */
	private SegmentContract segmentContract;

	/**
	 * Starts as an empty list, so getItems returns a non-null list before any setter runs;
	 * setItems replaces the reference with the caller's list, null included.
	 */
	private List<BaseEntity> items = new ArrayList<BaseEntity>();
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
	public String getRoadCode() {
		return RoadCode;
	}
	public void setRoadCode(String roadCode) {
		RoadCode = roadCode;
	}
	public String getRoadSegmentCode() {
		return RoadSegmentCode;
	}
	public void setRoadSegmentCode(String roadSegmentCode) {
		RoadSegmentCode = roadSegmentCode;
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
	public String getDepName() {
		return DepName;
	}
	public void setDepName(String depName) {
		DepName = depName;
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
	public SegmentContract getSegmentContract() {
		return segmentContract;
	}
	public void setSegmentContract(SegmentContract segmentContract) {
		this.segmentContract = segmentContract;
	}
	/**
	 * Returns null, as do the three overrides after it.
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
	public String getCheckDate() {
		return CheckDate;
	}
	public void setCheckDate(String checkDate) {
		CheckDate = checkDate;
	}
	/**
	 * Defaults to false and changes only through setHasDefect.
	 */
	private boolean isHasDefect = false;
	public boolean isHasDefect() {
		return isHasDefect;
	}
	public void setHasDefect(boolean isHasDefect) {
		this.isHasDefect = isHasDefect;
	}
	
}
