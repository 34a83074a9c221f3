/*
 * A latitude and longitude pair in degrees, which Bmob.encode writes as a typed GeoPoint object.
 */
package cn.bmob;

/**
 * 地理坐标点（纬度、经度，单位：度）
 */
public class BmobGeoPoint {
	public static final double EARTH_RADIUS_MILES = 3958.8;
	public static final double EARTH_RADIUS_KM = 6371.0;

	public double latitude;
	public double longitude;

	public BmobGeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
