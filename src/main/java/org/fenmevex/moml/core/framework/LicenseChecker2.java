/*
 * Computes a license status string, "valid", "trial" or "fail", from a key parsed by
 * MOMLScriptManager and checked against the app id and values read from a LicenseManager. The
 * result is worked out on the first getLicenseStatus call and then returned unchanged.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.LicenseManager;
import org.fenmevex.moml.framework.pub.core.MOMLScriptManager;

public class LicenseChecker2 {

	final LicenseManager licenseManager;
	private boolean checked;
	private String status;
	private String key, appId;
	
	public LicenseChecker2(final LicenseManager licenseManager_,
			final String appId_, final String key_) {
		licenseManager = licenseManager_;
		checked = false;
		status = "fail";
		appId = appId_;
		key = key_;
	}
	/**
	 * Exact match against each comma-separated entry; entries are not trimmed, so "a, b" does not
	 * contain "b".
	 */
	private boolean containsItem(final String target, final String item) {
		boolean hasItem = false;
		String[] targetItems = target.split(",");
		for(int i = 0; i < targetItems.length; i++) {
			if(item.equals(targetItems[i])) {
				hasItem = true;
				break;
			}
		}		
		return hasItem;
	}
	
	public String getLicenseStatus() {
		// checked is set before parsing, so if parseInt throws on a non-numeric field the
		// exception escapes and later calls return the cached "fail".
		if (!checked) {
			checked = true;
			status = "fail";
			String temp = new MOMLScriptManager().parseKey(key);
			// Fields are separated by the literal "$$"; the field count selects which layout is
			// checked below.
			String[] license = temp.split("\\$\\$");			
			int licenseLength = license.length;
			// Five fields: [1] app id, [2] comma-separated package list, [3] compared against the
			// build date, [4] trial length in days.
			if (licenseLength == 5) {
				if (appId.equals(license[1])
						&& containsItem(license[2], LicenseManager.getPackageNameOf(licenseManager))) {
					if (Integer.parseInt(license[3]) > LicenseManager.getBuildDateOf(licenseManager)) {
						status = "valid";
					} else {
						// period is a long, so the 86,400,000 ms day length is multiplied in long
						// arithmetic; e.g. 30 days gives a window of 2,592,000,000 ms past the dex
						// time.
						long period = Integer.parseInt(license[4]);
						if (LicenseManager.getStartTimeOf(licenseManager) < LicenseManager.getDexTimeOf(licenseManager)
								+ 24 * 60 * 60 * 1000 * period) {
							status = "trial";
						}
					}
				}
			}
			// Seven fields starting with "1": [2] app id, [3] package list, [4] must be "1" or
			// "3", [5] date bound, [6] trial days; the same valid/trial rule applies.
			if (licenseLength == 7 && license[0].equals("1")) {
				if (appId.equals(license[2])
						&& (license[4].equals("1") || license[4].equals("3"))
						&& containsItem(license[3], LicenseManager.getPackageNameOf(licenseManager))) {
					if (Integer.parseInt(license[5]) > LicenseManager.getBuildDateOf(licenseManager)) {
						status = "valid";
					} else {
						long period = Integer.parseInt(license[6]);
						if (LicenseManager.getStartTimeOf(licenseManager) < LicenseManager.getDexTimeOf(licenseManager)
								+ 24 * 60 * 60 * 1000 * period) {
							status = "trial";
						}
					}
				}
			}
		}
		return status;

	}
}
