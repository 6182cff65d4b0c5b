/*
 * Single-method callback interface: implementers supply onLoadMore, which takes no arguments and
 * returns nothing.
 */
package com.jalnovex.contact.client.component.list;

public interface OnLoadMoreListener {
    void onLoadMore();
}
