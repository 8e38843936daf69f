/*
 * Chat input view that adds only a constructor to ChatInput, so the click and text-change
 * callbacks it declares must be supplied by ChatInput.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.input;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.belnelio.hesproject.home.ask_the_experts.im_chat.presenter.ChatInput;


public class InputLayout extends ChatInput implements View.OnClickListener, TextWatcher{


    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
