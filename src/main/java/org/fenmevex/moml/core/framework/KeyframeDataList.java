package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

/**
 * Ordered list of KeyframeData. get() throws for any index outside 0 to size() - 1.
 */
public class KeyframeDataList {
    ArrayList items = null;

    public KeyframeDataList() {
        items = new ArrayList();
    }

    public int size() {
        return items.size();
    }

    public KeyframeData get(int index) {
        return (KeyframeData)items.get(index);
    }

    public void add(KeyframeData kf) {
        items.add(kf);
    }
}
