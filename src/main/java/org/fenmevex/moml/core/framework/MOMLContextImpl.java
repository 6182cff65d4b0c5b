/*
 * Holds one script runtime's state. Loading the class loads two native libraries, and construction
 * registers the instance with MOMLContextManager under its id, then builds the UI, object,
 * resource, font and other managers that the getters hand out. Static helpers bridge script calls
 * into Java by reflection: findApiInfo fetches an object's API description, findMethod resolves a
 * method by internal name and argument count through a cache, and castParametersToProperTypes with
 * convertValue coerces script values to parameter types. Extra managers can be registered by name,
 * and the WebKit methods reach the one under "webKitObjectManager" by reflection.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.LicenseManager;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLFuncManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.core.ResourceManager;
import org.fenmevex.moml.framework.pub.object.MOMLApplication;
import org.fenmevex.moml.framework.pub.object.MOMLObjectComponent;
import org.fenmevex.moml.framework.pub.object.MOMLObjectManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponentWindow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUISurfaceManger;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLContextImpl {
    static {
        try {
            System.loadLibrary("jni-moml");
            System.loadLibrary("jni-moml-libxml");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Named add-on managers. Registering a key again replaces the earlier entry, and the WebKit
     * methods look up the "webKitObjectManager" key.
     */
    private HashMap<String, Object> registeredManagers = new HashMap<String, Object>();

    /**
     * The decimal string of this.hashCode(), also used as this context's key in
     * MOMLContextManager.
     */
    private String id = this.hashCode() + "";
    private MOMLUIManager uiManager;
    private BackKeyDispatcher actionHistoryManager;
    private BusyJobQueue busyCounter;
    private ErrorManager errorManager;
    private RadioGroupRegistry radioManager;
    public MOMLObjectManager objectManager;
    private MOMLApplication applicationInfo;
    private ResourceManager resFileManager;
    private ThemeManager themeManager;
    public MOMLFuncManager funcManager;
    public MOMLUISurfaceManger surfaceManager;
    private FlagHolder activityEventManager;
    MOMLViewManager momlViewInternal;
    private CookieHelper cookieManager;
    private DeviceInfo deviceInfo;
    private LicenseManager licenseManager;
    private FontManager fontManager;
    private ComponentRegistry componentManager;
    private PermissionManager permissionManager;
    private float resizeRatios[];
    public Handler mainUIHandler;
    public Thread mainUIThread;
    /**
     * Static, so getGeneratedId numbering is shared by every context in the process.
     */
    private static int idCounter = 0;

    public MOMLContextImpl(Context androidContext, MOMLViewManager manager) {
        // When checkDevice returns 0 the constructor stops here and every manager field stays
        // null.
        if (MOMLContext.checkDevice(androidContext) == 0)
            return;
        // Handler() binds to the Looper of the constructing thread, so construction must run on a
        // thread with a Looper; that same thread is kept as the main UI thread.
        this.mainUIHandler = new Handler();
        this.mainUIThread = Thread.currentThread();
        this.momlViewInternal = manager;
        MOMLContextManager momlContexts = MOMLContextManager.getInstance();
        // The cast succeeds only when the runtime object is a MOMLContext, such as a subclass
        // instance; otherwise it throws ClassCastException.
        MOMLContext self = (MOMLContext) this;
        // The context is registered before its managers exist, so a lookup through
        // MOMLContextManager during the steps below sees it only partly built.
        momlContexts.putMomlContext(id, self);
        uiManager = new MOMLUIManager(self);
        actionHistoryManager = new BackKeyDispatcher(self);
        busyCounter = new BusyJobQueue();
        errorManager = new ErrorManager(self);
        radioManager = new RadioGroupRegistry();
        objectManager = new MOMLObjectManager(self);
        // Needs objectManager, which is built on the line before.
        this.applicationInfo = (MOMLApplication) objectManager.findObject("application");
        resFileManager = new ResourceManager(self);
        themeManager = new ThemeManager();
        funcManager = new MOMLFuncManager(self);
        surfaceManager = new MOMLUISurfaceManger(self);
        activityEventManager = new FlagHolder();
        cookieManager = CookieHelper.getInstance(self);
        deviceInfo = new DeviceInfo(self);
        licenseManager = new LicenseManager(self);
        fontManager = new FontManager(self);
        componentManager = new ComponentRegistry(self);
        permissionManager = new PermissionManager(self);
        initResizeRatios();

    }

    /**
     * Picks the class where findMethod's upward search stops: MOMLUIFrameLayout for layouts,
     * ScriptBaseObject for script objects, and null otherwise. A null makes findApiInfo return
     * null and lets findMethod climb through Object.
     */
    private static Class getUiClass(Object ctx) {
        Class uiClass = MOMLUIFrameLayout.class;
        if (ctx instanceof MOMLUIFrameLayout) {
            uiClass = MOMLUIFrameLayout.class;
        } else if (ctx instanceof ScriptBaseObject) {
            uiClass = ScriptBaseObject.class;
        } else
            uiClass = null;
        return uiClass;
    }


    /**
     * Converts a script value to the parameter type. A null value becomes "" for String, false for
     * boolean, 0 for other primitive types, and null otherwise.
     */
    public static Object convertValue(Class paramType, Object realParam) {
        String paramTypeName = paramType.getName();
        if (realParam == null) {
            if (paramTypeName.equals("java.lang.String"))
                return "";
            if (paramTypeName.equals("boolean"))
                return false;
            // The result is a boxed Integer 0 for int, long, float and double alike.
            if (MOMLContextImpl.isPrimitiveNumberType(paramType))
                return 0;
            return null;
        }

        // Only Double and String values are converted; any other value, or a target type not
        // listed below, is returned unchanged by the last line.
        String realParamTypeName = realParam.getClass().getName();
        if (realParamTypeName.equals("java.lang.Double")) {
            // Double values are narrowed by truncation, so 2.9 becomes 2. Boxed Integer, Long and
            // Float targets are converted the same way as their primitive types.
            if (paramTypeName.equals("int") || paramTypeName.equals("java.lang.Integer")) {
                Double dv = (Double) realParam;
                return dv.intValue();
            } else if (paramTypeName.equals("long") || paramTypeName.equals("java.lang.Long")) {
                Double dv = (Double) realParam;
                return dv.longValue();
            } else if (paramTypeName.equals("float") || paramTypeName.equals("java.lang.Float")) {
                Double dv = (Double) realParam;
                return dv.floatValue();
            } else if (paramTypeName.equals("double")) {
                Double dv = (Double) realParam;
                return dv.doubleValue();
            } else if (paramTypeName.equals("boolean")) {
                // intValue truncates first, so 1.0 and 1.9 give true while 0.9 and 2.0 give false.
                Double dv = (Double) realParam;
                int i = dv.intValue();
                if (1 == i) {
                    return true;
                }
                return false;
            } else if (paramTypeName.equals("java.lang.String")) {
                Double dv = (Double) realParam;
                int i = dv.intValue();
                double d = dv.doubleValue();

                // Whole numbers drop the decimal part: 3.0 becomes "3", while 2.5 stays "2.5"
                // through toString.
                if (i == d)
                    return Integer.toString(i);

                return realParam.toString();
            }


        } else if (realParamTypeName.equals("java.lang.String")) {
            if (!paramTypeName.equals("java.lang.String")) {
                String s = realParam.toString();
                // The parsed double is cast to the target type, so a parse of 12.7 gives 12 for
                // int.
                double d = MOMLMisc.parseNumber(s);
                if (paramTypeName.equals("int") || paramTypeName.equals("java.lang.Integer")) {
                    return (int) d;
                } else if (paramTypeName.equals("long") || paramTypeName.equals("java.lang.Long")) {
                    return (long) d;
                } else if (paramTypeName.equals("float") || paramTypeName.equals("java.lang.Float")) {
                    return (float) d;
                } else if (paramTypeName.equals("double") || paramTypeName.equals("java.lang.Double")) {
                    return d;
                } else if (paramTypeName.equals("boolean")) {
                    // "true", or any text that parses to exactly 1, gives true; everything else
                    // gives false.
                    if (s.equals("true") || d == 1) {
                        return true;
                    }
                    return false;
                }
            }
        }

        return realParam;
    }

    /**
     * Calls a no-argument method named methodName, found between the object's class and
     * getUiClass's stop class. Component windows and object components answer on the instance;
     * other objects answer through a static call. A null object, an unknown class kind, a missing
     * method or a caught reflection failure all give null.
     */
    private static ObjectApiInfo findApiInfo(Object object, String methodName) {
        ObjectApiInfo info = null;
        if (object == null)
            return null;
        Class startClz = object.getClass();
        Class uiClass = getUiClass(object);
        if (uiClass != null) {
            Method method = ReflectionUtil.findMethod(startClz, uiClass, methodName, new Class[0]);
            if (method != null) {
                try {
                    if (object instanceof MOMLUIComponentWindow || object instanceof MOMLObjectComponent) {
                        info = (ObjectApiInfo) method.invoke(object);
                    } else {
                        info = (ObjectApiInfo) method.invoke(null);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    private void initResizeRatios() {
        // All four ratios start at 1.0 until setResizeRatios replaces the array.
        resizeRatios = new float[4];
        resizeRatios[0] = resizeRatios[1] = resizeRatios[2] = resizeRatios[3] = 1.0f;
    }

    /**
     * Also true for boolean, though convertValue handles a null boolean before it calls this.
     */
    private static boolean isPrimitiveNumberType(Class paramType) {
        String typeName = paramType.getName();
        return typeName.equals("int") || typeName.equals("long") || typeName.equals("float") || typeName.equals("double") || typeName.equals("boolean");
    }

    /**
     * Returns null for a null method or argument array. For a fixed-arity method whose parameter
     * count differs from the argument count, it returns the arguments unchanged.
     */
    public static Object[] castParametersToProperTypes(Method method, Object[] realParams) {
        if (method == null || realParams == null)
            return null;
        Class[] paramTypes = method.getParameterTypes();

        Object[] castedParams;

        if (MOMLContextImpl.isVariableMethod(method)) {
            // With no arguments, an empty Object[] is passed. A leading CallContext is kept and
            // the rest are packed into an Object[].
            if (realParams.length > 0 && realParams[0] instanceof CallContext) {
                // For example, [ctx, 1.0, "a"] becomes [ctx, [1.0, "a"]], while [1.0, "a"] with no
                // CallContext becomes [[1.0, "a"]].
                castedParams = new Object[2];
                castedParams[0] = realParams[0];
                castedParams[1] = new Object[realParams.length - 1];
                for (int i = 0; i < ((Object[]) castedParams[1]).length; ++i)
                    ((Object[]) castedParams[1])[i] = realParams[i + 1];
            } else
                castedParams = new Object[]{realParams};
        } else {
            if (paramTypes.length != realParams.length)
                return realParams;
            castedParams = new Object[realParams.length];
            // Each argument is coerced by position. A CallContext argument is neither Double nor
            // String, so convertValue passes it through.
            for (int i = 0; i < realParams.length; ++i) {
                castedParams[i] = convertValue(paramTypes[i], realParams[i]);
            }
        }
        return castedParams;
    }

    /**
     * Checks the cache by class, script name and argument count first. On a miss it searches for
     * info's internal name from the object's class upward, stopping after the getUiClass class, or
     * after Object when that is null. A variadic method matches any count; otherwise the parameter
     * count must equal numParams, plus one when the first parameter is CallContext, so two script
     * arguments match (CallContext, a, b). The result, found or null, is handed to the cache.
     */
    public static Method findMethod(Object object, String methodName, ObjectApiInfo info, int numParams) {
        Class startClz = object.getClass();
        Method foundMethod = ReflectionUtil.getCachedMethod(startClz, methodName, numParams);
        // the cache holds a sentinel for methods already known to be missing
        if (foundMethod == ReflectionUtil.getWaitMethod()) {
            return null;
        }
        if (foundMethod != null) {
            return foundMethod;
        }
        // Without API info nothing is searched and null is cached.
        if (info != null) {
            try {

                String internalFuncName = info.getInternalFuncName(methodName, numParams);
                Class uiClass = getUiClass(object);
                Class currClz = startClz;
                while (currClz != null && foundMethod == null) {
                    // getDeclaredMethods includes non-public methods of this class but no
                    // inherited ones, hence the walk up the superclasses.
                    Method methodList[] = currClz.getDeclaredMethods();
                    for (int i = 0; i < methodList.length; ++i) {
                        if (methodList[i].getName().equals(internalFuncName)) {
                            if (MOMLContextImpl.isVariableMethod(methodList[i])) {
                                foundMethod = methodList[i];
                                break;
                            } else {
                                Class paramTypes[] = methodList[i].getParameterTypes();
                                int realNumParams = numParams;
                                if (paramTypes.length > 0 && paramTypes[0] == CallContext.class) {
                                    realNumParams += 1;
                                }

                                if (paramTypes.length == realNumParams) {
                                    foundMethod = methodList[i];
                                    break;
                                }
                            }
                        }
                    }

                    if (currClz == uiClass) {
                        break;
                    }

                    currClz = currClz.getSuperclass();
                }
            } catch (Exception err) {
                // A reflection failure is printed, and the method found so far, possibly null, is
                // cached and returned.
                err.printStackTrace();
            }
        }
        ReflectionUtil.cacheMethod(startClz, methodName, numParams, foundMethod);
        return foundMethod;
    }

    /**
     * Matches, by type name, only the (Object[]) and (CallContext, Object[]) signatures; these
     * receive arguments packed as castParametersToProperTypes builds them.
     */
    public static boolean isVariableMethod(Method method) {
        Class params[] = method.getParameterTypes();
        boolean isVariableMethod = (params.length == 1 && params[0].getName().equals("[Ljava.lang.Object;"));
        isVariableMethod = isVariableMethod || (params.length == 2 && params[0].getName().equals("org.fenmevex.moml.framework.pub.core.CallContext") && params[1].getName().equals("[Ljava.lang.Object;"));
        return isVariableMethod;
    }

    public static ObjectApiInfo getComponentObjectApiInfo(Object object) {
        return findApiInfo(object, "getComponentObjectApiInfo");
    }

    public static ObjectApiInfo getObjectApiInfo(Object object) {
        return findApiInfo(object, "getObjectApiInfo");
    }

    /**
     * indexes selects from obj: one Integer picks element i, and two pick element inner of the
     * list at outer, so obj must be an ArrayList, nested for two. Status and type are always set,
     * but class name and value are left untouched when the selected object is null. An index out
     * of range throws from ArrayList.get.
     */
    public void fillCallbackArgs(Object callbackArgs[], Object obj, Object indexes[]) {
        if (indexes != null) {
            if (indexes.length == 1) {
                int index = (Integer) indexes[0];
                if (obj != null) {
                    obj = ((ArrayList) obj).get(index);
                }
            } else if (indexes.length == 2) {
                int outerIndex = (Integer) indexes[0];
                int innerIndex = (Integer) indexes[1];

                if (obj != null) {
                    ArrayList<Object> innerList = (ArrayList<Object>) (((ArrayList<Object>) obj).get(outerIndex));
                    if (innerList != null)
                        obj = innerList.get(innerIndex);
                }
            }
        }

        callbackArgs[ArgKeys.STATUS] = ArgKeys.STATUS_SUCCESS;
        callbackArgs[ArgKeys.TYPE] = ArgKeys.TYPE_OBJECT;
        if (obj != null) {
            callbackArgs[ArgKeys.CLASS_NAME] = obj.getClass().getName();
            callbackArgs[ArgKeys.VALUE] = obj;
        }
    }

    /**
     * Returns a two-element array of the event name and a copy of args; targetMethod must be
     * non-null because its parameter types are read.
     */
    public Object[] wrapEventArgs(Method targetMethod, Object[] args, String eventName) {
        Class[] parameterTypes = targetMethod.getParameterTypes();
        Object[] evtArgs = new Object[args.length];
        for (int i = 0; i < args.length; ++i) {
            evtArgs[i] = args[i];
        }
        return new Object[]{eventName, evtArgs};
    }

    public BackKeyDispatcher getActionHistoryManager() {
        return actionHistoryManager;
    }

    public FlagHolder getActivityEventManager() {
        return activityEventManager;
    }

    public MOMLApplication getApplicationInfo() {
        return applicationInfo;
    }

    public BusyJobQueue getBusyCounter() {
        return busyCounter;
    }

    public ComponentRegistry getComponentManager() {
        return componentManager;
    }

    public CookieHelper getCookieManager() {
        return cookieManager;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public ErrorManager getErrorManager() {
        return errorManager;
    }

    public FontManager getFontManager() {
        return fontManager;
    }

    public MOMLFuncManager getFuncManager() {
        return funcManager;
    }

    /**
     * With the counter at 0, "btn" gives "__btn1", and a second call with "btn" gives "__btn2".
     */
    public String getGeneratedId(String pref) {
        ++idCounter;
        pref += idCounter;
        pref = "__" + pref;
        return pref;
    }

    public String getId() {
        return id;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    public MOMLView getMomlView() {
        return momlViewInternal.getView();
    }

    public MOMLViewManager getMomlViewInternal() {
        return momlViewInternal;
    }

    public MOMLObjectManager getObjectManager() {
        return objectManager;
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public RadioGroupRegistry getRadioManager() {
        return radioManager;
    }

    public ResourceManager getResFileManager() {
        return resFileManager;
    }

    /**
     * Returns the live array, so writes by a caller change this context's ratios; setResizeRatios
     * likewise keeps the caller's array itself.
     */
    public float[] getResizeRatios() {
        return resizeRatios;
    }

    public ThemeManager getThemeManager() {
        return themeManager;
    }

    public MOMLUIManager getUIManager() {
        return uiManager;
    }

    public void registerManager(String key, Object obj) {
        registeredManagers.put(key, obj);
    }

    public void unregisterManager(String key) {
        registeredManagers.remove(key);
    }

    /**
     * True once an Agate web view has registered its bridge manager with this context.
     */
    public boolean isAgate() {
        return registeredManagers.get("webKitObjectManager") != null;
    }

    /**
     * The manager's method is found by name and String parameter types through reflection. With no
     * manager registered the call does nothing, and any failure is only printed.
     */
    public void addEventListenerToWebKit(String webKitId, String eventName, String listenerId) {
        Object webKitManager = registeredManagers.get("webKitObjectManager");
        if (webKitManager != null) {
            try {
                ReflectionUtil.findMethod(webKitManager.getClass(), null, "addEventListener", new Class[]{String.class, String.class, String.class}).invoke(webKitManager, webKitId, eventName, listenerId);

            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    public boolean dispatchEventToWebKit(String webKitId, String eventName, ArrayList filteredArgs) {
        Object webKitManager = registeredManagers.get("webKitObjectManager");
        if (webKitManager != null) {
            try {
                // False when no manager is registered or the reflective call fails; otherwise the
                // manager's own Boolean result.
                return (Boolean) ReflectionUtil.findMethod(webKitManager.getClass(), null, "dispatchEvent", new Class[]{String.class, String.class, ArrayList.class}).invoke(webKitManager, webKitId, eventName, filteredArgs);

            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        return false;
    }

    public void removeEventListenerFromWebKit(String webKitId, String eventName, String listenerId) {
        Object webKitManager = registeredManagers.get("webKitObjectManager");
        if (webKitManager != null) {
            try {
                ReflectionUtil.findMethod(webKitManager.getClass(), null, "removeEventListener", new Class[]{String.class, String.class, String.class}).invoke(webKitManager, webKitId, eventName, listenerId);

            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    public void setApplicationInfo(MOMLApplication applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public void setResizeRatios(float ratios[]) {
        resizeRatios = ratios;
    }

    public void setThemeManager(ThemeManager themeManager) {
        this.themeManager = themeManager;
    }

}
