/*
 * Base for dialogs with a caller-supplied layout: onCreate inflates the resource id, hands the
 * view to the subclass's convert for binding, and then makes it the content. The lookup helpers
 * search that view and return null before onCreate has run or when the layout id is 0.
 */
package com.belnelio.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelio.commonlib.R;

public abstract class BaseDialogPublic extends Dialog {

    private View view;
    private int layoutRes;
    private Context context;

    public BaseDialogPublic(Context context, int layoutRes) {
        super(context, R.style.BaseDialogStyle);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化视图和事件
     */
    private void init() {

        // With a layout id of 0, nothing is inflated, convert is not called and no content view is
        // set.
        if (layoutRes != 0) {
            view = LayoutInflater.from(context).inflate(layoutRes, null);
            convert(view);
            setContentView(view);
        }
    }

    public abstract void convert(View view);

    public void unShow(){
        dismiss();
    }


    public ImageView getImageView(int id) {
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }

    public TextView getTextView(int id) {
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }

}
