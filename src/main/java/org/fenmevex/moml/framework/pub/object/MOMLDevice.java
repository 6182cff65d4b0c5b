package org.fenmevex.moml.framework.pub.object;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.fenmevex.moml.core.framework.DeviceCancelListener;
import org.fenmevex.moml.core.framework.DeviceConfirmListener;
import org.fenmevex.moml.core.framework.DeviceDismissListener;
import org.fenmevex.moml.core.framework.DeviceIgnoreListener;
import org.fenmevex.moml.core.framework.DeviceRetryListener;
import org.fenmevex.moml.core.framework.DeviceSkipListener;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.core.framework.LicenseChecker;
import org.fenmevex.moml.core.framework.LogPrinter;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLLogHandler;
import org.fenmevex.moml.framework.pub.core.MOMLScriptManager;
import org.fenmevex.moml.framework.pub.core.ScriptContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * MOML 언어 Device Object를 정의한다.
 * <p>
 * MOML 내부에서 <code>device</code>의 이름으로 이용된다.
 * 디바이스 정보를 제공하며, 사용자가 디바이스 기능(팝업, 전화, 메일, SMS 등)을 이용할 수 있다.
 */
public class MOMLDevice extends ScriptBaseObject {
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.MOMLDevice";
	public static ObjectApiInfo objApiInfo;
	
	/**
	 * 최상위 윈도우 정보
	 */
	private static FrameLayout topWindow;
	
	/** 마지막 systemPopup 호출의 call context */
	private CallContext callContext;
	
	/** 생성 시점의 context id */
	private String contextId;
	
	/**
	 * Device Object 인스턴스를 생성한다.
	 * @param context MOML Context
	 */
	public MOMLDevice(MOMLContext context) {
		super(context);
		
		// The context id is read once here, so this object stays tied to the context it was
		// created in.
		contextId = getMomlContext().getId();
		LicenseChecker.verifyDevice(getWindowContext());
	}

	/**
	 * parse된 스크립트 데이터를 실제 실행한다.
	 * @param ctxt 스크립트 컨텍스트
	 * @param script 실행 스크립트
	 */
	private void runScript(ScriptContext ctxt, String script) {
		// begin and end always run as a pair, even when there is no script to parse.
		ctxt.begin();
    	
		// A null or empty script only opens and closes the context, and nothing is parsed.
		if(script != null && script.length() > 0) {
			MOMLScriptManager ps = new MOMLScriptManager();
			ps.parserResultStr(getMomlContext().getId(), ctxt, script);
		}
		
		ctxt.end();
	}
	
	/**
	 * parse된 스크립트 데이터를 실제 실행한다.
	 * @param device 스크립트를 실행할 device 오브젝트
	 * @param ctxt 스크립트 컨텍스트
	 * @param script 실행 스크립트
	 */
	public static void runScript(MOMLDevice device, ScriptContext ctxt, String script) {
		// Static entry so that code holding only a device object can run a script through its
		// private runner.
		device.runScript(ctxt, script);
	}
	
	/**
	 * String 형태의 버튼 설정값을 분석한다.<br>
	 * 버튼 문자열과 버튼 action script 값을 분리시킨다.<br>
	 * input format : "tag:action" ex) "YES:go index2.123456"
	 * @param strBtn		"tag:action" 형태의 문자열
	 * @return String[] value	Array 형태의 분석 결과<br>(실패시 value[0]에 입력값, value[1]에 null 값을 넣어줌)
	 */
	private String[] parseButton(String strBtn) {
		int iPos;
		String[] aryBtn = new String[2];
		
		aryBtn[0] = aryBtn[1] = null;
		// Splits at the first colon only, so the action may contain colons: "A:b:c" gives ["A",
		// "b:c"]. Without a colon, the whole text is the label and the action is null. ":x" gives
		// an empty label. A null input throws.
		iPos = strBtn.indexOf(":");
		if(iPos >= 0) {
			aryBtn[0] = strBtn.substring(0, iPos);
			GatedLog.logDebug("", "buttonText : " + aryBtn[0]);
			aryBtn[1] = strBtn.substring(iPos + 1);
			GatedLog.logDebug("", "buttonAction : " + aryBtn[1]);
		}else {
			aryBtn[0] = strBtn;
		}
		
		return aryBtn;
	}
	
	/**
	 * Object API 정보를 as-is에서 to-be로 모두 매핑한다.
	 * 
	 * @return object api 정보
	 */
	static public ObjectApiInfo getObjectApiInfo() {
		// Built on the first call and then shared by every instance.
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("device", "1.1.0", "1.0.0", "", MOMLDevice.class.getSuperclass());
			
			// These two arities match the two public overloads: five strings after the
			// CallContext, or one string after it.
			objApiInfo.registerMethod("systemPopup", null, true, 5, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("systemPopup", null, true, 1, "1.1.4", "1.1.4", "");
			objApiInfo.registerMethod("toastPopup", null, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("web", null, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("tel", null, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("mail", null, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("sms", null, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("sms", null, 3, "1.0.6", "1.0.6", "");
			objApiInfo.registerMethod("log", null, 1, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("log", null, 2, "1.1.0", "1.1.0", "");

			// The second argument names the Java method to call, and null means the same name. So
			// "deviceId" and "id" both reach getDeviceId.
			objApiInfo.registerMethod("deviceId", "getDeviceId", 0, "1.1.0", "1.1.0", "1.1.0");
			objApiInfo.registerMethod("id", "getDeviceId", 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("model", null, 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("product", null, 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("manufacturer", null, 0, "1.1.0", "1.1.0", "");
			
			objApiInfo.registerMethod("phoneNumber", null, 0, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("requestPermission", null, 1, "1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("getPermissionStatus", null, 1, "1.1.8", "1.1.8", "");
		}
		
		return objApiInfo;
	}

	/**
	 * 최상위 윈도우를 반환한다.
	 * @return FrameLayout window
	 */
	public static FrameLayout getTopWindow() {
		return topWindow;
	}
	
	/**
	 * 최상위 윈도우를 설정한다.
	 * @param aFrame window
	 */
	static public void setTopWindow(FrameLayout aFrame) {
		topWindow = aFrame;
	}
	
	
	/**
	 * 오브젝트의 기본 이름을 반환한다.
	 * @return 기본 이름
	 * @see org.fenmevex.moml.core.framework.ScriptBaseObject#getDefaultName()
	 */
	@Override
	public String getDefaultName() {
		return "device";
	}

	/**
	 * 디바이스의 고유 번호를 반환한다.
	 * @return 디바이스 고유 번호
	 */
	public String getDeviceId() {
		// Starts empty, so the check below always passes and the result is always ANDROID_ID.
		String deviceId = "";
		
		// 값이 비어 있으면 android_id 를 사용한다.
		if(MOMLMisc.isNotEmpty(deviceId) == false) {
			deviceId = Settings.Secure.getString(getMomlContext().getMomlView().getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
		}

		return deviceId;
	}

	public String getPermissionStatus(String permission) {
		return getMomlContext().getPermissionStatus(permission);
	}
	
	/**
	 * 로그 메시지를 출력한다.
	 * @param msg 메시지
	 */
	public void log(String msg) {
		// Calls with one argument are logged under the title "MOML".
		log("MOML", msg);
	}
	
	/**
	 * 로그 메시지를 로그 핸들러에 전달하고 출력한다.
	 * @param title 타이틀
	 * @param msg 메시지
	 */
	public void log(String title, String msg) {
		// The log handler is notified first, with "device" as the source, and then the message is
		// printed.
		MOMLLogHandler.notifyLog("device", title, msg);
		LogPrinter.printDebug(title, msg);
	}
	
	/**
	 * 메일 클라이언트를 구동한다.
	 * @param msg 메일 주소
	 */
	public void mail(String msg) {
		// Only null is ignored. An empty string still opens a mail app with a bare "mailto:".
		if(msg == null)
			return;
		
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+msg));
		getWindowContext().startActivity(intent);
	}
	
	/**
	 * 디바이스 제조업체 이름을 반환한다.
	 * @return 디바이스 제조업체 이름
	 */
	public String manufacturer() {
		return Build.MANUFACTURER;
	}
	
	/**
	 * 디바이스 모델 이름을 반환한다.
	 * @return 디바이스 모델 이름
	 */
	public String model() {
		return Build.MODEL;
	}
	
	/**
	 * 디바이스의 MSISDN 값을 반환한다.
	 * @return 디바이스 MSISDN
	 */
	public String phoneNumber() {
		// If the permission is not granted, null is returned without setting an error. A lookup
		// failure sets an "unknown" error and also returns null.
		if(getMomlContext().requestPermission(Manifest.permission.READ_PHONE_STATE, "phoneNumber.permission")) {
			try {
				return ((TelephonyManager)getMomlContext().getMomlView().getContext().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			}catch(Exception e) {
				e.printStackTrace();
				getMomlContext().setError("unknown", null, e.getMessage());
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * 디바이스 제품 이름을 반환한다.
	 * @return 디바이스 제품 이름
	 */
	public String product() {
		return Build.PRODUCT;
	}
	
	public String requestPermission(String permission) {
		// The status is read right after the request, so the return value is whatever state the
		// context reports at that moment.
		getMomlContext().requestPermission(permission, "device.requestPermission");
		return getPermissionStatus(permission);
	}

	/**
	 * SMS 클라이언트를 구동한다.
	 * @param msg 수신자
	 */
	public void sms(String msg) {
		if(msg == null)
			return;
		
		// fromParts escapes the recipient, so it is not parsed as a URI.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", msg, null));
		getWindowContext().startActivity(intent);
	}
	
	/**
	 * SMS를 전송한다.
	 * <p>
	 * 백그라운드 전송에는 SEND_SMS 권한이 필요하며, 전송 결과는 "SMS_SENT" 브로드캐스트로 전달된다.
	 * 
	 * @param recipients 수신자. 연결자(;)로 계속 연결 가능.
	 * @param message 메시지
	 * @param type "background" 면 백그라운드 문자 전송, 아니면 앱 실행.
	 */
	public void sms(String recipients, String message, String type) {
		// Without telephony hardware, both modes stop here with an "sms.device" error.
		if(getMomlContext().getMomlView().getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) == false) {
			getMomlContext().setError("sms.device", "Device not found", "can't find telephony device");
			return;
		}
		
		if(MOMLMisc.containsParam(type, "background")) {
			if(getMomlContext().requestPermission(Manifest.permission.SEND_SMS, "sms.permission")) {
				// Empty entries are skipped below, so "a;;b;" sends to a and b only. A null
				// recipients string throws here.
				String[] recipient = recipients.split(";");
				SmsManager mgr = SmsManager.getDefault();
				
				// One PendingIntent with request code 0 serves every recipient, so each sent
				// result arrives as the same "SMS_SENT" broadcast.
				PendingIntent pendIntent = PendingIntent.getBroadcast(MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView()), 0, new Intent("SMS_SENT"), 0);
				for(int i=0; i<recipient.length; i++) {
					if(MOMLMisc.isNotEmpty(recipient[i])) {
						// A failure for one recipient is recorded, and the loop goes on to the
						// next.
						try {
							mgr.sendTextMessage(recipient[i], null, message, pendIntent, null);
						}catch(Exception e) {
							e.printStackTrace();
							getMomlContext().setError("unknown", null, e.getMessage());
						}
					}
				}
			}
		}else {
			// The whole recipients string, semicolons included, is handed to the SMS app.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", recipients, null));
			intent.putExtra("sms_body", message);
	        
			getWindowContext().startActivity(intent);
		}
	}

	public void systemPopup(CallContext aCallContext, String aBtn) {
		// The single argument becomes the message. The title is empty, and the one button uses the
		// localized OK text, which has no colon and so carries no action.
		systemPopup(aCallContext, "", aBtn, getMomlContext().getResourceString("org_fenmevex_moml_framework_ok", "OK"), "", "");
	}
	
	/**
	 * 기기 내부에 OS 컨트롤 팝업을 Diplay한다(alert 용).
	 * @param aCallContext		back 처리가 설정된 콜 컨텍스트
	 * @param aTitle			팝업 타이틀 텍스트
	 * @param aMsg				팝업 메시지 텍스트
	 * @param aBtnTxt			팝업 버튼 텍스트:액션 형태(ex) "YES:go index.12345" ) 
	 * @param aNeutralBtnTxt	중간 버튼용 팝업 텍스트:액션 형태(ex) "YES:go index.12345" ) 
	 * @param aCancelBtnTxt		취소 버튼용 팝업 텍스트:액션 형태(ex) String aCancelBtnTxt = "Cancel:back"
	 */
	public void systemPopup(CallContext aCallContext, String aTitle, String aMsg, String aBtnTxt, String aNeutralBtnTxt, String aCancelBtnTxt) {
		// Holds the call context of the latest call; each call overwrites it.
		this.callContext = aCallContext;

		// 버튼 텍스트, back 처리 분석
		String[] btn1, btn2, btn3;
		ScriptContext ctxt = new ScriptContext(aCallContext);
		
		AlertDialog dialog = null;
		
		// The button count follows which strings are empty. Both empty gives one button, and only
		// the cancel text empty gives two; otherwise there are three. So a cancel text with an
		// empty neutral text still takes the three-button path. None of the three strings may be
		// null.
		if(aNeutralBtnTxt.length() == 0 && aCancelBtnTxt.length() == 0) { //<Button> 1개인 경우
			btn1 = parseButton(aBtnTxt);
	        // The function context is saved only when some button carries an action.
	        if(MOMLMisc.isNotEmpty(btn1[1]))
	        	ctxt.saveFunctionContext();
	        
	        dialog = (new AlertDialog.Builder(this.getWindowContext())
				.setTitle(aTitle)
				.setMessage(aMsg)
				.setPositiveButton(btn1[0], new DeviceConfirmListener(this, ctxt, btn1))
				).create();
		}
		else if(aCancelBtnTxt.length() == 0) { //<Button> 2개인 경우
			btn1 = parseButton(aBtnTxt);
			btn2 = parseButton(aNeutralBtnTxt);
	        if(MOMLMisc.isNotEmpty(btn1[1]) || MOMLMisc.isNotEmpty(btn2[1]))
	        	ctxt.saveFunctionContext();
	
			// In the two-button case, the second text goes on the negative button, not the neutral
			// one.
			dialog = (new AlertDialog.Builder(this.getWindowContext())
				.setTitle(aTitle)
				.setMessage(aMsg)
				.setPositiveButton(btn1[0], new DeviceCancelListener(this, ctxt, btn1))
				.setNegativeButton(btn2[0], new DeviceRetryListener(this, ctxt, btn2))
				).create();
		}
		else { //<Button> 3개인 경우
			btn1 = parseButton(aBtnTxt);
			btn2 = parseButton(aNeutralBtnTxt);
			btn3 = parseButton(aCancelBtnTxt);

	        if(MOMLMisc.isNotEmpty(btn1[1]) || MOMLMisc.isNotEmpty(btn2[1]) || MOMLMisc.isNotEmpty(btn3[1]))
	        	ctxt.saveFunctionContext();
	        
	        dialog = (new AlertDialog.Builder(this.getWindowContext())
				.setTitle(aTitle)
				.setMessage(aMsg)
				.setPositiveButton(btn1[0], new DeviceSkipListener(this, ctxt, btn1))
				.setNeutralButton(btn2[0], new DeviceDismissListener(this, ctxt, btn2))
				.setNegativeButton(btn3[0], new DeviceIgnoreListener(this, ctxt, btn3))
				).create();
		}
		
        if(dialog != null) {
	        // Touches outside the dialog do not close it. The back key is not blocked here.
	        dialog.setCanceledOnTouchOutside(false);
	
			dialog.show();
        }
	}

	/**
	 * 전화 클라이언트를 구동한다.
	 * @param msg 전화번호
	 */
	public void tel(String msg) {
		if(msg == null)
			return;
		
		// ACTION_CALL dials directly rather than opening the dialer. It needs CALL_PHONE, which
		// this method does not request; without it, the dialer is opened instead.
		Intent call = new Intent(getWindowContext().checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
		call.setData(Uri.parse("tel:"+msg));
		getWindowContext().startActivity(call);
	}
	
	/**
	 * 메시지를 Toast로 표시한다.
	 * @param aMsg		Toast에 표시할 텍스트
	 */
	public void toastPopup(String aMsg) {
		if(aMsg == null)
			return;
		
		// An empty string still shows an empty toast.
		Toast.makeText(getWindowContext(), aMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 브라우저 클라이언트를 구동한다.
	 * @param msg URL 정보
	 */
	public void web(String msg) {
		if(msg == null)
			return;
		
		Intent call = new Intent(Intent.ACTION_VIEW);
		// The text is parsed as given, and no scheme is added.
		call.setData(Uri.parse(msg));
		getWindowContext().startActivity(call);
	}
}
