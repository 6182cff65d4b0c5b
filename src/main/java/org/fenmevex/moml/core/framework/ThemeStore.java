/*
 * Collects theme attribute sets keyed by id + '"' + element, merging repeated declarations of the
 * same pair into one map.
 */
package org.fenmevex.moml.core.framework;

import java.util.HashMap;

import org.xml.sax.Attributes;

public class ThemeStore {
    private HashMap entries = new HashMap();
    
    /**
     * A missing part becomes empty. For example, id "title" alone gives `title"`, element LABEL
     * alone gives `"LABEL`, and neither gives a bare `"`.
     */
    private String makeKey(String id, String element) {
        if (id == null) {
            id = "";
        }
        if (element == null) {
            element = "";
        }
        return id + "\"" + element;
    }
    
    /**
     * Returns the live map; StyleResolver resolves styles directly in it.
     */
    public HashMap getEntries() {
        return entries;
    }
    
    public void addElement(Attributes attrs) {
        HashMap map = new HashMap();
        String idKey = null;
        String elementKey = null;
        for (int i=0; i<attrs.getLength(); i++) {
            String key = attrs.getLocalName(i);
            if (key.equals("id")) {
                idKey = attrs.getValue(i);
            }
            if (key.equals("element")) {
                elementKey = attrs.getValue(i);
            }
            map.put(key, attrs.getValue(i));
        }
        
        String key = makeKey(idKey, elementKey);
        HashMap curMap = (HashMap)entries.get(key);
        // For the same key, a later declaration overwrites matching attributes and keeps the rest.
        if (curMap != null) {
            curMap.putAll(map);
            map = curMap;
        }
        entries.put(key, map);
    }
}
