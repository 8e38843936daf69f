/*
 * Holds one activity's full details, the member list, and the styling of the bottom action button.
 */
package com.belnelio.schedulelib.registration_event;

import android.graphics.Color;
import android.widget.TextView;

import java.util.List;

/**
 * 活动详情（GET activity/{id}?userId=）。signByUser 为活动是否支持用户自助签到；
 * status 同 ActivityListParams：11 可报名，32 可签到，41 已签到。coordinate 为 "经度,纬度"。
 */
public class DetailsParams {
    private String iconUrl;
    private String name;
    private long startAt;
    private String location;
    /**
     * A single string, so it must be split on the comma before it can be used on a map.
     */
    private String coordinate;
    private String description;
    private boolean signByUser;
    private int status;
    /**
     * A string, so it must be parsed before any arithmetic.
     */
    private String signUpCost;
    private List<MembersBean> members;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public long getStartAt() {
        return startAt;
    }

    public String getLocation() {
        return location;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSignByUser() {
        return signByUser;
    }

    public int getStatus() {
        return status;
    }

    public String getSignUpCost() {
        return signUpCost;
    }

    public List<MembersBean> getMembers() {
        return members;
    }

    /**
     * 详情页底部按钮：报名中为“我要报名”，可签到时为“签到”，两者为绿色，其余状态为灰色。
     */
    public void setStatus(int status, TextView view) {
        // Text and color are chosen separately: the switch picks the words and one expression
        // picks the background.
        String text;
        switch (status) {
            case 11:
                text = "我要报名";
                break;
            case 31:
                text = "进行中";
                break;
            case 32:
                text = "签到";
                break;
            case 41:
                text = "已签到";
                break;
            default:
                text = "已结束";
                break;
        }
        view.setText(text);
        // White text on every state means the background alone shows whether the button can be
        // used.
        view.setTextColor(Color.WHITE);
        // For example, status 31 gives "进行中" on grey and status 32 gives "签到" on green; any
        // unlisted code gives "已结束" on grey.
        view.setBackgroundColor(Color.parseColor(status == 11 || status == 32 ? "#2CC779" : "#C0C4CC"));
    }

    /**
     * Each member holds only the user's icon and whether that user has signed in.
     */
    public static class MembersBean {
        private UserBean user;
        private boolean signed;

        public UserBean getUser() {
            return user;
        }

        public boolean isSigned() {
            return signed;
        }

        public static class UserBean {
            private String iconUrl;

            public String getIconUrl() {
                return iconUrl;
            }
        }
    }
}
