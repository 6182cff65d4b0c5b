/*
 * Stand-in for stfalcon chatkit (no registry serves it), written from the app's calls in
 * CommentList and CustomIncomingTextMessageViewHolder: which holder class and layout show incoming
 * and outgoing text messages. Without a config a message gets a plain bubble built in code: text
 * and time, and for incoming ones the sender's avatar through the adapter's ImageLoader.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

public class MessageHolders {
    private Class<? extends IncomingTextMessageViewHolder> incomingHolder = IncomingTextMessageViewHolder.class;
    private int incomingLayout;
    private Class<? extends IncomingTextMessageViewHolder> outcomingHolder = IncomingTextMessageViewHolder.class;
    private int outcomingLayout;

    public MessageHolders setIncomingTextConfig(Class<? extends IncomingTextMessageViewHolder> holder, int layout) {
        incomingHolder = holder;
        incomingLayout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends IncomingTextMessageViewHolder> holder, int layout) {
        outcomingHolder = holder;
        outcomingLayout = layout;
        return this;
    }

    IncomingTextMessageViewHolder create(ViewGroup parent, boolean incoming) {
        int layout = incoming ? incomingLayout : outcomingLayout;
        if (layout == 0) {
            return buildDefault(parent.getContext(), incoming);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            return (incoming ? incomingHolder : outcomingHolder).getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("holder needs a public (View) constructor", e);
        }
    }

    private static IncomingTextMessageViewHolder buildDefault(Context context, boolean incoming) {
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * dp);

        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(incoming ? Gravity.START : Gravity.END);
        row.setPadding(pad, pad / 2, pad, pad / 2);

        ImageView avatar = null;
        if (incoming) {
            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp));
            lp.setMarginEnd(pad);
            row.addView(avatar, lp);
        }

        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(pad, pad, pad, pad);
        bubble.setBackgroundColor(incoming ? 0xFFEEEEEE : 0xFFD6E8FF);
        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);
        TextView time = new TextView(context);
        time.setTextColor(Color.DKGRAY);
        time.setTextSize(11);
        bubble.addView(text);
        bubble.addView(time);
        row.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        IncomingTextMessageViewHolder holder = new IncomingTextMessageViewHolder(row);
        holder.text = text;
        holder.time = time;
        holder.avatar = avatar;
        return holder;
    }

    /**
     * Binds a text message. A holder made from a configured layout binds its own views in an
     * override; one built in code fills its text, time and avatar here.
     */
    public static class IncomingTextMessageViewHolder<M extends IMessage> extends RecyclerView.ViewHolder {
        ImageLoader imageLoader;
        TextView text;
        TextView time;
        ImageView avatar;

        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
        }

        public void onBind(M message) {
            if (text != null) {
                text.setText(message.getText());
            }
            if (time != null) {
                time.setText(message.getCreatedAt() == null ? ""
                        : android.text.format.DateFormat.getTimeFormat(itemView.getContext()).format(message.getCreatedAt()));
            }
            if (avatar != null) {
                String url = message.getUser() == null ? null : message.getUser().getAvatar();
                boolean show = imageLoader != null && url != null && !url.isEmpty();
                avatar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                if (show) {
                    imageLoader.loadImage(avatar, url, null);
                }
            }
        }
    }
}
