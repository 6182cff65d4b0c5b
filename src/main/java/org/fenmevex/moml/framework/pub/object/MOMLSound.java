/*
 * Manages a list of MOMLMediaPlayer objects for script code, each identified by the ID the player
 * reports. The script-facing methods look up a player by that ID and forward play, pause, stop,
 * loop and release calls to it. getObjectApiInfo registers the exposed method names into a static
 * ObjectApiInfo that all instances share. createSound resolves a file name against the caller's
 * relative path, reuses an existing player with the same resolved path when asked, and otherwise
 * adds a new player. onActivate resumes or pauses players that are not stopped, and
 * onDestroyObject releases all of them.
 */
package org.fenmevex.moml.framework.pub.object;

import android.media.AudioManager;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * MOMLLib Object 클래스 중 하나로 사운드와 관련된 기능도입부터 재생,반복,멈춤 등의 일반적인 재생관련기능을 제공하는 것을 목표로 함.
 */
public class MOMLSound extends ScriptBaseObject {
	private ArrayList players = null; // 클래스내부에서 참조되는 MOMLMediaPlayer를 담음.
	public String soundMode = "2";

	public static final String OBJ_NAME = "sound";
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.MOMLSound";
	 
	public static ObjectApiInfo objApiInfo = null;
		
	/**
	 * MOMLSound의 생성자
	 * @param windowContext 인자는 이 MOMLSound가 속해있는 주체인 MOMLContext 를 알리는 것임
	 */
	public MOMLSound(MOMLContext windowContext) {
		super(windowContext);
		initPlayers();
	}

	/**
	 * Linear search by resolved resource path; returns the first matching player's ID, or -1 when
	 * none matches, which createSound treats as no reusable player.
	 */
	private int findPlayerIdByPath(String path) {
		int count = players.size();
		for (int i = 0; i < count; i++) {
			MOMLMediaPlayer p = ((MOMLMediaPlayer) players.get(i));
			if (p.getPath().equals(path)) return p.getID();
		}
		return -1;
	}

	private void initPlayers() {
		players = new ArrayList();
	}

	private boolean hasPlayer(int id) {
		for (int i = 0; i < players.size(); i++) {
			if (((MOMLMediaPlayer) players.get(i)).getID() == id) return true;
		}
		return false;
	}

	/**
	 * Returns null for an unknown ID, so callers such as loop, pause, stop and remove check for
	 * null before using the result.
	 */
	private MOMLMediaPlayer findPlayer(int id) {
		for (int i = 0; i < players.size(); i++) {
			MOMLMediaPlayer p = (MOMLMediaPlayer) players.get(i);
			if (p.getID() == id) { return p; }
		}
		return null;
	}

	// MOML객체의 함수로 노출
	public static ObjectApiInfo getObjectApiInfo() {
		// Built on the first call and kept in the static field, so later calls and other instances
		// get the same registration.
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.2", "1.0.4", "", MOMLSound.class.getSuperclass());
			objApiInfo.registerMethod("createSound", null, true, 4, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("play", null, true, 4, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("play", null, 1, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("isPlay", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("isPlayAll", null, 5, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("stop", null, 1, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("pause", null, 1, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("loop", null, 2, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("stopAll", null, 0, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("remove", null, 1, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("removeAll", null, 0, "1.0.4", "1.0.4", "");
		}

		return objApiInfo;
	}

	// MOML객체의 함수로 노출
	public int createSound(CallContext context, String fileName, String options, String playAttribute, String callbackScript) {
		
		// Each option is a flag checked by its presence in the options string; for example,
		// options containing "autoPlay" and "loop" start a looping sound at once.
		boolean isAutoPlay = MOMLMisc.containsParam(options, "autoPlay");
		boolean isLoop = MOMLMisc.containsParam(options, "loop");
		boolean isShare = MOMLMisc.containsParam(options, "shareResource");
		
		// 경로에 대한 처리 
		String url = MOMLMisc.resolveUrl(context.getRelativePath(), fileName);
		String path = getMomlContext().getResFileManager().calculateResPath(url);

		// Reuse happens only when shareResource is requested and a player with the same resolved
		// path has a positive ID; that player is reconfigured instead of a second one being
		// created.
		int playerId = findPlayerIdByPath(path);
		if (playerId > 0 && isShare) {
			if (isAutoPlay) {
				play(context, playerId, playAttribute, isLoop, callbackScript);
			} else {
				loop(playerId, isLoop);
				setEndScript(context, playerId, callbackScript);
			}
			
			return playerId;
		}
		
		MOMLMediaPlayer mp = new MOMLMediaPlayer(getMomlContext());
		// If setPath fails, the new player is never added to the list and -1 is returned.
		boolean result = mp.setPath(path);
		if (result) {
			mp.setEndScript(context, callbackScript);
			mp.loop(isLoop);
			
			players.add(mp);
			
			if (isAutoPlay) play(context, mp.getID(), playAttribute, isLoop, callbackScript);
			return mp.getID();
		} else return -1;
	}

	@Override
	public String getDefaultName() {
		return OBJ_NAME;
	}

	// MOML객체의 함수로 노출
	public String isPlay(int id) {
		if (hasPlayer(id) && findPlayer(id).isPlay()) { return "true"; }
		return "false";
	}

	// MOML객체의 함수로 노출
	public String isPlayAll(int id, int id1, int id2, int id3, int id4) {
		// Returns "true" if any player whose ID is not among the five given IDs is playing; for
		// example, with players 1 and 2 playing and id=1, player 2 makes the result "true".
		for (int i = 0; i < players.size(); i++) {
			MOMLMediaPlayer mp = (MOMLMediaPlayer) players.get(i);
			if (mp.getID() != id && mp.getID() != id1 && mp.getID() != id2 && mp.getID() != id3 && mp.getID() != id4) {
				if (mp.isPlay()) {
					return "true";
				}
			}
		}
		return "false";
	}

	// MOML객체의 함수로 노출
	public void loop(int id, boolean loop) {
		MOMLMediaPlayer mp = findPlayer(id);
		if (mp != null) {
			mp.loop(loop);
		}
	}

	public void onActivate(boolean showMOMLObj) {

		// Players with play status 0 are skipped, so stopped sounds don't restart when the view is
		// shown again.
		for (int i = 0, c = players.size(); i < c; i++) {
			MOMLMediaPlayer player = (MOMLMediaPlayer) players.get(i);

			// 재생 상태가 0(정지)이면 건너뜀
			if (player.getPlayStatus() == 0) continue;
			int id = player.getID();

			if (showMOMLObj) {
				play(id);
			} else {
				pause(id);
			}
		}

	}

	@Override
	public void onDestroyObject() {

		int playerCount = players.size();
		MOMLMediaPlayer mp = null;

		// Index 0 is taken each time because every removal shifts the rest down; looping
		// playerCount times empties the list.
		for (int i = 0; i < playerCount; i++) {
			mp = (MOMLMediaPlayer) players.get(0);
			mp.release();
			players.remove(mp);
		}

		super.onDestroyObject();

	}

	// MOML객체의 함수로 노출
	public void pause(int id) {
		MOMLMediaPlayer mp = findPlayer(id);
		if (mp != null) {
			mp.pause();
		}
	}

	// MOML객체의 함수로 노출
	public void play(int id) {
		// hasPlayer is checked first because findPlayer returns null for unknown IDs.
		if (!hasPlayer(id)) { return; }
		MOMLMediaPlayer mp = findPlayer(id);
		// Passes an empty attribute and no AudioManager, unlike the five-argument play.
		mp.startPlay("", null);
	}

	// MOML객체의 함수로 노출
	public void play(CallContext context, int id, String attribute, boolean loop, String callbackScript) {
		if (!hasPlayer(id)) { return; }

		// The AudioManager comes from the window context's "audio" system service and is handed to
		// startPlay together with the attribute.
		AudioManager manager = (AudioManager) this.getWindowContext().getSystemService("audio");

		MOMLMediaPlayer mp = findPlayer(id);
		
		// The end script and loop flag are applied before startPlay so they take effect for this
		// playback.
		mp.setEndScript(context, callbackScript);
		
		mp.loop(loop);
		mp.startPlay(attribute, manager);
	}

	// MOML객체의 함수로 노출
	public void remove(int id) {
		MOMLMediaPlayer mp = findPlayer(id);
		if (mp != null) {
			mp.release();
			players.remove(mp);
		}
	}

	// MOML객체의 함수로 노출
	public void removeAll() {
		MOMLMediaPlayer mp;
		// i-- undoes the loop increment after each removal, since the later players shift down one
		// slot.
		for (int i = 0; i < players.size(); i++) {
			mp = (MOMLMediaPlayer) players.get(i);
			if (mp != null) {
				mp.release();
				players.remove(mp);
				i--;
			}
		}
	}

	public void setEndScript(CallContext context, int id, String endScript) {

		MOMLMediaPlayer mp = findPlayer(id);

		if (mp != null) {
			mp.setEndScript(context, endScript);
		}

	}

	// MOML객체의 함수로 노출
	public void stop(int id) {
		MOMLMediaPlayer mp = findPlayer(id);
		if (mp != null) {
			mp.stop();
		}
	}

	// MOML객체의 함수로 노출
	public void stopAll() {
		MOMLMediaPlayer mp;
		// Stops each player but keeps it in the list, so its ID stays valid for later play calls.
		for (int i = 0; i < players.size(); i++) {
			mp = (MOMLMediaPlayer) players.get(i);
			if (mp != null) {
				mp.stop();
			}
		}
	}

}
