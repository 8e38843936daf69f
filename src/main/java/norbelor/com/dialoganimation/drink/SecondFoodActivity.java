/*
 * Lists the drinks of one library category, taken from the shared CollectionDrinkData list by the
 * position extra, with the "DRINKLIBRARY" extra as the title. Tapping a row opens
 * FoodDetailsActivity with that drink's id and the caller's meal type. The search image opens
 * SelectDrinkFoodActivity and forwards the same extras.
 */
package norbelor.com.dialoganimation.drink;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.bean.DrinkLibrary;
import com.belnelio.commonlib.network.CollectionDrinkData;

import java.util.ArrayList;
import java.util.List;

import norbelor.com.dialoganimation.R;

/**
 * 饮品第二级列表
 */
public class SecondFoodActivity extends BaseActivityWithTitle {

    private View mView;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Filled once in initView. The adapter is built over this same list.
     */
    private List<DrinkLibrary.DrinkDetailsLibrary> mFoodList = new ArrayList<>();

    /**
     * Extra keys that FoodDetailsActivity reads. Only FOODDRINKID is sent from here, so the
     * details screen takes its food/drink request path.
     */
    public static final String DIETMENUID = "DIETMENUID";
    public static final String FOODDRINKID = "FOODDRINKID";
    private AllPowerfulAdapter mAllAdapter;
    private ImageView mRightImg;

    @Override
    protected void loadContentView(ViewGroup contentView) {
        // The title is empty when the caller passes no category name.
        setTitleText(getIntent().getStringExtra("DRINKLIBRARY") != null ? getIntent().getStringExtra("DRINKLIBRARY") : "");
        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view, contentView, true);
        initView(mView);
    }


    private void addRightSearchImg() {
        mRightImg = new ImageView(this);
        mRightImg.setImageResource(R.mipmap.green_search);
        mRightImg.setPadding(28, 16, 0, 16);
        mRightImg.setOnClickListener(this);
        addRightView(mRightImg, 0);
    }

    private void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.common_smartrefresh_layout_no_delete);

        // The list comes only from memory, and both pull-to-refresh and load-more are disabled.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        mRecyclerView = view.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setPadding(0, 24, 0, 0);
        if (getIntent() != null) {
            List<DrinkLibrary> list = CollectionDrinkData.instance.getList();
            if(list!=null&&list.size()>0){
                // The category is picked by the "DRINKLIBRARYPOSITION " extra, which is 0 when
                // absent. With no shared list nothing is added, and the adapter starts empty.
                mFoodList.addAll(list.get(getIntent().getIntExtra("DRINKLIBRARYPOSITION ",0)).getDetailsLibraries());
            }
            setAllAdapter(mFoodList);
        }
    }

    //设置适配器
    private void setAllAdapter(List<DrinkLibrary.DrinkDetailsLibrary> mArrayList) {
        // Rows show only the drink name. A row click opens its details.
        mAllAdapter = new AllPowerfulAdapter<DrinkLibrary.DrinkDetailsLibrary>(R.layout.food_list_item, mArrayList, new AllPowerfulAdapter.OnClickListener<DrinkLibrary.DrinkDetailsLibrary>() { //带点击事件的位置
            @Override
            public void setOnClick(BaseViewHolder helper, DrinkLibrary.DrinkDetailsLibrary item, int position) {
                //传id
                Intent intent = new Intent(SecondFoodActivity.this, FoodDetailsActivity.class);
                // The caller's "dietType1" is sent on as "dietType", the key FoodDetailsActivity
                // reads for the meal type. It is 0 when absent.
                intent.putExtra("dietType", getIntent().getIntExtra("dietType1", 0));
                intent.putExtra(FOODDRINKID, item.getId());
                startActivity(intent);
            }
        }) {
            @Override
            protected void convert(BaseViewHolder helper, DrinkLibrary.DrinkDetailsLibrary item) {
                super.convert(helper, item);
                helper.setText(R.id.food_name, item.getName());
            }
        };
        mRecyclerView.setAdapter(mAllAdapter);
    }

    /**
     * Search passes on the category title and both meal type extras unchanged, so the search
     * screen can open details with the same meal type.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRightImg) {
            Intent intent = new Intent(this, SelectDrinkFoodActivity.class);
            intent.putExtra("DRINKLIBRARY", getIntent().getStringExtra("DRINKLIBRARY"));
            intent.putExtra("dietType1", getIntent().getIntExtra("dietType1",0));
            intent.putExtra("dietType",getIntent().getIntExtra("dietType",0));
            startActivity(intent);
        }
    }
}
