/*
 * Shows a swipeable full-screen browser over the task photos passed in the INTENT_TASKPIC extra,
 * with captions for the current photo's position, pixel size and file size. PicBrowserAdapter
 * builds each page. It shows the image when a file exists at the resolved path, or a download
 * prompt when only a URL is known. A confirmed delete and a finished download both end in
 * reloadPhotos, which rebuilds the pages and the captions. curPosition is kept by the page-change
 * listener and is the index that deletion and captions act on. In editable mode, leaving the
 * screen hands the current list back as the activity result.
 */
package com.vallalor.android.mts.client.biz.task.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.photobrowser.FixedViewPager;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.cache.FileTransaction;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.cache.bitmap.CtsiBitmapCacheManager;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Activity_PhotoDetails extends SimpleActivity {

    private static final String TAG = Activity_PhotoDetails.class.getSimpleName();

    public static final int RESULT_CODE = 3000;

    /**
     * Page views cached by adapter position, so a page the pager destroys and later rebuilds
     * reuses its inflated layout instead of inflating again.
     */
    private SparseArray<View> mViews;

    private FixedViewPager picsViewPager;
    private TextView tvProgress;
    private TextView tvResolution;
    private TextView tvSize;
    private ImageView imgReturn;
    private ImageView imgDelete;

    private PicBrowserAdapter picAdapter;
    private ArrayList<TaskPic> pics;
    /**
     * Read from INTENT_TEMPLATE_ITEM_EDITABLE and false when the extra is absent; it shows the
     * delete button and makes every exit path return the list through onEditableExit.
     */
    private boolean editable;

    /**
     * Index into pics of the page on screen; onCreate sets it to 0 and afterwards only
     * onPageSelected changes it.
     */
    private int curPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_photo_details);
        disableActionBar();

        picsViewPager = (FixedViewPager) findViewById(R.id.photo_viewpager);
        tvProgress = (TextView) findViewById(R.id.tv_photo_progress);
        tvResolution = (TextView) findViewById(R.id.tv_photo_resolution);
        tvSize = (TextView) findViewById(R.id.tv_photo_size);
        imgReturn = (ImageView) findViewById(R.id.img_photo_return);
        imgReturn.setOnClickListener(onClickListener);
        imgDelete = (ImageView) findViewById(R.id.img_photo_delete);

        String picsJson = getIntent().getStringExtra("INTENT_TASKPIC");
        editable = getIntent().getBooleanExtra("INTENT_TEMPLATE_ITEM_EDITABLE", false);

        pics = G.fromJson(picsJson, new TypeToken<ArrayList<TaskPic>>() {
        });
        // The delete listener is attached only in editable mode, so the hidden button has no click
        // handler otherwise.
        if (editable) {
            imgDelete.setVisibility(View.VISIBLE);
            imgDelete.setOnClickListener(onClickListener);
        } else {
            imgDelete.setVisibility(View.GONE);
        }

        mViews = new SparseArray<>(pics.size());

        picAdapter = new PicBrowserAdapter(this);
        picsViewPager.setAdapter(picAdapter);
        picsViewPager.setOnPageChangeListener(onPageChangeListener);

        curPosition = 0;

        // Captions for the first photo are filled at once; an empty list instead reaches
        // refreshView's empty branch and closes the screen immediately.
        refreshView();

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Editable mode stores the list as the result before finishing, so deletions made here
            // reach the caller.
            if (v == imgReturn) {
                if (editable) {
                    onEditableExit();
                }
                finish();
            } else if (v == imgDelete) {
                getDialogManager().showFullDialog("提示",
                        "确定要删除此照片？",
                        "删除",
                        "取消",
                        null,
                        onConfirmDeleteClickListener,
                        null,
                        null);
            }
        }
    };

    private DialogInterface.OnClickListener onConfirmDeleteClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The file behind the current page is removed. While a FileTransaction delete
            // transaction is open, its path is only queued with the transaction; otherwise it is
            // deleted at once. The entry then leaves pics, and the pages and captions are rebuilt.
            String filepath = getPhotoPath(pics.get(curPosition));
            File f = new File(filepath);
            if (FileTransaction.isDeleteTrasactionStart()) {
                FileTransaction.AddDeleteFileTransaction(filepath);
            } else {
                f.delete();
            }

            pics.remove(curPosition);
            reloadPhotos();
        }
    };

    private void refreshView() {
        // With no photos left the screen closes; in editable mode it first returns the now empty
        // list.
        if (pics.size() == 0) {
            if (editable) {
                onEditableExit();
            }
            finish(); // 全删光了则直接退出
        } else {
            // Progress is one-based: curPosition 0 with 5 photos reads "1/5".
            tvProgress.setText((curPosition + 1) + "/" + pics.size());
            tvResolution.setText(getResolution(getPhotoPath(pics.get(curPosition))));
            tvSize.setText(getSize(getPhotoPath(pics.get(curPosition))));
        }

    }

    /**
     * A non-empty file URL wins: the path becomes the file the cache manager names for that URL
     * and file name, whether or not it has been downloaded yet. Only photos without a URL use
     * their local file path.
     */
    private String getPhotoPath(TaskPic pic) {
        String filePath = pic.getLocalFilePath();
        // 优先取url
        if (!TextUtils.isEmpty(pic.getFile_url())) {
            filePath = getDefaultApplication().getFileCacheManager().
                    getFileByUrlAndFileName(pic.getFile_url(), pic.getFile_name()).getAbsolutePath();
        }
        return filePath;
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            curPosition = position;
            refreshView();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Only the image header is read (inJustDecodeBounds), so no pixels are loaded. A 1920 by 1080
     * photo gives "1920x1080"; a missing or undecodable file leaves width or height at 0 and gives
     * an empty string.
     */
    private String getResolution(String photoPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        return options.outWidth == 0 || options.outHeight == 0 ? "" :
                options.outWidth + "x" + options.outHeight;

    }

    /**
     * Size is in whole kilobytes by integer division: 2560 bytes gives "2k" and 1000 bytes gives
     * "0k". An empty path or a file that does not exist gives an empty string.
     */
    private String getSize(String photoPath) {
        String photoSize = "";
        if (TextUtils.isEmpty(photoPath)) return photoSize;  // 判断对象为空
        File file = new File(photoPath);
        if (file.exists()) {
            photoSize = (file.length() / 1024) + "k";
        }

        return photoSize;
    }

    /**
     * The list goes back under the same INTENT_TASKPIC key it arrived with, with RESULT_CODE as
     * the result code; calling finish is left to the caller.
     */
    private void onEditableExit() {
        Intent data = new Intent();
        data.putExtra("INTENT_TASKPIC", G.toJson(pics));
        setResult(RESULT_CODE, data);
    }

    /**
     * Back acts like the return button: in editable mode the result is set before finishing.
     */
    @Override
    public void onBackPressed() {
        if (!editable) {
            super.onBackPressed();
        } else {
            onEditableExit();
            finish();
        }
    }

    /**
     * Reads the activity's pics list directly, so getCount and every page bind see the list as it
     * stands after deletions.
     */
    class PicBrowserAdapter extends PagerAdapter {

        private Context context;

        public PicBrowserAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are reused by position, but every visible part is reset below. A cached view
            // whose position shifted after a delete therefore still shows the right photo.
            View view = mViews.get(position);
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_img_download, null);
                mViews.put(position, view);
            }

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imgDownload = (ImageView) view.findViewById(R.id.img_download);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            View layout_download = view.findViewById(R.id.layout_download);
            String path = getPhotoPath(pics.get(position));

            final File file = new File(path);
            // The download prompt appears only when no file exists and the photo has a URL; a
            // missing file without a URL still takes the image branch.
            if (!file.exists() && !TextUtils.isEmpty(pics.get(position).getFile_url())) {
                img.setImageDrawable(null);
                img.setVisibility(View.GONE);
                layout_download.setVisibility(View.VISIBLE);
                final String url = pics.get(position).getFile_url();
                final String filename = pics.get(position).getFile_name();
                imgDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDialogManager().showFullDialog("提示",
                                "是否从服务器下载图",
                                "下载",
                                "取消",
                                null,
                                new FileDownloadOnClickListener(url, filename),
                                null,
                                null);
                    }
                });

            } else {
                // Clearing the drawable first keeps a reused view from showing the previous photo
                // while this file loads.
                img.setImageDrawable(null);
                img.setVisibility(View.VISIBLE);
                layout_download.setVisibility(View.GONE);
                CtsiBitmapCacheManager.load((Activity) context, file, img, null);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged. A
         * deleted photo therefore disappears, and a downloaded one switches from the prompt to the
         * image.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    class FileDownloadOnClickListener implements DialogInterface.OnClickListener {
        private String url;
        private String filename;

        public FileDownloadOnClickListener(String url, String filename) {
            this.url = url;
            this.filename = filename;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Dialog_CTCFileDownload dialog_ctcFileDownload = new Dialog_CTCFileDownload(
                    Activity_PhotoDetails.this, url, filename, new OnPhotoDownLoadListener());
            dialog_ctcFileDownload.show();
        }
    }

    class OnPhotoDownLoadListener implements Dialog_FileDownload.OnFileDownLoadListener {

        public OnPhotoDownLoadListener() {
        }

        @Override
        public void OnTimeOut() {
            getDialogManager().showErrorAlertDialog(
                    "提示",
                    getResources().getString(R.string.tips_timeout_network));
        }

        @Override
        public void OnFailed(int type, String message) {
            getDialogManager().showErrorAlertDialog("提示", message);
        }

        /**
         * Pages are rebuilt so instantiateItem checks again whether the file exists and can show
         * the image in place of the prompt.
         */
        @Override
        public void Success(String filePath, Map<String, List<String>> header) {
            reloadPhotos();
        }

        @Override
        public void OnCancel(String filePath) {
            getDialogManager().showInfoAlertDialog("提示", "文件下载已取消");
        }
    }

    private void reloadPhotos() {
        picAdapter.notifyDataSetChanged();
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清对内存中内存,释放资源
        CtsiBitmapCacheManager.clearMemoryCache(this);
    }
}
