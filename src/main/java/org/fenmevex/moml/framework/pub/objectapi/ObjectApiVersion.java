package org.fenmevex.moml.framework.pub.objectapi;

/**
 * Version of an object API or of the release that added one of its entries.
 */
public class ObjectApiVersion {
	private String major;
	private String minor;
	private String patch;

	public ObjectApiVersion(String major, String minor, String patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}
}
