package com.vallalor.android;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.vallalor.android.utils.ImageSelectorUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks up to a given number of images from the device's gallery. The paths are returned under
 * ImageSelectorUtils.SELECT_RESULT with result code 18; the caller's name comes back as
 * "INTENT_RESULT_EXTRA".
 */
public class ImageSelectorActivity extends Activity {
    public static final int RESULT_SELECT = 18;
    private static final String EXTRA_SINGLE = "is_single";
    private static final String EXTRA_MAX = "max_select_count";
    private static final String EXTRA_NAME = "INTENT_RESULT_EXTRA";

    private final ArrayList<String> images = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private boolean isSingle;
    private int maxCount;
    private Button btnDone;

    public static void openActivity(Activity activity, int requestCode, boolean isSingle, int maxSelectCount, String name) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_SINGLE, isSingle);
        intent.putExtra(EXTRA_MAX, maxSelectCount);
        intent.putExtra(EXTRA_NAME, name);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSingle = getIntent().getBooleanExtra(EXTRA_SINGLE, false);
        maxCount = isSingle ? 1 : getIntent().getIntExtra(EXTRA_MAX, 1);
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        btnDone = new Button(this);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        root.addView(btnDone, new LinearLayout.LayoutParams(-1, -2));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ImageAdapter());
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        showCount();
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
            cursor.close();
        }
    }

    private void showCount() {
        btnDone.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        } else {
            Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
        }
        showCount();
        if (isSingle && selected.size() == 1) {
            done();
        }
    }

    private void done() {
        Intent data = new Intent();
        data.putStringArrayListExtra(ImageSelectorUtils.SELECT_RESULT, selected);
        data.putExtra(EXTRA_NAME, getIntent().getStringExtra(EXTRA_NAME));
        setResult(RESULT_SELECT, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(ImageSelectorActivity.this);
                int size = parent.getWidth() / 3;
                cell.setLayoutParams(new AbsListView.LayoutParams(-1, size > 0 ? size : 300));
                ImageView image = new ImageView(ImageSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
            }
            final String path = images.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            Glide.with(ImageSelectorActivity.this).load(path).centerCrop().into(image);
            cell.setBackgroundColor(selected.contains(path) ? Color.BLUE : Color.TRANSPARENT);
            cell.setPadding(6, 6, 6, 6);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                    notifyDataSetChanged();
                }
            });
            return cell;
        }
    }
}
