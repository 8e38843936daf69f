/*
 * Holds the member card response as two lists: cards on sale and cards the user has bought. Each
 * bought card wraps the same card shape used by the sale list, so code that shows a card can read
 * both through VipCardBean.
 */
package com.belnelio.userlib.club_card;

import java.util.List;

/**
 * 会员卡（GET vipCard?userId=）：vipCard 为可购买的卡，userVipCard 为已购买的卡。
 */
public class ClubCardParam {
    private List<VipCardBean> vipCard;
    private List<UserVipCardBean> userVipCard;

    public List<VipCardBean> getVipCard() {
        return vipCard;
    }

    public List<UserVipCardBean> getUserVipCard() {
        return userVipCard;
    }

    public static class VipCardBean {
        private int id;
        private String name;
        /**
         * Price is kept as text, so any arithmetic on it needs parsing first.
         */
        private String price;
        private String remark;
        private String imageUrl;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * 已购买的卡：到期时间（毫秒）和所买的卡
     */
    public static class UserVipCardBean {
        private long expiredAt;
        /**
         * The same type as the sale list entries, so a bought card shows its name, price and image
         * the same way.
         */
        private VipCardBean vipCard;

        public long getExpiredAt() {
            return expiredAt;
        }

        public VipCardBean getVipCard() {
            return vipCard;
        }
    }
}
