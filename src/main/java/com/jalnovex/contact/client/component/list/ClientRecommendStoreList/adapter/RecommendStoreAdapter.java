/*
 * A RecyclerView adapter that shows a list of store banner images, binding each banner into one
 * row layout of a single view type. Rows are held in a GroupBanners object that only setData and
 * addData create when it is missing. insertData, editData and removeBookmarkAt assume that object
 * already exists. Binding loads each image with Picasso through a rounded transformation built
 * from the public border fields. It wires touch, click and long-click handlers that run MOML
 * functions named in OnClickMethods, and calls the load-more listener when the last row is bound.
 */
package com.jalnovex.contact.client.component.list.ClientRecommendStoreList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.common.RoundedTransformation;
import com.jalnovex.contact.client.component.list.common.model.GroupBanner;
import com.jalnovex.contact.client.component.list.common.model.GroupBanners;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.List;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class RecommendStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context context;
    OnClickMethods onClickMethods;
    MOMLUIObject uiObj;
    /**
     * Stays null until setData or addData runs; getItemCount and getCount report zero rows while
     * it is null.
     */
    public GroupBanners mData;
    /**
     * The three border fields are read on every bind, so a change shows only on rows bound
     * afterwards.
     */
    public int borderColor;
    public int borderRadius;
    public int borderWidth;
    public int mTopMargin;
    /**
     * Optional; when null, reaching the last row requests nothing.
     */
    public OnLoadMoreListener loadMoreListener;

    public RecommendStoreAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.context = context;
        mData = null;
    }

    public void setData(List<GroupBanner> items) {
        if (mData == null) {
            mData = new GroupBanners();
        }
        mData.setBanners(items);
        notifyDataSetChanged();
    }

    public void addData(List<GroupBanner> items) {
        // The old size is taken before adding, so the notified range covers only the new rows:
        // with 5 rows present and 3 added, this notifies insertion at 5 with count 3.
        int size = mData != null ? mData.getBanners().size() : 0;
        if (mData == null) {
            mData = new GroupBanners();
        }
        mData.addBanners(items);
        notifyItemRangeInserted(size, mData.getBanners().size() - size);
    }

    public void insertData(int index, List<GroupBanner> items) {
        // index is incremented after each add so the items keep their order: inserting [a, b] at 2
        // puts a at 2 and b at 3.
        for (int i=0; i<items.size(); i++) {
            mData.getBanners().add(index++, items.get(i));
        }
        notifyItemRangeInserted(0, items.size());
        notifyDataSetChanged();
    }

    public void insertData(int index, GroupBanner item) {
        mData.getBanners().add(index, item);
        notifyItemRangeInserted(0, 1);
        notifyDataSetChanged();
    }

    public void editData(int index, GroupBanner item) {
        mData.getBanners().set(index, item);
        notifyItemChanged(index);
    }

    public void removeBookmarkAt(int position) {
        mData.removeBanner(position);
        notifyItemRemoved(position);
        // Click listeners capture the position they were bound with, so every row after the
        // removed one is rebound to pick up its shifted position.
        notifyItemRangeChanged(position, mData.getBanners().size());
    }

    public void removeAll() {
        if (mData != null) {
            mData.removeAll();
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns 1, so this branch handles every row the adapter produces.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.client_recommend_stores, parent, false);
            return new StoreViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Fetched by adapter position; the click handlers below capture both this item and the
        // position.
        final GroupBanner item = mData.getBanner(position);

        if (holder instanceof StoreViewHolder) {

            // Briefly highlights the row when it is pressed
            View.OnTouchListener touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        ((StoreViewHolder)holder).mLayout.setBackgroundColor(Color.parseColor("#80f4c7cd"));
                        // The Handler is created on the thread delivering the touch event, so the
                        // reset runs 200 ms later on that same thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                ((StoreViewHolder)holder).mLayout.setBackgroundColor(Color.parseColor("#00000000"));
                            }
                        }, 200);
                    }
                    // Returning false leaves the event unconsumed, so the click and long-click
                    // listeners still fire.
                    return false;
                }
            };

            View.OnClickListener clickListener = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The script function name is "function." followed by the configured name, and
                    // it receives the row position and the item as JSON.
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, item.toJson());
                }
            };
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, position, item.toJson());
                    // Returning true consumes the long press so it is not also reported as a
                    // click.
                    return true;
                }
            };
            StoreViewHolder storeHolder = (StoreViewHolder)holder;
            storeHolder.mLayout.setOnTouchListener(touchListener);
            storeHolder.mLayout.setOnClickListener(clickListener);
            storeHolder.mLayout.setOnLongClickListener(longClickListener);
            ImageView imageView = storeHolder.mDefaultimage;

            if (item.getBannerImageLink() != null && !item.getBannerImageLink().isEmpty()) {

                // The size parameter is joined with "&", so the banner link is expected to already
                // carry a query string.
                Picasso.get().load(item.getBannerImageLink() + "&size=ori")
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.recommend_store_clear_bg)
                        .transform(new RoundedTransformation(borderRadius, borderWidth, borderColor))
                        .into(imageView);
            } else {
                // Cancelling stops an earlier load for this recycled view from finishing later and
                // overwriting the placeholder.
                Picasso.get().cancelRequest(imageView);
                imageView.setImageResource(R.drawable.recommend_store_clear_bg);
            }
            // Reaching the last item requests the next page
            if (position == mData.getBanners().size() - 1) {
                // This fires each time the last row is bound, including when that row is rebound
                // after scrolling.
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    /**
     * Caches the row's container and image views so binding does not repeat the view lookups.
     */
    public static class StoreViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLayout;
        public ImageView mDefaultimage;


        public StoreViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.client_recomment_main);
            mDefaultimage = itemView.findViewById(R.id.ivDefaultImage);
        }
    }
}
