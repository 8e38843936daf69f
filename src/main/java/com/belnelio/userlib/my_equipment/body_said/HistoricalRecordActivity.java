/*
 * Titled activity whose content is the shared recycler-with-delete layout; since attachToRoot is
 * true, inflate returns and mView stores the container, not the inflated root.
 */
package com.belnelio.userlib.my_equipment.body_said;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.userlib.R;

public class HistoricalRecordActivity extends BaseActivityWithTitle{

    private View mView;

    @Override
    protected void loadContentView(ViewGroup container) {

        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view_delete,container,true);
    }
}
