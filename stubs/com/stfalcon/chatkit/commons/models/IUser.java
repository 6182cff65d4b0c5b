/*
 * Stand-in for stfalcon chatkit (no registry serves it), written from the app's calls: the sender
 * of an IMessage. The id decides whether a message is incoming or outgoing.
 */
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
