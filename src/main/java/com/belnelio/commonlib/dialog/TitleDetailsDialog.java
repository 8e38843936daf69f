/*
 * Concrete BaseDialog with a title, optional details and two labelled buttons, built through a
 * chain of constructors that each add one more setting. Labels fall back to the cancel and save
 * strings when they are not given. The left button runs an optional cancel callback and always
 * dismisses. The right button either runs an OnClickListener callback and dismisses, or runs an
 * OnRightNoDismissListener callback and leaves the dialog open. Details must be added before the
 * first show, because BaseDialog reads them once in onCreate.
 */
package com.belnelio.commonlib.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.belnelio.commonlib.R;

public class TitleDetailsDialog extends BaseDialog {

    private String title;
    private String details;
    private OnClickListener onClickListener;
    private OnCancelListener onCancelListener;
    private OnRightNoDismissListener onRightNoDismissListener;
    private String LeftText;
    private String RightText;
    public TitleDetailsDialog(Context context, String title,OnClickListener onClickListener) {
        super(context);
        this.title=title;
        this.onClickListener=onClickListener;
    }
    public TitleDetailsDialog(Context context, String title) {
        super(context);
        this.title=title;
    }
    public TitleDetailsDialog(Context context, String title, OnRightNoDismissListener onRightNoDismissListener) {
        super(context);
        this.title=title;
        this.onRightNoDismissListener=onRightNoDismissListener;
    }
    /**
     * Constructors that take labels delegate to the shorter ones and then set the label, so every
     * path ends with the title, listener and labels set.
     */
    public TitleDetailsDialog(Context context, String title, String LeftText, OnClickListener onClickListener) {
        this(context,title,onClickListener);
        this.LeftText=LeftText;
    }
    public TitleDetailsDialog(Context context, String title, String LeftText) {
        this(context,title);
        this.LeftText=LeftText;
    }
    public TitleDetailsDialog(Context context, String title, String LeftText, OnRightNoDismissListener onRightNoDismissListener) {
        this(context, title, onRightNoDismissListener);
        this.LeftText=LeftText;
    }


    public TitleDetailsDialog(Context context, String title, String LeftText,String RightText,OnClickListener onClickListener) {
        this(context, title, LeftText,onClickListener);
        this.RightText=RightText;
    }
    public TitleDetailsDialog(Context context, String title, String LeftText,String RightText) {
        this(context, title, LeftText);
        this.RightText=RightText;
    }
    public TitleDetailsDialog(Context context, String title, String LeftText,String RightText, OnRightNoDismissListener onRightNoDismissListener) {
        this(context, title, LeftText, onRightNoDismissListener);
        this.RightText=RightText;
    }
    /**
     * The right button exists only after onCreate, so before the first show this call does
     * nothing; BaseDialog.setRightTextViewColor sets the color ahead of time.
     */
    public TitleDetailsDialog setRightTextColor(int color){
        if (getmRightTextView()!=null){
            getmRightTextView().setTextColor(color);
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnClickListener {
        void setOnClick();
    }

    public interface OnCancelListener {
        void setOnCancel();
    }

    /**
     * 添加内容描述
     * @param details
     * @return
     */
    public TitleDetailsDialog addDetails(String details) {
        // Only takes effect if called before the first show, when BaseDialog reads it.
        this.details = details;
        return this;
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected String getDetailsText() {
        return details;
    }

    @Override
    protected String getLeftText() {
        // Null or empty labels fall back to resource strings; for example, a null LeftText gives
        // R.string.cancel.
        if(!TextUtils.isEmpty(LeftText)){
            return LeftText;
        }
        return getmContext().getResources().getString(R.string.cancel);
    }

    @Override
    protected String getRightText() {
        if(!TextUtils.isEmpty(RightText)){
            return RightText;
        }
        return getmContext().getResources().getString(R.string.save);
    }

    @Override
    protected void leftClick() {
        // The cancel callback runs before dismissal, and the dialog is dismissed even when no
        // callback is set.
        if (onCancelListener != null) {
            onCancelListener.setOnCancel();
        }
        this.dismiss();
    }

    /**
     * Takes this class's own OnCancelListener, which only the left button calls; other ways of
     * cancelling do not.
     */
    public TitleDetailsDialog setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    @Override
    protected void rightClick() {
        // With neither listener set, the right button does nothing and the dialog stays open. If
        // both are set, the dismissing one runs first, then the other.
        if (onClickListener != null) {
            onClickListener.setOnClick();
            dismiss();
        }
        if (onRightNoDismissListener != null) {
            onRightNoDismissListener.setRightClick();
        }
    }
    public TitleDetailsDialog setOnRightNoDismissListener(OnRightNoDismissListener onRightNoDismissListener) {
        this.onRightNoDismissListener = onRightNoDismissListener;
        return this;
    }

    public interface OnRightNoDismissListener{
        void setRightClick();
    }
}
