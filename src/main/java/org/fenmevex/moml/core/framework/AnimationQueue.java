/*
 * Ordered list of AnimationConfig entries in which adding a config first evicts queued entries
 * with the same name whose type clashes with it. add runs removeConflicting, then
 * removeCompatible, then appends, so the newest config is always last. isCompatible judges clashes
 * from groups of type codes: 1 to 2, 23, 11 to 16, and 31 to 34.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

public class AnimationQueue {
    private ArrayList items = null;

    public AnimationQueue() {
        createList();
    }

    /**
     * Tests a pair of (new type, queued type). It returns true for 1 or 2 with 1 or 2, for 23 with
     * 23 or 31 to 34, for 11 to 16 with 11 to 16 or 31 to 34, and for 31 to 34 with 31 to 34. It
     * is not symmetric: (23, 31) is true but (31, 23) is false.
     */
    private boolean isCompatible(int first, int second) {
        if (1 == first || 2 == first) {
            if (1 == second || 2 == second) {
                return true;
            }
        } else if (23 == first) {
            if (23 == second || isPositionType(second)) {
                return true;
            }
        } else {
            switch (first) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                if (11 == second || 12 == second || 15 == second || 16 == second || 13 == second || 14 == second || isPositionType(second)) {
                    return true;
                }
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                if (31 == second || 32 == second || 33 == second || 34 == second) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private void createList() {
        items = new ArrayList();
    }

    private boolean isPositionType(int type) {
        return 31 == type ? true : 32 == type ? true : 33 == type ? true : 34 == type;
    }

    /**
     * Scans from index 0 and removes at most the first matching entry; on an empty list the loop
     * never runs.
     */
    private void removeCompatible(AnimationConfig config) {
        int type = config.getType();
        String id = config.getName();
        int count = items.size();
        int idx = 0;

        while (count > 0) {
            AnimationConfig p = (AnimationConfig)items.get(idx);
            int t = p.getType();
            // Names are compared with equals on the queued entry, so a queued config with a null
            // name throws here.
            if (p.getName().equals(id) && isCompatible(type, t)) {
                // remove it from the collection when it is compatible with the new config
                remove(p);
                break;
            }
            // Stops at the last index, keeping idx within 0 to count - 1.
            if (count - 1 <= idx) {
                break;
            }
            ++idx;
        }
    }

    /**
     * Acts only for types 31 to 34. It drops every same-name entry except types 1 and 2, removing
     * through the iterator so the scan can continue.
     */
    private void removeConflicting(AnimationConfig config) {
        int type = config.getType();
        String id = config.getName();
        if (type < 31 || type > 34) {
            return;
        }
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            AnimationConfig p = (AnimationConfig) iterator.next();
            if (p.getName().equals(id) && (p.type == 2 || p.type == 1) == false) {
                iterator.remove();
            }
        }

    }

    public int size() {
        return items.size();
    }

    public AnimationConfig get(int index) {
        return (AnimationConfig)items.get(index);
    }

    public void add(AnimationConfig config) {
        // Runs before the compatibility pass, so for types 31 to 34 only same-name entries of
        // types 1 and 2 remain when removeCompatible runs.
        removeConflicting(config);
        removeCompatible(config);

        items.add(config);
    }

    public void remove(AnimationConfig config) {
        items.remove(config);
    }
}
