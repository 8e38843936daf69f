/*
 * Shows every image in the device media store as a three-column grid and lets the user toggle
 * images into a local selection, starting from any images passed in. The selection lives only in
 * this activity's list, while ImagePicker supplies the limit and the thumbnail loader. Taps go
 * through onItemClick, which changes the list and then redraws the grid and the count on the done
 * button. The done button hands the list back to the caller; any other click just closes the
 * screen.
 */
package com.belvotix.moreImageSelected.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotix.moreImageSelected.ImagePicker;
import com.belvotix.moreImageSelected.bean.ImageItem;
import com.belvotix.provincecity.alltool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选：列出媒体库里的图片（新的在前），点图片选中或取消，最多 ImagePicker.getSelectLimit() 张。
 * 传入 extra_image_items（已选的图片）和 isOrigin；点“完成”以结果码 1004 返回
 * extra_result_items（全部选中的图片，ArrayList&lt;ImageItem&gt;）和原样的 isOrigin。
 */
public class ImageGridActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_IS_ORIGIN = "isOrigin";

    /**
     * Holds all media store images, filled once in onCreate; the adapter indexes it by grid
     * position.
     */
    private final List<ImageItem> images = new ArrayList<>();
    /**
     * Holds the chosen images in tap order; entries may come from the intent or from images and
     * are matched by path.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private ImagePicker imagePicker;
    private TextView btnOk;
    private GridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        imagePicker = ImagePicker.getInstance();
        // Filling selected before the adapter exists lets the first grid draw show these images as
        // checked.
        List<ImageItem> preselected = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_ITEMS);
        if (preselected != null) {
            selected.addAll(preselected);
        }
        ((TextView) findViewById(R.id.tv_des)).setText(R.string.image_grid_title);
        findViewById(R.id.btn_back).setOnClickListener(this);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setEmptyView(findViewById(R.id.tv_empty));
        gridView.setOnItemClickListener(this);
        // Images are loaded before setAdapter, so the first getCount already sees them.
        images.addAll(loadImages());
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        // Called only after btnOk is bound, since it writes into that view.
        updateOkButton();
    }

    private List<ImageItem> loadImages() {
        List<ImageItem> list = new ArrayList<>();
        // The column order here fixes the cursor indexes 0 to 3 read below.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list, which makes the grid show its empty view.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                // DATE_ADDED is stored in seconds.
                item.addTime = cursor.getLong(2);
                item.size = cursor.getLong(3);
                list.add(item);
            }
        } finally {
            // finally closes the cursor even if a read throws.
            cursor.close();
        }
        return list;
    }

    /**
     * Compares paths rather than objects, so an item from the intent and the same picture loaded
     * from the media store count as one; entries with a null path never match. Returns the index
     * in selected, or -1.
     */
    private int indexOfSelected(ImageItem item) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).path != null && selected.get(i).path.equals(item.path)) {
                return i;
            }
        }
        return -1;
    }

    private void updateOkButton() {
        // Formats the selected count and the limit into the button text, e.g. 3 and 9.
        btnOk.setText(getString(R.string.image_picker_complete, selected.size(), imagePicker.getSelectLimit()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = images.get(position);
        int index = indexOfSelected(item);
        // An image that is already chosen is removed by another tap, whatever the limit.
        if (index != -1) {
            selected.remove(index);
        } else if (selected.size() >= imagePicker.getSelectLimit()) {
            Toast.makeText(this, getString(R.string.image_picker_limit, imagePicker.getSelectLimit()),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(item);
        }
        // Rebinds every visible cell, so each checkbox is recomputed from selected.
        adapter.notifyDataSetChanged();
        updateOkButton();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            Intent data = new Intent();
            // Sends the whole list as a Serializable extra, including passed-in items the user did
            // not untick.
            data.putExtra(EXTRA_RESULT_ITEMS, selected);
            // isOrigin is only passed through; this screen never changes it.
            data.putExtra(EXTRA_IS_ORIGIN, getIntent().getBooleanExtra(EXTRA_IS_ORIGIN, false));
            setResult(RESULT_CODE_ITEMS, data);
        }
        // Reached for both done and back; on back no result is set, so the caller sees a cancelled
        // result.
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        /**
         * The cell side is a third of the screen width, e.g. 360 for 1080 pixels, so three square
         * cells fill a row.
         */
        private final int size = getResources().getDisplayMetrics().widthPixels / 3;

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_grid, parent, false);
                // Height is set only when a cell is first inflated; recycled cells keep it.
                convertView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
            }
            ImageItem item = getItem(position);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(indexOfSelected(item) != -1);
            // With no loader set on ImagePicker, the thumbnail is left as inflated.
            if (imagePicker.getImageLoader() != null) {
                imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, thumb, size, size);
            }
            return convertView;
        }
    }
}
