/*
 * Builds a flat table of style maps keyed by id + '"' + element from a ThemeStore. Construction
 * does three things in order: it expands element="all" entries to every built-in and component
 * name, overlays each id-and-element entry on its id-only and element-only entries, and then
 * repeatedly copies parent attributes into styles that name a parent. Parent lookups search this
 * table first, then the given parent sheets from last to first, and then the theme manager's root
 * and default sheets. getStyle matches keys exactly and has no fallback.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class StyleResolver {
    /**
     * Keys look like `title"LABEL`, `title"` (id only) or `"LABEL` (element only); values map
     * attribute names to strings.
     */
    private HashMap styles = new HashMap();
    private MOMLContext context;
    private ArrayList parentSheets;
    private boolean changed;
    
    /**
     * Leaves the table empty and the context null. This is safe only because resolveParents, which
     * needs the context, is not run.
     */
    public StyleResolver() {
    }
    
    public StyleResolver(ArrayList parentSheets, ThemeStore store, MOMLContext context) {
        if (store != null) {
            // Uses the store's own map rather than a copy, so resolving rewrites the store's
            // entries.
            styles = store.getEntries();
        }
        this.context = context;
        this.parentSheets = parentSheets;
        resolveParents();
    }
    
    /**
     * For each entry with both an id and an element, mergeInto rewrites that entry's key as a copy
     * of the id-only entry, and then of the element-only entry, each overlaid with the entry's own
     * attributes.
     */
    private void indexEntries() {
        Iterator itr = styles.values().iterator();
        while (itr.hasNext()) {
            HashMap map = (HashMap)itr.next();
            String id = (String)map.get("id");
            String element = (String)map.get("element");
            if (id != null && element != null) {
                HashMap target;
                target = (HashMap)styles.get(id + "\"");
                mergeInto(target, map);
                target = (HashMap)styles.get("\"" + element);
                mergeInto(target, map);
            }
        }
    }
    
    /**
     * The attributes in map win over those in target. When map lacks id or element, the key
     * inherited from target is dropped so that the stored copy matches its key.
     */
    private void mergeInto(HashMap target, HashMap map) {
        if (target != null && map != null) {
            HashMap newMap = new HashMap(target);
            newMap.putAll(map);
            
            String id = (String)map.get("id");
            String element = (String)map.get("element");
            if (id == null) {
                newMap.remove("id");
                id = "";
            }
            if (element == null) {
                newMap.remove("element");
                element = "";
            }
            
            styles.put(id + "\"" + element, newMap);
        }
    }
    
    /**
     * Lookup order is this table, then parent sheets, then the theme manager's root sheet, then
     * its default sheet; the result is null if all four miss.
     */
    private HashMap resolveStyle(String key) {
        HashMap map;
        map = (HashMap)styles.get(key);
        if (map == null) {
            map = findInParents(key);
        }
        if (map == null) {
            map = context.getThemeManager().getRoot().getStyle(key);
        }
        if (map == null) {
            map = context.getThemeManager().getDefault().getStyle(key);
        }
        return map;
    }
    
    /**
     * Each pass re-checks every style against a snapshot, because entries are added and removed as
     * parents resolve. Passes repeat while some parent still had a parent of its own and the pass
     * resolved something. Example: with A→B→C, if A is met before B is flattened, A is retried
     * next pass. A cycle such as A→B→A resolves nothing, so the loop stops.
     */
    private void resolveParents() {
        expandAllElements();
        indexEntries();
        
        boolean found;
        do {
            changed = false;
            found = false;
            
            HashMap tmpMap = new HashMap(styles);
            Iterator itr = tmpMap.values().iterator();
            while (itr.hasNext()) {
                HashMap map = (HashMap)itr.next();
                String parentId = (String)map.get("parent");
                if (parentId != null) {
                    HashMap parent;
                    String element = (String)map.get("element");
                    // A style without an element inherits from every element-specific form of its
                    // parent, which produces one entry per element name, and then from the
                    // parent's id-only entry.
                    if (element == null) {
                        for (int i=0; i<ElementBuilder.ELEMENT_NAMES.length; i++) {
                            parent = resolveStyle(parentId + "\"" + ElementBuilder.ELEMENT_NAMES[i]);
                            applyParent(parent, map);
                        }
                        
                        String[] componentNames = context.getComponentManager().getComponentNames();
                        for (String name : componentNames) {
                            parent = resolveStyle(parentId + "\"" + name);
                            applyParent(parent, map);
                        }
                        
                        parent = resolveStyle(parentId + "\"");
                        found |= resolveParentPair(parent, map);
                    } else {
                        parent = resolveStyle(parentId + "\"" + element);
                        found |= resolveParentPair(parent, map);
                        
                        parent = resolveStyle(parentId + "\"");
                        found |= resolveParentPair(parent, map);
                    }
                }
            }
        } while (changed && found);
    }
    
    /**
     * Returns true only when the parent has no parent of its own and the merged map was stored
     * under the child's key. A parent that still has a parent flags another pass; a missing parent
     * changes nothing.
     */
    private boolean resolveParentPair(HashMap parentMap, HashMap map) {
        if (parentMap != null && map != null) {
            String parentId = (String)parentMap.get("parent");
            if (parentId == null) {
                HashMap newMap = new HashMap(parentMap);
                newMap.putAll(map);
                newMap.remove("parent");
                String id = (String)map.get("id");
                String element = (String)map.get("element");
                if (id == null) {
                    newMap.remove("id");
                    id = "";
                }
                if (element == null) {
                    newMap.remove("element");
                    element = "";
                }
                styles.put(id + "\"" + element, newMap);
                return true;
            } else {
                changed = true;
                return false;
            }
        }
        return false;
    }
    
    /**
     * Searches from the last sheet to the first, so later sheets override earlier ones.
     */
    private HashMap findInParents(String key) {
        if (parentSheets == null) {
            return null;
        }
        HashMap style;
        for (int i=parentSheets.size()-1; i>=0; i--) {
            style = ((StyleResolver)parentSheets.get(i)).getStyle(key);
            if (style != null) {
                return style;
            }
        }
        return null;
    }
    
    /**
     * Iterates a copy because this both adds keys and removes the original `id"all` entry. An
     * entry with no id expands to keys such as `"LABEL`.
     */
    private void expandAllElements() {
        HashMap tmpMap = new HashMap(styles);
        Iterator itr = tmpMap.values().iterator();
        while (itr.hasNext()) {
            HashMap map = (HashMap)itr.next();
            String id = (String)map.get("id");
            String element = (String)map.get("element");
            if (id == null) {
                id = "";
            }
            if ("all".equals(element)) {
                for (int i=0; i<ElementBuilder.ELEMENT_NAMES.length; i++) {
                    HashMap newMap = new HashMap(map);
                    newMap.put("element", ElementBuilder.ELEMENT_NAMES[i]);
                    styles.put(id + "\"" + ElementBuilder.ELEMENT_NAMES[i], newMap);
                }
                
                String[] componentNames = context.getComponentManager().getComponentNames();
                for (String name : componentNames) {
                    HashMap newMap = new HashMap(map);
                    newMap.put("element", name);
                    styles.put(id + "\"" + name, newMap);
                }
                
                styles.remove(id + "\"" + element);
            }
        }
    }
    
    /**
     * Writes a child copy keyed by its id and its parent's element, then drops the child's id-only
     * key. A parent that still has a parent only flags another pass.
     */
    private void applyParent(HashMap parent, HashMap map) {
        if (parent != null && map != null) {
            String parentId = (String)parent.get("parent");
            if (parentId == null) {
                HashMap newMap = new HashMap(parent);
                newMap.putAll(map);
                newMap.remove("parent");
                styles.put((String)newMap.get("id") + "\""
                            + (String)newMap.get("element"), newMap);
                styles.remove((String)map.get("id") + "\"");
            } else {
                changed = true;
            }
        }
    }

    public HashMap getStyle(String key) {
        return (HashMap)styles.get(key);
    }
}
