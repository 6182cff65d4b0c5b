/*
 * Wraps a single Store in a ResMessage, and the field has only a getter.
 */
package com.jalnovex.contact.client.component.list.common.model;

public class StoreResponse extends ResMessage {
    private Store store;

    public Store getStore() {
        return store;
    }
}
