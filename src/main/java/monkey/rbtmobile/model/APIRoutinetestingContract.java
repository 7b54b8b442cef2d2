/*
 * Carries one inspection item of a road report, tied to a road and a road segment by code, with
 * check identifiers, damage details, coordinates, a sort order, a check type and photos. All state
 * sits in plain fields behind getters and setters. The no-argument setDamageValue is the only
 * method that computes anything: it turns DefectgreeName into DamageValue, so the name has to be
 * set before it runs. All four BaseEntity storage hooks here return null.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

/**
 * 路面巡查报告 的 巡查项数据
 * 
 */
public class APIRoutinetestingContract extends BaseEntity {

	private static final long serialVersionUID = -533069418769659592L;
	private String Id;
	/**
	 * These coordinate accessors use fields that are declared further down with the other fields.
	 * Where a field is declared in the class body does not matter to Java.
	 */
	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	private String SId;
	private String RoadCode;
	private String RoadSegmentCode;
	private String CheckId;
	private String CheckName;      
	private String DamagedRange;
	private String Description;
	private String ReportId;
	private String CreatedBy;
	private String CreateTime;
	/**
	 * OrderBy is public, so it can be changed without going through setOrderBy.
	 */
	public int OrderBy;
	private String DefectgreeId;   //损坏程度ID
	private String DefectgreeName; //损坏程度值
	private String DefectTypeUnit;   									  
	private String DamageValue;   	
	private String Photo;
	private String Longitude;
	private String Latitude;
	/**
	 * ItemType is reached only through getCheckType and setCheckType, not through accessors named
	 * after the field.
	 */
	private String ItemType;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getSId() {
		return SId;
	}
	public void setSId(String sId) {
		SId = sId;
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
	public String getCheckId() {
		return CheckId;
	}
	public void setCheckId(String checkId) {
		CheckId = checkId;
	}
	public String getCheckName() {
		return CheckName;
	}
	public void setCheckName(String checkName) {
		CheckName = checkName;
	}
	public String getDamagedRange() {
		return DamagedRange;
	}
	public void setDamagedRange(String damagedRange) {
		DamagedRange = damagedRange;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getReportId() {
		return ReportId;
	}
	public void setReportId(String reportId) {
		ReportId = reportId;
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
	public int getOrderBy() {
		return OrderBy;
	}
	public void setOrderBy(int orderBy) {
		OrderBy = orderBy;
	}
	public String getDefectgreeId() {
		return DefectgreeId;
	}
	public void setDefectgreeId(String defectgreeId) {
		DefectgreeId = defectgreeId;
	}
	public String getDefectgreeName() {
		return DefectgreeName;
	}
	public void setDefectgreeName(String defectgreeName) {
		DefectgreeName = defectgreeName;
	}
	public String getDefectTypeUnit() {
		return DefectTypeUnit;
	}
	public void setDefectTypeUnit(String defectTypeUnit) {
		DefectTypeUnit = defectTypeUnit;
	}
	public String getDamageValue() {
		return DamageValue;
	}
	public void setDamageValue(String damageValue) {
		DamageValue = damageValue;
	}
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	/**
	 * Stores "0" when DefectgreeName exactly equals one of seven listed names, and "40" otherwise.
	 * For example, "无损坏" gives "0" here and on the tunnel item, but "40" on the bridge item, whose
	 * list lacks it. A null DefectgreeName throws NullPointerException, so set the name first.
	 */
	public void setDamageValue() {
		if (DefectgreeName.equals("正常") || DefectgreeName.equals("完好") || DefectgreeName.equals("完整") || DefectgreeName.equals("平整") || DefectgreeName.equals("畅通") || DefectgreeName.equals("无") || DefectgreeName.equals("无损坏")) {
			this.DamageValue = "0";
		} else {
			this.DamageValue = "40";
		}
	}
	/**
	 * Returns null, as do the other three BaseEntity hooks below, so no table, key or column
	 * values come from this entity.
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

	public List<PhotoContract> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoContract> photos) {
		this.photos = photos;
	}
	/**
	 * This field is declared after its accessors. It starts empty, so getPhotos returns a non-null
	 * list until setPhotos replaces it. The getter returns this same instance.
	 */
	private List<PhotoContract> photos=new ArrayList<PhotoContract>();
	public String getCheckType() {
		return ItemType;
	}
	public void setCheckType(String checkType) {
		this.ItemType = checkType;
	}

}
