/*
 * Script-driven comment list component built on chatkit: createView inflates the list and input
 * views, and onInitialUpdate reads UI attributes, builds the adapter and wires the listeners.
 * Comments are fetched as JSON from dataSource with Volley, masked by privacy rules, and shown.
 * User actions call back into script functions whose names come from attributes and are stored in
 * onClickMethods. Setters and the methods registered in createObjectApiInfo let scripts change the
 * sender, data source, input visibility, padding and scroll position. mAdapter is replaced
 * whenever the sender id changes.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.Comment;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.CommentsResponse;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class CommentList extends DefaultUIComponent {
    private static final String TAG = CommentList.class.getSimpleName();
    private String senderId;
    private String senderName;
    private String bgColor;
    private String dataSource;
    private String isPrivateSendMessage;
    private OnClickMethods onClickMethods = new OnClickMethods();
    /**
     * Rebuilt by setSenderId. holders and onLongClick are kept in fields so each new adapter gets
     * the same view holders and long-click handler.
     */
    private MessagesListAdapter<Comment> mAdapter;
    private MessageHolders holders;
    private MessagesListAdapter.OnMessageLongClickListener<Comment> onLongClick;
    private MessagesList mMessagesList;
    private ExMessageInput mInputView;
    /**
     * Flipped by the attachment button and exposed to scripts as "Y" or "N" through
     * getIsPrivateSendMessage.
     */
    private boolean _isPrivateSendMessage;
    private boolean isHandlingOnScroll;

    // Use PADDING instead of MARGIN for topMarginId
    public int mTopMargin = 0;

    @Override
    public ObjectApiInfo createObjectApiInfo() {
        // Publishes this component to the script layer as COMMENTLIST. The integer on each method
        // is its argument count, so addComment's 7 must match the seven String parameters of
        // addComment.
        ObjectApiInfo oai = ObjectApiInfo.createObjectApiInfo("COMMENTLIST", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
        oai.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        oai.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
        oai.registerProperty("senderId", null, "1.0.0", "1.0.0", "");
        oai.registerProperty("senderName", null, "1.0.0", "1.0.0", "");
        oai.registerProperty("isPrivateSendMessage", null, "1.0.0", "1.0.0", "");
        oai.registerMethod("refresh", null, 0, "1.0.0", "1.0.0", "");

        oai.registerMethod("setTopMarginId", null, 1, "1.0.0", "1.0.0", "");
        oai.registerMethod("firstVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        oai.registerMethod("lastVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        oai.registerMethod("scrollTo", null, 1, "1.0.0", "1.0.0", "");

        oai.registerMethod("addComment", null, 7, "1.0.0", "1.0.0", "");
        oai.registerMethod("removeAt", null, 1, "1.0.0", "1.0.0", "");
        oai.registerMethod("setWriteEnabled", null, 1, "1.0.0", "1.0.0", "");

        return oai;
    }

    /**
     * Uses the owner object when it is an Activity, and otherwise the application's current
     * activity.
     */
    public Activity getActivity() {
        if (userObj instanceof Activity)
            return (Activity)userObj;
        return JalnovexApplication.getCurrentActivity();
    }

    /**
     * Returns null when the owner is neither a proxy nor a MOMLView, and callers such as
     * setTopMarginId then dereference it.
     */
    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy)
            return ((IMOMLBaseActivityProxy)userObj).getMomlView();
        if (userObj instanceof MOMLView)
            return (MOMLView)userObj;
        return null;
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        Log.d("D/MOML", "init::" + uiObj.getFrameLayout().getWidth() +","+ uiObj.getFrameLayout().getHeight());

        // A missing or empty bgColor attribute falls back to white.
        String bgColor = uiObj.getAttribute("bgColor");
        if (bgColor != null && !bgColor.isEmpty())
            setBgColor(bgColor);
        else
            setBgColor("#ffffff");

        // Incoming and outgoing comments share one holder class and differ only in layout. Both
        // layouts must therefore contain the ids that the holder looks up.
        holders = new MessageHolders()
                .setIncomingTextConfig(
                        CustomIncomingTextMessageViewHolder.class,
                        R.layout.custom_incoming_message)
                .setOutcomingTextConfig(
                        CustomIncomingTextMessageViewHolder.class,
                        R.layout.custom_outcoming_message);

        // chatkit sorts messages into incoming and outgoing by this sender id. With "" no writer
        // matches until setSenderId runs.
        mAdapter = new MessagesListAdapter<Comment>("", holders, imageLoader);
        mMessagesList.setAdapter(mAdapter);

        // setDataSource starts a fetch at once, so it has to come after the adapter is created.
        String dataSource = uiObj.getAttribute("dataSource");
        if (dataSource != null && !dataSource.isEmpty())
            setDataSource(dataSource);

        onClickMethods.setMethod("onSend", uiObj.getAttribute("onSend"));
        onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
        onClickMethods.setMethod("onClickLink", uiObj.getAttribute("onClickLink"));
        onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));

        // The prefix is stripped and then added back, so "function.onScroll" and "onScroll" both
        // end up as "function.onScroll". The listener passes 0 and the vertical delta.
        String onScroll = uiObj.getAttribute("onScroll");
        if (onScroll != null && onScroll.startsWith("function.")) {
            onScroll = onScroll.replace("function.", "");
        }
        final String finalOnScroll = onScroll;
        mMessagesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (finalOnScroll != null) {
                    MOMLHelper.runFunction(uiObj, "function."+finalOnScroll, 0, dy);
                }
            }
        });

        // Sends the typed text to the onSend script function and then empties the field.
        mInputView.setInputListener(new MessageInput.InputListener() {
            @Override
            public boolean onSubmit(CharSequence input) {
                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onSend, input.toString());
                mInputView.getInputEditText().setText("");
                return false;
            }
        });

        // The attachment button serves as a private-send switch: each tap flips the flag and swaps
        // the lock and unlock icons.
        mInputView.setAttachmentsListener(new MessageInput.AttachmentsListener() {
            @Override
            public void onAddAttachments() {
                _isPrivateSendMessage = !_isPrivateSendMessage;
                if (_isPrivateSendMessage) {
                    mInputView.getAttachmentButton().setImageResource(R.drawable.comment_lock);
                } else {
                    mInputView.getAttachmentButton().setImageResource(R.drawable.comment_unlock);
                }
            }
        });

        // Kept in onLongClick so setSenderId can attach it to the new adapter. The script receives
        // the writer id and the comment sequence id.
        mAdapter.setOnMessageLongClickListener(onLongClick = new MessagesListAdapter.OnMessageLongClickListener<Comment>() {
            @Override
            public void onMessageLongClick(Comment message) {
                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onListItemLongClick, message.getWriterId(), message.getFeedCommentSeqId());
            }
        });
    }

    @Override
    public View createView(final Context context) {
        // Runs before onInitialUpdate, which relies on mMessagesList and mInputView being assigned
        // here.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout mView = (RelativeLayout) inflater.inflate(R.layout.chat_message_list, null);

        mMessagesList = mView.findViewById(R.id.messagesList);
        mInputView = (ExMessageInput) mView.findViewById(R.id.messagesInput);
        mInputView.getInputEditText().setHint(R.string.hint_enter_a_comment);
        // The listener returns true, so it consumes every touch on the input and only asks the
        // keyboard to show for the edit text.
        mInputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mInputView.getInputEditText(), 0);
                return true;
            }
        });

        return mView;
    }

    /**
     * The adapter takes the sender id only at construction, so a new one is built and set on the
     * list. Shown comments are dropped and are not refetched here. It needs holders and mAdapter
     * from onInitialUpdate.
     */
    public void setSenderId(String senderId) {
        this.senderId = senderId;

        mAdapter.clear();
        mAdapter = new MessagesListAdapter<Comment>(senderId, holders, imageLoader);
        mAdapter.setOnMessageLongClickListener(onLongClick);
        mMessagesList.setAdapter(mAdapter);
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderName() {
        return senderName;
    }

    /**
     * Values not starting with "#" are silently ignored. A malformed hex such as "#zz" makes
     * Color.parseColor throw IllegalArgumentException.
     */
    public void setBgColor(String bgColor) {
        if (bgColor.startsWith("#")) {
            this.bgColor = bgColor;
            mMessagesList.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * Script attributes carry query separators as "|", so "list?a=1|b=2" is stored as
     * "list?a=1&b=2". Every call also starts a new fetch.
     */
    public void setDataSource(String dataSource) {
        dataSource = dataSource.replace("|", "&");
        this.dataSource = dataSource;
        onRefresh();
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getIsPrivateSendMessage() {
        return _isPrivateSendMessage ? "Y" : "N";
    }

    /**
     * The flag lets only one pending call through at a time. A second call inside the 10 ms window
     * returns at once, and the flag is cleared only by the posted runnable.
     */
    private void handleOnScroll(final int x, final int y) {
        if (isHandlingOnScroll)
            return;

        isHandlingOnScroll = true;
        final String onScroll = uiObj.getAttribute("onScroll");
        if (onScroll != null && !onScroll.isEmpty()) {
            getMomlView().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MOMLHelper.runFunction(uiObj, onScroll, x, y);
                    isHandlingOnScroll = false;
                }
            }, 10);
        }
    }

    public void refresh() {
        onRefresh();
    }

    /**
     * Switches the list to wrap its content and to a non-fixed size because the item count is
     * about to change, then clears the list before the request goes out.
     */
    public void onRefresh() {

        ViewGroup.LayoutParams layoutParams = mMessagesList.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mMessagesList.setLayoutParams(layoutParams);
        mMessagesList.setHasFixedSize(false);

        mAdapter.clear();
        mAdapter.notifyDataSetChanged();

        // A null result means no user is logged in, which drives the privacy masking below.
        String loginUserId = uiObj.runScript("saveVariable.yooiccert.login_id");

        // Only spaces are escaped, so "a b" becomes "a%20b". Other characters pass through as they
        // are.
        GsonRequest gsonRequest = new GsonRequest<CommentsResponse>(dataSource.replace(" ", "%20"), CommentsResponse.class,
                new Response.Listener<CommentsResponse>() {
                    @Override
                    public void onResponse(CommentsResponse response) {
                        if (response != null && response.getComments() != null) {

                            List<Comment> comments = new ArrayList<>();

                            // Comments marked "Y" are masked for everyone but their writer,
                            // matched case-insensitively. With no login every private comment is
                            // masked. The writer keeps the text and gets the secret label after
                            // their name, for example "Kim (label)". A null isPrivate flag leaves
                            // the comment unchanged.
                            for (Comment comment : response.getComments()) {
                                if (comment.getIsPrivate() != null) {
                                    if (loginUserId == null && comment.getIsPrivate().equals("Y")) {
                                        comment.setComment(getContext().getResources().getString(R.string.secret_comment));
                                    }

                                    if (loginUserId != null) {
                                        if ((comment.getIsPrivate().equals("Y") && !loginUserId.equalsIgnoreCase(comment.getWriterId()))) {
                                            comment.setComment(getContext().getResources().getString(R.string.secret_comment));
                                        } else if (comment.getIsPrivate().equals("Y") && loginUserId.equalsIgnoreCase(comment.getWriterId())) {
                                            comment.setUserName(comment.getUserName() + " (" + getContext().getResources().getString(R.string.secret_comment) + ")");
                                        }
                                    }
                                }
                                comments.add(comment);
                            }

                            // Scrolls to the last adapter position after adding.
                            mAdapter.addToEnd(comments, true);
                            mMessagesList.scrollToPosition(mAdapter.getItemCount()-1);
                        }
                        // The script gets "success", then "refresh|responseMessage|errorMessage",
                        // the item count and the raw JSON. It is called even when the comment list
                        // is null, as long as a response exists.
                        if (response != null)
                            MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "success", "refresh|" + response.getResponseMessage() + "|" + response.getErrorMessage(), mAdapter.getItemCount(), response.toJson());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the script gets "fail", then "refresh|" plus the error text, and the
                // count of items still shown, which is 0 because the list was cleared earlier.
                error.printStackTrace();
                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "fail", "refresh|" + error.toString(), mAdapter.getItemCount());
            }
        });
        // The tag lets queued refresh requests be found by TAG + "refresh".
        JalnovexApplication.getRequestQueue().add(gsonRequest).setTag(TAG + "refresh");
    }

    /**
     * Appends one locally built comment without a server round trip. createDate is stored as the
     * last-updated stamp, and the same layout reset as in onRefresh runs first.
     */
    public void addComment(String userId, String userName, String icon, String message, String feedCommentSeqId, String feedRecordSeqId, String createDate) {
        ViewGroup.LayoutParams layoutParams = mMessagesList.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mMessagesList.setLayoutParams(layoutParams);
        mMessagesList.setHasFixedSize(false);

        Comment newOne = new Comment();
        newOne.setFeedCommentSeqId(feedCommentSeqId);
        newOne.setWriterId(userId);
        newOne.setUserName(userName);
        newOne.setIcon(icon);
        newOne.setComment(message);
        newOne.setLastUpdatedStamp(createDate);
        newOne.setFeedRecordSeqId(feedRecordSeqId);

        List<Comment> newList = new ArrayList<>();
        newList.add(newOne);

        mAdapter.addToEnd(newList, true);

        // The keyboard is hidden after posting so the new comment is visible.
        InputMethodManager imm = (InputMethodManager) context.getSystemService (Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
    }

    /**
     * Removes the comment whose adapter id equals commentSeqId, and does nothing if none matches.
     */
    public void removeAt(String commentSeqId) {
        mAdapter.deleteById(commentSeqId);
    }

    /**
     * Only "false", in any case, hides the input. Any other non-empty value shows it, and null or
     * empty leaves it as it is.
     */
    public void setWriteEnabled(String enabled) {
        if (enabled != null && !enabled.isEmpty()) {
            if (enabled.equalsIgnoreCase("false"))
                mInputView.setVisibility(View.GONE);
            else
                mInputView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the fourth layout value of another UI object as top padding on the list. A null or
     * empty id resets the padding to 0.
     */
    public void setTopMarginId(String id) {
        if (id != null && !id.isEmpty()) {
            MOMLUIFrameLayout frameLayout = (MOMLUIFrameLayout) getMomlView().findUIObject(id).getFrameLayout();

            float topMargin = (int) frameLayout.ctrlLayoutValues[3];
            mMessagesList.setPadding(0, (int)topMargin, 0, 0);
        }
        else
            mMessagesList.setPadding(0, 0, 0, 0);

    }

    /**
     * Requires a GridLayoutManager on the list, or the cast throws. Returns "-1" when no item is
     * visible, as text for the script layer.
     */
    public String firstVisibleItemPosition() {
        int index = ((GridLayoutManager)mMessagesList.getLayoutManager()).findFirstVisibleItemPosition();
        return Integer.toString(index);
    }

    public String lastVisibleItemPosition() {
        int index = ((GridLayoutManager)mMessagesList.getLayoutManager()).findLastVisibleItemPosition();
        return Integer.toString(index);
    }

    /**
     * Jumps without animation. The position is an adapter index.
     */
    public void scrollTo(int position) {
        mMessagesList.scrollToPosition(position);
    }

    /**
     * Created as a field initializer, so it exists before onInitialUpdate and setSenderId pass it
     * to their adapters.
     */
    ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void loadImage(ImageView imageView, String url, Object payload) {
            Picasso.get().load(url).into(imageView);
        }
    };

}
