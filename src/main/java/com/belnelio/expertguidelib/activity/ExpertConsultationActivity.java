/*
 * Shows one consultation report passed in through the launching intent: the first consult's
 * analysis and advice, a list of appointment item names, a row for the inspection picture and a
 * row for an attachment. When the content view loads, it starts and binds DownloadService, and the
 * connection callback stores the binder that later downloads the attachment. Clicks on the report
 * row open ReportLookPictureActivity with picture URLs, and clicks on the ask-expert row hand off
 * to chat through the plug manager. onLoadPDF opens an attachment already saved under
 * HESConstans.PDF_PATH. Otherwise it checks the network and storage permissions and downloads the
 * file, and the listener reports progress on the button text.
 */
package com.belnelio.expertguidelib.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.belvotix.utils.PermissionUtils;
import com.tencent.imsdk.TIMManager;
import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.LoaderFile.DownloadListener;
import com.belnelio.commonlib.network.LoaderFile.DownloadService;
import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.commonlib.plug.master.ICommonPlugRules;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.FileMineType;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.expertguidelib.ExpertGuideFragment;
import com.belnelio.expertguidelib.Presenter.PersenterExpertConsultation;
import com.belnelio.expertguidelib.R;
import com.belnelio.expertguidelib.bean.ExpertListBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会诊咨询
 */
public class ExpertConsultationActivity extends BaseActivityWithTitle {
    /**
     * Intent extra key for the list of picture URLs; ReportLookPictureActivity reads the extra
     * back through this same constant as a List<String>.
     */
    public static String PICURL = "picurl";
    private RecyclerView recyclerView_expert_consultation;
    private LinearLayout ll_ask_expert, mReportLinear;
    private View mView;
    private AllPowerfulAdapter adapter;
    private PersenterExpertConsultation persenterExpertConsultation;
    private ExpertListBean.ContentBean mReport;
    private TextView tv_report_analysis, tv_expert_advice;
    private RelativeLayout relativeLayoutExpertConsultation;
    private TextView btn_LoadFile;
    /**
     * Attachment URL of the first consult; it stays empty when the report has no attachment, and
     * in that case the attachment row is hidden.
     */
    private String attachUrl = "";
    /**
     * Assigned in onServiceConnected, so it stays null until the bind completes; onLoadPDF starts
     * downloads through it.
     */
    private DownloadService.DownloadBinder downloadBinder;
    private BaseDownloadTask baseDownloadTask;
    private int position;
    private LinearLayout ll_advices;//专家建议
    @Override
    protected void loadContentView(ViewGroup parent) {
        setTitleText("报告详情");
        mView = LayoutInflater.from(this).inflate(R.layout.activity_expert_consultation, parent, true);
        // The service is both started and bound, so its lifetime is not tied only to this
        // activity's binding; the binder arrives asynchronously through connection.
        Intent intent = new Intent(this, DownloadService.class);
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
        initView(mView);
    }

    private void initView(View view) {
        recyclerView_expert_consultation = (RecyclerView) view.findViewById(R.id.recyclerView_expert_consultation);
        ll_ask_expert = (LinearLayout) view.findViewById(R.id.ll_ask_expert);
        ll_ask_expert.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_expert_consultation.setLayoutManager(layoutManager);
        tv_report_analysis = (TextView) view.findViewById(R.id.activity_expert_consultation_report_analysis);
        tv_expert_advice = (TextView) view.findViewById(R.id.activity_expert_consultation_expert_advice);
        ll_advices= (LinearLayout) view.findViewById(R.id.ll_advices);
        mReportLinear = (LinearLayout) view.findViewById(R.id.expert_consultation_report_linear);
        mReportLinear.setOnClickListener(this);
        btn_LoadFile = (TextView) view.findViewById(R.id.btn_LoadFile);
        relativeLayoutExpertConsultation = (RelativeLayout) view.findViewById(R.id.relativeLayout_expert_consultation);
        // The report is deserialized from the intent; the analysis and advice below always come
        // from the first consult entry.
        mReport = (ExpertListBean.ContentBean) getIntent().getSerializableExtra(ExpertGuideFragment.EXPERT_LIST);
        position = getIntent().getExtras().getInt(ExpertGuideFragment.EXPERT_POSITION);
        //设置数据
        if (mReport != null) {
            tv_report_analysis.setText(mReport.getConsults().get(0).getAnalysis());
            tv_expert_advice.setText(mReport.getConsults().get(0).getAdvice());
        }
        // Appointment items fill the list; with a null or empty list the whole advice section is
        // hidden instead.
        if(mReport.getAppointmentItems()!=null&&mReport.getAppointmentItems().size()!=0){
            setAdapter();
            recyclerView_expert_consultation.setAdapter(adapter);
            adapter.setNewData(mReport.getAppointmentItems());

        }else{
            ll_advices.setVisibility(View.GONE);
        }
        // The picture row stays visible only when there is at least one inspection and the first
        // one has a picture URL.
        if(mReport.getInspections()==null||mReport.getInspections().size()==0||mReport.getInspections().get(0).getPicUrl()==null){
            mReportLinear.setVisibility(View.GONE);
        }

        // The local copy is named by the URL's last segment, slash included: for ".../doc/a.pdf"
        // it checks PDF_PATH + "/a.pdf". If that file exists, the button offers to open the
        // attachment rather than download it.
        if(mReport!=null&&mReport.getConsults()!=null&&mReport.getConsults().get(0).getAttach()!=null){
            attachUrl=mReport.getConsults().get(0).getAttach();
            File file = new File(HESConstans.PDF_PATH + attachUrl.substring(attachUrl.lastIndexOf("/")));
            if (file.exists()) {
                btn_LoadFile.setText("打开附件");
            }
        }else{
            relativeLayoutExpertConsultation.setVisibility(View.GONE);
        }

    }

    public void setAdapter() {
        // Each row shows the appointment item's name; prefixing "" turns a null name into the text
        // "null" instead of throwing.
        adapter = new AllPowerfulAdapter<ExpertListBean.ContentBean.AppointmentItemsBean>(R.layout.adapter_recycler_exper_list, mReport.getAppointmentItems()) {
            @Override
            protected void convert(BaseViewHolder helper, ExpertListBean.ContentBean.AppointmentItemsBean item) {
                super.convert(helper, item);
                TextView tv_expert_text = helper.getView(R.id.tv_expert_text);
                tv_expert_text.setText("" + item.getName());
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are routed by comparing the clicked view's identity with the stored views.
        if (v == mReportLinear) {
            if (mReport != null && mReport.getInspections().size() > 0) {
                Intent inten = new Intent(this, ReportLookPictureActivity.class);
                // The first inspection's picture URL value is passed as the viewer's picture list.
                inten.putExtra(PICURL, (Serializable) mReport.getInspections().get(0).getPicUrl());
                startActivity(inten);
            }
        } else if (v == ll_ask_expert) {
            // Any logged-in IM user is logged out before chat opens. The null argument passes no
            // callback, so chat opens without waiting for the logout to finish.
            if (TIMManager.getInstance().getLoginUser() != null) {
                if (!TIMManager.getInstance().getLoginUser().isEmpty()) {
                    TIMManager.getInstance().logout(null);
                }
            }
            // Plug rules of type 0 are fetched as ICommonPlugRules and asked to open the chat
            // screen.
            PlugManager.getInstance().getPlugRulesByType(0, ICommonPlugRules.class).goToChatActivity(this);
        }
    }


    /**
     * Only the connect callback does work; a disconnect leaves downloadBinder holding the old
     * binder.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloadBinder = (DownloadService.DownloadBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in loadContentView.
        unbindService(connection);
    }

    /**
     * Receives download events. Progress writes the percentage, for example "42%", straight to the
     * button. Success switches the button to "open attachment" on the UI thread. Pause, cancel and
     * failure leave the last text in place.
     */
    DownloadListener listener = new DownloadListener() {
        @Override
        public void onProgress(int progress) {
            btn_LoadFile.setText(progress + "%");
        }

        @Override
        public void onSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_LoadFile.setText("打开附件");
                }
            });
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onCanceled() {

        }

        @Override
        public void onFailed() {

        }
    };
    public void onLoadPDF(View view){
        /**
         * 1.判断文件是否存在。
         * 2.下载对于文件
         * 3.成功，程序显示成功，打开下载的文件。
         */

        File file = new File(HESConstans.PDF_PATH+ attachUrl.substring((attachUrl.lastIndexOf("/"))));
        if (file.exists()) {
            Log.i("jdoe", HESConstans.PDF_PATH + attachUrl.substring((attachUrl.lastIndexOf("/"))));
            // Image attachments are recognised only by a jpg or png suffix on the URL. They open
            // in the picture viewer as a one-item list holding the remote URL, not the local file.
            if (attachUrl.endsWith("jpg") || attachUrl.endsWith("png")) {
                List<String> list = new ArrayList<>();
                list.add(attachUrl);
                Intent intent = new Intent(this, ReportLookPictureActivity.class);
                intent.putExtra(PICURL, (Serializable) list);
                startActivity(intent);
            } else {
                // Other files go to an ACTION_VIEW chooser with a content URI from the
                // FileProvider authority "com.myFileProvider". The read-permission flag lets the
                // receiving app open that URI.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, "com.myFileProvider", new File(HESConstans.PDF_PATH + attachUrl.substring((attachUrl.lastIndexOf("/")))));
                // The MIME type is looked up from the text after the last dot, so "a.pdf" passes
                // "pdf" to FileMineType.getType.
                intent.setDataAndType(uri, FileMineType.getType(attachUrl.substring(attachUrl .lastIndexOf(".")+1,
                        attachUrl.length())));
                startActivity(intent);
            }
        } else {
            // Without a network connection a toast is shown and no permission request or download
            // starts.
            if(!CheckFormatUtils.isConnectedNetWork(this)){
                ToastUtil.showSimpleNoInternetToast(this);
                return;
            }
            PermissionUtils permissionUtils = new PermissionUtils();
            // Requests write and read storage access with request code 1; the download begins in
            // the permission callback.
            permissionUtils.setPermissionUtils(this,new String[]{Manifest.permission.
                    WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1, new PermissionUtils.RequestPermissionListener() {
                @Override
                public void permission(int type) {
                    // This relies on downloadBinder, which is still null if the service has not
                    // connected yet.
                    downloadBinder.startDownload(attachUrl, listener);
                }
            });
        }
    }
}
