package com.jalnovex.contact.client.component;

import static org.junit.Assert.assertEquals;

import android.location.Address;
import android.location.Geocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/**
 * util.geoTrans and util.getDistanceString, which rest on GeoTrans, and util.getPositionFromAddress.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilGeoTest {

	@Test
	public void geoTransConvertsBetweenSystemsAndBack() {
		Util util = new Util();
		// The UTMK grid origin lies at 38N 127.5E; the result is "easting,northing".
		assertEquals("1000000.0,2000000.0", util.geoTrans("GEO", "UTMK", "38", "127.5"));

		// Seoul city hall to KATEC and back; "y,x" output is fed back in x, y order.
		String[] katec = util.geoTrans("GEO", "KATEC", "37.5665", "126.978").split(",");
		assertEquals(309913, Double.parseDouble(katec[0]), 1);
		assertEquals(552080, Double.parseDouble(katec[1]), 1);
		String[] geo = util.geoTrans("KATEC", "GEO", katec[1], katec[0]).split(",");
		assertEquals(126.978, Double.parseDouble(geo[0]), 1e-6);
		assertEquals(37.5665, Double.parseDouble(geo[1]), 1e-6);
	}

	@Test
	public void distanceStringOfAKilometreOrMoreIsInKilometres() {
		Util util = new Util();
		// Seoul to Busan is about 325 km.
		assertEquals("325.11km", util.getDistanceString(37.5665, 126.978, 35.1796, 129.0756));
		// metres below a kilometre: MainActivityTest.utilMeasuresDistancesAndFormatsPhoneNumbers
	}

	/** A geocoder that matches no name. */
	@Implements(Geocoder.class)
	public static class GeocoderWithoutMatches {
		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			return Collections.emptyList();
		}
	}

	@Test
	@Config(shadows = GeocoderWithoutMatches.class)
	public void positionOfAnAddressTheGeocoderCannotMatchIsEmpty() {
		Util util = new Util();
		util.initBase(RuntimeEnvironment.getApplication(), null, null, null);
		assertEquals("", util.getPositionFromAddress("1 Park Road"));
	}
}
