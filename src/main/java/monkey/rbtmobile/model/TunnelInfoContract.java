/*
 * Describes one tunnel: a deletion flag, coordinates and a centre pile number held as strings,
 * department and geographic info, the tunnel's code, id, name and type, the id of its road, an int
 * assets type, a length and a list of child BaseEntity items. getPriKey and getPriKeyValue return
 * TunnelId and TunnelName, just as SegmentContract returns Id and Name, while getTableName and
 * getContentValues return null. Values are stored exactly as passed, without checks.
 */
package monkey.rbtmobile.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

public class TunnelInfoContract extends BaseEntity{

	private static final long serialVersionUID = 3975899681299169262L;
	// IsDel、Latitude、Longitude、CenterPileno、DepartmentId、GeoInfoCode、GeoInfoId 、GeoInfoName、TunnelCode 、TunnelId
	// 、TunnelName 、TunnelType、RoadId 
	private int IsDel;
	/**
	 * Latitude and Longitude are strings, so any numeric use needs parsing by the caller.
	 */
	private String Latitude;
	private String Longitude;
	private String CenterPileno;
	private String DepartmentId;
	private String GeoInfoCode;
	private String GeoInfoId;
	private String GeoInfoName;
	private String TunnelCode;
	private String TunnelId;
	private String TunnelName;
	private String TunnelType;
	/**
	 * Ties the tunnel to a road only through this string; no road object is held.
	 */
	private String RoadId;
	private int AssetsType;
	/**
	 * Defaults to 0.0 and is stored as given.
	 */
	private double TunnelLength;
	
	/**
	 * Starts empty, so getChildItems returns a non-null list until setChildItems stores another
	 * reference, null included.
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

	public String getCenterPileno() {
		return CenterPileno;
	}

	public void setCenterPileno(String centerPileno) {
		CenterPileno = centerPileno;
	}

	public String getDepartmentId() {
		return DepartmentId;
	}

	public void setDepartmentId(String departmentId) {
		DepartmentId = departmentId;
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

	public String getTunnelName() {
		return TunnelName;
	}

	public void setTunnelName(String tunnelName) {
		TunnelName = tunnelName;
	}

	public String getTunnelType() {
		return TunnelType;
	}

	public void setTunnelType(String tunnelType) {
		TunnelType = tunnelType;
	}

	@Override
	public String getTableName() {
		return null;
	}

	/**
	 * Returns the TunnelId value itself: "T7" after setTunnelId("T7"), and null before it is set.
	 */
	@Override
	public String getPriKey() {
		return TunnelId;
	}

	/**
	 * Returns TunnelName, giving the key pair (TunnelId, TunnelName).
	 */
	@Override
	public String getPriKeyValue() {
		return TunnelName;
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

	public double getTunnelLength() {
		return TunnelLength;
	}

	public void setTunnelLength(double tunnelLength) {
		TunnelLength = tunnelLength;
	}
}
