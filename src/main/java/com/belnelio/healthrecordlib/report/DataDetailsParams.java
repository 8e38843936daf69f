/*
 * Parsed page of measurement records with getters only. Each record carries its own item name and
 * type, and the type tells how val is to be read.
 */
package com.belnelio.healthrecordlib.report;

import java.util.List;

/**
 * 一项的测量记录（data? 分页返回）：loadAt 为测量时间（毫秒数的文本），val 为实测值，from 为来源。
 */
public class DataDetailsParams {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ContentBean {
        /**
         * loadAt is text holding epoch milliseconds. Parse it to a long before formatting or
         * comparing, because text order differs from numeric order when lengths differ.
         */
        private String loadAt;
        private String val;
        private String from;
        private ItemBean item;

        public String getLoadAt() {
            return loadAt;
        }

        public String getVal() {
            return val;
        }

        public String getFrom() {
            return from;
        }

        public ItemBean getItem() {
            return item;
        }

        /** type：1 单值，3 文字，4 两个值，5 图片，8 男女参考值不同的单值 */
        public static class ItemBean {
            private String itemId;
            private String name;
            private int type;

            public String getItemId() {
                return itemId;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }
        }
    }
}
