package org.fenmevex.moml.framework.pub.core;

/**
 * Result of LicenseManager.getLicenseInfo: "valid", "trial" or "fail".
 */
public class LicenseManager$LicenseInfo {
	public final String status;

	public LicenseManager$LicenseInfo(String status) {
		this.status = status;
	}
}
