package com.jalnovex.contact.client.component.GeoTrans;

/**
 * Converts points between the coordinate systems used for Korean maps and measures distances.
 * GEO is WGS84 latitude/longitude, GRS80 latitude/longitude on the GRS80 ellipsoid (taken equal to
 * WGS84), KATEC and TM are Transverse Mercator grids on the Bessel ellipsoid of the Tokyo datum,
 * and UTMK the Transverse Mercator grid on GRS80.
 */
public class GeoTrans {
	public static final int GEO = 0;
	public static final int KATEC = 1;
	public static final int TM = 2;
	public static final int GRS80 = 3;
	public static final int UTMK = 4;

	private static final double EARTH_RADIUS_KM = 6371.0088;

	private static final double[] WGS84_ELLIPSOID = {6378137.0, 1 / 298.257223563};
	private static final double[] BESSEL_ELLIPSOID = {6377397.155, 1 / 299.1528128};
	/** Tokyo datum to WGS84, geocentric shift in metres for Korea. */
	private static final double[] TOKYO_TO_WGS84 = {-146.43, 507.89, 681.46};

	/** Projection: ellipsoid, central meridian, latitude of origin, scale, false easting, false northing. */
	private static final Projection KATEC_PROJECTION = new Projection(BESSEL_ELLIPSOID, 128, 38, 0.9999, 400000, 600000);
	private static final Projection TM_PROJECTION = new Projection(BESSEL_ELLIPSOID, 127, 38, 1.0, 200000, 500000);
	private static final Projection UTMK_PROJECTION = new Projection(WGS84_ELLIPSOID, 127.5, 38, 0.9996, 1000000, 2000000);

	/**
	 * Converts point from the system srcType to dstType (GEO, KATEC, TM, GRS80 or UTMK).
	 */
	public static GeoPoint convert(int srcType, int dstType, GeoPoint point) {
		if (srcType == dstType) {
			return new GeoPoint(point.getX(), point.getY());
		}
		return fromGeo(dstType, toGeo(srcType, point));
	}

	/**
	 * Great-circle distance in kilometres between two GEO points.
	 */
	public static double getDistancebyGeo(GeoPoint from, GeoPoint to) {
		double lat1 = Math.toRadians(from.getX());
		double lat2 = Math.toRadians(to.getX());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(to.getY() - from.getY());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static GeoPoint toGeo(int type, GeoPoint point) {
		switch (type) {
			case KATEC:
				return shiftDatum(KATEC_PROJECTION.inverse(point), BESSEL_ELLIPSOID, WGS84_ELLIPSOID, 1);
			case TM:
				return shiftDatum(TM_PROJECTION.inverse(point), BESSEL_ELLIPSOID, WGS84_ELLIPSOID, 1);
			case UTMK:
				return UTMK_PROJECTION.inverse(point);
			default:
				return point;
		}
	}

	private static GeoPoint fromGeo(int type, GeoPoint geo) {
		switch (type) {
			case KATEC:
				return KATEC_PROJECTION.forward(shiftDatum(geo, WGS84_ELLIPSOID, BESSEL_ELLIPSOID, -1));
			case TM:
				return TM_PROJECTION.forward(shiftDatum(geo, WGS84_ELLIPSOID, BESSEL_ELLIPSOID, -1));
			case UTMK:
				return UTMK_PROJECTION.forward(geo);
			default:
				return geo;
		}
	}

	/**
	 * Moves a latitude/longitude from one datum to the other through geocentric coordinates;
	 * direction 1 applies the Tokyo-to-WGS84 shift, -1 its reverse.
	 */
	private static GeoPoint shiftDatum(GeoPoint point, double[] fromEllipsoid, double[] toEllipsoid, int direction) {
		double a = fromEllipsoid[0];
		double e2 = fromEllipsoid[1] * (2 - fromEllipsoid[1]);
		double lat = Math.toRadians(point.getX());
		double lon = Math.toRadians(point.getY());
		double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
		double x = n * Math.cos(lat) * Math.cos(lon) + direction * TOKYO_TO_WGS84[0];
		double y = n * Math.cos(lat) * Math.sin(lon) + direction * TOKYO_TO_WGS84[1];
		double z = n * (1 - e2) * Math.sin(lat) + direction * TOKYO_TO_WGS84[2];

		a = toEllipsoid[0];
		e2 = toEllipsoid[1] * (2 - toEllipsoid[1]);
		double p = Math.sqrt(x * x + y * y);
		double newLat = Math.atan2(z, p * (1 - e2));
		for (int i = 0; i < 10; i++) {
			n = a / Math.sqrt(1 - e2 * Math.sin(newLat) * Math.sin(newLat));
			double height = p / Math.cos(newLat) - n;
			newLat = Math.atan2(z, p * (1 - e2 * n / (n + height)));
		}
		return new GeoPoint(Math.toDegrees(newLat), Math.toDegrees(Math.atan2(y, x)));
	}

	/**
	 * Transverse Mercator projection of one ellipsoid (series formulas after Snyder).
	 */
	private static class Projection {
		final double a;
		final double e2;
		final double ep2;
		final double lon0;
		final double lat0;
		final double k0;
		final double falseEasting;
		final double falseNorthing;

		Projection(double[] ellipsoid, double lon0, double lat0, double k0, double falseEasting, double falseNorthing) {
			this.a = ellipsoid[0];
			this.e2 = ellipsoid[1] * (2 - ellipsoid[1]);
			this.ep2 = e2 / (1 - e2);
			this.lon0 = Math.toRadians(lon0);
			this.lat0 = Math.toRadians(lat0);
			this.k0 = k0;
			this.falseEasting = falseEasting;
			this.falseNorthing = falseNorthing;
		}

		/** Meridian arc length from the equator to latitude phi. */
		double meridian(double phi) {
			double e4 = e2 * e2;
			double e6 = e4 * e2;
			return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
					- (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
					+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
					- (35 * e6 / 3072) * Math.sin(6 * phi));
		}

		GeoPoint forward(GeoPoint geo) {
			double phi = Math.toRadians(geo.getX());
			double lambda = Math.toRadians(geo.getY());
			double n = a / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
			double t = Math.tan(phi) * Math.tan(phi);
			double c = ep2 * Math.cos(phi) * Math.cos(phi);
			double aa = (lambda - lon0) * Math.cos(phi);

			double easting = falseEasting + k0 * n * (aa + (1 - t + c) * Math.pow(aa, 3) / 6
					+ (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(aa, 5) / 120);
			double northing = falseNorthing + k0 * (meridian(phi) - meridian(lat0) + n * Math.tan(phi)
					* (aa * aa / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(aa, 4) / 24
					+ (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(aa, 6) / 720));
			return new GeoPoint(northing, easting);
		}

		GeoPoint inverse(GeoPoint grid) {
			double e4 = e2 * e2;
			double e6 = e4 * e2;
			double m = meridian(lat0) + (grid.getX() - falseNorthing) / k0;
			double mu = m / (a * (1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
			double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
			double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
					+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
					+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
					+ (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);

			double sin1 = Math.sin(phi1);
			double c1 = ep2 * Math.cos(phi1) * Math.cos(phi1);
			double t1 = Math.tan(phi1) * Math.tan(phi1);
			double n1 = a / Math.sqrt(1 - e2 * sin1 * sin1);
			double r1 = a * (1 - e2) / Math.pow(1 - e2 * sin1 * sin1, 1.5);
			double d = (grid.getY() - falseEasting) / (n1 * k0);

			double phi = phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2
					- (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
					+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
			double lambda = lon0 + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
					+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / Math.cos(phi1);
			return new GeoPoint(Math.toDegrees(phi), Math.toDegrees(lambda));
		}
	}
}
