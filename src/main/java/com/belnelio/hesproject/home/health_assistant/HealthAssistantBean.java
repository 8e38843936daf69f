/*
 * Holds one assistant entry parsed from a response, plus a check flag the screen toggles locally.
 */
package com.belnelio.hesproject.home.health_assistant;

/**
 * 健康助手（GET aide/getAideUserList/{userId} 的一项）；publishAide 为 1 表示已选
 */
public class HealthAssistantBean {
    private int id;
    private String nameAide;
    private int publishAide;
    /** 界面上的勾选状态，不来自接口 */
    private transient boolean check;

    public int getId() {
        return id;
    }

    public String getNameAide() {
        return nameAide;
    }

    public int getPublishAide() {
        return publishAide;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
