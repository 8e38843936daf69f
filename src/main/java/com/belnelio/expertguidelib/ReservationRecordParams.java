/*
 * Models one page of booking records: content holds the records on the page, and totalElements is
 * a separate count taken from the reply. ContentBean is one booking with its time, location,
 * status, expert and booked items; the expert and the items are reduced to beans that hold only a
 * name.
 */
package com.belnelio.expertguidelib;

import java.util.List;

/**
 * 预约记录，一页（GET user/{userId}/appoint?）；详情（GET user/{userId}/appoint/{id}?）是单个 ContentBean
 */
public class ReservationRecordParams {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    /**
     * status：0 待确认，1 已确认，2 已签到，3 已取消
     */
    public static class ContentBean {
        private int id;
        /**
         * The time is kept as a long exactly as received; this class does not convert it.
         */
        private long appointTime;
        private String location;
        private ExpertsBean experts;
        private List<AppointItemsBean> appointItems;
        /**
         * Numbers outside 0 to 3 are stored unchanged, because this class does no range check.
         */
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getAppointTime() {
            return appointTime;
        }

        public void setAppointTime(long appointTime) {
            this.appointTime = appointTime;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public ExpertsBean getExperts() {
            return experts;
        }

        public void setExperts(ExpertsBean experts) {
            this.experts = experts;
        }

        public List<AppointItemsBean> getAppointItems() {
            return appointItems;
        }

        public void setAppointItems(List<AppointItemsBean> appointItems) {
            this.appointItems = appointItems;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * The expert and item beans have getters only, so their names come only from the received
         * data.
         */
        public static class ExpertsBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class AppointItemsBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
