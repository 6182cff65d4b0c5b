/*
 * Represents one chat message received as a ResMessage and adapts it to the chatkit IMessage
 * interface, so a chatkit message list can read text, author and time from the stored string
 * fields. Text is URL-query decoded on every read, the author is built as a fresh anonymous IUser
 * on each call, and the date is parsed from createdStamp each time getCreatedAt runs. isEqual
 * matches two chats by sender and creation stamp.
 */
package com.jalnovex.contact.client.component.list.common.model;

import android.util.Log;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;
import com.jalnovex.contact.client.component.Util;

import java.util.Date;

public class Chat extends ResMessage implements IMessage {

    /**
     * Returned as the avatar of the IUser built by getUser.
     */
    private String senderIcon;
    private String receiverId;
    /**
     * Kept as a string; getCreatedAt parses it through Util and isEqual compares it ignoring case.
     */
    private String createdStamp;
    private String senderId;
    /**
     * Holds the URL-query-encoded form: getSendMessage returns it raw, while getText returns it
     * decoded.
     */
    private String sendMessage;
    private String lastUpdatedStamp;
    private String startSequenceId;

    public void setCreatedStamp(String createdStamp) {
        this.createdStamp = createdStamp;
    }

    public String getCreatedStamp() {
        return createdStamp;
    }

    public void setLastUpdatedStamp(String lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    public String getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setSendMessage(String sendMessage) {
        this.sendMessage = sendMessage;
    }

    public String getSendMessage() {
        return sendMessage;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setStartSequenceId(String startSequenceId) {
        this.startSequenceId = startSequenceId;
    }

    public String getStartSequenceId() {
        return startSequenceId;
    }

    public void setSenderIcon(String senderIcon) {
        this.senderIcon = senderIcon;
    }

    public String getSenderIcon() {
        return senderIcon;
    }

    @Override
    public String getId() {
        return senderId;
    }

    @Override
    public String getText() {
        return Util.decodeUrlQuery(sendMessage);
    }

    @Override
    public IUser getUser() {

        // A new anonymous IUser is made on each call and reads senderId and senderIcon from this
        // Chat when asked, so later setter calls show through; its name is always the empty
        // string.
        IUser user = new IUser() {
            @Override
            public String getId() {
                return senderId;
            }

            @Override
            public String getName() {
                return "";
            }

            @Override
            public String getAvatar() {
                return senderIcon;
            }
        };

        return user;
    }


    @Override
    public Date getCreatedAt() {

        // Logs a value from Util.getTimestamp under the tag "D/MOML" on every call; it has no
        // effect on the returned date.
        Log.d("D/MOML", Util.getTimestamp());
        return Util.getDateFromTimestamp_1(createdStamp);
    }

    /**
     * Two chats count as the same when both sender id and created stamp match ignoring case;
     * receiver and text are not compared, and this chat's senderId and createdStamp must be
     * non-null for the call to return.
     */
    public boolean isEqual(Chat other) {
        return  (senderId.equalsIgnoreCase(other.senderId)
                    && getCreatedStamp().equalsIgnoreCase(other.getCreatedStamp())) ;
    }
}
