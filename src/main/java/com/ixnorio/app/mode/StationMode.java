/*
 * Describes one station as read from a JSON object: id, name, coordinates, two counts, a selection
 * flag and a distance, with setters for all fields but distance so they can change after parsing.
 * Coordinates and distance stay strings, so callers must parse them before doing arithmetic.
 */
package com.ixnorio.app.mode;

import org.json.JSONObject;

public class StationMode {
	private String id;
	private String name;
	private String longitude;
	private String latitude;
	private int disHireNum;
	private int enHireNum;
	/**
	 * Read from the isSelected key; optBoolean yields false when the key is missing, and
	 * setIsSelected changes it afterwards.
	 */
	private boolean isSelected;
	private String distance;
	public StationMode(JSONObject jo) {
		super();
		this.id = jo.optString("id");
		this.name = jo.optString("name");
		this.longitude = jo.optString("longitude");
		this.latitude = jo.optString("latitude");
		// optInt yields 0 for a missing or non-numeric value, so a missing count looks the same as
		// a real zero.
		this.disHireNum = jo.optInt("disHireNum");
		this.enHireNum = jo.optInt("enHireNum");
		this.isSelected = jo.optBoolean("isSelected");
		this.distance = jo.optString("distance");
	}
	public int getDisHireNum() {
		return disHireNum;
	}
	public String getDistance() {
		return distance;
	}
	public int getEnHireNum() {
		return enHireNum;
	}
	public String getId() {
		return id;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getName() {
		return name;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setDisHireNum(int disHireNum) {
		this.disHireNum = disHireNum;
	}
	public void setEnHireNum(int enHireNum) {
		this.enHireNum = enHireNum;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setName(String name) {
		this.name = name;
	}
}
