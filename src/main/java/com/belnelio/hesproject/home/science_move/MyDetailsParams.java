/*
 * Holds one sport guide with its id and list of moves, as parsed from a response.
 */
package com.belnelio.hesproject.home.science_move;

import java.io.Serializable;
import java.util.List;

/**
 * 一份运动指导（GET user/{userId}/sportGuide/{id}）及其中的动作
 */
public class MyDetailsParams {
    private String id;
    private List<MovesBean> moves;

    public String getId() {
        return id;
    }

    public List<MovesBean> getMoves() {
        return moves;
    }

    /**
     * Only the move items are Serializable, so a single move or a list of moves can go into an
     * Intent while this outer object cannot.
     */
    public static class MovesBean implements Serializable {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
