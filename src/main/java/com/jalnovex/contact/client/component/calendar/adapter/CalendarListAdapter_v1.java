/*
 * Binds each Schedule to a row inflated from calendar_list_item_v1, filling a colour tag, title,
 * description and a time of day from its timestamp. Taps and long presses anywhere on the row call
 * a script function through MOMLHelper with the row position and the schedule as JSON, the
 * function name coming from OnClickMethods. Row data itself is managed by the inherited list
 * helpers.
 */
package com.jalnovex.contact.client.component.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.calendar.model.Schedule;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class CalendarListAdapter_v1 extends BaseCalendarListAdapter{


    public CalendarListAdapter_v1(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.calendar_list_item_v1, viewGroup, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Read once and captured by both listeners, so the position and item they report are those
        // of this bind until the row is rebound.
        final Schedule item = mData.get(position);

        if (holder instanceof ScheduleViewHolder) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Target name is "function." followed by the configured handler, e.g. a
                    // handler of "onItem" calls "function.onItem".
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, item.toJson());
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, position, item.toJson());
                    // Returning true consumes the long press so no normal click is also delivered
                    // for the same gesture.
                    return true;
                }
            });

            ScheduleViewHolder scheduleHolder = (ScheduleViewHolder) holder;
            // getColor must return a string Color.parseColor accepts, such as "#RRGGBB"; anything
            // else makes this bind throw IllegalArgumentException.
            scheduleHolder.mTag.setBackgroundColor(Color.parseColor(item.getColor()));
            scheduleHolder.mTitle.setText(Util.decodeUrlQuery(item.getTitle()));
            scheduleHolder.mDesc.setText(Util.decodeUrlQuery(item.getDescription()));
            // The timestamp is concatenated into a string before being formatted with the 24-hour
            // pattern HH:mm.
            scheduleHolder.mDate.setText(Util.getDateFromTimestamp(item.getTimestamp() + "", "HH:mm"));


        }
    }


    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public Button mBtnTime;
        public LinearLayout mLayout;
        public View mTag;
        public TextView mTitle, mDesc, mDate;


        /**
         * Child views are looked up once when the holder is created, so each bind only sets values
         * on them.
         */
        public ScheduleViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.cal_item_main);
            mTag = itemView.findViewById(R.id.ivCalTag);
            mTitle = itemView.findViewById(R.id.tvCalTitle);
            mDesc = itemView.findViewById(R.id.tvCalDesc);
            mDate = itemView.findViewById(R.id.tvCalDate);
        }
    }
}
