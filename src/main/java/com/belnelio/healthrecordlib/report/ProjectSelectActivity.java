/*
 * Lists every display name in DataBaseResource.dataText and returns the one tapped to the caller.
 * A tap puts the name under the "project" key, sets PROJECT_SELECT_INT as the result code and
 * finishes. ProjectDataQueryActivity checks that result code and copies the name into its item
 * row.
 */
package com.belnelio.healthrecordlib.report;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.healthrecordlib.R;
import com.belnelio.healthrecordlib.data.DataBaseResource;

import java.util.Arrays;
import java.util.List;

public class ProjectSelectActivity extends BaseActivityWithTitle {
    /**
     * Extra key shared with the caller, which reads the chosen name under it.
     */
    public static String PROJECT = "project";
    /**
     * Used as both the caller's request code and this screen's result code; the caller tests the
     * result code.
     */
    public static int PROJECT_SELECT_INT = 1;

    private View inflate;

    List<String> list;

    private AllPowerfulAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText("选择项目");
        inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_project_select, container);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        // A fixed-size list view over the dataText array, in the array's order.
        list = Arrays.asList(DataBaseResource.dataText);
        createAdapter();
        adapter.setNewData(list);
    }

    private void createAdapter() {
        adapter = new AllPowerfulAdapter<String>(R.layout.recycler_item, list, new AllPowerfulAdapter.OnClickListener<String>() {
            @Override
            public void setOnClick(BaseViewHolder helper, String item, int position) {
                Intent intent = new Intent();
                intent.putExtra(PROJECT,item);
                setResult(PROJECT_SELECT_INT,intent);
                finish();
            }
        }) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                super.convert(helper, item);
                ((TextView) helper.itemView.findViewById(R.id.tv_time)).setText(item);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(ProjectSelectActivity.this));
        recyclerView.setAdapter(adapter);
    }

}
