package org.fenmevex.moml.framework.pub.object.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.fenmevex.moml.core.framework.GpsLastKnownFallbackTask;
import org.fenmevex.moml.core.framework.GpsLocationListener;
import org.fenmevex.moml.core.framework.GpsNetworkFallbackTask;
import org.fenmevex.moml.core.framework.LogPrinter;
import org.fenmevex.moml.core.framework.ReflectiveCallback;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * <p>
 * GPS 객체
 * <p>
 */
public class MOMLGpsDevice extends ScriptBaseObject {
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.device.MOMLGpsDevice";
	public static ObjectApiInfo objApiInfo;

	private String 			providerName;	// GPS 제공자 이름
	private LocationManager locationManager;
	private boolean	updatesRequested = false;
	private double	lastGeocodedLatitude;
	private double  lastGeocodedLongitude;
	List			cachedAddresses;
	private boolean started = false;
	private ReflectiveCallback locationClient;
	final private String notEnabledLabel = "not enable";
	final private String enabledLabel = "enable";
	private CallContext callContext;
	private Location lastLocation = null;

	private String fallbackProvider = null;

	private static boolean momlLocationClientEnabled = true;

	public MOMLGpsDevice(MOMLContext momlContext) {
		super(momlContext);
		
		locationManager = null;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			// Built once on first call. The third argument is the parameter count, e.g. 2 for
			// address(latitude, longitude).
			objApiInfo = ObjectApiInfo.createObjectApiInfo("device.gps", "1.1.8", "1.1.0", "", MOMLGpsDevice.class.getSuperclass());

			objApiInfo.registerMethod("status", null, 0, "1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("enabled", null, 0, "1.1.5.dev", "1.1.5", "");
			objApiInfo.registerMethod("readyGPS", "start", 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("start", null, 0, "1.1.5", "1.1.5", "");
			objApiInfo.registerMethod("updateSpeed", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("longitude", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("latitude", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("removeGPS", null, 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("stop", "removeGPS", 0, "1.1.5", "1.1.5", "");
			objApiInfo.registerMethod("address", null, 2, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("country", null, 2, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("locality", null, 2, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("subLocality", null, 2, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("thoroughfare", null, 2, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("subThoroughfare", null, 2, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("adminArea", null, 2, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("accuracy", null, 0, "1.1.0.dev", "1.1.0", "");
		}
		return objApiInfo;
	}

	public static boolean isMomlLocationClientEnabled() {
		return momlLocationClientEnabled;
	}

	public static void setMomlLocationClientEnabled(boolean momlLocationClientEnabled) {
		MOMLGpsDevice.momlLocationClientEnabled = momlLocationClientEnabled;
	}

	@Override
	public String getDefaultName() {
		return "device.gps";
	}

	/**
	 * GPS 이용 가능 여부
	 * <blockquote>
	 * @return gps를 이용할 수 있을 때엔 true, 그렇지 않을 때엔 false 리턴
	 */
	public boolean enabled() {
		
		if (locationManager == null)
			initLocationManager();

		// A SecurityException from either check is reported as not enabled instead of propagating.
		try {
			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				   || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException ex) {
		}

		return false;
	}

	public String status() {
		// Permission state is checked first. Provider checks run only when it is none of
		// restricted, denied or unasked.
		String byPermission = getMomlContext().getPermissionStatus("android.permission.ACCESS_FINE_LOCATION");

		if (byPermission.equals("restricted"))
			return "restricted";
		// user denied to use geolocation for app?
		if (byPermission.equals("denied"))
			return "userDenied";
		// request to user to determine access
		if (byPermission.equals("unasked"))
			return "notDetermined";

		if (locationManager == null)
			initLocationManager();

		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean netEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		if (gpsEnabled && netEnabled) {
			return "enabled";
		} else if (gpsEnabled) {
			return "gpsOnly";
		} else if (netEnabled) {
			return "networkOnly";
		} else {
			return "disabled";
		}
	}

	/**
	 * GPS 장치 시작
	 * <blockquote>
	 * 주어진 GPS 프로바이더에 대해 시간, 거리 변경 시작
	 * <blockquote>
	 * GPS를 이용하려면 퍼미션 설정이 필요함 (android.permission.ACCESS_FINE_LOCATION)
	 * <blockquote>
	 */
	public void start() {
		// When requestPermission returns false, nothing is initialized and no fallback task is
		// posted.
		if (!getMomlContext().requestPermission("android.permission.ACCESS_FINE_LOCATION", "device.gps.permission"))
			return;
			
		if (locationManager == null)
			initLocationManager();

		startLocationUpdates();
	}
	
	/**
	 * GPS 장치 제거
	 * <blockquote>
	 * LocationManager.removeUpdates()로 업데이트 위치 리스너 제거
	 * <blockquote>
	 * 객체 제거 시 자동으로 호출됨
	 * <blockquote>
	 */
	public void removeGPS() {
		// Does nothing when no LocationManager was ever created. Exceptions are swallowed because
		// this also runs from onDestroyObject.
		if (locationManager != null) {
			try {
				// Both flags are cleared before stopping, so even if the stop call throws, the
				// next start() selects a provider again.
				started = false;
				updatesRequested = false;
				// Stops through the same path startLocationUpdates used: the reflective client
				// when it was loaded, otherwise the LocationManager listener.
				if (locationClient != null) {
					locationClient.invokeStop();
				} else {
					locationManager.removeUpdates(locationListener);
				}
			} catch(Exception ex) {
			}
		}
	}

	@Override
	public void onDestroyObject() {
		removeGPS();
	}
	
	private void initLocationManager() {
		if (locationManager == null) {
			locationManager = (LocationManager)getMomlContext().getMomlView().getContext().getSystemService(Context.LOCATION_SERVICE);

			boolean locationClientAvailable = false;
			boolean playServiceAvailable = false;
			try {
				// Class.forName throws when the class is absent, and the catch turns that into
				// false.
				Class<?> locationUtilsClass = Class.forName("org.fenmevex.moml.component.locationclient.LocationUtils");
				// MOMLLocationClient 컴포넌트 확인
				if (locationUtilsClass != null) {
					locationClientAvailable = true;
				}
			} catch(Exception ex) {
				locationClientAvailable = false;
			}

			if (locationClientAvailable) {
				try {
					Class<?> locationRequestClass = Class.forName("com.google.android.gms.location.LocationRequest");
					// 구글 Play Service 확인
					if (locationRequestClass != null) {
						playServiceAvailable = true;
					}
				} catch(Exception ex) {
					playServiceAvailable = false;
				}

				if (!playServiceAvailable) {
					// Set only when the client component exists without Play Services. With
					// neither present, no error is set.
					getMomlContext().setError("gps.library", "library load error", "Google Play Service library is not found.");
				}
			}

			// The reflective client is used only when both the component class and the Play
			// Services class load. In every other case locationClient stays null and the plain
			// LocationManager path is used.
			if (locationClientAvailable && playServiceAvailable) {
				// MOMLLocationClient 동적 로딩
				try {
					Class<?> locationClientClass = Class.forName("org.fenmevex.moml.component.locationclient.MOMLLocationClient");
					// The client must offer a (Context, LocationListener) constructor and
					// no-argument startPeriodicUpdates and stopPeriodicUpdates. Any lookup failure
					// lands in the catch and leaves locationClient null.
					Constructor<?> constructor = locationClientClass.getConstructor(new Class[] {Context.class, LocationListener.class});
					// locationListener is declared further down, but field initializers run before
					// the constructor body, so it is already set here. The client and the
					// LocationManager path share this one listener.
					Object locationClientObject = constructor.newInstance(new Object[] {getMomlContext().getMomlView().getContext(), locationListener});
					Method startMethod = locationClientClass.getMethod("startPeriodicUpdates");
					Method stopMethod = locationClientClass.getMethod("stopPeriodicUpdates");

					if (locationClientClass != null && locationClientObject != null && startMethod != null && stopMethod != null) {
						locationClient = new ReflectiveCallback(this);
						locationClient.targetClass = locationClientClass;
						locationClient.target = locationClientObject;
						locationClient.startMethod = startMethod;
						locationClient.stopMethod = stopMethod;
					}

					LogPrinter.printDebug("MOML", "MOMLLocationClient gps initialized.");
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Provider selection runs only while not started, but the last-known fallback task is posted
	 * on every call, including repeated start() calls.
	 */
	private void startLocationUpdates() {
		// Becomes 3000 only when a network fallback is queued. The last-known fallback then fires
		// at 6000 ms instead of 3000 ms, so the switch to network gets its full wait first.
		int afterDelay = 0;

		if (!started) {
			Criteria criteria;

			criteria = new Criteria();
			// Empty Criteria with enabledOnly true yields the best enabled provider, or null when
			// none is enabled.
			providerName = locationManager.getBestProvider(criteria, true);
			if (providerName != null) {
				// started is set only when a provider exists, so a later start() retries selection
				// instead of skipping it.
				started = true;
				if (locationClient != null) {
					locationClient.invokeStart();
				} else {
					if (!providerName.equals(LocationManager.GPS_PROVIDER))
						LogPrinter.printInfo("MOML", "gps GPS_PROVIDER is not available. using " + providerName);
					if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
						LogPrinter.printInfo("MOML", "gps GPS_PROVIDER is disabled");
					if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
						LogPrinter.printInfo("MOML", "gps NETWORK_PROVIDER is disabled");
					if (!locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER))
						LogPrinter.printInfo("MOML", "gps PASSIVE_PROVIDER is disabled");

					// Updates at most every 3000 ms, and only after a move of at least 10 m.
					locationManager.requestLocationUpdates(providerName, 3000, 10, locationListener);
					updatesRequested = true;

					// Queued only for an enabled provider other than network. The client path
					// above never queues it.
					if (!providerName.equals(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(providerName)) {
						// 3초 이후에 응답이 없을 때, 네트워크로 자동 전환
						afterDelay = 3000;
						getMomlContext().mainUIHandler.postDelayed(new GpsNetworkFallbackTask(this), afterDelay);
					}
				}
			} else {
				try {
					if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						getMomlContext().setError("gps.userPermission", "user permission error", "check gps setting.");
					}
				} catch (SecurityException ex) {
					// When isProviderEnabled throws, this check picks the message: an ungranted
					// permission is named, and a granted one points at the manifest.
					if (getMomlContext().getMomlView().getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						getMomlContext().setError("gps.permission", "permission error", "\"android.permission.ACCESS_FINE_LOCATION\"");
					} else {
						getMomlContext().setError("gps.permission", "permission error", "check permissions in AndroidManifest.xml");
					}
				}
			}
		}

		// 3초 이후 timeout 처리, 네트워크 자동 전환을 기다리는 경우엔 그 시간만큼 늦춤
		getMomlContext().mainUIHandler.postDelayed(new GpsLastKnownFallbackTask(this), 3000 + afterDelay);
	}

	/**
	 * GPS 장치 업데이트 시 속도 계산
	 * <blockquote>
	 * @return 마지막 위치의 속도 리턴 (위치 정보가 없거나 GPS를 이용할 수 없으면 0)
	 */
	public float updateSpeed() {
		// Unlike latitude() and longitude(), this does not read the last known location, so it
		// returns 0 until lastLocation has been set.
		if (lastLocation != null && enabled()) {
			if (lastLocation != null)
				return lastLocation.getSpeed();
		}
		
		return 0;
	}
	
	/**
	 * 마지막 위치의 경도 리턴
	 * <blockquote>
	 * @return 경도 (위치 정보가 없거나 GPS를 이용할 수 없으면 0)
	 */
	public float longitude() {
		// Reads the last known fix when nothing is stored yet, so a value can appear before the
		// first listener update. It does nothing before start() has chosen a provider.
		loadLastKnownLocation();
		// The double is narrowed to float. Near 127 degrees, float steps are about 7.6e-6 degrees,
		// roughly 0.85 m.
		if (lastLocation != null && enabled())
			return (float)lastLocation.getLongitude();
		return 0;
	}

	/**
	 * 마지막 위치의 위도 리턴
	 * <blockquote>
	 * @return 위도 (위치 정보가 없거나 GPS를 이용할 수 없으면 0)
	 */
	public float latitude() {
		loadLastKnownLocation();
		if (lastLocation != null && enabled())
			return (float)lastLocation.getLatitude();
		return 0;
	}

	/**
	 * 마지막 위치의 정확도 리턴
	 * <blockquote>
	 * @return 정확도 (위치 정보가 없거나 GPS를 이용할 수 없으면 0)
	 */
	public float accuracy() {
		if (lastLocation != null && enabled()) {
			return lastLocation.getAccuracy();
		}
		return 0;
	}
	
	/**
	 * 주어진 위도(latitude)/경도(longitude)의 전체 주소 리턴
	 * <blockquote>
	 * 1. address(double, double, int)활용
	 * <blockquote>
	 * @param latitude 위도
	 * <blockquote>
	 * @param longitude 경도
	 * <blockquote>
	 * @return 입력 위치에 대한 전체 주소 리턴
	 * <blockquote>
	 */
	public String address(double latitude, double longitude) {
		return address(latitude, longitude, 0);
	}

	/**
	 * 주어진 위도(latitude)/경도(longitude)의 주소 리턴
	 * <blockquote>
	 * 1. address(double, double, int)활용
	 * <blockquote>
	 * int 값은 0 - 7까지 (0 : 모든 주소, 1 : 국가, 2 : 시/도, 3 : 군/구, 4 : 읍/면/동, 5 : 리, 6 : 도로, 7 : 건물 번호)
	 * <blockquote>
	 * 2. 주소 정보를 위해 Geocoder 사용하는데, Geocoder가 내부적으로 인터넷 접속이 필요하기 때문에 AndroidManifest.xml 파일에 "android.permission.INTERNET" 권한 설정 필수
	 * <blockquote>
	 * @param latitude 위도 069
	 * <blockquote>
	 * @param longitude 경도 127
	 * <blockquote>
	 * @param addressType 주소 종류
	 * <blockquote>
	 * @return 입력 위치에 대한 전체 주소(혹은 매개변수에 따른 부분 주소) 리턴
	 * <blockquote>
	 */
	public String address(double latitude, double longitude, int addressType) {
		String strAddrMsg;
		
		try {
			List results;
			
			// 같은 위치에 대한 반복 조회 방지용
			if (Math.abs(latitude - lastGeocodedLatitude) < 0.00001 && Math.abs(longitude - lastGeocodedLongitude) < 0.00001) {
				results = cachedAddresses;
			} else {
				Geocoder coder;
				
				coder = new Geocoder(getMomlContext().getMomlView().getContext(), Locale.getDefault());

				// Asks for up to 5 matches, but only the first is used below. A Geocoder exception
				// skips the cache update and yields "No address found".
				results = coder.getFromLocation(latitude, longitude, 5);
				lastGeocodedLatitude = latitude;
				lastGeocodedLongitude = longitude;
				// Null or empty results are cached too, so repeating that position returns "No
				// address found" without a new lookup.
				cachedAddresses = results;
			}

			if (results == null || results.isEmpty()) {
				return "No address found";
			}

			Address address = (Address)results.get(0);

			if (addressType == 0) {
				String curAddr;
				int	   index;
				StringBuffer addrMsg;

				addrMsg = new StringBuffer();
				// getAddressLine returns null past the last line. Each line is followed by a
				// space, so two lines give "line0 line1 ".
				for (index = 0;;index++) {
					if ((curAddr = address.getAddressLine(index)) == null)
						break;

					addrMsg.append(curAddr + " ");
				}
				strAddrMsg = addrMsg.toString();
			} else if (addressType == 1) {
				strAddrMsg = address.getCountryName();
			} else if (addressType == 2) {
				strAddrMsg = address.getAdminArea();
			} else if (addressType == 3) {
				strAddrMsg = address.getSubAdminArea();
			} else if (addressType == 4) {
				strAddrMsg = address.getLocality();
			} else if (addressType == 5) {
				strAddrMsg = address.getSubLocality();
			} else if (addressType == 6) {
				strAddrMsg = address.getThoroughfare();
			} else if (addressType == 7) {
				strAddrMsg = address.getSubThoroughfare();
			} else {
				strAddrMsg = "No address found";
			}
		} catch (Exception ex) {
			strAddrMsg = "No address found";
		}

		// A match lacking the requested field gives an empty string, distinct from "No address
		// found".
		if (strAddrMsg == null)
			strAddrMsg = "";

		return strAddrMsg;
	}
	
	/**
	 * 주어진 위도(latitude)/경도(longitude)의 국가명 리턴
	 * <blockquote>
	 * 1. address(double, double, int)활용
	 * <blockquote>
	 * 2. 주소 정보를 위해 Geocoder 사용하는데, Geocoder가 내부적으로 인터넷 접속이 필요하기 때문에 AndroidManifest.xml 파일에 "android.permission.INTERNET" 권한 설정 필수
	 * <blockquote>
	 * @param latitude 위도 069
	 * <blockquote>
	 * @param longitude 경도 127
	 * <blockquote>
	 * @return 입력 위치에 대한 국가 주소 리턴
	 * <blockquote>
	 */
	public String country(double latitude, double longitude) {
		return address(latitude, longitude, 1);
	}

	/**
	 * 주어진 위도(latitude)/경도(longitude)의 시/도 리턴
	 * <blockquote>
	 * 1. address(double, double, int)활용
	 * <blockquote>
	 * 2. 주소 정보를 위해 Geocoder 사용하는데, Geocoder가 내부적으로 인터넷 접속이 필요하기 때문에 AndroidManifest.xml 파일에 "android.permission.INTERNET" 권한 설정 필수
	 * <blockquote>
	 * @param latitude 위도 069
	 * <blockquote>
	 * @param longitude 경도 127
	 * <blockquote>
	 * @return 입력 위치에 대한 시/도 주소 리턴
	 * <blockquote>
	 */
	public String adminArea(double latitude, double longitude) {
		return address(latitude, longitude, 2);
	}

	/**
	 * 주어진 위도(latitude)/경도(longitude)의 군/구 리턴
	 * <blockquote>
	 * 1. address(double, double, int)활용
	 * <blockquote>
	 * 2. 주소 정보를 위해 Geocoder 사용하는데, Geocoder가 내부적으로 인터넷 접속이 필요하기 때문에 AndroidManifest.xml 파일에 "android.permission.INTERNET" 권한 설정 필수
	 * <blockquote>
	 * @param latitude 위도 069
	 * <blockquote>
	 * @param longitude 경도 127
	 * <blockquote>
	 * @return 입력 위치에 대한 군/구 주소 리턴
	 * <blockquote>
	 */
	public String subAdminArea(double latitude, double longitude) {
		return address(latitude, longitude, 3);
	}

	/**
	 * 주어진 위도(latitude)/경도(longitude)의 읍/면/동 리턴
	 * <blockquote>
	 * 1. address(double, double, int)활용
	 * <blockquote>
	 * 2. 주소 정보를 위해 Geocoder 사용하는데, Geocoder가 내부적으로 인터넷 접속이 필요하기 때문에 AndroidManifest.xml 파일에 "android.permission.INTERNET" 권한 설정 필수
	 * <blockquote>
	 * @param latitude 위도 069
	 * <blockquote>
	 * @param longitude 경도 127
	 * <blockquote>
	 * @return 입력 위치에 대한 읍/면/동 주소 리턴
	 * <blockquote>
	 */
	public String locality(double latitude, double longitude) {
		return address(latitude, longitude, 4);
	}

	/**
	 * 주어진 위도(latitude)/경도(longitude)의 리 리턴
	 * <blockquote>
	 * 1. address(double, double, int)활용
	 * <blockquote>
	 * 2. 주소 정보를 위해 Geocoder 사용하는데, Geocoder가 내부적으로 인터넷 접속이 필요하기 때문에 AndroidManifest.xml 파일에 "android.permission.INTERNET" 권한 설정 필수
	 * <blockquote>
	 * @param latitude 위도 069
	 * <blockquote>
	 * @param longitude 경도 127
	 * <blockquote>
	 * @return 입력 위치에 대한 리 주소 리턴
	 * <blockquote>
	 */
	public String subLocality(double latitude, double longitude) {
		return address(latitude, longitude, 5);
	}

	/**
	 * 주어진 위도(latitude)/경도(longitude)의 도로 리턴
	 * <blockquote>
	 * 1. address(double, double, int)활용
	 * <blockquote>
	 * 2. 주소 정보를 위해 Geocoder 사용하는데, Geocoder가 내부적으로 인터넷 접속이 필요하기 때문에 AndroidManifest.xml 파일에 "android.permission.INTERNET" 권한 설정 필수
	 * <blockquote>
	 * @param latitude 위도 069
	 * <blockquote>
	 * @param longitude 경도 127
	 * <blockquote>
	 * @return 입력 위치에 대한 도로 주소 리턴
	 * <blockquote>
	 */
	public String thoroughfare(double latitude, double longitude) {
		return address(latitude, longitude, 6);
	}

	/**
	 * 주어진 위도(latitude)/경도(longitude)의 건물 번호 리턴
	 * <blockquote>
	 * 1. address(double, double, int)활용
	 * <blockquote>
	 * 2. 주소 정보를 위해 Geocoder 사용하는데, Geocoder가 내부적으로 인터넷 접속이 필요하기 때문에 AndroidManifest.xml 파일에 "android.permission.INTERNET" 권한 설정 필수
	 * <blockquote>
	 * @param latitude 위도 069
	 * <blockquote>
	 * @param longitude 경도 127
	 * <blockquote>
	 * @return 입력 위치에 대한 건물 번호 주소 리턴
	 * <blockquote>
	 */
	public String subThoroughfare(double latitude, double longitude) {
		return address(latitude, longitude, 7);
	}

	/**
	 * 위치가 변경되면 변경 시점에 위도/경도 정보를 받는 리스너
	 * <blockquote>
	 */
	public LocationListener locationListener = new GpsLocationListener(this);

	/**
	 * 저장된 위치가 없으면 현재 제공자의 마지막으로 알려진 위치를 읽어 옴
	 */
	void loadLastKnownLocation() {
		// Fills lastLocation only while it is null, and only once startLocationUpdates has set
		// providerName.
		if (lastLocation == null && locationManager != null && providerName != null) {
			lastLocation = locationManager.getLastKnownLocation(providerName);
		}
	}

	public static Location getLastLocation(MOMLGpsDevice device) {
		return device.lastLocation;
	}

	public static void setLastLocation(MOMLGpsDevice device, Location location) {
		device.lastLocation = location;
	}

	public static LocationManager getLocationManager(MOMLGpsDevice device) {
		return device.locationManager;
	}

	public static String getProviderName(MOMLGpsDevice device) {
		return device.providerName;
	}

	public static void setProviderName(MOMLGpsDevice device, String providerName) {
		device.providerName = providerName;
	}

	public static CallContext getCallContext(MOMLGpsDevice device) {
		return device.callContext;
	}

	public static String getFallbackProvider(MOMLGpsDevice device) {
		return device.fallbackProvider;
	}

	public static boolean isUpdatesRequested(MOMLGpsDevice device) {
		return device.updatesRequested;
	}

	public static void setUpdatesRequested(MOMLGpsDevice device, boolean updatesRequested) {
		device.updatesRequested = updatesRequested;
	}

	public static boolean isStarted(MOMLGpsDevice device) {
		return device.started;
	}
}
