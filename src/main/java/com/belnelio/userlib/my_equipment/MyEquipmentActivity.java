/*
 * Equipment menu screen: it inflates two rows into the titled container and, on a tap, starts the
 * body-fat scale screen for one row and the bracelet screen for the other.
 */
package com.belnelio.userlib.my_equipment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.userlib.R;
import com.belnelio.userlib.intelligent_bracelet.IntelligentBraceletActivity;
import com.belnelio.userlib.my_equipment.body_said.BodySaidActivity;

public class MyEquipmentActivity extends BaseActivityWithTitle {
    private View mView;
    private RelativeLayout mBodySaidRelative;
    private RelativeLayout mIntelligentBraceletRelative;


    @Override
    protected void loadContentView(ViewGroup viewGroup) {
        setTitleText(R.string.my_equipment);
        // Inflating with attachToRoot true places the layout inside viewGroup and returns
        // viewGroup, so mView is the container.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_my_equipment, viewGroup, true);
        initView(mView);
    }

    private void initView(View view) {
        mBodySaidRelative = (RelativeLayout) view.findViewById(R.id.body_said_relative);
        mIntelligentBraceletRelative = (RelativeLayout) view.findViewById(R.id.intelligent_bracelet_relative);
        mBodySaidRelative.setOnClickListener(this);
        mIntelligentBraceletRelative.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the two checks below then match only the rows
        // registered in initView.
        super.onClick(view);
        if (mBodySaidRelative == view) {
            startActivity(new Intent(this, BodySaidActivity.class));
        }
        if (mIntelligentBraceletRelative == view) {
            startActivity(new Intent(this, IntelligentBraceletActivity.class));
        }
    }
}
