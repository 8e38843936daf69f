/*
 * Holds one food's detail response: its name plus nutrition in the diary's nutrition type, so the
 * same fields and units apply.
 */
package norbelor.com.dialoganimation.drink;

import norbelor.com.dialoganimation.exercise.DiaryListParams;

/**
 * 食物详情（GET diet/dietmenu?）：名称和每 standardWeight 克的营养。
 */
public class FoodDetailsParams {
    private String name;
    private DiaryListParams.NutritionBean dietNutrition;

    public String getName() {
        return name;
    }

    public DiaryListParams.NutritionBean getDietNutrition() {
        return dietNutrition;
    }
}
