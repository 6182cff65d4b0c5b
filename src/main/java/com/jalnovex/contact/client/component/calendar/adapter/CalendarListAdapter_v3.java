/*
 * Shows each ResevableTime as a time button inflated from calendar_list_item_v3, disabled and
 * greyed out unless its availability flag is "Y". One button at a time can be selected: a tap
 * stores its position in the inherited row_index, rebinds every row, and calls the script function
 * named by onSubListItemClick with that position and the item's able time. The button's look comes
 * from a StateListDrawable whose selected, enabled and fallback entries combine selection and
 * availability.
 */
package com.jalnovex.contact.client.component.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.calendar.model.ResevableTime;
import com.jalnovex.contact.client.component.calendar.view.RoundDrawable;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class CalendarListAdapter_v3 extends BaseReservableMinListAdapter{

    private String selectedBgColor;
    private  String selectedStrokeColor;

    /**
     * The two colour strings are parsed with Color.parseColor on each bind, so they must be in a
     * format it accepts.
     */
    public CalendarListAdapter_v3(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods, String selectedBgColor, String selectedStrokeColor) {
        super(context, uiObj, onClickMethods);
        this.selectedBgColor = selectedBgColor;
        this.selectedStrokeColor = selectedStrokeColor;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.calendar_list_item_v3, viewGroup, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final ResevableTime item = mData.get(position);

        final RoundDrawable roundDrawable = new RoundDrawable(Color.parseColor("#e9ebec"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), 0, 10,10);
        final RoundDrawable roundDrawableWhiteDisabled  = new RoundDrawable(Color.parseColor("#e9ebec"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), 0, 10,10);
        final RoundDrawable roundDrawableWhite = new RoundDrawable(Color.parseColor(selectedStrokeColor), Color.parseColor(selectedBgColor), Color.parseColor(selectedBgColor), 0, 10,10);

        StateListDrawable buttonDrawable = new StateListDrawable();
        // Entries are tried in order: a selected button gets the selected look, an enabled
        // unselected one the second entry, and a disabled one matches only the empty state set at
        // the end.
        buttonDrawable.addState(new int[] { android.R.attr.state_selected }, roundDrawableWhite);
        buttonDrawable.addState(new int[] { android.R.attr.state_enabled }, roundDrawable);
        buttonDrawable.addState(new int[0], roundDrawableWhiteDisabled);





        if (holder instanceof ScheduleViewHolder) {
            ScheduleViewHolder scheduleHolder = (ScheduleViewHolder) holder;

            scheduleHolder.mBtnTime.setBackground(buttonDrawable);
            scheduleHolder.mBtnTime.setText(Util.getDateFromTimestamp(item.getAbleTime() + "", "hh:mm"));

            // getIsAble must not be null since equals is called on it; any value other than "Y",
            // including "y", disables the button.
            if(!item.getIsAble().equals("Y")){
                scheduleHolder.mBtnTime.setEnabled(false);
                scheduleHolder.mBtnTime.setTextColor(Color.parseColor("#dadada"));

            }else{

                // Both branches set enabled state and text colour because a recycled holder would
                // otherwise keep those from the row it showed before.
                scheduleHolder.mBtnTime.setEnabled(true);
                scheduleHolder.mBtnTime.setTextColor(Color.parseColor("#000000"));

            }

            // A disabled button does not react to taps, so only rows flagged "Y" can become
            // selected through this listener.
            scheduleHolder.mBtnTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            row_index = position;
                            notifyDataSetChanged();
                            // Passes the unformatted able time, not the text shown on the button.
                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onSubListItemClick, position, item.getAbleTime());
                        }
                    });

            // Selection is reapplied on every bind for the same recycling reason, so only the
            // button at row_index appears selected.
            if(row_index == position) {
                scheduleHolder.mBtnTime.setSelected(true);
            }
            else {
                scheduleHolder.mBtnTime.setSelected(false);
            }
        }
    }


    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {

        public Button mBtnTime;
        public LinearLayout mLayout;


        /**
         * The button is found under btnMin once per holder, so each bind only restyles it.
         */
        public ScheduleViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.cal_item_main);
            mBtnTime = itemView.findViewById(R.id.btnMin);

        }
    }
}
