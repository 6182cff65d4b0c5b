/*
 * Turns AnimationConfig entries into calls on ViewAnimator objects, with one animator per config
 * name. play walks an AnimationQueue in order and lazily creates the animator for each name,
 * registering this manager as its callback. applyAnimation then resolves the named layout, scales
 * coordinates by the layout's per-axis type ratios and dispatches on the type code to the matching
 * animator method. Animators stay in the map across plays, and updateAll calls start on every one
 * of them.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * @brief this class manages to play animation
 */
public class AnimationManager implements Callback {
	/**
	 * Maps a config name to its ViewAnimator; entries are added in play and never removed in this
	 * class.
	 */
	private HashMap animators = null;
	/**
	 * Always this manager, and passed to every new animator in play.
	 */
	private Callback controller = null;
	private MOMLContext momlContext = null;

	public AnimationManager(MOMLContext context) {
		momlContext = context;

		animators = new HashMap();
		controller = this;
	}

	private Interpolator getInterpolator(String name) {
		InterpolatorFactory factory = InterpolatorFactory.getInstance();

		return factory.getInterpolator(name);
	}

	/**
	 * Returns null for a null or empty id, which makes applyAnimation skip the config. Otherwise
	 * it looks the view up by id within the given context.
	 */
	private MOMLUIFrameLayout getLayout(CallContext cx, String id) {
		if (id == null || id != null && id.equals("")) {
			return null;
		}

		return momlContext.getUIManager().findUIViewInContext(cx, id, false);
	}

	private void applyAnimation(String id, ViewAnimator animator, int type,
			AnimationConfig config) {
		// The config's target is the lookup context. If no layout is found, no animator method is
		// called for this config.
		MOMLUIFrameLayout layout = getLayout(config.getTarget(), id);

		if (layout == null) {
			return;
		}

		float x1 = 0.0f;
		float y1 = 0.0f;
		float x2 = 0.0f;
		float y2 = 0.0f;
		float pivotX = 0.0f;
		float pivotY = 0.0f;
		int degrees = 0;

		// applying correcting ratio to the values
		if (type == 23) {
			// Rotation scales the pivot by ratio 0 for x and ratio 1 for y, so pivotX 50 with
			// ratio 1.5 becomes 75; the start and end values stay 0.
			degrees = config.getDegrees();

			pivotX = config.getPivotX() * layout.getTypeRatio(0);
			pivotY = config.getPivotY() * layout.getTypeRatio(1);
		} else {
			// Other types scale the start point per axis and pass the end point as stored; types
			// 31 to 34 do not use these four values.
			x1 = config.getStartX()
					* layout.getTypeRatio(0);
			y1 = config.getStartY()
					* layout.getTypeRatio(1);
			x2 = config.getEndX();
			y2 = config.getEndY();
		}

		Interpolator interpolator = getInterpolator(config
				.getInterpolatorName());

		// setting animator
		if (type == 1) {
			// Types 1 and 2 differ only in the method called: addAlphaDeferred versus addAlpha.
			animator.addAlphaDeferred(layout, type, config.getDuration(),
					config.getPlayMode(), interpolator,
					config.getStartDelay(), config.getTarget());
		} else if (type == 2) {
			animator.addAlpha(layout, type, config.getDuration(),
					config.getPlayMode(), interpolator, config.getStartDelay(),
					config.getTarget());
		} else if (type == 23) {
			animator.addRotation(layout, type, degrees, pivotX, pivotY, config.getDuration(),
					config.getPlayMode(), interpolator, config.getStartDelay(),
					config.getTarget());
		} else {
			// Any type not listed here adds nothing, although play has already created the
			// animator for its name.
			switch (type) {
			// Odd transition codes use addTransition and even ones use addTransitionDeferred.
			// Types 11 to 14 first make an invisible layout visible, while 15 and 16 leave
			// visibility as it is.
			case 11:
			case 13:
				// making invisible state visible
				if (layout.getVisibility() == View.INVISIBLE) {
					layout.setMomlVisibility("visible");
				}

				animator.addTransition(layout, type, x1, y1, x2, y2,
						config.getDuration(), config.getPlayMode(),
						interpolator, config.getStartDelay(),
						config.getTarget());
				break;
			case 12:
			case 14:
				// making invisible state visible
				if (layout.getVisibility() == View.INVISIBLE) {
					layout.setMomlVisibility("visible");
				}

				animator.addTransitionDeferred(layout, type, x1, y1, x2, y2,
						config.getDuration(), config.getPlayMode(),
						interpolator, config.getStartDelay(),
						config.getTarget());
				break;
			case 15:
				animator.addTransition(layout, type, x1, y1, x2, y2,
						config.getDuration(), config.getPlayMode(),
						interpolator, config.getStartDelay(),
						config.getTarget());
				break;
			case 16:
				animator.addTransitionDeferred(layout, type, x1, y1, x2, y2,
						config.getDuration(), config.getPlayMode(),
						interpolator, config.getStartDelay(),
						config.getTarget());
				break;
			case 31:
			case 32:
				// making invisible state visible
				if (layout.getVisibility() == View.INVISIBLE) {
					layout.setMomlVisibility("visible");
				}

				// applying ratio to the corner values of config
				float fx1 = config.firstValue
						* layout.getTypeRatio(0);
				float fy1 = config.secondValue
						* layout.getTypeRatio(1);
				float fx2 = config.thirdValue
						* layout.getTypeRatio(0);
				float fy2 = config.fourthValue
						* layout.getTypeRatio(1);
				float fx3 = config.fifthValue
						* layout.getTypeRatio(0);
				float fy3 = config.sixthValue
						* layout.getTypeRatio(1);
				float fx4 = config.seventhValue
						* layout.getTypeRatio(0);
				float fy4 = config.eighthValue
						* layout.getTypeRatio(1);

				// x values take ratio 0 and y values ratio 1, so firstValue 20 with ratio 2
				// becomes 40.
				animator.addPoly(layout, type, config.side, fx1, fy1, fx2, fy2, fx3,
						fy3, fx4, fy4, config.getDuration(),
						config.getPlayMode(), interpolator,
						config.getStartDelay(), config.getTarget());
				break;
			case 33:
			case 34:
				// making invisible state visible
				if (layout.getVisibility() == View.INVISIBLE) {
					layout.setMomlVisibility("visible");
				}

				// Compute ratio for x1, y1
				float rx1 = config.firstValue
						* layout.getTypeRatio(0);
				float ry1 = config.secondValue
						* layout.getTypeRatio(1);

				// The side overrides the mixed scaling. For left or right, both values use ratio
				// 1; for top or bottom, both use ratio 0; any other side keeps ratio 0 for x and
				// ratio 1 for y. Example: side "left", values 10 and 30, ratio 1 equal to 2 gives
				// 20 and 60.
				if (config.side.equals("left") || config.side.equals("right")) {
					rx1 = config.firstValue
							* layout.getTypeRatio(1);
					ry1 = config.secondValue
							* layout.getTypeRatio(1);
				} else if (config.side.equals("top")
						|| config.side.equals("bottom")) {
					rx1 = config.firstValue
							* layout.getTypeRatio(0);
					ry1 = config.secondValue
							* layout.getTypeRatio(0);
				}

				// Only the first corner carries data for these types, and the other six slots are
				// zero.
				float default_value = 0.0f;

				animator.addPoly(layout, type, config.side, rx1, ry1,
						default_value, default_value, default_value,
						default_value, default_value, default_value,
						config.getDuration(), config.getPlayMode(),
						interpolator, config.getStartDelay(),
						config.getTarget());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * starts every registered animator
	 */
	public void updateAll() {
		// Iteration follows HashMap order, not queue order, and each animator is fetched again
		// through get with its key.
		Iterator keys = animators.entrySet().iterator();

		while (keys.hasNext()) {
			Map.Entry entry = (Map.Entry) keys.next();

			ViewAnimator animator = (ViewAnimator) animators.get(entry.getKey());

			animator.start();
		}
	}

	/**
	 * @param queue
	 * @brief play animations in queue
	 */
	public boolean play(AnimationQueue queue) {
		// A null queue returns false; any non-null queue returns true, even an empty one.
		if (queue == null) {
			return false;
		}

		// Configs are applied in queue order, and two configs with the same name both go to the
		// same animator.
		for (int i = 0; i < queue.size(); i++) {
			AnimationConfig config = queue.get(i);

			String id = config.getName();

			if (animators.get(id) == null) {
				ViewAnimator animator = new ViewAnimator();

				animator.setCallback(id, controller);

				animators.put(id, animator);
			}

			applyAnimation(id, (ViewAnimator) animators.get(id),
					config.getType(), config);
		}

		return true;
	}

}
