/*
 * Describes one road segment: a deletion flag, coordinates held as strings, area and department
 * ids and names, a code, a type, an integer assets type, a total length and a list of child
 * BaseEntity items. Unlike the report classes, getPriKey and getPriKeyValue return field values,
 * Id and Name, while getTableName and getContentValues return null.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

public class SegmentContract extends BaseEntity {

	private static final long serialVersionUID = 2521148537178337105L;
	//IsDel、Longitude 、Latitude、AreaId 、Code、DepId、DeptInfoName、GeoInfoName、Id 、Name 、Type 
	private int IsDel;
	/**
	 * Kept as text; no numeric parsing or range check is done here.
	 */
	private String Longitude;
	private String Latitude;
	private String AreaId;
	private String Code;
	private String DepId;
	private String DeptInfoName;
	private String GeoInfoName;
	private String Id;
	private String Name;
	private String Type;
	private int AssetsType;
	/**
	 * Defaults to 0.0; the value is stored as given, with no unit conversion.
	 */
	private double SegmentTotalLength;
	
	/**
	 * Starts empty, so getChildItems is non-null until setChildItems stores another reference,
	 * which may be null.
	 */
	private List<BaseEntity> childItems  = new ArrayList<BaseEntity>();
	
	public int getIsDel() {
		return IsDel;
	}
	public void setIsDel(int isDel) {
		IsDel = isDel;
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
	public String getAreaId() {
		return AreaId;
	}
	public void setAreaId(String areaId) {
		AreaId = areaId;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getDepId() {
		return DepId;
	}
	public void setDepId(String depId) {
		DepId = depId;
	}
	public String getDeptInfoName() {
		return DeptInfoName;
	}
	public void setDeptInfoName(String deptInfoName) {
		DeptInfoName = deptInfoName;
	}
	public String getGeoInfoName() {
		return GeoInfoName;
	}
	public void setGeoInfoName(String geoInfoName) {
		GeoInfoName = geoInfoName;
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
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	@Override
	public String getTableName() {
		return null;
	}
	/**
	 * Returns the value of Id, not a key name: after setId("S01") it returns "S01", and before
	 * setId it returns null.
	 */
	@Override
	public String getPriKey() {
		return Id;
	}
	@Override
	public String getPriKeyValue() {
		return Name;
	}
	@Override
	public ContentValues getContentValues() {
		return null;
	}
	public List<BaseEntity> getChildItems() {
		return childItems;
	}
	public void setChildItems(List<BaseEntity> childItems) {
		this.childItems = childItems;
	}
	public int getAssetsType() {
		return AssetsType;
	}
	public void setAssetsType(int assetsType) {
		AssetsType = assetsType;
	}
	public double getSegmentTotalLength() {
		return SegmentTotalLength;
	}
	public void setSegmentTotalLength(double segmentTotalLength) {
		SegmentTotalLength = segmentTotalLength;
	}
	
}
