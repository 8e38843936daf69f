/*
 * Shows each entry of DrinkLibrary.detectionDataText as a row with its name and an arrow icon, and
 * opens DetectionVariousWriteActivity when a row is tapped. The base class calls loadContentView,
 * which inflates the layout and then runs initView. initView fills mList from the string array
 * before the adapter is built over that same list. The click listener sends the whole list plus
 * the tapped position to the next screen.
 */
package norbelor.com.dialoganimation.detection;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.bean.DrinkLibrary;
import com.belnelio.schedulelib.remind_management.params.RepetitionParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norbelor.com.dialoganimation.R;

public class DetectionActivity extends BaseActivityWithTitle {
    private View mView;
    private RecyclerView mRecyclerView;
    /**
     * One row is created per element of this array, in array order.
     */
    private String[] mDetectionProject = DrinkLibrary.detectionDataText;
    private List<RepetitionParams> mList = new ArrayList<>();
    public static final String MLIST = "mlist";
    public static final String POSITION = "position";

    @Override
    protected void loadContentView(ViewGroup fatherContainer) {
        setTitleText(R.string.detection);
        // With attachToRoot true, inflate returns fatherContainer, so mView is the container and
        // findViewById searches its children.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_detection, fatherContainer, true);
        initView(mView);
    }

    private void initView(View v) {
        mRecyclerView = v.findViewById(R.id.detection_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setData runs first so mList is already filled when the adapter takes it; the adapter is
        // never notified of later changes.
        setData();
        setAdapter();
    }

    private void setAdapter() {
        AllPowerfulAdapter<RepetitionParams> adapter = new AllPowerfulAdapter<RepetitionParams>(R.layout.remind_item, mList) {
            @Override
            protected void convert(BaseViewHolder helper, RepetitionParams item) {
                super.convert(helper, item);
                // Registering the remind_item child is what lets taps on it reach the child-click
                // listener.
                helper.addOnClickListener(R.id.remind_item);
                helper.setText(R.id.remind_name, item.getRepetitionName());
                helper.setImageResource(R.id.remind_img, R.mipmap.right_arrows);
            }
        };
        mRecyclerView.setAdapter(adapter);
        // Removing before adding keeps the listener from being attached twice if setAdapter runs
        // again.
        mRecyclerView.removeOnItemTouchListener(listener);
        mRecyclerView.addOnItemTouchListener(listener);
    }

    OnItemChildClickListener listener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(getApplicationContext(), DetectionVariousWriteActivity.class);
            // mList is an ArrayList, which implements Serializable, so this cast holds.
            intent.putExtra(MLIST, (Serializable) mList);
            // The position is sent as a String, for example "2" for the third row, so the receiver
            // must parse it.
            intent.putExtra(POSITION, position + "");
            startActivity(intent);
        }
    };

    private void setData() {
        List asList = Arrays.asList(mDetectionProject);
        for (int i = 0; i < asList.size(); i++) {
            RepetitionParams remindParam = new RepetitionParams();
            remindParam.setRepetitionName((String) asList.get(i));
            mList.add(remindParam);
        }
    }
}
