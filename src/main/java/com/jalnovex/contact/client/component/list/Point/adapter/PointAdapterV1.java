/*
 * Binds rows of a point and stamp history list, where each position may hold a Point, a Stamp or
 * both, taken from the inherited mData. onBindViewHolder fills the date, store name, signed amount
 * and type label, and sets a row click that runs the MOML function "function." plus the configured
 * item-click name with the position and the record's JSON. onCreateViewHolder saves the layout's
 * default date text size and store-name max lines. Binding uses them to restore rows that an
 * earlier bind without a store name had shrunk, so a holder must be created by this adapter before
 * any bind. The inherited expiry flag picks the expiry date over the creation date.
 */
package com.jalnovex.contact.client.component.list.Point.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.Point;
import com.jalnovex.contact.client.component.list.common.model.Stamp;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class PointAdapterV1 extends BasePointAdapter {
    /**
     * Default date text size in pixels, read from the inflated layout and reapplied with
     * COMPLEX_UNIT_PX.
     */
    private float mDateTextSize;
    /**
     * Default store-name line limit from the layout, reapplied after a bind without a store name
     * collapses the view.
     */
    private int mStoreNameMaxLines;

    public PointAdapterV1(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }
    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        if(viewType == 1){
            View v =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.points_v1, parent,false);
            BasePointAdapter.PointViewHolder vh = new BasePointAdapter.PointViewHolder((v));
            // Captured on every creation; each holder comes from the same layout, so the values
            // stay the same.
            mDateTextSize = vh.mDate.getTextSize();
            mStoreNameMaxLines = vh.mStoreName.getMaxLines();
            return vh;
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Both records are looked up; when both are non-null, the stamp block runs second and
        // overwrites every view and the click listener set here.
        final Point item = mData.getPoint(position);
        final Stamp stamp = mData.getStamp(position);
        BasePointAdapter.PointViewHolder mHolder = (PointViewHolder) holder;

        if(holder instanceof BasePointAdapter.PointViewHolder){

            if(item != null) {

                // The listener is replaced on each bind because holders are recycled; position and
                // item are captured final for the closure.
                mHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, item.toJson());
                    }
                });

                // With a store name, the date is shown small and grey under the name; without one,
                // the date alone takes the row in larger black text.
                if (item.getStoreName() != null) {
                    if (expiry) {
                        // The timestamp is passed as a string via + "", and the expiry form shows
                        // the day only, followed by the expiry label.
                        mHolder.mDate.setText(Util.getDateFromTimestamp(item.getExpiredDate() + "", "yyyy/MM/dd") + " " + context.getResources().getString(R.string.expiry));
                    } else {
                        mHolder.mDate.setText(Util.getDateFromTimestamp(item.getCreatedStamp()+"", "yyyy/MM/dd HH:mm"));
                    }
                    mHolder.mDate.setTextColor(Color.parseColor("#a5a5a5"));
                    mHolder.mDate.setVisibility(View.VISIBLE);
                    // Undoes a setTextSize(15) from an earlier store-less bind on this recycled
                    // holder.
                    mHolder.mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDateTextSize);
                    mHolder.mStoreName.setText(Util.decodeUrlQuery(item.getStoreName()));
                    // setHeight(0) in the else branch pins both min and max height, so the minimum
                    // is cleared and setMaxLines replaces the fixed maximum.
                    mHolder.mStoreName.setMinHeight(0);
                    mHolder.mStoreName.setMaxLines(mStoreNameMaxLines);
                    mHolder.mStoreName.setTextColor(Color.parseColor("#000000"));
                    mHolder.mStoreName.setVisibility(View.VISIBLE);
                } else {
                    if (expiry) {
                        mHolder.mDate.setText(Util.getDateFromTimestamp(item.getExpiredDate() + "", "yyyy/MM/dd HH:mm") + " " + context.getResources().getString(R.string.expiry));
                    } else {
                        mHolder.mDate.setText(Util.getDateFromTimestamp(item.getCreatedStamp()+"", "yyyy/MM/dd HH:mm"));
                    }
                    mHolder.mDate.setTextColor(Color.parseColor("#000000"));
                    // The single-argument setTextSize uses scaled pixels, unlike the pixel value
                    // restored above.
                    mHolder.mDate.setTextSize(15);
                    mHolder.mDate.setVisibility(View.VISIBLE);
                    // The store name is hidden and its height is forced to 0, which the store-name
                    // branch must undo on reuse.
                    mHolder.mStoreName.setVisibility(View.GONE);
                    mHolder.mStoreName.setHeight(0);
                }

                // Zero counts as a gain, so 0.0 shows as "+0 P" in red; negative values get no
                // prefix and rely on the sign in Util.comma's output.
                if (item.getPoint() >= 0.0) {
                    mHolder.mPoint.setTextColor(Color.parseColor("#FF4B48"));
                    mHolder.mPoint.setText("+" + Util.comma(item.getPoint()) + " P");
                } else {
                    mHolder.mPoint.setTextColor(Color.parseColor("#a1a1a1"));
                    mHolder.mPoint.setText(Util.comma(item.getPoint()) + " P");
                }

                // The returned id is a string resource, so setText(int) resolves it to localized
                // text.
                mHolder.mPointType.setText(getPointType(item.getPointType()));
            }
            // Same layout rules as the point block, but the amount is an unsigned count whose sign
            // comes from the use type.
            if(stamp != null){

                mHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, stamp.toJson());
                    }
                });

                if (stamp.getStoreName() != null) {
                    if (expiry) {
                        mHolder.mDate.setText(Util.getDateFromTimestamp(stamp.getExpiredDate() + "", "yyyy/MM/dd") + " " + context.getResources().getString(R.string.expiry));
                    } else {
                        mHolder.mDate.setText(Util.getDateFromTimestamp(stamp.getCreatedStamp() + "", "yyyy/MM/dd HH:mm"));
                    }
                    mHolder.mDate.setTextColor(Color.parseColor("#a5a5a5"));
                    mHolder.mDate.setVisibility(View.VISIBLE);
                    mHolder.mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDateTextSize);
                    mHolder.mStoreName.setText(Util.decodeUrlQuery(stamp.getStoreName()));
                    mHolder.mStoreName.setMinHeight(0);
                    mHolder.mStoreName.setMaxLines(mStoreNameMaxLines);
                    mHolder.mStoreName.setTextColor(Color.parseColor("#000000"));
                    mHolder.mStoreName.setVisibility(View.VISIBLE);

                } else {
                    if (expiry) {
                        mHolder.mDate.setText(Util.getDateFromTimestamp(stamp.getExpiredDate() + "", "yyyy/MM/dd HH:mm") + " " + context.getResources().getString(R.string.expiry));
                    } else {
                        mHolder.mDate.setText(Util.getDateFromTimestamp(stamp.getCreatedStamp() + "", "yyyy/MM/dd HH:mm"));
                    }
                    mHolder.mDate.setTextColor(Color.parseColor("#000000"));
                    mHolder.mDate.setTextSize(15);
                    mHolder.mDate.setVisibility(View.VISIBLE);
                    mHolder.mStoreName.setVisibility(View.GONE);
                    mHolder.mStoreName.setHeight(0);
                }

                // getUseType must be non-null; "A" shows a red "+" count, and any other type shows
                // a grey "-" count, so a count of 3 with type "S" reads "-3 S".
                if (stamp.getUseType().equals("A")) {
                    mHolder.mPoint.setTextColor(Color.parseColor("#FF4B48"));
                    mHolder.mPoint.setText("+" + Util.comma(stamp.getCount()) + " S");
                } else {
                    mHolder.mPoint.setTextColor(Color.parseColor("#a1a1a1"));
                    mHolder.mPoint.setText("-" + Util.comma(stamp.getCount()) + " S");
                }

                mHolder.mPointType.setText(getStampType(stamp.getUseType()));
            }
        }
    }

    /**
     * Maps a one-letter point type to its label resource; null and unlisted codes fall back to
     * point_type_D.
     */
    private int getPointType(String pointType) {
        if (pointType != null) {
            switch (pointType) {
                case "D":
                    return R.string.point_type_D;
                case "I":
                    return R.string.point_type_I;
                case "O":
                    return R.string.point_type_O;
                case "R":
                    return R.string.point_type_R;
                case "T":
                    return R.string.point_type_T;
                case "A":
                    return R.string.point_type_A;
                case "W":
                    return R.string.point_type_W;
                case "Y":
                    return R.string.point_type_Y;
                case "Z":
                    return R.string.point_type_Z;
                case "F":
                    return R.string.point_type_F;
                case "G":
                    return R.string.point_type_G;
                case "X":
                    return R.string.point_type_X;
                case "V":
                    return R.string.point_type_V;
                case "E":
                    return R.string.point_type_E;
                case "L":
                    return R.string.point_type_L;
                case "C":
                    return R.string.point_type_C;
                case "M":
                    return R.string.point_type_M;
                case "S":
                    return R.string.point_type_S;
            }
        }
        return R.string.point_type_D;
    }

    /**
     * Maps a stamp use type to a label resource, with null and unlisted codes falling back to
     * point_type_D.
     */
    private int getStampType(String stampType) {
        if (stampType != null) {
            switch (stampType) {
                case "I":
                    return R.string.stamp_type_I;
                case "Y":
                    return R.string.point_type_Y;
                case "Z":
                    return R.string.stamp_type_Z;
                case "A":
                    return R.string.stamp_type_A;
                case "S":
                    return R.string.stamp_type_S;
                case "X":
                    return R.string.stamp_type_X;
                case "W":
                    return R.string.point_type_W;
            }
        }
        return R.string.point_type_D;
    }
}
