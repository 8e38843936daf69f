/*
 * Shows one uploaded health report. initView reads "status" and "report_id" from the launching
 * intent and uses the stored "user_vip" flag to reveal one panel: the non-member panel, the
 * entry-failure panel (status 0, 2 or 3) or the entry-success panel (status 1). It then requests
 * the report. succeedReportDetails parses the JSON with Gson, fills the header and panels, and
 * builds the row adapter. Each row is styled by its item type and matched by name against the
 * ReportItemSave list. Clicking the picture opens a slideshow, and a confirmed delete calls the
 * server, sets result 1 and finishes.
 */
package com.belnelio.healthrecordlib.report;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.commonlib.plug.master.IMinePlugRules;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ReportItemSave;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.imageUtils.CCircleImageView;
import com.belnelio.healthrecordlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description：报告单详情
 */
public class ReportDetailsActivity extends BaseActivityWithTitle {

    /**
     * These are intent extra keys. In this class only PICURL is used, to hand a list of picture
     * URLs to SlideShowMoreLargerActivity.
     */
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_NAME = "item_name";
    public static final String UNIT = "item_unit";
    public static final String CREATEAT = "createat";
    public static final String PICURL = "picurl";

    /**
     * These are the rows shown by the RecyclerView. succeedReportDetails appends to this list with
     * addAll rather than replacing it.
     */
    private List<ReportDetailsParams.ItemDataEntitiesBean> mItemDataEntitiesBeansList = new ArrayList<>();
    //报告的id
    private int reportId;
    //不是会员的控件
    private View mNonmember;
    private Button mBecomeMember;  //开通会员
    //录入失败的控件
    private View mEntryFailure;
    private TextView mKeyboarder;    //录入人
    private TextView mLoadFailedReason;   //录入失败原因
    private Button mDeletedReport;  //删除报告
    private RelativeLayout mRelativeBoarder;
    //录入成功的控件
    private View mEnterSucceed;
    private TextView mSucceedKeyboarder;   //录入人
    private TextView mSucceedState;     //录入状态
    private TextView mSucceedTime;      //检查时间
    private TextView mSucceedSource;    //检查来源
    private RecyclerView mRecyclerView;
    private AllPowerfulAdapter mAllAdapter;
    //上传的报告
    private CCircleImageView mImg;
    private TextView mImgNum;
    private TextView mReportName;
    private TextView mUploadTime;

    /**
     * Holds the intent's "status": 0, 2 and 3 pick the entry-failure panel and 1 the success
     * panel. For a member, any other value reveals neither panel.
     */
    private int mStatus;   //判断录入标签是否显示
    /**
     * Set only when the detail response arrives, so it is null until then.
     */
    private List<String> mPicUrlList;

    private View mView;

    /**
     * Clicking this container opens the same full picture list as clicking mImg.
     */
    private RelativeLayout mRelativeBigPic;

    @Override
    protected void loadContentView(ViewGroup parentView) {
        setTitleText(R.string.report_details);
        // The layout is inflated straight into parentView, which the base class supplies, because
        // attachToRoot is true.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_report_details, parentView, true);
        initView(mView);
    }

    private void initView(View view) {

        // getExtras() must not be null, so the caller must supply extras. getInt returns 0 for a
        // missing key, so an absent "status" is treated as 0, which shows the entry-failure panel.
        mStatus = getIntent().getExtras().getInt("status");

        reportId = getIntent().getExtras().getInt("report_id");

        mRelativeBigPic = (RelativeLayout) view.findViewById(R.id.activity_report_details_relative_layout);
        mRelativeBigPic.setOnClickListener(this);

        mImg = (CCircleImageView) view.findViewById(R.id.activity_report_details_img);
        mImg.setOnClickListener(this);

        mImgNum = (TextView) view.findViewById(R.id.activity_report_details_num);
        mReportName = (TextView) view.findViewById(R.id.activity_report_details_name);
        mUploadTime = (TextView) view.findViewById(R.id.activity_report_details_time);

        mBecomeMember = (Button) view.findViewById(R.id.nonmember_report_details_item_btn);
        mBecomeMember.setOnClickListener(this);

        mKeyboarder = (TextView) view.findViewById(R.id.entry_failure_report_details_item_keyboarder);
        mLoadFailedReason = (TextView) view.findViewById(R.id.entry_failure_report_details_item_state);
        mDeletedReport = (Button) view.findViewById(R.id.entry_failure_report_details_item_deleted);
        mRelativeBoarder = (RelativeLayout) view.findViewById(R.id.entry_failure_report_details_item_boarder);

        mDeletedReport.setOnClickListener(this);

        mSucceedKeyboarder = (TextView) view.findViewById(R.id.enter_succeed_report_details_item_keyboarder);
        mSucceedState = (TextView) view.findViewById(R.id.enter_succeed_report_details_item_state);
        mSucceedTime = (TextView) view.findViewById(R.id.enter_succeed_report_details_item_time);
        mSucceedSource = (TextView) view.findViewById(R.id.enter_succeed_report_details_item_source);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.enter_succeed_report_details_item_list_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Non-members see only the non-member panel, whatever the status. This method only ever
        // sets panels to VISIBLE and never hides one.
        if (!PreferencesUtil.getBoolean("user_vip", false)) {
            mNonmember = view.findViewById(R.id.nonmember_report_details_item_items);
            mNonmember.setVisibility(View.VISIBLE);
        } else {
            //判断状态
            if (mStatus == 0 || mStatus == 2 || mStatus == 3) {
                mEntryFailure = view.findViewById(R.id.entry_failure_report_details_items);
                mEntryFailure.setVisibility(View.VISIBLE);
            }
            if (mStatus == 1) {
                mEnterSucceed = view.findViewById(R.id.enter_succeed_report_details_items);
                mEnterSucceed.setVisibility(View.VISIBLE);
            }
        }
        // The request runs for members and non-members alike, and the status is passed through to
        // pick which texts get filled.
        getReportDetails(mStatus);
    }

    private void getReportDetails(final int status) {
        // The loading indicator is dismissed in both callbacks, so every request ends by closing
        // it.
        showLoading();
        NetworkManager.reportDetails(reportId, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                dissmissLoading();
                // A null or empty body stops here after the loader closes, leaving the header and
                // panels unfilled.
                if (result == null || result.length() == 0) return;
                succeedReportDetails(result, status);
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure only closes the loader; no message is shown and the page stays empty.
                dissmissLoading();
            }
        });
    }

    /**
     * 根据项目代码返回类型："0"，HC、WC 返回 "1"，其他返回空字符串
     */
    public String setItemType(String string) {
        // The switch throws NullPointerException for null input. Matching is exact and
        // case-sensitive, so "bp" returns "". No method in this class calls it.
        switch (string) {
            case "BP":
            case "HR":
            case "FBG":
            case "RBG":
            case "FFBG":
            case "FRBG":
            case "WFBG":
            case "WRBG":
            case "GFBG":
            case "ZTC":
            case "TG":
            case "XCDX":
            case "BUC":
            case "PBFL":
            case "YTB":
            case "BMI":
            case "VFI":
            case "MR":
            case "BMD":
            case "MD":
            case "BEE":
            case "SLEEP":
            case "W":
                return "0";
            case "HC":
            case "WC":
                return "1";
            default:
                return "";
        }
    }

    private void succeedReportDetails(String result, int status) {
        Log.i("flag", result);
        // Gson returns null for a body of JSON null, and that case is dropped here.
        ReportDetailsParams reportDetailsParams = new Gson().fromJson(result, ReportDetailsParams.class);
        if (reportDetailsParams == null) return;

        mPicUrlList = reportDetailsParams.getPicUrl();
        // At least one picture URL is needed: an empty or null list throws here, before any text
        // is filled. Only the first picture is shown as the thumbnail.
        Glide.with(this).load(reportDetailsParams.getPicUrl().get(0)).into(mImg);

        // The count is the number of URLs, for example three URLs show "3张".
        mImgNum.setText("" + reportDetailsParams.getPicUrl().size() + "张");

        // Membership is read again from preferences at response time, not taken from the value
        // seen in initView.
        if (!PreferencesUtil.getBoolean("user_vip", false)) {
            mReportName.setText("报告单待识别");
        } else {
            mReportName.setText(!TextUtils.isEmpty(reportDetailsParams.getName()) ? reportDetailsParams.getName() : "报告单待识别");

            // Status 3 and status 0 both show the same in-progress text in the failure panel's
            // reason field.
            if (status == 3) {
                mLoadFailedReason.setText("录入中");
            }
            if (status == 0) {
                mLoadFailedReason.setText("录入中");
            }
            // Only status 2 reveals the row for who entered the report. Here getLoadBy() must be
            // non-null, since it is dereferenced without a check.
            if (status == 2) {
                mRelativeBoarder.setVisibility(View.VISIBLE);
                mKeyboarder.setText(reportDetailsParams.getLoadBy().getName());
                //上传失败的原因
                mLoadFailedReason.setText(reportDetailsParams.getLoadFailedReason());
            }

            // The success panel's fields are filled for every member status, even when that panel
            // stays hidden.
            if (reportDetailsParams.getLoadBy() != null && reportDetailsParams.getLoadBy().getName() != null) {
                mSucceedKeyboarder.setText(reportDetailsParams.getLoadBy().getName());
            }
            // For example, an itemCount of 5 shows "已录入5项".
            mSucceedState.setText("已录入" + reportDetailsParams.getItemCount() + "项");
            mSucceedSource.setText(reportDetailsParams.getReportFrom());

            if (!TextUtils.isEmpty(reportDetailsParams.getCheckAt())) {
                mSucceedTime.setText("" + TimeUtils.changeToTimeStrYMD(reportDetailsParams.getCheckAt()));
            }
        }
        // The upload time is set for members and non-members from createAt.
        mUploadTime.setText(TimeUtils.changeToTimeStrYMD(reportDetailsParams.getCreateAt()));
        // Rows are appended to the existing list, and a new adapter is built over it on each call.
        mItemDataEntitiesBeansList.addAll(reportDetailsParams.getItemDataEntities());
        setMyAdapter(mItemDataEntitiesBeansList);
    }

    private void setMyAdapter(List<ReportDetailsParams.ItemDataEntitiesBean> mItemDataEntitiesBeansList) {
        // The click callback handles row taps, and the anonymous subclass overrides convert to
        // bind each row.
        mAllAdapter = new AllPowerfulAdapter<ReportDetailsParams.ItemDataEntitiesBean>(R.layout.enter_succeed_report_list_view_item, mItemDataEntitiesBeansList, new AllPowerfulAdapter.OnClickListener<ReportDetailsParams.ItemDataEntitiesBean>() {
            @Override
            public void setOnClick(BaseViewHolder viewHolder, ReportDetailsParams.ItemDataEntitiesBean itemDataEntitiesBean, int position) {
                // Only image items of type 5 react to a tap. They open the slideshow with a
                // one-element list whose URL is the item's value.
                if (itemDataEntitiesBean.getItem().getType() == 5) {
                    //跳转到大图页面
                    Intent intent = new Intent(ReportDetailsActivity.this, SlideShowMoreLargerActivity.class);
                    List<String> urlList = new ArrayList<>();
                    urlList.add(itemDataEntitiesBean.getVal());
                    // The cast holds because ArrayList implements Serializable.
                    intent.putExtra(PICURL, (Serializable) urlList);
                    startActivity(intent);
                }
            }
        }) {
            @Override
            protected void convert(BaseViewHolder holder, ReportDetailsParams.ItemDataEntitiesBean itemDataEntitiesBean) {
                super.convert(holder, itemDataEntitiesBean);

                // getItem() is assumed non-null here and in every branch below.
                holder.setText(R.id.enter_succeed_report_details_item_name, itemDataEntitiesBean.getItem().getName());

                //单项布局
                LinearLayout mLinearSing = holder.getView(R.id.enter_succeed_report_details_linear_single);
                // Rows are recycled, so each bind first hides the single-value, text and two-value
                // views. The branch for the item's type then reveals only its own view, and a row
                // never shows a layout left over from an earlier item.
                mLinearSing.setVisibility(View.GONE);
                TextView mItemTxt = holder.getView(R.id.enter_succeed_report_details_item_txt);
                mItemTxt.setVisibility(View.GONE);
                //布局
                LinearLayout mRecyclerListItem = holder.getView(R.id.enter_succeed_report_list_view_linear);
                mRecyclerListItem.setVisibility(View.GONE);
                // Image items show a green "如图" and skip the reference lookup entirely.
                if (itemDataEntitiesBean.getItem().getType() == 5) {
                    //图片项 显示 如图  无参考值
                    mItemTxt.setVisibility(View.VISIBLE);
                    mItemTxt.setText("如图");
                    mItemTxt.setTextColor(Color.GREEN);

                    holder.setText(R.id.enter_succeed_report_details_item_txt, "如图");
                } else {
                    // Every ReportItemSave entry whose name equals the item's name is applied, so
                    // if several match, the last one wins. If none match, the row shows only its
                    // name. The branch is picked by type: 1 or 8 is a single value, 4 is a pair, 3
                    // is multi-line text, and any other type is plain text.
                    for (int i = 0; i < ReportItemSave.getmList().size(); i++) {
                        //如果只有一个值
                        if (itemDataEntitiesBean.getItem().getName().equals(ReportItemSave.getmList().get(i).getName()) &&
                                (itemDataEntitiesBean.getItem().getType() == 8 || itemDataEntitiesBean.getItem().getType() == 1)) {

                            //显示实测值 type为1或8类型显示
                            mLinearSing.setVisibility(View.VISIBLE);
                            //实测值
                            holder.setText(R.id.enter_succeed_report_details_measured_value, "实测值     "
                                    + itemDataEntitiesBean.getVal()
                                    + ReportItemSave.getmList().get(i).getUnit()
                            );
                            //判断参考值是否显示
                            try {
                                //参考值
                                double minKitRange;
                                double maxKitRange;
                                //有逗号时 按性别取值：男, 女
                                if (ReportItemSave.getmList().get(i).getMaxReference().contains(",")) {
                                    if (PreferencesUtil.getString("gender", "").equals("F")) {
                                        minKitRange = Double.parseDouble(ReportItemSave.getmList().get(i).getMinReference().split(",")[1]);
                                        maxKitRange = Double.parseDouble(ReportItemSave.getmList().get(i).getMaxReference().split(",")[1]);
                                    } else {
                                        minKitRange = Double.parseDouble(ReportItemSave.getmList().get(i).getMinReference().split(",")[0]);
                                        maxKitRange = Double.parseDouble(ReportItemSave.getmList().get(i).getMaxReference().split(",")[0]);
                                    }
                                } else {
                                    maxKitRange = Double.parseDouble(ReportItemSave.getmList().get(i).getMaxReference());
                                    minKitRange = Double.parseDouble(ReportItemSave.getmList().get(i).getMinReference());
                                }
                                //比较值  红色  黄色  灰色
                                //红色
                                if (Double.parseDouble(itemDataEntitiesBean.getVal()) > maxKitRange) {
                                    holder.setImageResource(R.id.enter_succeed_report_details_item_img, R.mipmap.red_report);
                                }
                                //黄色
                                else if (Double.parseDouble(itemDataEntitiesBean.getVal()) < minKitRange) {
                                    holder.setImageResource(R.id.enter_succeed_report_details_item_img, R.mipmap.yellow_report);
                                }
                                //灰色
                                else {
                                    holder.setImageResource(R.id.enter_succeed_report_details_item_img, R.mipmap.report_details);
                                }
                                //参考值
                                if (minKitRange == 0 && maxKitRange == 0) {
                                    holder.setVisible(R.id.enter_succeed_report_details_reference_value, false);
                                    holder.setImageResource(R.id.enter_succeed_report_details_item_img, R.mipmap.report_details);
                                } else {
                                    // The bounds are printed as doubles, so a reference of "4"
                                    // shows as "4.0".
                                    holder.setText(R.id.enter_succeed_report_details_reference_value, "参考值  " +
                                            minKitRange + "-" + maxKitRange + ReportItemSave.getmList().get(i).getUnit());
                                    //显示参考值
                                    holder.setVisible(R.id.enter_succeed_report_details_reference_value, true);
                                }

                            } catch (Exception e) {
                                //参考值或实测值无法解析时忽略
                                holder.setImageResource(R.id.enter_succeed_report_details_item_img, R.mipmap.report_details);
                                // Any failure while parsing the value or the references lands in
                                // the catch, which resets only the icon and the reference line.
                                // The measured-value text set above stays.
                                holder.setVisible(R.id.enter_succeed_report_details_reference_value, false);
                            }

                        } else if (itemDataEntitiesBean.getItem().getName()
                                .equals(ReportItemSave.getmList().get(i).getName()) && itemDataEntitiesBean.getItem().getType() == 4) {
                            //含有两项的数据
                            String bloodDiastole = itemDataEntitiesBean.getVal().substring(0, itemDataEntitiesBean.getVal().indexOf(","));
                            // The value is split at its first comma, so "80,120" gives "80" and
                            // "120". With no comma, indexOf returns -1 and substring throws, and
                            // nothing in this branch catches it.
                            String bloodShrink = itemDataEntitiesBean.getVal().substring(itemDataEntitiesBean.getVal().indexOf(",") + 1);
                            //显示两项布局
                            mRecyclerListItem.setVisibility(View.VISIBLE);
                            //任一值超出参考区间显示红色
                            if (Double.parseDouble(bloodDiastole) < Double.parseDouble(ReportItemSave.getmList().get(i).getMinReference().split(",")[0])
                                    || Double.parseDouble(bloodDiastole) > Double.parseDouble(ReportItemSave.getmList().get(i).getMinReference().split(",")[1])
                                    || Double.parseDouble(bloodShrink) < Double.parseDouble(ReportItemSave.getmList().get(i).getMaxReference().split(",")[0])
                                    || Double.parseDouble(bloodShrink) > Double.parseDouble(ReportItemSave.getmList().get(i).getMaxReference().split(",")[1])) {

                                // The min reference holds the first value's "low,high" and the max
                                // reference the second's. For example, min "60,90", max "90,140"
                                // and value "95,120" give red because 95 > 90. The pair shares one
                                // icon and has no yellow state.
                                holder.setImageResource(R.id.img_b_report_details_item_list_view_blood_diastole, R.mipmap.red_report);
                            } else {
                                holder.setImageResource(R.id.img_b_report_details_item_list_view_blood_diastole, R.mipmap.report_details);
                            }

                            //参考值
                            holder.setText(R.id.enter_succeed_report_details_item_list_view_blood_distole_forExample, "参考值   " +
                                    ReportItemSave.getmList().get(i).getMinReference().replace(",", "-") + ReportItemSave.getmList().get(i).getUnit());

                            // The comma becomes a dash for display, so "90,140" shows as "90-140"
                            // followed by the unit.
                            holder.setText(R.id.enter_succeed_report_details_item_list_view_blood_shrink_forExample, "参考值   " +
                                    ReportItemSave.getmList().get(i).getMaxReference().replace(",", "-") + ReportItemSave.getmList().get(i).getUnit());

                            // subItemName supplies the two labels, index 0 for the first value and
                            // index 1 for the second, so it must contain a comma.
                            holder.setText(R.id.enter_succeed_report_details_item_list_view_blood_diastole,
                                    ReportItemSave.getmList().get(i).getSubItemName().split(",")[0] + "   " + bloodDiastole + ReportItemSave.getmList().get(i).getUnit());

                            holder.setText(R.id.enter_succeed_report_details_item_list_view_blood_shrink,
                                    ReportItemSave.getmList().get(i).getSubItemName().split(",")[1] + "   " + bloodShrink + ReportItemSave.getmList().get(i).getUnit());

                        } else if (itemDataEntitiesBean.getItem().getName()
                                .equals(ReportItemSave.getmList().get(i).getName()) && itemDataEntitiesBean.getItem().getType() == 3) {

                            // Type 3 text is shown in the gray text color.
                            mItemTxt.setVisibility(View.VISIBLE);
                            mItemTxt.setTextColor(getResources().getColor(R.color.color_text_909399));

                            String val = itemDataEntitiesBean.getVal();
                            if (val.contains(",")) {
                                //逗号分隔的文本逐行显示
                                String txt = "";
                                // Each comma-separated part goes on its own line, and the unit is
                                // appended once at the end, so "a,b" shows "a\nb" plus the unit.
                                // An empty first part keeps txt empty, so ",b" shows just "b".
                                // split also drops trailing empty parts.
                                for (int j = 0; j < val.split(",").length; j++) {
                                    if (TextUtils.isEmpty(txt)) {
                                        txt = val.split(",")[j];
                                    } else {
                                        txt = txt + '\n' + val.split(",")[j];
                                    }
                                }
                                holder.setText(R.id.enter_succeed_report_details_item_txt, txt + ReportItemSave.getmList().get(i).getUnit());
                            } else {
                                holder.setText(R.id.enter_succeed_report_details_item_txt, val + ReportItemSave.getmList().get(i).getUnit());
                            }

                        } else if (itemDataEntitiesBean.getItem().getName()
                                .equals(ReportItemSave.getmList().get(i).getName()) && itemDataEntitiesBean.getItem().getType() != 1) {
                            // This catches any remaining matched type except 1. Types 3, 4 and 8
                            // are taken above and 5 never reaches the loop, so this covers types
                            // such as 2 or 6 and shows the value plus unit.
                            mItemTxt.setVisibility(View.VISIBLE);
                            mItemTxt.setTextColor(getResources().getColor(R.color.color_text_909399));

                            holder.setText(R.id.enter_succeed_report_details_item_txt, itemDataEntitiesBean.getVal() + ReportItemSave.getmList().get(i).getUnit());
                        }
                    }
                }
            }
        };

        // A fresh adapter replaces any earlier one each time a response is handled.
        mRecyclerView.setAdapter(mAllAdapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Both the thumbnail and its container open the full URL list. Before the response
        // arrives, that list is still null.
        if (view == mImg || mRelativeBigPic == view) {
            Intent intent = new Intent(this, SlideShowMoreLargerActivity.class);
            intent.putExtra(PICURL, (Serializable) mPicUrlList);
            startActivity(intent);
        }

        //开通会员
        if (view == mBecomeMember) {
            // Plug type 4 is looked up as IMinePlugRules and sent to its club-card screen with the
            // source "report".
            PlugManager.getInstance().getPlugRulesByType(4, IMinePlugRules.class).goToClubCard(this, "report");
        }
        //删除
        if (view == mDeletedReport) {
            deletedReportDialog();
        }
    }

    /**
     * 删除报告单
     */
    private void deletedReportDialog() {
        // Deletion happens only through this dialog's callback, which calls deletedReport.
        new TitleDetailsDialog(ReportDetailsActivity.this, "确定删除该报告单吗？", getResources().getString(R.string.cancel), getResources().getString(R.string.confirm),
                new TitleDetailsDialog.OnClickListener() {
                    @Override
                    public void setOnClick() {
                        deletedReport();
                    }
                }).show();

    }

    /**
     * 删除报告单的数据
     */
    private void deletedReport(){
        // No loading indicator is shown, and a failure leaves the page open with no message.
        NetworkManager.deleteReport(reportId, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(ReportDetailsActivity.this, R.string.deleted_succeed);
                // Result code 1, with no data intent, tells the caller that this report was
                // deleted.
                setResult(1);
                finish();
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });

    }
}
