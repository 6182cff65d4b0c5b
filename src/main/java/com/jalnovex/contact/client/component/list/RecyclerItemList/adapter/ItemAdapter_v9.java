/*
 * Binds a sectioned product list to a RecyclerView, with a banner header and product cells.
 * onCreateViewHolder picks the banner or item layout by view type. Header binding fills the banner
 * pager from the inherited bannerData. Item binding fills the title, prices, image and stock label
 * from mItemData and sends clicks to script functions through MOMLHelper. After each item cell is
 * laid out, its measured size can raise the cellWidth and cellHeight maximums, which this adapter
 * shares with its base class.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Item;
import com.jalnovex.contact.client.component.list.common.ImageViewPagerAdapter;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class ItemAdapter_v9 extends BaseItemAdapter {


    public ItemAdapter_v9(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The banner reuses ItemAdapter_v1's holder type, so getBannerView casts to that class and
        // both adapters must keep the same banner layout ids.
        if (viewType == VIEW_TYPE_BANNER) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_item_main_banner_v4, parent, false);
            return new ItemAdapter_v1.BannerViewHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_item_main_v9, parent, false);
            return new ItemViewHolder(view);
        } else {
            // Any view type other than banner or item gets no holder here.
            return null;
        }
    }


    /**
     * Caches the cell's child views once per inflated view, so binding a recycled cell does no
     * repeated findViewById lookups.
     */
    static public class ItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mItemLayout;
        public RelativeLayout mItemLayout_bg;
        public TextView mTitle; // 商品名
        public TextView mPrice; //定価
        public TextView mPriceDiscount; //販売価格
        public TextView mOutofstock; //在庫表示
        public ImageView mDefaultimage;



        public ItemViewHolder(View view) {
            super(view);
            mItemLayout = (LinearLayout) view.findViewById(R.id.item_main);
            mItemLayout_bg = (RelativeLayout) view.findViewById(R.id.item_main_bg);
            mTitle = (TextView) view.findViewById(R.id.tvTitle);
            mPrice = (TextView) view.findViewById(R.id.tvPrice);
            mPriceDiscount = (TextView) view.findViewById(R.id.tvPriceDiscount);
            mOutofstock = (TextView) view.findViewById(R.id.tvOutofStock);
            mDefaultimage = (ImageView) view.findViewById(R.id.ivImageView);

        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, int absolutePosition) {
        getBannerView(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, final int position, int absolutePosition) {
        // The base class binds first, and then the item-specific fields are filled in below.
        super.onBindViewHolder(holder, section, position, absolutePosition);
            if (holder instanceof ItemAdapter_v9.ItemViewHolder) {

                getItemView(holder, position);
                // Posting defers the size read until after layout; read at once, a new view would
                // usually report zero width and height.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        int currentItemWidth = holder.itemView.getWidth();
                        int currentItemHeight = holder.itemView.getHeight();

                        // cellWidth and cellHeight only grow, so they keep the largest cell
                        // measured so far across all bound items.
                        if (cellHeight < currentItemHeight) {
                            cellHeight = currentItemHeight;
                        }
                        if (cellWidth < currentItemWidth) {
                            cellWidth = currentItemWidth;
                        }

                        Log.d("D/MOML", "cell Size::::::::::::: " + cellWidth + "," + cellHeight);
                    }
                });
            }


    }

    private void getBannerView(RecyclerView.ViewHolder holder) {
        // Without banner data the pager and its indicator are hidden, so the header takes no
        // visible space.
        if (bannerData != null) {
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageViewPager.setVisibility(View.VISIBLE);
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageIndicator.setVisibility(View.VISIBLE);

            // A new pager adapter is made on every header bind and attached before its data is
            // set; the indicator is linked last, so it sees the populated pager.
            ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(context, uiObj, onClickMethods);
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageViewPager.setAdapter(imageViewPagerAdapter);
            imageViewPagerAdapter.setData(bannerData.getJsonString(), bannerData.getImages());
            imageViewPagerAdapter.notifyDataSetChanged();

            ((ItemAdapter_v1.BannerViewHolder) holder).mImageIndicator.setViewPager(((ItemAdapter_v1.BannerViewHolder) holder).mImageViewPager);
        } else {
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageViewPager.setVisibility(View.GONE);
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageIndicator.setVisibility(View.GONE);
        }
    }

    private void getItemView(RecyclerView.ViewHolder holder, final int position) {

        // With an empty list nothing is bound, and the holder keeps whatever an earlier bind left
        // in it.
        if (mItemData.size() != 0) {
            // The position passed in is the section-relative index, and it is used straight as an
            // index into the items list.
            final Item item = mItemData.getItems().get(position);
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The script function's name is "function." plus the configured handler name.
                    // It gets the row position, the item id and the item as JSON.
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, item.getItemId(), item.toJson());
                }
            };
            View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, position, item.getItemId(), item.toJson());

                    // Returning true consumes the long press, so no ordinary click also fires
                    // afterward.
                    return true;
                }
            };

            ((ItemViewHolder) holder).mItemLayout.setOnClickListener(itemClickListener);
            ((ItemViewHolder) holder).mItemLayout.setOnLongClickListener(itemLongClickListener);



            ((ItemViewHolder) holder).mTitle.setText(Util.decodeUrlQuery(item.getTitle())); //商品名
            ((ItemViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPriceDiscount()));//販売価格
            // With no discount price, the sale-price field shows the list price instead. For
            // example, discount "" and price "1200" show 1200 there, and the list-price field is
            // cleared below.
            if(item.getPriceDiscount() == null || item.getPriceDiscount().isEmpty()){
                ((ItemViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPrice()));//定価
            }
            //定価
            if(item.getPriceDiscount() != null && item.getPrice()!= null){
                // The struck-through list price appears only when both prices are non-empty. For
                // example, discount "900" and price "1200" show 900 as the sale price and a
                // struck-through 1200.
                if(!item.getPriceDiscount().isEmpty() &&  !item.getPrice().isEmpty()){
                    ((ItemViewHolder) holder).mPrice.setPaintFlags(((ItemViewHolder) holder).mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//取り消し線
                    ((ItemViewHolder) holder).mPrice.setText(Util.decodeUrlQuery(item.getPrice()));//定価
                }else{
                    ((ItemViewHolder) holder).mPrice.setText(""); //空白
                }
            }else{
                ((ItemViewHolder) holder).mPrice.setText(""); //空白

            }

            // 商品画像表示
            if (item.getDefaultImage() == null || item.getDefaultImage().isEmpty() == true || item.getDefaultImage().contains("_none_.png") == true) {
                // Cancelling the pending load stops an earlier row's image from arriving in this
                // recycled view after it is blanked. A URL containing "_none_.png" counts as no
                // image.
                Picasso.get().cancelRequest(((ItemViewHolder) holder).mDefaultimage);
                ((ItemViewHolder) holder).mDefaultimage.setImageBitmap(null);
            } else {
                // The URL gets the inherited imageSize suffix and "&tnail=y" appended. The image
                // is scaled to fit a 300x300 box, and clear_bg shows while it loads.
                Picasso.get().load(item.getDefaultImage() + imageSize + "&tnail=y").resize(300,300).centerInside().placeholder(R.drawable.clear_bg).into(((ItemViewHolder) holder).mDefaultimage);

            }

            ((ItemViewHolder) holder).mOutofstock.setVisibility(View.GONE);

            //在庫表示
            if(item.getRestCount() != null && item.getRestCount().equalsIgnoreCase("-")){
                ((ItemViewHolder) holder).mOutofstock.setVisibility(View.VISIBLE);
            }
            // The stock label starts hidden on every bind and is shown when the rest count is "-"
            // or the sticker value is "4"; either one is enough.
            if(item.getSticker() != null && item.getSticker().equalsIgnoreCase("4")){
                ((ItemViewHolder) holder).mOutofstock.setVisibility(View.VISIBLE);
            }

        }

    }


}
