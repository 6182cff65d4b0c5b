/*
 * Binds each note into a row. It wires touch, click and long-click handlers, and the click
 * handlers send the row position and the note's JSON to script functions named in OnClickMethods.
 * It shows the decoded description with its URLs turned into FeedURLSpan links, and the decoded
 * creation stamp. Data storage and the load-more trigger come from BaseNoteAdapter, whose bind
 * step runs first for every row.
 */
package com.jalnovex.contact.client.component.list.NoteList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.FeedURLSpan;
import com.jalnovex.contact.client.component.list.common.model.Note;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

/**
 *  通知界面Adapter
 */

public class NoteAdapter_v1 extends BaseNoteAdapter {

    public NoteAdapter_v1(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            View v =
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.note_item_v1, parent, false);
            return new NoteViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Runs the base load-more check before this row is filled.
        super.onBindViewHolder(holder, position);

        //列表的每一项
        final Note item = mData.getNotice(position);

        if( item != null && holder instanceof NoteViewHolder){
            //按下时的背景效果
            View.OnTouchListener touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    //action==ACTION_DOWN表示item按下
                    if (action == MotionEvent.ACTION_DOWN) {
                        ((NoteViewHolder)holder).mLayout.setBackgroundColor(Color.parseColor("#80f4c7cd"));
                        // Restores a transparent background 200 ms after the press, so the
                        // highlight is a short flash even if the finger stays down.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ((NoteViewHolder)holder).mLayout.setBackgroundColor(Color.parseColor("#00000000"));
                            }
                        }, 200);
                    }
                    // Returning false leaves the touch unconsumed, so the click and long-click
                    // listeners still fire.
                    return false;
                }
            };

            //当点击了列表某一项
            View.OnClickListener clickListener=new View.OnClickListener() {
                public void onClick(View view) {
                    // The script function name is formed by prefixing "function." to the
                    // configured name; position and item are the values captured when this row was
                    // bound.
                    MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onListItemClick, position,item.toJson());
                }
            };
            //当长按列表某一项
            View.OnLongClickListener longClickListener=new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onListItemLongClick, position,item.toJson());
                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    return true;
                }
            };
            ((NoteViewHolder)holder).mLayout.setOnTouchListener(touchListener);
            ((NoteViewHolder)holder).mLayout.setOnClickListener(clickListener);
            ((NoteViewHolder)holder).mLayout.setOnLongClickListener(longClickListener);

            //取得通知的内容
            String desc = Util.decodeUrlQuery(item.getDescription());
            //设定显示内容
            ((NoteViewHolder)holder).mDesc.setText(desc, TextView.BufferType.SPANNABLE);
            //替换掉/r符号
            ((NoteViewHolder)holder).mDesc.setText(((NoteViewHolder)holder).mDesc.getText().toString().replace("\r", ""));

            //Url替换成链接
            Spannable buffer = (Spannable) ((NoteViewHolder)holder).mDesc.getText();
            // Only URLSpans already on the TextView's text are swapped. Each one keeps its start
            // and end, but a tap now goes through FeedURLSpan to the onClickLink script function.
            if(buffer != null){
                //提取URL设定链接
                URLSpan[] urls = ((NoteViewHolder)holder).mDesc.getUrls();
                for(URLSpan span : urls){
                    int start = buffer.getSpanStart(span);
                    int end = buffer.getSpanEnd(span);
                    // The old span is removed before the new one is set over the same range, so a
                    // single span handles the tap.
                    buffer.removeSpan(span);
                    FeedURLSpan feedSpan =
                        new FeedURLSpan(
                            span.getURL(),
                            "function." + onClickMethods.onClickLink,
                            uiObj
                        );
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from spreading to text inserted at
                    // either edge.
                    buffer.setSpan(feedSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            //生成日期
            ((NoteViewHolder)holder).mCreateStamp.setText(Util.decodeUrlQuery(item.getCreatedStamp()));
        }
    }
}
