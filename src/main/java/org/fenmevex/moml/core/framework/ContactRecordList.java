package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

/**
 * Ordered list of ContactRecord. get() throws for any index outside 0 to size() - 1.
 */
public class ContactRecordList {
    ArrayList items = null;

    public ContactRecordList() {
        items = new ArrayList();
    }

    public int size() {
        return items.size();
    }

    public ContactRecord get(int index) {
        return (ContactRecord)items.get(index);
    }

    public void add(ContactRecord kf) {
        items.add(kf);
    }
}
