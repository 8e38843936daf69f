/*
 * Shows the usage instructions page by setting a literal title and inflating a fixed layout
 * directly into the parent the base activity passes in.
 */
package com.belnelio.userlib.set;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.userlib.R;

public class InstructionsActivity extends BaseActivityWithTitle {
    @Override
    protected void loadContentView(ViewGroup parent) {
        setTitleText("使用说明");
        LayoutInflater.from(this).inflate(R.layout.activity_instructions, parent,true);
    }
}
