/*
 * Bottom-anchored dialog for entering how much of a food was eaten, where it was eaten (at home or
 * out) and in which unit (grams or portions), then handing the rounded amount to a listener. The
 * constructor stores its arguments and builds the view. initView wires the click handlers first
 * and then sets the initial choices by calling performClick, so those handlers alone set
 * localPosition, localType, the colours and the unit label. An optional record bean prefills the
 * amount and unit. afterTextChanged keeps at most one decimal point, and the confirm handler
 * validates, rounds, dismisses and reports.
 */
package norbelor.com.dialoganimation.drink;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;

import java.math.BigDecimal;

import norbelor.com.dialoganimation.R;
import norbelor.com.dialoganimation.bean.DiaryDetailsData;
import norbelor.com.dialoganimation.exercise.DiaryListParams;

/**
 * Acts as the click listener for the confirm button and as the text watcher for the amount field.
 */
public class AddFoodDialog extends Dialog implements View.OnClickListener, TextWatcher {
    private Context mCotext;
    private View mContentView;
    private OnClickListener onClickListener;
    private TextView tvDialogTitle;
    private String[] mealNames = {"早餐", "午餐", "晚餐", "加餐"};
    private TextView eatingAtHome;
    private TextView eatingOut;
    private EditText edit;
    /**
     * The default is overwritten by the constructor argument before initView reads it.
     */
    private int localPosition = 1;//1:在家吃，2：外出吃
    private TextView sumHundred;
    private TextView addFoodGram;
    private TextView addFoodShare;
    /**
     * Set only by the unit option handlers; initView selects portions first.
     */
    private int localType = 0;//0：按克，1：按份
    private double standardWeight;
    private int type = 0;
    private String foodDrinkId;
    /**
     * Energy shown in the header; the confirm handler's local num is a different value that
     * shadows this field.
     */
    private double num;
    private TextView tvAddFoodDialogEnergy;
    private DiaryListParams.DietRecordsBean bean;

    /**
     * context also supplies the resources read by changeColor. bean may be null, which means no
     * amount or unit is prefilled.
     */
    public AddFoodDialog(Context context, String foodDrinkId, int type, double standardWeight, double num, int localPosition, DiaryListParams.DietRecordsBean bean) {
        super(context, R.style.DialogStyle);
        mCotext = context;
        this.standardWeight = standardWeight;
        this.localPosition = localPosition;
        this.type = type;
        this.foodDrinkId = foodDrinkId;
        this.num = num;
        this.bean = bean;
        initView();
    }

    private void initView() {
        // The layout is inflated with a null parent, so the window size is set explicitly below.
        mContentView = LayoutInflater.from(mCotext).inflate(R.layout.add_food_dialog, null);
        setContentView(mContentView);
        tvAddFoodDialogEnergy = mContentView.findViewById(R.id.tv_add_food_dialog_energy);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomPopAnimation);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The int cast truncates, e.g. num 123.9 is shown as 123.
        tvAddFoodDialogEnergy.setText("热量" + (int) num + "千卡");
        mContentView.findViewById(R.id.tv_sure).setOnClickListener(this);
        edit = mContentView.findViewById(R.id.edit);
        edit.addTextChangedListener(this);
        eatingAtHome = mContentView.findViewById(R.id.eating_at_home);
        eatingOut = mContentView.findViewById(R.id.eating_out);
        addFoodGram = mContentView.findViewById(R.id.add_food_gram);
        addFoodShare = mContentView.findViewById(R.id.add_food_share);
        sumHundred = mContentView.findViewById(R.id.sum_hundred);
        tvDialogTitle = mContentView.findViewById(R.id.tv_dialog_title);
        if (type > 0) {
            // type is 1-based into mealNames, so valid values are 1 to 4. A value of 0 or less leaves
            // the layout's title unchanged, and a value above 4 throws.
            tvDialogTitle.setText(TimeUtils.getTimeStemp(DiaryDetailsData.instance().timeStep, "MM月dd日") + "/" + mealNames[type - 1]);
        }
        mContentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        eatingAtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localPosition = 1;
                changeColor(eatingAtHome, eatingOut);
            }
        });
        eatingOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localPosition = 2;
                changeColor(eatingOut, eatingAtHome);
            }
        });
        addFoodGram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is built from standardWeight truncated to an int, e.g. 100.0 gives
                // 每100克.
                sumHundred.setText("每" + (int) standardWeight + "克");
                localType = 0;
                changeColor(addFoodGram, addFoodShare);
            }
        });
        addFoodShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sumHundred.setText("每份");
                localType = 1;
                changeColor(addFoodShare, addFoodGram);
            }
        });
        // Without foodDrinkId the gram option is hidden, but INVISIBLE still keeps its space in the
        // layout.
        if (TextUtils.isEmpty(foodDrinkId)) {
            addFoodGram.setVisibility(View.INVISIBLE);
        }
        // performClick runs the handlers above, so the field and the colours agree. A
        // localPosition other than 1 or 2 keeps its value but highlights neither option.
        if (localPosition == 1) {
            eatingAtHome.performClick();
        } else if (localPosition == 2) {
            eatingOut.performClick();
        }
        // Portions is the starting unit even when the gram option is visible.
        addFoodShare.performClick();

        if (bean != null) {
            // Any measure index other than "quantity" switches to grams and prefills the weight
            // instead of the quantity.
            if (bean.getMeasureIndex().equals("quantity")) {
                edit.setText("" + com.belnelio.commonlib.utils.editUtils.TextUtils.getIntText(bean.getQuantity()));
            } else {
                addFoodGram.performClick();
                edit.setText("" + com.belnelio.commonlib.utils.editUtils.TextUtils.getIntText(bean.getWeight()));
            }
            // Puts the cursor after the prefilled text.
            edit.setSelection(edit.getText().length());
        }
    }

    /*改颜色*/
    private void changeColor(TextView selected, TextView unselected) {
        Drawable drawable = mCotext.getResources().getDrawable(R.mipmap.add_food_circle);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selected.setCompoundDrawables(drawable, null, null, null);
        selected.setTextColor(mCotext.getResources().getColor(R.color.color_text_2cc779));
        unselected.setCompoundDrawables(null, null, null, null);
        unselected.setTextColor(mCotext.getResources().getColor(R.color.color_text_303133));
    }

    /**
     * Takes the nested OnClickListener declared in this class. Without one, a confirm tap only
     * closes the dialog.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // Whitespace-only input counts as empty.
        if (TextUtils.isEmpty(edit.getText().toString().trim())) {
            ToastUtil.showToast(mCotext, "数据不能为空");
            return;
        }
        //BigDecimal 保留1位小数  四舍五入
        BigDecimal num;
        try {
            // Rounds to one decimal, e.g. "12.35" becomes 12.4. A lone "." cannot be parsed, so it
            // shows the same toast as empty input.
            num = BigDecimal.valueOf(Double.parseDouble(edit.getText().toString().trim())).setScale(1, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            ToastUtil.showToast(mCotext, "数据不能为空");
            return;
        }
        // The dialog closes before the listener is called with the amount, place and unit.
        dismiss();
        if (onClickListener != null) {
            /*返回地点，重量或份量、测量指标*/
            // The first argument is the entered amount, in grams or portions depending on
            // localType.
            onClickListener.onClick(num.doubleValue(), localPosition, localType);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts the dots and, when there are two or more, drops the last character. setText
        // re-enters this method, so the trimming repeats until one dot remains, e.g. "1.2."
        // becomes "1.2".
        if (!TextUtils.isEmpty(s.toString())) {
            if (s.toString().contains(".")) {
                int index = 0;
                int count = 0;
                while ((index = s.toString().indexOf(".", index)) != -1) {
                    index = index + 1;
                    count++;
                }
                if (count >= 2) {
                    edit.setText(s.toString().subSequence(0, s.toString().length() - 1));
                    edit.setSelection(edit.getText().length());
                }
            }
        }
    }

    /**
     * place receives localPosition, and type receives localType (0 grams, 1 portions).
     */
    public interface OnClickListener {
        void onClick(double amount, int place, int type);
    }
}
