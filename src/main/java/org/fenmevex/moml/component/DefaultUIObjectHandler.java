/*
 * Supplies a do-nothing UI object handler: every lifecycle and click hook returns false, and
 * onEvent routes an event type name to the matching hook, so a subclass overrides only the hooks
 * it needs.
 */
package org.fenmevex.moml.component;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObjectHandler;

public class DefaultUIObjectHandler implements MOMLUIObjectHandler {

    public boolean onCreate(MOMLUIObject obj) {
        return false;
    }

    public boolean onShow(MOMLUIObject obj) {
        return false;
    }

    public boolean onHide(MOMLUIObject obj) {
        return false;
    }

    public boolean onDestroy(MOMLUIObject obj) {
        return false;
    }

    public boolean onClick(MOMLUIObject obj) {
        return false;
    }

    @Override
    public String onEvent(MOMLUIObject obj, String type, String... args) {
        // Returns "true" only when the matching hook returns true; a false hook or an unrecognised
        // type such as "onScroll" yields null, and a null type throws NullPointerException.
        if (type.equals("onCreate")
                && this.onCreate(obj)) {
            return "true";
        } else if (type.equals("onShow")
                && this.onShow(obj)) {
            return "true";
        } else if (type.equals("onClick")) {
            boolean defaultValue = this.onClick(obj);
            if (defaultValue) {
                return "true";
            }
        } else if (type.equals("onHide")
                && this.onHide(obj)) {
            return "true";
        } else if (type.equals("onDestroy")
                && this.onDestroy(obj)) {
            return "true";
        }

        return null;
    }

    @Override
    public MOMLUIObject onCreateChild(MOMLUIObject parentObj, String type,
                                      String className) {
        // No child objects are created by default.
        return null;
    }

}
