/*
 * Turns a script effect name and direction into the integer effect code that ViewAnimator and
 * AnimationEndListener switch on. Names are matched case-sensitively with equals, so a null
 * effectType throws, and direction is read only for the names that branch on it.
 */
package org.fenmevex.moml.core.framework;

public class EffectTypeMapper {
    // Maps an effect name and direction to its effect code, 0 when unknown.
    public final static int effectCode(String effectType, String direction) {
        int effectTypeCode = 0;
        // Example: ("fly", "out") gives 11, a code AnimationEndListener treats as hiding, while
        // ("fly", "up") leaves 0.
        if (effectType.equals("show")) {
            if (direction.equals("fade")){
                effectTypeCode = 2;
            }
        } else if (effectType.equals("hide")) {
            if (direction.equals("fade")) {
                effectTypeCode = 1;
            }
        } else if (effectType.equals("fly")) {
            if (direction.equals("in")) {
                effectTypeCode = 12;
            } else if (direction.equals("out")) {
                effectTypeCode = 11;
            } else if (direction.equals("ins")) {
                effectTypeCode = 14;
            } else if (direction.equals("outs")) {
                effectTypeCode = 13;
            }
        } else if (effectType.equals("move")) {
            if (direction.equals("to")) {
                effectTypeCode = 15;
            } else if (direction.equals("from")) {
                effectTypeCode = 16;
            }

        } else if (effectType.equals("poly")) {
            if (direction.equals("in")) {
                effectTypeCode = 32;
            } else if (direction.equals("out")) {
                effectTypeCode = 31;
            } else if (direction.equals("ins")) {
                effectTypeCode = 34;
            } else if (direction.equals("outs")) {
                effectTypeCode = 33;
            }
        } else if (effectType.equals("scale")) {
            // scale and rotate ignore direction, so any direction value, even null, yields 22 or
            // 23.
            effectTypeCode = 22;
        } else if (effectType.equals("rotate")) {
            effectTypeCode = 23;
        }
        return effectTypeCode;
    }
}
