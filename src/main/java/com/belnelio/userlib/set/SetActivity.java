/*
 * Settings screen that sends each row tap to a sub-screen, a dialog or an upload, and keeps
 * several of the choices in PreferencesUtil. The background picture flows from popupPhoto through
 * a permission grant and PhotoSelect, then onActivityResult, ImageUploader and onUploadSuccess,
 * and ends with a server call that stores the returned link. The activity-notice toggle uploads
 * each user change and rolls the switch and preference back if the request fails. Item settings
 * are started for a result; when they return HEALTHRECORED, projectSetting makes the back press
 * forward that same code to this screen's caller.
 */
package com.belnelio.userlib.set;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belvotix.bottomDialog.BottomDialog;
import com.belvotix.photo.PhotoSelect;
import com.belvotix.utils.PermissionUtils;
import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.FileSizeUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.qiniu.ImageUploader;
import com.belnelio.userlib.R;
import com.belnelio.userlib.set.account_scurity.AccountScurityActivity;
import com.belnelio.userlib.set.healthShare_photo.SchedulePicActivity;

public class SetActivity extends BaseActivityWithTitle implements ImageUploader.ImageUploadListener, CompoundButton.OnCheckedChangeListener {
    private View mView;
    private RelativeLayout mAccountScurity;
    private RelativeLayout mScheduleBackground;
    private RelativeLayout mItemSet;
    private RelativeLayout mClearCache;
    private RelativeLayout mInstructions;
    private RelativeLayout mAboutWhitworth;
    /**
     * File path of the last picture returned by PhotoSelect; it is read only to decode the bitmap
     * for upload.
     */
    private String path;
    /**
     * Set once ItemSettingActivity has saved successfully; onBackPressed then returns
     * HEALTHRECORED instead of doing a plain back.
     */
    private boolean projectSetting = false;

    private ToggleButton mReceiveActivityInform;
    private ImageUploader mImageUploader;
    private TextView tvSetCache;
    private RelativeLayout mVersion;
    private TextView mVersionText;
    /**
     * Used as the request code for ItemSettingActivity, as the result code matched when it
     * returns, and as the code passed back on exit; it equals the 2 that ItemSettingActivity sets.
     */
    public static final int HEALTHRECORED = 2;

    @Override
    protected void loadContentView(ViewGroup parent) {
        setTitleText("设置");
        mView = LayoutInflater.from(this).inflate(R.layout.set_activity, parent, true);
        initView(mView);
    }

    /**
     * 控件初始化
     *
     * @param view
     */
    private void initView(View view) {
        // A broadcast carrying only the action "ReportFragment" is sent each time the views are
        // built, before anything else is set up.
        Intent intent = new Intent();
        intent.setAction("ReportFragment");
        sendBroadcast(intent);

        mAccountScurity = (RelativeLayout) view.findViewById(R.id.set_activity_account_number_and_security);
        mScheduleBackground = (RelativeLayout) view.findViewById(R.id.set_activity_schedule_background);
        mItemSet = (RelativeLayout) view.findViewById(R.id.set_activity_item_setting);
        mClearCache = (RelativeLayout) view.findViewById(R.id.set_activity_clear_cache);
        mInstructions = (RelativeLayout) view.findViewById(R.id.set_activity_instructions);
        mAboutWhitworth = (RelativeLayout) view.findViewById(R.id.set_activity_about_whitworth);
        mReceiveActivityInform = (ToggleButton) view.findViewById(R.id.set_activity_receive_trailer);
        tvSetCache = (TextView) view.findViewById(R.id.tv_set_cache);
        mVersion = (RelativeLayout) view.findViewById(R.id.set_activity_version);
        mVersionText = (TextView) view.findViewById(R.id.version);
        // The cache label shows the size of the files under HESConstans.PDF_PATH, the same path
        // that clearCache deletes.
        tvSetCache.setText(FileSizeUtils.getFileSize(HESConstans.PDF_PATH));
        mAccountScurity.setOnClickListener(this);
        mScheduleBackground.setOnClickListener(this);
        mItemSet.setOnClickListener(this);
        mVersion.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mInstructions.setOnClickListener(this);
        mAboutWhitworth.setOnClickListener(this);
        mReceiveActivityInform.setOnCheckedChangeListener(this);
        // The listener is attached while handleToggle is still false. If the stored value is true,
        // the resulting callback skips the upload and sets handleToggle itself. If it is false,
        // the state does not change and no callback fires, so the next statement turns handling
        // on.
        mReceiveActivityInform.setChecked(PreferencesUtil.getBoolean("KEY_OPEN_ACTIVITY_RECEIVE", false));
        handleToggle = true;
        // The label stays empty until a version has been chosen and committed under "VERSION".
        mVersionText.setText(PreferencesUtil.getString("VERSION", ""));
        Log.i("jiangxue", PreferencesUtil.getString("VERSION", ""));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every click; the checks below are independent, and v
        // matches at most one row.
        if (v == mAccountScurity) {
            startActivity(new Intent(this, AccountScurityActivity.class));
        }
        if (v == mScheduleBackground) {
            popupPhoto();
        }
        if (v == mItemSet) {
            startActivityForResult(new Intent(this, ItemSettingActivity.class), HEALTHRECORED);
        }
        if (v == mClearCache) {
            clearCache();
        }
        // The listener is attached after show. This works because the dialog reads it only when a
        // choice is clicked. Each choice updates the label, sends the version and commits it
        // locally at once, without waiting for the server's reply.
        if (v == mVersion) {
            SetVersionDialog dialog = new SetVersionDialog(this);
            dialog.show();
            dialog.setOnClickListener(new SetVersionDialog.OnClickListener() {
                @Override
                public void onPublicClick(View v) {
                    mVersionText.setText("大众健康版");
                    uploadVersion("大众健康版");
                    PreferencesUtil.commit("VERSION", "大众健康版");
                }

                @Override
                public void onMaternalClick(View v) {
                    mVersionText.setText("母婴健康版");
                    uploadVersion("母婴健康版");
                    PreferencesUtil.commit("VERSION", "母婴健康版");
                }
            });

        }
        if (v == mInstructions) {
            startActivity(new Intent(this, InstructionsActivity.class));
        }
        if (v == mAboutWhitworth) {
            startActivity(new Intent(this, AboutHESActivity.class));
        }
    }


    /**
     * All three picture options request storage permission, with CAMERA added for the shooting
     * option, using request code 21, and act only inside the grant callback. The first opens
     * SchedulePicActivity; the other two start PhotoSelect with different flags, and its picture
     * comes back through onActivityResult.
     */
    private void popupPhoto() {
        new BottomDialog(this)
                .addItemSheet(R.string.hes_photo, new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int which) {
                        permissionUtils.setPermissionUtils(SetActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 21, new PermissionUtils.RequestPermissionListener() {
                                    @Override
                                    public void permission(int code) {
                                        startActivity(new Intent(SetActivity.this, SchedulePicActivity.class));
                                    }
                                }
                        );

                    }
                })
                .addItemSheet(R.string.shoot, new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int which) {
                        permissionUtils.setPermissionUtils(SetActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 21, new PermissionUtils.RequestPermissionListener() {
                            @Override
                            public void permission(int code) {
                                new PhotoSelect(SetActivity.this, false, true);
                            }
                        });

                    }
                })
                .addItemSheet(R.string.photo_album_to_choose, new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int which) {
                        permissionUtils.setPermissionUtils(SetActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 21, new PermissionUtils.RequestPermissionListener() {
                            @Override
                            public void permission(int code) {
                                new PhotoSelect(SetActivity.this, true, true);
                            }
                        });

                    }
                })
                .setCancel(new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int which) {

                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. PhotoSelect.RESULT_CODE carries a picture path
        // in the extras, while HEALTHRECORED means ItemSettingActivity saved a new selection. A
        // picture result with a null intent is ignored.
        if (resultCode == PhotoSelect.RESULT_CODE) {
            if (data == null) {
                return;
            } else {

                Bundle params = data.getExtras();
                path = params.getString("path");
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                uploadPortrait(bitmap);
            }
        } else if (resultCode == HEALTHRECORED) {
            projectSetting = true;
        }

    }

    /**
     * The uploader is created on first use and then reused; its results arrive through this
     * activity's onUploadSuccess and onUploadError.
     */
    private void uploadPortrait(Bitmap bitmap) {
        if (mImageUploader == null) {
            mImageUploader = new ImageUploader(this);
        }
        mImageUploader.upload(bitmap);
    }

    @Override
    public void onUploadError(String error) {

    }

    /**
     * After a saved item setting, back passes HEALTHRECORED to this screen's caller and finishes;
     * otherwise it behaves as a normal back.
     */
    @Override
    public void onBackPressed() {
        if (projectSetting) {
            setResult(HEALTHRECORED);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The uploaded image's link is sent to the server as the schedule background and stored under
     * "user_schedule_background" only after that call succeeds.
     */
    @Override
    public void onUploadSuccess(Bitmap bitmap, String link) {
        NetworkManager.uploadSchedulePic(PreferencesUtil.getInt("user_id", 0), link, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(SetActivity.this, R.string.set_succeed);
                PreferencesUtil.commit("user_schedule_background", link);
            }

            @Override
            public void onFailed(int error, String errorMessage) {
                ToastUtil.showToast(SetActivity.this, errorMessage);
            }
        });
    }

    /**
     * False only while initView shows the stored state or a failed upload restores the previous
     * state, so those calls neither upload nor store anything; every toggle by the user does.
     */
    boolean handleToggle = false;

    /**
     * A user change uploads the new state and stores isChecked. The reset at the end runs on every
     * call, so a suppression lasts for just one callback.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (handleToggle) {

            if (mReceiveActivityInform.isChecked() == true) {

                uploadReceiveActivityInform("true");
                PreferencesUtil.commit("KEY_OPEN_ACTIVITY_RECEIVE", isChecked);
            } else {
                uploadReceiveActivityInform("false");
                PreferencesUtil.commit("KEY_OPEN_ACTIVITY_RECEIVE", isChecked);
            }
        }
        handleToggle = true;
    }

    private void uploadReceiveActivityInform(String isReceive) {
        NetworkManager.isReceiveActivityInform(PreferencesUtil.getInt("user_id", 0), isReceive, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailed(int error, String errorMessage) {
                // previous is the opposite of what was sent, so a failed "true" restores false. It
                // is committed here because the suppressed callback that follows stores nothing.
                boolean previous = !"true".equals(isReceive);
                PreferencesUtil.commit("KEY_OPEN_ACTIVITY_RECEIVE", previous);
                handleToggle = false;
                mReceiveActivityInform.setChecked(previous);
                handleToggle = true;
            }
        });

    }

    /**
     * Confirming the red option deletes the files under HESConstans.PDF_PATH and reads their size
     * again so the label shows what is left; cancel does nothing.
     */
    private void clearCache() {
        new BottomDialog(this)
                .addItemSheet(R.string.clean_up_local_data, new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int which) {
                        Toast.makeText(getApplicationContext(), "清空本地缓存数据", Toast.LENGTH_SHORT).show();

                        FileSizeUtils.deleteFileSize(HESConstans.PDF_PATH);
                        tvSetCache.setText(FileSizeUtils.getFileSize(HESConstans.PDF_PATH));

                    }
                }, BottomDialog.SheetColor.Red)
                .setCancel(new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int which) {

                    }
                })
                .show();
    }

    /**
     * Both callbacks are empty, so the caller's label and the "VERSION" preference stay as set
     * even if the server call fails.
     */
    public void uploadVersion(String version) {
        NetworkManager.submitVersion(PreferencesUtil.getInt("user_id", 0), version, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailed(int error, String errorMessage) {

            }
        });
    }
}
