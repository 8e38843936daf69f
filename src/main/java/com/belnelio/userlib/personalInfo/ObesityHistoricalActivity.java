/*
 * Shows a titled history screen by inflating a shared list layout into the container; no records
 * are loaded here.
 */
package com.belnelio.userlib.personalInfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.userlib.R;

public class ObesityHistoricalActivity extends BaseActivityWithTitle {

    private View mView;

    @Override
    protected void loadContentView(ViewGroup container) {
        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view_delete, container, true);
        setTitleText("历史记录");
    }
}
