/*
 * Holds one lesson's details as parsed from a response; it is read-only, with no setters.
 */
package com.belnelio.hesproject.home.knowledge_classroom;

/**
 * 课程详情（GET user/{userId}/lesson/{lessonId}?）：标题、图标和是否已收藏
 */
public class KnowledgeDetailsParams {
    private boolean inFavorite;
    private String title;
    private String urlIcon;

    public boolean isInFavorite() {
        // True when the current user has already favorited this lesson.
        return inFavorite;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlIcon() {
        return urlIcon;
    }
}
