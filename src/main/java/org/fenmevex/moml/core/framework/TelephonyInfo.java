/*
 * Exposes telephony and SIM details to scripts through a TelephonyManager obtained lazily on each
 * getter call. Pass-through getters return the manager's values unchanged. The state getters map
 * the manager's int constants to fixed text, and any unlisted code gives an empty string. The cell
 * id and location area code come from a GSM cell location captured once, when the manager is first
 * obtained.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class TelephonyInfo {
	private TelephonyManager telephonyManager;
	/**
	 * Set only when the manager is first found. It is never refreshed later, so getCellId and
	 * getLac report the cell seen at that moment.
	 */
	private GsmCellLocation cellLocation;
	private MOMLContext context;

	/**
	 * Creates a new instance of TelephonyInfo
	 * @param context The MOMLContext context.
	 */
	public TelephonyInfo(MOMLContext context){
		this.context = context;
	}
	
	private void initTelephony() {
		Context context = this.context.getMomlView().getContext();
		// The guard limits the service lookup to the first successful call. If the service is not
		// a TelephonyManager, the field stays null and the lookup repeats on the next call.
		if (telephonyManager == null) {
			Object obj = context.getSystemService(Context.TELEPHONY_SERVICE);
			if (obj instanceof TelephonyManager) {
				telephonyManager = (TelephonyManager) obj;
				CellLocation cellLocation = telephonyManager.getCellLocation();
				// A location that is not a GsmCellLocation leaves cellLocation null, so getCellId
				// and getLac return -1.
				if (cellLocation instanceof GsmCellLocation) {
					this.cellLocation = (GsmCellLocation) cellLocation;
				}
			}
		}
	}

	public String getSimOperatorName() {
		initTelephony();
		return telephonyManager.getSimOperatorName();
	}

	public String getSimCountryIso() {
		initTelephony();
		return telephonyManager.getSimCountryIso();
	}

	public String getSimOperator() {
		initTelephony();
		return telephonyManager.getSimOperator();
	}

	public String getSimSerialNumber() {
		initTelephony();
		return telephonyManager.getSimSerialNumber();
	}

	public String getSimState() {
		initTelephony();
		int simState = telephonyManager.getSimState();
		String simStateText = "";
		// Ready and unknown map to texts with a "SIM_STATE_" prefix, while the other states do
		// not. Any other code gives "".
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			simStateText = "ABSENT";
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			simStateText = "NETWORK_LOCKED";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			simStateText = "PIN_REQUIRED";
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			simStateText = "PUK_REQUIRED";
			break;
		case TelephonyManager.SIM_STATE_READY:
			simStateText = "SIM_STATE_READY";
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			simStateText = "SIM_STATE_UNKNOWN";
			break;
		}
		return simStateText;
	}

	public String getSubscriberId() {
		initTelephony();
		return telephonyManager.getSubscriberId();
	}

	public String getNetworkOperatorName() {
		initTelephony();
		return telephonyManager.getNetworkOperatorName();
	}

	public String getNetworkCountryIso() {
		initTelephony();
		return telephonyManager.getNetworkCountryIso();
	}

	public String getNetworkOperator() {
		initTelephony();
		return telephonyManager.getNetworkOperator();
	}

	public String isNetworkRoaming() {
		initTelephony();
		// The boolean is returned as the text "true" or "false", the same as hasIccCard.
		return String.valueOf(telephonyManager.isNetworkRoaming());
	}

	public String getNetworkType() {
		initTelephony();
		int type = telephonyManager.getNetworkType();
		String typeText = "";
		// Only the network types listed here are named. Any other type code gives an empty string.
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			typeText = "1xrtt";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			typeText = "cdma";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			typeText = "edge";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			typeText = "evdo_0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			typeText = "evdo_a";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			typeText = "gprs";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			typeText = "hsdpa";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			typeText = "hspa";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			typeText = "hsupa";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			typeText = "iden";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			typeText = "umts";
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			typeText = "unknown";
			break;
		}
		return typeText;
	}

	public String getPhoneType() {
		initTelephony();
		int phoneType = telephonyManager.getPhoneType();
		String phoneTypeText = "";
		// CDMA, GSM and none are named. Any other phone type gives "".
		switch (phoneType) {
		case TelephonyManager.PHONE_TYPE_CDMA:
			phoneTypeText = "cdma";
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			phoneTypeText = "gsm";
			break;
		case TelephonyManager.PHONE_TYPE_NONE:
			phoneTypeText = "none";
			break;
		}
		return phoneTypeText;
	}

	public String getVoiceMailAlphaTag() {
		initTelephony();
		return telephonyManager.getVoiceMailAlphaTag();
	}

	public String getVoiceMailNumber() {
		initTelephony();
		return telephonyManager.getVoiceMailNumber();
	}

	public String getCallState() {
		initTelephony();
		int callState = telephonyManager.getCallState();
		String stateText = "";
		// Idle, ringing and off-hook are the only call states mapped. Anything else gives "".
		switch (callState) {
		case TelephonyManager.CALL_STATE_IDLE:
			stateText = "idle";
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			stateText = "ringing";
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			stateText = "offhook";
			break;
		}
		return stateText;
	}

	public String getLine1Number() {
		initTelephony();
		return telephonyManager.getLine1Number();
	}

	public String getDeviceId() {
		initTelephony();
		return telephonyManager.getDeviceId();
	}

	public String getDeviceSoftwareVersion() {
		initTelephony();
		return telephonyManager.getDeviceSoftwareVersion();
	}

	public String getDataActivity() {
		initTelephony();
		int state = telephonyManager.getDataActivity();
		String stateText = "";
		// Maps each data-activity direction to short text: none, in, out, inout or dormant.
		switch (state) {
		case TelephonyManager.DATA_ACTIVITY_DORMANT:
			stateText = "dormant";
			break;
		case TelephonyManager.DATA_ACTIVITY_IN:
			stateText = "in";
			break;
		case TelephonyManager.DATA_ACTIVITY_INOUT:
			stateText = "inout";
			break;
		case TelephonyManager.DATA_ACTIVITY_NONE:
			stateText = "none";
			break;
		case TelephonyManager.DATA_ACTIVITY_OUT:
			stateText = "out";
			break;
		}
		return stateText;
	}

	public String getDataState() {
		initTelephony();
		int state = telephonyManager.getDataState();
		String stateText = "";
		// Connected, connecting, disconnected and suspended are mapped. Any other data state gives
		// "".
		switch (state) {
		case TelephonyManager.DATA_CONNECTED:
			stateText = "connected";
			break;
		case TelephonyManager.DATA_CONNECTING:
			stateText = "connecting";
			break;
		case TelephonyManager.DATA_DISCONNECTED:
			stateText = "disconnected";
			break;
		case TelephonyManager.DATA_SUSPENDED:
			stateText = "suspended";
			break;
		}
		return stateText;
	}

	public String hasIccCard() {
		initTelephony();
		return String.valueOf(telephonyManager.hasIccCard());
	}

	public int getCellId() {
		initTelephony();
		// -1 marks that no GSM cell location was captured. getLac uses the same marker.
		if (cellLocation != null) {
			return cellLocation.getCid();
		} else {
			return -1;
		}
	}

	public int getLac() {
		initTelephony();
		if (cellLocation != null) {
			return cellLocation.getLac();
		} else {
			return -1;
		}
	}

}
