/*
 * Holds one task for the day, with an optional reminder or activity nested inside, all
 * Serializable for Intent transport.
 */
package com.belnelio.schedulelib.slogan_list;

import java.io.Serializable;

/**
 * 当天日程的一项任务（GET task?userId= 的数组元素）：一条提醒或一个已报名的活动。
 * startAt 为当天的时刻 "HH:mm:ss"；整张列表作为 intent 参数传递，所以各层都可序列化。
 */
public class ScheduleParams implements Serializable {
    /**
     * The task's own id, separate from the ids of the nested remind and activity objects.
     */
    private int id;
    /**
     * The only field with a setter, so a screen can mark a task done locally without reloading the
     * list.
     */
    private boolean completed;
    /**
     * A time of day as text, while the nested objects store full timestamps as longs.
     */
    private String startAt;
    /**
     * For an activity task this may be absent, so callers should null-check before using it.
     */
    private RemindBean remind;
    private ActivityBean activity;

    public int getId() {
        return id;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getStartAt() {
        return startAt;
    }

    public RemindBean getRemind() {
        return remind;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    /**
     * 提醒：remindType 1 健康提醒（事项在 remindItem.itemId），2 用药提醒（药名、剂量、单位）。
     * startAt 为开始时间戳，presetTime 为提前分钟数（-1 不提醒），repeatRule 为周一起的 7 位 0/1。
     */
    public static class RemindBean implements Serializable {
        private int id;
        private long startAt;
        private String medicineName;
        private RemindItemBean remindItem;
        private int remindType;
        /**
         * Quantity and unit only matter for medicine reminders, type 2.
         */
        private int quantity;
        private String unit;
        /**
         * For example, 15 means remind 15 minutes early and -1 means no reminder.
         */
        private int presetTime;
        /**
         * The first character is Monday, so "1000001" means Monday and Sunday.
         */
        private String repeatRule;

        public int getId() {
            return id;
        }

        public long getStartAt() {
            return startAt;
        }

        public String getMedicineName() {
            return medicineName;
        }

        public RemindItemBean getRemindItem() {
            return remindItem;
        }

        public int getRemindType() {
            return remindType;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getUnit() {
            return unit;
        }

        public int getPresetTime() {
            return presetTime;
        }

        public String getRepeatRule() {
            return repeatRule;
        }

        public static class RemindItemBean implements Serializable {
            private String itemId;

            public String getItemId() {
                return itemId;
            }
        }
    }

    /**
     * 活动：startAt 为开始时间戳，lastedTime 为持续小时数。
     */
    public static class ActivityBean implements Serializable {
        private int id;
        private String name;
        private long startAt;
        /**
         * The number of people signed up so far, as sent by the server.
         */
        private int currentApplyNumber;
        /**
         * An int number of hours, so an activity of 1.5 hours cannot be shown exactly.
         */
        private int lastedTime;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getStartAt() {
            return startAt;
        }

        public int getCurrentApplyNumber() {
            return currentApplyNumber;
        }

        public int getLastedTime() {
            return lastedTime;
        }
    }
}
