/*
 * Shows and edits the user's profile: avatar, nickname, real name, gender, birth date, ethnicity,
 * region, height, weight, past illnesses, pregnancy and an obesity value. On creation the form is
 * filled from local preferences. Each row then opens a bottom sheet, a picker or a child activity,
 * and the result is written back into that row's TextView. The TextViews are the working state:
 * saving reads them, strips the cm and kg units, and sends everything to the server with the
 * uploaded avatar URL. On success it writes the same preference keys the form was loaded from and
 * closes; the shared isEdited flag decides whether back asks to save first.
 */
package com.belnelio.userlib.personalInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvotix.bottomDialog.BottomDialog;
import com.belvotix.moreImageSelected.BitmapUtils;
import com.belvotix.photo.PhotoSelect;
import com.belvotix.pickerTimer.Timer.TimePickerView;
import com.belvotix.pickerTimer.Timer.view.BasePickerView;
import com.belvotix.provinceCitySelect.ProvinceCitySelect;
import com.belvotix.utils.PermissionUtils;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeShow;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.imageUtils.CCircleImageView;
import com.belnelio.commonlib.utils.qiniu.ImageUploader;
import com.belnelio.schedulelib.remind_management.params.RepetitionBean;
import com.belnelio.userlib.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息 界面
 */
public class PersonalActivity extends BaseActivityWithTitle implements ImageUploader.ImageUploadListener {


    /**
     * Clickable rows of the form; each registers this activity as its click listener and is
     * matched by identity in onClick.
     */
    private RelativeLayout mHead, mNickName, mName, mGender, mEthnic, mRegion, mDateBirth, mHeight, mWeight, mDisease,
            mObesityComposite;

    /**
     * Display fields that double as the form state: setSaveJudge and modificationPersonal read the
     * values back from these texts rather than from separate fields.
     */
    private TextView mTxtNickName, mTxtName, mTxtGender, mTxtDateBirth, mTxtEthnic, mTxtRegion,
            mTxtHeight, mTxtWeight, mTxtDisease, mObesityCompositeText, mRightTxt, mPregnancyText;

    private CCircleImageView mImgHead;//头像
    //时间选择器
    private TimeShow timeShow;

    //头像图片路径
    private String path;

    /**
     * Extra keys and request codes. The request codes used for results (0 to 6) are all distinct,
     * so onActivityResult can route each result by requestCode alone. The child screens reply
     * under their own keys, such as nick_name, status_name and weight_name, not these.
     */
    public static final String NICK_NAME_INTENT = "nick_name_intent";
    public static final String NICK_NAME_0 = "name";
    //昵称
    private final static int NICKNAME = 0;//昵称
    private final static int NAME = 5;//姓名
    private final static int HEIGHT = 3;//身高
    public static final String HEIGHT_INTENT = "stature_intent"; //身高
    public static final String HEIGHT_1 = "height"; //身高
    private final static int WEIGHT = 4;//体重
    public static final String WEIGHT_INTENT = "weight_intent"; //体重
    public static final String WEIGHT_2 = "weight"; //体重
    public final static int OBESITY = 6;//肥胖与否
    public static final String NAME_INTENT = "name_intent";
    public static final String NAME_3 = "user_name";

    //民族选择 的回调
    public static final int NATION_SELECT_CODE = 1;
    //民族选择 的 intent key
    public static final String COMPLETE_NATION = "nation";
    //既往病选择 的回调
    public static final int MEDICAL_HISTORY_CODE = 2;
    //既往病选择 的 intent key
    public static final String COMPLETE_MEDICAL_HISTORY = "medical_history";
    public static final String COMPLETE_MEDICAL_HISTORY_NAME = "medical_history_name";

    /**
     * Key under which onClick passes the current illness selection to MedicalHistoryActivity; the
     * reply comes back under REPETITION_NAME and is read in setRepetition.
     */
    public static final String MEDICAL_HISTORY_NAME = "medicalHistoryName";
    /**
     * Avatar URL sent on save. It is loaded from preferences and replaced only when an upload
     * succeeds, so after a failed upload the previous URL is sent.
     */
    private String iconUrl;

    /**
     * Loaded from preferences only when the stored gender is F; otherwise it stays false until the
     * pregnancy sheet sets it.
     */
    private boolean isPregnancy = false;//默认设置为否

    /**
     * Birth date as a timestamp, used as the date picker's starting value; it stays 0 when no
     * birth date is stored or the stored text fails to parse.
     */
    private long timeStamp;
    private RelativeLayout pregnancy;
    /**
     * Six illness options with their checked state. They are filled from preferences only when a
     * history is stored, and the list is replaced wholesale by the one MedicalHistoryActivity
     * returns.
     */
    private List<RepetitionBean.RepetitionParams> mListName = new ArrayList<>();


    /**
     * Created on the first avatar upload and reused afterwards; it reports back through this
     * activity's listener methods.
     */
    private ImageUploader mImageUploader;
    /**
     * Current province and city, used to preselect the region picker; both stay empty until a
     * stored district or a picker choice sets them.
     */
    private String pro = "", city = "";

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.personal_info);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_personal, container, true);
        initView(view);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        timeShow = new TimeShow();
        // The save button is built in code and added to the title bar; its clicks go through
        // onClick like every row.
        mRightTxt = new TextView(this);
        mRightTxt.setTextSize(14);
        mRightTxt.setTextColor(Color.parseColor("#2CC779"));
        mRightTxt.setText(R.string.save);
        mRightTxt.setGravity(Gravity.CENTER);
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt, 0);

        // Looked up on the activity rather than on the inflated view; this works because the
        // layout was attached to the container above.
        pregnancy = (RelativeLayout) findViewById(R.id.pregnancy);
        pregnancy.setOnClickListener(this);
        mPregnancyText = (TextView) findViewById(R.id.pregnancy_text);
        //头像
        mHead = (RelativeLayout) view.findViewById(R.id.head_relative);
        mHead.setOnClickListener(this);
        //昵称
        mNickName = (RelativeLayout) view.findViewById(R.id.nickname_relative);
        mNickName.setOnClickListener(this);
        //姓名
        mName = (RelativeLayout) view.findViewById(R.id.name_relative);
        mName.setOnClickListener(this);
        //姓别
        mGender = (RelativeLayout) view.findViewById(R.id.gender_relative);
        mGender.setOnClickListener(this);
        //出生日期
        mDateBirth = (RelativeLayout) view.findViewById(R.id.date_of_birth_relative);
        mDateBirth.setOnClickListener(this);
        //民族
        mEthnic = (RelativeLayout) view.findViewById(R.id.ethnic_relative);
        mEthnic.setOnClickListener(this);
        //地区
        mRegion = (RelativeLayout) view.findViewById(R.id.region_relative);
        mRegion.setOnClickListener(this);
        //身高
        mHeight = (RelativeLayout) view.findViewById(R.id.height_realtive);
        mHeight.setOnClickListener(this);
        //体重
        mWeight = (RelativeLayout) view.findViewById(R.id.weight_relative);
        mWeight.setOnClickListener(this);
        //既往病
        mDisease = (RelativeLayout) view.findViewById(R.id.disease_relative);
        mDisease.setOnClickListener(this);
        //肥胖综合指数
        mObesityComposite = (RelativeLayout) view.findViewById(R.id.obesity_composite_relative);
        mObesityComposite.setOnClickListener(this);
        mObesityCompositeText = (TextView) view.findViewById(R.id.personal_obesity_composite);
        // The obesity text comes from the somatotype preference, which the save path here does not
        // write back.
        mObesityCompositeText.setText(PreferencesUtil.getString("somatotype", ""));

        //头像
        mImgHead = (CCircleImageView) view.findViewById(R.id.personal_head);
        //昵称
        mTxtNickName = (TextView) view.findViewById(R.id.personal_nickname);
        //姓名
        mTxtName = (TextView) view.findViewById(R.id.personal_name);
        //姓别
        mTxtGender = (TextView) view.findViewById(R.id.personal_gender);
        //出生日期
        mTxtDateBirth = (TextView) view.findViewById(R.id.personal_date_of_birth);

        //民族
        mTxtEthnic = (TextView) view.findViewById(R.id.personal_ethnic);

        //地区
        mTxtRegion = (TextView) view.findViewById(R.id.personal_region);

        //身高
        mTxtHeight = (TextView) view.findViewById(R.id.personal_height);
        //体重
        mTxtWeight = (TextView) view.findViewById(R.id.personal_weight);
        //既往病
        mTxtDisease = (TextView) view.findViewById(R.id.personal_disease);
        // Runs last, after every TextView is bound, because it fills them.
        getPreferencesData();
    }

    /**
     * 获取 本地数据
     */
    private void getPreferencesData() {
        // Each stored value is first read with a null default to decide whether to show the hint,
        // then read again with an empty default to fill the field.
        if (TextUtils.isEmpty(PreferencesUtil.getString("user_icon", null))) {
//					头像
            mImgHead.setImageResource(R.mipmap.head);
        } else {
//					头像
            iconUrl = PreferencesUtil.getString("user_icon", "");
            Glide.with(this).load(PreferencesUtil.getString("user_icon", "")).into(mImgHead);
        }

        if (TextUtils.isEmpty(PreferencesUtil.getString("user_name", null))) {
//				昵称
            mTxtNickName.setHint("请填写");

        } else {
//				昵称
            mTxtNickName.setText(PreferencesUtil.getString("user_name", ""));
        }

        if (TextUtils.isEmpty(PreferencesUtil.getString("name", null))) {
//				姓名
            mTxtName.setHint("请填写");

        } else {
//				姓名
            mTxtName.setText(PreferencesUtil.getString("name", ""));
        }

        if (TextUtils.isEmpty(PreferencesUtil.getString("gender", null))) {
//				性别
            mTxtGender.setHint("请选择");

        } else {
            // Only F counts as female; any other non-empty stored gender shows as male.
            if (PreferencesUtil.getString("gender", "").equals("F")) {
//					性别为女时读取是否孕妇
                isPregnancy = PreferencesUtil.getBoolean("pregnancy", false);
//					性别
                mTxtGender.setText("女");
            } else {
//					性别
                mTxtGender.setText("男");
            }
        }

        if (TextUtils.isEmpty(PreferencesUtil.getString("birth", null))) {
//				出生日期
            mTxtDateBirth.setHint("请选择");

        } else {
            // The stored birth text is parsed with the pattern yyyy-MM-dd so the date picker opens
            // on it. On a parse error the stack trace is printed, the text is still shown, and
            // timeStamp keeps its earlier value.
            try {
                timeStamp = TimeUtils.dateToStamp(PreferencesUtil.getString("birth", ""), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
//					出生日期
            mTxtDateBirth.setText(PreferencesUtil.getString("birth", ""));

        }

        if (TextUtils.isEmpty(PreferencesUtil.getString("nationality", null))) {
//				民族
            mTxtEthnic.setHint("请选择");

        } else {
//				民族
            mTxtEthnic.setText(PreferencesUtil.getString("nationality", ""));
        }

        // A stored district of just - shows the hint. Any other value is split on -, so
        // ProvinceX-CityY gives pro ProvinceX and city CityY.
        if (PreferencesUtil.getString("district", "").equals("-")) {
//				地区
            mTxtRegion.setHint("请选择");

        } else {

            String district = PreferencesUtil.getString("district", "");
            // An empty district skips the split and leaves pro and city empty.
            if (!TextUtils.isEmpty(district)) {
                pro = district.split("-")[0];
                city = district.split("-")[1];
            }
//			地区
            mTxtRegion.setText(district);
        }

        // The unit is appended for display, e.g. stored 170 shows as 170cm. Save later cuts the
        // text at cm to get 170 back, and weight works the same way with kg.
        if (TextUtils.isEmpty(PreferencesUtil.getString("height", null))) {
//				身高
            mTxtHeight.setHint("请填写");

        } else {
//				身高
            mTxtHeight.setText(PreferencesUtil.getString("height", "") + "cm");
        }

//			体重
        if (TextUtils.isEmpty(PreferencesUtil.getString("weight", null))) {
//				体重
            mTxtWeight.setHint("请填写");

        } else {
//				体重
            mTxtWeight.setText(PreferencesUtil.getString("weight", "") + "kg");
        }

        if (TextUtils.isEmpty(PreferencesUtil.getString("medicalhistory", null))) {
//				既往病
            mTxtDisease.setHint("请选择");

        } else {
//				既往病
            mTxtDisease.setText(PreferencesUtil.getString("medicalhistory", ""));
            // The saved history is a comma-separated list of titles. Each title that matches an
            // option marks that option checked, e.g. 高血压,高血糖 checks the options with ids 1 and 3.
            String[] diseases = mTxtDisease.getText().toString().split(",");
            // The six options are added only in this branch. With no stored history the list stays
            // empty, and onClick then sends select 0 without it.
            mListName.add(new RepetitionBean.RepetitionParams("0", false, "无"));
            mListName.add(new RepetitionBean.RepetitionParams("1", false, "高血压"));
            mListName.add(new RepetitionBean.RepetitionParams("2", false, "高血脂"));
            mListName.add(new RepetitionBean.RepetitionParams("3", false, "高血糖"));
            mListName.add(new RepetitionBean.RepetitionParams("4", false, "高尿酸症"));
            mListName.add(new RepetitionBean.RepetitionParams("5", false, "甲状腺"));

            // 勾选已保存的既往病
            for (String disease : diseases) {
                for (int j = 0; j < mListName.size(); j++) {
                    if (mListName.get(j).getTitles().equals(disease)) {
                        mListName.get(j).setCheck(true);
                    }
                }
            }
        }

        // The row text follows the stored pregnancy flag whatever the stored gender.
        if (PreferencesUtil.getBoolean("pregnancy", false)) {
//				孕妇
            mPregnancyText.setText("是");
        } else {
//				孕妇
            mPregnancyText.setText("否");
        }
    }

    /**
     * Calls the base handler first, then compares the clicked view by identity with each row; the
     * checks are separate ifs, but each view matches at most one of them.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mHead) {
            //头像  点击
            setPopupPhoto();
        }

        if (v == mNickName) {
            //昵称
            Intent intent = new Intent(this, NickNameActivity.class);
            // The current text travels as a CharSequence extra, and the second extra tells the
            // shared NickNameActivity which field it is editing; name, height and weight reuse the
            // same screen with their own keys.
            intent.putExtra(NICK_NAME_0, mTxtNickName.getText());
            intent.putExtra(NICK_NAME_INTENT, "nick_name");
            startActivityForResult(intent, NICKNAME);
        }

        if (v == mName) {
            //姓名
            Intent intent = new Intent(this, NickNameActivity.class);
            intent.putExtra(NAME_3, mTxtName.getText());
            intent.putExtra(NAME_INTENT, "user_name");
            startActivityForResult(intent, NAME);
        }

        if (v == mGender) {
            //性别
            setGender();
        }

        if (v == mDateBirth) {
            //出生日期
            mDateBirth.setEnabled(false);
            setDateBirth();
        }

        if (v == mEthnic) {
            //民族
            Intent intent = new Intent(this, NationAndMedicalHistoryActivity.class);
            intent.putExtra(COMPLETE_NATION, mTxtEthnic.getText().toString());
            startActivityForResult(intent, NATION_SELECT_CODE);
        }

        if (v == mRegion) {
            //地区
            if (!isFinishing()) {
                new ProvinceCitySelect(this).setSureListener(new ProvinceCitySelect.OnClickListener() {
                    @Override
                    public void sure(String pros, String citys) {
                        isEdited = true;
                        pro = pros;
                        city = citys;
                        // Written as province-city, the same form getPreferencesData splits back
                        // into pro and city, and the form that is saved as district.
                        mTxtRegion.setText(pro + "-" + citys);
                    }
                }).addView(mRegion).setProvinceCurrent(pro).setCityCurrent(city)
                        .show();
            }
        }

        if (v == mHeight) {
            //身高
            Intent intent = new Intent(this, NickNameActivity.class);
            // Height and weight are passed with their unit suffix, e.g. 170cm.
            intent.putExtra(HEIGHT_1, mTxtHeight.getText().toString());
            intent.putExtra(HEIGHT_INTENT, "stature");
            startActivityForResult(intent, HEIGHT);
        }

        if (v == mWeight) {
            //体重
            Intent intent = new Intent(this, NickNameActivity.class);
            intent.putExtra(WEIGHT_2, mTxtWeight.getText().toString());
            intent.putExtra(WEIGHT_INTENT, "weight");
            startActivityForResult(intent, WEIGHT);
        }

        if (v == mDisease) {
            //既往病
            Intent intent = new Intent(this, MedicalHistoryActivity.class);
            // An empty illness text sends select 0 alone. Otherwise select 1 is sent with the
            // current option list wrapped in a RepetitionBean, so the child screen receives the
            // existing checks.
            if (TextUtils.isEmpty(mTxtDisease.getText().toString())) {
                intent.putExtra("select", "0");
            } else {
                intent.putExtra("select", "1");
                RepetitionBean repetitionBean = new RepetitionBean();
                repetitionBean.setRepetitionParams(mListName);
                intent.putExtra(MEDICAL_HISTORY_NAME, repetitionBean);
            }
            startActivityForResult(intent, MEDICAL_HISTORY_CODE);
        }

        if (v == mObesityComposite) {
            // The obesity screen gets no extras; its answer comes back under
            // ObesityCompositeActivity.OBESITY_COMPOSITE.
            startActivityForResult(new Intent(this, ObesityCompositeActivity.class), OBESITY);
        }

        if (v == mRightTxt) {
            //保存
            setSaveJudge();
        }

        if (v == pregnancy) {
            //是否孕妇
            setPregnancy();
        }

    }

    private void setPregnancy() {
        // Either choice marks the form edited and sets both the flag that save sends and the row
        // text; cancel changes nothing.
        new BottomDialog(this).addItemSheet(R.string.is, new BottomDialog.SheetListener() {
            @Override
            public void setOnSheet(int index) {
                //							孕妇
                isEdited = true;
                isPregnancy = true;
                mPregnancyText.setText("是");
            }
        }).addItemSheet(R.string.no, new BottomDialog.SheetListener() {
            @Override
            public void setOnSheet(int index) {
                //							孕妇
                isEdited = true;
                isPregnancy = false;
                mPregnancyText.setText("否");
            }
        }).setCancel(new BottomDialog.SheetListener() {
            @Override
            public void setOnSheet(int index) {

            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // isEdited means the form has edits worth prompting about. When it is false, back leaves at
        // once.
        if (isEdited) {
            // Choosing 修改 runs the save check, and that closes the screen only after the server
            // accepts. Cancelling falls through to the normal back handling and leaves without
            // saving.
            new TitleDetailsDialog(this, "是否保存修改", "取消", "修改", new TitleDetailsDialog.OnClickListener() {
                @Override
                public void setOnClick() {
                    setSaveJudge();
                }
            })
                    .setOnCancelListener(new TitleDetailsDialog.OnCancelListener() {
                        @Override
                        public void setOnCancel() {
                            PersonalActivity.super.onBackPressed();
                        }
                    })
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 选择头像：相册或拍摄
     */
    private void setPopupPhoto() {
//            显示 弹出框
        new BottomDialog(PersonalActivity.this)
                .addItemSheet(R.string.photo_album_to_choose, new BottomDialog.SheetListener() {
                    // The album entry asks for storage permissions, then opens PhotoSelect. The
                    // chosen path arrives in onActivityResult, matched on PhotoSelect.RESULT_CODE.
                    @Override
                    public void setOnSheet(int index) {
//                                                从相册获取
                        permissionUtils.setPermissionUtils(PersonalActivity.this,
                                new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE"}, 21, new
                                        PermissionUtils.RequestPermissionListener() {
                                            @Override
                                            public void permission(int index) {
                                                new PhotoSelect(PersonalActivity.this, true, true, 20);
                                            }
                                        });
                    }
                })
                .addItemSheet(R.string.photo, new BottomDialog.SheetListener() {
                    // The camera entry also asks for CAMERA permission, and it differs from the
                    // album entry only in passing false as PhotoSelect's second argument.
                    @Override
                    public void setOnSheet(int index) {
//                                                从拍摄获取
                        permissionUtils.setPermissionUtils(PersonalActivity.this,
                                new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.CAMERA"}, 21, new
                                        PermissionUtils.RequestPermissionListener() {
                                            @Override
                                            public void permission(int index) {
                                                new PhotoSelect(PersonalActivity.this, false, true, 20);
                                            }
                                        });
                    }
                })
                .setCancel(new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int index) {

                    }
                })
                .show();
    }

    /**
     * Set by each edit callback and by every returned activity result, and read by onBackPressed.
     * Nothing here resets it, since a successful save finishes the screen.
     */
    boolean isEdited = false;

    //性别
    private void setGender() {
        // Sets only the row text; modificationPersonal maps it to M or F at save time. Choosing a
        // gender here leaves isPregnancy as it is.
        new BottomDialog(PersonalActivity.this)
                .addItemSheet(R.string.man, new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int index) {
                        isEdited = true;
//                                                            性别  男
                        mTxtGender.setText(R.string.man);
                    }
                })
                .addItemSheet(R.string.woman, new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int index) {
                        isEdited = true;
//                                                            性别  女
                        mTxtGender.setText(R.string.woman);

                    }
                })
                .setCancel(new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int index) {

                    }
                })
                .show();
    }

    private void setDateBirth() {
        // The dismiss listener re-enables the birth row however the picker closes, undoing the
        // disable done in onClick. The picker shows year, month and day, and it starts from
        // timeStamp.
        timeShow.setOnDissmissListener(new BasePickerView.OnBasePickerDismissListener() {
            @Override
            public void setDismiss() {
                mDateBirth.setEnabled(true);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setTimePop(this, "YMD", timeStamp, new TimeShow.OnTimeListener() {
                    @Override
                    public void onTime(long time) {
                        mDateBirth.setEnabled(true);
                        isEdited = true;
                        // The picked time becomes the starting value for the next picker and is
                        // shown converted to date text.
                        timeStamp = time;
                        mTxtDateBirth.setText(TimeUtils.changeToTimeStrYear(timeStamp + ""));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result marks the form edited before it is routed below.
        isEdited = true;

        // Photo results are matched on resultCode alone, apart from the requestCode checks. A
        // missing path or a failed decode throws, and the catch only prints the trace.
        if (resultCode == PhotoSelect.RESULT_CODE) {
            if (data == null) return;
            try {
                path = data.getExtras().getString("path");
//			压缩 头像
                Bitmap scaledBitmap = BitmapUtils.getBitmap(path, 800, 800);
                // The scaled bitmap is shown at once and handed to the uploader; iconUrl changes
                // only when onUploadSuccess reports the new URI.
                mImgHead.setImageBitmap(scaledBitmap);
                uploadPortrait(scaledBitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Each branch requires RESULT_OK and non-null data, so a cancelled child screen leaves its
        // row unchanged.
        if (requestCode == NICKNAME && resultCode == RESULT_OK && data != null) {
//            	昵称
            mTxtNickName.setText(data.getStringExtra("nick_name"));

        }
        if (requestCode == NAME && resultCode == RESULT_OK && data != null) {
//            	姓名
            mTxtName.setText(data.getStringExtra("user_name"));
        }
//				身高
        if (requestCode == HEIGHT && resultCode == RESULT_OK && data != null) {
            // The unit is appended again so that save can cut the text at cm, or at kg for weight.
            mTxtHeight.setText(data.getStringExtra("status_name") + "cm");
        }
//				体重
        if (requestCode == WEIGHT && resultCode == RESULT_OK && data != null) {
            mTxtWeight.setText(data.getStringExtra("weight_name") + "kg");
        }

//				民族
        if (requestCode == NATION_SELECT_CODE && resultCode == RESULT_OK && data != null) {
            mTxtEthnic.setText(data.getStringExtra("nation_name"));

        }
        if (requestCode == OBESITY && resultCode == RESULT_OK && data != null) {
            mObesityCompositeText.setText(data.getStringExtra(ObesityCompositeActivity.OBESITY_COMPOSITE));
        }
//				既往病
        if (requestCode == MEDICAL_HISTORY_CODE && resultCode == RESULT_OK && data != null) {
//				既往病 名称
            setRepetition(data);
        }
    }

    //		既往病 名称
    private void setRepetition(Intent data) {
        StringBuilder stringBuilder = new StringBuilder();
        // The returned list replaces mListName, so the next visit to the illness screen starts
        // from this selection.
        RepetitionBean mPeattion = (RepetitionBean) data.getSerializableExtra("REPETITION_NAME");
        mListName = mPeattion.getRepetitionParams();
        List<String> list = new ArrayList<>();
        // Checked titles are joined in list order, each followed by a comma.
        for (int i = 0; i < mListName.size(); i++) {
            if (mListName.get(i).isCheck()) {
                stringBuilder.append(mListName.get(i).getTitles());
                stringBuilder.append(",");
            }
        }
        String s = stringBuilder.toString();
        // The last comma is removed, e.g. with 高血压 and 高血糖 checked, 高血压,高血糖, becomes 高血压,高血糖. With
        // nothing checked the result is an empty string and the row shows no text.
        if (s.endsWith(",")) {
            s = s.substring(0, s.length() - 1);
        }
        Log.i("jx", "s======  " + s);
        mTxtDisease.setText(s);
    }

    /**
     * 上传头像
     */
    private void uploadPortrait(final Bitmap scaledBitmap) {
        // Created once on first use and reused for later uploads.
        if (mImageUploader == null)
            mImageUploader = new ImageUploader(this);
        mImageUploader.upload(scaledBitmap);
    }

    @Override
    public void onUploadSuccess(Bitmap bitmap, String uri) { //图片上传  回调
        // Only the URI is kept, since the bitmap was already shown before the upload started.
        iconUrl = uri;
    }

    @Override
    public void onUploadError(String msg) {

    }

    private void setSaveJudge() {
        // Without a network connection only a no-internet toast is shown. With one, the required
        // fields are checked before anything is sent.
        if (CheckFormatUtils.isConnectedNetWork(this)) {
            // getText ignores hints, so a row that still shows its hint counts as empty. Nickname
            // and illnesses are not required.
            if (TextUtils.isEmpty(mTxtName.getText().toString()) || TextUtils.isEmpty(mTxtGender.getText().toString()) || TextUtils.isEmpty(mTxtEthnic.getText().toString()) || TextUtils.isEmpty(mTxtDateBirth.getText().toString()) || TextUtils.isEmpty(mTxtRegion.getText().toString()) || TextUtils.isEmpty(mTxtHeight.getText().toString()) || TextUtils.isEmpty(mTxtWeight.getText().toString())) {
                ToastUtil.showToast(this, R.string.please_write_info);
            } else {
//		保存
                modificationPersonal();
            }
        } else {
            ToastUtil.showSimpleNoInternetToast(this);
        }


    }


    /**
     * 个人信息 修改
     */
    private void modificationPersonal() {
        final String finalGender;
        // Only the exact text 男 maps to M; every other gender text, including 女, maps to F.
        if (mTxtGender.getText().toString().equals("男")) {
            finalGender = "M";
        } else {
            finalGender = "F";
        }

        // Height 170cm and weight 65kg are sent as 170 and 65 by cutting each text at its unit;
        // user_id defaults to 0 when absent. The region text goes as province-city, and the
        // illness text is trimmed.
        NetworkManager.modificationPersonal(PreferencesUtil.getInt("user_id", 0), finalGender,
                mTxtRegion.getText().toString(), mTxtNickName.getText().toString(), iconUrl, mTxtName.getText().toString()
                , mTxtDateBirth.getText().toString(), mTxtHeight.getText().toString().substring(0, mTxtHeight.getText().toString().indexOf("cm")),
                mTxtWeight.getText().toString().substring(0, mTxtWeight.getText().toString().indexOf("kg")), mTxtEthnic.getText().toString(),
                mTxtDisease.getText().toString().trim(), isPregnancy, new BaseNetworkManager.CommonHttpResponser() {
                    // Writes the same preference keys getPreferencesData reads, so the next visit
                    // shows the saved values. Gender is stored as M or F, and the units are
                    // stripped again.
                    @Override
                    public void onSuccess(String response) {
//						头像
                        PreferencesUtil.commit("user_icon", iconUrl);
//			昵称
                        PreferencesUtil.commit("user_name", mTxtNickName.getText().toString());
//			姓名
                        PreferencesUtil.commit("name", mTxtName.getText().toString());
//			性别
                        PreferencesUtil.commit("gender", finalGender);
//			出生日期
                        PreferencesUtil.commit("birth", mTxtDateBirth.getText().toString());
//			民族
                        PreferencesUtil.commit("nationality", mTxtEthnic.getText().toString());
//			地区
                        PreferencesUtil.commit("district", mTxtRegion.getText().toString());

                        // Stores the flag that was sent, so the pregnancy row reopens with it.
                        PreferencesUtil.commit("pregnancy", Boolean.valueOf(isPregnancy));

//			身高
                        PreferencesUtil.commit("height", mTxtHeight.getText().toString().substring(0, mTxtHeight.getText().toString().indexOf("cm")));
//			体重
                        PreferencesUtil.commit("weight", mTxtWeight.getText().toString().substring(0, mTxtWeight.getText().toString().indexOf("kg")));
//			既往病
                        PreferencesUtil.commit("medicalhistory", mTxtDisease.getText().toString().trim());
                        ToastUtil.showToast(PersonalActivity.this, "更新成功");
                        // The screen closes only after a successful update.
                        finish();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        // On failure the screen stays open with the edits intact, so the user can
                        // try again.
                        ToastUtil.showToast(PersonalActivity.this, "更新失败");
                    }
                });
    }

}
