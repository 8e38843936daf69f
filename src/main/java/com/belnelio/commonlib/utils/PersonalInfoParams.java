/*
 * Holds the user part of a login response: a nested UserBean with only a numeric id and a mobile
 * number, and no setters.
 */
package com.belnelio.commonlib.utils;

/**
 * 登录（含微信登录）返回的用户信息，只取用户 id 和手机号。
 */
public class PersonalInfoParams {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private int id;
        private String mobile;

        public int getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
