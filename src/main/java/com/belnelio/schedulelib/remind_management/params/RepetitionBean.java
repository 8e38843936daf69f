/*
 * Holds a serializable list of repetition options, each made of a name, a boolean flag and a
 * title. It also writes a repetition label into a TextView, based on how many options there are
 * and on a given text.
 */
package com.belnelio.schedulelib.remind_management.params;

import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

public class RepetitionBean implements Serializable {

    private List<RepetitionParams> mRepetitionParams;


    public List<RepetitionParams> getRepetitionParams() {
        return mRepetitionParams;
    }

    public void setRepetitionParams(List<RepetitionParams> mRepetitionParams) {
        this.mRepetitionParams = mRepetitionParams;
    }

    /**
     * The list must not be null, and only its size is read. Exactly seven entries show "每天"
     * whatever s holds. Otherwise, an s equal to "每天" is shown unchanged, and any other s is shown
     * with every "每" removed, so "每周一每周三" becomes "周一周三".
     */
    public static final void repertitionMethod(List<RepetitionParams> list, TextView med_repetition, String s
    ) {

        if (list.size() == 7) {
            med_repetition.setText("每天");
        } else if ((s.toString()).equals("每天")) {
            med_repetition.setText("每天");
        } else {
            med_repetition.setText(s.toString().replaceAll("每", ""));
        }
    }


    /**
     * One option made of a name, a boolean flag and a title, all set by the constructor and each
     * replaceable through its setter.
     */
    public static class RepetitionParams implements Serializable {
        private String repetitionName;
        private boolean isCheck;

        private String titles;

        public RepetitionParams(String repetitionName, boolean isCheck, String titles) {
            this.repetitionName = repetitionName;
            this.isCheck = isCheck;
            this.titles = titles;
        }

        public String getTitles() {
            return titles;
        }

        public void setTitles(String titles) {
            this.titles = titles;
        }


        public String getRepetitionName() {
            return repetitionName;
        }

        public void setRepetitionName(String repetitionName) {
            this.repetitionName = repetitionName;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
