/*
 * Describes one bridge asset: identifiers, name, department and geo info codes and names,
 * coordinates, road id, asset type, full length, a deletion flag and a list of child entities. It
 * is mostly plain accessors. Unlike the other entities here, it answers getPriKey and
 * getPriKeyValue from its own fields, BridgeId and BridgeName, while the table name and
 * ContentValues stay null.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

/**
 * 信息类1
 *
 */
public class BridgeInfoContract extends BaseEntity{

	private static final long serialVersionUID = 8085293071868531096L;
	private String BrId;
	private String BridgeId;
	private String BridgeName;
	private String DepartmentId;
	private String DeptInfoCode;
	private String DeptInfoName;
	private String GeoInfoCode;
	private String GeoInfoId;
	private String GeoInfoName;
	/**
	 * IsDel is an int, so it reads 0 until setIsDel is called.
	 */
	private int IsDel;
	private String Latitude;
	private String Longitude;
	private String RoadId;
	/**
	 * AssetsType is an int and likewise defaults to 0 when never set.
	 */
	private int AssetsType;
	/**
	 * FullLength is a double, 0.0 by default. Unlike the coordinates, which are kept as strings,
	 * it is held as a number.
	 */
	private double FullLength;
	/**
	 * Starts empty and typed as BaseEntity. getChildItems returns this same list, so callers can
	 * add children without calling setChildItems.
	 */
	private List<BaseEntity> childItems = new ArrayList<BaseEntity>();
	public int getIsDel() {
		return IsDel;
	}
	public void setIsDel(int isDel) {
		IsDel = isDel;
	}
	public List<BaseEntity> getChildItems() {
		return childItems;
	}
	public void setChildItems(List<BaseEntity> childItems) {
		this.childItems = childItems;
	}
	public String getBrId() {
		return BrId;
	}
	public void setBrId(String brId) {
		BrId = brId;
	}
	public String getBridgeId() {
		return BridgeId;
	}
	public void setBridgeId(String bridgeId) {
		BridgeId = bridgeId;
	}
	public String getBridgeName() {
		return BridgeName;
	}
	public void setBridgeName(String bridgeName) {
		BridgeName = bridgeName;
	}
	public String getDepartmentId() {
		return DepartmentId;
	}
	public void setDepartmentId(String departmentId) {
		DepartmentId = departmentId;
	}
	public String getDeptInfoCode() {
		return DeptInfoCode;
	}
	public void setDeptInfoCode(String deptInfoCode) {
		DeptInfoCode = deptInfoCode;
	}
	public String getDeptInfoName() {
		return DeptInfoName;
	}
	public void setDeptInfoName(String deptInfoName) {
		DeptInfoName = deptInfoName;
	}
	public String getGeoInfoCode() {
		return GeoInfoCode;
	}
	public void setGeoInfoCode(String geoInfoCode) {
		GeoInfoCode = geoInfoCode;
	}
	public String getGeoInfoId() {
		return GeoInfoId;
	}
	public void setGeoInfoId(String geoInfoId) {
		GeoInfoId = geoInfoId;
	}
	public String getGeoInfoName() {
		return GeoInfoName;
	}
	public void setGeoInfoName(String geoInfoName) {
		GeoInfoName = geoInfoName;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	
	@Override
	public String getTableName() {
		return null;
	}

	/**
	 * Returns the BridgeId value rather than a column name, so it is null until setBridgeId is
	 * called.
	 */
	@Override
	public String getPriKey() {
		return BridgeId;
	}

	/**
	 * Returns the name, not the id. A bridge with BridgeId "B1" and BridgeName "North" yields key
	 * "B1" and key value "North".
	 */
	@Override
	public String getPriKeyValue() {
		return BridgeName;
	}

	@Override
	public ContentValues getContentValues() {
		return null;
	}
	public String getRoadId() {
		return RoadId;
	}
	public void setRoadId(String roadId) {
		RoadId = roadId;
	}
	public int getAssetsType() {
		return AssetsType;
	}
	public void setAssetsType(int assetsType) {
		AssetsType = assetsType;
	}
	public double getFullLength() {
		return FullLength;
	}
	public void setFullLength(double fullLength) {
		FullLength = fullLength;
	}

}
