/*
 * Answers script queries about Wi-Fi: whether it is enabled, the current connection's IP, MAC,
 * SSID, BSSID and link speed, and the SSIDs in the latest scan results. The WifiManager is fetched
 * lazily from the MOML view's context on first use. Getters return "not enable" instead of a value
 * whenever Wi-Fi is off, and scanWifi builds a text list of results and then runs the function set
 * by setCallback.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class WifiInfo {
	
	MOMLContext momlContext = null;
	
	private final String disabledText = "not enable";
	private final String enabledText = "enable";
	private String scanResultText = null;
	
	private CallContext callContext;
	private String functionName;
	
	private WifiManager wifiManager = null;
	private boolean scanPending = false;
	
	public WifiInfo(MOMLContext momlContext) {
		this.momlContext = momlContext;
	}
	
	private String ipToString(int address)
	{
		return new StringBuilder().append(address & 0xFF).append(".")
			.append(0xFF & address >> 8).append(".")
			.append(0xFF & address >> 16).append(".")
			.append(0xFF & address >> 24).toString();
	}
	
	private void initWifiManager() {
		wifiManager = (WifiManager)momlContext.getMomlView().getContext().getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * Returns "enable" or "not enable", never a network detail.
	 */
	public String getWifiState() {
		if(wifiManager == null) initWifiManager();
		if(wifiManager != null) {
			if(wifiManager.isWifiEnabled())
				return enabledText;
			else
				return disabledText;
		} else
			return disabledText;
	}
	
	public void setCallback(CallContext callcontext, String functionName) {
		this.callContext = callcontext;
		this.functionName = functionName;
	}
	
	public String getIpAddress2() {
		if(wifiManager == null) initWifiManager();
		if(wifiManager != null && wifiManager.isWifiEnabled()) {
			return ipToString(wifiManager.getConnectionInfo().getIpAddress());
		} else
			return disabledText;
	}
	
	public String getMacAddress2() {
		if(wifiManager == null) initWifiManager();
		if(wifiManager != null && wifiManager.isWifiEnabled()) {
			return wifiManager.getConnectionInfo().getMacAddress();
		} else
			return disabledText;
	}
	
	public String getSsid() {
		if(wifiManager == null) initWifiManager();
		if(wifiManager != null && wifiManager.isWifiEnabled()) {
			return wifiManager.getConnectionInfo().getSSID();
		} else
			return disabledText;
	}
	
	public String getBssid() {
		if(wifiManager == null) initWifiManager();
		if(wifiManager != null && wifiManager.isWifiEnabled()) {
			return wifiManager.getConnectionInfo().getBSSID();
		} else
			return disabledText;
	}
	
	public String getLinkSpeed2() {
		if(wifiManager == null) initWifiManager();
		if(wifiManager != null && wifiManager.isWifiEnabled()) {
			// Link speed gets a Mbps suffix, e.g. "54Mbps".
			return wifiManager.getConnectionInfo().getLinkSpeed()+"Mbps";
		} else
			return disabledText;
	}
	
	/**
	 * Counts the results WifiManager currently holds; 0 when Wi-Fi is off.
	 */
	public int getScanResultCount() {
		int result = 0;
		if(wifiManager == null) initWifiManager();
		if(wifiManager != null && wifiManager.isWifiEnabled()) {
			result = wifiManager.getScanResults().size();
		} else
			result = 0;
		return result;
	}
	
	/**
	 * Reads the results WifiManager already holds; no new scan is started here.
	 */
	public void scanWifi() {
		if(wifiManager == null) initWifiManager();
		if(wifiManager != null && wifiManager.isWifiEnabled()) {
			// Resetting first means an empty result list leaves the text null rather than the
			// previous scan.
			scanResultText = null;
			List<ScanResult> scanResult = wifiManager.getScanResults();
			for(ScanResult result : scanResult) {
				// Each SSID ends with a newline, e.g. two networks A and B give "A\nB\n".
				if(scanResultText == null) {
					scanResultText = result.SSID+"\n";
				} else {
					scanResultText += result.SSID+"\n";
				}
			}
			// The callback runs synchronously on the caller's thread, only when both the function
			// name and the call context are set.
			if(functionName != null && callContext != null)
				momlContext.getFuncManager().functionExecute(callContext, functionName);
		}
	}
	
	/**
	 * Null before any scanWifi with Wi-Fi on; while Wi-Fi is off scanWifi leaves the previous text
	 * in place.
	 */
	public String getScanResultText() {
		return scanResultText;
	}

}
