/*
 * Keeps the sport record list and the index of the last requested deletion, and sits between the
 * view and the server. The constructor reports at once whether the list is empty. When there are
 * records, it builds the adapter and hands it to the view, so the view must be ready before
 * construction. The adapter calls setSportDetails with a position and a delete request goes out;
 * onSuccess removes that index and refreshes the adapter and the view. finishActivity returns the
 * edited list only if a deletion was ever requested.
 */
package com.belnelio.healthrecordlib.diary.sportDetails;

import android.app.Activity;
import android.content.Intent;

import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.healthrecordlib.diary.DiaryFragment;

import java.io.Serializable;
import java.util.List;

import norbelor.com.dialoganimation.bean.DiaryDetailsData;
import norbelor.com.dialoganimation.exercise.DiaryListParams;

public class SportDetailsPresenter implements SportDetailsAdapter.SportDetailsInterface, BaseNetworkManager.CommonHttpResponser {
    private SportDetailsInterface sportDetailsInterface;
    private List<DiaryListParams.SportRecordsBean> sportList;
    private SportDetailsAdapter adapter;
    /**
     * -1 means no deletion has been requested. Once set, it stays set even if the request fails,
     * so leaving still returns the list.
     */
    private int position = -1;

    public SportDetailsPresenter(List<DiaryListParams.SportRecordsBean> sportList, SportDetailsInterface sportDetailsInterface) {
        this.sportDetailsInterface = sportDetailsInterface;
        this.sportList = sportList;
        showListOrEmpty();
    }

    private void showListOrEmpty() {
        if (sportList == null || sportList.size() <= 0) {
            if (sportDetailsInterface != null) {
                sportDetailsInterface.ShowOrhideLayout(false);
            }
        } else {
            if (sportDetailsInterface != null) {
                sportDetailsInterface.ShowOrhideLayout(true);
            }
            init();
        }
    }

    private void init() {
        adapter = new SportDetailsAdapter(this);
        adapter.setLineData(sportList);
        if (sportDetailsInterface != null) {
            sportDetailsInterface.bindAdapter(adapter);
        }
    }

    @Override
    public void setSportDetails(int postion) {
        this.position = postion;
        if (sportDetailsInterface != null) {
            sportDetailsInterface.showLoad();
        }
        // The position must be a valid index into sportList; the record's id identifies what the
        // server deletes.
        NetworkManager.getDeleteDrinkAndSport(DiaryDetailsData.instance().diaryId, sportList.get(postion).getId(), this);
    }

    @Override
    public void onSuccess(String message) {
        // Removes by index, relying on position still holding the index sent with this request. A
        // second delete before the reply would overwrite it.
        sportList.remove(position);
        adapter.setLineData(sportList);
        if (sportDetailsInterface != null) {
            sportDetailsInterface.hideLoading();
            // An empty list after removal switches the view to the empty image.
            sportDetailsInterface.ShowOrhideLayout(sportList.size() == 0 ? false : true);
        }
        if (sportDetailsInterface != null) {
            sportDetailsInterface.deleteSuccess(message, 0, adapter);
        }
    }

    public void finishActivity(List<DiaryListParams.SportRecordsBean> records, Activity activity) {
        if (position == -1) {
            activity.finish();
        } else {
            Intent i = new Intent();
            i.putExtra(DiaryFragment.MEALDATA, (Serializable) sportList);
            // Result code 1 carries the current list under MEALDATA back to the caller.
            activity.setResult(1, i);
            activity.finish();
        }
    }

    @Override
    public void onFailed(int i, String s) {
        // On failure the list is left unchanged and only the loading view is dismissed.
        if (sportDetailsInterface != null) {
            sportDetailsInterface.hideLoading();
        }
    }

    public interface SportDetailsInterface {
        void bindAdapter(SportDetailsAdapter adapter);

        void deleteSuccess(String message, int postion, SportDetailsAdapter adapter);

        void showLoad();

        void hideLoading();

        void ShowOrhideLayout(boolean b);
    }
}
