/*
 * Frame layout for a camera view with a compass overlay. A camera preview fills the layout with a
 * transparent compass rose stacked on top. Acceleration callbacks low-pass filter the readings
 * into gravity, heading callbacks rotate the compass, and location updates fetch XML from the URL
 * in the gpsUpdateSource attribute and run it through a SAX parser with external entities turned
 * off. setDefaultLayout places the compass by offsets scaled to the parent.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.location.Location;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.fenmevex.moml.core.framework.CompassRoseView;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MOMLUIAR extends MOMLUIFrameLayout{
	/**
	 * These lists are handed to CompassRoseView and are not written in this class.
	 */
	private ArrayList<Object> accelerations = new ArrayList<Object>();
	private ArrayList<Object> headings = new ArrayList<Object>();
	private double[] gravity = new double[ 3 ];
	private double heading = 0;
	private ArrayList locations;

	private CameraView cameraView;
	private CompassRoseView compassView;

	private String gpsUrl;

	public MOMLUIAR(MOMLContext scriptContext, MOMLUIFrameLayout parent, ElementBuilder elementBuilder) {
		super(scriptContext, parent, elementBuilder);
		cameraView = new CameraView(getWindowContext());
		// Added first, so the compass added next draws above the preview.
		addView(cameraView);
		
		compassView = new CompassRoseView(getWindowContext(), accelerations, headings);
		// Color 0 is fully transparent, so the preview shows through.
		compassView.setBackgroundColor(0);
		addView(compassView);

		gpsUrl = elementBuilder.getAttrValue("gpsUpdateSource");
		locations = new ArrayList();
	}

	public void AccelerationChanged(float x, float y, float z) {
		Math.sqrt( x*x + y*y + z*z );

		// low-pass filter of the normalized acceleration
		gravity[ 0 ] = (float)(x / -9.81) * 0.2 + gravity[ 0 ] * 0.8;
		gravity[ 1 ] = (float)(y / -9.81) * 0.2 + gravity[ 1 ] * 0.8;
		gravity[ 2 ] = (float)(z / -9.81) * 0.2 + gravity[ 2 ] * 0.8;
		if( heading != 0 ) {
			locations.size();
		}
	}

	public void HeadingChanged(float newHeading, float y, float z) {
		heading = newHeading;
		// The angle is negated so the rose turns against the device's heading.
		compassView.setAngle(-newHeading);
		compassView.invalidate();
	}

	public void LocationUpdated(Location location) {
		GatedLog.logDebug("UIMOMLAR", "Latitude : " + location.getLatitude());
		GatedLog.logDebug("UIMOMLAR", "Longitude : " + location.getLongitude());
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser sp = factory.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// With both external entity features off, the parser will not fetch external files
			// that the document references.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The location is only logged; the request goes to the configured URL as it is.
			String request = this.gpsUrl;
			GatedLog.logDebug("UIMOMLAR", "request url: " + request);
			URL url;

			url = new URL(request);

			URLConnection urlConnection = url.openConnection();
			urlConnection.connect();
			InputStream is = urlConnection.getInputStream();

			try {
				xr.parse(new InputSource(is));
			} finally {
				// The stream is closed even when parsing throws; any error, such as a missing or
				// malformed URL, is only logged.
				is.close();
			}
		} catch (Exception e) {
			GatedLog.logDebug("UIMOMLAR", "LocationUpdated... error: " + e.toString());
		}
	}

	@Override
	public void setDefaultLayout(String params) {
		super.setDefaultLayout(params);

		// Base left, top, width and height scaled by the parent ratios; the compound assignment
		// truncates to int, e.g. a width ratio of 1.5 gives left 300 and a left margin of 350.
		// Only the left and top values are used; the compass stays 110 by 110 px.
		int[] values = new int[]{200, 280, 110, 110};
		values[0] *= getParentWidthRatio();
		if(values[1] > 0)
			values[1] *= getParentHeightRatio();

		if(values[2] > 0)
			values[2] *= getParentWidthRatio();

		if(values[3] > 0)
			values[3] *= getParentHeightRatio();

		FrameLayout.LayoutParams fParam = new FrameLayout.LayoutParams(110, 110);
		fParam.gravity = Gravity.TOP | Gravity.LEFT;
		fParam.topMargin = values[1] + 55;
		fParam.leftMargin = values[0] + 50;
		compassView.setLayoutParams(fParam);
		compassView.invalidate();
	}
}
