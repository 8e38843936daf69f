/*
 * Holds one page of expert-answered reports as read from the server, with each report nested as
 * plain data beans. The page object itself has only getters and is not Serializable. Each
 * ContentBean and every bean it nests does implement Serializable, so a whole report can travel as
 * an intent extra.
 */
package com.belnelio.expertguidelib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 专家已回复的报告单，一页（GET report?userId&page&pageNum）
 */
public class ExpertListBean {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    /**
     * 一份报告单：化验单、专家的分析与建议、建议的预约项目。整份作为 intent extra 传递。
     */
    public static class ContentBean implements Serializable {
        /**
         * createAt is a long here, unlike the millisecond text in the health record beans. Every
         * field must stay of a Serializable type, or writing the report into an intent fails; the
         * lists below hold Serializable beans.
         */
        private long createAt;
        private List<InspectionsBean> inspections;
        private List<ConsultsBean> consults;
        private List<AppointmentItemsBean> appointmentItems;

        public long getCreateAt() {
            return createAt;
        }

        public List<InspectionsBean> getInspections() {
            return inspections;
        }

        public List<ConsultsBean> getConsults() {
            return consults;
        }

        public List<AppointmentItemsBean> getAppointmentItems() {
            return appointmentItems;
        }

        public static class InspectionsBean implements Serializable {
            private String name;
            private List<String> picUrl;

            public String getName() {
                return name;
            }

            public List<String> getPicUrl() {
                return picUrl;
            }
        }

        public static class ConsultsBean implements Serializable {
            private String analysis;
            private String advice;
            private String attach;

            public String getAnalysis() {
                return analysis;
            }

            public String getAdvice() {
                return advice;
            }

            public String getAttach() {
                return attach;
            }
        }

        public static class AppointmentItemsBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
