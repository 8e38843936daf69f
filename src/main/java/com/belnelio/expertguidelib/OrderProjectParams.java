/*
 * Holds one bookable project, with an id and a name, and a check flag that starts false and
 * changes only through setCheck.
 */
package com.belnelio.expertguidelib;

/**
 * 可预约的项目（GET appointItem 的数组元素 {id,name}），check 为列表里的勾选状态
 */
public class OrderProjectParams {
    private int id;
    private String name;
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
