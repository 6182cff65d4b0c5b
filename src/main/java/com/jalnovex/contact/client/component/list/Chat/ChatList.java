/*
 * Embeds a chat view, a ChatKit MessagesList plus MessageInput, as a MOML UI component whose
 * properties and methods scripts reach through its object API info. createView inflates the layout
 * and must run before onInitialUpdate. onInitialUpdate reads markup attributes, builds the adapter
 * and, when dataSource is given, loads the list. onRefresh replaces the whole list from the
 * dataSource URL via Volley and Gson, while refreshLatest adds only unseen chats fetched from a
 * computed fromDate. Both report to the script function named by onLoadData, and sent text and
 * scroll deltas are likewise forwarded to script functions.
 */
package com.jalnovex.contact.client.component.list.Chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.model.Chat;
import com.jalnovex.contact.client.component.list.common.model.ChatsResponse;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.ArrayList;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class ChatList extends DefaultUIComponent {
    private static final String TAG = "ChatList";

    private String bgColor;
    private String senderId;
    private String senderName;
    private String dataSource;
    private boolean isHandlingOnScroll;
    /**
     * Last request queued by onRefresh or refreshLatest; onRefresh cancels it before issuing a new
     * one.
     */
    private Request<?> pendingRequest;
    /**
     * Mirror of the loaded chats, used by getItem, by refreshLatest's cut-off and by its duplicate
     * checks. Chats from refreshLatest go to its end but to the adapter's start, so indices here
     * need not match adapter positions.
     */
    private ArrayList<Chat> chats = new ArrayList<Chat>();
    private OnClickMethods onClickMethods = new OnClickMethods();
    private MessagesList mMessagesList;
    private MessageInput mInputView;
    private MessagesListAdapter<Chat> mAdapter;

    public int mTopMargin = 0;

    @Override
    public ObjectApiInfo createObjectApiInfo() {
        ObjectApiInfo oAinfo = ObjectApiInfo.createObjectApiInfo("CHAT", "1.0.0", "1.0.0", "", this.getBase().getObjectApiInfo());
        oAinfo.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        oAinfo.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
        oAinfo.registerProperty("senderId", null, "1.0.0", "1.0.0", "");
        oAinfo.registerProperty("senderName", null, "1.0.0", "1.0.0", "");
        oAinfo.registerMethod("getItem", null, 1, "1.0.0", "1.0.0", "");
        oAinfo.registerMethod("refresh", null, 0, "1.0.0", "1.0.0", "");
        oAinfo.registerMethod("refreshLatest", null, 0, "1.0.0", "1.0.0", "");
        oAinfo.registerMethod("setTopMarginId", null, 1, "1.0.0", "1.0.0", "");
        oAinfo.registerMethod("firstVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        oAinfo.registerMethod("lastVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        oAinfo.registerMethod("scrollTo", null, 1, "1.0.0", "1.0.0", "");
        return oAinfo;
    }

    public Activity getActivity() {
        // Prefers the host object when it is an Activity, and otherwise falls back to the
        // application's current activity.
        if (userObj instanceof Activity) {
            return (Activity)userObj;
        }
        return JalnovexApplication.getCurrentActivity();
    }

    public MOMLView getMomlView() {
        // Returns null when the host is neither a proxy nor a MOMLView, so setTopMarginId only
        // works under one of those hosts.
        if (userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy) userObj).getMomlView();
        } else if(userObj instanceof MOMLView) {
            return (MOMLView) userObj;
        } else {
            return null;
        }
    }

    /**
     * Needs createView to have set mMessagesList and mInputView. The adapter must exist before
     * setDataSource, because setDataSource triggers onRefresh, which clears mAdapter.
     */
    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();
        Log.d("D/MOML", "init::" + uiObj.getFrameLayout().getWidth() + "," + uiObj.getFrameLayout().getHeight());

        {
            String value = uiObj.getAttribute("bgColor");
            // A missing or empty bgColor falls back to white.
            if (value != null && !value.isEmpty()) {
                setBgColor(value);
            } else {
                setBgColor("#ffffff");
            }
        }

        {
            // Built with an empty sender id, so no message counts as the user's own until
            // setSenderId replaces this adapter.
            mAdapter = new MessagesListAdapter<>("", imageLoader);
            mMessagesList.setAdapter(mAdapter);
        }

        {
            String value = uiObj.getAttribute("dataSource");
            if (value != null && !value.isEmpty()) {
                setDataSource(value);
            }
        }

        // Stores each handler name read from markup; a missing attribute passes null to setMethod.
        onClickMethods.setMethod("onSend", uiObj.getAttribute("onSend"));
        onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
        onClickMethods.setMethod("onClickLink", uiObj.getAttribute("onClickLink"));
        onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));
        {
            String onScroll = uiObj.getAttribute("onScroll");
            String funcOnScroll = onScroll;
            // Strips an optional function. prefix so that it can be re-added uniformly: both
            // "function.onMove" and "onMove" end up calling "function.onMove".
            if (onScroll != null && onScroll.startsWith("function.")) {
                funcOnScroll = onScroll.replace("function.", "");
            }
            // Captured once here, so later changes to the onScroll attribute never reach this
            // listener.
            final String finalOnScroll = funcOnScroll;
            mMessagesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (finalOnScroll != null) {
                        // Only the vertical delta is forwarded; the horizontal argument is always
                        // 0.
                        MOMLHelper.runFunction(uiObj, "function." + finalOnScroll, 0, dy);
                    }
                }
            });
        }

        mInputView.setInputListener(new MessageInput.InputListener() {
            @Override
            public boolean onSubmit(CharSequence input) {
                // The typed text goes to the onSend function first, and only then is the field
                // emptied.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onSend, input.toString());
                mInputView.getInputEditText().setText("");
                return false;
            }
        });
    }

    @Override
    public View createView(Context context) {
        RelativeLayout layout = null;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (RelativeLayout) layoutInflater.inflate(R.layout.chat_message_list, null);
        mMessagesList = (MessagesList) layout.findViewById(R.id.messagesList);
        mInputView = (MessageInput) layout.findViewById(R.id.messagesInput);
        return layout;
    }

    /**
     * Replaces the adapter so ChatKit uses the new sender id, after clearing the old one; this
     * needs onInitialUpdate to have built mAdapter. chats keeps its entries, so the new adapter
     * stays empty until the next refresh.
     */
    public void setSenderId(String senderId) {
        this.senderId = senderId;
        mAdapter.clear();
        mAdapter = new MessagesListAdapter<>(this.senderId, imageLoader);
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
     * Values without a leading # are ignored and the previous color stays. A malformed hex such as
     * "#12" makes Color.parseColor throw IllegalArgumentException.
     */
    public void setBgColor(String value) {
        if (value.startsWith("#")) {
            this.bgColor = value;
            mMessagesList.setBackgroundColor(Color.parseColor(value));
        }
    }
    public String getBgColor() {
        return bgColor;
    }

    /**
     * Pipes stand for ampersands, so "chats?room=7|page=1" becomes "chats?room=7&page=1". Setting
     * the data source reloads the list at once.
     */
    public void setDataSource(String value) {
        dataSource = value.replace("|", "&");
        onRefresh();
    }

    public String getDataSource()
    {
        return dataSource;
    }

    /**
     * Indexes into chats, not into the adapter; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public String getItem(int index) {
        return chats.get(index).toJson();
    }

    private void handleOnScroll(final int dx,
                   final int dy)
    {
        if (!isHandlingOnScroll) {
            isHandlingOnScroll = true;
            final String onScroll = uiObj.getAttribute("onScroll");
            if (onScroll != null && !onScroll.isEmpty()) {
                getMomlView().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        MOMLHelper.runFunction(uiObj, onScroll, dx, dy);
                        isHandlingOnScroll = false;
                    }
                }, 10);
            }
        }
    }

    public void refresh() {
        onRefresh();
    }

    /**
     * Reloads the whole list: it clears both the adapter and chats, then fills them from one
     * response.
     */
    public void onRefresh() {
        {
            // Lets the list height follow its content instead of a fixed size.
            ViewGroup.LayoutParams params = mMessagesList.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mMessagesList.setLayoutParams(params);
            mMessagesList.setHasFixedSize(false);
        }
        // Cancelling the previous request keeps a late response from adding to the list that is
        // cleared just below.
        if (pendingRequest != null) pendingRequest.cancel();
        mAdapter.clear();
        chats.clear();
        // Spaces in the URL become %20; dataSource must already be set, or the replace call throws
        // NullPointerException.
        GsonRequest<ChatsResponse> gsonRequest = new GsonRequest<ChatsResponse>(
                dataSource.replace(" ", "%20"), ChatsResponse.class,
                new Response.Listener<ChatsResponse>() {
                    @Override
                    public void onResponse(ChatsResponse response) {
                        if (response != null && response.getChats() != null && response.getChats().getChats() != null) {
                            // Every chat in the page gets the response's storeIcon as its sender
                            // icon before it is shown.
                            String storeIcon = response.getChats().getStoreIcon();
                            for (int index=0; index<response.getChats().getChats().size(); index++) {
                                response.getChats().getChats().get(index).setSenderIcon(storeIcon);
                            }
                            // Adds the page to the adapter with the reverse flag set, and to chats
                            // in response order.
                            mAdapter.addToEnd(response.getChats().getChats(), true);
                            chats.addAll(response.getChats().getChats());
                        }
                        // The script always hears back, even when the response holds no chats.
                        // With response message OK and a null error message, the second argument
                        // reads "refresh|OK|null", and the count is the adapter's item count after
                        // adding.
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData
                                , "success"
                                , "refresh|" + (response != null ? response.getResponseMessage() : null) + "|" + (response != null ? response.getErrorMessage() : null)
                                , mAdapter.getItemCount()
                                , response != null ? response.toJson() : "");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Failures pass "fail", the error text and the current item count, but no
                        // JSON argument.
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData
                                , "fail"
                                , "refresh|" + error.toString()
                                , mAdapter.getItemCount());
                    }
                });

        // The tag lets queued chat refreshes be cancelled by tag through the request queue.
        pendingRequest = JalnovexApplication.getRequestQueue().add(gsonRequest);
        pendingRequest.setTag(TAG + "refresh");
    }

    /**
     * Fetches only chats from a cut-off onward and adds unseen ones without clearing. Unlike
     * onRefresh, it does not cancel an earlier request; pendingRequest is simply overwritten.
     */
    public void refreshLatest() {
        {
            ViewGroup.LayoutParams params = mMessagesList.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mMessagesList.setLayoutParams(params);
            mMessagesList.setHasFixedSize(false);
        }
        // Cut-off used when chats is empty: five seconds before now, as a millisecond count in a
        // string.
        String latestCreatedStamp = Long.valueOf(System.currentTimeMillis() - 5000).toString();
        if (chats.size() > 0) {
            // Walks chats from the first entry. The first chat from another sender supplies the
            // cut-off, and each own chat met before it sets the cut-off to the last chat's stamp.
            // So [own t1, own t2, other t3] gives t3, [other t5, own t6] gives t5, and [own t1,
            // own t2] gives t2.
            for (int index=0; index<chats.size(); index++) {
                Chat chat = chats.get(index);
                if (!chat.getSenderId().equalsIgnoreCase(senderId)) {
                    latestCreatedStamp = chat.getCreatedStamp();
                    break;
                } else {
                    latestCreatedStamp = chats.get(chats.size()-1).getCreatedStamp();
                }
            }
        }

        // Appends fromDate with &, so dataSource is expected to carry a query already. The stamp
        // is formatted by Util.getDateFromTimestamp with the pattern yyyyMMddHHmmss.
        String urlBuff = dataSource.replace(" ", "%20") + "&fromDate=" + Util.getDateFromTimestamp(latestCreatedStamp, "yyyyMMddHHmmss");
        GsonRequest<ChatsResponse> gsonRequest = new GsonRequest<ChatsResponse>(
                urlBuff, ChatsResponse.class,
                new Response.Listener<ChatsResponse>() {
                    @Override
                    public void onResponse(ChatsResponse response) {
                        if (response != null && response.getChats() != null && response.getChats().getChats() != null) {
                            for (int index=0; index<response.getChats().getChats().size(); index++) {
                                Chat chat = response.getChats().getChats().get(index);

                                // Skips any fetched chat that isEqual matches against one already
                                // held, so overlapping windows never add a chat twice.
                                boolean exist = false;
                                for(Chat item : chats) {
                                    if (item.isEqual(chat)) {
                                        exist = true;
                                        break;
                                    }
                                }
                                if(!exist) {
                                    chat.setSenderIcon(response.getChats().getStoreIcon());
                                    // New chats go to the adapter's start with the scroll flag
                                    // set, and to the end of chats.
                                    mAdapter.addToStart(chat, true);
                                    chats.add(chat);
                                }
                            }
                        }
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData
                                , "success"
                                , "refresh|" + (response != null ? response.getResponseMessage() : null) + "|" + (response != null ? response.getErrorMessage() : null)
                                , mAdapter.getItemCount()
                                , response != null ? response.toJson() : "");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData
                                , "fail"
                                , "refresh|" + error.toString()
                                , mAdapter.getItemCount());
                    }
                });

        pendingRequest = JalnovexApplication.getRequestQueue().add(gsonRequest);
        pendingRequest.setTag(TAG + "refresh");
    }

    /**
     * Pads the list top by the anchor's fourth ctrlLayoutValues entry, which needs a MOMLView host
     * for the lookup. A null or empty anchor clears the padding.
     */
    public void setTopMarginId(String anchor) {
        if (anchor != null && !anchor.isEmpty()) {
            MOMLUIFrameLayout anchorLayout = (MOMLUIFrameLayout) getMomlView().findUIObject(anchor).getFrameLayout();
            int topMargin = (int) anchorLayout.ctrlLayoutValues[3];
            mMessagesList.setPadding(0, topMargin, 0, 0);
        } else {
            mMessagesList.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Returned as a string for scripts; -1 means no item is visible.
     */
    public String firstVisibleItemPosition() {
        GridLayoutManager layoutManager = (GridLayoutManager) mMessagesList.getLayoutManager();
        return Integer.toString(layoutManager.findFirstVisibleItemPosition());
    }

    public String lastVisibleItemPosition() {
        GridLayoutManager layoutManager = (GridLayoutManager) mMessagesList.getLayoutManager();
        return Integer.toString(layoutManager.findLastVisibleItemPosition());
    }

    public void scrollTo(int index) {
        mMessagesList.scrollToPosition(index);
    }

    // image loader
    ImageLoader imageLoader = new ImageLoader() {

        // Field initializers run at construction, so this loader exists before onInitialUpdate and
        // setSenderId pass it to an adapter. Picasso fetches the url into imageView
        // asynchronously.
        @Override
        public void loadImage(ImageView imageView, String url, Object payload) {
            Picasso.get().load(url).into(imageView);
        }
    };
}
