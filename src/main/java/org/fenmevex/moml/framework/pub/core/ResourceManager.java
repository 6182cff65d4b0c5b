/*
 * Each public method forwards to one BaseResourceManager lookup: the temp directory from the
 * resource version info, an asset file descriptor, or an input stream by resource name.
 */
package org.fenmevex.moml.framework.pub.core;

import android.content.res.AssetFileDescriptor;

import java.io.InputStream;

import org.fenmevex.moml.core.framework.BaseResourceManager;

/**
 * Public wrapper exposing BaseResourceManager lookups under public names.
 */
public class ResourceManager extends BaseResourceManager {
	public ResourceManager(MOMLContext momlContext) {
		super(momlContext);
	}
	
	/**
	 * Read through getResVersionInfo on every call, so the value follows the current version info.
	 */
	public String getInternetTempDir() {
		return getResVersionInfo().getTempDir();
	}
	
	public AssetFileDescriptor getResourceAssetFileDescriptor(String rscName) {
		return getFDFromAssets(rscName);
	}
	
	public InputStream getResourceInputStream(String rscName) {
		return getResource(rscName);
	}
}
