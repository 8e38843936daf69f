package norbelor.com.dialoganimation.bean;

import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.google.gson.Gson;

import norbelor.com.dialoganimation.exercise.DiaryListParams;

/**
 * 进程内共享的日记状态：当前日记的 id（-1 表示还不知道）、它是谁哪一天的日记，和日记那一天的时间（毫秒，默认今天）。
 * 日记页加载一天时写入，添加饮食/运动的页面读取；换了用户或换了一天就重新取。
 */
public class DiaryDetailsData {
    private static final DiaryDetailsData diaryDetailsData = new DiaryDetailsData();
    public int diaryId = -1;
    public long timeStep = System.currentTimeMillis();
    /** Whose diary diaryId is, and its day (yyyy-MM-dd). */
    private int diaryUser;
    private String diaryDay;
    /** The day before today that the diary page shows, or null while it shows today. */
    private String pastDay;

    public static DiaryDetailsData instance() {
        return diaryDetailsData;
    }

    public void setTimeStep(long timeStep) {
        this.timeStep = timeStep;
        String day = TimeUtils.changeToTimeStrYear(timeStep + "");
        pastDay = day.equals(today()) ? null : day;
    }

    public static String today() {
        return TimeUtils.changeToTimeStrYear(TimeUtils.getCurrentTimeStemp() + "");
    }

    /** Notes that id is the logged-in user's diary of day (yyyy-MM-dd). */
    public void setDiary(int id, String day) {
        diaryId = id;
        diaryUser = PreferencesUtil.getInt("user_id", 0);
        diaryDay = day;
    }

    /** True when diaryId is the logged-in user's diary of today, or of the earlier day the diary page shows. */
    public boolean isCurrent() {
        return diaryId != -1 && diaryUser == PreferencesUtil.getInt("user_id", 0)
                && (today().equals(diaryDay) || pastDay != null && pastDay.equals(diaryDay));
    }

    /**
     * 日记 id 不是当前用户今天（或日记页所看那天）的日记时，取今天的日记并记下它的 id。
     */
    public void loadToday() {
        if (isCurrent()) {
            return;
        }
        NetworkManager.getDiary(PreferencesUtil.getInt("user_id", 0), today(),
                new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String response) {
                        setDiary(new Gson().fromJson(response, DiaryListParams.class).getId(), today());
                    }

                    @Override
                    public void onFailed(int messageCode, String message) {
                    }
                });
    }
}
