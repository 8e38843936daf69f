/*
 * Shows the detail of one exercise entry. loadContentView reads the entry's title and id from the
 * launching intent. initView adds a right-hand text action and requests the detail. A normal
 * response loads a web page for the entry's id and fills mMoveList. A response carrying an error
 * opens a ResourceDeleteDialog, and dismissing that dialog closes the screen. The bottom button
 * passes the collected moves to ModeOfExerciseActivity, and it is hidden when the response has no
 * moves.
 */
package com.belnelio.hesproject.home.science_move;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.WebViewUtils;
import com.belnelio.hesproject.R;
import com.belnelio.hesproject.home.knowledge_classroom.ResourceDeleteDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import norbelor.com.dialoganimation.exercise.AddExerciseActivity;

public class MyDetailsActivity extends BaseActivityWithTitle {
    WebView mWebView;
    Button mWay;
    private View mView;
    private TextView mRightTxt;
    private String scienceId;
    private List<MyDetailsParams.MovesBean> mMoveList = new ArrayList<>();
    /**
     * initView overwrites this with HESConstans.SCIENCEACTION_URL before any request is sent. The
     * parsed item id is appended to whichever value it then holds.
     */
    String url = "http://docs-host.example/UserDocs/sport.html?sportid=";

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(getIntent().getStringExtra("move_title"));
        mView = LayoutInflater.from(this).inflate(R.layout.activity_my_details, container, true);
        // Binding has to happen before initView, because initView attaches a listener to mWay at
        // once. mWebView is used later, when the response arrives.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        url= HESConstans.SCIENCEACTION_URL;
        mRightTxt = new TextView(this);
        mRightTxt.setTextSize(14);
        mRightTxt.setTextColor(Color.parseColor("#2cc779"));
        mRightTxt.setOnClickListener(this);
        mRightTxt.setText("添加运动");
        addRightView(mRightTxt, 0);
        mWay.setOnClickListener(this);
        // MyFragment's item click puts the id under MOVE_ID and the title under MOVE_TITLE. The id
        // read here chooses which detail is fetched.
        Bundle bundle = getIntent().getExtras();
        scienceId = bundle.getString("move_id");
        getDetailsData(scienceId);
    }

    private void getDetailsData(String scienceId) {
        // Falls back to 0 when no user id has been stored.
        int userId = PreferencesUtil.getInt("user_id", 0);
        NetworkManager.scienceDetails(userId, scienceId, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                // Any body that contains the text errorMessage anywhere is treated as an error,
                // whatever else it holds. The dialog's DissMiss override also finishes this
                // activity, so the user leaves the screen instead of staying on an empty detail.
                if(response.contains("errorMessage")){
                    ResourceDeleteDialog rdd = new ResourceDeleteDialog(MyDetailsActivity.this) {
                        @Override
                        public void DissMiss() {
                            super.DissMiss();
                            MyDetailsActivity.this.finish();
                        }
                    };
                    rdd.show();
                }else {
                    succeedDetailsResult(response);
                }
            }
            @Override
            public void onFailed(int code, String message) {
                Logger.d(message + code);
            }
        });

    }

    private void succeedDetailsResult(String detailsResult) {
        if (detailsResult == null || detailsResult.length() == 0)
            return;
        Gson gson = new Gson();
        MyDetailsParams detailsParams = gson.fromJson(detailsResult, MyDetailsParams.class);
            // The page address is the base url with the parsed id appended. For example, an id of
            // 12 yields the base followed by 12.
            WebViewUtils.setUrlWebView(mWebView,url +detailsParams.getId());
            mMoveList.addAll(detailsParams.getMoves());
        // The button is shown only when at least one move was parsed. So onClick can reach
        // ModeOfExerciseActivity only with a non-empty list.
        if (mMoveList.size()==0){
            mWay.setVisibility(View.GONE);
        }else {
            mWay.setVisibility(View.VISIBLE);
        }
    }

    public static final String MOVES_DETAILS="move_details";
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRightTxt) {
            startActivity(new Intent(this, AddExerciseActivity.class));
        }
        if (v==mWay){
            Intent intent=new Intent(MyDetailsActivity.this,ModeOfExerciseActivity.class);
            Bundle bundle=new Bundle();
            // The list is passed as a Serializable under MOVES_DETAILS. The cast relies on
            // mMoveList being an ArrayList, which implements Serializable.
            bundle.putSerializable(MOVES_DETAILS,(Serializable)mMoveList);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
