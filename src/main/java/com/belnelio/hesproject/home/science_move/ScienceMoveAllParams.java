/*
 * Holds one page of moves or articles: content has this page's items and totalElements counts them
 * across all pages.
 */
package com.belnelio.hesproject.home.science_move;

import java.util.List;

/**
 * 运动动作或母婴文章的一页（GET move?、GET motherBaby?）
 */
public class ScienceMoveAllParams {
    private int totalElements;
    private List<ContentBean> content;

    public int getTotalElements() {
        // Used with the number of items loaded so far to decide whether to request another page.
        return totalElements;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String title;
        private String urlIcon;

        public String getId() {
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
