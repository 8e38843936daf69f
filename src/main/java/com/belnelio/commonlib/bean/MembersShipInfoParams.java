/*
 * A read-only holder for the member profile response. It has only getters, so its fields are
 * filled by reflection from JSON keys with the same names. Nested objects hold the membership card
 * and three staff contacts, each with the same StaffBean shape.
 */
package com.belnelio.commonlib.bean;

/**
 * 会员资料（GET vip/{userId}，POST vip/{userId}/imMsgCount）
 */
public class MembersShipInfoParams {
    private String vipNo;
    private String realName;
    private String gender;
    private String photoUrl;
    private String mobile;
    private String contactAddress;
    private String iconUrl;
    private String imgroupId;
    /**
     * Int fields are 0 when the key is missing from the response.
     */
    private int imMsgCount;
    private int appointCount;
    /**
     * Object fields, including the card and each staff contact, are null when the key is missing.
     * Check them before reading nested values.
     */
    private VipCardBean vipCard;
    private StaffBean adviser;
    private StaffBean doctor;
    private StaffBean healthExpert;

    public String getVipNo() {
        return vipNo;
    }

    public String getRealName() {
        return realName;
    }

    public String getGender() {
        return gender;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgroupId() {
        return imgroupId;
    }

    public int getImMsgCount() {
        return imMsgCount;
    }

    public int getAppointCount() {
        return appointCount;
    }

    public VipCardBean getVipCard() {
        return vipCard;
    }

    public StaffBean getAdviser() {
        return adviser;
    }

    public StaffBean getDoctor() {
        return doctor;
    }

    public StaffBean getHealthExpert() {
        return healthExpert;
    }

    /**
     * Holds the card's two timestamps as raw longs, taken unchanged from the response.
     */
    public static class VipCardBean {
        private long createAt;
        private long expiredAt;

        public long getCreateAt() {
            return createAt;
        }

        public long getExpiredAt() {
            return expiredAt;
        }
    }

    /**
     * 顾问、医生、健康专家
     */
    public static class StaffBean {
        /**
         * The same shape serves the adviser, doctor and health expert. imuserId is their IM
         * account.
         */
        private String name;
        private String mobile;
        private String iconUrl;
        private String imuserId;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getImuserId() {
            return imuserId;
        }
    }
}
