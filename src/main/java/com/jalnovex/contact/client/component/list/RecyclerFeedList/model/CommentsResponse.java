package com.jalnovex.contact.client.component.list.RecyclerFeedList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class CommentsResponse extends ResMessage {
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}
