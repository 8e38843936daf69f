/*
 * Holds one page of lesson results: content has the items on this page and totalElements counts
 * them across all pages.
 */
package com.belnelio.hesproject.home.knowledge_classroom;

import java.util.List;

/**
 * 知识课堂列表的一页（GET lesson?）
 */
public class KnowledgeClassParams {
    private int totalElements;
    private List<ContentBean> content;

    /**
     * Compare with the number of items loaded so far to decide whether another page exists.
     */
    public int getTotalElements() {
        return totalElements;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private int id;
        private String title;
        private String urlIcon;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrlIcon() {
            return urlIcon;
        }
    }
}
