/*
 * Parsed detail of one report with getters only. The entered results sit in itemDataEntities, each
 * pairing an item name and type with its value as text.
 */
package com.belnelio.healthrecordlib.report;

import java.util.List;

/**
 * 一份报告单（inspection/{id}）：图片、录入人、检查来源与时间（毫秒数的文本）和录入的各项结果。
 */
public class ReportDetailsParams {
    private List<String> picUrl;
    private String name;
    private LoadByBean loadBy;
    private String loadFailedReason;
    /**
     * itemCount comes from the server as its own field, and nothing here ties it to the size of
     * itemDataEntities.
     */
    private int itemCount;
    private String reportFrom;
    /**
     * checkAt and createAt are text of epoch milliseconds and must be parsed to a long before
     * being used as times.
     */
    private String checkAt;
    private String createAt;
    private List<ItemDataEntitiesBean> itemDataEntities;

    public List<String> getPicUrl() {
        return picUrl;
    }

    public String getName() {
        return name;
    }

    public LoadByBean getLoadBy() {
        return loadBy;
    }

    public String getLoadFailedReason() {
        return loadFailedReason;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getReportFrom() {
        return reportFrom;
    }

    public String getCheckAt() {
        return checkAt;
    }

    public String getCreateAt() {
        return createAt;
    }

    public List<ItemDataEntitiesBean> getItemDataEntities() {
        return itemDataEntities;
    }

    public static class LoadByBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class ItemDataEntitiesBean {
        private ItemBean item;
        private String val;

        public ItemBean getItem() {
            return item;
        }

        public String getVal() {
            return val;
        }

        public static class ItemBean {
            private String name;
            private int type;

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }
        }
    }
}
