/*
 * Pages through a passed-in list of chosen images at full screen and lets the user untick any of
 * them before confirming. A boolean array parallel to the list records which images stay. showPage
 * copies the current page's state into the title and checkbox, and checkbox clicks write back into
 * the array. Only the done button builds and returns the kept list.
 */
package com.belvotix.moreImageSelected.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotix.moreImageSelected.ImagePicker;
import com.belvotix.moreImageSelected.bean.ImageItem;
import com.belvotix.provincecity.alltool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 预览已选的图片：左右滑动翻页，从 selected_image_position 那张开始；“选择”勾掉的图片不再保留。
 * 点“完成”以结果码 1004 返回 extra_result_items（仍勾着的图片）和原样的 isOrigin；返回键不改选择。
 */
public class ImagePreviewActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";

    private List<ImageItem> images;
    /**
     * kept[i] belongs to images.get(i) and starts true, so nothing is dropped unless unticked.
     */
    private boolean[] kept;
    private ViewPager viewPager;
    private TextView title;
    private CheckBox check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // A missing extra becomes an empty list, so the array and the pager still work with zero
        // pages.
        images = (List<ImageItem>) getIntent().getSerializableExtra(ImageGridActivity.EXTRA_IMAGE_ITEMS);
        if (images == null) {
            images = new ArrayList<>();
        }
        kept = new boolean[images.size()];
        Arrays.fill(kept, true);
        title = (TextView) findViewById(R.id.tv_des);
        findViewById(R.id.btn_back).setOnClickListener(this);
        TextView btnOk = (TextView) findViewById(R.id.btn_ok);
        btnOk.setText(R.string.image_preview_complete);
        btnOk.setOnClickListener(this);
        check = (CheckBox) findViewById(R.id.cb_check);
        check.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PreviewAdapter());
        // Keeps the title and checkbox in step as the user swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        int position = getIntent().getIntExtra(EXTRA_SELECTED_IMAGE_POSITION, 0);
        viewPager.setCurrentItem(position, false);
        // Reads the pager's own current item rather than the extra, so the title and checkbox
        // follow the page actually shown.
        showPage(viewPager.getCurrentItem());
    }

    private void showPage(int position) {
        // The title is one-based, e.g. the third of five images shows 3/5.
        title.setText((position + 1) + "/" + images.size());
        // The size check keeps an empty list from indexing kept[0].
        check.setChecked(images.size() > 0 && kept[position]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cb_check) {
            if (images.size() > 0) {
                // The checkbox has already toggled when onClick runs, so its new state is stored;
                // the return keeps the screen open.
                kept[viewPager.getCurrentItem()] = check.isChecked();
            }
            return;
        }
        if (v.getId() == R.id.btn_ok) {
            ArrayList<ImageItem> result = new ArrayList<>();
            // Walks the list in order, so kept images return in their original order; five images
            // with the second unticked return four.
            for (int i = 0; i < images.size(); i++) {
                if (kept[i]) {
                    result.add(images.get(i));
                }
            }
            Intent data = new Intent();
            data.putExtra(ImageGridActivity.EXTRA_RESULT_ITEMS, result);
            data.putExtra(ImageGridActivity.EXTRA_IS_ORIGIN,
                    getIntent().getBooleanExtra(ImageGridActivity.EXTRA_IS_ORIGIN, false));
            setResult(ImageGridActivity.RESULT_CODE_ITEMS, data);
        }
        // Back also arrives here with no result set, which leaves the caller's selection as it
        // was.
        finish();
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so the key compared here is that view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view, and destroyItem removes it, so page views are not reused.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImagePicker picker = ImagePicker.getInstance();
            if (picker.getImageLoader() != null) {
                // Asks the loader for a screen-sized image; with no loader set, the page stays
                // blank.
                picker.getImageLoader().displayImage(ImagePreviewActivity.this, images.get(position).path, imageView,
                        getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
