/*
 * Full-screen viewer for one image: it reads a URL from the "larger_url" extra, lets Glide load it
 * into the single ImageView with the head drawable as placeholder, and closes itself when that
 * image is tapped.
 */
package com.belnelio.userlib.membership_data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.userlib.R;

public class LargeIconActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mLargeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_icon);
        hideOccupyView();
        initView();
    }

    private void initView() {
        mLargeIcon = (ImageView) findViewById(R.id.activity_large_icon);
        // The activity is the click listener, so a tap on the image lands in onClick below.
        mLargeIcon.setOnClickListener(this);
        Intent intent = getIntent();
        String url = intent.getStringExtra("larger_url");
        Glide.with(this).load(url).placeholder(R.mipmap.head).into(mLargeIcon);
    }

    @Override
    public void onClick(View view) {
        if (view == mLargeIcon) {
            finish();
        }
    }
}
