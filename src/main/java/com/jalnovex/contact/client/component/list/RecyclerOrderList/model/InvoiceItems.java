/*
 * Wraps a list of InvoiceItem with null-tolerant access, mutation and in-place sorting by created
 * or updated stamp. Until setItems supplies a list, size returns 0, getItem and getItems return
 * null, and every mutator does nothing.
 */
package com.jalnovex.contact.client.component.list.RecyclerOrderList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InvoiceItems extends ResMessage {
    /**
     * Holds the caller's list by reference, so the add and remove calls here change that same
     * list. The list must support add and remove, or those calls throw
     * UnsupportedOperationException.
     */
    private List<InvoiceItem> invoiceItem;

    public void setItems(List<InvoiceItem> invoiceItem) {
        this.invoiceItem = invoiceItem;
    }

    public void removeItem(int position) {
        if (invoiceItem != null) {
            invoiceItem.remove(position);
        }
    }

    public void removeAll() {
        if (invoiceItem != null) {
            invoiceItem.clear();
        }
    }

    /**
     * A null argument throws NullPointerException from addAll once the wrapped list exists.
     */
    public void addItem(List<InvoiceItem> invoiceItem) {
        if (this.invoiceItem != null) {
            this.invoiceItem.addAll(invoiceItem);
        }
    }

    public void addItem(int position, InvoiceItem item) {
        if (invoiceItem != null) {
            invoiceItem.add(position, item);
        }
    }

    public List<InvoiceItem> getItems() {
        return invoiceItem;
    }

    public InvoiceItem getItem(int position) {
        if (invoiceItem != null) {
            return invoiceItem.get(position);
        }
        return null;
    }

    public int size() {
        if (invoiceItem != null) {
            return invoiceItem.size();
        } else {
            return 0;
        }
    }

    /**
     * Both comparators compare ib with ia, which puts the largest stamp first. For example, stamps
     * 5, 9, 1 sort to 9, 5, 1.
     */
    private Comparator<InvoiceItem> sortByCreatedStamp = new Comparator<InvoiceItem>() {
        @Override
        public int compare(InvoiceItem ia, InvoiceItem ib) {
            return Long.compare(ib.getCreatedStamp(), ia.getCreatedStamp());
        }
    };

    private Comparator<InvoiceItem> sortByUpdatedStamp = new Comparator<InvoiceItem>() {
        @Override
        public int compare(InvoiceItem ia, InvoiceItem ib) {
            return Long.compare(ib.getLastUpdatedStamp(), ia.getLastUpdatedStamp());
        }
    };

    /**
     * Sorts newest-first and then reverses, giving 1, 5, 9 for the example above. Items with equal
     * stamps end up in the reverse of their stable-sort order.
     */
    public void sortByCreatedStampAsc() {
        if (invoiceItem != null) {
            Collections.sort(invoiceItem, sortByCreatedStamp);
            Collections.reverse(invoiceItem);
        }
    }

    public void sortByCreatedStampDesc() {
        if (invoiceItem != null) {
            Collections.sort(invoiceItem, sortByCreatedStamp);
        }
    }

    public void sortByUpdatedStampAsc() {
        if (invoiceItem != null) {
            Collections.sort(invoiceItem, sortByUpdatedStamp);
            Collections.reverse(invoiceItem);
        }
    }

    public void sortByUpdatedStampDesc() {
        if (invoiceItem != null) {
            Collections.sort(invoiceItem, sortByUpdatedStamp);
        }
    }
}
