/*
 * Wraps a month/week calendar view and a schedule list below it as a scriptable UI component.
 * createView inflates the layout and names the weekday headers. onInitialUpdate then reads the
 * component's attributes, sets the shared calendar styles, builds the list adapter and hooks date
 * changes. Schedules arrive through setDataSource and onRefresh, either as inline JSON or as a
 * POST response, and parseJson groups them into the schedules map keyed by yyyy-MM-dd. The list is
 * fed the selected day's entry from that map, and the script methods that add, remove and edit
 * entries keep that day's list and the adapter's rows at the same indexes.
 */
package com.jalnovex.contact.client.component.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.necer.ncalendar.calendar.NCalendar;
import com.necer.ncalendar.listener.OnCalendarChangedListener;
import com.necer.ncalendar.view.CalendarView;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.calendar.adapter.BaseCalendarListAdapter;
import com.jalnovex.contact.client.component.calendar.adapter.CalendarListAdapter_v1;
import com.jalnovex.contact.client.component.calendar.model.Schedule;
import com.jalnovex.contact.client.component.calendar.model.SchedulesResponse;
import org.fenmevex.moml.framework.pub.ui.MOMLPreCachingLayoutManager;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class CCalendar extends DefaultUIComponent {
    /**
     * Root of the inflated layout, set in createView; setWeekColor searches it for the weekday
     * header views.
     */
    LinearLayout linearLayout;
    private static final String TAG = CCalendar.class.getSimpleName();

    private NCalendar mCalView;

    private RecyclerView mCalListView;
    private BaseCalendarListAdapter mCalListAdapter;

    /**
     * Maps a day string (yyyy-MM-dd) to that day's schedules in arrival order. It is created in
     * onInitialUpdate and emptied on each parse that yields a schedules array. The list adapter's
     * row positions are indexes into one of these lists.
     */
    private HashMap<String, ArrayList<Schedule>> schedules;
    /**
     * Set while an onScroll script call is posted; scroll events that arrive meanwhile are dropped
     * until the posted runnable clears it.
     */
    private boolean isHandlingOnScroll;

    /**
     * Holds either inline JSON, recognized by a leading '{', or a request URL; it stays empty
     * until the dataSource attribute or setDataSource fills it.
     */
    private String dataSource = "";
    private String bgColor;
    private OnClickMethods onClickMethods = new OnClickMethods();
    public int mTopMargin = 0;

    @Override
    public ObjectApiInfo createObjectApiInfo() {
        // Registers the script-visible API; each method's argument count matches its Java
        // signature below, e.g. addSchedule takes 6 arguments and editSchedule 7.
        ObjectApiInfo objectApiInfo = ObjectApiInfo.createObjectApiInfo("CCALENDAR", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());

        objectApiInfo.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        objectApiInfo.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");

        objectApiInfo.registerMethod("setSelectedDate", null, 1, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("getSelectedDate", null, 0, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("addSchedule", null, 6, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("removeSchedule", null, 1, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("removeScheduleDate", null, 2, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("editSchedule", null, 7, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("setCalendarType", null, 1, "1.0.0", "1.0.0", "");

        return objectApiInfo;
    }

    /**
     * Uses the host object when it is an Activity, and otherwise falls back to the application's
     * current activity.
     */
    public Activity getActivity() {
        Activity activity;
        if (userObj instanceof Activity) {
            activity = (Activity) userObj;
        } else {
            activity = JalnovexApplication.getCurrentActivity();
        }
        return activity;
    }

    /**
     * Returns null when userObj is neither an activity proxy nor a MOMLView itself.
     */
    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy) userObj).getMomlView();
        } else if (userObj instanceof MOMLView) {
            return (MOMLView) userObj;
        }

        return null;
    }

    @Override
    public void onInitialUpdate() {
        // The steps below rely on createView having already run, since setWeekColor,
        // setSelectedDate and the state call use linearLayout and mCalView built there.
        super.onInitialUpdate();

        // The map must exist before setDataSource below, which may parse inline JSON right away
        // and fill it.
        schedules = new HashMap<>();

        Log.d("D/MOML", "init::" + uiObj.getFrameLayout().getWidth() + "," + uiObj.getFrameLayout().getHeight());
        String s = uiObj.getAttribute("bgColor");
        // setBgColor ignores values that do not start with '#', so a malformed attribute leaves
        // bgColor null rather than setting the white default.
        if(s != null && !s.isEmpty()) {
            this.setBgColor(s);
        } else {
            this.setBgColor("#ffffff");
        }

        this.setWeekColor(Util.getAttributeScript(uiObj, "weekColor"));

        s = uiObj.getAttribute("dataSource");
        if(s != null && !s.isEmpty()) {
            this.setDataSource(s);
        }

        // A missing or empty curDate selects today.
        this.setSelectedDate(uiObj.getAttribute("curDate"));

        s = uiObj.getAttribute("calendarType");
        // Only the literal "week", in any case, picks state 200; every other or missing value
        // picks 100.
        if("week".equalsIgnoreCase(s)) {
            mCalView.setState(200);
        } else {
            mCalView.setState(100);
        }

        // These CalendarView fields are static, so the values set here are shared by every
        // calendar in the process and the component initialized last decides them.
        // Color.parseColor and Integer.parseInt throw on malformed attribute text.
        String customCalendarColor = Util.getAttributeScript(uiObj, "calendarStyle");
        if(customCalendarColor != null) {
            CalendarView.mCalendarStyle = customCalendarColor;
        } else {
            CalendarView.mCalendarStyle = "v1";
        }

        String customCalendarSelectColor = Util.getAttributeScript(uiObj, "selectColor");
        if(customCalendarSelectColor != null) {
            CalendarView.mHollowCircleColor = Color.parseColor(customCalendarSelectColor);
        } else {
            CalendarView.mHollowCircleColor = Color.parseColor("#3674DA");
        }

        customCalendarSelectColor = Util.getAttributeScript(uiObj, "selectStrokeColor");
        if(customCalendarSelectColor != null) {
            CalendarView.mHollowCircleStrokeColor = Color.parseColor(customCalendarSelectColor);
        } else {
            CalendarView.mHollowCircleStrokeColor = Color.parseColor("#3674DA");
        }

        customCalendarSelectColor = Util.getAttributeScript(uiObj, "todayColor");
        if(customCalendarSelectColor != null) {
            CalendarView.mSelectCircleColor = Color.parseColor(customCalendarSelectColor);
        } else {
            CalendarView.mSelectCircleColor = Color.parseColor("#a0a0a0");
        }

        customCalendarSelectColor = Util.getAttributeScript(uiObj, "todayStrokeColor");
        if(customCalendarSelectColor != null) {
            CalendarView.mSelectCircleStrokeColor = Color.parseColor(customCalendarSelectColor);
        } else {
            CalendarView.mSelectCircleStrokeColor = Color.parseColor("#a0a0a0");
        }

        String customCalendarSelectSize = Util.getAttributeScript(uiObj, "circleSize");
        if(customCalendarSelectSize != null) {
            CalendarView.mSelectCircleRadius = Integer.parseInt(customCalendarSelectSize);
        } else {
            CalendarView.mSelectCircleRadius = 20;
        }

        customCalendarSelectColor = Util.getAttributeScript(uiObj, "itemTextColor");
        if(customCalendarSelectColor != null) {
            CalendarView.mItemTextColor = Color.parseColor(customCalendarSelectColor);
        } else {
            CalendarView.mItemTextColor = Color.parseColor("#000000");
        }

        customCalendarSelectColor = Util.getAttributeScript(uiObj, "solarTextColor");
        if(customCalendarSelectColor != null) {
            CalendarView.mSolarTextColor = Color.parseColor(customCalendarSelectColor);
        } else {
            CalendarView.mSolarTextColor = Color.parseColor("#000000");
        }

        String customCalendarSelectFontSize = Util.getAttributeScript(uiObj, "textSize");
        if(customCalendarSelectFontSize != null) {
            CalendarView.mSolarTextSize = Integer.parseInt(customCalendarSelectFontSize);
        } else {
            CalendarView.mSolarTextSize = 30f;
        }

        // The adapter is created only here, after setDataSource has already run. That is why
        // parseJson checks it for null, and why the lines below hand it the selected day's list,
        // which an inline data source may already have filled.
        mCalListAdapter = new CalendarListAdapter_v1(context, uiObj, onClickMethods);
        // Replaces the horizontal manager from createView with a vertical one that lays out three
        // screen heights beyond the visible area.
        MOMLPreCachingLayoutManager calLayoutManager = new MOMLPreCachingLayoutManager(context);
        calLayoutManager.setOrientation(RecyclerView.VERTICAL);
        calLayoutManager.setExtraLayoutSpace(Util.getScreenHeight(context) * 3);
        mCalListView.setLayoutManager(calLayoutManager);
        mCalListView.setAdapter(mCalListAdapter);
        if(mCalView.getDate() != null) {
            mCalListAdapter.setData(schedules.get(mCalView.getDate().toString("yyyy-MM-dd")));
        }

        // Stores the script function names; the callbacks below call "function." followed by the
        // stored name.
        this.onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        this.onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
        this.onClickMethods.setMethod("onClickLink", uiObj.getAttribute("onClickLink"));
        this.onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));
        this.onClickMethods.setMethod("onCalChange", uiObj.getAttribute("onCalChange"));

        mCalView.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChanged(DateTime dateTime) {
                // Reports the new day and its schedule count to the onCalChange script, using 0
                // for a day with no key. It then points the list at that day's schedules, which is
                // null for a day without entries.
                int schedulesLength = 0;
                if(schedules.get(dateTime.toString("yyyy-MM-dd")) != null) {
                    schedulesLength = schedules.get(dateTime.toString("yyyy-MM-dd")).size();
                }

                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCalChange, dateTime.toString("yyyy-MM-dd"), schedulesLength);

                mCalListAdapter.setData(schedules.get(dateTime.toString("yyyy-MM-dd")));
                mCalListView.requestLayout();
            }
        });
    }

    @Override
    public View createView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        linearLayout = (LinearLayout) inflater.inflate(R.layout.calendar_layout, null);

        mCalView = (NCalendar) linearLayout.findViewById(R.id.calendarview);
        mCalListView = (RecyclerView) linearLayout.findViewById(R.id.callistview);

        //캘린더 리스트 뷰
        LinearLayoutManager mCalListViewLayout = new LinearLayoutManager(context);
        // Temporary horizontal manager; onInitialUpdate swaps in a vertical one before any data is
        // shown.
        mCalListViewLayout.setOrientation(RecyclerView.HORIZONTAL);
        mCalListView.setLayoutManager(mCalListViewLayout);
        mCalListView.setBackgroundColor(Color.WHITE);
        mCalListView.setHasFixedSize(false);
        mCalListView.setNestedScrollingEnabled(true);

        Locale defaultLocale = Locale.getDefault();

        DateFormatSymbols defaultSymbols = new DateFormatSymbols(defaultLocale);
        // getShortWeekdays is indexed by Calendar.SUNDAY (1) through Calendar.SATURDAY (7), with
        // index 0 unused, so the headers take the default locale's short names starting from
        // Sunday.
        String[] weekdays = defaultSymbols.getShortWeekdays();

        TextView sun = (TextView) linearLayout.findViewById(R.id.cal_sun);
        sun.setText(weekdays[1]);

        TextView mon = (TextView) linearLayout.findViewById(R.id.cal_mon);
        mon.setText(weekdays[2]);

        TextView tue = (TextView) linearLayout.findViewById(R.id.cal_tue);
        tue.setText(weekdays[3]);

        TextView wed = (TextView) linearLayout.findViewById(R.id.cal_wed);
        wed.setText(weekdays[4]);

        TextView thu = (TextView) linearLayout.findViewById(R.id.cal_thu);
        thu.setText(weekdays[5]);

        TextView fri = (TextView) linearLayout.findViewById(R.id.cal_fri);
        fri.setText(weekdays[6]);

        TextView sat = (TextView) linearLayout.findViewById(R.id.cal_sat);
        sat.setText(weekdays[7]);

        return linearLayout;
    }

    public void setBgColor(String color) {
        // Only values beginning with '#' are kept; any other value leaves the previous color in
        // place.
        if(color.startsWith("#")) {
            this.bgColor = color;
        }
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public void setDataSource(String dataSource) {
        // Inline JSON is stored as given. In a URL every '|' becomes '&', e.g. 'list?a=1|b=2'
        // becomes 'list?a=1&b=2'. Either way, the data is loaded at once through onRefresh.
        if(dataSource.startsWith("{")) {
            this.dataSource = dataSource;
        } else {
            this.dataSource = dataSource.replace("|", "&");
        }

        this.onRefresh();
    }

    public String getDataSource() {
        return this.dataSource;
    }


    private void handleOnScroll(final int x, final int y) {
        if (!this.isHandlingOnScroll) {
            this.isHandlingOnScroll = true;
            final String onScroll = uiObj.getAttribute("onScroll");
            if (onScroll != null && !onScroll.isEmpty()) {

                final Handler handler = getMomlView().getHandler();
                // Posts the script call 10 ms later on the view's handler and clears the flag
                // inside it, so at most one call is pending and the scroll positions in between
                // are skipped.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MOMLHelper.runFunction(uiObj, onScroll, x, y);
                        isHandlingOnScroll = false;
                    }
                }, 10);
            }
        }
    }

    /**
     * Script-facing alias that reloads from the current dataSource.
     */
    public void refresh() {
        this.onRefresh();
    }

    public void onRefresh() {
        // Inline JSON is parsed synchronously, without any network request.
        if(this.dataSource.startsWith("{")) {
            this.parseJson(this.dataSource);
            return;
        }

        // POSTs to the URL with spaces encoded as %20. A response goes to parseJson; a failure
        // reports "fail" and "refresh|" followed by the error text to onLoadData.
        StringRequest myReq = new StringRequest(Request.Method.POST,
                this.dataSource.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("PostActivity", response);
                        parseJson(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "refresh|" + error.toString());
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Sends the cookies that the WebView cookie store holds for this exact URL as the
                // Cookie header.
                String url = this.getUrl();
                CookieManager manager = CookieManager.getInstance();

                String cookie = manager.getCookie(url);
                return Collections.singletonMap("Cookie", cookie);

            }
        };

        // The tag groups refresh requests in the shared Volley queue so they can be found by TAG +
        // "refresh", e.g. to cancel them.
        myReq.setTag(TAG + "refresh");
        JalnovexApplication.getRequestQueue().add(myReq);
    }

    /**
     * Rebuilds all state from one JSON payload. The map is cleared only when the payload has a
     * schedules array, so an empty or null result leaves the earlier data in place.
     */
    private void parseJson(String json) {
        Gson gson = new GsonBuilder().create();

        SchedulesResponse response = gson.fromJson(json, SchedulesResponse.class);
        if(response != null && response.getSchedules() != null) {
            schedules.clear();

            List<Schedule> orderedList = response.getSchedules();

            ArrayList<com.necer.ncalendar.utils.Schedule> calendarSchedules = new ArrayList<>();
            for(Schedule schedule : orderedList) {
                // Timestamps become epoch millisecond strings unless the format is "digit", which
                // is left untouched, or the parse fails, which keeps the original text.
                if(!schedule.getTimeformat().equalsIgnoreCase("digit")) {
                    String pattern = schedule.getTimeformat();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

                    Date date;
                    try {
                        date = simpleDateFormat.parse(schedule.getTimestamp());
                        schedule.setTimestamp("" + date.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Grouping happens before the default color is set, but the map holds this same
                // object, so the map entry also gets the "#000000" default.
                addScheduleItem(schedule);

                if(schedule.getColor() == null) {
                    schedule.setColor("#000000");
                }

                // The calendar's own schedule entry uses the title, or the description when the
                // title is empty.
                calendarSchedules.add(new com.necer.ncalendar.utils.Schedule(schedule.getTimestamp(),
                        (schedule.getTitle().length() == 0)?schedule.getDescription():schedule.getTitle(), Color.parseColor(schedule.getColor())));
            }

            // mCalListAdapter is still null when an inline data source is parsed from
            // onInitialUpdate.
            if(mCalView.getDate() != null && mCalListAdapter != null) {
                mCalListAdapter.setData(schedules.get(mCalView.getDate().toString("yyyy-MM-dd")));
            }
            mCalListView.requestLayout();

            // Marks every day that has at least one schedule, then passes the flat list for
            // drawing.
            mCalView.setPoint(new ArrayList<String>(schedules.keySet()));
            mCalView.setSchedules(calendarSchedules);
        }

        // Runs whether or not the payload parsed, always with "success". The second argument joins
        // both messages, e.g. "refresh|null|null" when Gson returned null, and the third is the
        // raw JSON.
        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "refresh|" + (response != null ? response.getResponseMessage() : null) + "|" + (response != null ? response.getErrorMessage() : null), json);
    }

    /**
     * As parseJson does: a timestamp not marked "digit" is parsed with its own pattern and
     * rewritten as epoch milliseconds; on a ParseException it stays as it is.
     */
    private static void toEpochTimestamp(Schedule schedule) {
        String timeformat = schedule.getTimeformat();
        if(timeformat != null && !timeformat.equalsIgnoreCase("digit")) {
            try {
                Date date = new SimpleDateFormat(timeformat).parse(schedule.getTimestamp());
                schedule.setTimestamp("" + date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void addScheduleItem(Schedule schedule) {
        // The key is the day that Util derives from the timestamp string in yyyy-MM-dd form, the
        // same form that getSelectedDate returns.
        String keyDate = Util.getDateFromTimestamp(schedule.getTimestamp() + "", "yyyy-MM-dd");

        if(schedules.containsKey(keyDate)) {
            ArrayList<Schedule> scheduleList = schedules.get(keyDate);
            scheduleList.add(schedule);
        } else {
            // Copied into a real ArrayList because Arrays.asList is fixed-size, and later appends
            // for this day would throw.
            ArrayList<Schedule> scheduleList = new ArrayList<Schedule>(Arrays.asList(schedule));
            schedules.put(keyDate, scheduleList);
        }
    }

    public String getSelectedDate() {
        // Expects the calendar to hold a date; setSelectedDate, called from onInitialUpdate,
        // always sets one.
        return mCalView.getDate().toString("yyyy-MM-dd");
    }

    public void setSelectedDate(String date) {
        if(date != null && !date.isEmpty()) {
            mCalView.setDate(date);
        } else {
            // Null or empty input selects today's date in the same yyyy-MM-dd form.
            mCalView.setDate(DateTime.now().toString("yyyy-MM-dd"));
        }
    }

    /**
     * The new schedule is appended to its day's list in the map and to the end of the visible
     * list, so both keep the same order.
     */
    public void addSchedule(String id, String timestamp, String timeformat, String title, String description, String color) {
        Schedule schedule = new Schedule();
        schedule.setId(id);
        schedule.setTimestamp(timestamp);
        schedule.setTimeformat(timeformat);
        schedule.setTitle(title);
        schedule.setDescription(description);
        schedule.setColor(color);

        // Converted before grouping so that the day key is computed from epoch milliseconds rather
        // than from the raw pattern text.
        toEpochTimestamp(schedule);

        addScheduleItem(schedule);

        String keyDate = Util.getDateFromTimestamp(schedule.getTimestamp() + "", "yyyy-MM-dd");
        // The row is shown only when the schedule falls on the selected day; otherwise it waits in
        // the map until that day is chosen.
        if(keyDate != null && keyDate.equals(getSelectedDate())) {
            mCalListAdapter.insertData(mCalListAdapter.getItemCount(), schedule);
        }
    }

    public void removeSchedule(int position) {
        // position indexes both the adapter and the day's list, so it must name a row of the
        // selected day. The row's own timestamp picks the map entry, and the same index is removed
        // from both.
        if(mCalListAdapter.getItemCount() > position) {
            Schedule schedule = mCalListAdapter.getData(position);
            String keyDate = Util.getDateFromTimestamp(schedule.getTimestamp() + "", "yyyy-MM-dd");

            if(schedules.get(keyDate) != null) {
                ArrayList<Schedule> scheduleList = schedules.get(keyDate);
                scheduleList.remove(position);

                mCalListAdapter.removeDataAt(position);
            }
        }
    }

    public void removeScheduleDate(String date, int position) {
        // date must use the map's yyyy-MM-dd key form. The map entry changes for any day, but the
        // visible list changes only when date is the selected day (case-insensitive).
        if(schedules.get(date) != null) {
            ArrayList<Schedule> scheduleList = schedules.get(date);
            scheduleList.remove(position);
        }

        if(date.equalsIgnoreCase(getSelectedDate())) {
            if(mCalListAdapter.getItemCount() > position) {
                mCalListAdapter.removeDataAt(position);
            }
        }
    }

    public void editSchedule(int position, String id, String timestamp, String timeformat, String title, String description, String color) {
        Schedule schedule = new Schedule();
        schedule.setId(id);
        schedule.setTimestamp(timestamp);
        schedule.setTimeformat(timeformat);

        schedule.setTitle(title);
        schedule.setDescription(description);
        schedule.setColor(color);

        // Converted first so that the stored replacement carries epoch milliseconds, like every
        // other parsed entry.
        toEpochTimestamp(schedule);

        // The map entry comes from the day of the row being replaced, not from the new timestamp,
        // so the replacement stays under the old day at the same index.
        String keyDate = Util.getDateFromTimestamp(mCalListAdapter.getData(position).getTimestamp()+"", "yyyy-MM-dd");
        ArrayList<Schedule> scheduleList = schedules.get(keyDate);
        scheduleList.set(position, schedule);

        mCalListAdapter.editData(position, schedule);
    }

    public void setCalendarType(String type) {
        // Any value other than "week", in any case, switches to month view.
        if(type.equalsIgnoreCase("week")) {
            mCalView.toWeek();
        } else {
            mCalView.toMonth();
        }
    }

    public void setWeekColor(String weekColor) {
        // Needs at least seven comma-separated colors, Sunday first, and ignores any beyond seven.
        // A null or empty value, or fewer than seven colors, falls back to a gray Sunday and black
        // for the other days.
        if(weekColor != null && !weekColor.isEmpty()) {
            String[] colors = weekColor.split(",");

            if(colors.length >= 7) {
                TextView sun = (TextView) linearLayout.findViewById(R.id.cal_sun);
                sun.setTextColor(Color.parseColor(colors[0]));

                TextView mon = (TextView) linearLayout.findViewById(R.id.cal_mon);
                mon.setTextColor(Color.parseColor(colors[1]));

                TextView tue = (TextView) linearLayout.findViewById(R.id.cal_tue);
                tue.setTextColor(Color.parseColor(colors[2]));

                TextView wed = (TextView) linearLayout.findViewById(R.id.cal_wed);
                wed.setTextColor(Color.parseColor(colors[3]));

                TextView thu = (TextView) linearLayout.findViewById(R.id.cal_thu);
                thu.setTextColor(Color.parseColor(colors[4]));

                TextView fri = (TextView) linearLayout.findViewById(R.id.cal_fri);
                fri.setTextColor(Color.parseColor(colors[5]));

                TextView sat = (TextView) linearLayout.findViewById(R.id.cal_sat);
                sat.setTextColor(Color.parseColor(colors[6]));

                return;
            }
        }

        TextView sun = (TextView) linearLayout.findViewById(R.id.cal_sun);
        sun.setTextColor(Color.GRAY);

        TextView mon = (TextView) linearLayout.findViewById(R.id.cal_mon);
        mon.setTextColor(Color.BLACK);

        TextView tue = (TextView) linearLayout.findViewById(R.id.cal_tue);
        tue.setTextColor(Color.BLACK);

        TextView wed = (TextView) linearLayout.findViewById(R.id.cal_wed);
        wed.setTextColor(Color.BLACK);

        TextView thu = (TextView) linearLayout.findViewById(R.id.cal_thu);
        thu.setTextColor(Color.BLACK);

        TextView fri = (TextView) linearLayout.findViewById(R.id.cal_fri);
        fri.setTextColor(Color.BLACK);

        TextView sat = (TextView) linearLayout.findViewById(R.id.cal_sat);
        sat.setTextColor(Color.BLACK);
    }
}
