/*
 * Fills the store-information panel of a store detail list item from a StoreInfo. Store text and
 * business details are set first. Up to four store images are then fetched, followed by a shipping
 * section whose layout depends on the ship info's type and pricing flags. The constructor copies
 * the views, the regions URL and the data out of the InfoViewHolder and then calls loadData, so
 * all binding starts at construction. Two Volley GsonRequests go on the shared application request
 * queue, and their callbacks write into the holder's itemView after loadData has returned.
 * getCurrency takes one character from a formatted price string, and that character prefixes every
 * amount the code builds itself.
 */
package com.jalnovex.contact.client.component.store;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.android.volley.toolbox.GsonRequest;
import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.StoreInfo;
import com.jalnovex.contact.client.component.list.common.RoundedTransformation;
import com.jalnovex.contact.client.component.list.common.model.Image;
import com.jalnovex.contact.client.component.list.common.model.Images;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.store.adapter.StoreDetailViewAdapter;
import com.jalnovex.contact.client.component.store.model.Regions;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

/**
 * Binds one store's information into views the holder already owns; every view is found by id on
 * holder.itemView at the moment it is written, so nothing here caches view references except
 * mLayout.
 */
public class InfoViewSub {
    /**
     * Prefix for the tags put on the two queued requests ("InfoViewSub" followed by "images" or
     * "regions"), so they can be picked out on the shared Volley queue.
     */
    private static final String	TAG	= "InfoViewSub";

    public String itemId;

    private int					dataIndex								= 0;
    private int					dataCount								= 10;

    /**
     * Source of every view touched here, plus the regions URL and click handlers copied out in the
     * constructor; the async callbacks also capture it, so they write into whatever itemView it
     * holds when the response arrives.
     */
    StoreDetailViewAdapter.InfoViewHolder holder;

    MOMLUIObject uiObj;

    private NestedScrollView mLayout;

    public StoreInfo storeInfo;
    /**
     * URL of the delivery-regions resource, taken from the holder; it is requested only when the
     * ship type is "D" or "F".
     */
    private String deliveryDataSource;

    OnClickMethods onClickMethods;

    /**
     * The fields must be assigned before loadData runs, because loadData reads storeInfo, holder
     * and deliveryDataSource straight away; construction therefore both binds the text and starts
     * the network requests.
     */
    public InfoViewSub(StoreDetailViewAdapter.InfoViewHolder holder, StoreInfo storeInfo, MOMLUIObject uiObj){
        this.holder = holder;
        this.uiObj = uiObj;
        mLayout = holder.infoLayout;

        this.storeInfo = storeInfo;
        deliveryDataSource = holder.deliveryDataSource;
        onClickMethods = holder.onClickMethods;

        boolean service = false;
        loadData(service);
    }

    /**
     * Works in three stages: it sets the plain text fields, queues the image request, and then
     * builds the shipping section. That last stage hides everything when there is no ship info or
     * no ship type, returns early for any type other than "D" or "F", and otherwise fills the
     * distance-step or free-shipping table and the time-surcharge table, then queues the regions
     * request. The service parameter is not read anywhere in the body.
     */
    public void loadData(boolean service) {

        // 상세정보
        ((TextView)holder.itemView.findViewById(R.id.store_info_desc)).setText(Util.decodeUrlQuery(storeInfo.getSubtitle()));
        ((TextView)holder.itemView.findViewById(R.id.store_info_storename)).setText(Util.decodeUrlQuery(storeInfo.getStoreName()));
        ((TextView)holder.itemView.findViewById(R.id.store_info_worktime)).setText(Util.decodeUrlQuery(storeInfo.getWorkTime()));
        ((TextView)holder.itemView.findViewById(R.id.store_info_holiday)).setText(Util.decodeUrlQuery(storeInfo.getBreakTime()));
        ((TextView)holder.itemView.findViewById(R.id.store_info_phonenumber)).setText(storeInfo.getContactNumber());
        ((TextView)holder.itemView.findViewById(R.id.store_info_memo)).setText(Util.decodeUrlQuery(storeInfo.getDescription()));
        ((TextView)holder.itemView.findViewById(R.id.store_info_ceo_name)).setText(storeInfo.getPaymentInfo().getCeoName());
        ((TextView)holder.itemView.findViewById(R.id.store_info_co_name)).setText(storeInfo.getPaymentInfo().getBusinessName());
        ((TextView)holder.itemView.findViewById(R.id.store_info_co_number)).setText(storeInfo.getPaymentInfo().getBusinessCode());
        ((TextView)holder.itemView.findViewById(R.id.store_info_co_address)).setText(storeInfo.getPaymentInfo().getAddress());

        // Requests the JSON list of store images from the URL in storeInfo.getStoreImages() and
        // parses it into Images; failures only print a stack trace, so the image slots keep
        // whatever the layout shows.
        GsonRequest<Images> request = new GsonRequest<>(
                storeInfo.getStoreImages(),
                Images.class,
                response -> {
                    // A null parse result leaves all four image views untouched.
                    if(response != null) {
                        // Each slot is guarded by the list size, so images fill the slots in order
                        // and extra ones are ignored. For example, with 2 images store_info_image1
                        // and image2 load, image3 and image4 stay as they were, and a fifth image
                        // would never be shown.
                        if(response.getImages().size() >= 1) {
                            // Picasso needs resize before centerInside, so the 500x500 target must
                            // stay. The placeholder shows while loading, and RoundedTransformation
                            // is applied before the bitmap reaches the view.
                            Picasso.get()
                                    .load(response.getImages().get(0).getImage())
                                    .resize(500, 500)
                                    .placeholder(R.drawable.clear_bg)
                                    .transform(new RoundedTransformation(10, 10, 0xFF))
                                    .centerInside()
                                    .into((ImageView)(holder.itemView.findViewById(R.id.store_info_image1)));
                        }
                        if(response.getImages().size() >= 2) {
                            Picasso.get()
                                    .load(response.getImages().get(1).getImage())
                                    .resize(500, 500)
                                    .placeholder(R.drawable.clear_bg)
                                    .transform(new RoundedTransformation(10, 10, 0xFF))
                                    .centerInside()
                                    .into((ImageView)(holder.itemView.findViewById(R.id.store_info_image2)));
                        }
                        if(response.getImages().size() >= 3) {
                            Picasso.get()
                                    .load(response.getImages().get(2).getImage())
                                    .resize(500, 500)
                                    .placeholder(R.drawable.clear_bg)
                                    .transform(new RoundedTransformation(10, 10, 0xFF))
                                    .centerInside()
                                    .into((ImageView)(holder.itemView.findViewById(R.id.store_info_image3)));
                        }
                        if(response.getImages().size() >= 4) {
                            Picasso.get()
                                    .load(response.getImages().get(3).getImage())
                                    .resize(500, 500)
                                    .placeholder(R.drawable.clear_bg)
                                    .transform(new RoundedTransformation(10, 10, 0xFF))
                                    .centerInside()
                                    .into((ImageView)(holder.itemView.findViewById(R.id.store_info_image4)));
                        }
                    }
                }, Throwable::printStackTrace);
        // add returns the queued Request, and the tag is set on that returned object.
        JalnovexApplication.getRequestQueue().add(request).setTag(TAG+"images");


        // With no ship info at all, every shipping block is collapsed: the default fee, the region
        // surcharges, the price steps, the time surcharge and the minimum-order line. The memo
        // then keeps the plain store description set above.
        if(storeInfo.getShipInfo() == null){
            holder.itemView.findViewById(R.id.store_info_default_ship_title).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.store_info_default_ship_table).setVisibility(View.GONE);

            holder.itemView.findViewById(R.id.store_info_addship_title).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.store_info_addship_table).setVisibility(View.GONE);

            holder.itemView.findViewById(R.id.store_info_priceship_title).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.store_info_priceship_title).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.store_info_priceship_table).setVisibility(View.GONE);

            holder.itemView.findViewById(R.id.store_info_timeship_title).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.store_info_timeship_table).setVisibility(View.GONE);

            holder.itemView.findViewById(R.id.store_info_mindelivery).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.store_info_mindelivery_title).setVisibility(View.GONE);
        }else {
            // The symbol is read from the minimum ship price string, e.g. "₩15,000" gives "₩" and
            // "-₩500" gives "₩"; a null or empty value gives "", so later amounts show without a
            // symbol. The memo set earlier is then overwritten with the ship description, a blank
            // line and the store description, or with the store description alone when the ship
            // description is null.
            String currency = getCurrency(storeInfo.getShipInfo().getShipMinPrice());
            // Shipping Method info....
            ((TextView) holder.itemView.findViewById(R.id.store_info_memo)).setText(
                    (storeInfo.getShipInfo().getDescription() == null ? "" : Util.decodeUrlQuery(storeInfo.getShipInfo().getDescription()) + "\n\n")
                            + Util.decodeUrlQuery(storeInfo.getDescription())
            );

            // TextUtils.isEmpty covers both null and "", and either one hides the same blocks as
            // the no-ship-info case. The regions request is not issued either.
            if(TextUtils.isEmpty(storeInfo.getShipInfo().getShipType())){
                holder.itemView.findViewById(R.id.store_info_default_ship_title).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.store_info_default_ship_table).setVisibility(View.GONE);

                holder.itemView.findViewById(R.id.store_info_addship_title).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.store_info_addship_table).setVisibility(View.GONE);

                holder.itemView.findViewById(R.id.store_info_priceship_title).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.store_info_priceship_title).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.store_info_priceship_table).setVisibility(View.GONE);

                holder.itemView.findViewById(R.id.store_info_timeship_title).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.store_info_timeship_table).setVisibility(View.GONE);

                holder.itemView.findViewById(R.id.store_info_mindelivery).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.store_info_mindelivery_title).setVisibility(View.GONE);
            }
            else{
                // Only the ship types "D" (delivery order) and "F" (delivery/takeout order) go on
                // to the price tables below, and both compare case-insensitively. Their
                // minimum-order line appends getDeliveryMinPrice() as-is after the label "delivery
                // minimum order amount".
                if(storeInfo.getShipInfo().getShipType().equalsIgnoreCase("D")){
                    ((TextView) holder.itemView.findViewById(R.id.store_info_mindelivery_title)).setText("배달주문");
                    ((TextView) holder.itemView.findViewById(R.id.store_info_mindelivery)).setText("배달 최소주문 금액 "+ storeInfo.getShipInfo().getDeliveryMinPrice());
                }else if(storeInfo.getShipInfo().getShipType().equalsIgnoreCase("F")){
                    ((TextView) holder.itemView.findViewById(R.id.store_info_mindelivery_title)).setText("배달/포장주문");
                    ((TextView) holder.itemView.findViewById(R.id.store_info_mindelivery)).setText("배달 최소주문 금액 "+ storeInfo.getShipInfo().getDeliveryMinPrice());

                }else {
                    // Any other non-empty type collapses the fee tables and blanks the
                    // minimum-order texts. The minimum-order views themselves are not hidden, so
                    // they stay visible with empty text.
                    holder.itemView.findViewById(R.id.store_info_default_ship_title).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.store_info_default_ship_table).setVisibility(View.GONE);

                    holder.itemView.findViewById(R.id.store_info_addship_title).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.store_info_addship_table).setVisibility(View.GONE);

                    holder.itemView.findViewById(R.id.store_info_priceship_title).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.store_info_priceship_title).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.store_info_priceship_table).setVisibility(View.GONE);

                    holder.itemView.findViewById(R.id.store_info_timeship_title).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.store_info_timeship_table).setVisibility(View.GONE);

                    ((TextView) holder.itemView.findViewById(R.id.store_info_mindelivery_title)).setText("");
                    ((TextView) holder.itemView.findViewById(R.id.store_info_mindelivery)).setText("");

                    // "N" (takeout order, any case) is the only other type that gets a title;
                    // every remaining type leaves the title blank.
                    if( storeInfo.getShipInfo().getShipType().equalsIgnoreCase("N") )
                    {
                        ((TextView) holder.itemView.findViewById(R.id.store_info_mindelivery_title)).setText("포장주문");
                    }

                    // Returning here skips the step-price, free-shipping and time sections and the
                    // regions request, so the region surcharge block stays in whatever state the
                    // layout or an earlier pass left it.
                    return;
                }

                // The flex-price flag must equal "Y" exactly, which is case-sensitive unlike the
                // ship type; a null flag or any other value takes the default and free-shipping
                // branch.
                String useFlexPrice = storeInfo.getShipInfo().getIsUseFlexPrice();
                // DefaultPrice
                if (useFlexPrice != null && storeInfo.getShipInfo().getIsUseFlexPrice().equals("Y")) {
                    // Switches from the single default fee to the stepped table. Rows 2 to 4 are
                    // collapsed first, and each is then reopened only when its own step price is
                    // positive.
                    holder.itemView.findViewById(R.id.store_info_default_ship_title).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.store_info_default_ship_table).setVisibility(View.GONE);

                    holder.itemView.findViewById(R.id.store_info_priceship_title).setVisibility(View.VISIBLE);
                    holder.itemView.findViewById(R.id.store_info_priceship_table).setVisibility(View.VISIBLE);

                    holder.itemView.findViewById(R.id.store_info_priceship2).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.store_info_priceship3).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.store_info_priceship4).setVisibility(View.GONE);

                    String pay;
                    // Row 1 always covers 0 up to step 1. With currency "₩", a step-1 price P and
                    // a surcharge A, it reads "0 ~ ₩" plus Util.comma(P), priced at "+₩" plus
                    // Util.comma(A).
                    pay = "0 ~ " + currency + Util.comma(storeInfo.getShipInfo().getShipStep1Price());
                    ((TextView) holder.itemView.findViewById(R.id.store_info_priceship_region1)).setText(pay);
                    pay = "+" + currency + Util.comma(storeInfo.getShipInfo().getShipStep1AdoptPrice()) ;
                    ((TextView) holder.itemView.findViewById(R.id.store_info_priceship_price1)).setText(pay);

                    // Each later row runs from the previous step's price to its own. With steps
                    // 10000, 20000, 0 and 0, rows 1 and 2 show and rows 3 and 4 stay collapsed.
                    // Each row tests only its own price, so a positive step 3 after a zero step 2
                    // would show row 3 with row 2 hidden.
                    if (storeInfo.getShipInfo().getShipStep2Price() > 0) {
                        holder.itemView.findViewById(R.id.store_info_priceship2).setVisibility(View.VISIBLE);
                        pay
                                = currency + Util.comma(storeInfo.getShipInfo().getShipStep1Price())
                                + " ~ "
                                + currency + Util.comma(storeInfo.getShipInfo().getShipStep2Price());

                        ((TextView) holder.itemView.findViewById(R.id.store_info_priceship_region2)).setText(pay);
                        pay = "+" + currency + Util.comma(storeInfo.getShipInfo().getShipStep2AdoptPrice());
                        ((TextView) holder.itemView.findViewById(R.id.store_info_priceship_price2)).setText(pay);
                    }

                    // Row 3 spans step 2 to step 3, reusing the step-2 price as its lower bound.
                    if (storeInfo.getShipInfo().getShipStep3Price() > 0) {
                        holder.itemView.findViewById(R.id.store_info_priceship3).setVisibility(View.VISIBLE);
                        pay
                                = currency + Util.comma(storeInfo.getShipInfo().getShipStep2Price())
                                + " ~ "
                                + currency + Util.comma(storeInfo.getShipInfo().getShipStep3Price());
                        ((TextView) holder.itemView.findViewById(R.id.store_info_priceship_region3))
                                .setText(pay);
                        pay = "+"+ currency + Util.comma(storeInfo.getShipInfo().getShipStep3AdoptPrice());
                        ((TextView) holder.itemView.findViewById(R.id.store_info_priceship_price3)).setText(pay);
                    }

                    // Row 4 spans step 3 to step 4; its surcharge text is built inline instead of
                    // through pay.
                    if (storeInfo.getShipInfo().getShipStep4Price() > 0) {
                        holder.itemView.findViewById(R.id.store_info_priceship4).setVisibility(View.VISIBLE);
                        pay
                                = currency + Util.comma(storeInfo.getShipInfo().getShipStep3Price())
                                + " ~ "
                                + currency + Util.comma(storeInfo.getShipInfo().getShipStep4Price());
                        ((TextView) holder.itemView.findViewById(R.id.store_info_priceship_region4))
                                .setText(pay);
                        ((TextView) holder.itemView.findViewById(R.id.store_info_priceship_price4)).setText("+"+ currency + Util.comma(storeInfo.getShipInfo().getShipStep4AdoptPrice()));
                    }
                }
                else{
                    ((TextView) holder.itemView.findViewById(R.id.store_info_default_ship_pay)).setText(storeInfo.getShipInfo().getShipDefaultPrice());

                    // The default fee is shown as the already formatted string from the ship info,
                    // and no currency prefix is added. An empty or null free-shipping price means
                    // there is no threshold, so only the default block is shown.
                    if (TextUtils.isEmpty(storeInfo.getShipInfo().getShipFreePrice())) {
                        ((TextView) holder.itemView.findViewById(R.id.store_info_default_ship_pay)).setText(storeInfo.getShipInfo().getShipDefaultPrice());
                        holder.itemView.findViewById(R.id.store_info_priceship_title).setVisibility(View.GONE);
                        holder.itemView.findViewById(R.id.store_info_priceship_table).setVisibility(View.GONE);
                    } else {
                        // Using FreePrice
                        if (storeInfo.getShipInfo().getShipFreePrice().equalsIgnoreCase("₩0")) {
                            // A free-shipping price of exactly "₩0" is treated the same as having
                            // no threshold, so the step table is hidden and the default fee stays.
                            holder.itemView.findViewById(R.id.store_info_priceship_title).setVisibility(View.GONE);
                            holder.itemView.findViewById(R.id.store_info_priceship_table).setVisibility(View.GONE);
                        } else {
                            // A real threshold replaces the default block with a two-row table.
                            // For example, free "₩30,000", minimum "₩12,000" and default "₩3,000"
                            // give row 1 "₩30,000 이상" (or more) at "₩0", and row 2 "₩12,000 ~
                            // ₩30,000미만" (under) at "₩3,000".
                            holder.itemView.findViewById(R.id.store_info_default_ship_title).setVisibility(View.GONE);
                            holder.itemView.findViewById(R.id.store_info_default_ship_table).setVisibility(View.GONE);

                            ((TextView) holder.itemView.findViewById(R.id.store_info_priceship_region1)).setText(storeInfo.getShipInfo().getShipFreePrice() + " 이상");
                            ((TextView) holder.itemView.findViewById(R.id.store_info_priceship_price1)).setText("₩0");

                            // Row 2 must be made visible here, since nothing earlier in this
                            // branch shows it; rows 3 and 4 are collapsed so that only the two
                            // threshold rows remain.
                            holder.itemView.findViewById(R.id.store_info_priceship2).setVisibility(View.VISIBLE);
                            ((TextView) holder.itemView.findViewById(R.id.store_info_priceship_region2)).setText(
                                    storeInfo.getShipInfo().getDeliveryMinPrice() + " ~ " +
                                            storeInfo.getShipInfo().getShipFreePrice() + "미만"
                            );
                            ((TextView) holder.itemView.findViewById(R.id.store_info_priceship_price2)).setText(storeInfo.getShipInfo().getShipDefaultPrice());

                            holder.itemView.findViewById(R.id.store_info_priceship3).setVisibility(View.GONE);
                            holder.itemView.findViewById(R.id.store_info_priceship4).setVisibility(View.GONE);
                        }
                    }
                }


                // Time Section
                if (storeInfo.getShipInfo().getIsUseTimeFlexPrice() != null && storeInfo.getShipInfo().getIsUseTimeFlexPrice().equals("Y")) {
                    // The time surcharge applies only when its flag is exactly "Y", and it always
                    // fills a single row.
                    holder.itemView.findViewById(R.id.store_info_timeship_title).setVisibility(View.VISIBLE);
                    holder.itemView.findViewById(R.id.store_info_timeship_table).setVisibility(View.VISIBLE);

                    // The day string is read character by character: '1' to '7' map to Sunday to
                    // Saturday through string resources, and any other character is skipped.
                    char[] charArr = storeInfo.getShipInfo().getTimeFlexDays().toCharArray();
                    String pay = "";
                    for (char c : charArr) {
                        // A comma goes in only before a day digit and only once something has been
                        // appended, so separators in the source never create stray or leading
                        // commas. For example, "1,3,5" and "135" both give the Sunday, Tuesday and
                        // Thursday names joined by commas.
                        if (!pay.isEmpty() && c >= '1' && c <= '7') pay += ",";

                        switch (c) {
                            case '1':
                                pay += JalnovexApplication.getJalnovexApplicationContext().getString(R.string.sun);
                                break;
                            case '2':
                                pay += JalnovexApplication.getJalnovexApplicationContext().getString(R.string.mon);
                                break;
                            case '3':
                                pay += JalnovexApplication.getJalnovexApplicationContext().getString(R.string.tue);
                                break;
                            case '4':
                                pay += JalnovexApplication.getJalnovexApplicationContext().getString(R.string.wed);
                                break;
                            case '5':
                                pay += JalnovexApplication.getJalnovexApplicationContext().getString(R.string.thu);
                                break;
                            case '6':
                                pay += JalnovexApplication.getJalnovexApplicationContext().getString(R.string.fri);
                                break;
                            case '7':
                                pay += JalnovexApplication.getJalnovexApplicationContext().getString(R.string.sat);
                                break;
                            default:
                                break;
                        }
                    }
                    // The row label is the joined day names, the dayofweek resource, a space, then
                    // the start and end times joined by " ~ ", with the times used exactly as
                    // received.
                    String daysAndHours = pay + JalnovexApplication.getJalnovexApplicationContext().getString(R.string.dayofweek) + " "
                            + storeInfo.getShipInfo().getTimeFlexStartTime() + " ~ " +
                            storeInfo.getShipInfo().getTimeFlexEndTime();

                    ((TextView) holder.itemView.findViewById(R.id.store_info_timeship_region1)).setText(daysAndHours);
                    // pay is reused for the surcharge text, "+" plus the currency plus Util.comma
                    // of the time surcharge.
                    pay = "+" + currency + Util.comma( storeInfo.getShipInfo().getTimeFlexAdoptPrice());
                    ((TextView) holder.itemView.findViewById(R.id.store_info_timeship_price1)).setText(pay);
                } else {
                    // Without the flag, both time-surcharge views are collapsed.
                    holder.itemView.findViewById(R.id.store_info_timeship_title).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.store_info_timeship_table).setVisibility(View.GONE);
                }

                // Queued only for types "D" and "F". The callback captures the local currency, so
                // region prices use the same symbol as the tables above; failures only print a
                // stack trace and leave the region block as it was.
                GsonRequest<Regions> regionsRequest =  new GsonRequest<>(
                        deliveryDataSource,
                        Regions.class,
                        response -> {
                            // A null response changes nothing in the region block.
                            if(response != null) {
                                // ArrangeRegions has to run before arrangedRegions is read,
                                // because every row below comes only from that list.
                                response.ArrangeRegions();

                                // The block is shown before the count is known; the switch below
                                // hides it again when the list is empty.
                                holder.itemView.findViewById(R.id.store_info_addship_title).setVisibility(View.VISIBLE);
                                holder.itemView.findViewById(R.id.store_info_addship_table).setVisibility(View.VISIBLE);

                                // Rows are filled in list order, up to six, with a "+" surcharge
                                // built from the currency and Util.comma of each region's extra
                                // price.
                                if (response.arrangedRegions.size() >= 1) {
                                    ((TextView) holder.itemView.findViewById(R.id.store_info_ship_region1)).setText(response.arrangedRegions.get(0).getRegionName());
                                    ((TextView) holder.itemView.findViewById(R.id.store_info_ship_price1)).setText("+"+  currency + Util.comma(response.arrangedRegions.get(0).getAddPrice()));
                                }
                                if (response.arrangedRegions.size() >= 2) {
                                    ((TextView) holder.itemView.findViewById(R.id.store_info_ship_region2)).setText(response.arrangedRegions.get(1).getRegionName());
                                    ((TextView) holder.itemView.findViewById(R.id.store_info_ship_price2)).setText("+"+  currency +Util.comma(response.arrangedRegions.get(1).getAddPrice()));
                                }
                                if (response.arrangedRegions.size() >= 3) {
                                    ((TextView) holder.itemView.findViewById(R.id.store_info_ship_region3)).setText(response.arrangedRegions.get(2).getRegionName());
                                    ((TextView) holder.itemView.findViewById(R.id.store_info_ship_price3)).setText("+"+   currency +Util.comma(response.arrangedRegions.get(2).getAddPrice()));
                                }
                                if (response.arrangedRegions.size() >= 4) {
                                    ((TextView) holder.itemView.findViewById(R.id.store_info_ship_region4)).setText(response.arrangedRegions.get(3).getRegionName());
                                    ((TextView) holder.itemView.findViewById(R.id.store_info_ship_price4)).setText("+"+   currency + Util.comma(response.arrangedRegions.get(3).getAddPrice()));
                                }
                                if (response.arrangedRegions.size() >= 5) {
                                    ((TextView) holder.itemView.findViewById(R.id.store_info_ship_region5)).setText(response.arrangedRegions.get(4).getRegionName());
                                    ((TextView) holder.itemView.findViewById(R.id.store_info_ship_price5)).setText("+"+   currency + Util.comma(response.arrangedRegions.get(4).getAddPrice()));
                                }

                                // A list longer than six fills all six rows, and any further
                                // regions are not shown.
                                if (response.arrangedRegions.size() >= 6) {
                                    ((TextView) holder.itemView.findViewById(R.id.store_info_ship_region6)).setText(response.arrangedRegions.get(5).getRegionName());
                                    ((TextView) holder.itemView.findViewById(R.id.store_info_ship_price6)).setText("+"+   currency + Util.comma(response.arrangedRegions.get(5).getAddPrice()));
                                }

                                // Hides the unused rows from size + 1 through 6. For example, 3
                                // regions collapse rows 4 to 6, and 0 regions collapses the whole
                                // surcharge block. Sizes of 6 or more hide nothing, and no row is
                                // ever made visible again here.
                                switch (response.arrangedRegions.size()) {
                                    case 6:
                                        break;
                                    case 5:
                                        holder.itemView.findViewById(R.id.store_info_ship_region6).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price6).setVisibility(View.GONE);
                                        break;
                                    case 4:
                                        holder.itemView.findViewById(R.id.store_info_ship_region5).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price5).setVisibility(View.GONE);

                                        holder.itemView.findViewById(R.id.store_info_ship_region6).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price6).setVisibility(View.GONE);
                                        break;
                                    case 3:
                                        holder.itemView.findViewById(R.id.store_info_ship_region4).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price4).setVisibility(View.GONE);

                                        holder.itemView.findViewById(R.id.store_info_ship_region5).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price5).setVisibility(View.GONE);

                                        holder.itemView.findViewById(R.id.store_info_ship_region6).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price6).setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        holder.itemView.findViewById(R.id.store_info_ship_region3).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price3).setVisibility(View.GONE);

                                        holder.itemView.findViewById(R.id.store_info_ship_region4).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price4).setVisibility(View.GONE);

                                        holder.itemView.findViewById(R.id.store_info_ship_region5).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price5).setVisibility(View.GONE);

                                        holder.itemView.findViewById(R.id.store_info_ship_region6).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price6).setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        holder.itemView.findViewById(R.id.store_info_ship_region2).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price2).setVisibility(View.GONE);

                                        holder.itemView.findViewById(R.id.store_info_ship_region3).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price3).setVisibility(View.GONE);

                                        holder.itemView.findViewById(R.id.store_info_ship_region4).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price4).setVisibility(View.GONE);

                                        holder.itemView.findViewById(R.id.store_info_ship_region5).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price5).setVisibility(View.GONE);

                                        holder.itemView.findViewById(R.id.store_info_ship_region6).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_ship_price6).setVisibility(View.GONE);
                                        break;
                                    case 0:
                                        holder.itemView.findViewById(R.id.store_info_addship_title).setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.store_info_addship_table).setVisibility(View.GONE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, Throwable::printStackTrace);
                // Tagged so this request can be told apart from the image request on the same
                // queue.
                JalnovexApplication.getRequestQueue().add(regionsRequest).setTag(TAG+"regions");
            }
        }

    }

    /**
     * Returns a one-character currency symbol from a formatted price: the first character, or the
     * second when the string starts with '-'. For example, "₩3,000" gives "₩", "-₩500" gives "₩",
     * and null or "" gives "". A string that starts with '-' needs at least two characters, or
     * substring(1, 2) throws StringIndexOutOfBoundsException.
     */
    public String getCurrency(String price) {
        if(TextUtils.isEmpty(price))
            return "";

        if(price.startsWith("-")){
            return price.substring(1, 2);
        }
        return price.substring(0, 1);
    }
}
