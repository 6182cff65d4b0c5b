/*
 * Looks up methods by name through reflection and invokes them, returning null whenever no method
 * is found or the call fails. findMethod caches lookups in two levels: first by method name plus
 * parameter count, then by class. A lookup that finds nothing is stored as the waitMethod value
 * and turned back into null on the way out. The search moves up the superclass chain from the
 * target's class and stops before Object. A separate cache, filled by cacheMethod and read by
 * getCachedMethod, keys entries by class name, method name and count.
 */
package org.fenmevex.moml.core.framework;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.fenmevex.moml.framework.util.MOMLMisc;

public class ReflectionUtil 
{
	/**
	 * Holds Object.wait(), which serves as the marker for "no method"; getWaitMethod fills it
	 * lazily, and findMethod reads the field directly.
	 */
	private static Method waitMethod;

	/**
	 * Backs cacheMethod and getCachedMethod only; findMethod uses methodCache instead.
	 */
	private static HashMap waitMethodCache = new HashMap();

	public static Object invokeWithoutArgs(Object target, String method) {
		// Null classes and arguments give a parameter count of 0, a lookup for a no-argument
		// method and a call with no arguments.
		return invokeMethod(target, method, null, null);
	}

	public static Object invokeWithArg(Object target, String method, Class c,
			Object data) {
		// The lookup uses the declared class c, not the runtime class of data, so a subclass
		// instance or a null argument still matches the declared parameter type.
		Class[] classes = new Class[] { c };
		Object[] objects = new Object[] { data };
		return invokeMethod(target, method, classes, objects);
	}

	public static Object invokeMethod(Object target, String method,
			Class[] classes, Object[] objects) {
		if (target == null) {
			return null;
		}

		Class targetClass;
		// For a Class target the method is found on that class and invoked with the Class object
		// as receiver, which suits static methods because invoke ignores the receiver for them.
		if (target instanceof Class) {
			targetClass = (Class) target;
		} else {
			targetClass = target.getClass();
		}

		if (targetClass == null) {
			return null;
		}

		Method reflMethod = findMethod(targetClass, null, method, classes);

		if (reflMethod != null) {
			try {
				// Any exception from invoke is printed, including one thrown by the called method
				// itself, and the result is null, the same as for a missing method.
				return reflMethod.invoke(target, objects);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		} else
			return null;
	}

	public static Method getWaitMethod() {
		if (waitMethod == null) {
			try {
				waitMethod = Object.class.getDeclaredMethod("wait", null);
			} catch (Exception e) {
			}
		}

		return waitMethod;
	}

	public static Method findMethod(Class targetClass,
			Class stopAtLimitClass, String method, Class[] classes) {
		Method reflMethod;

		if (methodCache == null) {
			methodCache = new HashMap();
		}

		int numOfParams = classes == null ? 0 : classes.length;

		// The key ignores parameter types, so two overloads with the same count share one slot per
		// class, and the first method cached there is the one returned.
		String key = MOMLMisc.appendStringNum(method, numOfParams);

		HashMap methodClassMap = (HashMap) methodCache.get(key);
		if (methodClassMap != null) {
			reflMethod = (Method) methodClassMap.get(targetClass);
		} else {
			methodClassMap = new HashMap();
			methodCache.put(key, methodClassMap);
			reflMethod = null;
		}

		if (reflMethod == null) {
			reflMethod = searchMethod(targetClass, stopAtLimitClass, method,
					classes);
			// A miss is cached too, so later lookups for the same class skip the search; the
			// comparison below converts it back to null.
			if (reflMethod == null) {
				reflMethod = waitMethod;
			}

			methodClassMap.put(targetClass, reflMethod);
		}

		if (reflMethod == waitMethod) {
			reflMethod = null;
		}

		return reflMethod;
	}

	private static HashMap methodCache = null;

	public static Method getCachedMethod(Class c, String method,
			int numOfParams) {
		String key = MOMLMisc.appendStringNum(MOMLMisc.appendString(c.getName(), method),
				numOfParams);

		return (Method) waitMethodCache.get(key);
	}

	public static void cacheMethod(Class c, String method, int numOfParams,
			Method actualMethod) {
		String key = MOMLMisc.appendStringNum(MOMLMisc.appendString(c.getName(), method),
				numOfParams);

		Method wait = getWaitMethod();
		// A miss is stored as Object.wait(). A cached miss then differs from a key that was never
		// cached, which returns null. Callers of getCachedMethod compare the result against
		// getWaitMethod().
		if (actualMethod == null) {
			actualMethod = wait;
		}
		waitMethodCache.put(key, actualMethod);
	}

	private static Method searchMethod(Class targetClass,
			Class stopAtLimitClass, String method,
			Class[] classes) {
		if (targetClass == null) {
			return null;
		}

		Class clazz = targetClass;
		Method reflMethod = null;
		while (clazz != null) {
			try {
				reflMethod = clazz.getDeclaredMethod(method, classes);
			} catch (Exception e) {
			}

			if (reflMethod != null) {
				return reflMethod;
			}

			// The walk ends after stopAtLimitClass is checked, or otherwise just before Object, so
			// methods declared only on Object are never found.
			if (null != stopAtLimitClass && clazz == stopAtLimitClass) {
				break;
			} else {
				Class superClass = clazz.getSuperclass();
				clazz = superClass == Object.class ? null : superClass;
			}
		}

		return null;
	}

}
