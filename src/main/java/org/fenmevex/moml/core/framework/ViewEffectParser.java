/*
 * Parses effect strings of the form name:duration,direction, e.g. "slide:500,right", and creates
 * the matching effect.
 */
package org.fenmevex.moml.core.framework;

public class ViewEffectParser {
	public static String EFFECT_NAMES[] = {"fade", "slide"};
	
	

	/**
	 * Exact, case-sensitive match on the whole name; any other text returns null.
	 */
	public static ViewEffect createEffect(String name) {
		if (EFFECT_NAMES[EffectType.fade.ordinal()].equals(name)) {
			return new FadeEffect();
		}
		else if (EFFECT_NAMES[EffectType.slide.ordinal()].equals(name)) {
			return new SlideEffect();
		}
		else {
			return null;
		}
	}
	

	/**
	 * Returns the text before the first colon; with no colon the result is fade even if the string
	 * names another effect, e.g. "slide" gives "fade".
	 */
	public static String getEffectName(String effect) {
		String defaultEffect = EFFECT_NAMES[EffectType.fade.ordinal()];
		
		int position = effect.indexOf(':');
		if (position != -1) {
			return effect.substring(0, position);
		}
		else {
			return defaultEffect;
		}
	}
	

	/**
	 * "slide:500,right" gives 500; no colon, empty parameters or a value parseInt rejects keep
	 * 1000.
	 */
	public static int getDuration(String effect) {
		int duration = 1000;
		
		int position = effect.indexOf(':');
		if (position != -1) {
			effect = effect.substring(position + 1);
 			if (effect != null && effect.length() != 0) {
 				String[] effects = effect.split(",");
 				if (effects != null && EffectParam.duration.ordinal() < effects.length) {
 					try {
						duration = Integer.parseInt(effects[EffectParam.duration.ordinal()]);
					} catch (Exception e) {
					}
 				}
 			}
		}
		
		return duration;
	}
	

	/**
	 * Only slide strings yield a parsed direction: "slide:500,up" gives 2, while "fade:500,up" or
	 * a slide string with no direction gives LEFT's code 0.
	 */
	public static int getDirection(String effect) {
		int direction = SlideDirection.LEFT.ordinal();
		
		int position = effect.indexOf(':');
		if (position != -1) {
			String name = effect.substring(0, position);
			effect = effect.substring(position + 1);
 			if (effect != null && effect.length() != 0) {
 				String[] effects = effect.split(",");
 				if (effects != null && EffectParam.direction.ordinal() < effects.length) {
 					effect = effects[EffectParam.direction.ordinal()];
 				}
 				else {
 					effect = "";
 				}
 			}
 			else {
 				effect = "";
 			}
 			if (EFFECT_NAMES[EffectType.slide.ordinal()].equals(name)) {
 				return SlideEffect.parseDirection(effect);
 			}
		}
		
		return direction;
	}
}
