package org.fenmevex.moml.framework.pub.objectapi;

/**
 * One script-visible method or property of an ObjectApiInfo. A method registered with
 * ignoreArgNums takes any number of arguments, as does one registered with -1.
 */
public class ObjectApi {
	public enum ObjectApiType {
		Method, Property
	}

	private ObjectApiType type;
	private String name;
	private String internalName;
	private boolean ignoreArgNums;
	private int argNums;
	private ObjectApiVersion addedVersion;

	public ObjectApi(ObjectApiType type, String name, String internalName, boolean ignoreArgNums, int argNums,
			ObjectApiVersion addedVersion) {
		this.type = type;
		this.name = name;
		this.internalName = internalName;
		this.ignoreArgNums = ignoreArgNums;
		this.argNums = argNums;
		this.addedVersion = addedVersion;
	}

	public ObjectApiType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getInternalName() {
		return internalName;
	}

	public int getParameterCount() {
		return ignoreArgNums ? -1 : argNums;
	}

	/**
	 * Entries are the same API when type, name and argument count agree; an override or a removal
	 * of a parent entry is matched this way.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ObjectApi))
			return false;
		ObjectApi other = (ObjectApi) o;
		return type == other.type && name.equals(other.name) && getParameterCount() == other.getParameterCount();
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + getParameterCount();
	}
}
