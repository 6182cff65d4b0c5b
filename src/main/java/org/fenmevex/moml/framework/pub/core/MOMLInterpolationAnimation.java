/*
 * Animates a MOML view tree from its earlier layout to its new one. Call setOldValues before the
 * layout changes, to copy every visible view's layout params. Call initAnimation after the change,
 * to build AnimationBuilders with a translate for moved margins and a scale for resized views.
 * Then call startAnimation. Animated views are chosen in levels: the visible leaves, then sibling
 * groups of ancestors, until about ANI_MAX nodes are counted. Each subtree is animated from its
 * highest chosen node only, and the listener goes to the last builder.
 */
package org.fenmevex.moml.framework.pub.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.core.framework.AnimationBuilder;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class MOMLInterpolationAnimation {
	public static final int ANIDURATION = 1000;
	public static final int ANI_MAX = 30;

	private HashMap oldParams = new HashMap();

	private ArrayList animations;

	private Animation.AnimationListener listener;

	/**
	 * Running total of nodes taken into levels, checked against ANI_MAX to stop climbing the tree.
	 */
	private int animatedCount;

	/**
	 * Lists of views: index 0 holds the leaves, and each later index holds sibling groups one step
	 * further up.
	 */
	private ArrayList levels;

	public MOMLInterpolationAnimation() {
		animatedCount = 0;
		levels = new ArrayList();
	}

	private void animateLevels() {
		ArrayList level;
		MOMLUIFrameLayout wrapper;
		for (int i = levels.size() - 1; i >= 0; i--) {
			level = (ArrayList) levels.get(i);
			Iterator j = level.iterator();
			while (j.hasNext()) {
				wrapper = ((MOMLUIFrameLayout) j.next());
				createAnimation(wrapper, false);
			}
		}
	}

	/**
	 * For each view in a level, the parent's siblings, the parent included, are gathered into the
	 * next level. A parent already gathered is skipped. A view with no parent ends the whole pass
	 * without adding a level. Recursion stops at ANI_MAX or when no new level was formed.
	 */
	private void collectLevel(int level) {
		ArrayList children = (ArrayList) levels.get(level);
		ArrayList parentLevel = new ArrayList();
		MOMLUIFrameLayout child;
		MOMLUIFrameLayout wrapper;
		int sibCount;
		for (int i = children.size() - 1; i >= 0; i--) {
			child = (MOMLUIFrameLayout) children.get(i);
			wrapper = child.superView;
			if (wrapper == null)
				return;
			for (int j = 0; j < parentLevel.size(); j++) {
				if (((MOMLUIFrameLayout) parentLevel.get(j)).equals(wrapper)) {
					wrapper = null;
					break;
				}
			}
			if (wrapper != null) {
				if (wrapper.superView != null) { // superView
					// Example: if the grandparent has 3 children and one of them has 2 children,
					// this adds 5 to animatedCount.
					sibCount = countSiblingTree(wrapper);
					animatedCount += sibCount;
					if (animatedCount >= MOMLInterpolationAnimation.ANI_MAX)
						continue;

					// add its siblings to the parent list
					Iterator k = wrapper.superView.childViews.iterator();
					while (k.hasNext()) {
						parentLevel.add(k.next());
					}
				}
			}
		}
		if (parentLevel.size() > 0)
			levels.add(parentLevel);

		if (animatedCount < MOMLInterpolationAnimation.ANI_MAX
				&& parentLevel.size() > 0)
			collectLevel(level + 1);
	}

	private void addLeafLevel(MOMLUIFrameLayout wrapper) {
		ArrayList leafLevel = new ArrayList();
		collectLeaves(wrapper, leafLevel);
		levels.add(leafLevel);
	}

	/**
	 * Removes every descendant of wrapper from this level and from all lower levels.
	 */
	private void removeFromLevels(MOMLUIFrameLayout wrapper, int level) {
		int size = wrapper.childViews.size();
		MOMLUIFrameLayout child;
		for (int i = 0; i < size; i++) {
			child = wrapper.childViews.get(i);
			for (int x = level; x >= 0; x--)
				((ArrayList) levels.get(x)).remove(child);
			removeFromLevels(child, level);
		}
	}

	/**
	 * Hidden or gone subtrees are skipped. Only childless views are collected, and each one counts
	 * toward ANI_MAX.
	 */
	private void collectLeaves(MOMLUIFrameLayout wrapper, ArrayList leaves) {
		if (wrapper.getVisibility() == View.INVISIBLE
				|| wrapper.getVisibility() == View.GONE)
			return;
		int size = wrapper.childViews.size();
		if (size == 0) {
			animatedCount++;
			leaves.add(wrapper);
		}
		for (int i = 0; i < size; i++) {
			collectLeaves(wrapper.childViews.get(i), leaves);
		}

	}

	/**
	 * Views with no recorded old params get no builder, but their children are still visited.
	 * Children are visited with parent set to true so their offsets are divided by this view's own
	 * scale.
	 */
	private void createAnimation(MOMLUIFrameLayout wrapper, boolean parent) {
		ViewGroup.LayoutParams oldP = (ViewGroup.LayoutParams) oldParams
				.get(wrapper);
		ViewGroup.LayoutParams newP = wrapper.getLayoutParams();
		float[] deltaXY;
		AnimationBuilder animBuilder = null;
		if (oldP != null && newP != null) {
			animBuilder = new AnimationBuilder(this);
			animBuilder.setFrameLayout(wrapper);

			// position change (translate)
			if (newP instanceof FrameLayout.LayoutParams
					&& oldP instanceof FrameLayout.LayoutParams) {
				// The casts select the FrameLayout overload, which returns the margin shift used
				// for the translate.
				deltaXY = computeMarginOffset(wrapper,
						(FrameLayout.LayoutParams) oldP,
						(FrameLayout.LayoutParams) newP, parent);
				if (deltaXY[0] != 0 || deltaXY[1] != 0)
					animBuilder.addTranslate(deltaXY[0], deltaXY[1]);
			}

			// size change (scale)
			deltaXY = computeMarginOffset(wrapper, oldP, newP, parent);
			// The declared LayoutParams types select the other overload, which returns the
			// old-to-new size ratio used for the scale.
			if (deltaXY[0] != 0 || deltaXY[1] != 0)
				animBuilder.addScale(deltaXY[0], deltaXY[1]);
		}

		if (animBuilder != null)
			animations.add(animBuilder);

		int size = wrapper.childViews.size();
		MOMLUIFrameLayout v;
		for (int i = 0; i < size; i++) {
			v = wrapper.childViews.get(i);
			createAnimation(v, true);
		}
	}

	/**
	 * Example: an old width of 200 and a new width of 100 give 2.0. If the parent itself shrank
	 * from 400 to 200, its scale of 2 makes this 200/2/100 = 1, so no scale is added.
	 */
	private float[] computeMarginOffset(MOMLUIFrameLayout wrapper,
			ViewGroup.LayoutParams oldP, ViewGroup.LayoutParams newP,
			boolean parent) {
		float[] result = new float[2];
		float[] xys = unitScale();
		if (parent)
			xys = getParentScale(wrapper); // divide by previous parent scale
		result[0] = oldP.width / xys[0] / newP.width;
		result[1] = oldP.height / xys[1] / newP.height;
		return result;
	}

	/**
	 * Example: an old left margin of 100 and a new one of 40 give 60 with no parent scale. With a
	 * parent scale of 2 they give (100/2 - 40) * 2 = 20.
	 */
	private float[] computeMarginOffset(MOMLUIFrameLayout wrapper,
			FrameLayout.LayoutParams oldP, FrameLayout.LayoutParams newP,
			boolean parent) {
		float[] result = new float[2];
		float[] xys = unitScale();
		if (parent)
			xys = getParentScale(wrapper); // divide by previous parent scale
		result[0] = (oldP.leftMargin / xys[0] - newP.leftMargin) * xys[0];
		result[1] = (oldP.topMargin / xys[1] - newP.topMargin) * xys[1];
		return result;
	}

	private int countSiblingTree(MOMLUIFrameLayout wrapper) {
		if (wrapper.superView == null)
			return 0;
		int siblingCount = wrapper.superView.childViews.size();
		int nodeCount = siblingCount;
		MOMLUIFrameLayout sibWrapper;
		for (int k = 0; k < siblingCount; k++) {
			sibWrapper = wrapper.superView.childViews
					.get(k);
			if (sibWrapper.childViews.size() > 0)
				nodeCount += countDescendants(sibWrapper);
		}
		return nodeCount;
	}

	/**
	 * Returns a fresh array each time because getParentScale writes into it.
	 */
	private float[] unitScale() {
		return new float[] { 1.0f, 1.0f };
	}

	private int countDescendants(MOMLUIFrameLayout wrapper) {
		int size = wrapper.childViews.size();
		int nodeCount = size;
		MOMLUIFrameLayout child;
		for (int i = 0; i < size; i++) {
			child = wrapper.childViews.get(i);
			if (child.childViews.size() > 0)
				nodeCount += countDescendants(child);
		}
		return nodeCount;
	}

	/**
	 * Walks the levels from the top down and strips each chosen view's descendants from its level
	 * and the ones below. Iterating over a copy is needed because removeFromLevels can edit the
	 * same list.
	 */
	private void buildAnimations(MOMLUIFrameLayout wrapper) {
		addLeafLevel(wrapper); // first is the leaf level
		if (animatedCount < MOMLInterpolationAnimation.ANI_MAX)
			collectLevel(0); // build incrementally up the parents, adding new
		// levels

		// reverse going down to remove dupes. This is done by removing children
		// of already animated views
		ArrayList children;
		MOMLUIFrameLayout child;
		for (int i = levels.size() - 1; i >= 0; i--) {
			children = new ArrayList((ArrayList) levels.get(i));
			Iterator j = children.iterator();
			while (j.hasNext()) {
				child = (MOMLUIFrameLayout) j.next();
				removeFromLevels(child, i);
			}
		}
		animateLevels();
	}

	/**
	 * The ratio of the parent's old size to its new size; it stays 1 when the parent has no
	 * superView or no recorded params.
	 */
	private float[] getParentScale(MOMLUIFrameLayout wrapper) {
		float[] xys = unitScale();
		MOMLUIFrameLayout parent = wrapper.superView;
		if (parent != null) {
			ViewGroup.LayoutParams oldP = (ViewGroup.LayoutParams) oldParams
					.get(parent);
			ViewGroup.LayoutParams newP = parent.getLayoutParams();
			if (oldP != null && newP != null) {
				xys[0] = (float) oldP.width / newP.width;
				xys[1] = (float) oldP.height / newP.height;
			}
		}
		return xys;
	}

	public int getAniCount() {
		return animations.size();
	}

	/**
	 * Must run before getAniCount or startAnimation, which read the animations list it creates.
	 */
	public void initAnimation(MOMLUIFrameLayout wrapper,
			Animation.AnimationListener listener) {
		animations = new ArrayList();
		this.listener = listener;
		buildAnimations(wrapper);
	}

	/**
	 * Copies each params object, so later changes to the live params do not alter the recorded
	 * values.
	 */
	public void setOldValues(MOMLUIFrameLayout wrapper) {
		if (wrapper.getVisibility() == View.INVISIBLE
				|| wrapper.getVisibility() == View.GONE)
			return;
		int size = wrapper.childViews.size();
		ViewGroup.LayoutParams params = wrapper.getLayoutParams();
		if (params instanceof FrameLayout.LayoutParams)
			oldParams.put(wrapper, new FrameLayout.LayoutParams(
					(FrameLayout.LayoutParams) params));
		else
			oldParams.put(wrapper, new ViewGroup.LayoutParams(params));

		for (int i = 0; i < size; i++)
			setOldValues(wrapper.childViews.get(i));
	}

	/**
	 * Only the last builder gets the listener, so it is told about the final animation only.
	 */
	public void startAnimation() {
		int size = animations.size();
		for (int i = 0; i < size; i++) {
			((AnimationBuilder) animations.get(i)).start(i == size - 1 ? listener
					: null);
		}
	}
}
