package org.fenmevex.moml.core.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenmevex.moml.framework.pub.core.MOMLAndroid;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class BaseResourceManager {
	DialogInterface.OnClickListener allUpdateListener; // 업데이트 다이얼로그 안에 버튼
	DialogInterface.OnClickListener confirmAllUpdateListener;

	VersionManager resVersionManager;

	// 패스매니저 생성자
	ResPathManager resVersionInfo;

	boolean updating = false;
	ResUpdateListener listener;
	private WorkerThread resUpdateThread = null;
	// file util
	private FileUtils fileUtils;

	private boolean appInfoReady = false;

	private MOMLContext momlContext;

	private Context context;

	private FallbackLoader fallbackLoader = null;

	Handler installHandler = new InstallHandler(this);
	Handler startHandler = new StartAppHandler(this);
	Handler updateHandler = new GetResourceHandler(this);
	
	private ThreadPolicy permitAllPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

	
	public BaseResourceManager(MOMLContext moml) {
		momlContext = moml;

		resVersionInfo = new ResPathManager(momlContext);

		fileUtils = new FileUtils();
		resVersionManager = new VersionManager(moml);
		allUpdateListener = new UpdateDialogClickListener(this);
		confirmAllUpdateListener = new CancelDialogClickListener(this);

		try {
			context = momlContext.getMomlView().getContext();
			String packageName = context.getPackageName();

			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			int version = packageInfo.versionCode;

			fallbackLoader = FallbackFactory.create(context, version, version);
		} catch (Exception e) {

		}

	}

	/**
	 * @param path
	 * @param folderPath
	 *            //인터냇 cache 폴더 fileName//RealTimeInternet안의 파일명
	 */
	final InputStream downloadToCache(String path, final String folderPath, final String fileName) {
		InputStream stream = new Connector(momlContext).loadStream(path);
		
		long id = Thread.currentThread().getId();

		String filePath = folderPath + fileName;
		String tempFilePath = folderPath + fileName + id;

		// 파일작성이 실패하면 인터넷에서 받은 스트림을 전달하고 제대로 작성했다면 local파일의 스트림을 전달한다
		if (stream != null && FileUtils.writeStream(tempFilePath, stream)) {
			File file = new File(tempFilePath);
			File file2 = new File(filePath);
			file.renameTo(file2);//
			if (file.exists()) {
				file.delete();
			}

			FileInputStream is = FileUtils.openFile(folderPath, fileName);

			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (is == null) {
				return null;
			}

			return is;
		}

		return stream;
	}

	/**
	 * 7. 전체 리소스 업데이트 파일 모두 처리 다운로드
	 */
	final void renewAllResources() {
		// 리스트를 만들어서 버전업데이트 매니저의 멤버를 넣는다.

		ArrayList<String> paths = new ArrayList<String>();
		resVersionManager.getAllResourcePaths(paths);
		// 다운로드 매니저에게 받아온 리스트를 넘기면서 다운로드 요청
		renewResource(updateHandler, paths);
	}
	
	/**
	 * 2.버전 파일 다운로드 요청 : 자식 쓰레드 사용 자식쓰레드에서 다시 UI쓰레드로 핸들러 교환, ui쓰레드에서 일
	 * 시작 버전 정보 스트림을 핸들러에 메시지로 보낸다. 파싱은 버전매니저가 하도록
	 * 
	 * @param resUpdateMode
	 */
	private void startVersionRequest(int resUpdateMode, Handler handler) {

		String strFile = resVersionInfo.getVersionInfoFileName();
		UpdateManager aDownLoadManager = new UpdateManager(momlContext);

		aDownLoadManager.downloadAsync(resUpdateMode, strFile, handler);
		aDownLoadManager.startConnectors();
	}

	private void showConfirmDialog(Context context, int title, int message, int yes, int no,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(context.getResources().getString(title))
				.setMessage(context.getResources().getString(message))
				.setPositiveButton(context.getResources().getString(yes), listener)
				.setNegativeButton(context.getResources().getString(no), listener).show();
	}
	
	
	/**
	 * @param path
	 * @return true if match
	 */
	private boolean matchesRealTimeType(String path) {
		String type = momlContext.getApplicationInfo().getRealTimeType();
		if ("all".equals(type))
			return true;
		if ("qMark".equals(type) && path.contains("?"))
			return true;
		if ("xml".equals(type) && path.endsWith(".xml"))
			return true;
		return false;
	}

	private static boolean hasSharedDataPath(MOMLContext moml) {
		boolean result = false;
		ArrayList listM = MOMLContextManager.getInstance().getMomlContextList();
		int size = listM.size();
		// 데이터 패스 가져옴
		String thisDataPath = moml.getApplicationInfo().getDataPath();

		for (int i = 0; i < size; i++) {
			MOMLContext anotherMOML = (MOMLContext) listM.get(i);

			if (anotherMOML != moml) {
				// 같은 로컬리소스 쓰고 있는 멤버가 존재 하면 지우지 않음 :살아있기만 하면 됨 that has the
				// same data path.
				// 현재 moml이 하나는 당연히 살아있을테니 살아있다면 working app이 사용중이란 뜻이니 지울수 없고.
				// 죽은 컨텍스트만 통과 시키면 됨
				boolean isDie = MOMLContextManager.getInstance().isDestroyedContext(anotherMOML);
				if (!isDie) {
					if (anotherMOML.getApplicationInfo().getDataPath().equals(thisDataPath)) {
						result = true;
						break;
					}
				}
			}

		}
		return result;
	}


	private InputStream openAssetOrFallback(String path) {
		InputStream is = null;
		try {
			Context context = momlContext.getMomlView().getContext();
			Resources resources = context.getResources();
			AssetManager assets = resources.getAssets();

			is = assets.open(path);
			if (is != null) {
				return is;
			}
		} catch (Exception e) {

		} finally {
			if (is == null) {
				try {
					if(fallbackLoader != null){
						is = fallbackLoader.getInputStream(path);		
					}
				} catch (Exception e) {

				}
			}

		}
		return is;
	}

	// 리스트에서 요소를 꺼내 지정할 수 있도록 가져온다
	private InputStream readResourceWithCache(String path, String dirPath, String fileName) {	
		if(Thread.currentThread() == momlContext.mainUIThread) {
    		return (InputStream) MOMLMisc.runBlocking(new ResourceStreamSource(this, path, dirPath, fileName));
    	}
		return downloadToCache(path, dirPath, fileName);	
	}

	private InputStream openLocalFile(String localPath) {
		FileInputStream is = null;

		try {
			is = new FileInputStream(localPath);
			return new NamedBufferedInputStream(localPath, is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	private InputStream openResourceStream(String path) {
		if (matchesRealTimeType(path)) { // URL インターネットURLのReal-Time
			String dirPath = momlContext.getResFileManager().getResVersionInfo().getRealTimeCacheDir();
			String threadFileName = Thread.currentThread().getName() + MOMLMisc.encodeForFileName(path);
			
			return readResourceWithCache(path, dirPath, threadFileName);
		} else { // Static / image / javascript(キャッシュバージョンが有効) ...
			String dirPath = momlContext.getResFileManager().getResVersionInfo().getStaticCacheDir();
			String fileName = MOMLMisc.encodeForFileName(path);
			
			FileInputStream is = null;
			if (FileUtils.fileExists(dirPath + fileName)) {
				is = FileUtils.openFile(dirPath,fileName);			
			}

			if (is == null) {
				return readResourceWithCache(path, dirPath, fileName);
			}

			return is;
		}
	}

	private String replaceVariableParts(String path) {
		if (path != null && path.length() > 0) {
			Pattern p = Pattern.compile("\\$\\[.*?\\]\\$");
			// doc_id=1234&recomm=$[userId]$
			Matcher m = p.matcher(path);// 매칭이 되면 시작시점에서 붙여서 리턴
			StringBuffer buf = new StringBuffer();

			int lastEnd = 0;
			boolean bChange = false;

			while (m.find()) {
				int start = m.start();
				int end = m.end();
				buf.append(path.substring(lastEnd, start));
				buf.append("XXX");
				lastEnd = end;
				bChange = true;
			}

			if (lastEnd > 0) {
				if (path.length() != lastEnd) {
					buf.append(path.substring(lastEnd));
				}
			}

			if (bChange) {
				// changed
				return buf.toString();
			} else {
				// no variables
				return path;
			}
		}

		return path;
	}

	public void allResourceUpdate() {

		ArrayList<String> paths = new ArrayList<String>();
		resVersionManager.getAllResourcePaths(paths);
		if ((ProgressActivity) ProgressActivity.getContext() != null) { // 노티를위한
			// max값
			// 설정
			ProgressActivity.setMax(paths.size());
		}
		UpdateManager dlManager = new UpdateManager(momlContext,
				4, paths, updateHandler);
		dlManager.startConnectors();
	}

	/**
	 * 1.전체 리소스 업데이트 다이얼로그
	 * 확인 or 취소
	 */
	public void allUpdateDialog() {
		Context context2 = momlContext.getMomlView().getContext();
		showConfirmDialog(context2,
				MOMLAndroid.getStringResourceId(context2, "title_all_update"),
				MOMLAndroid.getStringResourceId(context2, "notice_all_update"),
				MOMLAndroid.getStringResourceId(context2, "yes"),
				MOMLAndroid.getStringResourceId(context2, "no"), allUpdateListener);
	}

	// 팔드 변수 리소스 패스 노출
	public String calculateResPath(String path) {
		if (MOMLMisc.matchesUrlType(PathType.BASEURL, path)) {
			path = MOMLMisc.joinPath(momlContext.getApplicationInfo().getBaseUrl(), path);
			if (path.indexOf("..") >= 0) {
				path = MOMLMisc.normalizePath(path, false);
			}
		}
		return path;
	}

	public void confirmAllUpdateDialog() {
		Context context = momlContext.getMomlView().getContext();
		showConfirmDialog(
				context,
				MOMLAndroid.getStringResourceId(context, "title_confirm_all_update"),
				MOMLAndroid.getStringResourceId(context, "notice_confirm_all_update"),
				MOMLAndroid.getStringResourceId(context, "yes"),
				MOMLAndroid.getStringResourceId(context, "no"),
				confirmAllUpdateListener);
	}

	public String convertAbsolutePathToStoragePath(String realPath) {
		if (realPath == null || realPath.length() == 0) {
			return realPath;
		}
		if (realPath.toString().toLowerCase(Locale.US).startsWith("file://")) {
			URI uri = URI.create(realPath.toString());
			File file = new File(uri);
			realPath = file.getAbsolutePath();
		}
		int pos = realPath.indexOf(':');
		if (pos >= 0) {
			return realPath;
		}

		String imageCache = momlContext.getResFileManager().getResVersionInfo()
				.getStorageDir();// RealTime 포함이 """/mnt/sdcard/MOML/moml/RealTime/"""
		pos = realPath.indexOf(imageCache);
		String result = null;
		if (pos != -1) {
			pos = imageCache.length();
			result = "storage:" + realPath.substring(pos);
		} else {
			result = "storage:" + realPath;
		}

		return result;
	}

	/**
	 * convert storage path to real path ("storage:xxx/yyy/ttt.dat"
	 * ==&gt;"/mnt/sdcard/MOML/moml/RealTime/xxx/yyy/ttt.dat")
	 * */
	public String convertStoragePathToAbsolutePath(String path) {
		String sourcePath = "";
		if (MOMLMisc.matchesUrlType(PathType.STORAGE, path)) {
			path = replaceVariableParts(path);// 현재 사용안하는 기능인듯

			int colonIndex = path.indexOf(':');
			if (colonIndex != -1) {
				path = path.substring(colonIndex + 1);
				if (path.startsWith("/")) {
					return path;
				}
			}

			String Dir = momlContext.getResFileManager().getResVersionInfo().getStorageDir();// RealTime
																					// 포함
			sourcePath = Dir + path;
		}
		return sourcePath;
	}

	public WorkerThread createResUpdateThread(int mode) {
		resUpdateThread = new WorkerThread(this, mode);
		return resUpdateThread;
	}
	
	public WorkerThread createResUpdateThread(int mode, Handler handler, ArrayList<String> resourcePaths) {
		resUpdateThread = new WorkerThread(this, mode, handler, resourcePaths);
		return resUpdateThread;
	}	

	/**
	 * 설치 후 임시 디렉토리 삭제
	 */
	public void deleteTempFolder() {
		// 만약 데이터 패스 공유 페이지가 있으면 함수 빠져 나감.
		if (hasSharedDataPath(momlContext)) {
			return;
		}
		FileUtils.deleteDirectory(resVersionInfo.getTempDir());
		FileUtils.deleteDirectory(resVersionInfo.getResUpdateDir()+"ImageCache/");
		FileUtils.deleteDirectory(resVersionInfo.getResUpdateDir()+"InternetCache/");
		FileUtils.deleteDirectory(resVersionInfo.getResUpdateDir()+"RealTime/");
		FileUtils.deleteDirectory(resVersionInfo.getResUpdateDir()+"Static/");
		FileUtils.deleteDirectory(resVersionInfo.getImageCacheDir());
		FileUtils.deleteDirectory(resVersionInfo.getInternetCacheDir());
		FileUtils.deleteDirectory(resVersionInfo.getStaticCacheDir());
		FileUtils.deleteDirectory(resVersionInfo.getRealTimeCacheDir());
		FileUtils.deleteDirectory(Environment.getExternalStorageDirectory() + "/temp/");
	
	}

	public boolean existsDir(String urlPath) {
		return fileUtils.isDirectory(urlPath);
	}

	public boolean existsMediaMounted() {
		return fileUtils.isExternalStorageMounted();
	}

	public AssetFileDescriptor getFDFromAssets(String fileName) {
		AssetFileDescriptor afd = null;
		try {
			Context context = momlContext.getMomlView().getContext();
			Resources resources = context.getResources();
			AssetManager assetMgr = resources.getAssets();
			afd = assetMgr.openFd(fileName);
		} catch (Exception e) {

		} finally {
			if (afd == null) {
				
					if (fallbackLoader != null) {
						afd = fallbackLoader.getAssetFileDescriptor(fileName);
					}
			
			}
		}
		return afd;
	}

	public ResPathManager getResVersionInfo() {
		return resVersionInfo;
	}

	// 리소스 버전 매니저 얻기
	public VersionManager getResVersionManager() {
		return resVersionManager;
	}

	/**
	 * @param path
	 * @return
	 */
	public InputStream getResource(String path) {
		return getResource(path, true);
	}

	public InputStream getResource(String path, boolean useCache) {
		InputStream stream = null;

		if (MOMLMisc.matchesUrlType(PathType.BASEURL, path)) {// "../"
			path = MOMLMisc.joinPath(momlContext.getApplicationInfo().getBaseUrl(), path);
		}

		try {
			if (MOMLMisc.matchesUrlType(PathType.HTTP, path)
					|| MOMLMisc.matchesUrlType(PathType.HTTPS, path)) {// 자식쓰레드로 돌리지만 바로 리턴해줌으로 기다리지 않는다. CONNECTION실패이면 리턴 타입이 null
				if (appInfoReady && useCache) {
					stream = resVersionManager.openInputStream(path);// 스트림 가져오는 곳
					if (stream == null) {
						stream = openResourceStream(path);// 그 path에서 스트림이 없을때 true
					}
				} else {
					stream = new Connector(momlContext).loadStream(path);
				}
			} else if (MOMLMisc.matchesUrlType(PathType.EMBED, path)) {
				// inside assets
				// "[assets:]doc_id=1234&moml_evt_id=2341&...
				int colonIndex = path.indexOf("/");
				if (-1 == colonIndex) {
					colonIndex = path.indexOf(':');
				}

				if (-1 != colonIndex) {
					path = path.substring(colonIndex + 1);
				}

				stream = openAssetOrFallback(path);// 스트림 넣음
			} else if (MOMLMisc.matchesUrlType(PathType.STORAGE, path)) {
				// inside local storage
				stream = openLocalFile(momlContext.getResFileManager().convertStoragePathToAbsolutePath(path));
			} else if (path.startsWith("<")) {
				// Debug
				stream = new ByteArrayInputStream(path.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (stream == null) {
			ErrorInfo error = new ErrorInfo("res.fileNotFound", path);
			momlContext.getErrorManager().addError(error);
		}

		return stream;
	}

	public void getResource(Handler handler, String path) {
		this.getResourcePath(handler, path);
	}

	public String getResourcePath(Handler handler, String path) {
		return this.resVersionManager.getResourcePath(handler, path);
	}

	/**
	 * 리소스 패스를 리턴해주는 메서드 (moml하고 아무 상관이 없어서, 한번더 감싸줌)
	 * 
	 * @param path
	 * @return
	 */
	public String getResourcePath(String path) {
		return this.resVersionManager.getResourcePath(null, path);
	}

	public void getResources(Handler handler, ArrayList<String> list) {
		this.multiResourceUpdate(handler, list);
	}

	/**
	 * 
	 * 7.3 버전 파일을 읽지 못해 설치하는 상태 체크 
	 */
	public boolean initMOMLResFileManager() {
		boolean flag = true;

		// 버전 파일이 설치되어 있을 경우 - true 반환
		if (FileUtils.fileExists(resVersionInfo.getUpdateInfoFilePath())) {// /mnt/sdcard/Android/data/제품패키지명/files/Update/MobileUpdate.xml
			GatedLog.logInfo("MOMLResFileManager",
					"initMOMLResFileManager() ---------- start app --- parse mobile");

			// UI쓰레드 작업하러 감
			resVersionManager.parseVersionInfo(startHandler, 0);// 3. 버전 파일파싱
		} else { // 버전 파일이 설치되어 있지 않은 경우 - 다운로드
			GatedLog.logInfo("MOMLResFileManager", "initMOMLResFileManager() ---------- install app");
			flag = false;
			installApplication();
		}

		return flag;
	}

	public void installApplication() {

		deleteTempFolder();
		startVersionRequest(0, installHandler);
	}

	/**
	 * 다운 가능여부를 리턴
	 * 29. 리얼타임파일, 스태틱파일, 다운로드 가능한 일반파일들 
	 * @param path
	 * @return
	 */
	public boolean isNetworkDownloadNeeded(String path) {
		if (MOMLMisc.matchesUrlType(PathType.BASEURL, path)) {// * "../"
			path = MOMLMisc.joinPath(momlContext.getApplicationInfo().getBaseUrl(), path);
		}

		if (MOMLMisc.matchesUrlType(PathType.HTTP, path)
				|| MOMLMisc.matchesUrlType(PathType.HTTPS, path)) {
			if (!resVersionManager.hasResource(path)) {
				// path for internet cache
				if (matchesRealTimeType(path)) {
					return true;
				}// static
				else {
					String dirPath = momlContext.getResFileManager().getResVersionInfo().getInternetCacheDir();
					String dirPath2 = dirPath+"Static/";// + path
					String fileName = MOMLMisc.encodeForFileName(path);
					if (!FileUtils.fileExists(dirPath2+fileName)) {// 패쓰까지 파일
						return true;
					}
				}
			} else {
				// get physical path in device
				String filePath = resVersionManager.getFilePath(path);
				if (filePath != null && !FileUtils.fileExists(filePath)) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean isRealTimeResouce(String path) {
		if (MOMLMisc.matchesUrlType(PathType.BASEURL, path)) {
			path = MOMLMisc.joinPath(momlContext.getApplicationInfo().getBaseUrl(), path);
		}

		if (MOMLMisc.matchesUrlType(PathType.HTTP, path)
				|| MOMLMisc.matchesUrlType(PathType.HTTPS, path)) {
			if (!resVersionManager.hasResource(path)) {
				// path for internet cache
				if (matchesRealTimeType(path)) {
					return true;
				}
			}
		}

		return false;

	}

	public boolean isResourceExist(String path) {
		// 너무 많은 다이얼로그가 뜨지 않게끔 하기 위함
		boolean oldShowError = momlContext.getErrorManager().setSuppressAll(true);
		InputStream is = getResource(path);
		momlContext.getErrorManager().setSuppressAll(oldShowError);
		if (is == null) {
			return false;
		}
		try {
			ThreadPolicy policy = StrictMode.getThreadPolicy();
			StrictMode.setThreadPolicy(permitAllPolicy);
			is.close();
			StrictMode.setThreadPolicy(policy);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 현제 상태
	 * 
	 * @return
	 */
	public boolean isUpdating() {
		return updating;
	}

	/**
	 * 실제 다운로드 필요 여부를 판단하고 처리 
	 * 18. 리소스 업데이트 다운로드 요청(moml)
	 */
	public void multiResourceUpdate(Handler handler, ArrayList<String> paths) {// 다운로드
																				// 받아야할
																				// 패스들

		ArrayList<String> get_paths = new ArrayList<String>();// 다운이 필요한

		for (int i = 0; i < paths.size(); ++i) {// 요청된 리소스를 돌면서 다운이 필요한 경우를 찾아낸다.
			if (resVersionManager.needsUpdate(paths.get(i))) {// path의 리소스가
																// 업데이트가 가능한
																// 여부
				GatedLog.logInfo("MOMLResFileManager", "real get ----- paths.get(" + i + ") : "
						+ paths.get(i));
				get_paths.add(paths.get(i));// 업데이트가 가능한 리소스를 업데이트 대상 목록에
											// 추가한다.
			}
		}

		if (get_paths.size() > 0) { // 업데이트가 필요한 리소스가 있으면 업데이트 요청

			UpdateManager dlManager = new UpdateManager(momlContext,
					2, get_paths, updateHandler);
			dlManager.startConnectors();// 20.업데이트 쓰레드 시작
		} else if (handler != null) {
			handler.sendEmptyMessage(34);// 업데이트할 리소스가 없으면 완료 보냄
		}

	}

	public void renewResource(Handler handler, ArrayList<String> paths) {// 다운로드
		// 받아야할
		// 패스들

		ArrayList<String> get_paths = new ArrayList<String>();// 다운이 필요한

		GatedLog.logInfo("MOMLResFileManager", "renewMultiResourceUpdate()");

		for (int i = 0; i < paths.size(); ++i) {// 요청된 리소스를 돌면서 다운이 필요한 경우를 찾아낸다.
			if (resVersionManager.needsUpdate(paths.get(i))) {// path의 리소스가
																// 업데이트가 가능한
																// 여부
				GatedLog.logInfo("MOMLResFileManager", "real get ----- paths.get(" + i + ") : "
						+ paths.get(i));
				get_paths.add(paths.get(i));// 업데이트가 가능한 리소스를 업데이트 대상 목록에
											// 추가한다.
			}
		}
		// 변경할 것이 있으면
		if (get_paths.size() > 0) { // 업데이트가 필요한 리소스가 있으면 업데이트 요청
			if ((ProgressActivity) ProgressActivity.getContext() != null) {
				ProgressActivity.setMax(get_paths.size()); // 노티를위한 max값설정
			}
			GatedLog.logInfo("MOMLResFileManager", "get_paths.size : " + get_paths.size());
			// 실제 다운로드 하러 간다
			UpdateManager dlManager = new UpdateManager(momlContext,
					2, get_paths, updateHandler);
			dlManager.startConnectors();
		} else {
			if ((ProgressActivity) ProgressActivity.getContext() != null) {
				ProgressActivity.getHandler().sendEmptyMessage(110);
			}
			handler.sendEmptyMessage(34);// 16.리소스 업데이트 핸들러에 업데이트 완료 보냄
		}
	}

	/**
	 * E-2-3. appInfo OK
	 */
	public void setIsAppInfoReady(boolean state) {
		appInfoReady = state;
	}

	public void setIsUpdating(boolean state) {
		updating = state;
	}

	public void setListener(ResUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * 4. 어플 시작
	 */
	public void startApplication() {
		// 데이터 패스를 공유하는 다른 컨텍스트가 없으면 임시 폴더 삭제
		deleteTempFolder();

		startVersionRequest(1, startHandler);//2. 다운로드할 파일 정보 세팅
	}

	/**
	 *4. moml에서 호출하는 루틴 처리 // 쓰레드 만든다 
	 */
	public void startMOMLResFileManager() {// 1.프로그래스와 시작
		// 업데이트를 알림
		updating = true;

		WorkerThread thread;
		// 1-1.버전 파일이 설치되어 있을 경우
		if (FileUtils.fileExists(resVersionInfo.getUpdateInfoFilePath())) {
			GatedLog.logInfo("MOMLResFileManager",
					"startMOMLResFileManager() ---------- start app");
			thread = new WorkerThread(this, 1);
		} else { // 1-2.버전 파일이 설치되어 있지 않은 경우
			GatedLog.logInfo("MOMLResFileManager",
					"startMOMLResFileManager() ---------- install app");
			thread = new WorkerThread(this, 0);
		}
		thread.setDaemon(true);
		thread.start();
	}
}
