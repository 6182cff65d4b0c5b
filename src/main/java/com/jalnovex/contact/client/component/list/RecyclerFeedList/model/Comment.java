package com.jalnovex.contact.client.component.list.RecyclerFeedList.model;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.Date;

/**
 * A comment on a feed, shown by ChatKit. Its ChatKit id is the comment's own sequence id, so a
 * comment can be removed by that id. isPrivate "Y" marks a secret comment.
 */
public class Comment extends ResMessage implements IMessage {

    private String feedCommentSeqId;
    private String feedRecordSeqId;
    private String writerId;
    private String userName;
    private String icon;
    private String comment;
    private String isPrivate;
    private String lastUpdatedStamp;

    public String getFeedCommentSeqId() {
        return feedCommentSeqId;
    }

    public void setFeedCommentSeqId(String feedCommentSeqId) {
        this.feedCommentSeqId = feedCommentSeqId;
    }

    public String getFeedRecordSeqId() {
        return feedRecordSeqId;
    }

    public void setFeedRecordSeqId(String feedRecordSeqId) {
        this.feedRecordSeqId = feedRecordSeqId;
    }

    public String getWriterId() {
        return writerId;
    }

    public void setWriterId(String writerId) {
        this.writerId = writerId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getIsPrivate() {
        return isPrivate;
    }

    public String getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(String lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    @Override
    public String getId() {
        return feedCommentSeqId;
    }

    @Override
    public String getText() {
        return Util.decodeUrlQuery(comment);
    }

    @Override
    public IUser getUser() {
        return new IUser() {
            @Override
            public String getId() {
                return writerId;
            }

            @Override
            public String getName() {
                return userName;
            }

            @Override
            public String getAvatar() {
                return icon;
            }
        };
    }

    /**
     * lastUpdatedStamp is in epoch milliseconds; a comment without one has no date.
     */
    @Override
    public Date getCreatedAt() {
        if (lastUpdatedStamp == null || lastUpdatedStamp.isEmpty()) {
            return null;
        }
        return Util.getDateFromTimestamp_1(lastUpdatedStamp);
    }
}
