/*
 * View holder for one comment row, used for both incoming and outgoing layouts. After the base
 * chatkit bind it loads the avatar and fills the name and message views. The name and message are
 * passed through Util.decodeUrlQuery before display.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.Comment;
import com.jalnovex.contact.client.component.list.common.CircleTransformation;

public class CustomIncomingTextMessageViewHolder
        extends MessageHolders.IncomingTextMessageViewHolder<Comment> {

    private ImageView userIcon;
    private TextView userName;
    private TextView userMsg;

    public CustomIncomingTextMessageViewHolder(View itemView) {
        super(itemView);
        userIcon = (ImageView) itemView.findViewById(R.id.messageUserAvatar);
        userName = (TextView) itemView.findViewById(R.id.userName);
        userMsg = (TextView) itemView.findViewById(R.id.messageText);
    }

    @Override
    public void onBind(Comment comment) {
        super.onBind(comment);

        // The avatar is loaded at 40 by 40 pixels and cropped by CircleTransformation. clear_bg
        // shows while it loads.
        Picasso.get().load(comment.getIcon()).resize(40, 40).transform(new CircleTransformation()).placeholder(R.drawable.clear_bg).into(userIcon);
        userName.setText(Util.decodeUrlQuery(comment.getUserName()));
        userMsg.setText(Util.decodeUrlQuery(comment.getComment()));
    }
}
