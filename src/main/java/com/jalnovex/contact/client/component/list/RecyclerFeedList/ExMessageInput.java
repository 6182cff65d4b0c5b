/*
 * MessageInput subclass that exposes the inherited attachment button, so CommentList can swap its
 * lock icon. The three constructors match the standard View constructors used for inflation.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.stfalcon.chatkit.messages.MessageInput;

public class ExMessageInput extends MessageInput {

    public ExMessageInput(Context context) {
        super(context);
    }

    public ExMessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExMessageInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageButton getAttachmentButton() {
        return attachmentButton;
    }
}
