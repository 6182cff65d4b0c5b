/*
 * Implements a scriptable reservation calendar: a month calendar, a horizontal list of bookable
 * hours and a three-column grid of minute slots. createView inflates and binds the views.
 * onInitialUpdate, which needs those views, reads markup attributes, sets the shared static
 * CalendarView styling, builds the adapters and starts the first schedule download through
 * setDataSource. onRefresh fetches staff schedules by day, rewrites each day as epoch milliseconds
 * and marks those days on the calendar. Picking a date runs setScheduleTime, which turns that
 * day's work and break times into hour slots, and setScheduleMin loads the minute slots; every
 * download reports back to the page script through onLoadData.
 */
package com.jalnovex.contact.client.component.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.necer.ncalendar.calendar.MCalendar;
import com.necer.ncalendar.listener.OnCalendarChangedListener;
import com.necer.ncalendar.utils.Schedule;
import com.necer.ncalendar.view.CalendarView;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.calendar.adapter.BaseReservableMinListAdapter;
import com.jalnovex.contact.client.component.calendar.adapter.BaseStaffScheduleByDayListAdapter;
import com.jalnovex.contact.client.component.calendar.adapter.CalendarListAdapter_v2;
import com.jalnovex.contact.client.component.calendar.adapter.CalendarListAdapter_v3;
import com.jalnovex.contact.client.component.calendar.model.ResevableTimeResponse;
import com.jalnovex.contact.client.component.calendar.model.StaffScheduleByDay;
import com.jalnovex.contact.client.component.calendar.model.StaffScheduleByDayResponse;
import org.fenmevex.moml.framework.pub.ui.MOMLPreCachingLayoutManager;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class RCalendar extends DefaultUIComponent {
    static private final String TAG = "RCalendar";

    /**
     * Request URL for the day schedules. setDataSource has already turned its pipes into &, and
     * onRefresh reads the third &-separated piece as the staff id.
     */
    private String dataSource = "";

    /**
     * Only ever holds a value starting with #, because setBgColor ignores anything else.
     */
    private String bgColor;

    /**
     * Hour slot entries built by setScheduleTime, one per bookable hour. Null until the first
     * call, which getTimeDataSize reports as 0.
     */
    private List<String> mDataset;

    /**
     * Static, so shared by every RCalendar. onRefresh compares this refresh's staff id with the
     * one from the previous refresh by any instance and clears the day markers when they differ.
     */
    private static String mLastStaffId;
    private static String mStaffId;

    /**
     * Holds the script function names read from markup. The same instance goes to both adapters,
     * and the listeners here read onCalChange and onLoadData from it when they fire, so names set
     * after the adapters are built still apply.
     */
    private OnClickMethods onClickMethods = new OnClickMethods();

    /**
     * Last successful day-schedule response, with its days already rewritten to epoch-millisecond
     * strings. setScheduleTime does nothing while it is null.
     */
    private StaffScheduleByDayResponse staffScheduleByDayResponse;

    private BaseStaffScheduleByDayListAdapter mCalListAdapter;

    private BaseReservableMinListAdapter mCalMinListAdapter;

    private NestedScrollView NScrollView;

    private RecyclerView mCalHourListView;
    private RecyclerView mCalMinListView;

    private TextView mCalText;
    private TextView mCalSubText;

    private LinearLayout mCalCheckInOutLayout;
    private TextView mCheckInText;
    private TextView mCheckOutText;
    private TextView mReserveInfoText;

    private TextView mReserveHourNoData;
    private TextView mReserveMinNoData;

    private HashMap<String, ArrayList<StaffScheduleByDay>> mStaffScheduleByDay;
    private MCalendar mCalView;

    /**
     * Set while a scroll callback is queued, so further scroll events are dropped until that
     * callback runs.
     */
    private boolean isHandlingOnScroll = false;

    public int mTopMargin = 0;

    /**
     * Day markers handed to the calendar. Entries are kept across refreshes for the same staff id;
     * the list is emptied only when the staff id changes.
     */
    ArrayList<Schedule> scheduleList = new ArrayList<>();

    LinearLayout linearLayout;

    /**
     * Publishes the component to the script layer as CCALENDAR. The integer passed to
     * registerMethod is that method's argument count, so it must match the public method of the
     * same name below.
     */
    @Override
    public ObjectApiInfo createObjectApiInfo() {
        ObjectApiInfo apiInfo = ObjectApiInfo.createObjectApiInfo("CCALENDAR", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
        apiInfo.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        apiInfo.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");

        apiInfo.registerMethod("setSelectedDate", null, 1, "1.0.0", "1.0.0", "");
        apiInfo.registerMethod("getSelectedDate", null, 0, "1.0.0", "1.0.0", "");

        apiInfo.registerMethod("setScheduleMin", null, 1, "1.0.0", "1.0.0", "");
        apiInfo.registerMethod("getTimeDataSize", null, 0, "1.0.0", "1.0.0", "");

        apiInfo.registerMethod("getReserveData", null, 1, "1.0.0", "1.0.0", "");
        apiInfo.registerMethod("getReserveDataCount", null, 0, "1.0.0", "1.0.0", "");
        return apiInfo;
    }

    /**
     * Returns the host when it is itself an Activity, otherwise the application's current
     * activity.
     */
    public Activity getActivity() {
        if (userObj instanceof Activity) {
            return (Activity) userObj;
        } else {
            return JalnovexApplication.getCurrentActivity();
        }
    }

    /**
     * Finds the hosting MOMLView either through an activity proxy or directly. Returns null when
     * the host is neither.
     */
    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy)userObj).getMomlView();
        } else if (userObj instanceof MOMLView) {
            return (MOMLView)userObj;
        } else {
            return null;
        }
    }

    /**
     * Runs after createView, because every view field used here is bound there. setDataSource
     * queues the first download before the adapters are built below. This works because Volley
     * delivers the response later through the main thread's handler, after this method has
     * returned.
     */
    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        mStaffScheduleByDay = new HashMap<String, ArrayList<StaffScheduleByDay>>();
        Log.d("D/MOML", "init::" + uiObj.getFrameLayout().getWidth() + "," + uiObj.getFrameLayout().getHeight());
        String bgColor = uiObj.getAttribute("bgColor");

        // A missing or empty bgColor falls back to white.
        if (bgColor != null && !bgColor.isEmpty()) {
            setBgColor(bgColor);
        } else {
            setBgColor("#ffffff");
        }

        String weekColor = Util.getAttributeScript(uiObj, "weekColor");
        setWeekColor(weekColor);

        // Only a non-empty dataSource starts a download. Without one, no day markers appear and
        // setScheduleTime returns at once.
        String dataSource = uiObj.getAttribute("dataSource");
        if (dataSource != null && !dataSource.isEmpty()) setDataSource(dataSource);

        // An absent or empty curDate selects today.
        setSelectedDate(uiObj.getAttribute("curDate"));
        mCalView.setState(100);

        String selectColor = Util.getAttributeScript(uiObj, "selectColor");
        if (selectColor != null) {
            // These CalendarView fields are static, so the last calendar to initialise sets the
            // colours for all of them. The fallback strings stored in selectColor and selectStrokeColor
            // go to the list adapters, while the calendar itself gets a different fallback colour.
            CalendarView.mHollowCircleColor = Color.parseColor(selectColor);
        } else {
            selectColor = "#fdf6b5";
            CalendarView.mHollowCircleColor = Color.parseColor("#3674DA");
        }

        String selectStrokeColor = Util.getAttributeScript(uiObj, "selectStrokeColor");

        // Same pattern as the fill colour: the stroke fallback kept for the adapters differs from
        // the one given to the calendar.
        if (selectStrokeColor != null) {
            CalendarView.mHollowCircleStrokeColor = Color.parseColor(selectStrokeColor);
        } else {
            selectStrokeColor = "#ffdb00";
            CalendarView.mHollowCircleStrokeColor = Color.parseColor("#3674DA");
        }

        String mSelectCircleColor = Util.getAttributeScript(uiObj, "todayColor");

        if (mSelectCircleColor != null) {
            CalendarView.mSelectCircleColor = Color.parseColor(mSelectCircleColor);
        } else {
            CalendarView.mSelectCircleColor = Color.parseColor("#a0a0a0");
        }

        String mSelectCircleStrokeColor = Util.getAttributeScript(uiObj, "todayStrokeColor");

        if (mSelectCircleStrokeColor != null) {
            CalendarView.mSelectCircleStrokeColor = Color.parseColor(mSelectCircleStrokeColor);
        } else {
            CalendarView.mSelectCircleStrokeColor = Color.parseColor("#a0a0a0");
        }

        String mSelectCircleRadius = Util.getAttributeScript(uiObj, "circleSize");

        // circleSize and, further down, textSize are parsed as whole numbers. A non-numeric value
        // throws NumberFormatException, and the rest of this setup does not run.
        if (mSelectCircleRadius != null) {
            CalendarView.mSelectCircleRadius = Integer.parseInt(mSelectCircleRadius);
        } else {
            CalendarView.mSelectCircleRadius = 20;
        }

        String mItemTextColor = Util.getAttributeScript(uiObj, "itemTextColor");

        if (mItemTextColor != null) {
            CalendarView.mItemTextColor = Color.parseColor(mItemTextColor);
        } else {
            CalendarView.mItemTextColor = Color.parseColor("#000000");
        }

        String mSolarTextColor = Util.getAttributeScript(uiObj, "solarTextColor");

        if (mSolarTextColor != null) {
            CalendarView.mSolarTextColor = Color.parseColor(mSolarTextColor);
        } else {
            CalendarView.mSolarTextColor = Color.parseColor("#000000");
        }

        String mSolarTextSize = Util.getAttributeScript(uiObj, "textSize");

        if (mSolarTextSize != null) {
            CalendarView.mSolarTextSize = Integer.parseInt(mSolarTextSize);
        } else {
            CalendarView.mSolarTextSize = 30;
        }

        // The value is stored both statically and on this calendar. setScheduleTime reads the
        // static copy and offers no hours for today when it is N.
        String mTodayAbleReserve = Util.getAttributeScript(uiObj, "todayAbleReserve");

        if (mTodayAbleReserve != null) {
            CalendarView.mTodayAbleReserve = mTodayAbleReserve;

        } else {
            CalendarView.mTodayAbleReserve = "Y";
        }

        mCalView.setTodayAbleReserve(CalendarView.mTodayAbleReserve);

        // interval 1 selects reserve type T and hides the check-in/out row. Any other value, or
        // none, selects C; in C mode each date change refreshes the check-in/out texts through
        // checkTime. INVISIBLE keeps the row's space in the layout.
        String reserveType = Util.getAttributeScript(uiObj, "interval");

        if (reserveType != null && reserveType.equals("1")) {
            CalendarView.mReserveType = "T";
            mCalCheckInOutLayout.setVisibility(View.INVISIBLE);
        } else {
            CalendarView.mReserveType = "C";
            mCalCheckInOutLayout.setVisibility(View.VISIBLE);
        }

        // reserveInfoText arrives Base64-encoded and is decoded before display. Without it, a dash
        // is shown.
        String mReserveInfoText = Util.getAttributeScript(uiObj, "reserveInfoText");

        if (mReserveInfoText != null) {
            this.mReserveInfoText.setText(Util.decodeBase64(mReserveInfoText));
        } else {
            this.mReserveInfoText.setText("-");
        }

        String mSelectLineColor = Util.getAttributeScript(uiObj, "selectLineColor");

        if (mSelectLineColor != null) {
            CalendarView.mSelectLineColor = Color.parseColor(mSelectLineColor);
        } else {
            CalendarView.mSelectLineColor = Color.parseColor("#ff0000");
        }


        // Both adapters get the adapter-side select colours. When the attributes are absent, these
        // are the fallbacks chosen above, not the colours the calendar received.
        mCalListAdapter = new CalendarListAdapter_v2(context, uiObj, onClickMethods, selectColor, selectStrokeColor);
        mCalMinListAdapter = new CalendarListAdapter_v3(context, uiObj, onClickMethods, selectColor, selectStrokeColor);

        CalendarView.mCalendarStyle = "v2";

        // The hour strip scrolls horizontally. Three screen heights of extra layout space make the
        // manager lay out items beyond the visible area ahead of time.
        MOMLPreCachingLayoutManager preCachingLayoutManager = new MOMLPreCachingLayoutManager(context);

        preCachingLayoutManager.setAutoMeasureEnabled(true);
        preCachingLayoutManager.setOrientation(MOMLPreCachingLayoutManager.HORIZONTAL);
        preCachingLayoutManager.setExtraLayoutSpace(Util.getScreenHeight(context) * 3);

        mCalHourListView.setLayoutManager(preCachingLayoutManager);
        // Nested scrolling is off on both lists, so scrolling is left to the enclosing
        // NestedScrollView, which setScheduleTime resets to the top.
        mCalHourListView.setNestedScrollingEnabled(false);

        mCalHourListView.setAdapter(mCalListAdapter);

        // Minute slots are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setAutoMeasureEnabled(true);

        mCalMinListView.setLayoutManager(gridLayoutManager);
        mCalMinListView.setNestedScrollingEnabled(false);

        mCalMinListView.setAdapter(mCalMinListAdapter);

        // event handle
        onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));

        onClickMethods.setMethod("onClickLink", uiObj.getAttribute("onClickLink"));

        // The stored names get a function. prefix when they are called. onLoadData runs after
        // every schedule or minute download, and onCalChange after every date change.
        onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));

        onClickMethods.setMethod("onCalChange", uiObj.getAttribute("onCalChange"));
        onClickMethods.setMethod("onSubListItemClick", uiObj.getAttribute("onSubListItemClick"));

        // On each date change, the listener hides the minute subtitle and, in C mode, updates the
        // check-in/out text. It then rebuilds the hour list before calling the script, so
        // onCalChange can already read getTimeDataSize for the new yyyy-MM-dd date.
        mCalView.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChanged(DateTime dateTime) {

                mCalMinListView.requestLayout();

                mCalSubText.setVisibility(View.INVISIBLE);

                if (CalendarView.mReserveType != null && CalendarView.mReserveType.equals("C")) {
                    checkTime();
                }
                setScheduleTime(dateTime);

                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCalChange, dateTime.toString("yyyy-MM-dd"));
            }
        });
    }

    /**
     * Inflates the reservation layout and binds every view field; onInitialUpdate and setWeekColor
     * rely on these references. Titles and no-data messages start hidden until data arrives.
     */
    @Override
    public View createView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        linearLayout = (LinearLayout) mInflater.inflate(R.layout.resevation_calendar_layout, null);

        NScrollView = linearLayout.findViewById(R.id.NScrollView);
        mCalView = linearLayout.findViewById(R.id.calendarview);
        mCalHourListView = linearLayout.findViewById(R.id.calHourlistview);
        mCalMinListView = linearLayout.findViewById(R.id.calMinlistview);
        mCalText = linearLayout.findViewById(R.id.calTitle);
        mCalSubText = linearLayout.findViewById(R.id.calSubTitle);

        mCalCheckInOutLayout = linearLayout.findViewById(R.id.calCheckInOutLayout);
        mCheckInText = linearLayout.findViewById(R.id.tvCheckInDate);
        mCheckOutText = linearLayout.findViewById(R.id.tvCheckOutDate);
        mReserveInfoText = linearLayout.findViewById(R.id.tvReserveInfoText);

        mReserveHourNoData = linearLayout.findViewById(R.id.calReserveNoData);
        mReserveMinNoData = linearLayout.findViewById(R.id.calReserveMinNoData);

        mCalText.setVisibility(View.INVISIBLE);
        mCalSubText.setVisibility(View.INVISIBLE);
        mReserveHourNoData.setVisibility(View.INVISIBLE);
        mReserveMinNoData.setVisibility(View.INVISIBLE);

        mCalView.getLayoutParams().height = mCalView.getHeight();
        mCalView.requestLayout();

        mCalHourListView.setBackgroundColor(Color.WHITE);
        mCalHourListView.setHasFixedSize(true);
        mCalHourListView.setNestedScrollingEnabled(false);

        mCalMinListView.setBackgroundColor(Color.WHITE);
        mCalMinListView.setHasFixedSize(true);
        mCalMinListView.setNestedScrollingEnabled(false);

        Locale locale = Locale.getDefault();
        DateFormatSymbols dfs = new DateFormatSymbols(locale);

        // getShortWeekdays is indexed by Calendar.SUNDAY (1) through Calendar.SATURDAY (7), with
        // index 0 empty. Indices 1 to 7 therefore fill the headers from Sunday to Saturday in the
        // device locale.
        String[] daysOfWeek = dfs.getShortWeekdays();

        TextView weekSun = linearLayout.findViewById(R.id.cal_sun);
        TextView weekMon = linearLayout.findViewById(R.id.cal_mon);
        TextView weekTue = linearLayout.findViewById(R.id.cal_tue);
        TextView weekWed = linearLayout.findViewById(R.id.cal_wed);
        TextView weekThu = linearLayout.findViewById(R.id.cal_thu);
        TextView weekFri = linearLayout.findViewById(R.id.cal_fri);
        TextView weekSat = linearLayout.findViewById(R.id.cal_sat);

        weekSun.setText(daysOfWeek[1]);
        weekMon.setText(daysOfWeek[2]);
        weekTue.setText(daysOfWeek[3]);
        weekWed.setText(daysOfWeek[4]);
        weekThu.setText(daysOfWeek[5]);
        weekFri.setText(daysOfWeek[6]);
        weekSat.setText(daysOfWeek[7]);

        return linearLayout;
    }

    /**
     * A value without a leading # is ignored and the previous colour stays.
     */
    public void setBgColor(String bgColor) {
        if (bgColor.startsWith("#"))
            this.bgColor = bgColor;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    /**
     * When the string does not start with {, every | becomes &, so url?a=1|b=2|c=3 becomes
     * url?a=1&b=2&c=3. A string starting with { is kept as given. In both cases a download starts
     * at once.
     */
    public void setDataSource(String dataSource) {
        if (!dataSource.startsWith("{"))
            this.dataSource = dataSource.replace("|", "&");
        else
            this.dataSource = dataSource;
        onRefresh();
    }

    public String getDataSource() {
        return this.dataSource;
    }

    /**
     * Throttles the script's onScroll. The first event sets the flag and posts the call 10 ms
     * later with that event's coordinates. Events arriving meanwhile are dropped, and the flag is
     * cleared only inside the posted call.
     */
    private void handleOnScroll(final int x, final int y) {
        if (isHandlingOnScroll == false) {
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
    }

    public void refresh() {
        onRefresh();
    }

    /**
     * Downloads the day schedules for the current dataSource and redraws the calendar markers.
     * Both lists are emptied on every response, so an hour must be picked again after a refresh.
     */
    public void onRefresh() {
        mCalView.selectDateTimeInit();
        // The staff id is the whole third &-separated segment, key included: url?a=1&b=2&c=3 gives
        // c=3.
        String staffId = dataSource.split("&")[2];
        if (staffId != null) {
            mStaffId = staffId;
        }

        if (RCalendar.mLastStaffId != null && !RCalendar.mLastStaffId.equals(mStaffId)) {
            scheduleList.clear();
        }

        RCalendar.mLastStaffId = mStaffId;

        // Only spaces are percent-encoded before the request is sent.
        GsonRequest gsonRequest = new GsonRequest<>(this.dataSource.replace(" ", "%20"), StaffScheduleByDayResponse.class,
                new Response.Listener<StaffScheduleByDayResponse>() {
                    @Override
                    public void onResponse(StaffScheduleByDayResponse response) {

                        // A missing response or a missing day list counts as failure. onLoadData
                        // then gets fail, the messages joined as
                        // refresh|responseMessage|errorMessage (null when absent), the minute item
                        // count, and the JSON or an empty string.
                        if (response == null || (response != null && response.getStaffScheduleByDay() == null)) {
                            mCalListAdapter.initItemIndex();
                            mCalListAdapter.removeAll();
                            mCalText.setVisibility(View.INVISIBLE);
                            mCalHourListView.requestLayout();

                            mCalMinListAdapter.initItemIndex();
                            mCalMinListAdapter.removeAll();

                            mCalMinListView.requestLayout();

                            mCalSubText.setVisibility(View.INVISIBLE);

                            MOMLHelper.runFunction(uiObj, "function." +onClickMethods.onLoadData, "fail", "refresh|" + (response != null ? response.getResponseMessage() : null) + "|" + (response != null ? response.getErrorMessage() : null), mCalMinListAdapter.getItemCount(), response != null ? response.toJson() : "");
                        } else {
                            staffScheduleByDayResponse = response;

                            // Each day string is parsed as yyyyMMdd in the device time zone and
                            // replaced in place with its epoch milliseconds. setScheduleTime later
                            // reads that form back with Long.parseLong. If parsing fails, the day
                            // keeps its original text.
                            for (StaffScheduleByDay staffScheduleByDay : response.getStaffScheduleByDay()) {

                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                    Date date = sdf.parse(staffScheduleByDay.getDay());

                                    staffScheduleByDay.setDay(date.getTime() + "");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Schedule schedule = new Schedule(staffScheduleByDay.getDay(), "", Color.GRAY);
                                scheduleList.add(schedule);

                                // scheduleList survives refreshes for the same staff id. This pass
                                // removes entries whose yyyyMMdd day matches another entry's, so
                                // re-fetched days do not pile up repeated markers.
                                for (int i = 0; i < scheduleList.size(); i++) {
                                    for (int j = 0; j < scheduleList.size(); j++) {
                                        if (i == j)
                                            continue;

                                        DateTime dateTime = scheduleList.get(j).date;

                                        if (dateTime.toString("yyyyMMdd").equals(scheduleList.get(i).date.toString("yyyyMMdd"))) {
                                            scheduleList.remove(j);
                                        }
                                    }
                                }
                            }

                            // Success also empties both lists, since the earlier hour and minute
                            // slots came from the previous data.
                            mCalListAdapter.initItemIndex();
                            mCalListAdapter.removeAll();
                            mCalText.setVisibility(View.INVISIBLE);
                            mCalHourListView.requestLayout();

                            mCalMinListAdapter.initItemIndex();
                            mCalMinListAdapter.removeAll();

                            mCalMinListView.requestLayout();

                            mCalView.setSchedules(scheduleList);

                            // The count passed to onLoadData is taken from the minute adapter
                            // right after removeAll above.
                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "refresh|" + response.getResponseMessage() + "|" + response.getErrorMessage(), mCalMinListAdapter.getItemCount(), response.toJson());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        // The network-error report passes the number of marked days instead of a
                        // list count, and no JSON.
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "Network error", scheduleList.size());
                    }
                });

        // Both downloads in this class share the tag RCalendarrefresh, so cancelling that tag on
        // the request queue cancels either of them.
        JalnovexApplication.getRequestQueue().add(gsonRequest).setTag(TAG + "refresh");
    }

    /**
     * Returned in the yyyy-MM-dd form that setSelectedDate accepts.
     */
    public String getSelectedDate() {
        return mCalView.getDate().toString("yyyy-MM-dd");
    }

    public void setSelectedDate(String date) {
        if (date == null || date.isEmpty()) {
            DateTime today = DateTime.now();
            mCalView.setDate(today.toString("yyyy-MM-dd"));
        } else {
            mCalView.setDate(date);
        }
    }

    /**
     * Builds the bookable hour list for selectDate from the stored response and chooses what to
     * show. Nothing is shown for a day without work times, for a past day, or for today when
     * todayAbleReserve is N. Otherwise there is one entry per working hour outside the break.
     */
    public void setScheduleTime(DateTime selectDate) {

        if (staffScheduleByDayResponse == null)
            return;

        mDataset = new ArrayList<>();

        NScrollView.scrollTo(0, 0);

        String workStartTime = "";
        String workEndTime = "";

        String breakStartTime = "";
        String breakEndTime = "";

        // When several response days match, the last one wins, and only the first staff schedule
        // entry of that day is used.
        for (int i = 0; i < staffScheduleByDayResponse.size(); i++) {
            DateTime scheduleDay = new DateTime(Long.parseLong(staffScheduleByDayResponse.getStaffScheduleByDay(i).getDay()));
            if (scheduleDay.toString("yyyyMMdd").equals(selectDate.toString("yyyyMMdd"))) {
                workStartTime = staffScheduleByDayResponse.getStaffScheduleByDay().get(i).getStaffSchedule().get(0).getWorkStartTime();
                workEndTime = staffScheduleByDayResponse.getStaffScheduleByDay().get(i).getStaffSchedule().get(0).getWorkEndTime();

                breakStartTime = staffScheduleByDayResponse.getStaffScheduleByDay().get(i).getStaffSchedule().get(0).getBreakStartTime();
                breakEndTime = staffScheduleByDayResponse.getStaffScheduleByDay().get(i).getStaffSchedule().get(0).getBreakEndTime();
            }
        }

        String selectDay = "";

        // Work and break times are timestamps, read through Util.getDateFromTimestamp. selectDay
        // is the working day as yyyy-MM-dd.
        if (!workStartTime.equals(""))
            selectDay = Util.getDateFromTimestamp("" + workStartTime, "yyyy-MM-dd");

        long lCurTime = System.currentTimeMillis();

        Date curDate = new Date(lCurTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");

        String strToday = dateFormat.format(curDate);
        int currentHour = Integer.parseInt(hourFormat.format(curDate));

        // With the dashes removed, dates compare as eight-digit yyyyMMdd integers, which orders
        // them the same way the calendar does. Both hiding branches leave the hour no-data text as
        // it was.
        if ((workStartTime.equals("") && workEndTime.equals("")) || (Integer.parseInt(selectDay.replace("-", "")) < Integer.parseInt(strToday.replace("-", "")))) {

            mDataset.clear();

            mCalListAdapter.initItemIndex();
            mCalListAdapter.removeAll();
            mCalHourListView.setAdapter(mCalListAdapter);

            mCalText.setVisibility(View.INVISIBLE);
            mCalSubText.setVisibility(View.INVISIBLE);

            mCalMinListView.setVisibility(View.INVISIBLE);

            return;
        } else if ((CalendarView.mTodayAbleReserve != null && CalendarView.mTodayAbleReserve.equals("N")) && Integer.parseInt(selectDay.replace("-", "")) == Integer.parseInt(strToday.replace("-", ""))) {
            mDataset.clear();

            mCalListAdapter.initItemIndex();
            mCalListAdapter.removeAll();
            mCalHourListView.setAdapter(mCalListAdapter);

            mCalText.setVisibility(View.INVISIBLE);
            mCalSubText.setVisibility(View.INVISIBLE);

            mCalMinListView.setVisibility(View.INVISIBLE);

            return;
        } else {
            // prefixDate is the yyyyMMdd day that starts the key part of every hour entry.
            String prefixDate = Util.getDateFromTimestamp("" + workStartTime, "yyyyMMdd");
            int startHour = Integer.parseInt(Util.getDateFromTimestamp("" + workStartTime, "HH"));
            int startMin = Integer.parseInt(Util.getDateFromTimestamp("" + workStartTime, "mm"));

            int finishHour = Integer.parseInt(Util.getDateFromTimestamp("" + workEndTime, "HH"));
            int finishMin = Integer.parseInt(Util.getDateFromTimestamp("" + workEndTime, "mm"));

            // A shift ending on the hour does not offer that hour: an end at 18:00 makes 17 the
            // last slot, while 18:30 keeps 18.
            if (finishMin == 0) {
                finishHour = finishHour - 1;
            }

            int breakStartHour = Integer.parseInt(Util.getDateFromTimestamp("" + breakStartTime, "HH"));
            int breakEndHour = Integer.parseInt(Util.getDateFromTimestamp("" + breakEndTime, "HH"));
            int breakStartMin = Integer.parseInt(Util.getDateFromTimestamp("" + breakStartTime, "mm"));

            String[] dateParts = selectDay.split("-");

            // For today, hours that have already begun are dropped. A start at 9 with the clock at
            // 14 starts the list at 14, so the current hour is still offered.
            if (Integer.parseInt(dateParts[2]) == DateTime.now().getDayOfMonth() && Integer.parseInt(dateParts[0]) == DateTime.now().getYear() && Integer.parseInt(dateParts[1]) == DateTime.now().getMonthOfYear()) {
                if (startHour < currentHour) {
                    startHour = currentHour;
                }
            }
            for (int i = startHour; i <= finishHour; i++) {
                // An hour is skipped when the break starts exactly on it and ends in a later hour,
                // or when it lies strictly between the break's start and end hours. A 12:00-13:00
                // break skips 12 only; 12:30-14:00 keeps 12, skips 13 and keeps 14; 12:00-12:30
                // skips nothing. Break end minutes are never read.
                if ((i == breakStartHour && (i != breakEndHour && breakStartMin == 0)) || (i > breakStartHour && i < breakEndHour)) {
                    // hour falls within the break, skip it
                } else {

                    String amPm = "";
                    int displayHour;
                    // Hours 0-11 get the AM string, 12 stays 12 with PM, and 13-23 drop 12 with
                    // PM. So hour 0 shows 00 AM and hour 15 shows 03 PM.
                    if (i < 12) {
                        amPm = context.getString(R.string.am);
                        displayHour = i;
                    } else {
                        amPm = context.getString(R.string.pm);
                        if (i != 12) {
                            displayHour = i - 12;
                        } else {
                            displayHour = i;
                        }

                    }

                    // Each entry is the label, a dash, then prefixDate followed by the two-digit
                    // 24-hour hour. Hour 15 therefore gives a 03 label and a key ending in 15.
                    mDataset.add(amPm + " " + String.format("%02d", displayHour) + context.getString(R.string.time) + "-" + prefixDate + String.format("%02d", i));
                }
            }

            // In both cases the minute grid stays hidden until setScheduleMin finds a bookable
            // slot. An empty hour list shows the hour no-data text instead of the title.
            if (mDataset.size() > 0) {
                mCalListAdapter.initItemIndex();
                mCalListAdapter.setData(mDataset);
                mCalHourListView.setAdapter(mCalListAdapter);

                mCalText.setVisibility(View.VISIBLE);
                mCalSubText.setVisibility(View.INVISIBLE);

                mCalMinListView.setVisibility(View.INVISIBLE);

                mReserveHourNoData.setVisibility(View.INVISIBLE);
                mReserveMinNoData.setVisibility(View.INVISIBLE);
            } else {
                mCalListAdapter.initItemIndex();
                mCalListAdapter.setData(mDataset);
                mCalHourListView.setAdapter(mCalListAdapter);

                mCalText.setVisibility(View.INVISIBLE);
                mCalSubText.setVisibility(View.INVISIBLE);

                mCalMinListView.setVisibility(View.INVISIBLE);

                mReserveHourNoData.setVisibility(View.VISIBLE);
                mReserveMinNoData.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Downloads minute slots from a URL the script supplies and fills the three-column grid.
     * Unlike onRefresh, it leaves the hour list as it is.
     */
    public void setScheduleMin(String minUrl) {

        GsonRequest gsonRequest = new GsonRequest<>(minUrl.replace(" ", "%20"), ResevableTimeResponse.class,
                new Response.Listener<ResevableTimeResponse>() {
                    @Override
                    public void onResponse(ResevableTimeResponse response) {

                        // Failure empties the grid, shows the minute no-data text and reports fail
                        // to onLoadData in the same format as onRefresh.
                        if (response == null || (response != null && response.getResevableTime() == null)) {
                            mCalMinListAdapter.initItemIndex();
                            mCalMinListAdapter.removeAll();
                            mCalMinListView.requestLayout();

                            mCalSubText.setVisibility(View.INVISIBLE);

                            mReserveMinNoData.setVisibility(View.VISIBLE);

                            MOMLHelper.runFunction(uiObj, "function." +onClickMethods.onLoadData, "fail", "refresh|" + (response != null ? response.getResponseMessage() : null) + "|" + (response != null ? response.getErrorMessage() : null), mCalMinListAdapter.getItemCount(), response != null ? response.toJson() : "");
                        } else {
                            mCalMinListAdapter.initItemIndex();
                            mCalMinListAdapter.setData(response.getResevableTime());
                            mCalMinListView.requestLayout();

                            // The grid and subtitle are shown only when at least one slot has
                            // isAble Y. Every slot stays loaded in the adapter even when none is
                            // bookable and the grid is hidden.
                            boolean hasData = false;
                            for (int i = 0; i < response.getResevableTime().size(); i++) {
                                if (response.getResevableTime().get(i).getIsAble().equals("Y")) {
                                    hasData = true;
                                    break;
                                }
                            }

                            if (hasData) {
                                mCalSubText.setVisibility(View.VISIBLE);
                                mCalMinListView.setVisibility(View.VISIBLE);
                                mReserveMinNoData.setVisibility(View.INVISIBLE);
                            } else {
                                mCalSubText.setVisibility(View.INVISIBLE);
                                mCalMinListView.setVisibility(View.INVISIBLE);
                                mReserveMinNoData.setVisibility(View.VISIBLE);
                            }

                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "refresh|" + response.getResponseMessage() + "|" + response.getErrorMessage(), mCalMinListAdapter.getItemCount(), response.toJson());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "Network error", mCalMinListAdapter.getItemCount());
                    }
                });

        JalnovexApplication.getRequestQueue().add(gsonRequest).setTag(TAG + "refresh");
    }

    /**
     * Expects seven comma-separated colours, Sunday to Saturday. A missing or empty value, or
     * fewer than seven values, gives a grey Sunday and black for the other days. Values beyond the
     * seventh are ignored, and any entry Color.parseColor rejects throws IllegalArgumentException.
     */
    public void setWeekColor(String weekColor) {
        if (weekColor == null || weekColor.isEmpty()) {
            TextView weekSun = linearLayout.findViewById(R.id.cal_sun);
            TextView weekMon = linearLayout.findViewById(R.id.cal_mon);
            TextView weekTue = linearLayout.findViewById(R.id.cal_tue);
            TextView weekWed = linearLayout.findViewById(R.id.cal_wed);
            TextView weekThu = linearLayout.findViewById(R.id.cal_thu);
            TextView weekFri = linearLayout.findViewById(R.id.cal_fri);
            TextView weekSat = linearLayout.findViewById(R.id.cal_sat);

            weekSun.setTextColor(Color.GRAY);
            weekMon.setTextColor(Color.BLACK);
            weekTue.setTextColor(Color.BLACK);
            weekWed.setTextColor(Color.BLACK);
            weekThu.setTextColor(Color.BLACK);
            weekFri.setTextColor(Color.BLACK);
            weekSat.setTextColor(Color.BLACK);
            return;
        }

        String[] weekColorArray = weekColor.split(",");

        if (weekColorArray.length < 7) {
            TextView weekSun = linearLayout.findViewById(R.id.cal_sun);
            TextView weekMon = linearLayout.findViewById(R.id.cal_mon);
            TextView weekTue = linearLayout.findViewById(R.id.cal_tue);
            TextView weekWed = linearLayout.findViewById(R.id.cal_wed);
            TextView weekThu = linearLayout.findViewById(R.id.cal_thu);
            TextView weekFri = linearLayout.findViewById(R.id.cal_fri);
            TextView weekSat = linearLayout.findViewById(R.id.cal_sat);

            weekSun.setTextColor(Color.GRAY);
            weekMon.setTextColor(Color.BLACK);
            weekTue.setTextColor(Color.BLACK);
            weekWed.setTextColor(Color.BLACK);
            weekThu.setTextColor(Color.BLACK);
            weekFri.setTextColor(Color.BLACK);
            weekSat.setTextColor(Color.BLACK);
        } else {
            TextView weekSun = linearLayout.findViewById(R.id.cal_sun);
            TextView weekMon = linearLayout.findViewById(R.id.cal_mon);
            TextView weekTue = linearLayout.findViewById(R.id.cal_tue);
            TextView weekWed = linearLayout.findViewById(R.id.cal_wed);
            TextView weekThu = linearLayout.findViewById(R.id.cal_thu);
            TextView weekFri = linearLayout.findViewById(R.id.cal_fri);
            TextView weekSat = linearLayout.findViewById(R.id.cal_sat);

            weekSun.setTextColor(Color.parseColor(weekColorArray[0]));
            weekMon.setTextColor(Color.parseColor(weekColorArray[1]));
            weekTue.setTextColor(Color.parseColor(weekColorArray[2]));
            weekWed.setTextColor(Color.parseColor(weekColorArray[3]));
            weekThu.setTextColor(Color.parseColor(weekColorArray[4]));
            weekFri.setTextColor(Color.parseColor(weekColorArray[5]));
            weekSat.setTextColor(Color.parseColor(weekColorArray[6]));
        }
    }

    /**
     * Number of hour slots from the latest setScheduleTime. It is 0 before any call and after a
     * day with no hours, since each call starts a new list.
     */
    public int getTimeDataSize() {
        if (mDataset != null) return mDataset.size();

        return 0;
    }


    /**
     * Joins every schedule item except the last, each followed by dataType and a comma: items A,
     * B, C with dataType X give AX,BX,. Fewer than two items give an empty string. The item left
     * out is the one checkTime shows as the check-out day.
     */
    public String getReserveData(String dataType) {

        if (mCalView.getSchedulesItem() != null && mCalView.getSchedulesItem().size() >= 2) {
            String reserveData = "";

            for (int i = 0; i < mCalView.getSchedulesItem().size() - 1; i++) {
                String scheduleItem = mCalView.getSchedulesItem().get(i);

                reserveData = reserveData + scheduleItem + dataType + ",";
            }

            return reserveData;
        } else {
            return "";
        }
    }

    /**
     * Counts all items, including the last one that getReserveData leaves out.
     */
    public int getReserveDataCount() {

        if (mCalView.getSchedulesItem() != null)
            return mCalView.getSchedulesItem().size();
        else
            return 0;
    }

    /**
     * Fills the check-in/out texts from the calendar's schedule items, read as yyyyMMdd and shown
     * as MM-dd(EEE). The first item is check-in; the last is check-out when there are at least
     * two, otherwise a dash.
     */
    public void checkTime() {

        if (mCalView.getSchedulesItem() ==  null)
            return;

        Log.d("dev", "checkTime size : " + mCalView.getSchedulesItem().size());
        if (mCalView.getSchedulesItem().size() != 0) {
            Log.d("dev", "checkTime : " + Util.getStringToDateFromTimestamp(mCalView.getSchedulesItem().get(0).toString(), "yyyyMMdd", "MM-dd(EEE)"));

            mCheckInText.setText(Util.getStringToDateFromTimestamp(mCalView.getSchedulesItem().get(0).toString(), "yyyyMMdd", "MM-dd(EEE)"));

            if (mCalView.getSchedulesItem().size() > 1)
                mCheckOutText.setText(Util.getStringToDateFromTimestamp(mCalView.getSchedulesItem().get(mCalView.getSchedulesItem().size() - 1).toString(), "yyyyMMdd", "MM-dd(EEE)"));
            else
                mCheckOutText.setText("-");
        } else {
            mCheckInText.setText("-");
            mCheckOutText.setText("-");
        }
    }
}
