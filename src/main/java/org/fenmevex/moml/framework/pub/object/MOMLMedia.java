package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.MediaInfoProvider;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * Script object named media. Each list method queries one media type for a target tag id.
 */
public class MOMLMedia extends ScriptBaseObject {
	public static final String CLASS_NAME = MOMLMedia.class.getName();
	public static ObjectApiInfo objApiInfo;
	
	public MOMLMedia(MOMLContext context) {
		super(context);
	}

	
	/**
	 * MediaInfoProvider 클래스를 이용하여 지정한 종류의 미디어 목록을 조회한다.
	 * @param type image, audio, video 형태
	 * @param tagId 대상 tag id
	 * @return 조회 결과
	 */
	private String listMedia(String type, String tagId) {
		// A new provider is built on the window context for each query.
		return (new MediaInfoProvider(getWindowContext())).queryMediaInfo(type, tagId);
	}

	/**
	 * Object API 정보를 as-is에서 to-be로 모두 매핑한다.
	 * 
	 * @return object api 정보
	 */
	static public ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("media", "1.1.0.dev", "1.1.0", "", MOMLMedia.class.getSuperclass());
			
			objApiInfo.registerMethod("imageList", null, 1, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("audioList", null, 1, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("videoList", null, 1, "1.1.0.dev", "1.1.0", "");
		}
		
		return objApiInfo;
	}
	
	/**
	 * 오브젝트의 기본 이름을 반환한다.
	 * @return 기본 이름
	 */
	@Override
	public String getDefaultName() {
		return "media";
	}
	

	/**
	 * 이미지 목록을 조회한다.
	 * @param aId : 대상 tag id
	 */
	public String imageList(String aId) {
		// The tag id is passed through without checks, so a null goes straight to the provider.
		return listMedia("image", aId);
	}

	/**
	 * 오디오 목록을 조회한다.
	 * @param aId : 대상 tag id
	 */
	public String audioList(String aId) {
		return listMedia("audio", aId);
	}

	/**
	 * 비디오 목록을 조회한다.
	 * @param aId : 대상 tag id
	 */
	public String videoList(String aId) {
		return listMedia("video", aId);
	}
}
