/*
 * Holds one page of activities for a list and turns a status code into a colored label.
 */
package com.belnelio.schedulelib.registration_event;

import android.graphics.Color;
import android.widget.TextView;

import java.util.List;

/**
 * 活动列表的一页（GET activity?）：content 为本页活动，totalElements 为活动总数。
 * 活动状态（对当前用户）：11 报名中，31 进行中，32 待签到（已报名，可签到），41 已签到，其余为已结束。
 */
public class ActivityListParams {
    private List<ContentBean> content;
    /**
     * Counts activities across all pages, not just this page; compare it with the loaded count
     * when paging.
     */
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    /**
     * 列表行的状态标签：文字和颜色随状态变化。
     */
    public void setStatus(int status, TextView view) {
        // Uses only its arguments and no fields of the page, so any instance can style any row.
        switch (status) {
            case 11:
                view.setText("报名中");
                view.setTextColor(Color.parseColor("#2CC779"));
                break;
            case 31:
                view.setText("进行中");
                view.setTextColor(Color.parseColor("#E6A23C"));
                break;
            case 32:
                view.setText("待签到");
                view.setTextColor(Color.parseColor("#409EFF"));
                break;
            case 41:
                view.setText("已签到");
                // Checked-in uses the same grey as ended; only the text tells them apart.
                view.setTextColor(Color.parseColor("#909399"));
                break;
            // Any code not listed, including unknown or future ones, is shown as ended in grey; an
            // unlisted 21, for example, reads "已结束".
            default:
                view.setText("已结束");
                view.setTextColor(Color.parseColor("#909399"));
                break;
        }
    }

    public static class ContentBean {
        private int id;
        private String iconUrl;
        private String name;
        private String location;
        private int status;
        /**
         * A numeric timestamp, unlike the string times in some other beans.
         */
        private long startAt;

        public int getId() {
            return id;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public String getLocation() {
            return location;
        }

        public int getStatus() {
            return status;
        }

        public long getStartAt() {
            return startAt;
        }
    }
}
