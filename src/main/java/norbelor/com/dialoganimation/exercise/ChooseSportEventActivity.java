/*
 * Shows the sport list from the server grouped by type, marks the earlier choice if the caller
 * passed one, and returns the tapped sport to AddExerciseActivity. getExerciseProject fetches the
 * data, and loadChooseSportEventSuc groups the flat items by type name. setDataGroup turns the
 * groups into adapter data, and chooseCheck builds the result string name_id_groupIndex_subIndex.
 * chooseSportParamsList is kept so chooseCheck can look up the id of the tapped row by its
 * indexes.
 */
package norbelor.com.dialoganimation.exercise;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import norbelor.com.dialoganimation.R;
import norbelor.com.dialoganimation.adapter.SecondaryListAdapter;

/**
 * 描述:选择运动项目
 */
public class ChooseSportEventActivity extends BaseActivityWithTitle implements ChooseSportEventAdapter.OnChooseCheckListener {
    private View mView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private ChooseSportEventAdapter mAdapter;
    /**
     * Adapter data: one entry per type, holding the type name and the names of its sports, in the
     * same order as chooseSportParamsList.
     */
    private List<SecondaryListAdapter.DataTree<String,String>> datas = new ArrayList<>();
    public static final String CHOOSE_SPORT = "choose_sport";
    private ChooseSportEventParams params;
    private List<ChooseSportParams> chooseSportParamsList;//存储处理数据
    /**
     * Earlier choice from the intent, in the form name_id_groupIndex_subIndex. Only parts 2 and 3
     * are read here.
     */
    private String checkText;
    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.choose_sport_event);
        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view,container,true);
        initView(mView);
    }

    private void initView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.common_smartrefresh_layout_no_delete);
        // Pull to refresh and load more are both off, so the list loads once.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ChooseSportEventActivity.this));
        mRecyclerView.setHasFixedSize(true);
        if (getIntent()!=null && !TextUtils.isEmpty(getIntent().getStringExtra(AddExerciseActivity.ADD_CHOOSE_SPORT))){
            checkText = getIntent().getStringExtra(AddExerciseActivity.ADD_CHOOSE_SPORT);
        }
        getExerciseProject();
    }

    /**
     * 获取运动项目
     */
    private void getExerciseProject() {
        NetworkManager.gainExerciseProject(new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                loadChooseSportEventSuc(response);
            }


            @Override
            public void onFailed(int errorCode, String response) {
                // Shows the server response, or the error code when the response is empty, then
                // closes the chooser without a result.
                Toast.makeText(ChooseSportEventActivity.this, TextUtils.isEmpty(response) ? String.valueOf(errorCode) : response, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 加载运动项目成功
     *
     * @param response
     */
    private void loadChooseSportEventSuc(String response) {
        // A null or empty response leaves the list empty.
        if (response != null && response.length() != 0) {
            params = new Gson().fromJson(response, ChooseSportEventParams.class);
            chooseSportParamsList = new ArrayList<>();//存储处理数据
            // Groups items by type name in order of first appearance. For example, A(run),
            // B(swim), C(run) gives run [A, C] and swim [B]. A group's typeId comes from its first
            // item.
            for (int i = 0; i < params.getContent().size(); i++) {
                // this.params is the parsed response.
                ChooseSportParams group = new ChooseSportParams();
                boolean isHavaStyle = false;
                // Searches the groups built so far in order. On a match the item joins that group
                // and the new group object is dropped.
                for (int j = 0; j < chooseSportParamsList.size(); j++) {
                    if (chooseSportParamsList.get(j).getTypeName().equals(this.params.getContent().get(i).getTypeName())) {
                        ChooseSportParams.ContentParants parants = new ChooseSportParams.ContentParants();
                        parants.setId(this.params.getContent().get(i).getId());
                        parants.setName(this.params.getContent().get(i).getName());
                        chooseSportParamsList.get(j).getContentParantsList().add(parants);//添加其他项目进此分类
                        isHavaStyle = true;
                        break;
                    }
                }
                if (!isHavaStyle) {
                    group.setTypeId(this.params.getContent().get(i).getTypeId());
                    group.setTypeName(this.params.getContent().get(i).getTypeName());
                    ChooseSportParams.ContentParants parants = new ChooseSportParams.ContentParants();
                    parants.setId(this.params.getContent().get(i).getId());
                    parants.setName(this.params.getContent().get(i).getName());
                    List<ChooseSportParams.ContentParants> mList = new ArrayList<>();
                    mList.add(parants);
                    group.setContentParantsList(mList);
                    chooseSportParamsList.add(group);
                }
            }
            setDataGroup();//设置分组数据
        }
    }

    /**
     * Finishes without setting a result, so the caller gets no data and keeps its previous choice.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setDataGroup() {
        for (int i = 0; i < chooseSportParamsList.size(); i++) {
            final int groupPotion = i;
            // An anonymous ArrayList subclass whose initializer copies the sport names.
            // groupPotion is a final copy of i so the initializer can read it.
            datas.add(new SecondaryListAdapter.DataTree<String,String>(chooseSportParamsList.get(i).getTypeName(),new ArrayList<String>() {{
                    for (int j = 0; j < chooseSportParamsList.get(groupPotion).getContentParantsList().size(); j++) {
                        add(chooseSportParamsList.get(groupPotion).getContentParantsList().get(j).getName());
                    }
            }}));
        }
        mAdapter = new ChooseSportEventAdapter(this);
        if (!TextUtils.isEmpty(checkText)){
            // Parts 2 and 3 of the earlier choice are row positions. The mark lands on the same
            // sport only if the list comes back in the same order, and it is set before the
            // adapter is attached so the first bind shows it.
            mAdapter.setIndex(Integer.parseInt(checkText.split("_")[2]),Integer.parseInt(checkText.split("_")[3]));
        }
        mAdapter.setData(datas);
        mAdapter.setOnChooseCheckListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void chooseCheck(String text, int groupIndex, int subIndex) {
        // An empty name is ignored and the chooser stays open.
        if (!TextUtils.isEmpty(text)){
            // For example, a tap on the sport at group 1, row 2 with id 15 gives name_15_1_2.
            setCheckText(text+"_"+chooseSportParamsList.get(groupIndex).getContentParantsList().get(subIndex).getId()+"_"+groupIndex+"_"+subIndex);
        }
    }

    private void setCheckText(String text) {
        checkText = text;
        Intent intent = new Intent();
        intent.putExtra(CHOOSE_SPORT,checkText);
        // The result is sent with code RESULT_CHOOSESPORTEVENT rather than RESULT_OK.
        // AddExerciseActivity checks only the request code and data.
        setResult(AddExerciseActivity.RESULT_CHOOSESPORTEVENT,intent);
        finish();
    }
}
