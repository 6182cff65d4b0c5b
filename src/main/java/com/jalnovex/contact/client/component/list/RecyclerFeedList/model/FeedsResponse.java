/*
 * Wraps a list of Feed objects in a ResMessage, with list operations that quietly do nothing when
 * that list is null. setFeeds must run first for any add to take effect.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class FeedsResponse extends ResMessage {
    private List<Feed> feeds;

    public void setFeeds(List<Feed> items) {
        feeds = items;
    }

    /**
     * Removes by index with no bounds check here, so an out-of-range position throws
     * IndexOutOfBoundsException from the list.
     */
    public void removeFeed(int position) {
        if (feeds != null)
            feeds.remove(position);
    }

    public void removeAll() {
        if (feeds != null)
            feeds.clear();
    }

    /**
     * Appends only when a list already exists; otherwise the items are dropped without error.
     */
    public void addFeed(List<Feed> items) {
        if (feeds != null)
            feeds.addAll(items);
    }

    /**
     * Inserts before an existing entry or at the end; index 3 with 3 feeds appends.
     */
    public void addFeed(int index, Feed item) {
        if (feeds != null && index <= feeds.size())
            feeds.add(index, item);
    }

    public void addFeed(Feed item) {
        if (feeds != null)
            feeds.add(item);
    }

    /**
     * Replaces only an existing slot: with 3 feeds, index 3 is ignored rather than appended.
     */
    public void setFeed(int index, Feed item) {
        if (feeds != null && index < feeds.size())
            feeds.set(index, item);
    }

    public List<Feed> getFeeds() {
        return feeds;
    }

    /**
     * Returns null for a missing list and for an index past the end alike, so null does not tell
     * the two apart.
     */
    public Feed getFeed(int index) {
        if (feeds != null && index < feeds.size())
            return feeds.get(index);
        return null;
    }

    /**
     * Reports 0 for a null list, the same as for an empty one.
     */
    public int size() {
        if (feeds != null)
            return feeds.size();
        return 0;
    }
}
