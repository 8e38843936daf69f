/*
 * A toggling drop-down menu with three entries. The constructor inflates the layout, passes the
 * window to DialogUtils.showSchedulePow and registers itself as click listener on each entry.
 * Reminder management is started for a result with request code 1 on the owning activity, and
 * registration is started plainly. Slogan setting is handed to whatever ISloganListener was
 * registered.
 */
package com.belnelio.schedulelib.pop_up;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnelio.commonlib.utils.DialogUtils;
import com.belnelio.schedulelib.R;
import com.belnelio.schedulelib.registration_event.RegistrationActivity;
import com.belnelio.schedulelib.remind_management.activity.RemindManagementActivity;

/**
 * @des 日程菜单弹窗
 */

public class ScheduleMenuPow extends PopupWindow implements View.OnClickListener {

    private TextView remind_management;
    private TextView activity_registration;
    private TextView slogan_set;
    private ISloganListener listener;
    /**
     * Kept as an Activity rather than a Context because startActivityForResult needs one; the
     * reminder screen's result returns to this activity under request code 1.
     */
    private Activity context;
    private View mContentView;

    public ScheduleMenuPow(Activity context) {
        super(context);
        this.context=context;
        initView(context);
    }

    private void initView(Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.schedule_menu_pow, null);
        setContentView(mContentView);

        DialogUtils.showSchedulePow(this);

        remind_management = mContentView.findViewById(R.id.remind_management);
        activity_registration = mContentView.findViewById(R.id.activity_registration);
        slogan_set = mContentView.findViewById(R.id.slogan_set);

        remind_management.setOnClickListener(this);
        activity_registration.setOnClickListener(this);
        slogan_set.setOnClickListener(this);
    }

    /**
     * Acts as a toggle: a second call while the menu is open closes it instead of showing it
     * again.
     */
    public void show(View anchor) {
        if (!isShowing()) {
            showAsDropDown(anchor);
        } else {
            dismiss();
        }

    }

    @Override
    public void onClick(View view) {
        // Dismissing first closes the menu for every tap, including a view that matches none of
        // the three entries below.
        dismiss();
        if (view == remind_management) {
            Intent intent=new Intent(context, RemindManagementActivity.class);
            context.startActivityForResult(intent,1);
        }
        if (view == activity_registration) {
            context.startActivity(new Intent(context, RegistrationActivity.class));
        }
        if (view == slogan_set) {
            // With no listener set, tapping the slogan entry only closes the menu.
            if (listener != null) {
                listener.OnSloganSet();
            }
        }
    }
    public void setISloganListener(ISloganListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the slogan entry; the menu does no slogan work itself.
     */
    public interface ISloganListener {
        void OnSloganSet();//标语设置
    }

}
