/*
 * Shows the library details layout and keeps a reference to its circular picture view, then runs
 * the data and bind steps in that order.
 */
package norbelor.com.dialoganimation.drink;

import android.os.Bundle;
import android.view.View;

import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.utils.imageUtils.CCircleImageView;

import norbelor.com.dialoganimation.R;

public class DrinkFoodLibraryDetailsActivity extends BaseActivity {

    private CCircleImageView cCircleImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_food_library_details);
        initView();
        initData();
        initBind();
    }

    private void initView() {
        cCircleImageView=(CCircleImageView)findViewById(R.id.circleImageView_drinkFoodLibraryDetails_picture);
    }
    private void initBind() {
    }
    private void initData() {
    }
    /**
     * Takes a View so it can serve as a click handler, and goes back as the system back key would.
     */
    public void onReturn(View view){
        onBackPressed();
    }
}
