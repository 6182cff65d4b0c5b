/*
 * Builds a per-context registry that maps script names to script objects. The constructor stores a
 * few fixed objects under literal keys and then instantiates many classes by reflection, each
 * keyed by its own name. A class that cannot be loaded or built is left out. The manager is then
 * set on the context, and optional modules get a static init call. The TYPE_* codes index two
 * parallel tables that describe Java types as class-name strings and as JVM descriptors.
 */
package org.fenmevex.moml.framework.pub.object;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.core.framework.StackBaseObject;
import org.fenmevex.moml.core.framework.TransitionFlags;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLObjectManager {
	/**
	 * Keys are object names; putting an existing key replaces the earlier object.
	 */
	private HashMap objects = new HashMap();
	private final MOMLXpath xpath;
	private final StackBaseObject xml;
	public final MOMLUserVariable userVariable;
	public final MOMLSaveVariable saveVariable;
	public final MOMLRes res;
	private final MOMLApplication application;
	MOMLContext context;
	private final String contextId;
	
	/**
	 * These codes index TYPE_DATAS and TYPE_SIGNATURE; TYPE_LENGHT is the table size.
	 */
	public static final int TYPE_STRING = 0;
	public static final int TYPE_INT = 1;
	public static final int TYPE_LONG = 2;
	public static final int TYPE_DOUBLE = 3;
	public static final int TYPE_STRING_ARRAY = 4;
	public static final int TYPE_VOID = 5;
	public static final int TYPE_LENGHT = 6;
	
	public static final String [] TYPE_DATAS = new String[TYPE_LENGHT];
	static {
		// Class.toString yields "class java.lang.String" for a class and "int", "long", "double"
		// or "void" for primitives; String[] gives "class [Ljava.lang.String;".
		TYPE_DATAS[TYPE_STRING] = String.class.toString();
		TYPE_DATAS[TYPE_INT] = Integer.TYPE.toString();
		TYPE_DATAS[TYPE_LONG] = Long.TYPE.toString();
		TYPE_DATAS[TYPE_DOUBLE] = Double.TYPE.toString();
		TYPE_DATAS[TYPE_STRING_ARRAY] = String[].class.toString();
		TYPE_DATAS[TYPE_VOID] = Void.TYPE.toString();
	}
	
	/**
	 * These JVM descriptors follow the same order as the type codes, so TYPE_INT (1) maps to "I"
	 * and TYPE_VOID (5) to "V".
	 */
	public final static String [] TYPE_SIGNATURE = {"Ljava/lang/String;", 
		"I", 
		"J", 
		"D", 
		"[Ljava/lang/String;", 
		"V"};

	public MOMLObjectManager(MOMLContext context) {
		super();
		this.context = context;
		contextId = context.getId();
		
		application = new MOMLApplication(context);
		
		
		userVariable = new MOMLUserVariable();
		saveVariable = new MOMLSaveVariable(context);
		xpath = new MOMLXpath(context);
		xml = new StackBaseObject(context);
		
		res = new MOMLRes(context);
		// These four objects are keyed by literal names, not by getName().
		objects.put("xpath", xpath);
		objects.put("xml", xml);
		objects.put("application", application);
		objects.put("res", res);

		registerObjectClassByName("MOMLDevice");		
		registerObjectClassByName("MOMLDate");		
		registerObjectClassByName("MOMLString");	
		
		registerObjectClassByName("MOMLAnimation");	
		registerObjectClassByName("MOMLMedia");
		registerObjectClassByName("XmlProcessing");
		
		registerObjectClassByName("device.MOMLAccelerometerDevice");
		// A second instance of the same class is registered and keyed by "device.accelerometor"
		// through setName.
		registerBaseObjectClass("device.accelerometor", "org.fenmevex.moml.framework.pub.object.device.MOMLAccelerometerDevice");
		registerObjectClassByName("device.MOMLBatteryDevice");
		registerObjectClassByName("device.MOMLScreenDevice");
		registerObjectClassByName("device.MOMLGsmUmtsDevice");
		registerObjectClassByName("device.MOMLLightDevice");
		registerObjectClassByName("device.MOMLProximityDevice");
		registerObjectClassByName("device.MOMLUSBDevice");
		registerObjectClassByName("device.MOMLBluetoothDevice");
		registerObjectClassByName("device.MOMLCompassDevice");
		registerObjectClassByName("device.MOMLCpuDevice");
		registerObjectClassByName("device.MOMLGpsDevice");
		registerObjectClassByName("device.MOMLOsDevice");
		registerObjectClassByName("device.MOMLWifiDevice");
		registerObjectClassByName("device.MOMLApkDevice");
		registerObjectClassByName("device.MOMLVibratorDevice");
		registerObjectClassByName("device.MOMLContactDevice");

		registerObjectClassByName("device.MOMLBeepDevice");
		registerObjectClassByName("device.MOMLNetworkStatus");
		registerObjectClassByName("device.MOMLNetwork");
		registerObjectClassByName("MOMLSound");
		registerObjectClassByName("MOMLAudioRecord");
		registerObjectClassByName("MOMLMath");
		registerObjectClassByName("File");
		
		registerObjectClassByName("MOMLRecorder");
		
		registerObjectClassByName("appLauncher.AppLauncher");
		registerObjectClassByName("http.Http");
		registerObjectClassByName("MOMLDateTimePicker");
		registerObjectClassByName("MOMLJson");
		registerObjectClassByName("MOMLBase64");
		registerObjectClassByName("Xslt");
		
		try {
			registerObjectClassByName("sns.MOMLTwitter");
		} catch (Exception ex) {
			
		}
		
		// The same database object is kept under "db" and "db.result" as well as under its own
		// name.
		ScriptBaseObject dbObj = registerObjectClassByName("MOMLDBObject");
		objects.put("db", dbObj);
		objects.put("db.result", dbObj);
		
		
		// The manager is set on the context before the module init calls below, so it can already
		// be reached there.
		context.objectManager = this;
		
		invokeStaticInit("org.fenmevex.moml.framework.pub.ui.chart.core.MOMLChart", "init");
		invokeStaticInit("org.fenmevex.moml.framework.dev.core.MOMLDev", "init");
		invokeStaticInit("org.fenmevex.moml.webkit.pub.core.MOMLWebKit", "init");
	}
	

	
	private ScriptBaseObject registerObjectClassByName(String className) {
		// For example "MOMLDate" becomes "org.fenmevex.moml.framework.pub.object.MOMLDate", and a
		// null object name keeps the default name.
		return registerBaseObjectClass(null,"org.fenmevex.moml.framework.pub.object."+className);
	}
	
	// Calls an optional module's static init(MOMLView); missing modules are ignored.
	private void invokeStaticInit(String className, String methodName) {
		// Any exception is dropped, whether the class is missing, has no init(MOMLView), or init
		// itself throws.
		try {
			Class classOf = Class.forName(className);
			Method method = classOf.getMethod(methodName, MOMLView.class);
			// The receiver is null because the method is static.
			method.invoke(null, context.getMomlView());
		} catch (Exception e) {
		}
	}

	public Object addObject(String objName, Object obj) {
		// Returns the object this replaced under that name, or null if the name was new.
		return objects.put(objName, obj);
	}

	public Object findObject(String objName) {
		return objects.get(objName);
	}
	
	public Set getObjectNames(){
		return objects.keySet();
	}
	
	public void onDestroyObjects() {
		// Every value is cast to ScriptBaseObject, so anything added through addObject must be
		// one.
		Iterator itrMethod = objects.values().iterator();
		while (itrMethod.hasNext()) {
			ScriptBaseObject obj = (ScriptBaseObject)itrMethod.next();
			obj.onDestroyObject();
		}
	}

	public ScriptBaseObject registerBaseObjectClass(String objName, String className) {
		ScriptBaseObject obj = null;
		try {
			Class classOf = Class.forName(className);
			// The class needs a public constructor taking exactly a MOMLContext.
			Constructor constructor = classOf.getConstructor(MOMLContext.class);
			obj = (ScriptBaseObject) constructor.newInstance(context);

			// A null or empty name keeps the object's default name; either way the map key is
			// whatever getName() returns after this step.
			if (MOMLMisc.isNotEmpty(objName)) {
				obj.setName(objName);
			} 
			String keyStr = obj.getName();

			objects.put(keyStr,obj);
		} catch (Exception ex) {
			// On failure this returns null and stores nothing.
			if (TransitionFlags.debugEnabled) ex.printStackTrace();
		}
		return obj;
	}
}
