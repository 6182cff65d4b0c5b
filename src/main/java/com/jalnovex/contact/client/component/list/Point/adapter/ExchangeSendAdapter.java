/*
 * Fills exchange rows for the sending side of an exchange list, on top of BaseExchangeAdapter's
 * data handling and paging. Each bind first lets the base class run its load-more check, then
 * reads the Exchange at that position. It writes the recipient's phone number, send time, decoded
 * store name, amount with reward type and a status label into the recycled holder. Tapping a row
 * runs the function named by onClickMethods.onListItemClick on uiObj with the row position and the
 * item's JSON.
 */
package com.jalnovex.contact.client.component.list.Point.adapter;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.model.Exchange;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.Locale;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class ExchangeSendAdapter extends BaseExchangeAdapter {

    public ExchangeSendAdapter(Context _context, MOMLUIObject _uiObject, OnClickMethods _onClicks) {
        super(_context, _uiObject, _onClicks);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Builds holders for view type 1, the only type the base class returns.
        if (viewType == 1) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.exchange_send, viewGroup, false);
            return new BaseExchangeAdapter.ExchangeViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Runs first so that binding the last row still requests the next page.
        super.onBindViewHolder(holder, position);

        final Exchange item = mData.getExchange(position);

        if (holder instanceof BaseExchangeAdapter.ExchangeViewHolder) {
            BaseExchangeAdapter.ExchangeViewHolder mHolder = (BaseExchangeAdapter.ExchangeViewHolder) holder;
            if (item != null) {
                // Replaced on every bind since holders are recycled; the captured position and
                // item make a tap on row 5 pass 5 and that row's JSON to the configured function.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick,
                                position, item.toJson());
                    }
                };
                mHolder.mLayout.setOnClickListener(listener);

                // On the sending side the counterpart shown is the recipient, formatted using the
                // device's default country.
                mHolder.mPhoneNumber.setText(PhoneNumberUtils.formatNumber(item.getRecvPhoneNumber(), Locale.getDefault().getCountry()));
                // The numeric send time is converted to a string and shown as yyyy/MM/dd HH:mm.
                mHolder.mDate.setText(Util.getDateFromTimestamp(item.getSendTime() + "", "yyyy/MM/dd HH:mm"));
                mHolder.mStoreName.setText(Util.decodeUrlQuery(item.getStoreName()));
                mHolder.mPoint.setText(Util.comma(item.getTransRewardValue()) + item.getRewardType());

                // Each known status code sets its label and returns; BC and SM use send-side
                // wording, while AR, CR and PW share labels with the receive adapter.
                switch (item.getStatus()) {
                    case "AR":
                        mHolder.mStatus.setText(R.string.exchange_type_AR);
                        return;
                    case "BC":
                        mHolder.mStatus.setText(R.string.exchange_type_BC_Send);
                        return;
                    case "CR":
                        mHolder.mStatus.setText(R.string.exchange_type_CR);
                        return;
                    case "PW":
                        mHolder.mStatus.setText(R.string.exchange_type_PW);
                        return;
                    case "SM":
                        mHolder.mStatus.setText(R.string.exchange_type_SM_Send);
                        return;
                }
                // Other codes clear the label so a recycled holder does not show the previous
                // row's status.
                mHolder.mStatus.setText("");
            }
        }
    }
}
