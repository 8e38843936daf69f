/*
 * Chat input bar inflated from a layout. It swaps the send and add buttons as text appears or
 * clears, shows or hides the extra panel and keyboard through setInputMode, and forwards send,
 * image and photo taps to the ChatView. The ChatView must be set before any tap does something,
 * and after removeChatView taps and edits reach nothing.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belnelio.hesproject.R;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.mode.ChatView;

/**
 * 聊天输入栏：文字输入和发送；"+" 展开相册、拍照
 */
public class ChatInput extends LinearLayout implements View.OnClickListener, TextWatcher {

    public enum InputMode {
        NONE,
        TEXT,
        MORE,
    }

    private final EditText mEditText;
    private final View mSend;
    private final View mAdd;
    private final View mMorePanel;
    private ChatView chatView;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        mEditText = findViewById(R.id.chat_input_text);
        mSend = findViewById(R.id.chat_input_send);
        mAdd = findViewById(R.id.chat_input_add);
        mMorePanel = findViewById(R.id.chat_input_more);
        mEditText.addTextChangedListener(this);
        mEditText.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        findViewById(R.id.chat_input_image).setOnClickListener(this);
        findViewById(R.id.chat_input_photo).setOnClickListener(this);
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public void removeChatView() {
        chatView = null;
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setInputMode(InputMode mode) {
        // Only MORE shows the panel; TEXT and NONE hide it.
        mMorePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        // NONE and MORE both hide the soft keyboard, while TEXT leaves it as it is.
        if (mode != InputMode.TEXT) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Even the panel toggle waits for a ChatView, so the bar does nothing before setChatView.
        if (chatView == null) {
            return;
        }
        if (v == mEditText) {
            // Tapping the text field switches to TEXT, which also closes the extra panel.
            setInputMode(InputMode.TEXT);
        } else if (v == mSend) {
            chatView.sendText();
        } else if (v == mAdd) {
            // Toggles the panel: an open panel closes to NONE, and a closed one opens as MORE.
            setInputMode(mMorePanel.getVisibility() == VISIBLE ? InputMode.NONE : InputMode.MORE);
        } else if (v.getId() == R.id.chat_input_image) {
            chatView.sendImage();
        } else if (v.getId() == R.id.chat_input_photo) {
            chatView.sendPhoto();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 有文字时显示"发送"，否则显示"+"
        boolean empty = TextUtils.isEmpty(s);
        mSend.setVisibility(empty ? GONE : VISIBLE);
        mAdd.setVisibility(empty ? VISIBLE : GONE);
        // Runs on every edit that leaves text rather than once per typing burst, so sending() is
        // called many times while the user types.
        if (!empty && chatView != null) {
            chatView.sending();
        }
    }
}
