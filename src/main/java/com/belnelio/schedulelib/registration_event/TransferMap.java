/*
 * Offers navigation to a stored coordinate in one of two external map apps, through a bottom sheet
 * that appears as soon as the object is built. The constructor splits the coordinate and calls
 * setMap. Each sheet item uses isAvilible to check whether the target app's package is installed.
 * It then either starts a navigation intent built from the split coordinate, or shows a toast and
 * opens the app's store page.
 */
package com.belnelio.schedulelib.registration_event;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belvotix.bottomDialog.BottomDialog;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.schedulelib.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class TransferMap {
    private String mCoordinate;
    private Context mContext;
    /**
     * Reused and overwritten by each launch.
     */
    private Intent intent = new Intent();
    /**
     * Starts empty so it is never null; it is filled only when the constructor receives a
     * non-empty coordinate.
     */
    private String[] mSplitcoordinate = {};

    public TransferMap(Context context, String coordinate) {
        mContext = context;
        mCoordinate = coordinate;
        // A null or empty coordinate leaves the split array empty and shows no sheet.
        if (!TextUtils.isEmpty(coordinate)) {
            // The expected form is "longitude,latitude": index 0 is sent as longitude and index 1
            // as latitude, so "116.4,39.9" gives lat=39.9 and lon=116.4 in the navigation URI. A
            // value without a comma yields one element, and indexing [1] then throws
            // ArrayIndexOutOfBoundsException when an item is chosen.
            mSplitcoordinate = mCoordinate.split(",");
            setMap();
        }
    }

    private void setMap() {
        new BottomDialog(mContext)
                .addItemSheet(R.string.badidu_map, new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int position) {
                        baiduMap();
                    }
                })
                .addItemSheet(R.string.autonavi_map, new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int position) {
                        autonaviMap();
                    }
                })
                .setCancel(new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int position) {

                    }
                })
                .show();
    }

    private void baiduMap() {
        boolean avilible = isAvilible(mContext, "com.baidu.BaiduMap");
        if (avilible) {
            try {
                // Intent.getIntent parses an intent: URI, so the part after # sets the scheme and
                // the target package of the resulting Intent; the destination is given latitude
                // first.
                intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + mSplitcoordinate[1] + "," + mSplitcoordinate[0] + "|name:我的目的地" +        //终点
                        "&src=大悦城#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                mContext.startActivity(intent);

            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        } else {
            ToastUtil.showToast(mContext, R.string.uninstalled_baidu_map);
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }
    }

    private void autonaviMap() {
        boolean avilible = isAvilible(mContext, "com.autonavi.minimap");
        if (avilible) {
            try {
                // Builds a direct scheme URI for the app, with latitude and longitude as separate
                // parameters.
                intent = Intent.getIntent("androidamap://navi?sourceApplication=appname&poiname=我的目的地" +
                        "&lat=" + mSplitcoordinate[1] + "&lon=" + mSplitcoordinate[0] + "&dev=0");
                mContext.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(mContext, R.string.uninstalled_autonavi_map);
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }
    }

    private void googleMap() {
        boolean avilible = isAvilible(mContext, "com.google.android.apps.maps");
        if (avilible) {
            Uri uri = Uri.parse("google.navigation:q=" + mSplitcoordinate[1] + "," + mSplitcoordinate[0] + ", + Sydney +Australia");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.google.android.apps.maps");
            mContext.startActivity(intent);
        } else {
            ToastUtil.showToast(mContext, R.string.uninstalled_goole_map);
            Uri uri = Uri.parse("market://details?id=com.google.android.apps.maps");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }
    }

    /**
     * Collects the names of every installed package and checks whether the given one is among
     * them; a null package list gives false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

}
