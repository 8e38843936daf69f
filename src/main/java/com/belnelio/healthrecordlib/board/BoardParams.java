/*
 * Parsed board item with no logic of its own. The nested ContentBean list is what LineChartView
 * draws, and that bean alone has setters, so a value or date can be rewritten in place after
 * parsing.
 */
package com.belnelio.healthrecordlib.board;

import java.util.List;

/**
 * 看板一项的数据（data/board/page?、data/board/time? 返回的列表元素）：
 * itemId 为项目代码，datas.content 为各时间段的值，val 为 "a" 或 "a,b"（血压），dateFormat 为 yyyy-MM-dd。
 */
public class BoardParams {
    private String itemId;
    private DatasBean datas;

    public String getItemId() {
        return itemId;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            /**
             * Kept as text because a blood-pressure entry holds two numbers, so any numeric use
             * must split on the comma first.
             */
            private String val;
            private String dateFormat;

            public String getVal() {
                return val;
            }

            public void setVal(String val) {
                this.val = val;
            }

            public String getDateFormat() {
                return dateFormat;
            }

            public void setDateFormat(String dateFormat) {
                this.dateFormat = dateFormat;
            }
        }
    }
}
