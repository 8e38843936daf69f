/*
 * Parsed page of report summaries with getters only. status is a raw int, so callers compare it
 * against the documented codes rather than an enum.
 */
package com.belnelio.healthrecordlib.report;

import java.util.List;

/**
 * 报告单列表（inspection? 分页返回）。status：0 待录入，1 已录入，2 录入失败，3 录入中；createAt 为毫秒数的文本。
 */
public class ReportParams {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ContentBean {
        private int id;
        /**
         * Codes outside 0 to 3 have no meaning defined here, so any switch on status needs a
         * default branch.
         */
        private int status;
        private List<String> picUrl;
        private String name;
        /**
         * createAt is epoch-millisecond text; parse it to a long before formatting.
         */
        private String createAt;
        private int itemCount;
        private String loadFailedReason;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public List<String> getPicUrl() {
            return picUrl;
        }

        public String getName() {
            return name;
        }

        public String getCreateAt() {
            return createAt;
        }

        public int getItemCount() {
            return itemCount;
        }

        public String getLoadFailedReason() {
            return loadFailedReason;
        }
    }
}
