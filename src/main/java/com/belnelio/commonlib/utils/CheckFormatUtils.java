/*
 * Static checks for phone numbers, passwords and text fields, each returning a code or a boolean,
 * plus small helpers for network state, age and clickable link text. spannedText needs a
 * SpannedListener on the page's context, or one set with setSpannedListener, for taps to reach any
 * code.
 */
package com.belnelio.commonlib.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 输入格式校验
 */
public class CheckFormatUtils {
    // 手机号格式不合法
    public static final int PHONE_WRONG = 6;
    // 昵称、姓名最多字数
    private static final int MAX_NAME_LENGTH = 10;

    /**
     * One shared listener for every link that has no listener on its own context. It stays set
     * until replaced.
     */
    private static SpannedListener sSpannedListener;

    public interface SpannedListener {
        void ISpannedListener(int type);
    }

    /**
     * Returns false when there is no connectivity service or no active network.
     */
    public static boolean isConnectedNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return 0 合法，6 格式不合法
     */
    public static int checkMobilePhone(String phone) {
        // Accepts exactly 11 digits: a leading 1, then 3–9, then nine more. A second digit of 2, a
        // 10-digit string or null all give 6.
        return phone != null && phone.matches("^1[3-9]\\d{9}$") ? 0 : PHONE_WRONG;
    }

    /**
     * 密码为 6-16 位字母或数字
     */
    public static boolean checkPassword(String pwd) {
        // Accepts 6 to 16 ASCII letters or digits. "abc12" (5 characters) or anything with a
        // symbol fails, and null fails.
        return pwd != null && pwd.matches("^[A-Za-z0-9]{6,16}$");
    }

    /**
     * @param mode 0 检查是否为空（为空返回 1）；4 检查是否超过字数（超过返回 5）
     * @return 0 通过
     */
    public static int checkInputContent(String text, int mode) {
        // Mode 0 treats null, "" and whitespace-only text as empty and returns 1.
        if (mode == 0 && TextUtils.isEmpty(text == null ? null : text.trim())) {
            return 1;
        }
        // Mode 4 counts UTF-16 characters, so 11 characters return 5 and null passes. Any other
        // mode returns 0.
        if (mode == 4 && text != null && text.length() > MAX_NAME_LENGTH) {
            return 5;
        }
        return 0;
    }

    /**
     * 内容不为空且不超过 max 个字
     */
    public static boolean verifyNickname(String text, int max) {
        // Both bounds are inclusive of valid lengths, so 1 to max characters pass and null fails.
        return text != null && text.length() > 0 && text.length() <= max;
    }

    /**
     * @return 1 超过上限，0 未超过
     */
    public static int Comparator(float value, int limit) {
        // The comparison is strict, so value 5.0 with limit 5 returns 0.
        return value > limit ? 1 : 0;
    }

    /**
     * 取开头的数字，如 "8 —— 极其轻松" 取 "8"
     */
    public static String cutNum(String text) {
        StringBuilder builder = new StringBuilder();
        // Stops at the first non-digit, so text with a leading space or null gives "".
        for (int i = 0; text != null && i < text.length() && Character.isDigit(text.charAt(i)); i++) {
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }

    /**
     * 周岁年龄
     */
    public static int getAge(Date birth) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        // Starts from the year difference, then subtracts one if this year's birthday has not come
        // yet. Born on day 15 of a month and checked on day 14 of the same month, the age is the
        // year difference minus 1. Months are only compared, so their zero-based numbering does
        // not matter.
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * 把文本中的 linkText 设为可点击，点击时回调 TextView 所在页面的 SpannedListener(type)
     */
    public static void spannedText(TextView textView, String linkText, final int type) {
        String text = textView.getText().toString();
        // Only the first occurrence becomes a link. If linkText is missing, the view is left
        // unchanged.
        int start = text.indexOf(linkText);
        if (start < 0) {
            return;
        }
        // Built from the plain string, so any earlier spans on the view's text are dropped.
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The screen that the link sits on answers, not whichever screen set the
                // listener last.
                if (widget.getContext() instanceof SpannedListener) {
                    ((SpannedListener) widget.getContext()).ISpannedListener(type);
                } else if (sSpannedListener != null) {
                    // Falls back to the shared listener when the link's own context does not
                    // implement SpannedListener. With neither, a tap does nothing.
                    sSpannedListener.ISpannedListener(type);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets a fixed link color with no underline.
                ds.setColor(Color.parseColor("#51C332"));
                ds.setUnderlineText(false);
            }
        }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        // Without LinkMovementMethod a ClickableSpan never receives taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setSpannedListener(SpannedListener listener) {
        // Overwrites any earlier listener for every page that relies on the fallback.
        sSpannedListener = listener;
    }
}
