/*
 * Holds one page of medication records. content comes from the response as a flat list. mContent
 * is the same records grouped by day, built by the caller through setmContent and
 * Content.setContentBean after the page arrives.
 */
package com.belnelio.commonlib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用药记录分页（GET medicineRecord?），mContent 为按日期分好的组（只在本地使用）。
 */
public class PharmacyBean {
    private List<ContentBean> content;
    /**
     * Marked transient so serializers that honour the modifier skip it. It is filled only through
     * setmContent and is null until the first group is added.
     */
    private transient List<Content> mContent;

    public List<ContentBean> getContent() {
        return content;
    }

    public List<Content> getmContent() {
        return mContent;
    }

    /**
     * 追加一个日期组
     */
    public void setmContent(Content group) {
        // The setter appends rather than replaces. It creates the list on first use, and passing
        // the same group twice adds it twice.
        if (mContent == null) {
            mContent = new ArrayList<>();
        }
        mContent.add(group);
    }

    /**
     * 同一天的用药记录
     */
    public static class Content {
        private String createAt;
        /**
         * Starts as an empty list, so setContentBean can append without a null check.
         */
        private List<ContentBean> contentBean = new ArrayList<>();

        public String getCreateAt() {
            return createAt;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }

        public List<ContentBean> getContentBean() {
            return contentBean;
        }

        /**
         * 追加一条记录
         */
        public void setContentBean(ContentBean bean) {
            contentBean.add(bean);
        }
    }

    /**
     * Serializable, so a single record can be put into an Intent or Bundle extra.
     */
    public static class ContentBean implements Serializable {
        private int id;
        private String medicineName;
        private int quantity;
        private String unit;
        private String startAt;

        public int getId() {
            return id;
        }

        public String getMedicineName() {
            return medicineName;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getUnit() {
            return unit;
        }

        public String getStartAt() {
            return startAt;
        }
    }
}
