/*
 * Shows the membership cards the user can buy and runs their purchase. setView inflates the layout
 * once, registers the WeChat API and calls clubCardInfo, whose JSON reply localClubCardSuc parses
 * into mVipCard and binds with setMyAdapter; pull-to-refresh repeats that request. A card's buy
 * button opens a PayDialog. Its choice (0 Alipay, 1 WeChat) passes a profile check and an
 * installed-app check, then goes to getWechatOrderInfo, whose server order parseWechatOrderInfoSuc
 * hands to toAliPay or toWechatPay. The Alipay result comes back through mHandler to the host
 * ClubCardActivity, so the fragment must be hosted by that activity for its casts to hold.
 */
package com.belnelio.userlib.club_card;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.userlib.R;
import com.belnelio.userlib.personalInfo.PersonalActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *            可购买会员
 */
public class CanBeBoughtFragment extends BaseFragment implements OnRefreshListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mView;
    private AllPowerfulAdapter mAllPowerfulAdapter;
    /**
     * Replaced by a fresh list on every successful load, so the adapter built afterwards never
     * shares a list with an earlier one.
     */
    private List<ClubCardParam.VipCardBean> mVipCard = new ArrayList<>();
    /**
     * The most recently opened payment dialog, kept as a field so paySuccess can dismiss it after
     * payment.
     */
    private PayDialog dialog;
    private ImageView mBlankPage;   //占位
    /**
     * Static, created and registered in setView; toWechatPay sends through it, so a WeChat payment
     * relies on setView having run first.
     */
    private static IWXAPI msgApi;
    /**
     * The message "what" that marks the Alipay result posted from toAliPay's worker thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, normally the
     * main thread, so the Alipay result sent from the worker thread is handled where toasts and
     * activity calls are allowed.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 in toAliPay, which is why the unchecked
                    // cast holds.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status "9000" counts as success. Any other status, null included
                    // since TextUtils.equals accepts null, shows the failure toast. On success the
                    // host activity's success() fetches the expiry date and schedules the delayed
                    // refresh.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ((ClubCardActivity) getActivity()).success();
                        ToastUtil.showToast(getActivity(),"支付成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.showToast(getActivity(),"支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };



    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        // The view is cached, so a later call reuses it without reloading the list or registering
        // with WeChat again; both happen only on the first inflation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.common_recycler_view, container, false);
            initView(mView);
            msgApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
            // 将该app注册到微信
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            // Both callbacks of clubCardInfo dismiss this loading indicator.
            showLoading();
            clubCardInfo();
        }

        return mView;
    }

    private void initView(View inflate) {
        mBlankPage =  inflate.findViewById(R.id.common_black_page);
        // The header and footer creators are static setters on SmartRefreshLayout, so they set the
        // default for refresh layouts across the app, not only this one.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);

            }
        });
        //设置 Footer 为 经典样式
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
        mSmartRefreshLayout = (SmartRefreshLayout) inflate.findViewById(R.id.common_smartrefresh_layout_no_delete);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Builds a new adapter on every call and sets it on the RecyclerView, replacing the old one,
     * so each load rebinds the whole list instead of notifying changes.
     */
    private void setMyAdapter(final List<ClubCardParam.VipCardBean> mVipCards) {
        //复用购买item
        mAllPowerfulAdapter = new AllPowerfulAdapter<ClubCardParam.VipCardBean>(R.layout.bought_item, mVipCards) {
            @Override
            protected void convert(BaseViewHolder helper, final ClubCardParam.VipCardBean clubCardParams) {
                super.convert(helper, clubCardParams);
                helper.addOnClickListener(R.id.bought_item);
                helper.setText(R.id.bought_item_assess_experience_card, clubCardParams.getName());
                // Appending "" turns the price into a String so the text overload of setText is
                // used.
                helper.setText(R.id.bought_item_price, clubCardParams.getPrice() + "");
                TextView remark = helper.getView(R.id.bought_item_remark);
                // The remark is hidden when it is null or empty and shown with its text otherwise.
                // Both branches set visibility because a recycled row may still carry the state of
                // an earlier card.
                if (TextUtils.isEmpty(clubCardParams.getRemark()) || clubCardParams.getRemark().equals("")) {
                    remark.setVisibility(View.GONE);
                } else {
                    remark.setVisibility(View.VISIBLE);
                    remark.setText(clubCardParams.getRemark());
                }
                ImageView imageView =  helper.getView(R.id.background);
                // The placeholder image shows until Glide has loaded the card's image URL.
                Glide.with(getContext()).load(clubCardParams.getImageUrl()).placeholder(R.mipmap.background_picture).into(imageView);
                Button mBought = helper.getView(R.id.bought_item_buy);
                // The bought_item row layout is reused here, and the buy button is made visible
                // explicitly for this list.
                mBought.setVisibility(View.VISIBLE);
                mBought.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //购买
                        //选择弹窗 支付方式
                        dialog = new PayDialog(getActivity());
                        // Each tap creates a new dialog and overwrites the field, so paySuccess
                        // dismisses only the latest one.
                        dialog.setClickListener(new PayDialog.OnClickListener() {
                            @Override
                            public void onPayClick(int flag) {
                                //完善信息
                                if (PreferencesUtil.getString("height", "").equals("")) {
                                    // An empty stored "height", which is also the default when the
                                    // key is absent, blocks payment and shows a prompt whose
                                    // confirm button opens PersonalActivity.
                                    new TitleDetailsDialog(getContext(),
                                            "提示", getResources().getString(R.string.cancel), "去完善", new TitleDetailsDialog.OnClickListener() {
                                        @Override
                                        public void setOnClick() {
                                            startActivity(new Intent(getContext(), PersonalActivity.class));
                                        }

                                    }).addDetails("完善基本信息后可免费升级普通会员，尽享更多功能。").show();

                                } else {
                                    // Flag 0 comes from the dialog's Alipay row and 1 from its
                                    // WeChat row; any other value does nothing. The provider
                                    // string passed on decides the branch taken later in
                                    // parseWechatOrderInfoSuc.
                                    if (flag == 0) {
                                        boolean isZFB = checkAliPayInstalled(getActivity());
                                        if (isZFB) {
                                            getWechatOrderInfo(clubCardParams.getId(), "alipay");
                                        } else {
                                            ToastUtil.showToast(getActivity(), "您未安装支付宝，请先去安装!");
                                        }
                                    }
                                    if (flag == 1) {
                                        boolean isWX = isWeixinAvilible(getActivity());
                                        if (isWX) {
                                            getWechatOrderInfo(clubCardParams.getId(), "wxpay");
                                        } else {
                                            ToastUtil.showToast(getActivity(), "您未安装微信，请先去安装!");
                                        }
                                    }
                                }
                            }
                        });
                        dialog.show();
                    }
                });
            }

        };
        mRecyclerView.setAdapter(mAllPowerfulAdapter);
    }

    /**
     * 俱乐部卡片
     */
    public void clubCardInfo() {
        // Public because ClubCardActivity also calls it after a purchase. The stored user_id falls
        // back to 0 when absent. Both callbacks stop the refresh animation and the loading
        // indicator.
        NetworkManager.clubCardInfo(PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onFailed(int code, String msg) {
                // On failure the current list and blank-page state stay as they were.
                ToastUtil.showSimpleNoInternetToast(getActivity());
                dissmissLoading();
                mSmartRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String data) {
                dissmissLoading();
                mSmartRefreshLayout.finishRefresh();
                localClubCardSuc(data);
            }
        });
    }

    private void localClubCardSuc(String data) {
        // A null or empty reply is ignored, leaving the current list and blank page unchanged.
        if (null != data && data.length() != 0) {
            Gson gson = new Gson();
            ClubCardParam clubCardParams = gson.fromJson(data, ClubCardParam.class);
            // The placeholder shows when parsing gives null, no card list, or an empty list.
            // Otherwise it is hidden.
            if (clubCardParams == null || clubCardParams.getVipCard() == null || clubCardParams.getVipCard().size() == 0) {
                mBlankPage.setVisibility(View.VISIBLE);
            } else {
                mBlankPage.setVisibility(View.GONE);
            }

            // Even with no cards an empty adapter is still set, so rows from an earlier load are
            // cleared. A reply with 3 cards gives 3 rows.
            mVipCard = new ArrayList<>();
            if (clubCardParams != null && clubCardParams.getVipCard() != null) {
                mVipCard.addAll(clubCardParams.getVipCard());
            }
            setMyAdapter(mVipCard);
        }
    }

    /**
     * 会员卡购买
     */
    private void getWechatOrderInfo(int id, final String flag) {    //支付
        // Used for both providers. The loading shown here is dismissed in onFailed or, on success,
        // by toWechatPay or toAliPay.
        showLoading();
        NetworkManager.weChatPay(PreferencesUtil.getInt("user_id", 0), id, flag, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onFailed(int code, String msg) {
                dissmissLoading();
                // Shows the server's message, or a generic order-failed text when that message is
                // empty.
                ToastUtil.showToast(getActivity(), TextUtils.isEmpty(msg) ? "下单失败" : msg);
            }

            @Override
            public void onSuccess(String data) {
                // The provider flag is passed on unchanged so the parsed order reaches the
                // matching payment SDK.
                parseWechatOrderInfoSuc(data, flag);

            }
        });
    }
    private void parseWechatOrderInfoSuc(String responseInfo,String Pay) {
        Gson gson = new Gson();
        WechatOrderInfo wechatOrderInfo = gson.fromJson(responseInfo, WechatOrderInfo.class);
        // "wxpay" sends the whole order to WeChat. Any other flag, here only "alipay", passes just
        // the sign field as the Alipay order string.
        if(Pay.equals("wxpay")){
            toWechatPay(wechatOrderInfo);
        }else{
            toAliPay( wechatOrderInfo.getSign());
        }
    }
    /**
     * 微信支付
     */
    private void toWechatPay(final WechatOrderInfo order) {
        // The PayReq fields are copied one to one from the server order and sent on a new thread
        // through the static msgApi. Nothing here waits for the WeChat result.
        dissmissLoading();
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = order.getAppid();
                request.partnerId = order.getPartnerid();
                request.prepayId = order.getPrepayid();
                request.packageValue = order.getPackageX();
                request.nonceStr = order.getNoncestr();
                request.timeStamp = order.getTimestamp();
                request.sign = order.getSign();
                msgApi.sendReq(request);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * 支付宝支付
     * @param orderSign
     */
    private void toAliPay(final String orderSign) {
        // payV2 blocks until the Alipay flow ends, so it runs on a worker thread, and its result
        // map returns to the UI thread through mHandler tagged with SDK_PAY_FLAG.
        dissmissLoading();
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // The second argument asks the Alipay SDK to show its own loading UI while the
                // payment starts.
                Map<String, String> result = alipay.payV2(orderSign,true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 检查手机上是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package and returns true at the first whose name matches the
        // WeChat package. It returns false when the list is null or holds no match.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {  // 判断是否安装微信
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查支付宝
     */
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // True when some installed activity can handle the alipays URI scheme, which is taken as
        // Alipay being installed.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Called from ClubCardActivity's handler after a payment. The null check covers the case where
     * no dialog was ever opened. The host then switches to the bought page and reloads it.
     */
    public void paySuccess(){       //支付成功回调
        if(dialog != null){
            dialog.dismiss();
        }
        //切换到已购买并刷新
        ((ClubCardActivity) getActivity()).setAlReadyBoughtUpDate();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the full card list from the server.
        clubCardInfo();
    }
}
