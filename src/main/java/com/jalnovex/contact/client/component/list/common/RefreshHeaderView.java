/*
 * Pull-to-refresh header that mirrors the load-more footer: it inflates the same loading layout
 * and rewrites one TextView as the swipe layout reports refresh stages through the SwipeTrigger
 * and SwipeRefreshTrigger callbacks. Prepare and reset show the plain "REFRESH" label, while
 * refresh, release and completion show the dotted one.
 */
package com.jalnovex.contact.client.component.list.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.jalnovex.contact.client.R;

public class RefreshHeaderView extends RelativeLayout implements SwipeRefreshTrigger, SwipeTrigger {
    TextView textView;

    public RefreshHeaderView(Context context) {
        super(context);
        inflate(context, R.layout.loading_layout, this);
        // The label is looked up only after inflation and is cleared, so nothing shows before the
        // first callback.
        textView = (TextView)findViewById(R.id.tvAnimation);
        textView.setText("");
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.loading_layout, this);
        textView = (TextView)findViewById(R.id.tvAnimation);
        textView.setText("");
    }

    @Override
    public void onRefresh() {
        textView.setText("... REFRESH ...");
        Log.d("REFRESH", "onRefresh");
    }

    @Override
    public void onPrepare() {
        textView.setText("REFRESH");
        Log.d("REFRESH", "onPrepare");
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        // This branch uses the opposite sign to the footer. During a manual drag, a positive
        // offset shows "REFRESH", and zero or negative shows the dotted label: yScrolled 30 gives
        // "REFRESH", while -10 gives "... REFRESH ...".
        if(isComplete || automatic) {
            textView.setText("... REFRESH ...");
        }else{
            if(yScrolled > 0) {
                textView.setText("REFRESH");
            } else {
                textView.setText("... REFRESH ...");
            }
        }
    }

    @Override
    public void onRelease() {
        textView.setText("... REFRESH ...");
        Log.d("REFRESH", "onRelease");
    }

    @Override
    public void onComplete() {
        textView.setText("... REFRESH ...");
        Log.d("REFRESH", "onComplete");
    }

    @Override
    public void onReset() {
        textView.setText("REFRESH");
        Log.d("REFRESH", "onReset");
    }
}
