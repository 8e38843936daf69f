/*
 * Lists the user's favorite lessons in a swipe-to-delete RecyclerView, where each can be opened or
 * removed. The list is fetched on every onStart; the reply is parsed into MyFavoriteParams, each
 * wrapped in a DateTree with no sub item, and a new MyFavoriteAdapter is installed. Tapping an
 * item's picture opens KnowledgeClassDetailsActivity with its id. Its delete text asks for
 * confirmation, sends the cancel request and, on success, reloads the whole list. mMyFavoriteList
 * is the store that the bind code and the delete action both index into.
 */
package com.belnelio.hesproject.home.knowledge_classroom;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belvotix.recyclerView.DateTree;
import com.belvotix.recyclerView.DeteleBaseAdapter;
import com.belvotix.recyclerView.ItemRemoveRecyclerView;
import com.belvotix.recyclerView.ItemState;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.RecyclerViewDivider;
import com.belnelio.commonlib.utils.UIUtils;
import com.belnelio.commonlib.utils.imageUtils.CCircleImageView;
import com.belnelio.hesproject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class MyFavoriteActivity extends BaseActivityWithTitle implements ItemRemoveRecyclerView.OnDeleteListener {
    ItemRemoveRecyclerView mRecyclerView;
    ImageView mBlankPage;
    SmartRefreshLayout mSmartRefreshLayout;
    private MyFavoriteAdapter mMyFavoriteAdapter;
    /**
     * Rebuilt by each successful fetch; rows are read from it by index.
     */
    private List<DateTree<MyFavoriteParams, String>> mMyFavoriteList = new ArrayList<>();
    /**
     * The intent extra key that KnowledgeClassDetailsActivity reads for the lesson id.
     */
    public static final String LESSONID = "lessonId";

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.my_favorite);
        View view = LayoutInflater.from(this).inflate(R.layout.common_recycler_view_delete, container, true);
        ButterKnife.bind(this);
        initView(view);
    }

    private void initView(View view) {
        mBlankPage.setImageResource(R.mipmap.empty_page);
        mRecyclerView.setPadding(28, 0, 28, 0);
        // With pull refresh and load more both off, the list changes only through onStart and
        // after a cancel.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(false);
        // Taps on the refresh layout reach onClick, which calls setStartPosition on the list.
        mSmartRefreshLayout.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL,
                26, getResources().getColor(R.color.colorWhite)));
        mRecyclerView.setOnDeleteListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mSmartRefreshLayout) {
            if (mRecyclerView != null) {
                mRecyclerView.setStartPosition();
            }
        }
    }

    @Override
    protected void onStart() {
        // Fetching here refreshes the list each time the screen returns, for example after a
        // lesson was un-favorited on its details page.
        super.onStart();
        getMyFavorite();
    }

    private void getMyFavorite() {
        NetworkManager.myFavoriteList(PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String json) {
                mRecyclerView.clearList();
                Logger.json(json);
                if (json != null && json.length() != 0) {
                    mRecyclerView.clearList();
                    // A two-character reply, such as an empty JSON array, counts as having no
                    // favorites.
                    if (json.length() == 2) {
                        mBlankPage.setVisibility(View.VISIBLE);
                        mBlankPage.setImageResource(R.mipmap.empty_page);
                        mRecyclerView.setVisibility(View.GONE);
                        return;
                    }
                    mBlankPage.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    myFavoriteSucceed(json);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Failures are only logged, so the previous list stays on screen.
                Logger.d(message + code);
            }
        });
    }

    private void myFavoriteSucceed(String json) {
        // Only the title, urlIcon and id are copied into new objects. The null second DateTree
        // argument leaves each row without children.
        List<MyFavoriteParams> myFavoriteParams = new Gson().fromJson(json, new TypeToken<ArrayList<MyFavoriteParams>>() {
        }.getType());
        mMyFavoriteList.clear();
        for (int i = 0; i < myFavoriteParams.size(); i++) {
            MyFavoriteParams favoriteParams = new MyFavoriteParams();
            favoriteParams.setTitle(myFavoriteParams.get(i).getTitle());
            favoriteParams.setUrlIcon(myFavoriteParams.get(i).getUrlIcon());
            favoriteParams.setId(myFavoriteParams.get(i).getId());
            DateTree<MyFavoriteParams, String> myFavoriteParamsStringDateTree = new DateTree<>(
                    favoriteParams, null);
            mMyFavoriteList.add(myFavoriteParamsStringDateTree);
        }
        // A new adapter is installed on every fetch instead of updating the old one.
        mMyFavoriteAdapter = new MyFavoriteAdapter();
        mMyFavoriteAdapter.setData(mMyFavoriteList);
        mRecyclerView.setAdapter(mMyFavoriteAdapter);
    }

    /**
     * Called through OnDeleteListener. It takes the list child at position and sets its picture
     * background to delete_bg_leift_corcer; onItemClickCancel below sets delete_bg_right_corcer
     * instead.
     */
    @Override
    public void onItemClick(View v, final int position) {
        final CCircleImageView circleImageView = (CCircleImageView) mRecyclerView.getChildAt(position).findViewById(R.id.knowledge_class_headline_picture);
        circleImageView.setBackgroundResource(R.drawable.delete_bg_leift_corcer);
    }

    @Override
    public void onItemClickCancel(View v, int position) {
        CCircleImageView circleImageView = (CCircleImageView) mRecyclerView.getChildAt(position).findViewById(R.id.knowledge_class_headline_picture);
        circleImageView.setBackgroundResource(R.drawable.delete_bg_right_corcer);
    }

    class MyFavoriteAdapter extends DeteleBaseAdapter<MyFavoriteParams, String> {
        @Override
        public int setGroup_layout_id() {
            return R.layout.knowledge_class_item;
        }

        @Override
        public void setGroupItemBindHolder(final ItemState itemState, RecyclerView.ViewHolder groupholder) {
            // Each bound position is reported to the list through addList before the row is laid
            // out.
            mRecyclerView.addList(itemState.getPosition());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            groupholder.itemView.setLayoutParams(layoutParams);
            // The delete text is a fixed 86 dp wide, converted to pixels for the screen density.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(groupholder.itemView.getContext(),86), LinearLayout.LayoutParams.MATCH_PARENT);
            TextView textView = (TextView) groupholder.itemView.findViewById(R.id.tv_delete);
            textView.setLayoutParams(linearLayoutParams);
            ImageView headlinePicture = (ImageView) groupholder.itemView.findViewById(R.id.knowledge_class_headline_picture);
            // Glide shows base_dialog_cancle_bg until the icon loads.
            Glide.with(MyFavoriteActivity.this).load(mMyFavoriteList.get(itemState.getGroupItemIndex()).getGroupItem().getUrlIcon())
                    .placeholder(R.drawable.base_dialog_cancle_bg).into(headlinePicture);
            headlinePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyFavoriteActivity.this, KnowledgeClassDetailsActivity.class);
                    // The id goes under LESSONID, the key the details screen reads.
                    intent.putExtra(LESSONID, mMyFavoriteList.get(itemState.getGroupItemIndex()).getGroupItem().getId());
                    startActivity(intent);
                }
            });
            TextView courseTitle = (TextView) groupholder.itemView.findViewById(R.id.knowledge_class_headline);
            courseTitle.setText(mMyFavoriteList.get(itemState.getGroupItemIndex()).getGroupItem().getTitle());
        }

        @Override
        public void setGroupTextDelete(TextView textDelete, final ItemState itemState) {
            super.setGroupTextDelete(textDelete, itemState);
            textDelete.setBackground(getResources().getDrawable(R.drawable.delete_bg));
            textDelete.setAlpha((float) 0.6);
            textDelete.setText(R.string.cancel_favorite);
            textDelete.setTextColor(Color.WHITE);
            textDelete.setTextSize(14);
            textDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.cancel_collection_white, 0, 0);
            textDelete.setGravity(Gravity.CENTER_HORIZONTAL);
            textDelete.setCompoundDrawablePadding(10);
            textDelete.setPadding(0, 65, 0, 0);
            textDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmCancelFavorite(mMyFavoriteList.get(itemState.getPosition()).getGroupItem().getId());
                }
            });
        }

        @Override
        public void setSubItemBindHolder(ItemState itemState, SubViewHolder subholder) {
        }
    }

    /**
     * Only the dialog's setOnClick callback sends the cancel request, so closing the dialog any
     * other way changes nothing.
     */
    private void confirmCancelFavorite(final int lessonId) {
        new TitleDetailsDialog(MyFavoriteActivity.this, getResources().getString(R.string.is_cancel_favorite), getResources().getString(R.string.no), getResources().getString(R.string.yes), new TitleDetailsDialog.OnClickListener() {
            @Override
            public void setOnClick() {
                cancelCollection(lessonId);
            }
        }).show();
    }

    /**
     * Any successful reply triggers a reload from the server rather than removing the row locally.
     * A failure logs and shows the server's message in a short toast.
     */
    private void cancelCollection(int lessonId) {
        NetworkManager.cancelFavorite(PreferencesUtil.getInt("user_id", 0), lessonId, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String json) {
                getMyFavorite();
            }

            @Override
            public void onFailed(int code, String message) {
                Logger.d(message + code);
                Toast.makeText(MyFavoriteActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
