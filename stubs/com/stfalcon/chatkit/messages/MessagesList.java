/*
 * Stand-in for stfalcon chatkit (no registry serves it), written from the app's calls in ChatList
 * and CommentList: a RecyclerView from XML for a MessagesListAdapter. Its layout manager is the
 * GridLayoutManager the callers cast it to, one column, laid out from the bottom so the start of
 * the adapter (the newest message) sits next to the input.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MessagesList extends RecyclerView {

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.VERTICAL, true));
    }
}
