/*
 * Stand-in for stfalcon chatkit (no registry serves it), written from the app's calls in ChatList,
 * CommentList and ExMessageInput: a text field between an attachment button (shown once an
 * AttachmentsListener is set) and a send button that hands the typed text to the InputListener.
 * The field is emptied when the listener returns true.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class MessageInput extends RelativeLayout {
    protected ImageButton attachmentButton;
    private final ImageButton sendButton;
    private final EditText input;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);

        attachmentButton = new ImageButton(context);
        attachmentButton.setId(View.generateViewId());
        attachmentButton.setImageResource(android.R.drawable.ic_input_add);
        attachmentButton.setVisibility(GONE);
        attachmentButton.setOnClickListener(v -> {
            if (attachmentsListener != null) {
                attachmentsListener.onAddAttachments();
            }
        });
        LayoutParams attachLp = new LayoutParams(size, size);
        attachLp.addRule(ALIGN_PARENT_START);
        attachLp.addRule(CENTER_VERTICAL);
        addView(attachmentButton, attachLp);

        sendButton = new ImageButton(context);
        sendButton.setId(View.generateViewId());
        sendButton.setImageResource(android.R.drawable.ic_menu_send);
        sendButton.setOnClickListener(v -> submit());
        LayoutParams sendLp = new LayoutParams(size, size);
        sendLp.addRule(ALIGN_PARENT_END);
        sendLp.addRule(CENTER_VERTICAL);
        addView(sendButton, sendLp);

        input = new EditText(context);
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        input.setMaxLines(4);
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEND) {
                return false;
            }
            submit();
            return true;
        });
        LayoutParams inputLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputLp.addRule(END_OF, attachmentButton.getId());
        inputLp.addRule(START_OF, sendButton.getId());
        inputLp.addRule(CENTER_VERTICAL);
        addView(input, inputLp);
    }

    private void submit() {
        CharSequence text = input.getText();
        if (inputListener != null && !TextUtils.isEmpty(text) && inputListener.onSubmit(text)) {
            input.setText("");
        }
    }

    public EditText getInputEditText() {
        return input;
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    public void setAttachmentsListener(AttachmentsListener listener) {
        attachmentsListener = listener;
        attachmentButton.setVisibility(listener == null ? GONE : VISIBLE);
    }
}
