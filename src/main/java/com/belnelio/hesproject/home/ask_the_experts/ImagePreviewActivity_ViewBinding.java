/*
 * Wires the title bar's return button to ImagePreviewActivity.mReturnClick and removes that wiring
 * on unbind. The debouncing listener drops taps that follow too closely on an earlier one. unbind
 * throws if it is called twice.
 */
package com.belnelio.hesproject.home.ask_the_experts;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelio.hesproject.R;

public class ImagePreviewActivity_ViewBinding<T extends ImagePreviewActivity> implements Unbinder {
    protected T target;

    private View titleReturn;

    public ImagePreviewActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.title_return, "method 'mReturnClick'");
        this.titleReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mReturnClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The listener is removed before the view reference is dropped, so the button no longer
        // calls into the finished activity.
        this.titleReturn.setOnClickListener(null);
        this.titleReturn = null;
        this.target = null;
    }
}
