package com.jalnovex.contact.client.component.list.RecyclerFeedList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

/**
 * Wraps one feed; getFeed returns null while the field is unset.
 */
public class FeedResponse extends ResMessage {
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }
}
