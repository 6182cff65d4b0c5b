package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.AccelerometerSensor;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * Script object "device.accelerometer" (also registered as "device.accelerometor"). Every method
 * forwards to its AccelerometerSensor, which fires the "accelerometer" and "onChange" events
 * with x, y, z and speed on each reading.
 */
public class MOMLAccelerometerDevice extends ScriptBaseObject {

	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.device.MOMLAccelerometerDevice";

	public static ObjectApiInfo objApiInfo;
	private AccelerometerSensor sensor;

	public MOMLAccelerometerDevice(MOMLContext momlContext) {
		super(momlContext);

		sensor = new AccelerometerSensor(momlContext, this);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("device.accelerometer", "1.1.0.dev", "1.1.0", "", MOMLAccelerometerDevice.class.getSuperclass());

			objApiInfo.registerMethod("start", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("stop", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("updateInterval", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("setUpdateInterval", null, 1, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("updateFunction", null, true, 1, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("x", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("y", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("z", null, 0, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("speed", null, 0, "1.1.0.dev", "1.1.0", "");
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
		return "device.accelerometer";
	}

	@Override
	public void onDestroyObject() {
		sensor.stop();
	}

	public void start() {
		sensor.start();
	}

	public void stop() {
		sensor.stop();
	}

	public int updateInterval() {
		return sensor.getDelay();
	}

	public void setUpdateInterval(int interval) {
		sensor.setDelay(interval);
	}

	public void updateFunction(CallContext callContext, String callback) {
		sensor.setFunction(callContext, callback);
	}

	public float x() {
		return sensor.getRawX();
	}

	public float y() {
		return sensor.getRawY();
	}

	public float z() {
		return sensor.getRawZ();
	}

	public float speed() {
		return sensor.getSpeed();
	}

	public String name() {
		return sensor.getSensorName();
	}

	public String vendor() {
		return sensor.getVendor();
	}

	public int version() {
		return sensor.getVersion();
	}

	public float power() {
		return sensor.getPower();
	}

	public float maximumRange() {
		return sensor.getMaxRange();
	}

	public float resolution() {
		return sensor.getResolution();
	}
}
