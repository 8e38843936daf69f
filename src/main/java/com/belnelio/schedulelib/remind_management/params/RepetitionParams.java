/*
 * Holds one selectable row. Local lists fill repetitionName, while parsed expert entries carry
 * name and id, so a row usually uses only one pair of fields.
 */
package com.belnelio.schedulelib.remind_management.params;

import java.io.Serializable;

/**
 * 单选/多选列表的一项：显示名和是否选中；从接口解析时（专家列表）带 name 和 id。
 */
public class RepetitionParams implements Serializable {
    private String repetitionName;
    /**
     * The setter is setCheck, not setIsCheck, so reflection-based tools that expect bean naming
     * may not match this field.
     */
    private boolean isCheck;
    private String name;
    private String id;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
