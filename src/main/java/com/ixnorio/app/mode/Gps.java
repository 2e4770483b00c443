package com.ixnorio.app.mode;

/**
 * The Class Gps.
 */
public class Gps {
	
	/**
	 * The wgLat : 纬度.
	 */
	private double wgLat;
	
	/**
	 * The wgLon : 经度.
	 */
	private double wgLon;
	
	/**
	 * Instantiates a new gps.
	 *
	 * @param wgLat the wg lat
	 * @param wgLon the wg lon
	 */
	public Gps(double wgLat, double wgLon) {
		super();
		// Fields are set through the setters, so a subclass that overrides them also takes effect
		// during construction.
		this.setWgLat(wgLat);
		this.setWgLon(wgLon);
	}
	
	/**
	 * Gets the 纬度.
	 *
	 * @return the wgLat
	 */
	public double getWgLat() {
		return wgLat;
	}
	
	/**
	 * 获取经度.
	 *
	 * @return the wgLon
	 */
	public double getWgLon() {
		return wgLon;
	}
	
	/**
	 * Sets the 纬度.
	 *
	 * @param wgLat the wgLat to set
	 */
	public void setWgLat(double wgLat) {
		this.wgLat = wgLat;
	}
	
	/**
	 * 设置经度.
	 *
	 * @param wgLon the wgLon to set
	 */
	public void setWgLon(double wgLon) {
		this.wgLon = wgLon;
	}
	
	@Override
	public String toString() {
		// Latitude first, then longitude, comma-separated with no space: wgLat 31.5 and wgLon
		// 120.3 give "31.5,120.3".
		return wgLat + "," + wgLon;
	}
}
