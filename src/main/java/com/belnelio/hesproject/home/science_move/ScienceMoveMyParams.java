/*
 * Holds one page of the user's sport guides. Each item's createAt is a string even though it holds
 * milliseconds.
 */
package com.belnelio.hesproject.home.science_move;

import java.util.List;

/**
 * 我的运动指导的一页（GET user/{userId}/sportGuide?）；createAt 为毫秒数
 */
public class ScienceMoveMyParams {
    private int totalElements;
    private List<ContentBean> content;

    /**
     * This counts items across all pages and is compared with the loaded count when paging.
     */
    public int getTotalElements() {
        return totalElements;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String title;
        /**
         * Needs parsing to a number before it can be formatted as a date.
         */
        private String createAt;
        private String desc;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateAt() {
            return createAt;
        }

        public String getDesc() {
            return desc;
        }
    }
}
