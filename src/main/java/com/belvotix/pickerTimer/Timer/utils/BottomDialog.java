/*
 * Static helpers wrap a caller's layout view in a Dialog styled with BottomDialog and show it,
 * either docked at the bottom at full screen width or centered at a fixed pixel width picked by
 * SDK level. Every create method stores its dialog in bottonDialog, so Dismiss and show always act
 * on the most recently created one and need a create call first. createCenterPosition also
 * registers its dialog in map under a caller-chosen integer, and the position methods look dialogs
 * up there.
 */
package com.belvotix.pickerTimer.Timer.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.belvotix.provincecity.alltool.R;

import java.util.HashMap;
import java.util.Map;

public abstract class BottomDialog {
    private static AlertDialog dialog;
    private static Dialog bottonDialog;
    private static Intent intent;

    /**
     * Filled only by createCenterPosition. Putting a position that is already present replaces the
     * old dialog without dismissing it.
     */
    private static Map<Integer, Dialog> map = new HashMap<>();

    /**
     * This dismisses every registered dialog and empties the registry.
     */
    public static void Alldismiss(){
        for (Dialog d : map.values()) {
            if (d != null) {
                d.dismiss();
            }
        }
        map.clear();
    }

    public static void create(Context activity, final View layout){
        bottonDialog = new Dialog(activity, R.style.BottomDialog);
        bottonDialog.setContentView(layout);
        // setContentView comes first because it gives the view layout params; only the width is
        // then overridden.
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Full display width in pixels, for example 1080 on a 1080-pixel-wide screen.
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels ;
        layout.setLayoutParams(layoutParams);
        bottonDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottonDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottonDialog.show();
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest dip. For example, 301 px at density
        // 2.0 gives 150.5 + 0.5 = 151.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Works like createCenter, but adds a Lollipop width tier and keeps the dialog reachable
     * through position after later creates overwrite bottonDialog.
     */
    public static void createCenterPosition(Context activity, final View layout,final int position){
        bottonDialog = new Dialog(activity, R.style.BottomDialog);
        bottonDialog.setContentView(layout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // These are raw pixels, not scaled by density: 400 below KitKat, 600 up to Lollipop, and
        // 800 otherwise.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            layoutParams.width = 200*2;
        }else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
            layoutParams.width = 300*2;
        }else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
            layoutParams.width = 400*2;
        }else{
            layoutParams.width = 400*2;
        }
        layout.setLayoutParams(layoutParams);
        bottonDialog.getWindow().setGravity(Gravity.CENTER);
        bottonDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottonDialog.show();
        map.put(position,bottonDialog);
    }

    public static void createCenter(Context activity, final View layout){
        bottonDialog = new Dialog(activity, R.style.BottomDialog);
        bottonDialog.setContentView(layout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            layoutParams.width = 200*2;
        }else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
            layoutParams.width = 400*2;
        }else{
            layoutParams.width = 400*2;
        }
        layout.setLayoutParams(layoutParams);
        bottonDialog.getWindow().setGravity(Gravity.CENTER);
        bottonDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottonDialog.show();
    }


    /**
     * This can close a dialog that is also registered in map if it was the last one created.
     */
    public static void Dismiss(){
        if(bottonDialog.isShowing()){
            bottonDialog.dismiss();
        }
    }

    public static boolean isEmtory(int position){
        return map.get(position) != null;
    }

    /**
     * Returns true only for a registered dialog that is not showing, for example after
     * dismissPosition hid it. Unregistered positions give false.
     */
    public static boolean isShowPosition(int position){
        if(map.get(position) != null)
            return !map.get(position).isShowing();
        return false;
    }

    /**
     * The position must be registered. The entry stays in map afterwards, so isEmtory still
     * returns true for it.
     */
    public static void dissmiss(int position){
        map.get(position).cancel();
        map.get(position).dismiss();
    }
    public static void showPosition(int position){
        map.get(position).show();
    }

    public static void dismissPosition(int position){
        if(map.get(position).isShowing()){
            // hide keeps the dialog and its window, so showPosition can bring it back.
            map.get(position).hide();
        }
    }

    public static void show(){
        bottonDialog.show();
    }

}
