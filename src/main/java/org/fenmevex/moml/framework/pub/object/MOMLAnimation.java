/*
 * Turns script animation requests for UI elements into queued AnimationConfig entries. Most public
 * calls resolve the element through the UI manager and get a type code from EffectTypeMapper for
 * an effect and direction pair. The parameters, plus a ScriptObject wrapping the finish callback,
 * go into a config appended to a per-instance AnimationQueue. The queue is created on first use,
 * and at that moment an AnimationCleanupTask for this instance is posted to the UI manager. move
 * and moveIn first relayout a "relative" view and then queue a fly-in. moveOut queues a fly-out
 * whose callback script applies the final layout, and stop acts on the view directly.
 */
package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.ScriptBaseObject;

public class MOMLAnimation extends ScriptBaseObject {
	public static final String CLASS_NAME = MOMLAnimation.class.getName();
	public static org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo objApiInfo = null;
	@Override
	public String getDefaultName() {
		return "animation";
	}
	public MOMLAnimation(org.fenmevex.moml.framework.pub.core.MOMLContext context) {
		super(context);
	}

	/**
	 * Static accessors let other code read or install a given instance's queue.
	 */
	public static org.fenmevex.moml.core.framework.AnimationQueue getAnimationQueue(MOMLAnimation instance) {
		return instance.animationQueue;
	}
	public static void setAnimationQueue(MOMLAnimation instance, org.fenmevex.moml.core.framework.AnimationQueue animationQueue) {
		instance.animationQueue = animationQueue;
	}
	/**
	 * Null until the first animation request.
	 */
	private org.fenmevex.moml.core.framework.AnimationQueue animationQueue = null;
	/**
	 * The cleanup task is posted only when this method creates the queue, so it is scheduled once
	 * per created queue. A queue already installed through setAnimationQueue skips it.
	 */
	private void initAnimationQueue() {
		if (animationQueue == null) {
			animationQueue = new org.fenmevex.moml.core.framework.AnimationQueue();
			getMomlContext().getUIManager().postTask(new org.fenmevex.moml.core.framework.AnimationCleanupTask(this));
		}
	}

	private void addAnimation(org.fenmevex.moml.core.framework.AnimationConfig config) {
		int type = config.getType();
		// Configs with no name, or with a type code outside 1 to 34, are dropped silently, before
		// any queue is created.
		if (config.getName() == null || type < 1 || type > 34) return;

		initAnimationQueue();
		animationQueue.add(config);
	}
	
    /** elementId에 특정 이펙트를 적용할 대기열에 요청한다. */
	private void queueAnimation(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, String effect, String direction, float xFrom, float yFrom, float xTo, float yTo, int duration, String easing, int delay, String finishCallback) {
    	// The short form always uses "restart" for playMode.
    	queueAnimationFull(ctx, elementId, effect, direction, xFrom, yFrom, xTo, yTo, duration, "restart", easing, delay, finishCallback);
	}
    /** elementId에 특정 이펙트를 적용할 대기열에 요청한다. */
	private void queueAnimationFull(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, String effect, String direction, float xFrom, float yFrom, float xTo, float yTo, int duration, String playMode, String easing, int delay, String finishCallback) {
		// The effect and direction strings together select the type code. Out-of-range codes are
		// rejected as in addAnimation, and the config is then added to the queue directly.
		int type = org.fenmevex.moml.core.framework.EffectTypeMapper.effectCode(effect, direction);
		
		if (elementId == null || type < 1 || type > 34) return;
		
		org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout view = getMomlContext().getUIManager().findUIViewInContext(ctx, elementId, false);
		if (view == null) return;
		
		// Each queued entry names the view by its full id, not by the context-relative id the
		// script passed.
		elementId = view.getFullId();
		initAnimationQueue();

		org.fenmevex.moml.core.framework.AnimationConfig config = new org.fenmevex.moml.core.framework.AnimationConfig();
		// finishCallback is wrapped together with the call context in a ScriptObject.
		config.setOffsets(elementId, type, xFrom, yFrom, xTo, yTo, duration, playMode, easing, delay, new org.fenmevex.moml.framework.pub.core.ScriptObject(ctx, finishCallback));
		animationQueue.add(config);
	}
	
	
	/**
	 * view의 위치와 크기를 먼저 목표값으로 바꾼 뒤, deltaX, deltaY만큼 되돌린 위치에서
	 * 목표 위치로 flyIn 애니메이션을 건다.
	 */
	private void moveLayout(org.fenmevex.moml.framework.pub.core.CallContext ctx, org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout view, float deltaX, float deltaY, float w, float h, String easing, int delay, String onAnimationCompleted) {
		// momlRect indices 0 to 3 are read here as left, top, width and height. With left 100 and
		// deltaX 50, left is set to "150" inside the batch. flyIn is then queued with -50 and the
		// original width and height.
		float originX = view.momlRect[0];
		float originY = view.momlRect[1];
		float originW = view.momlRect[2];
		float originH = view.momlRect[3];
		
		org.fenmevex.moml.core.framework.MOMLUIManager um = getMomlContext().getUIManager();
		// The batch groups up to four layout writes, and only properties that differ from the
		// current values are written.
		um.beginBatch();

		if (deltaX != 0) view.setMomlLayoutLeft(String.valueOf(originX + deltaX));
		if (deltaY != 0) view.setMomlLayoutTop(String.valueOf(originY + deltaY));
		if (w != originW) view.setMomlLayoutWidth(String.valueOf(w));
		if (h != originH) view.setMomlLayoutHeight(String.valueOf(h));
		
		um.endBatch();
		
		flyIn(ctx, view.getFullId(), - deltaX, - deltaY, originW, originH, easing, delay, onAnimationCompleted);
	}

	/**
	 * Built once and cached. Names registered twice (flyIn, flyOut, polyIn, polyOut) have two
	 * overloads, and each numeric argument matches that overload's parameter count after the
	 * CallContext.
	 */
	public static org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo.createObjectApiInfo("animation"/*clsdoc_inc*//*%name*/, "1.1.2", "1.0.2", "", MOMLAnimation.class.getSuperclass());
			objApiInfo.registerMethod("flyIn", null, true, 7, "1.0.4", "1.0.2", "");
			objApiInfo.registerMethod("flyIn", null, true, 8, "1.0.4", "1.0.2", "1.0.4");
			objApiInfo.registerMethod("flyOut", null, true, 7, "1.0.4", "1.0.2", "");
			objApiInfo.registerMethod("flyOut", null, true, 8, "1.0.4", "1.0.2", "1.0.4");
			objApiInfo.registerMethod("hide", null, true, 5, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("move", null, true, 6, "1.1.5", "1.1.5", "");
			objApiInfo.registerMethod("moveIn", null, true, 8, "1.1.5", "1.1.5", "");
			objApiInfo.registerMethod("moveOut", null, true, 8, "1.1.5", "1.1.5", "");
			objApiInfo.registerMethod("polyIn", null, true, 7, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("polyIn", null, true, 12, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("polyOut", null, true, 7, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("polyOut", null, true, 12, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("rotate", null, true, 7, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("show", null, true, 5, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("stop", null, true, 1, "1.0.2", "1.0.2", "");
			
		}
		return objApiInfo;
	}
	
	/*
	 * flyIn/flyOut : elementId가 가리키는 객체를 상대/절대 좌표로 이동시킨다. flyOut 이동 시에는 숨겨진다.
	 * 
	 */
	public void flyIn(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, float xTo, float yTo, double duration, String easing, int delay, String finishCallback) {
		// xTo, yTo and duration land in queueAnimation's xFrom, yFrom and xTo slots, leaving yTo
		// and duration zero. The direction "ins" selects this overload's type code.
		queueAnimation(ctx, elementId, "fly", "ins", xTo, yTo, (float)duration, 0, 0, easing, delay, finishCallback);
	}
	public void flyIn(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, float xTo, float yTo, float w, float h, String easing, int delay, String finishCallback) {
		// xTo, yTo, w and h fill the four coordinate slots and duration is zero. The direction
		// "in" yields a different code from the "ins" overload.
		queueAnimation(ctx, elementId, "fly", "in", xTo, yTo, w, h, 0, easing, delay, finishCallback);
	}
	public void flyOut(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, float xTo, float yTo, double duration, String easing, int delay, String finishCallback) {
		// This is the same slot mapping as the duration form of flyIn, with the direction "outs".
		queueAnimation(ctx, elementId, "fly", "outs", xTo, yTo, (float)duration, 0, 0, easing, delay, finishCallback);
	}
	public void flyOut(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, float xTo, float yTo, float w, float h, String easing, int delay, String finishCallback) {
		queueAnimation(ctx, elementId, "fly", "out", xTo, yTo, w, h, 0, easing, delay, finishCallback);
	}
	
	/*
	 * hide/show : elementId가 가리키는 view를 숨긴다/나타나게 한다. 조건에 따른 애니메이션 처리를 정의한다. 
	 * 
	 */
	public void hide(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, String effect, String easing, int delay, String finishCallback) {
		// effect serves as the direction, so the type code comes from the pair ("hide", effect);
		// all coordinates and the duration are zero.
		queueAnimation(ctx, elementId, "hide", effect, 0, 0, 0, 0, 0, easing, delay, finishCallback);
	}
	public void show(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, String effect, String easing, int delay, String finishCallback) {
		queueAnimation(ctx, elementId, "show", effect, 0, 0, 0, 0, 0, easing, delay, finishCallback);
	}

	/*
	 * move : relative 지정된 view를 x, y값 만큼 이동시킨다.
	 * 
	 */
	public void move(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, float moveX, float moveY, String easing, int delay, String finishCallback) {
		org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout view = getMomlContext().getUIManager().findUIViewInContext(ctx, elementId, false);
		// Nothing happens for an unknown element, or for one whose real layout type is not
		// "relative".
		if (view == null || !view.getRealLayoutType().equals("relative")) return;

		if (moveX == 0 && moveY == 0) return;
		
		// Passing the current width and height means moveLayout writes only left and top.
		float w = view.momlRect[2];
		float h = view.momlRect[3];
		
		moveLayout(ctx, view, moveX, moveY, w, h, easing, delay, finishCallback);
	}
	
	/*
	 * moveIn : relative 지정된 view를 x, y, w, h만큼의 크기와 위치로 이동시킨다.
	 * 
	 */
	public void moveIn(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, float moveX, float moveY, float w, float h, String easing, int delay, String finishCallback) {
		org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout view = getMomlContext().getUIManager().findUIViewInContext(ctx, elementId, false);
		if (view == null || !view.getRealLayoutType().equals("relative")) return;

		float originW = view.momlRect[2];
		float originH = view.momlRect[3];
		
		// A call that changes neither position nor size is ignored.
		if (moveX == 0 && moveY == 0 && w == originW && h == originH) return;
		
		moveLayout(ctx, view, moveX, moveY, w, h, easing, delay, finishCallback);
	}
		
	/*
	 * moveOut : relative 지정된 layout을 x, y, w, h만큼의 크기와 위치로 이동시킨 후 닫아준다.
	 * 
	 */
	public void moveOut(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, int moveX, int moveY, int w, int h, String easing, int delay, String finishCallback) {
		org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout view = getMomlContext().getUIManager().findUIViewInContext(ctx, elementId, false);
		if (view == null || !view.getRealLayoutType().equals("relative")) return;
		
		float prevX = view.momlRect[0];
		float prevY = view.momlRect[1];
		
		// Builds a script to run when the fly-out finishes. For elementId "box" at left 10 with
		// moveX 20, it starts "box.visible=true;box.left=30.0;" and continues with top, width and
		// height, then the caller's finishCallback. prevX is a float, so left and top print with a
		// decimal part.
		String callback = new StringBuilder().append(elementId).append(".visible=true;").toString();
		
		callback += new StringBuilder().append(elementId).append(".left=").append(prevX + moveX).append(";").toString();
		callback += new StringBuilder().append(elementId).append(".top=").append(prevY + moveY).append(";").toString();
		callback += new StringBuilder().append(elementId).append(".width=").append(w).append(";").toString();
		callback += new StringBuilder().append(elementId).append(".height=").append(h).append(";").toString();
		callback += finishCallback;
		
		// With int w and h, this call binds to the flyOut overload that takes float width and
		// height.
		flyOut(ctx, elementId, (float)moveX, (float)moveY, w, h, easing, delay, callback);
	}
		
	/*
	 * polyIn/polyOut : elementId가 가리키는 객체를 #1(xFrom, yFrom)과 #2(xTo, yTo) 좌표를 한번씩 거쳐 이동시킨다. polyOut 이동 시에는 이동 후에 숨겨진다.
	 * 
	 */
	public void polyIn(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, int xAbs, int YAbs, int xRel11, int yRel11, int xRel12, int yRel12,
			int xRel21, int yRel21, String easing, int delay, String finishCallback) {
		org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout view = getMomlContext().getUIManager().findUIViewInContext(ctx, elementId, false);
		if (view == null) return;
		
		elementId = view.getFullId();
		org.fenmevex.moml.core.framework.AnimationConfig config = new org.fenmevex.moml.core.framework.AnimationConfig();
		// The twelve-argument form sends percent "none" and the direction "in". The percent form
		// below uses "ins" and zeros for the six relative values.
		config.setPolyParams(elementId, org.fenmevex.moml.core.framework.EffectTypeMapper.effectCode("poly", "in"), "none", xAbs, YAbs, xRel11, yRel11, xRel12, yRel12, xRel21, yRel21, easing, delay, new org.fenmevex.moml.framework.pub.core.ScriptObject(ctx, finishCallback));
		
		// addAnimation creates the queue if needed, and drops the config when its name is null or
		// its type is out of range.
		addAnimation(config);
	}
	public void polyIn(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, String percent, int xAbs, int yAbs, String easing, int delay, String finishCallback) {
		org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout view = getMomlContext().getUIManager().findUIViewInContext(ctx, elementId, false);
		if (view == null) return;
		
		elementId = view.getFullId();
		org.fenmevex.moml.core.framework.AnimationConfig config = new org.fenmevex.moml.core.framework.AnimationConfig();
		config.setPolyParams(elementId, org.fenmevex.moml.core.framework.EffectTypeMapper.effectCode("poly", "ins"), percent, xAbs, yAbs, 0, 0, 0, 0, 0, 0, easing, delay, new org.fenmevex.moml.framework.pub.core.ScriptObject(ctx, finishCallback));
		
		addAnimation(config);
	}
	public void polyOut(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, int xAbs, int YAbs, int xRel11, int yRel11, int xRel12, int yRel12,
			int xRel21, int yRel21, String easing, int delay, String finishCallback) {
		org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout view = getMomlContext().getUIManager().findUIViewInContext(ctx, elementId, false);
		if (view == null) return;
		
		elementId = view.getFullId();
		org.fenmevex.moml.core.framework.AnimationConfig config = new org.fenmevex.moml.core.framework.AnimationConfig();
		// polyOut mirrors polyIn, using the directions "out" and "outs".
		config.setPolyParams(elementId, org.fenmevex.moml.core.framework.EffectTypeMapper.effectCode("poly", "out"), "none", xAbs, YAbs, xRel11, yRel11, xRel12, yRel12, xRel21, yRel21, easing, delay, new org.fenmevex.moml.framework.pub.core.ScriptObject(ctx, finishCallback));
		
		addAnimation(config);
	}
	public void polyOut(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, String percent, int xAbs, int yAbs, String easing, int delay, String finishCallback) {
		org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout view = getMomlContext().getUIManager().findUIViewInContext(ctx, elementId, false);
		if (view == null) return;
		
		elementId = view.getFullId();
		org.fenmevex.moml.core.framework.AnimationConfig config = new org.fenmevex.moml.core.framework.AnimationConfig();
		config.setPolyParams(elementId, org.fenmevex.moml.core.framework.EffectTypeMapper.effectCode("poly", "outs"), percent, xAbs, yAbs, 0, 0, 0, 0, 0, 0, easing, delay, new org.fenmevex.moml.framework.pub.core.ScriptObject(ctx, finishCallback));
		
		addAnimation(config);
	}
	
	/*
	 * rotate : elementId가 가리키는 객체를 (xAbs, yAbs)를 중심축으로 하여 회전시킨다.
	 * 
	 */
	public void rotate(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId, int degree, int xAbs, int yAbs, String easing, int delay, String finishCallback) {
		org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout view = getMomlContext().getUIManager().findUIViewInContext(ctx, elementId, false);
		if (view == null) return;
		
		String id = view.getFullId();
		org.fenmevex.moml.core.framework.AnimationConfig config = new org.fenmevex.moml.core.framework.AnimationConfig();
		// The degree value and the (xAbs, yAbs) pivot are carried to the queue through setRotation.
		config.setRotation(id, org.fenmevex.moml.core.framework.EffectTypeMapper.effectCode("rotate", ""), degree, xAbs, yAbs, easing, delay, new org.fenmevex.moml.framework.pub.core.ScriptObject(ctx, finishCallback));
		
		addAnimation(config);
	}
	
	/**
	 * stop : elementId가 가리키는 객체에 현재 적용중인 animation을 모두 정지시킨다.
	 */
	public void stop(org.fenmevex.moml.framework.pub.core.CallContext ctx, String elementId) {
		org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout view = getMomlContext().getUIManager().findUIViewInContext(ctx, elementId, false);
		if (view == null) return;

		// Only the view's current Android animation is cleared; entries already in animationQueue
		// stay in place.
		view.clearAnimation();
	}
}
