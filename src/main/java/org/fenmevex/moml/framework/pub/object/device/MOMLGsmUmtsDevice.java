package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.core.framework.TelephonyInfo;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * <p>
 * GSM/UMTS 장치 객체
 * <p>
 */
public class MOMLGsmUmtsDevice extends ScriptBaseObject {

	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.device.MOMLGsmUmtsDevice";

	public static ObjectApiInfo objApiInfo;

	private TelephonyInfo telephony;
	
	/**
	 * One TelephonyInfo per object, created here. Every getter below forwards to it and this class
	 * keeps no copy of any value, so each call goes through TelephonyInfo.
	 */
	public MOMLGsmUmtsDevice(MOMLContext momlContext) {
		super(momlContext);
		
		telephony = new TelephonyInfo(momlContext);
	}
	/**
	 * Built once on first call. Every entry registers zero arguments, matching the parameter-less
	 * getters below.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			// The registered name "device.gsm.umts" is the same one getDefaultName() returns.
			objApiInfo = ObjectApiInfo.createObjectApiInfo("device.gsm.umts", "1.1.0.dev", "1.1.0", "", MOMLGsmUmtsDevice.class.getSuperclass());

			objApiInfo.registerMethod("simName", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("simCountry", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("simOperator", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("simSN", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("subscriberId", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("networkName", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("networkCountry", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("networkOperator", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("networkRoaming", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("networkType", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("phoneType", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("mailTag", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("mailNumber", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("callState", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("lineOneNumber", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("deviceId", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("softwareVersion", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("dataActivity", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("iccCard", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("gsmCellId", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("gsmAreaCode", null, 0, "1.1.0.dev", "1.1.0", "");
		}
		return objApiInfo;
	}

	@Override
	public String getDefaultName() {
		return "device.gsm.umts";
	}

	/**
	 * 전화 단말기 유형 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getPhoneType() 활용
	 * <blockquote>
	 * @return 전화 단말기 유형 리턴
	 * <blockquote>
	 */
	public String phoneType() {
		return telephony.getPhoneType();
	}
	
	/**
	 * 음성 메일 표기 명 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getVoiceMailAlphaTag() 활용
	 * <blockquote>
	 * @return 음성 메일 표기 명 리턴
	 * <blockquote>
	 */
	public String mailTag() {
		return telephony.getVoiceMailAlphaTag();
	}
	
	/**
	 * 음성 메일 번호 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getVoiceMailNumber() 활용
	 * <blockquote>
	 * @return 음성 메일 번호 리턴
	 * <blockquote>
	 */
	public String mailNumber() {
		return telephony.getVoiceMailNumber();
	}
	
	/** 
	 * 전화 호 상태 리턴 (idle/ringing/offhook/unknown 중 하나의 상태 리턴)
	 * <blockquote>
	 * 1. TelephonyInfo의 getCallState() 활용
	 * <blockquote>
	 * @return 전화 호 상태 리턴
	 * <blockquote>
	 */
	public String callState() {
		return telephony.getCallState();
	}
	
	/**
	 * 전화 기기의 현재 데이터 활동 대기 상태로 결과값 리턴(data_in(수신 측 데이터) / data_out(송신 측 데이터) / data_inout(송수신 측 데이터) /
	 *  data_dormant(데이터 대기 활동 중) / data_none(데이터 없음)) 
	 * <blockquote>
	 * 1. TelephonyInfo의 getDataActivity() 활용
	 * <blockquote>
	 * @return 현재 데이터 활동 대기 상태 리턴
	 * <blockquote>
	 */
	public String dataActivity() {
		return telephony.getDataActivity();
	}
	
	/**
	 * 전화 기기 ID 정보 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getDeviceId() 활용
	 * <blockquote>
	 * @return 전화 기기 ID 정보 리턴
	 * <blockquote>
	 */
	public String deviceId() {
		return telephony.getDeviceId();
	}
	
	/**
	 * 전화 기기 소프트웨어 버전 명 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getDeviceSoftwareVersion() 활용
	 * <blockquote>
	 * @return 전화 기기 소프트웨어 버전 명 리턴
	 * <blockquote>
	 */
	public String softwareVersion() {
		return telephony.getDeviceSoftwareVersion();
	}
	
	/**
	 * 전화 회선 번호 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getLine1Number() 활용
	 * <blockquote>
	 * @return 전화 회선 번호 리턴
	 * <blockquote>
	 */
	public String lineOneNumber() {
		return telephony.getLine1Number();
	}
	
	/**
	 * GSM 또는 UMTS 장치 네트워크 운영자 국가 ISO 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getNetworkCountryIso() 활용
	 * <blockquote>
	 * @return GSM 또는 UMTS 장치 네트워크 운영자 국가 ISO 리턴
	 * <blockquote>
	 */
	public String networkCountry() {
		return telephony.getNetworkCountryIso();
	}
	
	/**
	 * 네트워크 운영자 정보 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getNetworkOperator() 활용
	 * <blockquote>
	 * @return 네트워크 운영자 정보 리턴
	 * <blockquote>
	 */
	public String networkOperator() {
		return telephony.getNetworkOperator();
	}
	
	/**
	 * GSM 또는 UMTS 장치 네트워크 명(SPN / alphanumeric 이름) 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getNetworkOperatorName() 활용
	 * <blockquote>
	 * @return GSM 또는 UMTS 장치 네트워크 명(SPN / alphanumeric 이름) 리턴
	 * <blockquote>
	 */
	public String networkName() {
		return telephony.getNetworkOperatorName();
	}
	
	/**
	 * 현재 네트워크 유형으로 결과값 리턴(정의된 값 : NETWORK_TYPE_GPRS / NETWORK_TYPE_EDGE / NETWORK_TYPE_UMTS /
	 *  NETWORK_TYPE_HSDPA / NETWORK_TYPE_CDMA / NETWORK_TYPE_EVDO_0 / NETWORK_TYPE_1xRTT / NETWORK_TYPE_HSUPA /
	 *  NETWORK_TYPE_HSPA / NETWORK_TYPE_UNKNOWN)
	 * <blockquote>
	 * 1. TelephonyInfo의 getNetworkType() 활용
	 * <blockquote>
	 * @return 현재 네트워크 유형 리턴
	 * <blockquote>
	 */
	public String networkType() {
		return telephony.getNetworkType();
	}
	
	/**
	 * 현재 네트워크가 로밍 중인지 여부 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 isNetworkRoaming() 활용
	 * <blockquote>
	 * @return 현재 네트워크가 로밍 중인지 여부 리턴
	 * <blockquote>
	 */
	public String networkRoaming() {
		// Roaming comes back as the String TelephonyInfo gives, not as a boolean.
		return telephony.isNetworkRoaming();
	}
	
	/**
	 * SIM 국가 ISO 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getSimCountryIso() 활용
	 * <blockquote>
	 * @return SIM 국가 ISO 리턴
	 * <blockquote>
	 */
	public String simCountry() {
		return telephony.getSimCountryIso();
	}
	
	/**
	 * SIM 운영자의 이동 국가/망 번호(MCC+MNC) 값을 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getSimOperator() 활용
	 * <blockquote>
	 * @return SIM 운영자의 MCC+MNC 값 리턴
	 * <blockquote>
	 */
	public String simOperator() {
		return telephony.getSimOperator();
	}
	
	/**
	 * SIM 카드 운영 명 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getSimOperatorName() 활용
	 * <blockquote>
	 * @return SIM 카드 운영 명 리턴
	 * <blockquote>
	 */
	public String simName() {
		return telephony.getSimOperatorName();
	}
	
	/**
	 * SIM 일련번호 리턴 (가능한 경우)
	 * <blockquote>
	 * 1. TelephonyInfo의 getSimSerialNumber() 활용
	 * <blockquote>
	 * @return SIM 일련번호 리턴 (가능한 경우)
	 * <blockquote>
	 */
	public String simSN() {
		return telephony.getSimSerialNumber();
	}
	
	/**
	 * SIM 상태 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getSimState() 활용
	 * <blockquote>
	 * @return SIM 상태 리턴
	 * <blockquote>
	 */
	public String simState() {
		return telephony.getSimState();
	}
	
	/**
	 * ICC 카드 존재 여부를 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 hasIccCard() 활용
	 * <blockquote>
	 * @return ICC 카드 존재 여부를 리턴
	 * <blockquote>
	 */
	public String iccCard() {
		// Card presence is also a String from TelephonyInfo rather than a boolean.
		return telephony.hasIccCard();
	}
	
	/**
	 * GSM 또는 UMTS 현재 셀 ID 값 정보 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getCellId() 활용
	 * <blockquote>
	 * @return GSM 또는 UMTS 현재 셀 ID 값 정보 리턴
	 * <blockquote>
	 */
	public int gsmCellId() {
		// Cell ID and area code are returned as int, unlike the String getters.
		return telephony.getCellId();
	}
	
	/**
	 * GSM 또는 UMTS 장치 현재 위치 영역 코드 정보 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getLac() 활용
	 * <blockquote>
	 * @return GSM 또는 UMTS 장치 현재 위치 영역 코드 정보 리턴
	 * <blockquote>
	 */
	public int gsmAreaCode() {
	
		return telephony.getLac();
	}
	
	/**
	 * 현재 데이터 연결 상태로 결과값 리턴(정의된 반환 값 : DATA_CONNECTED , DATA_CONNECTING , DATA_DISCONNECTED , DATA_SUSPENDED)
	 * <blockquote>
	 * 1. TelephonyInfo의 getDataState() 활용
	 * <blockquote>
	 * @return 현재 데이터 연결 상태로 결과값 리턴
	 * <blockquote>
	 */
	public String dataState() {
		return telephony.getDataState();
	}
	
	/**
	 * 가입자 ID 리턴
	 * <blockquote>
	 * 1. TelephonyInfo의 getSubscriberId() 활용
	 * <blockquote>
	 * @return 가입자 ID 리턴
	 * <blockquote>
	 */
	public String subscriberId() {
		return telephony.getSubscriberId();
	}
	
}
