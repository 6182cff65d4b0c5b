/*
 * Builds one list row per Comment, reusing a recycled row view when one is given, and shows the
 * author name and comment text decoded together next to a small icon.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.Comment;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class CommentAdapter extends BaseArrayAdapter<Comment> {

    MOMLUIObject uiObj;
    OnClickMethods onClickMethods;

    public CommentAdapter(MOMLUIObject obj, OnClickMethods methods) {
        uiObj = obj;
        onClickMethods = methods;
    }

    ///////////////////////////////////////////////////////////////////////////
    // From BaseAdapter
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {

            // We need to create a new view.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without attaching; the list adds the row itself.
            view = inflater.inflate(R.layout.feed_item_comment, parent, false);

        } else {

            // A recycled row is reused as it is, and every field is set again below.
            view = convertView;

        }

        final Comment comment = getItem(position);

        if (comment == null) {

            // We couldn't find the comment.
            // Since we have nothing to show, we end up showing an empty view.
            return view;
        }

        final TextView lblCommentUserMemo = ViewHolderHelper.get(view, R.id.tvCommentUserMemo);
        // Name and comment are joined with two spaces and decoded as one string: name "A" and
        // comment "hi" give "A  hi" before decoding.
        CharSequence commentText =  Util.decodeUrlQuery(comment.getUserName() + "  " + comment.getComment());

        lblCommentUserMemo.setText(commentText);

		/* Load icon */
        if (comment.getIcon() == null) {
            // No icon set !!
            ImageView iconView = ViewHolderHelper.get(view, R.id.ivCommentIcon);

            // A null icon falls back to the bundled default icon.
            iconView.setImageResource(R.drawable.none_icon);
        }
        else {
            // Otherwise the icon is fetched and scaled to 20 by 20, with a clear placeholder shown
            // until it arrives.
            Picasso.get().load(comment.getIcon())
                    .resize(20, 20)
                    .placeholder(R.drawable.clear_bg)
                    .into((ImageView) ViewHolderHelper.get(view, R.id.ivCommentIcon));
        }

        return view;
    }
}
