/*
 * Parses recent medication records into entries that extend the shared PharmacyBean entry with the
 * time each record was made.
 */
package norbelor.com.dialoganimation.pharmacy;

import com.belnelio.commonlib.bean.PharmacyBean;

import java.util.List;

/**
 * 最近的用药记录（GET medicineRecord?，与 PharmacyBean 同一接口）：另读记录时间 createAt（毫秒）。
 */
public class AddPharmacyRecordParams {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean extends PharmacyBean.ContentBean {
        /**
         * A long, since millisecond times exceed the int range.
         */
        private long createAt;

        public long getCreateAt() {
            return createAt;
        }
    }
}
