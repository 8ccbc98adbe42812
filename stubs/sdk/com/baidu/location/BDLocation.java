// Stand-in for the Baidu location SDK's fix: the values the device stand-in LocationClient reports.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String address;
	private final String city;

	public BDLocation(double latitude, double longitude, String address, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public float getRadius() {
		return 30f;
	}

	public float getDerect() {
		return 0f;
	}
}
