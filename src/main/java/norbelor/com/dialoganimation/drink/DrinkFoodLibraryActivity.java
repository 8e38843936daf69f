/*
 * Lists diet library entries and switches between food categories (dietType 0) and recipes
 * (dietType 1, the default). Both lists are cached in the CollectionDrinkData singleton.
 * initViewData shows the cached list for the current tab or requests it, and onSuccess stores the
 * parsed response by page before rebuilding the rows from the cache. Refresh restarts at page 0,
 * and load-more pages only the recipes, since food is fetched as one very large page. Tapping a
 * row opens recipe details or the food subcategory screen and forwards this screen's incoming
 * "dietType" extra as "dietType1".
 */
package norbelor.com.dialoganimation.drink;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvotix.recyclerView.DateTree;
import com.belvotix.recyclerView.ItemRemoveRecyclerView;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.bean.DrinkLibrary;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.CollectionDrinkData;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.editUtils.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.List;

import norbelor.com.dialoganimation.R;
import norbelor.com.dialoganimation.adapter.DrinkFoodRecyclerAdapter;

/**
 * description : 饮食食物饮品库页面
 */

public class DrinkFoodLibraryActivity extends BaseActivity implements DrinkFoodRecyclerAdapter.OnClickListener, View.OnClickListener, BaseNetworkManager.CommonHttpResponser {
    private ImageView mTitleReturn;
    private TextView mRecentlyAdded;
    private SmartRefreshLayout mSmartLayout;
    ItemRemoveRecyclerView recyclerView;
    private DrinkFoodRecyclerAdapter adapter;
    Button mMenuBtn;
    Button mFoodBtn;
    DrawableCenterTextView tvSearch;

    /**
     * Decides which list is requested, cached, shown and opened on tap; it is read again when a
     * response arrives.
     */
    private int dietType = 1;//0食物，1.食谱
    /**
     * Zero-based page number; only the recipe tab moves past 0.
     */
    private int page = 0;
    /**
     * Page size for recipe requests.
     */
    private int number = 50;


    /**
     * Food rows and recipe rows are kept in separate lists, so switching tabs does not mix them.
     */
    List<DateTree<String, String>> dateTreeList;
    List<DateTree<String, String>> dateTreeListDiet;
    private List<DrinkLibrary.DrinkDetailsLibrary> drinkDetailsLibraries;


    public static final String DRINKLIBRARY = "DRINKLIBRARY";
    /**
     * The trailing space is part of the key; setOnclick puts its extra under the same literal
     * string, so readers must use this exact value.
     */
    public static final String DRINKLIBRARYPOSITION = "DRINKLIBRARYPOSITION ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_food);
        StatusBarUtil.StatusBarLightMode(this);
        // initView finds the list before initData attaches the adapter, and the setAdapter call
        // inside initViewData needs that adapter.
        initView();
        initData();
        //加载数据
        initViewData();

    }

    private void initViewData() {
        // A missing or empty cache starts a network load whose result arrives in onSuccess;
        // otherwise rows are built straight from the cache without a request.
        if (dietType == 0) {
            List<DrinkLibrary> list = CollectionDrinkData.Instance().getList();
            if (list == null || list.size() == 0) {
                showLoading();
                getRuquest();
            } else {
                setAdapter(list, null);
            }
        } else {
            List<DrinkLibrary.DrinkDetailsLibrary> dietList = CollectionDrinkData.Instance().getDietList();
            if (dietList == null || dietList.size() == 0) {
                showLoading();
                getRuquest();
            } else {
                setAdapter(null, dietList);
            }
        }
    }

    /**
     * Only the list for the current dietType is read; the other argument may be null. An empty
     * list returns early and keeps the rows already shown. Food (one page) clears on page 0; the
     * recipe rows are rebuilt each time from the cached list, which holds every page loaded.
     */
    private void setAdapter(List<DrinkLibrary> list, List<DrinkLibrary.DrinkDetailsLibrary> dietList) {
        if (dietType == 0) {
            if (list != null && list.size() == 0) {
                return;
            }
            if (dateTreeList == null) {
                dateTreeList = new ArrayList<>();
            }
            if (page == 0) {
                dateTreeList.clear();
            }

            // Each food entry becomes one row labelled by its categories value.
            for (int i = 0; i < list.size(); i++) {
                DateTree<String, String> dateTree = new DateTree<String, String>(list.get(i).getCategories(), null);
                dateTreeList.add(dateTree);
            }
            adapter.setData(dateTreeList);
        } else {
            if (dietList != null && dietList.size() == 0) {
                return;
            }
            if (dateTreeListDiet == null) {
                dateTreeListDiet = new ArrayList<>();
            }
            dateTreeListDiet.clear();
            // Recipe rows take each entry's name in cache order, so a row position is also an
            // index into the cached diet list.
            for (int i = 0; i < dietList.size(); i++) {
                DateTree<String, String> dateTree = new DateTree<String, String>(dietList.get(i).getName(), null);
                dateTreeListDiet.add(dateTree);
            }
            adapter.setData(dateTreeListDiet);
        }

    }

    private void initData() {
        adapter = new DrinkFoodRecyclerAdapter();
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 网络获取
     */
    public void getRuquest() {
        showLoading();
        if (dietType == 0) {
            // Food asks for up to 20000 items in one page and is never paged further; recipes use
            // number items per page.
            NetworkManager.getDrinkFood("", "", "", "", "", "", page, 20000, this);
        } else if (dietType == 1) {
            NetworkManager.getMenu("", "", "", "", "", page, number, this);
        }
    }

    private void initView() {
        mSmartLayout = findViewById(R.id.common_smartrefresh_layout_no_delete);
        mSmartLayout.setOnRefreshListener(onRefreshListener);
        mSmartLayout.setOnLoadMoreListener(onLoadMoreListener);
        mSmartLayout.setNoMoreData(false);
        mRecentlyAdded = findViewById(R.id.recently_added);
        mMenuBtn = findViewById(R.id.activity_science_move_mine_btn);
        mFoodBtn = findViewById(R.id.activity_science_move_all_btn);
        mTitleReturn = findViewById(R.id.title_return);
        tvSearch = findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        mMenuBtn.setOnClickListener(this);
        mFoodBtn.setOnClickListener(this);
        mTitleReturn.setOnClickListener(this);
        mRecentlyAdded.setOnClickListener(this);

        createRecyclerView();
    }

    /**
     * 初始化列表
     */
    private void createRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView_drink_food_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Both tab buttons reset page to 0 and swap the solid and hollow backgrounds and text colours
     * before reloading.
     */
    @Override
    public void onClick(View view) {
        if (view == mMenuBtn) {
            dietType = 1;
            page = 0;
            mMenuBtn.setBackgroundResource(R.drawable.bg_rectangle_left_solid);
            mFoodBtn.setBackgroundResource(R.drawable.bg_rectangle_right_hollow);
            mMenuBtn.setTextColor(Color.WHITE);
            mFoodBtn.setTextColor(Color.parseColor("#2CC779"));
            initViewData();
        }
        if (view == mFoodBtn) {
            dietType = 0;
            page = 0;
            mMenuBtn.setBackgroundResource(R.drawable.bg_rectangle_left_hollow);
            mFoodBtn.setBackgroundResource(R.drawable.bg_rectangle_right_solid);
            mMenuBtn.setTextColor(Color.parseColor("#2CC779"));
            mFoodBtn.setTextColor(Color.WHITE);
            initViewData();
        }
        if (view == mRecentlyAdded) {
            Intent intent = new Intent(this, DrinkFoodRecentlyAddActivity.class);
            intent.putExtra("dietType1", getIntent().getIntExtra("dietType", 0));
            startActivity(intent);
        }
        if (view == mTitleReturn) {
            onBackPressed();
        }
        // Search receives both the incoming dietType extra and the currently selected tab.
        if (view == tvSearch) {
            Intent intent = new Intent(this, SelectDrinkFoodActivity.class);
            intent.putExtra("dietType1", getIntent().getIntExtra("dietType", 0));
            intent.putExtra("dietType", dietType);
            startActivity(intent);
        }
    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Refresh always restarts at page 0; finishRefresh is called right after the request
            // is issued.
            page = 0;
            getRuquest();
            mSmartLayout.finishRefresh();
        }
    };

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Food reloads its single page, while recipes ask for the next page; onFailed undoes
            // that step on error.
            if (dietType == 0) {
                page = 0;
            } else {
                page++;
            }
            getRuquest();
            mSmartLayout.finishLoadMore();
            // Keeps load-more enabled after each load.
            mSmartLayout.setNoMoreData(false);
        }
    };


    @Override
    public void setOnclick(String name, int position) {
        // Recipe rows look up the id by position in the cached diet list; food rows pass the
        // tapped name and position instead.
        if (dietType == 1) {
            Intent intent = new Intent(this, FoodDetailsActivity.class);
            intent.putExtra("dietType", getIntent().getIntExtra("dietType", 0));
            intent.putExtra("DIETMENUID", CollectionDrinkData.Instance().getDietList().get(position).getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SecondFoodActivity.class);
            intent.putExtra("dietType", dietType);
            intent.putExtra("dietType1", getIntent().getIntExtra("dietType", 0));
            intent.putExtra("DRINKLIBRARYPOSITION ", position);
            intent.putExtra("DRINKLIBRARY", name);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(String response) {
        // Both tabs parse the response as a list of DrinkDetailsLibrary and store it under the
        // current page. setAdapter then reads only the list for the current dietType.
        if (dietType == 1) {
            CollectionDrinkData.Instance().setDietList(page, (List) new Gson().fromJson(response, new TypeToken<List<DrinkLibrary.DrinkDetailsLibrary>>() {
            }.getType()));
        } else {
            List list = (List) new Gson().fromJson(response, new TypeToken<List<DrinkLibrary.DrinkDetailsLibrary>>() {
            }.getType());
            CollectionDrinkData.Instance().setData(page, list);
        }
        setAdapter(CollectionDrinkData.Instance().getList(), CollectionDrinkData.Instance().getDietList());
        dissmissLoading();

    }

    /**
     * 网络请求错误返回状态
     */
    @Override
    public void onFailed(int i, String s) {
        // Rolls back a failed recipe page so the next load-more asks for it again. For example, if
        // page 2 fails, page goes back to 1 and the next load-more requests 2. Food stays at page
        // 0.
        if (dietType == 1 && page > 0) {
            page--;
        }
        dissmissLoading();
        ToastUtil.showSimpleNoInternetToast(this);
    }

}
