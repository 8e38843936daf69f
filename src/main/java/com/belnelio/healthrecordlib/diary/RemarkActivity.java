/*
 * Screen that only sets the "备注" title and inflates its layout into the container given by the
 * base titled activity.
 */
package com.belnelio.healthrecordlib.diary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.healthrecordlib.R;

public class RemarkActivity extends BaseActivityWithTitle {

    private View mView;

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText("备注");
        mView = LayoutInflater.from(this).inflate(R.layout.activity_remark, container,true);//加载布局文件
    }

}
