/*
 * Stand-in for stfalcon chatkit (no registry serves it), written from the app's calls: the message
 * that MessagesListAdapter shows (implemented by the chat and feed comment models).
 */
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
