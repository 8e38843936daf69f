/*
 * Base fragment that reports when its page becomes visible or hidden and runs lazyData on each
 * visible change. Visibility comes from two paths: setUserVisibleHint, which acts only once the
 * view exists, and onViewCreated, which covers a page already visible when its view is first
 * built. It also creates two loading dialogs in onCreate, dismisses them in onDestroy, and keeps
 * an optional callback for passing data to the activity.
 */
package com.belnelio.commonlib.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.commonlib.dialog.LoadingDialog;

/**
 * 描    述：Fragment的基类
 */

public abstract class BaseFragment extends Fragment {
    //创建View
    private View view;

    /**
     * 是否加载
     */
    private boolean hasCreateView;
    /**
     * 是否显示Fragment
     */
    private boolean isFragmentVisible;
    /**
     * Created with getContext() in onCreate, so the show methods below do nothing before then.
     */
    private LoadingDialog mLoadingDialog;
    private LoadingDialog mEmptyPageLoadingDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null checks keep dialogs already made for this instance rather than building new ones.
        if (mLoadingDialog == null) mLoadingDialog = new LoadingDialog(getContext(), true);
        if (mEmptyPageLoadingDialog == null)
            mEmptyPageLoadingDialog = new LoadingDialog(getContext(), false);
        //初始化变量
        initVariable();
    }

    /**
     * 设置已建立Fragment到Activity的数据传输
     */
    public void toActivityListener(FraToActData fraToActData) {
        // Stays null until this is called, so subclasses must check before using fraToActData.
        this.fraToActData = fraToActData;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // hasCreateView becomes true only in setUserVisibleHint, so this covers a fragment whose
        // visible hint arrived before its view existed.
        if (!hasCreateView && getUserVisibleHint()) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //对于确保View初始化完毕
        if (view == null) {
            // A hint arriving before onCreateView is dropped; onViewCreated picks up the visible
            // case later.
            return;
        }
        //在这里就代表View和内部的控件已经初始化完毕
        hasCreateView = true;
        // A visible hint notifies even if already visible, so lazyData can run on every visible
        // hint.
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        // A hidden notice is sent only after a visible one, so a page that was never shown gets
        // none.
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    //创建View时被调用
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = setView(inflater, container);
        return view;
    }

    /**
     * 当Fragment显示或者隐藏是回调
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            // Hidden changes do nothing by default; subclasses override this to react to them.
            lazyData();
        }
    }

    /**
     * 初始化变量
     */
    private void initVariable() {
        // Both flags start false, so the first visible hint or onViewCreated with a visible hint
        // triggers loading.
        hasCreateView = false;
        isFragmentVisible = false;
    }


    /**
     * 设置主界面布局
     */
    protected abstract View setView(final LayoutInflater inflater, @Nullable ViewGroup container);

    /**
     * 设置后可以加载数据
     */
    protected void lazyData() {
    }

    protected void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) mLoadingDialog.show();
    }

    protected void dissmissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    protected void showEmptyPageLoading() {
        if (mEmptyPageLoadingDialog != null && !mEmptyPageLoadingDialog.isShowing()) {
            mEmptyPageLoadingDialog.show();
        }
    }

    protected void dismissEmptyPageLoading() {
        if (mEmptyPageLoadingDialog != null && mEmptyPageLoadingDialog.isShowing()) {
            mEmptyPageLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dissmissLoading();
        dismissEmptyPageLoading();
    }

    //fragment 和 activity 的数据传输
    protected FraToActData fraToActData;

    /**
     * 获取Fragment的Bitmap
     */
    public Bitmap getBitmap() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    public void setHeadVisible(boolean headVisible) {

    }

    public interface FraToActData {
        /**
         * Receives any object the fragment passes up through fraToActData.
         */
        public void toActivityData(Object str);
    }

}
