/*
 * Builds a bottom-anchored action-sheet dialog: a row per added item, an optional title and a
 * cancel button. The constructor inflates the layout and wires the cancel paths, so every setter
 * can be used straight after construction. addItemSheet calls queue items in order, and show()
 * turns them into clickable rows. An item click dismisses the dialog and passes the item's
 * position to that item's listener. The cancel button, back key or outside touch send -1 to the
 * cancel listener instead.
 */
package com.belvotix.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvotix.provinceCitySelect.utils.Field;
import com.belvotix.provincecity.alltool.R;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog {

    private Context context;
    private Dialog dialog;
    private TextView tv_title;
    private TextView tv_cancel;
    private View viewLine;
    private LinearLayout lLayout_content;
    private ScrollView scrollView;
    private boolean hasTitle = false;
    private int height;// 每个Item高度
    private Display display;
    /**
     * Created on the first addItemSheet call; while it is null or empty, show() displays the
     * dialog with no item rows.
     */
    private List<SheetItem> list;
    /**
     * Cancel listener shared by the cancel button and the dialog's cancel event; each of them
     * calls it with -1.
     */
    private SheetListener sheetListener;
    private Field field;

    /**
     * The names are hex strings passed to Color.parseColor when rows are built; setName changes
     * the enum constant itself, so every dialog using it sees the new value.
     */
    public enum SheetColor {
        Blue("#00a652"), Red("#FD4A2E");

        private String name;

        SheetColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public BottomDialog(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 45 dp to pixels with rounding: at density 2.0 it gives (int) 90.5 = 90 px, at
        // 1.5 it gives (int) 68.0 = 68 px.
        height = (int) (45 * density + 0.5f);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Runs here so tv_cancel, tv_title and dialog exist before any chained setter touches
        // them.
        Builder();
    }

    public BottomDialog setCancel(SheetListener sheetListener) {
        this.sheetListener = sheetListener;
        return this;
    }

    /**
     * The color is a packed ARGB color int as setTextColor expects, not a resource id.
     */
    public BottomDialog setCancel(SheetListener sheetListener, int color) {
        this.sheetListener = sheetListener;
        tv_cancel.setTextColor(color);
        return this;
    }

    public BottomDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BottomDialog setCancelableColor(int color) {
        tv_cancel.setTextColor(color);
        return this;
    }

    /**
     * Raw pixels, unlike the dp-based default; it only affects rows built by a later show().
     */
    public BottomDialog setItemHeight(int height) {
        this.height = height;
        return this;
    }
    public BottomDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    private BottomDialog Builder() {
        field=new Field();
        View view = LayoutInflater.from(context).inflate(
                field.getLayoutId(context,"dialog_bottom_select"), null);
        // Stretches the content to the full display width so the sheet spans the screen.
        view.setMinimumWidth(display.getWidth());
        tv_cancel = (TextView) view.findViewById(field.getViewId(context,"tv_cancel"));
        viewLine = view.findViewById(field.getViewId(context,"view_line"));
        tv_title = (TextView) view.findViewById(field.getViewId(context,"tv_title"));
        lLayout_content = (LinearLayout) view.findViewById(field.getViewId(context,"lLayout_content"));
        scrollView = (ScrollView) view.findViewById(field.getViewId(context,"sLayout_content"));
        dialog = new Dialog(context, field.getStyleId(context,"ActionSheetDialogStyle"));
        dialog.setContentView(view);
        // Fires on back key or outside touch (when allowed), but not on dismiss(), so it does not
        // double up with the cancel button path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (sheetListener != null) {
                    sheetListener.setOnSheet(-1);
                }
            }
        });
        // dismiss() does not reach the OnCancelListener, so this click reports -1 itself.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (sheetListener != null) {
                    sheetListener.setOnSheet(-1);
                }
            }
        });
// 获取Dialog布局参数
        Window dialogWindow = dialog.getWindow();
        // Anchors the window to the bottom-left with zero offsets; together with the minimum width
        // this puts the sheet flush along the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public BottomDialog setTitle(String title) {
        // hasTitle tells setSheetView a title sits above the items, so the first item takes a
        // middle background instead of a top one.
        hasTitle = true;
        tv_title.setText(title);
        viewLine.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public BottomDialog setTitleColor(int color) {
        tv_title.setTextColor(color);
        return this;
    }

    public BottomDialog setTitleSize(int size) {
        tv_title.setTextSize(size);
        return this;
    }

    /**
     * name is a string resource id, shown via TextView.setText(int); the item's index is the count
     * of items added before it.
     */
    public BottomDialog addItemSheet(int name, SheetListener sheetListener) {
        if (list == null) {
            list = new ArrayList<SheetItem>();
        }
        list.add(new SheetItem(name, sheetListener, null));
        return this;
    }

    /**
     * Same effect as setCancel(SheetListener); a later call replaces the earlier listener.
     */
    public BottomDialog addCancel(SheetListener sheetListener) {
        this.sheetListener = sheetListener;
        return this;
    }
    public BottomDialog addCancel(SheetListener sheetListener,int color) {
        this.sheetListener = sheetListener;
        tv_cancel.setTextColor(color);
        return this;
    }
    public BottomDialog addItemSheet(int name, SheetListener sheetListener,
                                     SheetColor sheetColor) {
        if (list == null) {
            list = new ArrayList<SheetItem>();
        }
        list.add(new SheetItem(name, sheetListener, sheetColor));
        return this;
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Each call clears lLayout_content and builds the item rows again.
        lLayout_content.removeAllViews();
        setSheetView();
        dialog.show();
    }

    /**
     * 设置Item
     */
    private void setSheetView() {
        // Builds one row per queued item into lLayout_content; show() clears the container first,
        // so repeated shows do not duplicate rows.
        if (list != null && list.size() > 0) {
            int size = list.size();
            // From seven items on, the scroll view is capped at half the display height, e.g. 960
            // px on a 1920 px tall display, so the list scrolls instead of growing.
            if (size >= 7) {
                LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                mParams.height = display.getHeight() / 2;
                scrollView.setLayoutParams(mParams);
            }
            for (int i = 0; i < size; i++) {
                final int index = i;
                final SheetItem item = list.get(i);
                final SheetListener sheetlistener = item.sheetListener;
                TextView textView = new TextView(context);
                textView.setText(item.name);
                textView.setTextSize(18);
                textView.setGravity(Gravity.CENTER);
                // Picks a drawable by position to round the right corners: a lone item gets the
                // bottom shape under a title or the single shape without one; three items give
                // middle, middle, bottom with a title and top, middle, bottom without.
                if (size == 1) {
                    if (hasTitle) {
                        textView.setBackgroundResource(context.getResources().getIdentifier("dialog_bottom_select", "drawable", context.getPackageName()));
                    } else {
                        textView.setBackgroundResource(getId("dialog_sinle_select",context));
                    }
                } else {
                    if (hasTitle) {
                        if (i < size - 1) {
                            textView.setBackgroundResource(getId("dialog_middle_select",context));
                        } else {
                            textView.setBackgroundResource(getId("dialog_bottom_select",context));
                        }
                    } else {
                        if (i == 0) {
                            textView.setBackgroundResource(getId("dialog_top_select",context));
                        } else if (i < size - 1) {
                            textView.setBackgroundResource(getId("dialog_middle_select",context));
                        } else if (i == size - 1) {
                            textView.setBackgroundResource(getId("dialog_bottom_select",context));
                        }
                    }

                    // Adds a 1 px gray divider before every row but the first, only when there are
                    // two or more items; three items get two dividers.
                    if (i != 0) {
                        TextView line_txt = new TextView(context);
                        line_txt.setBackgroundColor(context.getResources().getColor(R.color.actionsheet_gray));
                        line_txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        lLayout_content.addView(line_txt);
                    }
                }

                // Items added without a color fall back to SheetColor.Blue.
                if (item.sheetColor == null) {
                    textView.setTextColor(Color.parseColor(SheetColor.Blue
                            .getName()));
                } else {
                    textView.setTextColor(Color.parseColor(item.sheetColor
                            .getName()));
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);

                textView.setLayoutParams(params);
                // Dismisses before invoking the item's listener, so the listener may open another
                // dialog or activity.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        sheetlistener.setOnSheet(index);
                    }
                });
                lLayout_content.addView(textView);
            }
        }
    }

    /**
     * Resolves a layout id by reflecting on packName's generated R$layout class; returns 0 when
     * the class is not found.
     */
    public int setLayCls(String packName, String cls, String fieldName) {
        Class<?> layoutClass = null;
        try {
            layoutClass = Class.forName(packName + ".R$layout");
            return setCls(layoutClass, fieldName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same lookup against R$id; 0 when the class or field is missing.
     */
    public int setIdCls(String packName, String cls, String fieldName) {
        Class<?> idClass = null;
        try {
            idClass = Class.forName(packName + ".R$id");
            return setCls(idClass, fieldName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Resolves a drawable by name in the context's own package; getIdentifier yields 0 when no
     * such drawable exists.
     */
    private int getId(String drawableName,Context context){
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    /**
     * Reads a public static int field by name; the argument to getInt is ignored for static
     * fields. Any lookup or access failure is printed and yields 0.
     */
    public int setCls(Class<?> cls, String fieldName) {
        try {
            return cls.getField(fieldName).getInt(cls);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Item实体
     */
    class SheetItem {
        SheetColor sheetColor;
        int name;
        SheetListener sheetListener;

        /**
         * Holds one row: a string resource id, its own listener and an optional text color.
         */
        public SheetItem(int name, SheetListener sheetListener,
                         SheetColor color) {
            super();
            this.sheetColor = color;
            this.name = name;
            this.sheetListener = sheetListener;
        }
    }

    /**
     * index is the item's position for item clicks and -1 for every cancel path.
     */
    public interface SheetListener {
        public void setOnSheet(int index);
    }
}
