/*
 * Maps one page of the schedule background picture list; each entry holds only a picture URL.
 */
package com.belnelio.userlib.set.healthShare_photo;

import java.io.Serializable;
import java.util.List;

/**
 * 日程背景图库（GET pic?page=&pageNum=）
 */
public class PicParams {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * 整个列表作为 Serializable 传给 ChooseSchedulePicActivity
     */
    public static class ContentBean implements Serializable {
        /**
         * This is the only field, so serializing the list carries just the URLs.
         */
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }
    }
}
