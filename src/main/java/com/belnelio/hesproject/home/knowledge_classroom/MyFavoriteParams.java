/*
 * Holds one favorite entry. Unlike the other lesson beans, it has setters, so it can be built or
 * changed in code as well as parsed.
 */
package com.belnelio.hesproject.home.knowledge_classroom;

/**
 * 我的收藏的一项（GET user/{userId}/fav）
 */
public class MyFavoriteParams {
    private int id;
    private String title;
    private String urlIcon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public void setUrlIcon(String urlIcon) {
        this.urlIcon = urlIcon;
    }
}
