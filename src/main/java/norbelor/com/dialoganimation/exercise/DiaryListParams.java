/*
 * One response model serves two kinds of answer. Diary fields (dietRecords, sportRecords and the
 * two comments) and recipe fields (name, description, menuNutrition, dietEntityList) live side by
 * side, so whichever set a response lacks stays at its default of null or 0. The nested types are
 * Serializable, so they can be stored with Java serialization, for example as an Intent extra. Of
 * these, only DietRecordsBean can be changed, through setters for its measure, amounts and place.
 */
package norbelor.com.dialoganimation.exercise;

import java.io.Serializable;
import java.util.List;

/**
 * 一天的日记（GET diary?）：饮食记录按餐次、运动记录和备注；同一个类也解析食谱详情
 * （GET menu/dietmenu?）：名称、描述、每份营养和食材。
 */
public class DiaryListParams {
    private int id;
    private String name;
    private String description;
    private NutritionBean menuNutrition;
    /**
     * Uses the ingredient type nested in DietRecordsBean, so a recipe's ingredients here and those
     * on a diet record are read the same way.
     */
    private List<DietRecordsBean.RecordDietFoodEntitiesBean> dietEntityList;
    private List<DietRecordsBean> dietRecords;
    private List<SportRecordsBean> sportRecords;
    private String dietComment;
    private String sportComment;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public NutritionBean getMenuNutrition() {
        return menuNutrition;
    }

    public List<DietRecordsBean.RecordDietFoodEntitiesBean> getDietEntityList() {
        return dietEntityList;
    }

    public List<DietRecordsBean> getDietRecords() {
        return dietRecords;
    }

    public List<SportRecordsBean> getSportRecords() {
        return sportRecords;
    }

    public String getDietComment() {
        return dietComment;
    }

    public String getSportComment() {
        return sportComment;
    }

    /**
     * 营养：standardWeight 克所含的热量（千卡）和碳水、蛋白质、脂肪（克）。
     */
    public static class NutritionBean implements Serializable {
        /**
         * The other amounts are for this weight, so scaling to w grams multiplies by w /
         * standardWeight: energy 52 per 100 g gives 26 kcal for 50 g. A standardWeight of 0 gives
         * infinity or NaN in that double division.
         */
        private double standardWeight;
        private double energy;
        private double carbohydrate;
        private double protein;
        private double fat;

        public double getStandardWeight() {
            return standardWeight;
        }

        public double getEnergy() {
            return energy;
        }

        public double getCarbohydrate() {
            return carbohydrate;
        }

        public double getProtein() {
            return protein;
        }

        public double getFat() {
            return fat;
        }
    }

    /**
     * 一条饮食记录。measureIndex 为 "quantity" 时按份（quantity）记，否则按克（weight）记；
     * recordDietNutritionEntity 是每份的营养，energy 是这条记录的总热量。
     */
    public static class DietRecordsBean implements Serializable {
        private int id;
        private int type;//餐次 1早餐 2午餐 3晚餐 4加餐
        private String diet;
        private int foodType;//0食物 1食谱
        private String measureIndex;
        private double quantity;
        private double weight;
        private int addressType;//1在家 2在外
        /**
         * Kept as read, since no setter touches it; after quantity or weight changes it still
         * reflects the old amount.
         */
        private double energy;
        private NutritionBean recordDietNutritionEntity;
        private List<RecordDietFoodEntitiesBean> recordDietFoodEntities;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getDiet() {
            return diet;
        }

        public int getFoodType() {
            return foodType;
        }

        public String getMeasureIndex() {
            return measureIndex;
        }

        /**
         * Setting the measure converts nothing: quantity and weight keep their values, so
         * switching measure means updating the matching amount as well.
         */
        public void setMeasureIndex(String measureIndex) {
            this.measureIndex = measureIndex;
        }

        public double getQuantity() {
            return quantity;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public int getAddressType() {
            return addressType;
        }

        public void setAddressType(int addressType) {
            this.addressType = addressType;
        }

        public double getEnergy() {
            return energy;
        }

        public NutritionBean getRecordDietNutritionEntity() {
            return recordDietNutritionEntity;
        }

        public List<RecordDietFoodEntitiesBean> getRecordDietFoodEntities() {
            return recordDietFoodEntities;
        }

        /**
         * 食谱的一种食材和它的克数。
         */
        public static class RecordDietFoodEntitiesBean implements Serializable {
            private String name;
            /**
             * Grams of this ingredient, held as a double so fractional weights survive.
             */
            private double dietWeight;

            public String getName() {
                return name;
            }

            public double getDietWeight() {
                return dietWeight;
            }
        }
    }

    /**
     * 一条运动记录：开始、结束时间为毫秒，calorie 为消耗的千卡。
     */
    public static class SportRecordsBean implements Serializable {
        private int id;
        private String name;
        /**
         * A double, so a fractional burn such as 120.5 is kept exactly.
         */
        private double calorie;
        /**
         * Both times are in milliseconds, so the minutes spent are (endAt - startAt) / 60000;
         * times 1800000 apart give 30 minutes.
         */
        private long startAt;
        private long endAt;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getCalorie() {
            return calorie;
        }

        public long getStartAt() {
            return startAt;
        }

        public long getEndAt() {
            return endAt;
        }
    }
}
