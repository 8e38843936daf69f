/*
 * Provides static text helpers: one shrinks a TextView's font until a string fits a width, one
 * colors a character range, and the rest format doubles into short strings. The formatters inspect
 * Double.toString output or round with String.format. getOneTwoThree and getNumber round to two
 * decimals and then drop trailing zeros.
 */
package com.belnelio.commonlib.utils.editUtils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

public class TextUtils {

    public static float adjustTvTextSize(TextView textView, int maxWidth,
                                         String text) {
        float textSize =0f;
        // 0. 起点字号
        int trySize = 0;
        // 行最大宽度
        maxWidth = maxWidth - textView.getPaddingLeft() - textView.getPaddingRight()
                - 10;
        if (maxWidth > 0 && !android.text.TextUtils.isEmpty(text)) {

            TextPaint paint = new TextPaint(textView.getPaint());
            // 1. 获取起点字号
            trySize = (int) textView.getTextSize();
            // 2. check 起点字号
            while (paint.measureText(text) > maxWidth) {
                trySize--;
                // 2.1. 重新修改画笔字号
                paint.setTextSize(trySize);
            }
            textSize = (float)trySize;
            // 3. 从画笔反向获得大小，重新设置到自适应大小的textView中
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
            textView.setText(text);
        }else {
            // With no positive width or with empty text, the view is left unchanged and its
            // current size is returned.
            textSize = textView.getPaint().getTextSize();
        }
        return textSize;
    }

    /**
     * 将content中从start到end的文字设为指定颜色
     */
    public static SpannableStringBuilder changeTextColor(int start, int end, String content, String color){
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // start is inclusive and end is exclusive, and text inserted at either edge does not take
        // the color.
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    public static String getIntText(double number){
        String string = number + "";
        // Only the last character of Double.toString is checked, so 3.0 gives "3" while 3.5 stays
        // "3.5".
        String lastChar = string.substring(string.length() - 1, string.length());
        if (lastChar.equals("0")) {
           return String.valueOf((int)number);
        }else {
            return String.valueOf(number);
        }
    }

    public static String getMaxTwoNumber(double number){
        String string = number + "";
        String split = string.split("\\.")[1];
        // With two or more decimals, the value is rounded to two, so 1.456 gives "1.46". A single
        // zero decimal gives an integer string, and 1.5 becomes "1.50".
        if (split.length() >= 2) {
            return String.format(Locale.US, "%.2f", number);
        } else {
            if (Integer.parseInt(string.split("\\.")[1]) == 0) {
               return getIntText(number);
            }else {
                return String.format(Locale.US, "%.2f", number);
            }

        }
    }

    public static double getOneFolat(double number){
        return Double.parseDouble(String.format(Locale.US, "%.1f", number));
    }
    public static String getFloatAndInt(double number){
        // The decimal digits are parsed as one number, so 2.0 prints "2" and 2.34 prints "2.3".
        double fraction = Double.parseDouble((number + "").split("\\.")[1]);
        if (fraction ==0) {
            return String.format("%.0f", number);
        }else {
            return String.format("%.1f", number);
        }
    }

    public  static String getOneTwoThree(double number){
        // Every nonzero value goes to getNumber, whatever its range.
        if (number == 0) {
            return String.valueOf(0);
        }else if (number<100){
            return getNumber(number);
        }else if (number < 1000){
            return getNumber(number);
        }else if (number < 10000){
            return getNumber(number);
        }else {
            return getNumber(number);
        }
    }

    public static String getNumber(double number) {
        double twoNumber = Double.parseDouble(String.format(Locale.US, "%.2f", number));
        // last holds the hundredths digits. For example, 12.5 gives 50 and prints "12.5", 12.05
        // gives 5 and prints "12.05", and 12.0 gives 0 and prints "12".
        int last = (int) Math.round((twoNumber*100) % 100);
        if (last == 0) {
          return  String.valueOf((int)twoNumber);
        } else if (last < 10) {
          return  String.format(Locale.US, "%.2f",twoNumber);
        } else {
            if (( last % 10) == 0) {
                return String.valueOf((int)(twoNumber * 10)/ 10.0);
            }else {
                return  String.format(Locale.US, "%.2f",twoNumber);
            }
        }
    }

}
