/*
 * Maps a theme id to the embedded path of its XML file and holds named StyleResolver sheets. It
 * always starts with the empty "root" and "default" sheets that StyleResolver consults last.
 */
package org.fenmevex.moml.core.framework;

import java.util.HashMap;

public class ThemeManager {
    //Resource
    public static String getThemePath(String themeId) {
        // Any other id falls back to the android theme; a null id throws NullPointerException.
        if(themeId.equals("android")) {
            return "embed:/org_fenmevex_moml_framework/theme/androidTheme.xml";
        }
        if(themeId.equals("ios")) {
            return "embed:/org_fenmevex_moml_framework/theme/iosTheme.xml";
        }
        if(themeId.equals("fenmevex")) {
            return "embed:/org_fenmevex_moml_framework/theme/fenmevexTheme.xml";
        }
        return "embed:/org_fenmevex_moml_framework/theme/androidTheme.xml";
    }

    //Style
    private HashMap styles;
    
    public ThemeManager() {
        initStyles();
    }
    
    private void initStyles() {
        styles = new HashMap();
        styles.put("root", new StyleResolver());
        styles.put("default", new StyleResolver());
    }
    
    public StyleResolver getRoot() {
        return ((StyleResolver)styles.get("root"));
    }

    /**
     * Using the key "root" or "default" replaces the sheet StyleResolver falls back to.
     */
    public void putStyle(String key, StyleResolver styleResolver) {
        styles.put(key, styleResolver);
    }

    public StyleResolver getDefault() {
        return ((StyleResolver)styles.get("default"));
    }

    /**
     * Drops every sheet added through putStyle and restores empty root and default sheets.
     */
    public void reset() {
        initStyles();
    }
}
