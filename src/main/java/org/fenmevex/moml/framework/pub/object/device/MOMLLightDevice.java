package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.LightSensor;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * <p>
 * light 객체
 * <p>
 */
public class MOMLLightDevice extends ScriptBaseObject {

	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.device.MOMLLightDevice";

	public static ObjectApiInfo objApiInfo;
	private LightSensor lightInfo;

	/**
	 * One LightSensor per object. Every method below forwards to it, and this class stores no
	 * sensor values itself.
	 */
	public MOMLLightDevice(MOMLContext momlContext) {
		super(momlContext);
		
		lightInfo = new LightSensor(momlContext);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			// The registered name "device.light" is the same one getDefaultName() returns.
			objApiInfo = ObjectApiInfo.createObjectApiInfo("device.light", "1.1.0.dev", "1.1.0", "", MOMLLightDevice.class.getSuperclass());

			objApiInfo.registerMethod("updateInterval", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("setUpdateInterval", null, 1, "1.1.0.dev", "1.1.0", "");
			// Unlike the other entries, this one is registered with an extra true flag and one
			// counted argument, while the Java method takes a CallContext before the callback
			// name.
			objApiInfo.registerMethod("updateFunction", null, true, 1, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("intensity", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("name", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("vendor", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("version", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("power", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("maximumRange", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("resolution", null, 0, "1.1.0.dev", "1.1.0", "");
		}
		return objApiInfo;
	}

	@Override
	public String getDefaultName() {
		return "device.light";
	}

	@Override
	public void onDestroyObject() {
		lightInfo.unregisterSensor();
	}

	/**
	 * 주기적으로 light 장치의 값을 업데이트
	 * <blockquote>
	 * 1. LightSensor의 setSensorDelay() 
	 * <blockquote>
	 * @param interval 갱신 주기 값
	 * <blockquote>
	 */
	public void setUpdateInterval(int interval) {
		// The interval is passed on unchanged. updateInterval() reads back whatever LightSensor
		// holds.
		lightInfo.setSensorDelay(interval);
	}
	
	/**
	 * light 장치가 갱신되면 호출할 콜백을 등록
	 * <blockquote>
	 * 1. LightSensor의 setCallback()
	 * <blockquote>
	 */
	public void updateFunction(CallContext callContext, String callback) {
		lightInfo.setCallback(callContext, callback);
	}
	
	/**
	 * 현재 light 장치 값의 갱신 주기를 반환
	 * <blockquote>
	 * 1. LightSensor의 getSensorDelay()
	 * <blockquote>
	 * @return 주기값 리턴
	 * <blockquote>
	 */
	public int updateInterval() {
		return lightInfo.getSensorDelay();
	}
	
	/**
	 * 현재 조도 센서의 값을 읽어 들임
	 * <blockquote>
	 * 1. LightSensor의 getLightValue()
	 * <blockquote>
	 */
	public float intensity() {
		float sensor;
		sensor = lightInfo.getLightValue();
		return sensor;
	}

	/**
	 * 센서의 이름을 취득
	 * <blockquote>
	 * 1. LightSensor의 getSensorName()
	 * <blockquote>
	 */
	public String name() {
		return lightInfo.getSensorName();
	}
	
	/**
	 * 센서의 벤더명을 취득
	 * <blockquote>
	 * 1. LightSensor의 getSensorVendor()
	 * <blockquote>
	 */
	public String vendor() {
		return lightInfo.getSensorVendor();
	}

	/**
	 * 센서의 버전을 취득 
	 * <blockquote>
	 * 1. LightSensor의 getSensorVersion()
	 * <blockquote>
	 */
	public int version() {
		return lightInfo.getSensorVersion();
	}

	/**
	 * 센서의 소비 전류를 취득 (mA 단위)
	 * <blockquote>
	 * 1. LightSensor의 getSensorPower()
	 * <blockquote>
	 */
	public float power() {
		return lightInfo.getSensorPower();
	}

	/**
	 * 센서의 최대 측정 범위를 취득 (lux 단위)
	 * <blockquote>
	 * 1. LightSensor의 getSensorMaxRange()
	 * <blockquote>
	 */
	public float maximumRange() {
		return lightInfo.getSensorMaxRange();
	}
	
	/**
	 * 센서의 해상도를 취득 (lux 단위)
	 * <blockquote>
	 * 1. LightSensor의 getSensorResolution()
	 * <blockquote>
	 */
	public float resolution() {
		return lightInfo.getSensorResolution();
	}
	
}
