/*
 * Holds one inspection item of a bridge report as plain fields behind getters and setters: bridge
 * and check identifiers, damage range, description, coordinates, a sort order and attached photos.
 * Callers fill the fields, and the no-argument setDamageValue then derives DamageValue from
 * DefectgreeName, so the name must be set before that call. All four BaseEntity storage hooks in
 * this class return null.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

public class APIBridgeRoutinetestingContract extends BaseEntity {

	private static final long serialVersionUID = 5878380787534426649L;
	private String Id;
	private String ReportId;
	private String SId;
	private String BridgeId;
	private String BridgeCode;
	private String CheckId;          
	private String CheckName;        
	private String CreatedBy;        
	private String CreateTime;       
	private String DamagedRange;
	private String DamageValue;      	
	private String DefectTypeUnit;   									  
	private String Description; 
	private String Longitude;
	private String Latitude;
	/**
	 * OrderBy is public, so callers can read or write it directly as well as through getOrderBy
	 * and setOrderBy.
	 */
	public int OrderBy;
	/**
	 * Starts as an empty list, so getPhotos returns a non-null list until setPhotos replaces it.
	 * The getter hands out this same list, so callers that add photos to it change this entity. It
	 * is kept apart from the single photo string below.
	 */
	private List<PhotoContract> photos = new ArrayList<PhotoContract>();
	private String photo;
	private String DefectgreeId;//损坏程度ID
	private String DefectgreeName;//损坏程度值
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
	public String getDamagedRange() {
		return DamagedRange;
	}
	public void setDamagedRange(String damagedRange) {
		DamagedRange = damagedRange;
	}
	public String getDamageValue() {
		return DamageValue;
	}
	public void setDamageValue(String damageValue) {
		DamageValue = damageValue;
	}
	/**
	 * Compares DefectgreeName by exact, case-sensitive equals against six listed names. Any match
	 * stores "0" and anything else stores "40", so a listed name with a trailing space still gives
	 * "40". DefectgreeName must be set first, because a null name throws NullPointerException at
	 * the first equals. A later setDamageValue(String) overwrites the stored value.
	 */
	public void setDamageValue() {
		if (DefectgreeName.equals("正常") || DefectgreeName.equals("完好") || DefectgreeName.equals("完整") || DefectgreeName.equals("平整") || DefectgreeName.equals("畅通") || DefectgreeName.equals("无")) {
			this.DamageValue = "0";
		} else {
			this.DamageValue = "40";
		}
	}
	public String getDefectgreeId() {
		return DefectgreeId;
	}
	public void setDefectgreeId(String defectgreeId) {
		DefectgreeId = defectgreeId;
	}
	public String getDefectTypeUnit() {
		return DefectTypeUnit;
	}
	public void setDefectTypeUnit(String defectTypeUnit) {
		DefectTypeUnit = defectTypeUnit;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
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
	public String getReportId() {
		return ReportId;
	}
	public void setReportId(String reportId) {
		ReportId = reportId;
	}
	
	/**
	 * Returns null, as do getPriKey, getPriKeyValue and getContentValues below, so this entity
	 * gives no table name, key or column values to code that works through BaseEntity.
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
	public String getDefectgreeName() {
		return DefectgreeName;
	}
	public void setDefectgreeName(String defectgreeName) {
		DefectgreeName = defectgreeName;
	}
	public String getSId() {
		return SId;
	}
	public void setSId(String sId) {
		SId = sId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public List<PhotoContract> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoContract> photos) {
		this.photos = photos;
	}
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
}
