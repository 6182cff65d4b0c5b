/*
 * Shows a store's detail screen as a script-driven UI component: a header with store facts and
 * distance, an image slider, and a paged area with up to three titled tabs. createView inflates
 * the layout and an empty slider, and onInitialUpdate reads the data-source attributes and the
 * script callback names from the UI object. loadData then fetches or parses the store info, builds
 * the pager and tabs, fills the header, and requests the slider images. Each fetch reports its
 * outcome to the script's onLoadData callback. The calls must run in this order, because later
 * steps use the root view, slider and callbacks that earlier steps set up.
 */
package com.jalnovex.contact.client.component.store;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.toolbox.GsonRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.smarteist.autoimageslider.SliderView;
import com.jalnovex.contact.client.MainActivity;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.GeoTrans.GeoPoint;
import com.jalnovex.contact.client.component.GeoTrans.GeoTrans;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.StoreInfo;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.store.adapter.SliderAdapter;
import com.jalnovex.contact.client.component.store.adapter.StoreDetailViewAdapter;
import com.jalnovex.contact.client.component.store.model.StoreInfoRes;
import com.jalnovex.contact.client.component.store.model.URLImages;

import java.util.Map;
import java.util.Set;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class StoreDetailView extends DefaultUIComponent {
    static private final String TAG = "CommentList";

    /**
     * Each data source holds either the literal attribute text or the result of running it as a
     * script; loadData passes all four to StoreDetailViewAdapter as they are.
     */
    private String categoryDataSource;
    private String itemDataSource;
    private String estimateDataSource;

    private String deliveryRegionDataSource;

    /**
     * Set by createView; every later view lookup goes through it, so no other method works before
     * createView has run.
     */
    View root;
    /**
     * Replaced on each successful loadData, and read by setStoreInfo and loadImages, which both
     * assume it is non-null.
     */
    StoreInfo storeInfo;
    CoordinatorLayout coordinatorLayout;
    ViewPager2 detailPager;

    private SliderAdapter sliderAdapter;
    private SliderView defaultImage;
    StoreDetailViewAdapter adapter;
    /**
     * Kept so that a repeat loadData can detach the previous mediator before it attaches a new one
     * to the same TabLayout and pager.
     */
    TabLayoutMediator tabLayoutMediator;
    /**
     * Maps event names to the script function names taken from attributes; the onLoadData name
     * becomes "function." plus that name when results are reported.
     */
    private OnClickMethods onClickMethods = new OnClickMethods();
    @Override
    public ObjectApiInfo createObjectApiInfo() {
        // The last number given for each method matches that method's parameter count: one for
        // setTopMarginId and loadData, none for reloadEstimateData.
        ObjectApiInfo oai = ObjectApiInfo.createObjectApiInfo("STOREDETAILVIEW", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
        oai.registerProperty("categoryDataSource",null,"1.0.0","1.0.0","");
        oai.registerProperty("itemDataSource",null,"1.0.0","1.0.0","");
        oai.registerProperty("estimateDataSource",null,"1.0.0","1.0.0","");
        oai.registerProperty("deliveryRegionDataSource",null,"1.0.0","1.0.0","");

        oai.registerMethod("setTopMarginId",null,1,"1.0.0","1.0.0","");
        oai.registerMethod("reloadEstimateData",null,0,"1.0.0","1.0.0","");
        oai.registerMethod("loadData",null,1,"1.0.0","1.0.0","");


        return oai;
    }

    /**
     * Prefers the owning object when it is an Activity and otherwise falls back to the
     * application's current activity.
     */
    public Activity getActivity() {
        if (userObj instanceof Activity) return (Activity) userObj;
        return JalnovexApplication.getCurrentActivity();
    }

    /**
     * Returns null unless the owner is a proxy or a MOMLView. The setters and loadData call
     * getRoot on the result, so they need one of those two owners whenever a value starts with
     * "{".
     */
    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy) return ((IMOMLBaseActivityProxy) userObj).getMomlView();
        if (userObj instanceof MOMLView) return (MOMLView) userObj;

        return null;
    }


    @Override
    public View createView(final Context context) {
        // Uses the component's own getContext rather than the context parameter.
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout variant depends on whether the application's main activity is a MainActivity;
        // loadData makes the same check to pick the tab indicator colour.
        if (JalnovexApplication.getMainActivity() instanceof MainActivity) {
            root = inflater.inflate(R.layout.fragment_store_detail_pofin, null);
        } else {
            root = inflater.inflate(R.layout.fragment_store_detail, null);
        }
        coordinatorLayout = root.findViewById(R.id.storedetail_coord);
        defaultImage = (SliderView) root.findViewById(R.id.storedetail_image);
        // The slider adapter starts empty and gets its items only when loadImages succeeds.
        sliderAdapter = new SliderAdapter(getContext() ,uiObj);
        defaultImage.setIndicatorEnabled(true);
        defaultImage.setIndicatorVisibility(true);
        defaultImage.setSliderAdapter(sliderAdapter ,false);

        return root;
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();
        Log.d("D/MOML", "init::" + uiObj.getFrameLayout().getWidth()+","+uiObj.getFrameLayout().getHeight());

        // A missing or empty attribute skips the setter, so that data source stays null. The
        // setters need this guard because they call startsWith on their argument.
        String CategoryDataSourceProperty = uiObj.getAttribute("categoryDataSource");
        if ((CategoryDataSourceProperty!=null) && (!CategoryDataSourceProperty.isEmpty())) {
            setCategoryDataSource(CategoryDataSourceProperty);
        }
        String ItemDataSourceProperty = uiObj.getAttribute("itemDataSource");
        if ((ItemDataSourceProperty!=null) && (!ItemDataSourceProperty.isEmpty())) {
            setItemDataSource(ItemDataSourceProperty);
        }
        String EstimateDataSourceProperty = uiObj.getAttribute("estimateDataSource");
        if ((EstimateDataSourceProperty!=null) && (!EstimateDataSourceProperty.isEmpty())) {
            setEstimateDataSource(EstimateDataSourceProperty);
        }
        String delverRegionDataSourceProperty = uiObj.getAttribute("deliveryRegionDataSource");
        if ((delverRegionDataSourceProperty!=null) && (!delverRegionDataSourceProperty.isEmpty())) {
            setDeliveryRegionDataSource(delverRegionDataSourceProperty);
        }

        // Only the onLoadData name is read in this class; the others reach the pager through the
        // adapter.
        onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));
        onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
        onClickMethods.setMethod("onCart", uiObj.getAttribute("onCart"));
        onClickMethods.setMethod("onGalleryClick", uiObj.getAttribute("onGalleryClick"));
        onClickMethods.setMethod("onMap", uiObj.getAttribute("onMap"));
        onClickMethods.setMethod("onAddressCopy", uiObj.getAttribute("onAddressCopy"));

        onClickMethods.setMethod("onEdit", uiObj.getAttribute("onEdit"));
        onClickMethods.setMethod("onRemove", uiObj.getAttribute("onRemove"));

        AppBarLayout appBar = (AppBarLayout) root.findViewById(R.id.storedetail_appbarlayout);
        // The listener only logs state changes; the branch for the collapsed state does nothing.
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("","onStateChanged::::::::::::"+state.name());
                if (state == State.COLLAPSED) {

                }
            }
        });

    }


    public void setCategoryDataSource(final String categoryDataSource) {
        if (categoryDataSource.startsWith("{")) {
            this.categoryDataSource = getMomlView().getRoot().runScript(categoryDataSource);
        } else {
            this.categoryDataSource = categoryDataSource;
        }
    }
    public String getCategoryDataSource() {
        return this.categoryDataSource;
    }
    public void setItemDataSource(final String itemDataSource) {
        if (itemDataSource.startsWith("{")) {
            this.itemDataSource = getMomlView().getRoot().runScript(itemDataSource);
        } else {
            this.itemDataSource = itemDataSource;
        }
    }
    public String getItemDataSource() {
        return this.itemDataSource;
    }
    public void setEstimateDataSource(final String estimateDataSource) {
        if (estimateDataSource.startsWith("{")) {
            this.estimateDataSource = getMomlView().getRoot().runScript(estimateDataSource);
        } else {
            this.estimateDataSource = estimateDataSource;
        }
    }
    public String getEstimateDataSource() {
        return this.estimateDataSource;
    }

    public void setDeliveryRegionDataSource(final String deliveryRegionDataSource) {
        if (deliveryRegionDataSource.startsWith("{")) {
            this.deliveryRegionDataSource = getMomlView().getRoot().runScript(deliveryRegionDataSource);
        } else {
            this.deliveryRegionDataSource = deliveryRegionDataSource;
        }
    }
    public String getDeliveryRegionDataSource() {
        return this.deliveryRegionDataSource;
    }




    /**
     * Fills the header and map labels from storeInfo. It is called from both loadData branches
     * after storeInfo is assigned.
     */
    private void setStoreInfo() {
        ((TextView)root.findViewById(R.id.storedetail_storename)).setText(Util.decodeUrlQuery(storeInfo.getStoreName()));
        ((TextView)root.findViewById(R.id.map_store_name)).setText(Util.decodeUrlQuery(storeInfo.getStoreName()));

        // Without ship info, all three shipping fields show "-" instead of being hidden.
        if (storeInfo.getShipInfo() == null) {
            ((TextView) root.findViewById(R.id.storedetail_min_order)).setText("-");
            ((TextView)root.findViewById(R.id.storedetail_min_delivery)).setText("-");
            ((TextView)root.findViewById(R.id.storedetail_order_type)).setText("-");
        } else {
            if (storeInfo.getShipInfo().getShipMinPrice() == null)
                ((TextView) root.findViewById(R.id.storedetail_min_order)).setText("-");
            else
                ((TextView) root.findViewById(R.id.storedetail_min_order)).setText(storeInfo.getShipInfo().getShipMinPrice());

            // Ship type "P" or "S" (case ignored) hides the minimum-delivery value and its title.
            // getShipType must be non-null whenever ship info exists.
            if (storeInfo.getShipInfo().getShipType().equalsIgnoreCase("P") || storeInfo.getShipInfo().getShipType().equalsIgnoreCase("S")) {
                ((TextView)root.findViewById(R.id.storedetail_min_delivery)).setVisibility(View.GONE);
                ((TextView)root.findViewById(R.id.storedetail_min_delivery_title)).setVisibility(View.GONE);
            } else if (storeInfo.getShipInfo().getDeliveryMinPrice() == null) {
                ((TextView) root.findViewById(R.id.storedetail_min_delivery)).setText("-");
            } else {
                ((TextView) root.findViewById(R.id.storedetail_min_delivery)).setText(storeInfo.getShipInfo().getDeliveryMinPrice());
            }

            // Any non-null pay method shows the same fixed label, whatever its value.
            if (storeInfo.getShipInfo().getPayMethod() == null) {
                ((TextView) root.findViewById(R.id.storedetail_order_type)).setText("-");
            } else {
                ((TextView) root.findViewById(R.id.storedetail_order_type)).setText("바로결제");
            }
        }

        // The user's position comes from script attributes. A missing value leaves 0, and a
        // non-numeric value makes parseDouble throw.
        String lat = Util.getAttributeScript(uiObj,"myLat");
        double myLat = 0;
        if ((lat!=null) && (!lat.isEmpty())) {
            myLat = Double.parseDouble(lat);
        }
        String lon = Util.getAttributeScript(uiObj,"myLon");
        double myLon = 0;
        if ((lon!=null) && (!lon.isEmpty())) {
            myLon = Double.parseDouble(lon);
        }
        // A zero in either coordinate counts as an unknown position, so the fixed fallback text is
        // shown instead of a distance.
        if ((myLat == 0) || (myLon == 0))
            ((TextView)root.findViewById(R.id.storedetail_distance)).setText("알수없음");
        else {
            // getDistanceString treats this value as kilometres.
            double distance = GeoTrans.getDistancebyGeo(new GeoPoint(myLat, myLon), new GeoPoint(storeInfo.getRealLatitude(), storeInfo.getRealLongitude()));
            ((TextView) root.findViewById(R.id.storedetail_distance)).setText(getDistanceString(distance));
        }

        ((TextView) root.findViewById(R.id.storedetail_address)).setText(storeInfo.getAddress());
        ((TextView) root.findViewById(R.id.storedetail_location_desc)).setText(storeInfo.getAddress()+" "+storeInfo.getAnnexAddress());
        if ((storeInfo.getRealLatitude()==0) || (storeInfo.getRealLongitude()==0)) {
            root.findViewById(R.id.storedetail_map_layout).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.storedetail_map_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Three cases: a value starting with "http" is fetched over the network, one starting with "{"
     * is parsed as inline JSON, and anything else does nothing.
     */
    public void loadData(String storeInfoSource) {
        if (storeInfoSource.startsWith("http")) {
            // The response handler rebuilds the pager every time. A null response skips all view
            // updates but still reaches the onLoadData report below.
            GsonRequest<StoreInfoRes> req = new GsonRequest<>(storeInfoSource, StoreInfoRes.class, res -> {
                if (res != null) {
                    storeInfo = res.getStoreInfo();

                    adapter = new StoreDetailViewAdapter(getMomlView(), uiObj, onClickMethods, storeInfo, categoryDataSource, itemDataSource, estimateDataSource, deliveryRegionDataSource);
                    detailPager = root.findViewById(R.id.storedetail_pages);
                    // With state saving off, the pager does not restore old pages over the new
                    // adapter. With user input off, swiping is disabled, so pages change only
                    // through the tabs.
                    detailPager.setSaveEnabled(false);
                    detailPager.setAdapter(adapter);
                    detailPager.setUserInputEnabled(false);

                    // Each tab title may be a script; plain text is used as is, and a missing
                    // attribute stays null.
                    String tabTitle1 = uiObj.getAttribute("tabTitle1");
                    if ((tabTitle1 != null) && (tabTitle1.startsWith("{"))) {
                        String tabTitle1Value = getMomlView().getRoot().runScript(tabTitle1);
                        tabTitle1 = tabTitle1Value;
                    }

                    String tabTitle2 = uiObj.getAttribute("tabTitle2");
                    if ((tabTitle2 != null) && (tabTitle2.startsWith("{"))) {
                        String tabTitle2Value = getMomlView().getRoot().runScript(tabTitle2);
                        tabTitle2 = tabTitle2Value;
                    }

                    String tabTitle3 = uiObj.getAttribute("tabTitle3");
                    if ((tabTitle3 != null) && (tabTitle3.startsWith("{"))) {
                        String tabTitle3Value = getMomlView().getRoot().runScript(tabTitle3);
                        tabTitle3 = tabTitle3Value;
                    }

                    TabLayout tabLayout = root.findViewById(R.id.storedetail_tab);
                    if (JalnovexApplication.getMainActivity() instanceof MainActivity) {
                        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ff5555"));
                    } else {
                        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ff0000"));
                    }
                    // Final copies let the mediator lambda capture the resolved titles.
                    final String fTabTitle1 = tabTitle1;
                    final String fTabTitle2 = tabTitle2;
                    final String fTabTitle3 = tabTitle3;
                    // Detaching the old mediator stops it from driving the same tabs after the new
                    // one attaches.
                    if (tabLayoutMediator != null) tabLayoutMediator.detach();
                    // Positions 0 to 2 get the three titles; a fourth or later page would get no
                    // text.
                    tabLayoutMediator = new TabLayoutMediator(tabLayout, detailPager, (tab, position) -> {
                        switch (position) {
                            case 0:
                                tab.setText(fTabTitle1);
                                break;
                            case 1:
                                tab.setText(fTabTitle2);
                                break;
                            case 2:
                                tab.setText(fTabTitle3);
                                break;
                        }
                    });
                    tabLayoutMediator.attach();

                    // The header is filled only after the pager is set up. loadImages then sends a
                    // second request, which reports to onLoadData again.
                    setStoreInfo();

                    loadImages();
                }

                // Reports success both for a parsed and a null response. The message is "refresh|"
                // plus the response and error messages, or "refresh||" when the response is null.
                // The count argument is 0 and the payload is the response JSON or "".
                MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData, "success", "refresh|"+(res != null ? res.getResponseMessage() + "|" + res.getErrorMessage() : "|"), 0, res != null ? res.toJson() : "");
            }, error -> {
                error.printStackTrace();

                // Network or parse errors report "fail" with the error text and a count of 0.
                MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData, "fail", "refresh|"+error.toString(), 0);
            });

            // The tag (TAG + "getStoreInfo") lets this request be cancelled from the queue by tag.
            JalnovexApplication.getRequestQueue().add(req).setTag(TAG + "getStoreInfo");
        } else if (storeInfoSource.startsWith("{")) {
            Gson gson = new GsonBuilder().create();
            // Gson parses into an untyped map. The basicStoreInfo value is read as a String, so it
            // must be a JSON string holding the store info, such as {"basicStoreInfo":"{...}"},
            // not a nested object.
            Map<String,String> params = gson.fromJson(storeInfoSource, Map.class);
            Set<Map.Entry<String,String>> entrySet = params.entrySet();

            for (Map.Entry<String, String> entry : entrySet) {
                // Matching ignores case, and only this key is used. This branch builds no pager or
                // tabs, and the only onLoadData report comes from loadImages.
                if (entry.getKey().equalsIgnoreCase("basicStoreInfo")) {
                    String storeInfoResString = entry.getValue();
                    storeInfo = gson.fromJson(storeInfoResString, StoreInfo.class);
                    setStoreInfo();
                    loadImages();
                }
            }
        }
    }

    private void loadImages() {
        // The store's image field is used directly as the request URL.
        GsonRequest<URLImages> imgReq = new GsonRequest<>(storeInfo.getStoreImages(), URLImages.class, urlImages -> {
            // The slider is updated only when the response and its image list are both non-null.
            // Otherwise it keeps its previous items.
            if ((urlImages != null) && (urlImages.getImages()!=null)) {
                sliderAdapter.renewItems(urlImages);
                defaultImage.dataSetChanged();
                // Setting the adapter again after dataSetChanged makes the slider pick up the
                // renewed items.
                defaultImage.setSliderAdapter(sliderAdapter ,false);
            }

            // The count is sliderAdapter.getCount, so it is the new image count after an update,
            // or the earlier count when nothing changed.
            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "refresh|" + (urlImages != null ? urlImages.getResponseMessage() + "|" + urlImages.getErrorMessage() : "|"), sliderAdapter.getCount(), urlImages != null ? urlImages.toJson() : "");
        }, error -> {
            error.printStackTrace();

            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "refresh|" + error.toString(), sliderAdapter.getCount());
        });

        JalnovexApplication.getRequestQueue().add(imgReq).setTag(TAG + "loadImages");
    }

    private String getDistanceString(final double distance) {
        // The distance is taken in kilometres and truncated to whole metres, ignoring sign. For
        // example, 0.4567 gives 456, so "456m", and 1.2 gives 1200, so "1.20km".
        int dst = (int) Math.abs((distance*1000.0));
        // Anything under one metre, such as 0.0004 km truncating to 0, is shown as "1m".
        if (dst <= 0) return "1m";

        if (dst >= 1000) {
            double dstDistance = (double)dst / 1000.0;
            // String.format uses the default locale, so the decimal separator can differ between
            // devices.
            return String.format("%.2fkm", dstDistance);
        } else if (dst < 1000) {
            return dst + "m";
        }
        return "1m";
    }

    /**
     * The top padding is copied from element 3 of the layout values of the UI object with that id.
     * A null or empty id resets the padding to zero. A non-empty id must resolve to a
     * MOMLUIFrameLayout.
     */
    public void setTopMarginId(String id) {
        if (id != null && !id.isEmpty()) {
            int topMargin = (int)((MOMLUIFrameLayout) getMomlView().findUIObject(id).getFrameLayout()).ctrlLayoutValues[3];
            coordinatorLayout.setPadding(0, topMargin, 0, 0);
        } else {
            coordinatorLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Reloads only when the adapter exists and its current holder is an estimate page; on any
     * other page the call does nothing.
     */
    public void reloadEstimateData() {
        if ((adapter != null) && (adapter.vh!=null) && (adapter.vh instanceof StoreDetailViewAdapter.EstimateViewHolder)) {
            ((StoreDetailViewAdapter.EstimateViewHolder)adapter.vh).estimateSubList.loadData(false);
        }
    }

}
