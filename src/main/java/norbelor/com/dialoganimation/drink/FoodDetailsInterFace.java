/*
 * Holds a single static instance with a public, replaceable listener. FoodDetailsActivity calls
 * onDataUpdate on that listener, if one is set, after a record is created.
 */
package norbelor.com.dialoganimation.drink;

public class FoodDetailsInterFace {
    private static FoodDetailsInterFace foodDetailsInterFace = new FoodDetailsInterFace();
    public FoodDetailsInterFace.OnDataUpdateListener onDataUpdateListener;
    public void setOnDataUpdateListener (FoodDetailsInterFace.OnDataUpdateListener listener){
        onDataUpdateListener = listener;
    }
    public static FoodDetailsInterFace instance(){
        return foodDetailsInterFace;
    }
    public interface OnDataUpdateListener{
        void onDataUpdate();
    }
}
