/*
 * Maps the login response into two nested objects: user, with profile and settings fields, and im,
 * with the chat account's id and sign strings. All classes here only have getters, so values come
 * from parsing and are never changed by app code.
 */
package com.belnelio.hesproject.login;

import java.util.List;

/**
 * 登录返回的用户资料（POST token/password、token/verifyCode、token）：{"user": {...}, "im": {...}}
 */
public class UserInfoResult {
    /**
     * Can be null if the response has no "user" object, so callers should check before reading
     * profile fields.
     */
    private UserBean user;
    private ImBean im;

    public UserBean getUser() {
        return user;
    }

    public ImBean getIm() {
        return im;
    }

    public static class UserBean {
        private int id;
        /**
         * Its getter is named isIsVip, so any code searching for isVip() will not find it.
         */
        private boolean isVip;
        private String iconUrl;
        private String userName;
        private String mobile;
        private String watchword;
        private String agendaBackgroundImageUrl;
        /**
         * Birth, height, weight and similar values arrive as strings; callers must parse them
         * before doing arithmetic.
         */
        private String birth;
        private String gender;
        private String height;
        private String weight;
        private String nationality;
        private String medicalHistory;
        private String district;
        private String name;
        /**
         * A server-side value; it is separate from the "VERSION" preference read elsewhere in this
         * document.
         */
        private String version;
        private String somatotype;
        private boolean pregnancy;
        private boolean receiveActivityTrailer;
        /**
         * A float, so rounding is up to whoever displays it.
         */
        private float standardInCalories;
        /**
         * Each entry carries only an itemId string.
         */
        private List<AttentionItemsBean> attentionItems;

        public int getId() {
            return id;
        }

        /**
         * The field is isVip, but the accessor gets an extra "Is" prefix.
         */
        public boolean isIsVip() {
            return isVip;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getUserName() {
            return userName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getWatchword() {
            return watchword;
        }

        public String getAgendaBackgroundImageUrl() {
            return agendaBackgroundImageUrl;
        }

        public String getBirth() {
            return birth;
        }

        public String getGender() {
            return gender;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getNationality() {
            return nationality;
        }

        public String getMedicalHistory() {
            return medicalHistory;
        }

        public String getDistrict() {
            return district;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public String getSomatotype() {
            return somatotype;
        }

        public boolean isPregnancy() {
            return pregnancy;
        }

        public boolean isReceiveActivityTrailer() {
            return receiveActivityTrailer;
        }

        public float getStandardInCalories() {
            return standardInCalories;
        }

        public List<AttentionItemsBean> getAttentionItems() {
            return attentionItems;
        }
    }

    /**
     * Declared at the top level of the result rather than inside UserBean, although only UserBean
     * refers to it.
     */
    public static class AttentionItemsBean {
        private String itemId;

        public String getItemId() {
            return itemId;
        }
    }

    /**
     * Both values are kept as strings and passed on without change.
     */
    public static class ImBean {
        private String imUserSign;
        private String imUserId;

        public String getImUserSign() {
            return imUserSign;
        }

        public String getImUserId() {
            return imUserId;
        }
    }
}
