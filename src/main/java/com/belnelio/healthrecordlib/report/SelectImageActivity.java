/*
 * Lets the user collect images in a grid and send them as one report. Tapping a grid tile first
 * goes through a storage-and-camera permission request, and then MoreImageMethod with the shared
 * ImagePicker handles the pick. Picked items land in mList, which the adapter also reads. Tapping
 * the title text uploads each image through one ImageUploader, and after the last success callback
 * the comma-joined URLs and the stored user id go to NetworkManager.uploadReport. The title text
 * stays disabled from the tap until the empty-list, offline, upload-error or report-response path
 * turns it back on.
 */
package com.belnelio.healthrecordlib.report;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belvotix.moreImageSelected.BitmapUtils;
import com.belvotix.moreImageSelected.ImagePicker;
import com.belvotix.moreImageSelected.MoreImageMethod;
import com.belvotix.moreImageSelected.bean.ImageItem;
import com.belvotix.utils.PermissionUtils;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.qiniu.ImageUploader;
import com.belnelio.healthrecordlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片选择界面
 */
public class SelectImageActivity extends BaseActivityWithTitle implements AdapterView.OnItemClickListener, SelectedImgAdapter.ISelectedImgListener, ImageUploader.ImageUploadListener {


    private View mView;
    private TextView mRightTxt;
    private GridView mGridView;
    private SelectedImgAdapter mAdapter;
    /**
     * Shared by reference with the adapter and filled by moreImageMethod, so its size is both the
     * tile count and the number of uploads to wait for.
     */
    private List<ImageItem> mList = new ArrayList<>();
    private String picUrl = null;
    private ImageUploader mImageUploader;

    private MoreImageMethod moreImageMethod;

    private ImagePicker imagePicker;

    /**
     * Counts upload success callbacks in the current batch; the report is sent when it equals
     * mList.size().
     */
    private int uploadedCount = 0;

    @Override
    protected void loadContentView(ViewGroup body) {
        setTitleText(R.string.select_image);
        addRightTxt();
        mView = LayoutInflater.from(this).inflate(R.layout.activity_select_image, body, true);
        initView(mView);
        moreImageMethod = new MoreImageMethod();
        imagePicker = ImagePicker.getInstance();
        // getInstance returns a shared picker, so it is cleared before this screen starts using
        // it.
        imagePicker.clear();
    }

    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setText(com.belnelio.userlib.R.string.pick);
        mRightTxt.setTextSize(14);
        mRightTxt.setGravity(Gravity.CENTER);
        mRightTxt.setTextColor(Color.parseColor("#3DB55E"));
        // The activity's onClick tells this view apart from the back icon by comparing references.
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt, 0);
    }

    private void initView(View view) {
        mGridView = (GridView) view.findViewById(R.id.activity_select_grid_view);
        mGridView.setOnItemClickListener(this);
        mAdapter = new SelectedImgAdapter(mList);
        mGridView.setAdapter(mAdapter);
        mAdapter.setISelectedImg(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mRightTxt) {
            showLoading();
            // Disabled so a second tap cannot start another batch while uploads are running.
            mRightTxt.setEnabled(false);
            if (CheckFormatUtils.isConnectedNetWork(this)) {
                uploadReport();
            } else {
                dissmissLoading();
                mRightTxt.setEnabled(true);
                ToastUtil.showSimpleNoInternetToast(this);
            }
        } else if (v == mBack) {
            onBackIconPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Request code 21; once the permission helper calls back, the tapped position, which may
        // be the trailing add tile, is handed to moreImageMethod with the list and picker.
        permissionUtils.setPermissionUtils(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 21,
                new PermissionUtils.RequestPermissionListener() {
                    @Override
                    public void permission(int state) {
                        moreImageMethod.itemClick(SelectImageActivity.this, position, mList, imagePicker);
                    }
                });
    }

    @Override
    public void deleteImg(int position) {
        // Both lists are removed at the same index to keep them aligned; the delete icon is only
        // shown for positions below mList.size().
        mList.remove(position);
        moreImageMethod.images.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        moreImageMethod.onActivityResult(requestCode, resultCode, data, imagePicker, mList, this);
        // Rebinds the adapter to the same list after moreImageMethod has added the picked items.
        mAdapter.upDataList(mList);//refresh view
    }

    private void uploadReport() {
        if (mList.size() == 0) {
            dissmissLoading();
            mRightTxt.setEnabled(true);
            ToastUtil.showToast(SelectImageActivity.this, R.string.please_upload_successful);
            return;
        }
        // Cleared so URLs from an earlier attempt are not joined into this batch.
        picUrl = null;
        uploadedCount = 0;
        for (int i = 0; i < mList.size(); i++) {
            // Every upload starts here in one loop, each bitmap decoded to at most 1200 by 1200;
            // completion is tracked only through the listener callbacks.
            uploadImage(BitmapUtils.getBitmap(mList.get(i).getPaths(), 1200, 1200));
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(Bitmap bitmap) {
        if (mImageUploader == null) {
            // Created once and reused for every upload, with this activity as its listener.
            mImageUploader = new ImageUploader(this);
        }
        mImageUploader.upload(bitmap);
    }

    @Override
    public void onUploadSuccess(Bitmap bitmap, String url) {
        // With three images, the first two callbacks build "a" then "a,b", and the third makes the
        // count equal the size, giving "a,b,c"; URLs are joined in callback order.
        uploadedCount++;
        if (mList.size() != uploadedCount) {
            if (TextUtils.isEmpty(picUrl)) {
                picUrl = url;
            } else {
                picUrl += "," + url;
            }
        } else {
            if (TextUtils.isEmpty(picUrl)) {
                picUrl = url;
            } else {
                picUrl += "," + url;
            }

            // Reset before the request so a later batch counts from zero.
            uploadedCount = 0;
            // The user id comes from preferences and falls back to 0 when none is stored.
            NetworkManager.uploadReport(picUrl, PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
                @Override
                public void onSuccess(String msg) {
                    dissmissLoading();
                    mRightTxt.setEnabled(true);
                    ToastUtil.showToast(SelectImageActivity.this, R.string.upload_successful);
                    // Result code 3 is set before finish so the calling screen receives it.
                    setResult(3);
                    finish();
                }

                @Override
                public void onFailed(int retcode, String msg) {
                    dissmissLoading();
                    mRightTxt.setEnabled(true);
                    ToastUtil.showSimpleNoInternetToast(SelectImageActivity.this);
                }
            });
        }
    }

    @Override
    public void onUploadError(String errorMsg) {
        dissmissLoading();
        // One failed image resets the counter and URL string, so the user has to upload the whole
        // batch again.
        uploadedCount = 0;
        picUrl = null;
        mRightTxt.setEnabled(true);
        ToastUtil.showSimpleNoInternetToast(SelectImageActivity.this);
    }
}
