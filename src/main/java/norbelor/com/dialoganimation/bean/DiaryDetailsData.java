package norbelor.com.dialoganimation.bean;

import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.google.gson.Gson;

import norbelor.com.dialoganimation.exercise.DiaryListParams;

/**
 * 进程内共享的日记状态：当前日记的 id（-1 表示还不知道）和日记那一天的时间（毫秒，默认今天）。
 * 日记页加载一天时写入，添加饮食/运动的页面读取。
 */
public class DiaryDetailsData {
    private static final DiaryDetailsData diaryDetailsData = new DiaryDetailsData();
    public int diaryId = -1;
    public long timeStep = System.currentTimeMillis();

    public static DiaryDetailsData instance() {
        return diaryDetailsData;
    }

    public void setTimeStep(long timeStep) {
        this.timeStep = timeStep;
    }

    /**
     * 还不知道日记 id 时（没打开过日记页）取今天的日记并记下它的 id。
     */
    public void loadToday() {
        if (diaryId != -1) {
            return;
        }
        NetworkManager.getDiary(PreferencesUtil.getInt("user_id", 0), TimeUtils.changeToTimeStrYear(TimeUtils.getCurrentTimeStemp() + ""),
                new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String response) {
                        diaryId = new Gson().fromJson(response, DiaryListParams.class).getId();
                    }

                    @Override
                    public void onFailed(int messageCode, String message) {
                    }
                });
    }
}
