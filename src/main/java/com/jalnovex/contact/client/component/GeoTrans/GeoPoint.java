package com.jalnovex.contact.client.component.GeoTrans;

/**
 * A point in one of GeoTrans's coordinate systems. For geographic systems x is the latitude and y
 * the longitude in degrees; for projected systems x is the northing and y the easting in metres.
 */
public class GeoPoint {
	private final double x;
	private final double y;

	public GeoPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
