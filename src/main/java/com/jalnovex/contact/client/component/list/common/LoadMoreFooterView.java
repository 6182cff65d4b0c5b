/*
 * Footer view for a swipe-to-load list that inflates the shared loading layout and changes the
 * text of one TextView as the swipe layout reports load-more stages through the SwipeTrigger and
 * SwipeLoadMoreTrigger callbacks. Prepare and reset show the plain "MORE" label, while loading,
 * release and completion show the dotted one. That label is the only state the callbacks share.
 */
package com.jalnovex.contact.client.component.list.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.jalnovex.contact.client.R;

public class LoadMoreFooterView extends RelativeLayout implements SwipeTrigger, SwipeLoadMoreTrigger {
    TextView textView;

    public LoadMoreFooterView(Context context) {
        super(context);
        // The layout must be inflated before findViewById, because the label lives in it. The text
        // starts empty until the first callback sets it.
        inflate(context, R.layout.loading_layout, this);
        textView = (TextView)findViewById(R.id.tvAnimation);
        textView.setText("");
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.loading_layout, this);
        textView = (TextView)findViewById(R.id.tvAnimation);
        textView.setText("");
    }

    private AnimationDrawable frameAnimation;

    @Override
    public void onLoadMore() {
        textView.setText("... MORE ...");
        Log.d("REFRESH", "onRefresh");
    }

    @Override
    public void onPrepare() {
        textView.setText("MORE");
        Log.d("REFRESH", "onPrepare");
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        // A finished or automatic load always shows the dotted label. During a manual drag, a
        // negative offset shows the plain label and zero or positive shows the dotted one:
        // yScrolled -40 gives "MORE", while 0 or 25 gives "... MORE ...".
        if(isComplete || automatic) {
            textView.setText("... MORE ...");
        }else{
            if(yScrolled < 0) {
                textView.setText("MORE");
            } else {
                textView.setText("... MORE ...");
            }
        }
    }

    @Override
    public void onRelease() {
        textView.setText("... MORE ...");
        Log.d("REFRESH", "onRelease");
    }

    @Override
    public void onComplete() {
        textView.setText("... MORE ...");
        Log.d("REFRESH", "onComplete");
    }

    @Override
    public void onReset() {
        textView.setText("MORE");
        Log.d("REFRESH", "onReset");
    }
}
