/*
 * Holds the id and title of a move or article detail; it is read-only.
 */
package com.belnelio.hesproject.home.science_move;

/**
 * 动作或母婴文章详情（GET move/{id}?、GET motherBaby/{id}?）
 */
public class ExerciseDetailsParams {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
