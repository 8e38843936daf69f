/*
 * Shows the about screen: loadContentView, called by the base titled activity, sets the title and
 * inflates a fixed layout straight into the parent it is given.
 */
package com.belnelio.userlib.set;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.userlib.R;

public class AboutHESActivity extends BaseActivityWithTitle {
    private View mView;

    @Override
    protected void loadContentView(ViewGroup parent) {
        setTitleText(R.string.about_hes);
        mView = LayoutInflater.from(this).inflate(R.layout.activity_about_hes, parent,true);
        initView(mView);
    }

    private void initView(View view) {

    }
}
