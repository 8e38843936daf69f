/*
 * Runs a search screen for science-move exercises with a text box, a flow of past search terms
 * read from preferences under KEY_SCIENCE_MOVE_HISTORY, and a result list. onCreate binds the
 * views, initView wires the listeners, and getHistoryRecord shows the saved terms and raises the
 * keyboard. A search starts from the keyboard's search key or from a tapped history tag. It stores
 * the trimmed term, calls NetworkManager.scienceMoveAllSearch, parses the JSON into
 * mScienceSearchList and rebuilds the adapter; tapping a result opens ExercideDetailsActivity with
 * the item id. Clearing the text box hides the results and shows the history again.
 */
package com.belnelio.hesproject.home.science_move;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.HideEditTextInput;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.imageUtils.CCircleImageView;
import com.belnelio.commonlib.utils.layout.FlowLayout;
import com.belnelio.hesproject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 科学运动搜索页面
 */

public class ScienceMoveSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    @BindView(R.id.common_search_return)
    ImageView mBack;
    @BindView(R.id.common_edit_search)
    EditText mEditSearch;
    @BindView(R.id.common_search_history_recyclerView_list)
    RecyclerView mRecyclerList;
    @BindView(R.id.common_search_history_empty)
    TextView mEmpty;
    @BindView(R.id.flowLayout_ScienceMove_history)
    FlowLayout flowLayout;
    @BindView(R.id.common_search_history_view_line)
    View mLine;
    @BindView(R.id.ll_history)
    LinearLayout ll_history;

    /**
     * Views passed to HideEditTextInput.hideInputWhenOterView on every touch; initView adds only
     * mEditSearch.
     */
    private List<View> list;

    /**
     * Backing list for the results, cleared and refilled in place by succeedSearchResult and
     * emptied when the search text is cleared; setMyAdapter is only ever given this same list.
     */
    private List<ScienceMoveAllParams.ContentBean> mScienceSearchList = new ArrayList<>();

    /**
     * Null until the first successful search, which is why afterTextChanged checks it before
     * notifying.
     */
    private AllPowerfulAdapter mMyAdapter;

    /**
     * Bundle key under which a result's id is passed to the details screen.
     */
    public static final String MOVE_ID = "move_id";

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PreferencesUtil.getString("KEY_SCIENCE_MOVE_HISTORY", null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_search_history);
        // Binding must follow setContentView so the @BindView fields find their views; initView
        // and getHistoryRecord below rely on them.
        ButterKnife.bind(this);
        StatusBarUtil.StatusBarLightMode(this);
        setOccupyViewLinearGradient();
        // Created before initView, which adds the search box to it.
        list = new ArrayList<>();
        initView();
        getHistoryRecord();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Called for every touch before normal dispatch; the helper may hide the keyboard, and the
        // event is still passed on afterwards.
        HideEditTextInput.hideInputWhenOterView(this, event, list);
        return super.dispatchTouchEvent(event);
    }

    private void initView() {
        mBack.setOnClickListener(this);
        mEmpty.setOnClickListener(this);
        // The keyboard's search key starts a search, and text changes drive afterTextChanged to
        // switch between the history and the results.
        mEditSearch.setOnEditorActionListener(OnSearchActionListener);
        mEditSearch.addTextChangedListener(this);
        list.add(mEditSearch);

        mRecyclerList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View view) {
        if (view == mBack) {
            onBackPressed();
        }
        // Clear history: stores an empty string under the key and redraws the flow from that
        // stored value, which yields no tags, then hides the divider line.
        if (view == mEmpty) {
            PreferencesUtil.commitString("KEY_SCIENCE_MOVE_HISTORY", "", -1);
            addFlowView(PreferencesUtil.getString("KEY_SCIENCE_MOVE_HISTORY", null));
            mLine.setVisibility(View.GONE);
        }
    }

    /**
     * 从缓存中获取搜索记录
     */
    private void getHistoryRecord() {
        // With a null default, both a missing key and an empty stored string take the else branch
        // and hide the flow and the divider.
        String history = PreferencesUtil.getString("KEY_SCIENCE_MOVE_HISTORY", null);
        if (!TextUtils.isEmpty(history)) {
            flowLayout.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            addFlowView(history);
        } else {
            flowLayout.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }

        // Focus plus toggleSoftInput toggles the soft keyboard, which on entry brings it up so
        // typing can start at once.
        mEditSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) mEditSearch.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 流布局添加
     */
    private void addFlowView(String historyText) {

        // Splits the comma-joined history into tags: "yoga,run" gives [yoga, run], "yoga" gives
        // [yoga], and null or empty gives an empty list, so the flow is cleared.
        ArrayList<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(historyText)) {
            if (historyText.contains(",")) {
                for (int i = 0; i < historyText.split(",").length; i++) {
                    tags.add(historyText.split(",")[i]);
                }
            } else {
                tags.add(historyText);
            }
        }
        flowLayout.setChildView(tags, this);
        // The tag listener is set again on every redraw; a tapped tag's first string is put into
        // the search box, which also hides the history through afterTextChanged, and is then
        // searched.
        flowLayout.setAddView(new FlowLayout.addViewListener() {
            @Override
            public void BackTag(ArrayList<String> list) {
                mEditSearch.setText(list.get(0));
                searchExerciseList();
            }

            @Override
            public void Onremove(String textDelete) {
            }

            @Override
            public void addView() {
            }
        });

    }

    /**
     * Empty text is ignored. The trimmed term is written to the history with 10 as commitString's
     * last argument, and the untrimmed text is sent with 0 and 100 as the further arguments. On
     * failure the response is only logged and the current results stay.
     */
    private void searchExerciseList() {
        if (TextUtils.isEmpty(mEditSearch.getText().toString())) {
            return;
        }
        PreferencesUtil.commitString("KEY_SCIENCE_MOVE_HISTORY", mEditSearch.getText().toString().trim(), 10);
        NetworkManager.scienceMoveAllSearch(mEditSearch.getText().toString(), 0, 100, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                Logger.json(response);
                succeedSearchResult(response);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                Logger.d(msg + errorCode);
            }
        });
    }

    /**
     * A null or empty response changes nothing. Otherwise the list is cleared and refilled from
     * the parsed content; zero items shows a no-results toast, while any items make the list
     * visible. The adapter is rebuilt in both cases, so an empty result also clears the old rows.
     */
    private void succeedSearchResult(String json) {
        if (json != null && json.length() != 0) {
            if (mScienceSearchList != null) {
                mScienceSearchList.clear();
            }
            ScienceMoveAllParams scienceMoveAllParams = new Gson().fromJson(json, ScienceMoveAllParams.class);
            mScienceSearchList.addAll(scienceMoveAllParams.getContent());
            if (mScienceSearchList.size() == 0) {
                ToastUtil.showToast(ScienceMoveSearchActivity.this, R.string.no_search_results);
            } else {
                mRecyclerList.setVisibility(View.VISIBLE);
            }
            setMyAdapter(mScienceSearchList);
        }
    }

    /**
     * Builds a new adapter around the given list on every search instead of updating the old one.
     * A row click opens the details screen with from set to 4 and the item id under MOVE_ID.
     * convert loads the icon with Glide and sets the title.
     */
    private void setMyAdapter(List<ScienceMoveAllParams.ContentBean> list) {
        mMyAdapter = new AllPowerfulAdapter<ScienceMoveAllParams.ContentBean>(R.layout.science_move_all_item, list
                , new AllPowerfulAdapter.OnClickListener<ScienceMoveAllParams.ContentBean>() {
            @Override
            public void setOnClick(BaseViewHolder helper, ScienceMoveAllParams.ContentBean item, int position) {
                Intent intent = new Intent(getApplicationContext(), ExercideDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 4);
                bundle.putString(MOVE_ID, item.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }) {
            @Override
            protected void convert(BaseViewHolder helper, ScienceMoveAllParams.ContentBean item) {
                super.convert(helper, item);
                CCircleImageView imageView = helper.getView(R.id.science_move_all_img);
                Glide.with(getApplicationContext()).load(item.getUrlIcon()).into(imageView);
                helper.setText(R.id.science_move_all_title, item.getTitle());
            }
        };
        mRecyclerList.setAdapter(mMyAdapter);
    }


    /**
     * Only the IME search action triggers a search; returning false still lets the default
     * handling of the action run.
     */
    private TextView.OnEditorActionListener OnSearchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//修改回车键功能
                // 先隐藏键盘
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                searchExerciseList();
            }
            return false;
        }
    };

    String text = "";

    /**
     * Non-empty text hides the history panel but leaves the results as they are. Empty text shows
     * the history panel, empties the results, notifies the adapter if one exists, then re-reads
     * and redraws the stored history, making the flow visible even when nothing is stored.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            ll_history.setVisibility(View.GONE);
            if (s.equals(text)) {
                return;
            }
        } else {
            ll_history.setVisibility(View.VISIBLE);
            mScienceSearchList.clear();
            if (mMyAdapter != null) {
                mMyAdapter.notifyDataSetChanged();
            }
            String history = PreferencesUtil.getString("KEY_SCIENCE_MOVE_HISTORY", null);
            flowLayout.setVisibility(View.VISIBLE);
            addFlowView(history);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
