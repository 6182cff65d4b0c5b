/*
 * Bridges MOML scripts to screen changes through the appsviewer object. Each registered method
 * does one of three things: it launches MOMLAppActivity with an app URL and store data, returns to
 * the main activity, or embeds a second MOMLView inside the current one. Embedding happens in
 * three steps. loadView sets up the child's script variables, registers its components and starts
 * loading it hidden. The child then calls onLoadView, which runs the host's stored callback and
 * shows the child. closeView removes the child. Both close paths restore a base URL from the
 * string kept in the current view's tag.
 */
package com.jalnovex.contact.client.component;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalnovex.contact.client.CertInfo;
import com.jalnovex.contact.client.MOMLAppActivity;
import com.jalnovex.contact.client.MainActivity;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.calendar.CCalendar;
import com.jalnovex.contact.client.component.list.Chat.ChatList;
import com.jalnovex.contact.client.component.list.ClientStoreList.ClientStoreList;
import com.jalnovex.contact.client.component.list.CouponList.CouponList;
import com.jalnovex.contact.client.component.list.NoteList.NoteList;
import com.jalnovex.contact.client.component.list.Point.PointList;
import com.jalnovex.contact.client.component.list.Point.PointStoreList;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.RecyclerEstimateList;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.CommentList;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.RecyclerFeedList;
import com.jalnovex.contact.client.component.list.RecyclerItemList.RecyclerItemList;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.RecyclerOrderList;

import org.fenmevex.moml.component.DefaultObjectComponent;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class AppsViewer extends DefaultObjectComponent {

	/**
	 * Values for the "openType" intent extra; only APPLICATION is used in this class.
	 */
	public class OpenType {
		public static final String HTML = "html";
		public static final String APPLICATION = "application";
		public static final String MOMLUI = "momlui";
		public static final String ERROR = "error";
		public static final String UNKNOWN = "unknown";
	}

	/**
	 * The child view created by the most recent loadView; each call replaces it.
	 */
	public MOMLView momlView;
	private String baseUrl;

	@Override
	public ObjectApiInfo getObjectApiInfo() {
		// The third argument of each registerMethod call equals the parameter count of the Java
		// method of that name, e.g. 6 for loadApplication and 7 for loadView.
		ObjectApiInfo objApi = ObjectApiInfo.createObjectApiInfo("appsviewer", "1.0.0", "1.0.0", "", getBase());
		{
			/**
			 * 샵코드 앱 실행
			 */
			objApi.registerMethod("loadApplication", null, 6, "1.0.0", "1.0.0", "");

			/**
			 * MainLogin 활성화
			 */
			objApi.registerMethod("runMainLogin", null, 0, "1.0.0", "1.0.0", "");

			/**
			 * 애플리케이션 종료
			 */
			objApi.registerMethod("closeApplication", null, 0, "1.0.0", "1.0.0", "");

			/**
			 * 커스텀 MOMLUI UI에 적용
			 */
			objApi.registerMethod("loadView", null, 7, "1.0.0", "1.0.0", "");

			/**
			 * 커스텀 MOMLUI UI 종료
			 */
			objApi.registerMethod("closeView", null, 0, "1.0.0", "1.0.0", "");

			/**
			 * 커스텀 MOMLUI UI 로딩 완료 콜백
			 */
			objApi.registerMethod("onLoadView", null, 0, "1.0.0", "1.0.0", "");

			/**
			 * 함수 유효성 체크
			 */
			objApi.registerMethod("isExist", null, 1, "1.0.0", "1.0.0", "");
		}
		return objApi;
	}

	/**
	 * Falls back to the application's current activity when the component was bound to something
	 * other than an activity.
	 */
	public Activity getActivity() {
		if(this.userObj instanceof Activity) {
			return (Activity)this.userObj;
		} else {
			return JalnovexApplication.getCurrentActivity();
		}
	}

	/**
	 * Resolves the host view from what the component was registered with: an activity proxy's
	 * view, the view itself, or null otherwise. The methods below use the result without a null
	 * check, so they need one of the first two.
	 */
	public MOMLView getMomlView() {
		if(this.userObj instanceof IMOMLBaseActivityProxy) {
			return ((IMOMLBaseActivityProxy)this.userObj).getMomlView();
		} else if(userObj instanceof MOMLView) {
			return (MOMLView)userObj;
		} else {
			return null;
		}
	}

	String getFullUrl(String url) {
		return ((!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("embed:/") && !url.startsWith("storage:/"))?"http://":"") + url;
	}

	/**
	 * Makes a value fit inside a single-quoted script literal. Backslashes are doubled first so
	 * the later escapes are not doubled again, then quotes and line breaks are escaped, e.g. it's
	 * becomes it\'s.
	 */
	private static String escapeScript(String value) {
		if (value == null) return null;
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}

	/**
	 * 함수 유효성 체크
	 * @param methodName
	 */
	public boolean isExist(String methodName) {
		// Only "loadView" is reported as available; methodName must be non-null.
		if (methodName.equals("loadView")) {
			return true;
		}
		return false;
	}

	/**
	 * 샵코드 앱 실행
	 * @param url
	 * @param name
	 * @param storeId
	 * @param storeIntro
	 * @param deviceToken
	 * @param runData
	 */
	public void loadApplication(final String url, final String name, final String storeId, final String storeIntro, final String deviceToken,  final String runData) {
		// Refreshes the login preferences held by the CertInfo singleton before launching.
		CertInfo.getInstance().loadLoginPreferences();

		String fullUrl = getFullUrl(url);
		Activity activity = this.getActivity();
		// CLEAR_TOP with SINGLE_TOP reuses an existing MOMLAppActivity in the task, finishing the
		// activities above it and handing it this intent instead of creating a new instance.
		Intent intent = new Intent(JalnovexApplication.getJalnovexApplicationContext(), MOMLAppActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("url", fullUrl);
		intent.putExtra("name", name);
		intent.putExtra("storeId", storeId);
		intent.putExtra("storeIntro", storeIntro);
		intent.putExtra("openType", OpenType.APPLICATION);
		intent.putExtra("deviceToken", deviceToken);
		intent.putExtra("runData", runData);
		activity.startActivity(intent);
		// Passing zero for both animation resources turns off the transition animation.
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * 샵코드 앱 종료
	 */
	public void closeApplication() {
		// Restores the main view's base URL from the string saved in the current view's tag before
		// returning to it.
		JalnovexApplication.getMainMomlView().getMOMLApplicationInfo().setBaseUrl((String)getMomlView().getTag());

		// Unlike getActivity, this casts directly, so the component must be bound to an Activity.
		Activity activity = (Activity)this.userObj;
		Intent intent = new Intent(JalnovexApplication.getJalnovexApplicationContext(), JalnovexApplication.getMainActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * 커스텀 MOMLUI UI에 적용
	 * @param url
	 * @param name
	 * @param storeId
	 * @param storeIntro
	 * @param deviceToken
	 * @param runData
	 * @param onLoadViewFunc
	 */
	public void loadView(final String url, final String name, final String storeId, final String storeIntro, final String deviceToken, final String runData, String onLoadViewFunc) {
		CertInfo.getInstance().loadLoginPreferences();

		// Requires userObj to be a MOMLFragmentActivity; the new child view is created on it.
		MOMLFragmentActivity activity = (MOMLFragmentActivity)userObj;
		momlView = new MOMLView(activity);
		// Values are placed inside single-quoted script literals, hence escapeScript; the three
		// menuList entries below are reset to empty strings.
		momlView.getRoot().runScript("saveVariable.storeid = '"+ escapeScript(storeId) +"'");
		momlView.getRoot().runScript("userVariable.storeid = '"+ escapeScript(storeId) +"'");
		momlView.getRoot().runScript("userVariable.storeIntro = '"+ escapeScript(storeIntro) +"'");
		momlView.getRoot().runScript("userVariable.runData = '"+ escapeScript(runData) +"'");
		momlView.getRoot().runScript("userVariable.menuList.saleData = ''");
		momlView.getRoot().runScript("userVariable.menuList.bestData = ''");
		momlView.getRoot().runScript("userVariable.menuList.newData = ''");


		// The callback name is stored on the host view, not the child, because onLoadView reads it
		// back from the host.
		getMomlView().getRoot().runScript("userVariable.loadview.onloadedfunc = '" + onLoadViewFunc + "'");
		// closeView restores the base url from the tag; MOMLAppActivity's view already holds the shell's there
		if (getMomlView().getTag() == null)
			getMomlView().setTag(getMomlView().getMOMLApplicationInfo().getBaseUrl());

		// Any language other than ko, en or zh is forced to en, e.g. "ja" becomes "en".
		String lang = momlView.getRoot().runScript("res.lang");

		if(!lang.equals("ko") && !lang.equals("en") && !lang.equals("zh"))
			momlView.getRoot().runScript("res.lang = 'en'");


		momlView.getRoot().runScript("userVariable.HTTP = 'https://service.example'");
		momlView.getRoot().runScript("userVariable.HTTPS = 'https://service.example/ctl'");
		momlView.getRoot().runScript("userVariable.qrcode.HTTPS = 'https://service.example'");


		String[] splitUrl = url.split("/");
		String templateId = splitUrl[4];
		String themeId = splitUrl[5].replace("applicationInfo.", "").replace(".xml", "");
		String storageBaseUrl = splitUrl[0] + "//" + splitUrl[2]+"/"+ splitUrl[3] +"/"+ templateId;
		String themeBaseUrl = storageBaseUrl +"/theme/"+ themeId+".theme.xml";
		String viewInfoUrl = splitUrl[0] + "//" + splitUrl[2]+"/"+ splitUrl[3] +"/viewInfo.jsp?templateId="+templateId+"&themeId="+themeId+"&useUpdateInfo=false&standalone=false";
		momlView.getRoot().runScript("userVariable.templateId = '"+ escapeScript(templateId) +"'");

		// The group id is the fixed 'YCG' on the main activity and the store id everywhere else.
		if(getActivity() instanceof MainActivity) {
			momlView.getRoot().runScript("userVariable.groupId = 'YCG'");
		} else {
			momlView.getRoot().runScript("userVariable.groupId = '"+ escapeScript(storeId) +"'");
		}
		Log.d("D/MOML", viewInfoUrl);

		// Most components bind to the child view. appsviewer and util bind to the activity
		// instead, so the child's appsviewer finds its host view through the activity.
		momlView.registerObjectComponent(PushObjectComponent.class.getName(), "yooicpush", "object", momlView);
		momlView.registerObjectComponent(CertObjectComponent.class.getName(), "yooiccert", "object", momlView);
		momlView.registerObjectComponent(AppsViewer.class.getName(), "appsviewer", "object", getActivity());
		momlView.registerObjectComponent(Util.class.getName(), "util", "object", getActivity());
		momlView.registerObjectComponent(EmailLogin.class.getName(), "emailLogin", "object", momlView);
		momlView.registerUIComponent(RecyclerFeedList.class.getName(), "FEEDLIST", "WINDOW", momlView);
		momlView.registerUIComponent(RecyclerItemList.class.getName(), "ITEMLIST", "WINDOW", momlView);
		momlView.registerObjectComponent(MultiPhotos.class.getName(), "multiPhotos", "object", momlView);
		momlView.registerUIComponent(CropView.class.getName(), "CROP", "WINDOW", momlView);
		momlView.registerUIComponent(RecyclerOrderList.class.getName(), "ORDERLIST", "WINDOW", momlView);
		momlView.registerUIComponent(NoteList.class.getName(), "NOTELIST", "WINDOW", momlView);
		momlView.registerUIComponent(CouponList.class.getName(), "COUPONLIST", "WINDOW", momlView);
		momlView.registerUIComponent(ChatList.class.getName(), "CHAT", "WINDOW", momlView);
		momlView.registerUIComponent(ClientStoreList.class.getName(), "CLIENTSTORELIST", "WINDOW", momlView);
		momlView.registerUIComponent(CommentList.class.getName(), "COMMENTLIST", "WINDOW", momlView);
		momlView.registerUIComponent(CCalendar.class.getName(), "CCALENDAR", "WINDOW", momlView);
		momlView.registerUIComponent(RecyclerEstimateList.class.getName(), "ESTIMATELIST", "WINDOW", momlView);
		momlView.registerUIComponent(PointStoreList.class.getName(), "POINTSTORELIST", "WINDOW", momlView);
		momlView.registerUIComponent(PointList.class.getName(), "POINTLIST", "WINDOW", momlView);

		// The child's content comes from viewInfoUrl, not directly from the url argument.
		momlView.loadApplication(viewInfoUrl);
		momlView.setVisibility(View.INVISIBLE);// onLoadView 호출 시까지 숨김
		// Attached as a direct child of the host view, which is where findAppMOMLView looks for
		// it.
		getMomlView().addView(momlView);
	}

	/**
	 * 커스텀 MOMLUI UI 종료
	 */
	public void closeView() {
		// Only the first child MOMLView is removed; if there is none, the base URL is left
		// unchanged as well.
		MOMLView appMOMLView = findAppMOMLView(getMomlView());
		if(appMOMLView != null) {
			getMomlView().removeView(appMOMLView);
			getMomlView().getMOMLApplicationInfo().setBaseUrl((String)getMomlView().getTag());
		}
	}

	/**
	 * 커스텀 MOMLUI 온로드 완료 콜백
	 */
	public void onLoadView() {
		// Reads the stored callback text and runs it as a script on the host, then shows the
		// child.
		getMomlView().getRoot().runScript(getMomlView().getRoot().runScript("userVariable.loadview.onloadedfunc"));
		MOMLView appMOMLView = findAppMOMLView(getMomlView());
		if(appMOMLView != null) {
			appMOMLView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * MainLogin 활성화
	 */
	public void runMainLogin() {
		// Only sets MainActivity's static refresh flag; nothing is started here.
		MainActivity.DO_REFRESH = true;
	}

    /**
     * Scans direct children only and returns the first MOMLView, or null if there is none.
     */
    public static MOMLView findAppMOMLView(MOMLView parent) {
        for(int i = 0;i < parent.getChildCount();i++) {
            View child = parent.getChildAt(i);
            if(child instanceof MOMLView) {
                return (MOMLView)child;
            }
        }
        return null;
    }

}
