/*
 * Builds a side-panel dialog anchored to the right edge and offers lookups into its inflated view
 * tree. The constructor inflates the layout and sets up the window once. After that, the getters
 * walk fixed child indexes from the root, so they depend on the layout's exact nesting and child
 * order.
 */
package norbelor.com.dialoganimation.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelio.commonlib.utils.UIUtils;

import norbelor.com.dialoganimation.R;

public class RightDialogSidePull extends Dialog {
    private Context mCotext;
    private RelativeLayout mContentView;
    private OnClickListener onClickListener;


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    interface OnClickListener {
        void onClick(int position);
    }

    public RightDialogSidePull(Context context) {
        super(context, R.style.DialogRightSidePull);
        mCotext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent, so the window sizing set below decides the
        // panel's size.
        mContentView = (RelativeLayout) LayoutInflater.from(mCotext).inflate(
                R.layout.dialog_right_side_pull, null);
        setContentView(mContentView);
        Window window = getWindow();
        // Right gravity plus a fixed width and full height make the window a vertical strip along
        // the right edge.
        window.setGravity(Gravity.RIGHT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // TYPE_APPLICATION_OVERLAY only exists from Android O on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Overlay window types let the dialog show without an activity window, but they need
            // the overlay permission to be granted.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        //设置显示动画
        window.setWindowAnimations(R.style.BottomPopAnimation1);
        window.setLayout(UIUtils.dip2px(mCotext, 280.0F), WindowManager.LayoutParams.MATCH_PARENT);

    }

    public LinearLayout getLinearLayout(int position) {
        // The root's first child holds the rows. The child at index 1 of the chosen row is
        // returned, so position indexes rows directly.
        LinearLayout row = (LinearLayout) ((LinearLayout) mContentView.getChildAt(0)).getChildAt(position);
        return (LinearLayout) row.getChildAt(1);
    }

    public EditText getEditTextId(int position, int end) {
        // Rows are taken at even indexes starting at 2, so position 0 gives row 2 and position 1
        // gives row 4. Inside the row's field container, end 0 gives child 0 and end 1 gives child
        // 2.
        LinearLayout row = (LinearLayout) ((LinearLayout) mContentView.getChildAt(0)).getChildAt((position + 1) * 2);
        LinearLayout fields = (LinearLayout) row.getChildAt(1);
        return (EditText) fields.getChildAt(end * 2);
    }

    public TextView getTextId(int position) {
        // Labels sit in the root's second child and are indexed directly by position. An
        // out-of-range position makes getChildAt return null.
        LinearLayout labels = (LinearLayout) mContentView.getChildAt(1);
        return (TextView) labels.getChildAt(position);
    }
}
