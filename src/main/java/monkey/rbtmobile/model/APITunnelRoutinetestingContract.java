/*
 * Holds one inspection item of a tunnel report: tunnel id and code, check identifiers, damage
 * range and value, description, coordinates, a sort order, an item type and photos. It is a plain
 * field holder. The no-argument setDamageValue derives DamageValue from DefectgreeName using its
 * own short list of names, so DefectgreeName must be set before that call. All four BaseEntity
 * hooks return null.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

public class APITunnelRoutinetestingContract extends BaseEntity {

	private static final long serialVersionUID = 1816760149671225469L;
	private String Id;
	private String ReportId;
	private String SId;
	private String TunnelId;
	private String TunnelCode;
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
	 * These coordinate accessors sit between the field declarations; the fields they read are
	 * declared just above.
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
	/**
	 * OrderBy is public as well as having getOrderBy and setOrderBy.
	 */
	public int OrderBy;
	private String DefectgreeId;//损坏程度ID
	private String DefectgreeName;//损坏程度值
	private String Photo;
	/**
	 * Starts as an empty list that getPhotos hands out directly, so callers can add photos without
	 * calling setPhotos. The single Photo string above is separate from this list.
	 */
	private List<PhotoContract> photos=new ArrayList<PhotoContract>();
	private String ItemType;
    public String getTunnelCode() {
		return TunnelCode;
	}
	public void setTunnelCode(String tunnelCode) {
		TunnelCode = tunnelCode;
	}
	public String getTunnelId() {
		return TunnelId;
	}
	public void setTunnelId(String tunnelId) {
		TunnelId = tunnelId;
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
	 * Only two names count here. If DefectgreeName exactly equals "无损坏" or "无异常", the method
	 * stores "0"; anything else stores "40". A name that gives "0" on the bridge or road item can
	 * therefore give "40" here. A null DefectgreeName throws NullPointerException at the first
	 * equals.
	 */
	public void setDamageValue() {
		if (DefectgreeName.equals("无损坏") || DefectgreeName.equals("无异常")) {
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
	 * Returns null, like the other three BaseEntity hooks below, so this entity supplies no table
	 * name, key or column values.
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
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	public List<PhotoContract> getPhotos() {
		return photos;
	}
	public void setPhotos(List<PhotoContract> photos) {
		this.photos = photos;
	}
	/**
	 * Unlike the road item, which exposes ItemType as getCheckType, this class names the accessors
	 * after the field.
	 */
	public String getItemType() {
		return ItemType;
	}
	public void setItemType(String itemType) {
		ItemType = itemType;
	}
}
