/*
 * Describes a scriptable object's API as a named, versioned node in a chain of parents, where each
 * node records the properties and methods it adds and the parent entries it hides. Every
 * construction and registration stamps the node with a new value from one static counter.
 * getAllObjectApis and getInternalFuncName call rebuildObjectApis, which flattens the chain
 * root-first only when some node in it has a stamp newer than the last one applied here. Parents
 * come either directly or from a reflective call to a getObjectApiInfo method, and the flattened
 * list maps script-side names and argument counts to internal method names.
 */
package org.fenmevex.moml.framework.pub.objectapi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.core.framework.ReflectionUtil;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class ObjectApiInfo {
	
	/**
	 * Shared by all instances and never reset, so each construction or registration anywhere
	 * yields a larger stamp than any before it; the increment is not synchronized.
	 */
	private static int instanceCounter = 0;
	
	private ArrayList<ObjectApi> propertyApis;
	private ArrayList<ObjectApi> methodApis;
	/**
	 * Entries here are removed from what the ancestors contributed before this node's own
	 * additions are merged.
	 */
	private ArrayList<ObjectApi> removedParentProperties;
	private ArrayList<ObjectApi> removedParentMethods;
	
	private String name;
	private ObjectApiVersion version;
	private ObjectApiInfo parent;

	/**
	 * Stamp of this node's latest change; a later registration on a parent raises the parent's
	 * stamp, which is how children notice it on their next rebuild.
	 */
	private int registerCount;
	/**
	 * Highest stamp from this node and its ancestors already folded into allObjectApis; 0 means
	 * the cache was never built.
	 */
	private int appliedRegisterCount;
	/**
	 * Flattened cache, null until the first rebuild.
	 */
	private ArrayList<ObjectApi> allObjectApis;
	
	private ObjectApiInfo(String name, ObjectApiVersion version, ObjectApiInfo parent) {
		super();
		
		this.name = name;
		this.version = version;
		this.parent = parent;
		propertyApis = new ArrayList<ObjectApi>();
		methodApis = new ArrayList<ObjectApi>();
		removedParentProperties = new ArrayList<ObjectApi>();
		removedParentMethods = new ArrayList<ObjectApi>();
		
		// Construction counts as a change, so the stamp is at least 1 and the first rebuild always
		// runs.
		this.registerCount = totalRegisterCount();
	}

	private static int totalRegisterCount() {
		return ++instanceCounter;
	}

	/**
	 * Linear search using ObjectApi.equals, so which fields count as a match is decided by
	 * ObjectApi.
	 */
	private static int indexOfObjectApi(ArrayList<ObjectApi> objectApis, ObjectApi objectApi) {
		if (objectApis == null) return -1;
		int size = objectApis.size();
		for (int i = 0; i < size; i++) {
			if (objectApi.equals(objectApis.get(i))) return i;
		}
		return -1;
	}

	/**
	 * A match is replaced in place so it keeps the ancestor's position, and new entries are
	 * appended; e.g. target [a, b] merged with [b2, c], where b2 equals b, gives [a, b2, c].
	 */
	private static void mergeObjectApiNames(ArrayList<ObjectApi> mergeTarget, ArrayList<ObjectApi> mergeApis) {
		if (mergeTarget == null || mergeApis == null) return;
		int size = mergeApis.size();
		for (int i = 0; i < size; i++) {
			ObjectApi mergeApi = mergeApis.get(i);
			int indexOfMerge = indexOfObjectApi(mergeTarget, mergeApi);
			if (indexOfMerge != -1) mergeTarget.set(indexOfMerge, mergeApi);
			else mergeTarget.add(mergeApi);
		}
	}

	private void rebuildObjectApis() {
		
		// Starting from the applied stamp means only something newer than the last build can
		// trigger a rebuild.
		int nextRegisterCount = appliedRegisterCount;
		
		ArrayList<ObjectApiInfo> hierarchy = new ArrayList<ObjectApiInfo>();
		ObjectApiInfo currentDepth = this;
		while (currentDepth != null) {
			hierarchy.add(currentDepth);
			int depthRegisterCount = currentDepth.registerCount;
			if (nextRegisterCount < depthRegisterCount) {
				nextRegisterCount = depthRegisterCount;
			}
			currentDepth = currentDepth.parent;
		}
		
		// No node in the chain changed since the last build, so the cached list stays.
		if (nextRegisterCount <= appliedRegisterCount) return;
		
		// Built from scratch each time, so entries dropped from the chain do not linger from a
		// previous build.
		allObjectApis = new ArrayList<ObjectApi>();
		
		// Root first: each node strips the ancestor entries it hides, then overrides or appends
		// its own, so a descendant's entry wins over an equal one from an ancestor.
		for (int i = hierarchy.size() - 1; i >= 0; i--) {
			ObjectApiInfo objectApiInfo = hierarchy.get(i);
			removeObjectApiNames(allObjectApis, objectApiInfo.removedParentProperties);
			removeObjectApiNames(allObjectApis, objectApiInfo.removedParentMethods);
			mergeObjectApiNames(allObjectApis, objectApiInfo.propertyApis);
			mergeObjectApiNames(allObjectApis, objectApiInfo.methodApis);
		}
		
		appliedRegisterCount = nextRegisterCount;
	}

	/**
	 * Each removal entry takes out only the first matching element.
	 */
	private static void removeObjectApiNames(ArrayList<ObjectApi> removalTarget, ArrayList<ObjectApi> removeApis) {
		if (removalTarget == null || removeApis == null) return;
		int size = removeApis.size();
		for (int i = 0; i < size; i++) {
			ObjectApi removeApi = removeApis.get(i);
			int indexOfRemoval = indexOfObjectApi(removalTarget, removeApi);
			if (indexOfRemoval != -1) removalTarget.remove(indexOfRemoval);
		}
	}
	
	/**
	 * The parent is taken from a getObjectApiInfo invoked with no receiver; any failure, including
	 * one from that call, is silently ignored and the new node becomes a root.
	 */
	public static ObjectApiInfo createObjectApiInfo(String apiName, String majorVersion, String minorVersion, String patchVersion, Class parentClass) {
		ObjectApiInfo parentApiInfo = null;
		try {
			Method getObjectApiMethod = getObjectApiInfoMethod(parentClass);
			if (getObjectApiMethod != null) {
				Object parentApiResult = getObjectApiMethod.invoke(null);
				if (parentApiResult instanceof ObjectApiInfo) parentApiInfo = (ObjectApiInfo) parentApiResult;
			}
		} catch (Exception e) {
		}
		return new ObjectApiInfo(apiName, new ObjectApiVersion(majorVersion, minorVersion, patchVersion), parentApiInfo);
	}

	/**
	 * Accepts an ObjectApiInfo directly, or any object whose getObjectApiInfo is called on that
	 * instance; failures print a stack trace and leave the node without a parent.
	 */
	public static ObjectApiInfo createObjectApiInfo(String apiName, String majorVersion, String minorVersion, String patchVersion, Object parentCallee) {
		ObjectApiInfo parentApiInfo = null;
		if (parentCallee != null) {
			if (parentCallee instanceof ObjectApiInfo) parentApiInfo = (ObjectApiInfo) parentCallee;
			else {
				try {
					Method getObjectApiMethod = getObjectApiInfoMethod(parentCallee.getClass());
					if (getObjectApiMethod != null) {
						Object parentApiResult = getObjectApiMethod.invoke(parentCallee);
						if (parentApiResult instanceof ObjectApiInfo) parentApiInfo = (ObjectApiInfo) parentApiResult;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return new ObjectApiInfo(apiName, new ObjectApiVersion(majorVersion, minorVersion, patchVersion), parentApiInfo);
	}

	/**
	 * For subclasses of MOMLUIFrameLayout or ScriptBaseObject, that base type is passed to
	 * ReflectionUtil.findMethod as the limit class; other classes pass null.
	 */
	public static Method getObjectApiInfoMethod(Class objectClass) {
		if (objectClass == null)
			return null;
		Class limitClass = null;
		if (MOMLUIFrameLayout.class.isAssignableFrom(objectClass))
			limitClass = MOMLUIFrameLayout.class;
		else if (ScriptBaseObject.class.isAssignableFrom(objectClass))
			limitClass = ScriptBaseObject.class;
		return ReflectionUtil.findMethod(objectClass, limitClass, "getObjectApiInfo", new Class[0]);
	}
	
	/**
	 * Returns the cached list itself, so changes a caller makes to it stay in the cache until the
	 * next rebuild.
	 */
	public List<ObjectApi> getAllObjectApis() {
		rebuildObjectApis();
		return allObjectApis;
	}
	
	/**
	 * Scans the flattened list and returns the first hit. With 0 arguments, funcName with its
	 * first letter lowercased is matched against property names and yields a getter; e.g. "Title"
	 * on property "title" with internal name "title" gives "getTitle". "setX" with 1 argument
	 * yields a setter the same way. Otherwise a name must match exactly with an equal parameter
	 * count, or with a count of -1 that accepts any number. Null means no match.
	 */
	public String getInternalFuncName(String funcName, int argNums) {
		rebuildObjectApis();
		if (allObjectApis == null) return null;
		int size = allObjectApis.size();
		for (int i = 0; i < size; i++) {
			ObjectApi objectApi = allObjectApis.get(i);
			if (argNums == 0) {
				String propertyName = MOMLMisc.lowerCaseRange(funcName, 0, 1);
				if (objectApi.getType() == ObjectApi.ObjectApiType.Property &&
						objectApi.getName().equals(propertyName)) {
					return "get" + MOMLMisc.upperCaseRange(objectApi.getInternalName(), 0, 1);
				}
			} else if (funcName.startsWith("set") && argNums == 1) {
				String propertyName = MOMLMisc.lowerCaseRange(funcName.substring(3), 0, 1);
				if (objectApi.getType() == ObjectApi.ObjectApiType.Property &&
						objectApi.getName().equals(propertyName)) {
					return "set" + MOMLMisc.upperCaseRange(objectApi.getInternalName(), 0, 1);
				}
			}
			// Also reached when the property checks above fail, so a method sharing the name can
			// still match.
			if (objectApi.getName().equals(funcName)) {
				if (argNums == objectApi.getParameterCount() || objectApi.getParameterCount() == -1) {
					return objectApi.getInternalName();
				}
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	/**
	 * New list of this node's own entries, properties before methods; ancestors and removals are
	 * not included.
	 */
	public List<ObjectApi> getSelfObjectApis() {
		ArrayList<ObjectApi> selfObjectApis = new ArrayList<ObjectApi>();
		selfObjectApis.addAll(propertyApis);
		selfObjectApis.addAll(methodApis);
		return selfObjectApis;
	}
	
	public ObjectApiVersion getVersion() {
		return version;
	}

	// Methods
	// ---------------------------
	public void registerMethod(String apiName, String internalName, int argNums, String addedMajorVersion,
			String addedMinorVersion, String addedPatchVersion) {
		// When MOMLMisc.isNotEmpty rejects internalName, the script name doubles as the internal
		// name.
		if (!MOMLMisc.isNotEmpty(internalName)) internalName = apiName;
		
		ObjectApi addedObjectApi = new ObjectApi(ObjectApi.ObjectApiType.Method, apiName, internalName, false, argNums, 
				new ObjectApiVersion(addedMajorVersion, addedMinorVersion, addedPatchVersion));
		// Duplicates are not checked here; during a rebuild a later equal entry replaces the
		// earlier one in place.
		methodApis.add(addedObjectApi);
		this.registerCount = totalRegisterCount();
	}

	public void registerMethod(String apiName, String internalName, boolean ignoreArgNums, int argNums, String addedMajorVersion,
			String addedMinorVersion, String addedPatchVersion) {
		if (!MOMLMisc.isNotEmpty(internalName)) internalName = apiName;
		
		// Same as the overload above, except ignoreArgNums is passed to ObjectApi instead of
		// false.
		ObjectApi addedObjectApi = new ObjectApi(ObjectApi.ObjectApiType.Method, apiName, internalName, ignoreArgNums, argNums, 
				new ObjectApiVersion(addedMajorVersion, addedMinorVersion, addedPatchVersion));
		methodApis.add(addedObjectApi);
		this.registerCount = totalRegisterCount();
	}
	
	public void registerProperty(String apiName, String internalName, String addedMajorVersion,
			String addedMinorVersion, String addedPatchVersion) {
		if (!MOMLMisc.isNotEmpty(internalName)) internalName = apiName;
		
		// Properties are stored with a parameter count of 0.
		ObjectApi addedObjectApi = new ObjectApi(ObjectApi.ObjectApiType.Property, apiName, internalName, false, 0, 
				new ObjectApiVersion(addedMajorVersion, addedMinorVersion, addedPatchVersion));
		propertyApis.add(addedObjectApi);
		this.registerCount = totalRegisterCount();
	}
	
	public void unregisterParentMethod(String apiName, int argNums) {
		// Used only as a key for matching in removeObjectApiNames, so the internal name and
		// version are null.
		ObjectApi removedObjectApi = new ObjectApi(ObjectApi.ObjectApiType.Method, apiName, null, false, argNums, null);
		removedParentMethods.add(removedObjectApi);
		this.registerCount = totalRegisterCount();
	}
	
	public void unregisterParentProperty(String apiName) {
		ObjectApi removedObjectApi = new ObjectApi(ObjectApi.ObjectApiType.Property, apiName, null, false, 0, null);
		removedParentProperties.add(removedObjectApi);
		this.registerCount = totalRegisterCount();
	}
}
