/*
 * Shows each string row as a rounded button inflated from calendar_list_item_v2 and lets the user
 * select one at a time. Each string is split on "-": the first piece is the button text, the
 * second is what the script handlers receive. A tap stores the position in the inherited
 * row_index, rebinds every row so only that button is drawn selected, and then calls a script
 * function through MOMLHelper. The selected and plain looks come from a StateListDrawable built on
 * every bind.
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
import com.jalnovex.contact.client.component.calendar.view.RoundDrawable;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class CalendarListAdapter_v2 extends BaseStaffScheduleByDayListAdapter{

    private String selectedBgColor;
    private  String selectedStrokeColor;


    /**
     * Both colour strings go to Color.parseColor on every bind, so they must be in a form it
     * accepts or binding throws IllegalArgumentException.
     */
    public CalendarListAdapter_v2(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods, String selectedBgColor, String selectedStrokeColor) {
        super(context, uiObj, onClickMethods);
        this.selectedBgColor = selectedBgColor;
        this.selectedStrokeColor = selectedStrokeColor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.calendar_list_item_v2, viewGroup, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final String item = mData.get(position);
        // The string needs at least one "-" for splitText[1] to exist: "A-B" shows "A" and passes
        // "B", and "A-B-C" still passes "B".
        final String[] splitText = item.toString().split("-");

        final RoundDrawable roundDrawable = new RoundDrawable(Color.parseColor("#e9ebec"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), 80, 10,10);
        final RoundDrawable roundDrawableWhite = new RoundDrawable(Color.parseColor(selectedStrokeColor), Color.parseColor(selectedBgColor), Color.parseColor(selectedBgColor), 80, 10,10);

        StateListDrawable buttonDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the selected entry must
        // precede the empty state set, which matches any state and acts as the fallback.
        buttonDrawable.addState(new int[] { android.R.attr.state_selected }, roundDrawableWhite);
        buttonDrawable.addState(new int[0], roundDrawable);


        if (holder instanceof ScheduleViewHolder) {
            ScheduleViewHolder scheduleHolder = (ScheduleViewHolder) holder;

            scheduleHolder.mBtnTime.setBackground(buttonDrawable);
            scheduleHolder.mBtnTime.setText(splitText[0]);

            scheduleHolder.mBtnTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Recording the tapped position then refreshing all rows lets every
                            // bind compare against row_index, which also clears the previously
                            // selected button.
                            row_index = position;
                            notifyDataSetChanged();
                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, splitText[1]);
                        }
                    });


            scheduleHolder.mBtnTime.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long presses pass the same position and second piece but do not change the
                    // selection; returning true keeps a click from following.
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, position, splitText[1]);
                    return true;
                }
            });

            // Both branches are needed because holders are recycled: a holder last bound as
            // selected would otherwise keep that state at its new position.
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
         * Views are found once per holder so that binding only updates the button.
         */
        public ScheduleViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.cal_item_main);
            mBtnTime = itemView.findViewById(R.id.btnTime);

        }
    }
}
