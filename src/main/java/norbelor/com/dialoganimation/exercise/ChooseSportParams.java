/*
 * Mutable model for one sport category and its sports, built through setters rather than parsed.
 * typeId can be set but has no getter here, so only the name and the sport list are read back.
 */
package norbelor.com.dialoganimation.exercise;

import java.util.List;

/**
 * 一个运动分类和它下面的项目（由 ChooseSportEventParams 按分类整理而来）。
 */
public class ChooseSportParams {
    private int typeId;
    private String typeName;
    private List<ContentParants> contentParantsList;

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<ContentParants> getContentParantsList() {
        return contentParantsList;
    }

    public void setContentParantsList(List<ContentParants> contentParantsList) {
        this.contentParantsList = contentParantsList;
    }

    /**
     * Keeps only a sport's id and name; the category fields that the flat entries carry are not
     * stored here.
     */
    public static class ContentParants {
        private int id;
        private String name;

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
    }
}
