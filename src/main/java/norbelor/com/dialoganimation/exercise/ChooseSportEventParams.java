/*
 * Holds the sport list response as a flat list. Each entry carries its category's id and name, so
 * grouping means collecting the entries that share a typeId.
 */
package norbelor.com.dialoganimation.exercise;

import java.util.List;

/**
 * 运动项目列表（GET sport）：每个项目带它所属分类的 id 和名称。
 */
public class ChooseSportEventParams {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One sport entry, with getters only; its values come from the parsed response.
     */
    public static class ContentBean {
        private int id;
        private String name;
        private int typeId;
        private String typeName;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
