/*
 * Shows a help screen with a call button. The button asks PermissionUtils for CALL_PHONE, and
 * PermissionUtils reports back through permission(int), which starts a direct phone call.
 * onDestroy clears the listener, so the utility holds no reference to this activity once it is
 * destroyed.
 */
package com.belnelio.hesproject.home.science_move;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotix.utils.PermissionUtils;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.hesproject.R;

public class OrderHelpActivity extends BaseActivityWithTitle implements PermissionUtils.RequestPermissionListener {

    //	 权限工具类
    private PermissionUtils permissionUtils;

    @Override
    protected void loadContentView(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_orderhelp,
                container, true);
        setTitleText("滨海新区科学动指导中心");
        //权限请求
        permissionUtils = new PermissionUtils();
        view.findViewById(R.id.tv_call_phone).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_call_phone) {
            //权限请求
            permissionUtils.setPermissionUtils(this, new String[]{"android.permission.CALL_PHONE"}, 2, this);
        }

    }

    /**
     * ACTION_CALL places the call without a dialer confirmation and needs CALL_PHONE. This method
     * does no permission check of its own, so the lint warning is suppressed. It relies on being
     * reached through the request made in onClick.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void permission(int requestCode) {
        startActivity(new Intent(
                Intent.ACTION_CALL, Uri.parse("tel:" + "10000000000")));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        permissionUtils.setRequestPermissionListener(null);
    }
}
